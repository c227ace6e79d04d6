/*
 * Stores one Wi-Fi network allowed for punching in a punch group. It holds the group id, the
 * network name and a MAC string, read and written through plain accessors with no format check on
 * the MAC.
 */
package com.example.dingtong.work.entity;

/** 
 *  WIFI打卡设置 Entity  
 */
public class WorkPunchWifi {

    private static final long serialVersionUID = 1L;

    /**
     * 主键id.
     */
    private Long id;

    /**
     * 打卡组ID.
     */
    private Long punchGroupId;

    /**
     * wifi名称.
     */
    private String wifiName;

    /**
     * MAC.
     */
    private String mac;

    public Long getId() {
        return id;
    }

    public String getMac() {
        return mac;
    }

    public Long getPunchGroupId() {
        return punchGroupId;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPunchGroupId(Long punchGroupId) {
        this.punchGroupId = punchGroupId;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    @Override
    public String toString() {
        // Includes every field; the name and MAC are quoted, so an unset value prints as 'null'.
        return "WorkPunchWifi{" +
                "id=" + id +
                ", punchGroupId=" + punchGroupId +
                ", wifiName='" + wifiName + '\'' +
                ", mac='" + mac + '\'' +
                '}';
    }
}
