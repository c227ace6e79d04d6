/*
 * Holds one follow-up entry as a mutable bean, with getter and setter pairs and a toString. Its
 * fields mix identifiers, text, a set of recipient ids, a list of BusRecordFile, summary counters
 * and two Date bounds. The class keeps no logic between fields, so the caller fills them and keeps
 * them consistent. The only preset values are remind, which starts at 1, and sendChat, which is a
 * primitive defaulting to false.
 */
package com.example.dingtong.work.erp_entity;

import java.util.Date;
import java.util.List;
import java.util.Set;

public class BusRecord {

	/**
	 * A static constant, so it is not touched by any accessor or by toString.
	 */
	private static final long serialVersionUID = 1L;

	private Long id;						// 跟进记录编号
	private Long cusid; 				// 	客户编号
	/**
	 * recordtime and lasttime are Strings, while reBeginTime and reEndTime are Dates. Nothing in
	 * this class converts between the two forms.
	 */
	private String recordtime;				// 跟进日期
	private Long followuid;				// 	操作人员ID
	private Long opposidi;				// 	联系人id
	private String information;				// 	跟进信息
	private String lasttime;				// 	下次联系时间
	/**
	 * Starts at 1, so a new record reports 1 unless setRemind changes it. setRemind(null) leaves
	 * it null, because the getter has no fallback.
	 */
	private Integer remind=1;				//	提醒
	private String content;					//	跟进内容
    /**
     * Because this is a Set, adding the same id twice keeps one entry. The setter stores and the
     * getter returns the caller's own Set.
     */
    private Set<Integer> sendIds;           //发送人

	private String userName;				//	跟进人姓名
	private String shortname;				//	客户名称
	private String name;					//	联系人姓名
	private String custerid;			    // 客户编号
	private String fullname;				// 客户全称
	private String phone;					// 联系人手机
	private String telephone;				// 联系人固话
	private Long companyid;				// 企业id
	private String userAvatar;              //跟进人头像
    /**
     * These four counters are boxed and remain null until set. Nothing here computes them from
     * other fields.
     */
    private Long weekNumber;
    private Long monthNumber;
    private Long yearNumber;
    private Long totalNumber;      //跟进总数
    private List<BusRecordFile> recordFiles;
    private Long coSalseid;//业务员ID
    /**
     * A boxed Integer that is null when unset. The setter accepts any value without checking it
     * against the listed codes 1 to 7.
     */
    private Integer type;             //1拜访记录;2电话跟进;3跟进记录;4邮件信息;5微商/面访;6微信沟通;7即时通讯
    /**
     * These Date objects are stored and returned as the same references. Date is mutable, so a
     * caller who changes one changes this record too.
     */
    private Date reBeginTime;
    private Date reEndTime;
    /**
     * A primitive boolean, so it is false until setSendChat(true) is called. Its getter is named
     * isSendChat, following the JavaBeans rule for boolean properties.
     */
    private boolean sendChat;



    public Long getCoSalseid() {
		return coSalseid;
	}

	public Long getCompanyid() {
		return companyid;
	}

	public String getContent() {
		return content;
	}

	public Long getCusid() {
		return cusid;
	}

	public String getCusterid() {
		return custerid;
	}

	public Long getFollowuid() {
		return followuid;
	}

	public String getFullname() {
		return fullname;
	}

	public Long getId() {
		return id;
	}

	public String getInformation() {
		return information;
	}

	public String getLasttime() {
		return lasttime;
	}

	public Long getMonthNumber() {
		return monthNumber;
	}

	public String getName() {
		return name;
	}

	public Long getOpposidi() {
		return opposidi;
	}

	public String getPhone() {
		return phone;
	}

	public Date getReBeginTime() {
		return reBeginTime;
	}

	public Date getReEndTime() {
		return reEndTime;
	}

	/**
	 * Returns the stored list itself, or null when setRecordFiles was never called.
	 */
	public List<BusRecordFile> getRecordFiles() {
		return recordFiles;
	}

	public String getRecordtime() {
		return recordtime;
	}

	public Integer getRemind() {
		return remind;
	}

	public Set<Integer> getSendIds() {
		return sendIds;
	}

	public String getShortname() {
		return shortname;
	}

	public String getTelephone() {
		return telephone;
	}

	public Long getTotalNumber() {
		return totalNumber;
	}

	public Integer getType() {
		return type;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public String getUserName() {
		return userName;
	}

	public Long getWeekNumber() {
		return weekNumber;
	}

	public Long getYearNumber() {
		return yearNumber;
	}

	public boolean isSendChat() {
		return sendChat;
	}

	public void setCoSalseid(Long coSalseid) {
		this.coSalseid = coSalseid;
	}

	public void setCompanyid(Long companyid) {
		this.companyid = companyid;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCusid(Long cusid) {
		this.cusid = cusid;
	}

	public void setCusterid(String custerid) {
		this.custerid = custerid;
	}

	public void setFollowuid(Long followuid) {
		this.followuid = followuid;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public void setMonthNumber(Long monthNumber) {
		this.monthNumber = monthNumber;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOpposidi(Long opposidi) {
		this.opposidi = opposidi;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setReBeginTime(Date reBeginTime) {
		this.reBeginTime = reBeginTime;
	}

	public void setReEndTime(Date reEndTime) {
		this.reEndTime = reEndTime;
	}

	public void setRecordFiles(List<BusRecordFile> recordFiles) {
		this.recordFiles = recordFiles;
	}

	public void setRecordtime(String recordtime) {
		this.recordtime = recordtime;
	}

	public void setRemind(Integer remind) {
		this.remind = remind;
	}

	public void setSendChat(boolean sendChat) {
		this.sendChat = sendChat;
	}

	public void setSendIds(Set<Integer> sendIds) {
		this.sendIds = sendIds;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setTotalNumber(Long totalNumber) {
		this.totalNumber = totalNumber;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setWeekNumber(Long weekNumber) {
		this.weekNumber = weekNumber;
	}

	public void setYearNumber(Long yearNumber) {
		this.yearNumber = yearNumber;
	}

	/**
	 * Prints only 13 fields: id, cusid, recordtime, followuid, opposidi, information, lasttime,
	 * remind, content, userName, shortname, name and companyid. It omits the send ids, contact
	 * numbers, customer identifiers, avatar, counters, files, type, Dates and sendChat.
	 */
	@Override
	public String toString() {
		return "BusRecord{" +
				"id=" + id +
				", cusid=" + cusid +
				", recordtime=" + recordtime +
				", followuid=" + followuid +
				", opposidi=" + opposidi +
				", information='" + information + '\'' +
				", lasttime=" + lasttime +
				", remind=" + remind +
				", content='" + content + '\'' +
				", userName='" + userName + '\'' +
				", shortname='" + shortname + '\'' +
				", name='" + name + '\'' +
				", companyid=" + companyid +
				'}';
	}
}
