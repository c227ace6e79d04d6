/*
 * Carries one friend request between a sending and an accepting user. It holds both ids, a
 * creation time kept as a Long, visibility flags, remarks, a tip text, a status, the way the
 * friend was added, and each side's nickname and avatar. It is a mutable bean with no logic beyond
 * getters, setters and a toString over a subset of fields; every instance field except addType
 * starts as null.
 */
package com.example.dingtong.mail.entity;

import java.io.Serializable;

/**
 * 申请信息
 */
public class FriendsRequest implements Serializable {
    /**
     * Fixed serialization version; changing it breaks reading FriendsRequest objects written
     * before.
     */
    private static final long serialVersionUID = 1L;
    private Integer id;
    private Integer sendUserId;         //发出好友申请的用户id
    private Integer acceptUserId;       //将要添加的好友的id
    /**
     * A boxed Long, unlike the string timestamps in Friend and Group; it stays null until
     * setCreatetime is called.
     */
    private Long createtime;            //该记录创建时间
    private Integer lookme;             //是否允许该好友查看我的圈子动态
    private Integer lookhim;
    private String remark;              //备注
    private String tips;                //消息提示
    private Integer status;             //是否同意
    /**
     * Starts at -1 rather than null, so a request whose add type was never set reports -1 from
     * getAddType. setAddType(null) can still make it null.
     */
    private Integer addType = -1;            //添加好友的方式
    private String sendNickname;     //发送者的昵称
    private String sendAvater;       //发送者的头像
    private String acceptAvater;      //接收者的头像
    private String acceptNickname;   //接收者的昵称
    private String sendUsername;     //发送者的用户账号
    private String friendRemark;      //待添加好友的备注
    private Integer isShowPhone;      //是否显示手机号
    public FriendsRequest() {
    }

    public String getAcceptAvater() {
        return acceptAvater;
    }

    public String getAcceptNickname() {
        return acceptNickname;
    }

    public Integer getAcceptUserId() {
        return acceptUserId;
    }

    public Integer getAddType() {
        return addType;
    }

    public Long getCreatetime() {
        return createtime;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public Integer getId() {
        return id;
    }

    public Integer getIsShowPhone() {
        return isShowPhone;
    }

    public Integer getLookhim() {
        return lookhim;
    }

    public Integer getLookme() {
        return lookme;
    }

    public String getRemark() {
        return remark;
    }

    public String getSendAvater() {
        return sendAvater;
    }

    public String getSendNickname() {
        return sendNickname;
    }

    public Integer getSendUserId() {
        return sendUserId;
    }

    public String getSendUsername() {
        return sendUsername;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTips() {
        return tips;
    }

    public void setAcceptAvater(String acceptAvater) {
        this.acceptAvater = acceptAvater;
    }

    public void setAcceptNickname(String acceptNickname) {
        this.acceptNickname = acceptNickname;
    }

    public void setAcceptUserId(Integer acceptUserId) {
        this.acceptUserId = acceptUserId;
    }

    /**
     * Takes any Integer, including null, and does not check it against a fixed set of add types.
     */
    public void setAddType(Integer addType) {
        this.addType = addType;
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }

    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsShowPhone(Integer isShowPhone) {
        this.isShowPhone = isShowPhone;
    }

    public void setLookhim(Integer lookhim) {
        this.lookhim = lookhim;
    }

    public void setLookme(Integer lookme) {
        this.lookme = lookme;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSendAvater(String sendAvater) {
        this.sendAvater = sendAvater;
    }

    public void setSendNickname(String sendNickname) {
        this.sendNickname = sendNickname;
    }

    public void setSendUserId(Integer sendUserId) {
        this.sendUserId = sendUserId;
    }

    public void setSendUsername(String sendUsername) {
        this.sendUsername = sendUsername;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public String toString() {
        // Covers id, both user ids, createtime, the two visibility flags, remark, tips and status.
        // addType, friendRemark, isShowPhone and the nickname, avatar and username fields are left
        // out.
        return "FriendsRequest{" +
                "id=" + id +
                ", sendUserId=" + sendUserId +
                ", acceptUserId=" + acceptUserId +
                ", createtime=" + createtime +
                ", lookme=" + lookme +
                ", lookhim=" + lookhim +
                ", remark=" + remark +
                ", tips=" + tips +
                ", status=" + status +
                '}';
    }
}
