/*
 * Serializable bean describing the logged-in user's account: identity, profile, token, company
 * link, permission list and several status codes. Most members are plain accessors, but two carry
 * logic. getRealConfine returns 0 whenever realNameAuthe equals 1 and otherwise returns the stored
 * realConfine. isVip compares the expirationTime string with today's date. isVip calls
 * android.os.Build plus the DateUtil and StringUtils helpers, so this bean depends on the Android
 * runtime and those utilities.
 */
package com.example.dingtong.home.entity;

import android.os.Build;

import util.StringUtils;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.List;

import date.DateUtil;

public class LoginUser implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 用户账号ID
     */
    private Integer id;
    /**
     * 用户帐号
     */
    private String username;
    /**
     * 用户昵称
     */
    private String nickname;
    /**
     * 电子邮箱
     */
    private String email;

    private String  avater;//头像

    private String sex;//性别

    private String sign;//签名

    private String area;//地区

    private String qrCode;//二维码

    /**
     * loginNumber and realConfine start at 0, while all other boxed fields start as null.
     */
    private Integer loginNumber=0;//登录次数

    private Integer fansNumber;//粉丝数

    private String birthday; //出生日期

    private String dtNum;//用户唯一识别码

    private String ipAddress;//ip地址

    /**
     * Stored as a string. isVip hands it to DateUtil.parseDate, so it must be in a form that
     * parser accepts.
     */
    private String expirationTime; //vip到期时间

    private String token;

    private String province;

    private String city;

    private Integer vipId;

    private Integer  tokenState;

    private String cid;

    private Integer companyId;

    private Integer companyManagerId;

    private String  companyName;

    /**
     * The setter stores the list reference as given and the getter returns that same reference, so
     * changes a caller makes to the list show through this object.
     */
    private List<String> permissionList;

    /**
     * Not returned as-is: getRealConfine replaces it with 0 while realNameAuthe is 1.
     */
    private Integer realConfine = 0;

    private String introduce;//个性介绍

    /**
     * realNameAuthe, authe, msgNotice and noticeDetail are boxed and stay null until set.
     * getRealConfine treats null like any value other than 1.
     */
    private Integer realNameAuthe;//实名认证  0.未认证  1.成功

    private Integer authe;//个人认证  0 未认证  1 用户的账号

    private Integer msgNotice;//朋友消息通知 0 未通知 1 正常通知

    private Integer noticeDetail;//消息通知的内容详情 0 不显示详情 1 显示详情

    public String getArea() {
        return area;
    }

    public Integer getAuthe() {
        return authe;
    }

    public String getAvater() {
        return avater;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCid() {
        return cid;
    }

    public String getCity() {
        return city;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public Integer getCompanyManagerId() {
        return companyManagerId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDtNum() {
        return dtNum;
    }

    public String getEmail() {
        return email;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public Integer getFansNumber() {
        return fansNumber;
    }

    public Integer getId() {
        return id;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public Integer getLoginNumber() {
        return loginNumber;
    }

    public Integer getMsgNotice() {
        return msgNotice;
    }

    public String getNickname() {
        return nickname;
    }

    public Integer getNoticeDetail() {
        return noticeDetail;
    }

    public List<String> getPermissionList() {
        return permissionList;
    }

    public String getProvince() {
        return province;
    }

    public String getQrCode() {
        return qrCode;
    }

    //权益的可视范围，实名认证成功时为0
    public Integer getRealConfine() {
        // The null check must come first, because comparing a null Integer with 1 would unbox it
        // and throw NullPointerException.
        if(realNameAuthe != null){
            // This unboxes to int, so it is a value comparison. For example, realNameAuthe 1 with
            // realConfine 3 returns 0, while realNameAuthe 0 or null with realConfine 3 returns 3.
            if(realNameAuthe == 1)
                return 0;
        }
        // The int is boxed again on return. If setRealConfine was given null, unboxing here throws
        // NullPointerException.
        return realConfine.intValue();
    }

    public Integer getRealNameAuthe() {
        return realNameAuthe;
    }

    public String getSex() {
        return sex;
    }

    public String getSign() {
        return sign;
    }

    public String getToken() {
        return token;
    }

    public Integer getTokenState() {
        return tokenState;
    }

    public String getUsername() {
        return username;
    }

    public Integer getVipId() {
        return vipId;
    }

    /**
     * Returns false when expirationTime is empty and false on devices below Android 8.0. Otherwise
     * it returns true only if the parsed date comes after today. For example, an expiry of today's
     * own date gives false, because isAfter excludes equality.
     */
    public boolean isVip(){
        if(StringUtils.isEmpty(expirationTime))
            return false;
        //8.0
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        // VERSION_CODES.O is API level 26, the level from which java.time.LocalDate is available
        // on Android. Older devices never reach the parse and always get false.
        if(sdkVersion >= Build.VERSION_CODES.O){
            return  DateUtil.parseDate(getExpirationTime()).isAfter(LocalDate.now());
        }
        return false;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAuthe(Integer authe) {
        this.authe = authe;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public void setCompanyManagerId(Integer companyManagerId) {
        this.companyManagerId = companyManagerId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDtNum(String dtNum) {
        this.dtNum = dtNum;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setFansNumber(Integer fansNumber) {
        this.fansNumber = fansNumber;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setLoginNumber(Integer loginNumber) {
        this.loginNumber = loginNumber;
    }

    public void setMsgNotice(Integer msgNotice) {
        this.msgNotice = msgNotice;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNoticeDetail(Integer noticeDetail) {
        this.noticeDetail = noticeDetail;
    }

    public void setPermissionList(List<String> permissionList) {
        this.permissionList = permissionList;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setRealConfine(Integer realConfine) {
        this.realConfine = realConfine;
    }

    public void setRealNameAuthe(Integer realNameAuthe) {
        this.realNameAuthe = realNameAuthe;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenState(Integer tokenState) {
        this.tokenState = tokenState;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVipId(Integer vipId) {
        this.vipId = vipId;
    }

    /**
     * The label is "User{". The token is printed, while expirationTime, permissionList,
     * realConfine, realNameAuthe and the notice settings are left out.
     */
    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", username=" + username +
                ", nickname=" + nickname  +
                ", email=" + email  +
                ", avater=" + avater  +
                ", sex=" + sex  +
                ", sign=" + sign  +
                ", area=" + area  +
                ", qrCode=" + qrCode  +
                ", loginNumber=" + loginNumber  +
                ", fansNumber=" + fansNumber  +
                ", birthday=" + birthday  +
                ", dtNum=" + dtNum  +
                ", ipAddress=" + ipAddress  +
                ", token=" + token  +
                ", companyId=" + companyId  +
                ", companyManagerId=" + companyManagerId  +
                '}';
    }

}
