/*
 * Holds one image attached to a demand comment, linked to it by demandCommentId, which has the
 * same String type as DemandComment.id.
 */
package com.example.dingtong.find;

import java.io.Serializable;

public class DemandCommentImage implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String demandCommentId;
	private String data;

	public String getData() {
		return data;
	}

	public String getDemandCommentId() {
		return demandCommentId;
	}

	public Integer getId() {
		return id;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setDemandCommentId(String demandCommentId) {
		this.demandCommentId = demandCommentId;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	public String toString() {
		// Prints data in full, so a long value gives a long log line.
		return "DemandCommentImage{" + "id=" + id + ", demandCommentId=" + demandCommentId + ", data=" + data + '}';
	}
}
