/*
 * Plain data holder for a vehicle-use request, with public getters and setters and no logic beyond
 * a toString. It holds ids, reason, start and end times as strings, duration, vehicle requirement,
 * destination and departure place. It also has distance and initial mileage readings, a refuel
 * flag, companion names, an Integer array of user ids, an ExExamine object and a list of
 * AdminOrderfile attachments. Values are stored as given, and none is derived from another.
 */
package com.example.dingtong.work.entity;

import com.example.dingtong.entity.ExExamine;

import java.util.List;

public class AdminVehicleUseRecord {
    private static final long serialVersionUID = 1L;
    private Long id;
    private Long companyId;
    private String reason;
    private Long exId;
    private Long userId;
    private String startTime;
    private String endTime;
    /**
     * A primitive double defaults to 0.0, so an unset duration cannot be told apart from a real
     * zero. kilometers and initialMileage behave the same way.
     */
    private double duration;
    private String vehicleRequire;
    private String destination;
    private String userName;
    private ExExamine exExamine;
    /**
     * The array is stored and returned by reference, so changes to it after setUserIds show
     * through this record.
     */
    private Integer[] userIds;
    private double kilometers;     //行驶公里数
    /**
     * A Boolean, so it can be true, false or null when never set.
     */
    private Boolean isRefuel;   //是否加油
    private String departurePlacec; //出发地
    private double initialMileage;     //初始署里程表
    private String accompanyPerson;
    private List<AdminOrderfile> files;

    public String getAccompanyPerson() {
        return accompanyPerson;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public String getDeparturePlacec() {
        return departurePlacec;
    }

    public String getDestination() {
        return destination;
    }

    public double getDuration() {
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

    public List<AdminOrderfile> getFiles() {
        return files;
    }

    public Long getId() {
        return id;
    }

    public double getInitialMileage() {
        return initialMileage;
    }

    public double getKilometers() {
        return kilometers;
    }

    public String getReason() {
        return reason;
    }

    /**
     * The accessor pair is named getRefuel and setRefuel while the field is isRefuel. Code that
     * maps by field name, as Gson does by default, sees isRefuel, while code that maps by accessor
     * name sees refuel.
     */
    public Boolean getRefuel() {
        return isRefuel;
    }

    public String getStartTime() {
        return startTime;
    }

    public Long getUserId() {
        return userId;
    }

    public Integer[] getUserIds() {
        return userIds;
    }

    public String getUserName() {
        return userName;
    }

    public String getVehicleRequire() {
        return vehicleRequire;
    }

    public void setAccompanyPerson(String accompanyPerson) {
        this.accompanyPerson = accompanyPerson;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setDeparturePlacec(String departurePlacec) {
        this.departurePlacec = departurePlacec;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setDuration(double duration) {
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

    public void setFiles(List<AdminOrderfile> files) {
        this.files = files;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInitialMileage(double initialMileage) {
        this.initialMileage = initialMileage;
    }

    public void setKilometers(double kilometers) {
        this.kilometers = kilometers;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRefuel(Boolean refuel) {
        isRefuel = refuel;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserIds(Integer[] userIds) {
        this.userIds = userIds;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVehicleRequire(String vehicleRequire) {
        this.vehicleRequire = vehicleRequire;
    }

    /**
     * Stops at exExamine: kilometers, isRefuel, departurePlacec, initialMileage, accompanyPerson,
     * userIds and files do not appear.
     */
    @Override
    public String toString() {
        return "AdminVehicleUseRecord{" +
                "id=" + id +
                ", companyId=" + companyId +
                ", reason='" + reason + '\'' +
                ", exId=" + exId +
                ", userId=" + userId +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", duration=" + duration +
                ", vehicleRequire='" + vehicleRequire + '\'' +
                ", destination='" + destination + '\'' +
                ", userName='" + userName + '\'' +
                ", exExamine=" + exExamine +
                '}';
    }
}
