/*
 * Holds one device record as a mutable bean of private fields with public getters and setters and
 * a hand-built toString. Its fields cover the device itself (type, place, purchase and maintenance
 * data), its production figures (proNum, totalProNum, runTime), its current status (deviceState,
 * stateDesc, exceptionMsg) and the person using it (deviceUsername, userPost, phone,
 * deviceUserAvatar). Nothing is validated or defaulted, so each field stays null until its setter
 * is called. Each getter returns exactly the stored reference.
 */
package com.example.dingtong.work.entity;

import java.util.Set;

public class BusDevice  {
	private static final long serialVersionUID = 1L;
	
/**
 * 设备类型
 */
	private String type;
/**
 * 维修保养时间
 */
private	Long maintain;
/**
 * 购买时间
 */
private	String purchaseTime;
/**
 * 设备位置
 */
private String place;

/**
 * 用户id
 */
private	Long userId;

/**
 * 公司id
 */
private	Long companyid;

/**
 * 是否可用
 */
private	Long state;
/**
 * 图片
 */
private	String img;

private String title;
/**
 * 使用登录密码
 */
private String password;

private String propertyNum;
/**
 * 概况生产企业ID
 */
private Long proCompanyId;
/**
 * 概况生产时间
 */
private String proTime;

private String shortname;

/**
 * Kept apart from state: state is a Long and deviceState an Integer, each with its own accessor
 * pair, so setting one leaves the other untouched.
 */
private Integer deviceState;

/**
 * stateDesc and exceptionMsg are stored as given; nothing in this class derives them from
 * deviceState.
 */
private String stateDesc;

private String exceptionMsg;

/**
 * A Double, so fractional values are kept; it is null until set, and unboxing the getter's result
 * into a double without a null check throws NullPointerException.
 */
private Double runTime;

/**
 * Stored independently of proNum; neither figure is computed from the other here.
 */
private Long totalProNum;

/**
 * 生产总量
 */
private Long proNum;

private Integer typeId;

private String naming;
//使用人员
private String deviceUsername;
//使用人员职位
private String userPost;
//使用人员电话
private String phone;

private String deviceUserAvatar;

private String deviceNum;

private Long deviceId;

/**
 * Set separately from proCompanyId; no code here keeps the two consistent.
 */
private String proCompanyName;
/**
 * 通知用户列表
 */
private Set<Long> noticeList;

	public Long getCompanyid() { return companyid; }

	public Long getDeviceId() { return deviceId; }

	public String getDeviceName() { return deviceName; }

	public String getDeviceNum() { return deviceNum; }

	public Integer getDeviceState() { return deviceState; }

	public String getDeviceUserAvatar() { return deviceUserAvatar; }

	public String getDeviceUsername() { return deviceUsername; }

	public String getExceptionMsg() { return exceptionMsg; }

	public String getImg() { return img; }

	public Long getMaintain() { return maintain; }

	public String getNaming() { return naming; }

	/**
	 * Returns the stored Set itself, so adding or removing ids through it changes this bean's
	 * list; null until setNoticeList is called.
	 */
	public Set<Long> getNoticeList() { return noticeList; }

	public String getPassword() { return password; }

	public String getPhone() { return phone; }

	public String getPlace() { return place; }

	public Long getProCompanyId() { return proCompanyId; }

	public String getProCompanyName() { return proCompanyName; }

	public Long getProNum() { return proNum; }

	public String getProTime() { return proTime; }

	public String getPropertyNum() { return propertyNum; }

	public String getPurchaseTime() { return purchaseTime; }

	public Double getRunTime() { return runTime; }

	public String getShortname() { return shortname; }

	public Long getState() { return state; }

	public String getStateDesc() { return stateDesc; }

	public String getTitle() { return title; }

	public Long getTotalProNum() { return totalProNum; }

	public String getType() { return type; }

	public Integer getTypeId() { return typeId; }

	public Long getUserId() { return userId; }

	public String getUserPost() { return userPost; }

	public void setCompanyid(Long companyid) { this.companyid = companyid; }

	public void setDeviceId(Long deviceId) { this.deviceId = deviceId; }

