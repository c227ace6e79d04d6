/*
 * Records one pass attempt at a gate, linking the terminal identified by bfdMac to the person
 * (userId, userName), the time, the method used and the outcome. It is a plain bean with private
 * fields, one getter and setter each, and a toString that prints all eight fields.
 */
package com.example.dingtong.work.entity;

public class BusFaceDevicePassRecord  {
    private static final long serialVersionUID = 1L;
    private Long id;
    /**
     * 闸机
     */
    private String bfdMac;
    /**
     * 通行时间
     */
    private String passTime;
    /**
     * 通行方式 0人脸识别 1人名识别 2卡识别 3，密码识别
     */
    private Integer passType;
    /**
     * 人脸图片地址
     */
    private String img;
    /**
     * 通行状态 0失败1成功
     */
    private Integer result;
    /**
     * userId and userName are set independently; nothing here checks that they refer to the same
     * person.
     */
    private Long userId;
    private String userName;

    public String getBfdMac() { return bfdMac; }

    public Long getId() { return id; }

    public String getImg() { return img; }

    public String getPassTime() { return passTime; }

    /**
     * Returns the raw code unchecked; with the listed meanings a value of 2 means card
     * recognition, and a value outside 0 to 3 passes through as is.
     */
    public Integer getPassType() { return passType; }

    /**
     * Null until set, so unboxing it straight into an int throws NullPointerException.
     */
    public Integer getResult() { return result; }

    public Long getUserId() { return userId; }

    public String getUserName() { return userName; }

    public void setBfdMac(String bfdMac) { this.bfdMac = bfdMac; }

    public void setId(Long id) { this.id = id; }

    public void setImg(String img) { this.img = img; }

    public void setPassTime(String passTime) { this.passTime = passTime; }

    public void setPassType(Integer passType) { this.passType = passType; }

    public void setResult(Integer result) { this.result = result; }

    public void setUserId(Long userId) { this.userId = userId; }

    public void setUserName(String userName) { this.userName = userName; }

    @Override
    public String toString() {
        return "BusFaceDevicePassRecord{" +
                "id=" + id +
                ", bfdMac='" + bfdMac + '\'' +
                ", passTime='" + passTime + '\'' +
                ", passType=" + passType +
                ", img='" + img + '\'' +
                ", result=" + result +
                ", userId=" + userId +
                ", userName='" + userName + '\'' +
                '}';
    }
}
