/*
 * Holds one user's request to join a company: who applied, which company, the review status with
 * its refusal reason and remark, and when it was made. A del flag marks the row's state in a list
 * and is independent of the review status. Every field has a plain getter and setter, and nothing
 * is validated.
 */
package com.example.dingtong.work.entity;

import java.io.Serializable;

/**
 * 加入企业申请
 */
public class ApplyCompany implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The ids are boxed Integers, so an unset one reads as null, and unboxing it into an int
     * throws a NullPointerException.
     */
    private Integer id; //主键
    private Integer userId; //申请人
    private Integer companyId; //申请加入的公司
    private String name; //申请人姓名
    private String companyName; //公司名称
    private String userAvatar; //申请人头像
    /**
     * Boxed, so an unset status is null and matches none of the three codes; compare it with
     * equals.
     */
    private Integer status; //状态 0待审核 1通过 2拒绝
    private String refuse; //拒绝原因
    private String remark; //备注
    /**
     * The time is kept as text and never parsed here.
     */
    private String createTime; //申请时间
    /**
     * A primitive, so a new instance starts with false.
     */
    private boolean del; //列表中是否处于删除状态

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

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getRefuse() {
        return refuse;
    }

    public void setRefuse(String refuse) {
        this.refuse = refuse;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isDel() {
        return del;
    }

    public void setDel(boolean del) {
        this.del = del;
    }
}
