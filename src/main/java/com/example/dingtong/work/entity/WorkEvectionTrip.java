/*
 * Holds one leg of a business trip: its number, company, werId, start and end times, places,
 * transport code, type and reason. It can also carry an ErpEngorder and has six integer fields.
 * WorkEvectionRecord keeps a list of these legs in tripList. Only accessors and toString are
 * present, and no time or duration is calculated here.
 */
package com.example.dingtong.work.entity;

import com.example.dingtong.work.erp_entity.ErpEngorder;

/**
 *  出差行程表 work_evection_trip
 *
 */
public class WorkEvectionTrip {
    private static final long serialVersionUID = 1L;

    /**
     * id
     */
    private Long id;

    /**
     * 行程编号
     */
    private Long tripNum;

    /**
     * 企业id
     */
    private Long companyId;

    /**
     * 出差id
     */
    private Long werId;

    /**
     * 出差时间
     */
    private String tripTime;

    /**
     * 结束时间
     */
    private String endTime;

    /**
     * 出发地点
     */
    private String departPlace;

    public Long getCompanyId() {
        return companyId;
    }

    public String getDepartPlace() {
        return departPlace;
    }

    public String getDest() {
        return dest;
    }

    /**
     * Double wrapper, null until set; it is kept per leg and is separate from the BigDecimal
     * duration on WorkEvectionRecord.
     */
    public Double getDuration() {
        return duration;
    }

    /**
     * e1 to e3 and s1 to s3 are primitive ints, so each reads 0 on a new object and can never be
     * null.
     */
    public int getE1() {
        return e1;
    }

    public int getE2() {
        return e2;
    }

    public int getE3() {
        return e3;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Null unless set; toString does not print it.
     */
    public ErpEngorder getErpEngorder() {
        return erpEngorder;
    }

    public Long getId() {
        return id;
    }

    public String getReason() {
        return reason;
    }

    public int getS1() {
        return s1;
    }

    public int getS2() {
        return s2;
    }

    public int getS3() {
        return s3;
    }

    /**
     * Returns null when unset, which matches none of the codes 0, 1 or 2 listed on the field.
     */
    public Integer getTransportation() {
        return transportation;
    }

    public Long getTripNum() {
        return tripNum;
    }

    public String getTripTime() {
        return tripTime;
    }

    /**
     * type and typeId are set separately, and nothing here checks that they refer to the same trip
     * type.
     */
    public Integer getType() {
        return type;
    }

    public Long getTypeId() {
        return typeId;
    }

    public Long getWerId() {
        return werId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setDepartPlace(String departPlace) {
        this.departPlace = departPlace;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }

    public void setE1(int e1) {
        this.e1 = e1;
    }

    public void setE2(int e2) {
        this.e2 = e2;
    }

    public void setE3(int e3) {
        this.e3 = e3;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setErpEngorder(ErpEngorder erpEngorder) {
        this.erpEngorder = erpEngorder;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setS1(int s1) {
        this.s1 = s1;
    }

    public void setS2(int s2) {
        this.s2 = s2;
    }

    public void setS3(int s3) {
        this.s3 = s3;
    }

    /**
     * Stores any Integer, including codes other than 0, 1 and 2.
     */
    public void setTransportation(Integer transportation) {
        this.transportation = transportation;
    }

    public void setTripNum(Long tripNum) {
        this.tripNum = tripNum;
    }

    public void setTripTime(String tripTime) {
        this.tripTime = tripTime;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    /**
     * Stores the id as given; nothing here checks that a WorkEvectionRecord with that id exists.
     */
    public void setWerId(Long werId) {
        this.werId = werId;
    }

    /**
     * 目的地
     */
    private String dest;

    /**
     * 出差时长
     */
    private Double duration;

    /**
     * 交通方式（0 航班 1 汽车 2 火车）
     */
    private Integer transportation;

    /**
     * 出差类型
     */
    private Integer type;

    /**
     * 出差类型id
     */
    private Long typeId;

    /**
     * 出差事由
     */
    private String reason;

    /**
     * crm合同备案
     */
    private ErpEngorder erpEngorder;

    @Override
    public String toString() {
        // Prints id, tripNum, companyId, werId, the times, the places, transportation, reason and
        // duration; type, typeId, erpEngorder and the six int fields are left out.
        return "WorkEvectionTrip{" +
                "id=" + id +
                ", tripNum=" + tripNum +
                ", companyId=" + companyId +
                ", werId=" + werId +
                ", tripTime=" + tripTime +
                ", endTime=" + endTime +
                ", departPlace='" + departPlace + '\'' +
                ", dest='" + dest + '\'' +
                ", transportation=" + transportation +
                ", reason='" + reason + '\'' +
                ", duration=" + duration +
                '}';
    }

    /**
     * 电子档案
     */
    private int e1;
    /**
     * Has no comment of its own; like e1, it defaults to 0.
     */
    private int e2;
    private int e3;

    /**
     * 发放
     */
    private int s1;
    /**
     * Has no comment of its own; like s1, it defaults to 0.
     */
    private int s2;
    private int s3;


}
