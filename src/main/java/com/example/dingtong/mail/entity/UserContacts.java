/*
 * Holds one contact uploaded from a phone's address book: the uploading user's id plus a name and
 * phone number. The phone number is a String, so leading zeros and a plus sign survive. It is a
 * plain serializable bean with no logic.
 */
package com.example.dingtong.mail.entity;

import java.io.Serializable;

/**
 * 手机通讯录联系人
 */
public class UserContacts implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer userId; //上传用户
    private String name; //姓名
    private String phone; //手机号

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
