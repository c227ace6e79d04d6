/*
 * Holds one out-of-office record as a mutable bean that extends BaseEntity. Each private field is
 * read and written only through its own getter and setter, with no validation and no derived
 * values. Times are kept as strings, so nothing here parses egressTime or returnTime or orders
 * them against each other. The person and customer appear both as numeric ids (outsider, customer)
 * and as display names (outsiderName, customerName, contactName). The approval appears both as an
 * ExExamine object and as exId, and setting one of a pair leaves the other unchanged.
 */
package com.example.dingtong.work.entity;

import com.example.dingtong.entity.ExExamine;

import java.math.BigDecimal;

public class WorkOutgoingRecord extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * 主键id.
     */
    private Long id;

    /**
     * 外出时间.
     */
    private String egressTime;

    /**
     * 返回时间.
     */
    private String returnTime;

    /**
     * 外出人员.
     */
    private Long outsider;

    /**
     * 外出地点.
     */
    private String location;

    /**
     * 外出事由.
     */
    private String reason;

    /**
     * 外出期间日程安排.
     */
    private BigDecimal schedule;

    /**
     * 联系人.
     */
    private String contact;

    /**
     * 联系电话.
     */
    private String contactPhone;

    /**
     * 0、拜访客户 1、出差.
     */
    private Integer type;

    /**
     * 拜访客户.
     */
    private Long customer;

    /**
     * Company the record belongs to; like every field here it stays null until its setter is
     * called, because the class declares no constructor that assigns values.
     */
    private Long companyId;

    /**
     * 出差人.
     */
    private String outsiderName;

    /**
     * CRM 客户名称
     */
    private String customerName;

    /**
     * CRM 联系人
     */
    private String contactName;

    /**
     * Approval object attached to the record; setExExamine stores the reference as given, so later
     * changes to that object are visible through this record.
     */
    private ExExamine exExamine;
    /**
     * Approval id kept beside exExamine; nothing in this class keeps the two in step.
     */
    private Long exId;
    /**
     * Length of the absence as a Double; no code here computes it from egressTime and returnTime,
     * and toString leaves it out.
     */
    private Double duration;

    public Long getCompanyId() {
        return companyId;
    }

    public String getContact() {
        return contact;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public Long getCustomer() {
        return customer;
    }

    public String getCustomerName() {
        return customerName;
    }

    public Double getDuration() {
        return duration;
    }

    public String getEgressTime() {
        return egressTime;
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

    public String getLocation() {
        return location;
    }

    public Long getOutsider() {
        return outsider;
    }

    public String getOutsiderName() {
        return outsiderName;
    }

    public String getReason() {
        return reason;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public BigDecimal getSchedule() {
        return schedule;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setCustomer(Long customer) {
        this.customer = customer;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }

    public void setEgressTime(String egressTime) {
        this.egressTime = egressTime;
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

    public void setLocation(String location) {
        this.location = location;
    }

    public void setOutsider(Long outsider) {
        this.outsider = outsider;
    }

    public void setOutsiderName(String outsiderName) {
        this.outsiderName = outsiderName;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    public void setSchedule(BigDecimal schedule) {
        this.schedule = schedule;
    }

    /**
     * Returns the raw code; the field comment gives 0 for a customer visit and 1 for a business
     * trip, but setType stores any Integer, null included.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Builds a debug string by plain concatenation, so unset fields print as null; only some
        // fields are wrapped in single quotes, and duration is not included.
        return "WorkOutgoingRecord{" +
                "id=" + id +
                ", egressTime=" + egressTime +
                ", returnTime=" + returnTime +
                ", outsider=" + outsider +
                ", location='" + location + '\'' +
                ", reason='" + reason + '\'' +
                ", schedule=" + schedule +
                ", contact=" + contact +
                ", contactPhone='" + contactPhone + '\'' +
                ", customer=" + customer +
                ", companyId=" + companyId +
                ", outsiderName='" + outsiderName + '\'' +
                ", customerName='" + customerName + '\'' +
                ", contactName='" + contactName + '\'' +
                ", exExamine=" + exExamine +
                ", exId=" + exId +
                '}';
    }
}
