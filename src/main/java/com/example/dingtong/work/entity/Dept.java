/*
 * Holds one department record as a serializable bean. It keeps the department's title, its parent
 * through pid, its charger, its owning company, its creation time and a flag for creating a group
 * chat. Display names such as parentDeptName, chargerName and companyName sit next to the matching
 * IDs, and nothing here keeps them in step. Fields are set and read only through plain accessors
 * with no validation.
 */
package com.example.dingtong.work.entity;

import java.io.Serializable;
import java.util.Date;

/*
 * 部门实体
 */
public class Dept implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer id; //主键ID
    private String title; //部门名称
    private Integer pid; //父级ID
    private String parentDeptName;//上级部门
    private Integer personnelCount;//人员数量
    /**
     * The Date is stored and returned as the same object. A caller that mutates the returned Date
     * therefore changes this department's creation time too.
     */
    private Date createTime; //创建时间
    private Integer chargerId; //部门负责人ID
    private String chargerName; //部门负责人
    private Integer companyId; //所属公司ID
    private String companyName;//所属公司
    private String remark; //描述
    /**
     * This is a primitive boolean, so an unset value reads as false and can never be null. Its
     * getter uses the is-prefix bean form, isCreateGroup, rather than get.
     */
    private boolean createGroup;//是否创建群聊
    public Integer getChargerId() {
        return chargerId;
    }
    public String getChargerName() {
        return chargerName;
    }
    public Integer getCompanyId() {
        return companyId;
    }
    public String getCompanyName() {
        return companyName;
    }
    public Date getCreateTime() {
        return createTime;
    }
    public Integer getId() {
        return id;
    }
    public String getParentDeptName() {
        return parentDeptName;
    }
    public Integer getPersonnelCount() {
        return personnelCount;
    }
    public Integer getPid() {
        return pid;
    }
    public String getRemark() {
        return remark;
    }
    public String getTitle() {
        return title;
    }
    public boolean isCreateGroup() {
        return createGroup;
    }
    public void setChargerId(Integer chargerId) {
        this.chargerId = chargerId;
    }
    public void setChargerName(String chargerName) {
        this.chargerName = chargerName;
    }
    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
    public void setCreateGroup(boolean createGroup) {
        this.createGroup = createGroup;
    }
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    public void setParentDeptName(String parentDeptName) {
        this.parentDeptName = parentDeptName;
    }
    public void setPersonnelCount(Integer personnelCount) {
        this.personnelCount = personnelCount;
    }
    public void setPid(Integer pid) {
        this.pid = pid;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    /**
     * Lists only id, title, pid, createTime, chargerId, companyId and remark. The name fields,
     * personnelCount and createGroup are omitted.
     */
    @Override
    public String toString() {
        return "Dept{" +
                "id=" + id +
                ", title=" + title +
                ", pid=" + pid +
                ", createTime=" + createTime +
                ", chargerId=" + chargerId +
                ", companyId=" + companyId +
                ", remark=" + remark +
                '}';
    }
}
