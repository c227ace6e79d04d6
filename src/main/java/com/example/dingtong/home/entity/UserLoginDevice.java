/*
 * Describes one device a user has logged in from: an identifier, a display name, the last active
 * time as an unparsed string, and a numeric device type. It is a plain serializable bean with no
 * logic.
 */
package com.example.dingtong.home.entity;

import java.io.Serializable;

/**
 * 登录设备
 */
public class UserLoginDevice implements Serializable {
    private static final long serialVersionUID = 1L;
    private String deviceId; //设备标识
    private String deviceName; //设备名称
    private String lastLoginTime; //上次活跃时间
    /**
     * A nullable Integer; the comment documents only the value 0.
     */
    private Integer type; //设备类型 0手机

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
