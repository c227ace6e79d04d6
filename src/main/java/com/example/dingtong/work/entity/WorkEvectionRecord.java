/*
 * Holds one business-trip record for a user in a company. It is linked to an approval by exId, can
 * carry that approval as an ExExamine, and keeps its WorkEvectionTrip legs in a list. The total
 * duration is a BigDecimal, while each leg keeps its own Double duration, and nothing here sums
 * the legs into the total. Times are plain strings.
 */
package com.example.dingtong.work.entity;

import com.example.dingtong.entity.ExExamine;

import java.math.BigDecimal;
import java.util.List;

/**
 * 出差记录表 work_evection_record
 *
 */
public class WorkEvectionRecord extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /**
     * id
     */
    private Long id;

    /**
     * 用户id
     */
    private Long userId;

    /**
     * 企业id
     */
    private Long companyId;

    /**
     * 审批id
     */
    private Long exId;

    public Long getCompanyId() {
        return companyId;
    }

    /**
     * BigDecimal keeps decimal amounts such as 1.5 exact, unlike the Double used for a single
     * leg's duration.
     */
    public BigDecimal getDuration() {
        return duration;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getEvectionTime() {
        return evectionTime;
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

    /**
     * Returns null until setTripList is called, because the field has no initial list; check for
     * null before iterating.
     */
    public List<WorkEvectionTrip> getTripList() {
        return tripList;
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

    public void setDuration(BigDecimal duration) {
        this.duration = duration;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEvectionTime(String evectionTime) {
        this.evectionTime = evectionTime;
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

    /**
     * Stores the given list reference as is, so later changes to that list show through
     * getTripList.
     */
    public void setTripList(List<WorkEvectionTrip> tripList) {
        this.tripList = tripList;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private ExExamine exExamine;

    private List<WorkEvectionTrip> tripList;

    /**
     * 出差人名称
     */
    private String userName;

    @Override
    public String toString() {
        // Prints tripList through WorkEvectionTrip.toString for each leg, so each leg shows its
        // printed fields but not type, typeId, erpEngorder or the e1 to s3 fields.
        return "WorkEvectionRecord{" +
                "id=" + id +
                ", userId=" + userId +
                ", companyId=" + companyId +
                ", exId=" + exId +
                ", exExamine=" + exExamine +
                ", tripList=" + tripList +
                ", userName='" + userName + '\'' +
                ", duration=" + duration +
                ", evectionTime=" + evectionTime +
                ", endTime=" + endTime +
                '}';
    }

    /**
     * 出差时长
     */
    private BigDecimal duration;

    /**
     * 出差时间
     */
    private String evectionTime;

    /**
     * 结束时间
     */
    private String endTime;
}
