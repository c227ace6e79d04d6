/*
 * Describes one group: its name, avatar, owner id, remark, invite and status flags, company and
 * department ids, and timestamps kept as strings. It also holds per-member settings such as
 * nickname, top and showNickname, plus a member count. It is a mutable bean with getters, setters
 * and a toString; no method derives or checks a value.
 */
package com.example.dingtong.mail.entity;

import java.io.Serializable;

public class Group implements Serializable {
    /**
     * Fixed serialization version; changing it breaks reading Group objects serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;             //群名称
    private String avater;           //群头像
    private Integer userId;          //群主id
    private String remark;           //说明
    private Integer inviteConfirm;   //邀请确认
    private Integer status;          //状态
    private String createdAt;        //创建时间
    private String updatedAt;        //修改时间
    private String nickname;     //昵称
    private Integer normal;
    private Integer top;            //置顶
    private Integer showNickname;   //是否显示群昵称
    private Integer groupUserId;    //在群里的用户id
    private Integer companyId;      //所属集团ID
    private Integer deptId;         //所属部门id
    /**
     * Primitive int, so it defaults to 0 and can never be null, unlike the Integer fields; a Group
     * whose count was never set reports 0 members.
     */
    private int groupUserNum;      //群人数
    /**
     * Also a primitive int that defaults to 0. Its getter and setter take and return int, so
     * passing a null Integer to setManagerUpdateGroupName unboxes it and throws a
     * NullPointerException.
     */
    private int managerUpdateGroupName;    //管理员是否可以修改群名称


    /**
     * Leaves the Integer and String fields null and the two int fields at 0; values are set
     * afterwards through the setters.
     */
    public Group() {
    }

    public String getAvater() {
        return avater;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Integer getDeptId() {
        return deptId;
    }

    public Integer getGroupUserId() {
        return groupUserId;
    }

    public int getGroupUserNum() {
        return groupUserNum;
    }

    public Integer getId() {
        return id;
    }

    public Integer getInviteConfirm() {
        return inviteConfirm;
    }

    public int getManagerUpdateGroupName() {
        return managerUpdateGroupName;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public Integer getNormal() {
        return normal;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getShowNickname() {
        return showNickname;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getTop() {
        return top;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDeptId(Integer deptId) {
        this.deptId = deptId;
    }

    public void setGroupUserId(Integer groupUserId) {
        this.groupUserId = groupUserId;
    }

    public void setGroupUserNum(int groupUserNum) {
        this.groupUserNum = groupUserNum;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInviteConfirm(Integer inviteConfirm) {
        this.inviteConfirm = inviteConfirm;
    }

    public void setManagerUpdateGroupName(int managerUpdateGroupName) {
        this.managerUpdateGroupName = managerUpdateGroupName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNormal(Integer normal) {
        this.normal = normal;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setShowNickname(Integer showNickname) {
        this.showNickname = showNickname;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTop(Integer top) {
        this.top = top;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Quotes the string fields name, avatar, remark and nickname, but not createdAt and
        // updatedAt. companyId, deptId, groupUserNum and managerUpdateGroupName are left out, and
        // a null name prints as 'null' inside the quotes.
        return "Group{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", avater='" + avater + '\'' +
                ", userId=" + userId +
                ", remark='" + remark + '\'' +
                ", inviteConfirm=" + inviteConfirm +
                ", status=" + status +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", nickname='" + nickname + '\'' +
                ", normal=" + normal +
                ", top=" + top +
                ", showNickname=" + showNickname +
                ", groupUserId=" + groupUserId +
                '}';
    }
}
