/*
 * Holds one print job's content with its batch number, size, material, section number, unit code,
 * timestamps, ink count and company. Its only logic is getContent, which falls back to a
 * space-joined summary of four fields when content is empty; every other member is a plain
 * accessor.
 */
package com.example.dingtong.work.entity;

import util.StringUtils;

public class BusPrintContent  {
	private static final long serialVersionUID = 1L;
	
	/**
	 * ID
	 */
	private Long id;
	
	/**
	 * 批次号
	 */
	private String batchNumber;
	
	/**
	 * 内容
	 */
	private String content;
	
	/**
	 * 创建时间
	 */
	private String createTime;
	
	/**
	 * 墨水管用的数量
	 */
	private Integer inkCount;
	/**
	 * 公司ID
	 */
	private Long companyId;
	
	

	/**
	 * size, material and sectionNumber feed the fallback text that getContent builds.
	 */
	private String size;
	private String material;
	private String sectionNumber;
	// 剂量
	private String unitCode;
	// 打印时间
	private String printTime;
	private String remark;

	public String getBatchNumber() { return batchNumber; }

	public Long getCompanyId() { return companyId; }

	// 未设置内容时由段号、材料、尺寸和批次号拼接
	public String getContent() {
		// The fallback is rebuilt on every call and never written back, so the content field keeps
		// its value and toString still shows the raw field.
		if (StringUtils.isEmpty(content)){
			// Joins the parts with single spaces in the order section, material, size, batch: A1,
			// Steel, 20mm and B7 give "A1 Steel 20mm B7", and a part left null appears as the word
			// null.
			return getSectionNumber()+" "+getMaterial() + " " + getSize() + " " + getBatchNumber();
		}
		return content;
	}

	public String getCreateTime() { return createTime; }

	public Long getId() { return id; }

	public Integer getInkCount() { return inkCount; }

	public String getMaterial() { return material; }

	public String getPrintTime() { return printTime; }

	public String getRemark() { return remark; }

	public String getSectionNumber() { return sectionNumber; }

	public String getSize() { return size; }

	public String getUnitCode() { return unitCode; }

	public void setBatchNumber(String batchNumber) { this.batchNumber = batchNumber; }

	public void setCompanyId(Long companyId) { this.companyId = companyId; }

	public void setContent(String content) { this.content = content; }

	public void setCreateTime(String createTime) { this.createTime = createTime; }

	public void setId(Long id) { this.id = id; }

	public void setInkCount(Integer inkCount) { this.inkCount = inkCount; }

	public void setMaterial(String material) { this.material = material; }

	public void setPrintTime(String printTime) { this.printTime = printTime; }

	public void setRemark(String remark) { this.remark = remark; }

	public void setSectionNumber(String sectionNumber) { this.sectionNumber = sectionNumber; }

	public void setSize(String size) { this.size = size; }

	public void setUnitCode(String unitCode) { this.unitCode = unitCode; }

	/**
	 * Prints only id, batchNumber, the raw content field and companyId, not the fallback that
	 * getContent would return.
	 */
	@Override
	public String toString() {
		return "BusPrintContent{" +
				"id=" + id +
				", batchNumber='" + batchNumber + '\'' +
				", content='" + content + '\'' +
				", companyId=" + companyId +
				'}';
	}
}
