/*
 * Carries one overtime request as a plain bean with no superclass; each private field has a getter
 * and setter that read or replace it directly, with no checks. Start and end are strings and
 * duration is a separate Double, so nothing here derives the length from the two times.
 * Attachments are held as a list of AdminOrderfile, and the approval is held both as an ExExamine
 * object and as exId.
 */
package com.example.dingtong.work.entity;

import com.example.dingtong.entity.ExExamine;

import java.math.BigDecimal;
import java.util.List;

/**
 *  加班 Entity  
 */
public class WorkOvertimeRecord {

    private static final long serialVersionUID = 1L;

    /**
     * 主键id.
     */
    private Long id;

    /**
     * 加班时间.
     */
    private String overtimeTime;

    /**
     * 结束时间.
     */
    private String endTime;

    /**
     * 加班人员.
     */
    private Long userId;

    /**
     * 加班事由.
     */
    private String reason;

    /**
     * 期间情况.
     */
    private BigDecimal schedule;

    /**
     * 加班时长.
     */
    private Double duration;

    /**
     * 用户名称.
     */
    private String userName;

    /**
     * Company id; null until set, since no constructor assigns defaults.
     */
    private Long companyId;

    /**
     * 加班地点.
     */
    private String location;

    private ExExamine exExamine;

    private Long exId;

    /**
     * Attachment list stored by reference; setFiles does not copy it and getFiles returns that
     * same list, so callers edit it in place, and it is null until set.
     */
    private List<AdminOrderfile> files;

    public List<AdminOrderfile> getFiles() {
        return files;
    }

    public void setFiles(List<AdminOrderfile> files) {
        this.files = files;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOvertimeTime() {
        return overtimeTime;
    }

    public void setOvertimeTime(String overtimeTime) {
        this.overtimeTime = overtimeTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public BigDecimal getSchedule() {
        return schedule;
    }

    public void setSchedule(BigDecimal schedule) {
        this.schedule = schedule;
    }

    public Double getDuration() {
        return duration;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public ExExamine getExExamine() {
        return exExamine;
    }

    public void setExExamine(ExExamine exExamine) {
        this.exExamine = exExamine;
    }

    public Long getExId() {
        return exId;
    }

    public void setExId(Long exId) {
        this.exId = exId;
    }

    @Override
    public String toString() {
        // Concatenates the main fields for logging; duration is wrapped in quotes even though it
        // is a Double, location and files are left out, and null values print as null.
        return "WorkOvertimeRecord{" +
                "id=" + id +
                ", overtimeTime=" + overtimeTime +
                ", endTime=" + endTime +
                ", userId=" + userId +
                ", reason='" + reason + '\'' +
                ", schedule=" + schedule +
                ", duration='" + duration + '\'' +
                ", userName='" + userName + '\'' +
                ", companyId=" + companyId +
                ", exExamine=" + exExamine +
                ", exId=" + exId +
                '}';
    }
}
