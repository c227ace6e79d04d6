/*
 * Holds one contact's data as a mutable bean. It has private fields with a public getter and
 * setter for each, plus a toString for display. Two getters do more than return the field: getSex
 * and getRecordCount put a default in place of null. The class keeps no other state and needs no
 * order of calls.
 */
package com.example.dingtong.work.erp_entity;

import java.util.List;

public class BusContacts {

    /**
     * A primitive long, so an instance that was never given an id reports 0, not null. setId
     * cannot receive null.
     */
    private long id;
    private String name;
    private Long sex;
    private Long cusid;
    private String position;
    private String telephone;
    private String phone;
    private String email;
    private String address;
    private String remark;
    /**
     * Also a primitive long, so it reads 0 until setIsDeleted is called.
     */
    private long isDeleted;
    private String gmtModified;

    private String cusName;
    private Long coSalseid;
    private String coSalseName;
    /**
     * The setter stores the list reference it is given and the getter returns that same list, so
     * changes made through either reference show up in this object.
     */
    private List<Integer> userIds;
    private Long companyid;

    private String createTime;
    private String userAvatar;
    private Integer recordCount;

    public String getAddress() {
        return address;
    }

    public String getCoSalseName() {
        return coSalseName;
    }

    public Long getCoSalseid() {
        return coSalseid;
    }

    public Long getCompanyid() {
        return companyid;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCusName() {
        return cusName;
    }

    public Long getCusid() {
        return cusid;
    }

    public String getEmail() {
        return email;
    }

    public String getGmtModified() {
        return gmtModified;
    }

    public long getId() {
        return id;
    }

    public long getIsDeleted() {
        return isDeleted;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPosition() {
        return position;
    }

    /**
     * Puts 0 in place of a null count so callers can unbox without a check. The field itself stays
     * null, so setRecordCount(null) still makes this getter return 0.
     */
    public Integer getRecordCount() {
        return recordCount==null?Integer.valueOf(0):recordCount;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Falls back to 1 when sex is null. toString prints the raw field, so an unset value appears
     * there as sex=null even though this getter reports 1.
     */
    public Long getSex() {
        return sex==null?Long.valueOf(1L):sex;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public List<Integer> getUserIds() {
        return userIds;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCoSalseName(String coSalseName) {
        this.coSalseName = coSalseName;
    }

    public void setCoSalseid(Long coSalseid) {
        this.coSalseid = coSalseid;
    }

    public void setCompanyid(Long companyid) {
        this.companyid = companyid;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCusName(String cusName) {
        this.cusName = cusName;
    }

    public void setCusid(Long cusid) {
        this.cusid = cusid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGmtModified(String gmtModified) {
        this.gmtModified = gmtModified;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsDeleted(long isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setRecordCount(Integer recordCount) {
        this.recordCount = recordCount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSex(Long sex) {
        this.sex = sex;
    }
    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserIds(List<Integer> userIds) {
        this.userIds = userIds;
    }

    /**
     * Prints 17 of the 20 fields and leaves out createTime, userAvatar and recordCount. It uses
     * the raw field values, so the defaults from getSex and getRecordCount do not appear.
     */
    @Override
    public String toString() {
        return "BusContacts{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", sex=" + sex +
                ", cusid=" + cusid +
                ", position='" + position + '\'' +
                ", telephone='" + telephone + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", address='" + address + '\'' +
                ", remark='" + remark + '\'' +
                ", isDeleted=" + isDeleted +
                ", gmtModified=" + gmtModified +
                ", cusName='" + cusName + '\'' +
                ", coSalseid=" + coSalseid +
                ", coSalseName='" + coSalseName + '\'' +
                ", userIds=" + userIds +
                ", companyid=" + companyid +
                '}';
    }
}
