/*
 * Describes one device stoppage, with its haltTime and restoreTime, a hitchCode and a description,
 * plus device and user display fields, a totalCount and a startTime and endTime pair. It extends
 * BaseEntity and adds only private fields with plain accessors and a toString. haltTime and
 * restoreTime are Strings while startTime and endTime are Date objects, so the two pairs cannot be
 * assigned to each other without converting.
 */
package com.example.dingtong.work.entity;

import java.util.Date;

/**
 * toString below does not call super.toString, so state inherited from BaseEntity is not printed.
 */
public class BusHaltRecord extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * 设备
	 */
	private Long deviceId;
	/**
	 * 设备状态 
	 */
	private Integer deviceState;
	/**
	 * 停机时间
	 */
	private String haltTime;
	/**
	 * 恢复时间
	 */
	private String restoreTime;
	/**
	 * 停机编码
	 */
	private Integer hitchCode;
	/**
	 * 描述
	 */
	private String description;

	private String naming;

	/**
	 * A String here, unlike the Long companyId or companyid of the other entities in this package,
	 * so storing a Long id needs an explicit conversion.
	 */
	private String companyId;

	/**
	 * Filled from outside; nothing in this class counts or sums anything into it.
	 */
	private Long totalCount;

	/**
	 * Date is mutable and setStartTime and setEndTime keep the caller's object, so changing that
	 * Date afterwards also changes this record.
	 */
	private Date startTime;

	private Date endTime;

	private String deviceImg;
	private String title;
	/**
	 * Long here while BusDevice.typeId is an Integer, so copying between the two needs a
	 * conversion.
	 */
	private Long typeId;
	private Long userId;
	private String userName;

	private String deviceNum;

	public String getCompanyId() { return companyId; }

	public String getDescription() { return description; }

	public Long getDeviceId() { return deviceId; }

	public String getDeviceImg() { return deviceImg; }

	public String getDeviceNum() { return deviceNum; }

	public Integer getDeviceState() { return deviceState; }

	public Date getEndTime() { return endTime; }

	public String getHaltTime() { return haltTime; }

	public Integer getHitchCode() { return hitchCode; }

	public Long getId() { return id; }

	public String getNaming() { return naming; }

	public String getRestoreTime() { return restoreTime; }

	public Date getStartTime() { return startTime; }

	public String getTitle() { return title; }

	public Long getTotalCount() { return totalCount; }

	public Long getTypeId() { return typeId; }

	public Long getUserId() { return userId; }

	public String getUserName() { return userName; }

	public void setCompanyId(String companyId) { this.companyId = companyId; }

	public void setDescription(String description) { this.description = description; }

	public void setDeviceId(Long deviceId) { this.deviceId = deviceId; }

	public void setDeviceImg(String deviceImg) { this.deviceImg = deviceImg; }

	public void setDeviceNum(String deviceNum) { this.deviceNum = deviceNum; }

	public void setDeviceState(Integer deviceState) { this.deviceState = deviceState; }

	public void setEndTime(Date endTime) { this.endTime = endTime; }

	public void setHaltTime(String haltTime) { this.haltTime = haltTime; }

	public void setHitchCode(Integer hitchCode) { this.hitchCode = hitchCode; }

	public void setId(Long id) { this.id = id; }

	public void setNaming(String naming) { this.naming = naming; }

	public void setRestoreTime(String restoreTime) { this.restoreTime = restoreTime; }

	public void setStartTime(Date startTime) { this.startTime = startTime; }

	public void setTitle(String title) { this.title = title; }

	public void setTotalCount(Long totalCount) { this.totalCount = totalCount; }

	public void setTypeId(Long typeId) { this.typeId = typeId; }

	public void setUserId(Long userId) { this.userId = userId; }

	public void setUserName(String userName) { this.userName = userName; }

	/**
	 * Prints id through deviceImg in declaration order; title, typeId, userId, userName and
	 * deviceNum are left out. haltTime and restoreTime print unquoted, and startTime and endTime
	 * use Date.toString.
	 */
	@Override
	public String toString() {
		return "BusHaltRecord{" +
				"id=" + id +
				", deviceId=" + deviceId +
				", deviceState=" + deviceState +
				", haltTime=" + haltTime +
				", restoreTime=" + restoreTime +
				", hitchCode=" + hitchCode +
				", description='" + description + '\'' +
				", naming='" + naming + '\'' +
				", companyId='" + companyId + '\'' +
				", totalCount=" + totalCount +
				", startTime=" + startTime +
				", endTime=" + endTime +
				", deviceImg='" + deviceImg + '\'' +
				'}';
	}
}
