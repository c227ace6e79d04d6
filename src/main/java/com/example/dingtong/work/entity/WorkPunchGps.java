/*
 * A serializable attendance place: a title and an address, a point given by latitude and
 * longitude, and the allowed distance around that point, with plain accessors.
 */
package com.example.dingtong.work.entity;

import java.io.Serializable;

/**
 * 考勤地点
 */
public class WorkPunchGps implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title; //名称
    private String detail; //详细地址
    /**
     * The coordinates are boxed Doubles, so they are null when unset, and unboxing them for a
     * distance check would throw.
     */
    private Double latitude; //纬度
    private Double longitude; //经度
    /**
     * A whole number of metres, boxed and possibly null.
     */
    private Integer distance; //考勤范围（米）

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }
}
