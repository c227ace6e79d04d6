/*
 * A supply-or-demand posting held as a serializable bean with plain getters and setters and no
 * logic of its own. Next to the posting's own fields, it also carries the publisher's nickname,
 * avatar and certification flag and the posting's image list, so one object holds both the posting
 * and who posted it.
 */
package com.example.dingtong.find;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 供需信息
 */
public class Demand implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The key is a String, unlike the Integer or Long ids of the other beans here.
     */
    private String id; //主键
    private Integer userId; //发布人
    /**
     * 0 is a demand and 1 a supply, per the field note. No other value is checked here.
     */
    private Integer type; //类型 0需求 1供应
    private String title; //标题
    private String content; //内容
    /**
     * A boxed Double, so a posting with no price holds null rather than 0.
     */
    private Double pice; //价格
    private String phone; //联系电话
    private String poster; //封面
    /**
     * The deadline is a Long whose unit is not fixed here, unlike createTime, which is a Date.
     */
    private Long time; //截止时间
    private Integer status; //状态
    private Integer lookNum; //浏览人数
    private String username; //发布人昵称
    private String avatar; //发布人头像
    /**
     * 1 means the publisher is certified. Being boxed, it can also be null.
     */
    private Integer authe; //发布人是否认证 1是
    private Date createTime; //创建时间
    /**
     * Null until set. The getter and setter pass the same list reference through without copying
     * it.
     */
    private List<DemandImage> imageList; //图片

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Double getPice() {
        return pice;
    }

    public void setPice(Double pice) {
        this.pice = pice;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getLookNum() {
        return lookNum;
    }

    public void setLookNum(Integer lookNum) {
        this.lookNum = lookNum;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getAuthe() {
        return authe;
    }

    public void setAuthe(Integer authe) {
        this.authe = authe;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public List<DemandImage> getImageList() {
        return imageList;
    }

    public void setImageList(List<DemandImage> imageList) {
        this.imageList = imageList;
    }
}
