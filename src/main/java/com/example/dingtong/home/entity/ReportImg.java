/*
 * Holds one stored image path for a report, linked to that report by reportId. It is a
 * serializable record with getters, setters and a toString that prints all three fields.
 */
package com.example.dingtong.home.entity;

import java.io.Serializable;

/**
 * 报告图片
 */
@SuppressWarnings("serial")
public class ReportImg implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private Integer reportId;
	private String imgPath;

	public Integer getId() {
		return id;
	}

	public String getImgPath() {
		return imgPath;
	}

	public Integer getReportId() {
		return reportId;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public void setReportId(Integer reportId) {
		this.reportId = reportId;
	}

	@Override
	public String toString() {
		return "ReportImg{" +
				"id=" + id +
				", reportId=" + reportId +
				", imgPath=" + imgPath +
				'}';
	}
}
