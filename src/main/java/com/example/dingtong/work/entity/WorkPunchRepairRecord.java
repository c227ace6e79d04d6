/*
 * Holds one punch-repair request. It records who asked (uid, userName), the punch group (wpId),
 * the reason, the approval as exId plus an ExExamine object, and several time strings for the
 * missed punch and its replacement. All fields are private with direct getters and setters and no
 * constructor, so every field starts null. Times stay strings and nothing here parses, compares or
 * derives them.
 */
package com.example.dingtong.work.entity;

import com.example.dingtong.entity.ExExamine;

/** 
 *  补卡申请 Entity  
 */
public class WorkPunchRepairRecord {

    private static final long serialVersionUID = 1L;

    /**
     * 主键id.
     */
    private Long id;

    /**
     * 申请用户.
     */
    private Long uid;

    /**
     * 打卡组ID.
     */
    private Long wpId;

    /**
     * 审批记录.
     */
    private Long exId;

    /**
     * 补卡原因.
     */
    private String rpReason;

    /**
     * Company id; null until set.
     */
    private Long companyId;

    /**
     * 补卡时间.
     */
    private String punchTime;

    /**
     * 补卡标记.
     */
    private Integer punchStatus;

    /**
     * 应打卡时间.
     */
    private String punchRequireTime;

    /**
     * 0上班   1下班.
     */
    private Integer type;

    /**
     * Display name carried beside uid; setting one does not update the other.
     */
    private String userName;

    /**
     * Approval object held by reference; it is stored separately from exId, and neither setter
     * touches the other field.
     */
    private ExExamine exExamine;

    /**
     * 开始时间.
     */
    private String staTime;

    /**
     * 结束时间.
     */
    private String endTime;


    /**
     * 实际打卡时间.
     */
    private String realPunchTime;

    /**
     * 补卡次数1/2.
     */
    private Integer repairCount;

    /**
     * 补卡时间.
     */
    private String repairTime;

    public Long getCompanyId() {
        return companyId;
    }

    public String getEndTime() {
        return endTime;
    }

    public ExExamine getExExamine() {
        return exExamine;
    }

    public Long getExId() {
        return exId;
    }

    public Long getId() {
        return id;
    }

    public String getPunchRequireTime() {
        return punchRequireTime;
    }

    public Integer getPunchStatus() {
        return punchStatus;
    }

    public String getPunchTime() {
        return punchTime;
    }

    public String getRealPunchTime() {
        return realPunchTime;
    }

    /**
     * Returns the stored count unchanged; the field comment describes it as 1 or 2, but
     * setRepairCount accepts any Integer or null.
     */
    public Integer getRepairCount() {
        return repairCount;
    }

    public String getRepairTime() {
        return repairTime;
    }

    public String getRpReason() {
        return rpReason;
    }

    public String getStaTime() {
        return staTime;
    }

    /**
     * Returns the raw code, 0 for clock-in and 1 for clock-out per the field comment; no check
     * limits it to those values.
     */
    public Integer getType() {
        return type;
    }

    public Long getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public Long getWpId() {
        return wpId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setExExamine(ExExamine exExamine) {
        this.exExamine = exExamine;
    }

    public void setExId(Long exId) {
        this.exId = exId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPunchRequireTime(String punchRequireTime) {
        this.punchRequireTime = punchRequireTime;
    }

    public void setPunchStatus(Integer punchStatus) {
        this.punchStatus = punchStatus;
    }

    public void setPunchTime(String punchTime) {
        this.punchTime = punchTime;
    }

    public void setRealPunchTime(String realPunchTime) {
        this.realPunchTime = realPunchTime;
    }

    public void setRepairCount(Integer repairCount) {
        this.repairCount = repairCount;
    }

    public void setRepairTime(String repairTime) {
        this.repairTime = repairTime;
    }

    public void setRpReason(String rpReason) {
        this.rpReason = rpReason;
    }

    public void setStaTime(String staTime) {
        this.staTime = staTime;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWpId(Long wpId) {
        this.wpId = wpId;
    }

    @Override
    public String toString() {
        // Builds the debug text; repairCount and repairTime are not included, and only rpReason
        // and userName are quoted.
        return "WorkPunchRepairRecord{" +
                "id=" + id +
                ", uid=" + uid +
                ", wpId=" + wpId +
                ", exId=" + exId +
                ", rpReason='" + rpReason + '\'' +
                ", companyId=" + companyId +
                ", punchTime=" + punchTime +
                ", punchStatus=" + punchStatus +
                ", punchRequireTime=" + punchRequireTime +
                ", type=" + type +
                ", userName='" + userName + '\'' +
                ", exExamine=" + exExamine +
                ", staTime=" + staTime +
                ", endTime=" + endTime +
                ", realPunchTime=" + realPunchTime +
                '}';
    }
}
