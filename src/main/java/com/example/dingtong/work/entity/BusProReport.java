/*
 * Holds one production report row for a device, with counts and times totalled over the span from
 * startTime to endTime, plus the device, device type and company it belongs to. It is a plain data
 * holder: each field is set and read through its own setter and getter, and none of them validate
 * or derive values. toString gives a text form for logging. Only totalProNum starts at zero; every
 * other field is null until a setter runs, so callers adding to those totals must set them first.
 */
package com.example.dingtong.work.entity;

import java.util.Date;

/**
 * Stands alone rather than extending BaseEntity as BusProTotal and BusProduce do, so it carries
 * only the fields declared below.
 */
public class BusProReport {
    private Long id;
    private String title;//设备名称+type
    /**
     * Starts at 0L, so code that adds to it can unbox it straight away. The other Long totals
     * start as null, and unboxing them in arithmetic before a set would throw
     * NullPointerException.
     */
    private Long totalProNum = 0L;//满状态生产总数
    private Long totalBeatNum;//全部状态生产总数
    private Long totalPowerTime;//通电总时间
    /**
     * Kept as a Double while the other time totals are Long, so a fractional run time can be
     * stored. A caller moving values between this and the Long totals must convert.
     */
    private Double totalRunTime;//运行总时间
    private Long totalPauseTime;//停工总时间
    private Long totalPauseNum;//总停工次数
    private Integer pauseCode;
    private Long pauseNum;
    private Long companyId;
    private String type;//小时报表/日报
    private Date startTime;//开始时间
    private Date endTime;//结束时间
    private Long deviceTypeId;//设备类型id
    private Integer runDeviceNum;//生产数量
    private Long deviceId;//设备id
    private Long proNum;//状态码为1的生产总数
    private String description;//描述
    private String deviceTypeName;//设备类型名
    private String deviceName;
    private String deviceNum;
    private String naming;//预留

    private static final long serialVersionUID = 1L;

    public Long getCompanyId() {
        return companyId;
    }

    public String getDescription() {
        return description;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public Long getDeviceTypeId() {
        return deviceTypeId;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    /**
     * Returns the stored Date object itself, not a copy, so a caller that changes it also changes
     * this report's endTime; getStartTime behaves the same way.
     */
    public Date getEndTime() {
        return endTime;
    }

    public Long getId() {
        return id;
    }

    public String getNaming() {
        return naming;
    }

    public Integer getPauseCode() {
        return pauseCode;
    }

    public Long getPauseNum() {
        return pauseNum;
    }

    public Long getProNum() {
        return proNum;
    }

    public Integer getRunDeviceNum() {
        return runDeviceNum;
    }

    public Date getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public Long getTotalBeatNum() {
        return totalBeatNum;
    }

    public Long getTotalPauseNum() {
        return totalPauseNum;
    }

    public Long getTotalPauseTime() {
        return totalPauseTime;
    }

    public Long getTotalPowerTime() {
        return totalPowerTime;
    }

    public Long getTotalProNum() {
        return totalProNum;
    }

    public Double getTotalRunTime() {
        return totalRunTime;
    }

    public String getType() {
        return type;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public void setDeviceTypeId(Long deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNaming(String naming) {
        this.naming = naming;
    }

    public void setPauseCode(Integer pauseCode) {
        this.pauseCode = pauseCode;
    }

    public void setPauseNum(Long pauseNum) {
        this.pauseNum = pauseNum;
    }

    public void setProNum(Long proNum) {
        this.proNum = proNum;
    }

    public void setRunDeviceNum(Integer runDeviceNum) {
        this.runDeviceNum = runDeviceNum;
    }

    /**
     * Keeps the caller's Date instance by reference, so later changes to that object show up in
     * this report.
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalBeatNum(Long totalBeatNum) {
        this.totalBeatNum = totalBeatNum;
    }

    public void setTotalPauseNum(Long totalPauseNum) {
        this.totalPauseNum = totalPauseNum;
    }

    public void setTotalPauseTime(Long totalPauseTime) {
        this.totalPauseTime = totalPauseTime;
    }

    public void setTotalPowerTime(Long totalPowerTime) {
        this.totalPowerTime = totalPowerTime;
    }

    /**
     * Replaces the zero default; passing null here brings back the null-unboxing risk that the
     * default avoids.
     */
    public void setTotalProNum(Long totalProNum) {
        this.totalProNum = totalProNum;
    }

    public void setTotalRunTime(Double totalRunTime) {
        this.totalRunTime = totalRunTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Lists every field except deviceName, deviceNum and naming. Null fields print as the text
     * null, and the two dates print through Date.toString inside single quotes.
     */
    @Override
    public String toString() {
        return "BusProReport{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", totalProNum=" + totalProNum +
                ", totalBeatNum=" + totalBeatNum +
                ", totalPowerTime=" + totalPowerTime +
                ", totalRunTime=" + totalRunTime +
                ", totalPauseTime=" + totalPauseTime +
                ", totalPauseNum=" + totalPauseNum +
                ", pauseCode=" + pauseCode +
                ", pauseNum=" + pauseNum +
                ", companyId=" + companyId +
                ", type='" + type + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", deviceTypeId=" + deviceTypeId +
                ", runDeviceNum=" + runDeviceNum +
                ", deviceId=" + deviceId +
                ", proNum=" + proNum +
                ", description='" + description + '\'' +
                ", deviceTypeName='" + deviceTypeName + '\'' +
                '}';
    }
}
