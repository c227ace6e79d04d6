/*
 * A map place used for picked points, nearby search results and chat location messages, held as a
 * serializable bean. Each instance built with new takes the next value of a static counter as its
 * id, and setId can replace it. Distance is stored as a whole number truncated from the float
 * passed in.
 */
package com.example.dingtong.home.entity;

import java.io.Serializable;

/**
 * 地点（地图选点、周边搜索结果、聊天位置消息）
 */
public class Location implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Static and not serialized, so numbering starts at 1 in each process: the first Location gets
     * 1, the second 2. A deserialized Location keeps its stored id and does not advance the
     * counter, because its field initializers do not run.
     */
    private static int lastId;
    /**
     * 每个新建地点各有一个编号，列表按它区分选中项
     */
    private int id = ++lastId;
    private String title; //名称
    private String detail; //详细地址
    private String poster; //位置截图
    private Double latitude; //纬度
    private Double longitude; //经度
    private Integer distance; //与当前位置的距离（米）
    private String image; //图片
    private String phone; //电话，多个以;分隔
    private String province; //省
    private String city; //市
    private String area; //区

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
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

    /**
     * Takes a float and casts it to int, dropping the fraction toward zero, so 152.9 becomes 152.
     * Until this is called, getDistance returns null.
     */
    public void setDistance(float distance) {
        this.distance = (int) distance;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
