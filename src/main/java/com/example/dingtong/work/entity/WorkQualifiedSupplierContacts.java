/*
 * One contact of a qualified supplier: a name, a sex code, a position, a landline and a mobile
 * number, and a creation time, each with a plain setter and getter.
 */
package com.example.dingtong.work.entity;

import java.io.Serializable;

/**
 * 合格供应商联系人
 */
public class WorkQualifiedSupplierContacts implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name; //姓名
    /**
     * The field itself can stay null, and Java serialization writes it as null; only getSex
     * substitutes 1.
     */
    private Integer sex; //性别 0女 1男
    private String position; //职位
    private String telephone; //固定电话
    private String phone; //手机
    private String createTime; //创建时间

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** An unset sex reads as 1, as on the customer and supplier contacts. */
    public Integer getSex() {
        // Reading through the getter therefore never yields null, while setSex(null) still stores
        // null.
        return sex == null ? Integer.valueOf(1) : sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