	public void setDeviceName(String deviceName) { this.deviceName = deviceName; }

	public void setDeviceNum(String deviceNum) { this.deviceNum = deviceNum; }

	public void setDeviceState(Integer deviceState) { this.deviceState = deviceState; }

	public void setDeviceUserAvatar(String deviceUserAvatar) { this.deviceUserAvatar = deviceUserAvatar; }

	public void setDeviceUsername(String deviceUsername) { this.deviceUsername = deviceUsername; }

	public void setExceptionMsg(String exceptionMsg) { this.exceptionMsg = exceptionMsg; }

	public void setImg(String img) { this.img = img; }

	public void setMaintain(Long maintain) { this.maintain = maintain; }

	public void setNaming(String naming) { this.naming = naming; }

	/**
	 * Keeps the caller's Set reference without copying it, so later changes the caller makes to
	 * that Set show up here too.
	 */
	public void setNoticeList(Set<Long> noticeList) { this.noticeList = noticeList; }

	public void setPassword(String password) { this.password = password; }

	public void setPhone(String phone) { this.phone = phone; }

	public void setPlace(String place) { this.place = place; }

	public void setProCompanyId(Long proCompanyId) { this.proCompanyId = proCompanyId; }

	public void setProCompanyName(String proCompanyName) { this.proCompanyName = proCompanyName; }

	public void setProNum(Long proNum) { this.proNum = proNum; }

	public void setProTime(String proTime) { this.proTime = proTime; }

	public void setPropertyNum(String propertyNum) { this.propertyNum = propertyNum; }

	public void setPurchaseTime(String purchaseTime) { this.purchaseTime = purchaseTime; }

	public void setRunTime(Double runTime) { this.runTime = runTime; }

	public void setShortname(String shortname) { this.shortname = shortname; }

	public void setState(Long state) { this.state = state; }

	public void setStateDesc(String stateDesc) { this.stateDesc = stateDesc; }

	public void setTitle(String title) { this.title = title; }

	public void setTotalProNum(Long totalProNum) { this.totalProNum = totalProNum; }

	public void setType(String type) { this.type = type; }

	public void setTypeId(Integer typeId) { this.typeId = typeId; }

	public void setUserId(Long userId) { this.userId = userId; }

	public void setUserPost(String userPost) { this.userPost = userPost; }

	/**
	 * Builds the text by string concatenation: most String fields are wrapped in single quotes,
	 * while numbers, purchaseTime, proTime and noticeList print bare, and a null field prints as
	 * null. Every field except propertyNum, deviceUserAvatar and proCompanyName is printed, so a
	 * new field appears here only if it is added by hand.
	 */
	@Override
	public String toString() {
		return "BusDevice{" +
				"deviceId=" + deviceId +
				", deviceNum='" + deviceNum + '\'' +
				", deviceName='" + deviceName + '\'' +
				", type='" + type + '\'' +
				", maintain=" + maintain +
				", purchaseTime=" + purchaseTime +
				", place='" + place + '\'' +
				", userId=" + userId +
				", companyid=" + companyid +
				", state=" + state +
				", img='" + img + '\'' +
				", password='" + password + '\'' +
				", proCompanyId=" + proCompanyId +
				", proTime=" + proTime +
				", shortname='" + shortname + '\'' +
				", deviceState=" + deviceState +
				", stateDesc='" + stateDesc + '\'' +
				", exceptionMsg='" + exceptionMsg + '\'' +
				", runTime=" + runTime +
				", proNum=" + proNum +
				", naming='" + naming + '\'' +
				", deviceUsername='" + deviceUsername + '\'' +
				", userPost='" + userPost + '\'' +
				", phone='" + phone + '\'' +
				", noticeList=" + noticeList +
				", totalProNum=" + totalProNum +
				", title='" + title + '\'' +
				", typeId=" + typeId +
				'}';
	}

	/**
	 * Declared after toString yet an ordinary instance field; source position does not limit
	 * access, so getDeviceName, setDeviceName and toString above use it as usual.
	 */
	private String deviceName;
}
