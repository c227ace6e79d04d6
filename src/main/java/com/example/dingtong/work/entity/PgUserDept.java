/*
 * Pairs a user's id, name and avatar with a department's id and name in one serializable record.
 * Each field has a plain getter and setter, and none is checked.
 */
package com.example.dingtong.work.entity;

import java.io.Serializable;

/**
 * 用户所属部门
 */
public class PgUserDept implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Both ids are boxed Integers, so either may be null when absent, and comparing them needs
     * equals rather than ==.
     */
    private Integer userId; //用户ID
    private String userName; //用户姓名
    private String userAvatar; //用户头像
    private Integer deptId; //部门ID
    private String deptName; //部门名称

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public Integer getDeptId() {
        return deptId;
    }

    public void setDeptId(Integer deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
}
