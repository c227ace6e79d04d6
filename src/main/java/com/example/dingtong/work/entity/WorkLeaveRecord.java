/*
 * Holds one leave request: who took it, in which company, the start and end times as strings, two
 * durations, the reason and type, the linked approval id and, optionally, the approval itself as
 * an ExExamine. Only getters, setters and toString are present, so any derivation of one duration
 * from the other happens in callers.
 */
package com.example.dingtong.work.entity;

import com.example.dingtong.entity.ExExamine;

/**
 *   请假记录表 work_leave_record
 *
 */
public class WorkLeaveRecord extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /**
     * id
     */
    private Long id;

    /**
     * 请假时间
     */
    private String leaveTime;

    /**
     * 请假结束时间
     */
    private String endTime;

    public Long getCompanyId() {
        return companyId;
    }

    /**
     * Returns the duration as text in seconds, while getHourDuration gives hours as a Double; the
     * two are set separately, so 7200 here matches 2.0 there only if the caller set both (7200 /
     * 3600 = 2).
     */
    public String getDuration() {
        return duration;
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

    public Double getHourDuration() {
        return hourDuration;
    }

    public Long getId() {
        return id;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Integer code with no default, so it returns null when unset.
     */
    public Integer getType() {
        return type;
    }

    public Long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    /**
     * Stores the string unchanged; nothing checks that it is numeric.
     */
    public void setDuration(String duration) {
        this.duration = duration;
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

    /**
     * Accepts null, after which getHourDuration returns null.
     */
    public void setHourDuration(Double hourDuration) {
        this.hourDuration = hourDuration;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Prints exExamine through its own toString and leaves out hourDuration.
        return "WorkLeaveRecord{" +
                "id=" + id +
                ", leaveTime=" + leaveTime +
                ", endTime=" + endTime +
                ", userId=" + userId +
                ", duration='" + duration + '\'' +
                ", reason='" + reason + '\'' +
                ", type=" + type +
                ", companyId=" + companyId +
                ", exId=" + exId +
                ", userName='" + userName + '\'' +
                ", exExamine=" + exExamine +
                '}';
    }

    /**
     * 用户id
     */
    private Long userId;

    /**
     * 请假时长(s)
     */
    private String duration;

    /**
     * 请假时长(h)
     */
    private Double hourDuration;

    /**
     * 请假事由
     */
    private String reason;

    /**
     * 请假类型
     */
    private Integer type;

    /**
     * 企业id
     */
    private Long companyId;

    /**
     * 关联审批表id
     */
    private Long exId;

    /**
     * 请假人姓名
     */
    private String userName;


    /**
     * Null until setExExamine is called; exId can be set while this stays null.
     */
    private ExExamine exExamine;


}
