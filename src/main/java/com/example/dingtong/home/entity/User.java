/*
 * A user's profile held as a serializable bean with plain accessors and no logic. Next to the
 * profile fields, it carries values that depend on the viewer: the friend remark, the follow
 * state, the friend flag and the friend tags. Most flags are boxed Integers that can be null.
 * focusState and friend are primitives that default to 0 and false.
 */
package com.example.dingtong.home.entity;

import com.example.dingtong.mail.entity.Tag;

import java.io.Serializable;
import java.util.List;

/**
 * 用户资料（本地缓存于sys_user）
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer id; //主键
    /**
     * Per the field note, the account name is the phone number, and it is kept apart from dtNum.
     */
    private String username; //账号（手机号）
    private String dtNum; //叮通号
    private String nickname; //昵称
    private String avater; //头像
    private String sex; //性别
    private String birthday; //出生日期
    private String province; //省
    private String city; //市
    private String area; //地区
    private String qrCode; //二维码
    private Integer fansNumber; //粉丝数
    private String introduce; //简介
    private String ipAddress; //ip地址
    private String companyName; //所属公司
    /**
     * 0 means not certified and 1 certified. Being boxed, it can also be null, which is a separate
     * case from 0.
     */
    private Integer authe; //企业认证 0未认证 1已认证
    /**
     * 1 means the real-name check is done. Null and other values are not interpreted here.
     */
    private Integer realNameAuthe; //实名认证 1已实名
    private String inforBg; //主页背景图
    /**
     * The remark belongs to the friendship with this user, not to the user's own profile data.
     */
    private String remark; //好友备注
    /**
     * 0 not followed, 1 followed, 2 mutual, 3 the other side follows me. A primitive, so a profile
     * where it was never set reads as 0.
     */
    private int focusState; //关注状态 0未关注 1已关注 2互相关注 3对方关注我
    /**
     * A primitive boolean, so its getter is isFriend and an unset value reads false.
     */
    private boolean friend; //是否好友
    /**
     * Null until set, and passed through as the same list reference.
     */
    private List<Tag> tagList; //好友标签

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDtNum() {
        return dtNum;
    }

    public void setDtNum(String dtNum) {
        this.dtNum = dtNum;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public Integer getFansNumber() {
        return fansNumber;
    }

    public void setFansNumber(Integer fansNumber) {
        this.fansNumber = fansNumber;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public Integer getAuthe() {
        return authe;
    }

    public void setAuthe(Integer authe) {
        this.authe = authe;
    }

    public Integer getRealNameAuthe() {
        return realNameAuthe;
    }

    public void setRealNameAuthe(Integer realNameAuthe) {
        this.realNameAuthe = realNameAuthe;
    }

    public String getInforBg() {
        return inforBg;
    }

    public void setInforBg(String inforBg) {
        this.inforBg = inforBg;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getFocusState() {
        return focusState;
    }

    public void setFocusState(int focusState) {
        this.focusState = focusState;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public List<Tag> getTagList() {
        return tagList;
    }

    public void setTagList(List<Tag> tagList) {
        this.tagList = tagList;
    }
}
