/*
 * A personnel file entry held as a serializable bean with no logic. It links a user id to a name,
 * a department, a face photo, an avatar and the face device sync status.
 */
package com.example.dingtong.home.entity;

import java.io.Serializable;

/**
 * 人事档案
 */
public class SysPersonnelFiles implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer id; //主键
    private Integer userId; //用户ID
    private String name; //姓名
    private String deptName; //部门
    /**
     * The face photo is a separate field from userAvatar, so setting one does not change the
     * other.
     */
    private String photo; //人脸照片
    private String userAvatar; //头像
    /**
     * 0 means not yet synced, per the field note. No other value is defined here.
     */
    private Integer faceDeviceStatus; //人脸设备同步状态 0未同步

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public Integer getFaceDeviceStatus() {
        return faceDeviceStatus;
    }

    public void setFaceDeviceStatus(Integer faceDeviceStatus) {
        this.faceDeviceStatus = faceDeviceStatus;
    }
}
