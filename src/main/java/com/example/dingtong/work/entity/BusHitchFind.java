/*
 * Holds one device fault entry (hitchCode, hitchTime, deviceId, companyid, remarks, description)
 * together with queryBeginTime, queryEndTime and searchContent, all kept as strings. It extends
 * BaseEntity, and its device and user display fields are declared after toString. Every member is
 * either a private field or a plain accessor, so no rule ties hitchTime to the query times.
 */
package com.example.dingtong.work.entity;

/**
 * toString below does not call super.toString, so anything inherited from BaseEntity is left out
 * of the text.
 */
public class BusHitchFind extends BaseEntity {
	private static final long serialVersionUID = 1L;


	private Long id;
	/**
	 * 编号
	 */
	private Integer hitchCode;
	/**
	 * 故障时间
	 */
	private String hitchTime;
	/**
	 * 故障设备
	 */
	private Long deviceId;
	/**
	 * 公司
	 */
	private Long companyid;
	/**
	 * 备注
	 */
	private String remarks;
	/**
	 * Kept separate from remarks; each has its own accessors and neither is derived from the
	 * other.
	 */
	private String description;
	private String deviceName;
	/**
	 * queryBeginTime and queryEndTime are plain strings, not dates, so their format and whether
	 * begin precedes end are left to whoever sets them.
	 */
	private String queryBeginTime;
	private String queryEndTime;

	private String searchContent;

	public Long getCompanyid() { return companyid; }

	public String getDescription() { return description; }

	public Long getDeviceId() { return deviceId; }

	public String getDeviceImg() { return deviceImg; }

	public String getDeviceName() { return deviceName; }

	public String getDeviceNum() { return deviceNum; }

	public Integer getHitchCode() { return hitchCode; }

	public String getHitchTime() { return hitchTime; }

	public Long getId() { return id; }

	public String getQueryBeginTime() { return queryBeginTime; }

	public String getQueryEndTime() { return queryEndTime; }

	public String getRemarks() { return remarks; }

	public String getSearchContent() { return searchContent; }

	public String getTitle() { return title; }

	public Long getTypeId() { return typeId; }

	public Long getUserId() { return userId; }

	public String getUserName() { return userName; }

	public void setCompanyid(Long companyid) { this.companyid = companyid; }

	public void setDescription(String description) { this.description = description; }

	public void setDeviceId(Long deviceId) { this.deviceId = deviceId; }

	public void setDeviceImg(String deviceImg) { this.deviceImg = deviceImg; }

	public void setDeviceName(String deviceName) { this.deviceName = deviceName; }

	public void setDeviceNum(String deviceNum) { this.deviceNum = deviceNum; }

	public void setHitchCode(Integer hitchCode) { this.hitchCode = hitchCode; }

	public void setHitchTime(String hitchTime) { this.hitchTime = hitchTime; }

	public void setId(Long id) { this.id = id; }

	public void setQueryBeginTime(String queryBeginTime) { this.queryBeginTime = queryBeginTime; }

	public void setQueryEndTime(String queryEndTime) { this.queryEndTime = queryEndTime; }

	public void setRemarks(String remarks) { this.remarks = remarks; }

	public void setSearchContent(String searchContent) { this.searchContent = searchContent; }

	public void setTitle(String title) { this.title = title; }

	public void setTypeId(Long typeId) { this.typeId = typeId; }

	public void setUserId(Long userId) { this.userId = userId; }

	public void setUserName(String userName) { this.userName = userName; }

	/**
	 * Prints id through searchContent; title, typeId, userId, userName, deviceNum and deviceImg,
	 * declared below, are not included. hitchTime and both query times print without quotes.
	 */
	@Override
	public String toString() {
		return "BusHitchFind{" +
				"id=" + id +
				", hitchCode=" + hitchCode +
				", hitchTime=" + hitchTime +
				", deviceId=" + deviceId +
				", companyid=" + companyid +
				", remarks='" + remarks + '\'' +
				", description='" + description + '\'' +
				", deviceName='" + deviceName + '\'' +
				", queryBeginTime=" + queryBeginTime +
				", queryEndTime=" + queryEndTime +
				", searchContent='" + searchContent + '\'' +
				'}';
	}

	/**
	 * These six fields are declared after toString yet are ordinary instance fields; their getters
	 * and setters sit above with the rest.
	 */
	private String title;
	/**
	 * A Long, matching BusHaltRecord.typeId but not the Integer typeId of BusDevice.
	 */
	private Long  typeId;
	private Long  userId;
	private String userName;
	private String deviceNum;
	private  String deviceImg;
}
