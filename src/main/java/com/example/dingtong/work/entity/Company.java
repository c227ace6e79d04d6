/*
 * Describes one company account: identity and registration details, contact and location fields,
 * display settings, and its deletion state. Almost all members store and return a field unchanged.
 * getDeletedTimes and getAddress build display text from stored fields. getDeletedTimes needs
 * Android API level 26 and a parseable deletedTime to return anything but null.
 */
package com.example.dingtong.work.entity;

import java.time.format.DateTimeFormatter;

import date.DateUtil;

public class Company extends BaseEntity {

    private static final long serialVersionUID = 1L;

    public String getAlphabetcode() {
        return alphabetcode;
    }

    public String getArea() {
        return area;
    }

    public Integer getAuthe() {
        return authe;
    }

    public Integer getAutheCusState() {
        return autheCusState;
    }

    public String getCity() {
        return city;
    }

    public String getDeleteReason() {
        return deleteReason;
    }

    public String getDeletedTime() {
        return deletedTime;
    }

    /**
     * Builds display text for deletedTime plus three days. It parses the stored text with
     * DateUtil.parseDateTime, adds three days, and formats the result as the month, the character
     * 月, the day, the character 日, then the 24-hour time. For example, a deletedTime that parses
     * to 1 March 09:05 gives 3月4日 09:05. Returns null when deletedTime is null.
     */
    public String getDeletedTimes() {
        if(deletedTime==null){
            return null;
        }
        // java.time and DateTimeFormatter are only available from Android API level 26 (O), so
        // older devices skip the conversion and get null.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Month and day use M and d, so single digits are not zero-padded; HH gives a
            // zero-padded 24-hour hour, and the year is not shown.
            return  DateUtil.parseDateTime(deletedTime).plusDays(3).format(DateTimeFormatter.ofPattern("M月d日 HH:mm"));
        }
        return  null;
    }

    public String getErpName() {
        return erpName;
    }

    public String getExpireTime() {
        return expireTime;
    }

    /**
     * The id is an Integer here, while BusProReport, BusProTotal and BusProduce use Long ids.
     */
    public Integer getId() {
        return id;
    }

    public String getIndustry() {
        return industry;
    }

    public String getIntroduction() {
        return introduction;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getReamrk() {
        return reamrk;
    }

    public String getScale() {
        return scale;
    }

    public String getSystemNickname() {
        return systemNickname;
    }

    public Integer getUpdateIndustry() {
        return updateIndustry;
    }

    public String getUscCode() {
        return uscCode;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getWebsite() {
        return website;
    }

    public void setAlphabetcode(String alphabetcode) {
        this.alphabetcode = alphabetcode;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAuthe(Integer authe) {
        this.authe = authe;
    }

    public void setAutheCusState(Integer autheCusState) {
        this.autheCusState = autheCusState;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDeleteReason(String deleteReason) {
        this.deleteReason = deleteReason;
    }

    public void setDeletedTime(String deletedTime) {
        this.deletedTime = deletedTime;
    }

    public void setErpName(String erpName) {
        this.erpName = erpName;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setReamrk(String reamrk) {
        this.reamrk = reamrk;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public void setSystemNickname(String systemNickname) {
        this.systemNickname = systemNickname;
    }

    public void setUpdateIndustry(Integer updateIndustry) {
        this.updateIndustry = updateIndustry;
    }

    public void setUscCode(String uscCode) {
        this.uscCode = uscCode;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    /**
     * Joins province and city with one space, and area is not included. A null part appears as the
     * text null, so with city unset the result ends in " null".
     */
    public String getAddress() {
        return this.province + " " + this.city;
    }

    /**
     * Covers only id, name, industry, scale, province, city, area and reamrk. The contact,
     * credential and deletion fields are left out.
     */
    @Override
    public String toString() {
        return "Company{" +
                "id=" + id +
                ", name=" + name +
                ", industry=" + industry +
                ", scale=" + scale +
                ", province=" + province +
                ", city=" + city +
                ", area=" + area +
                ", reamrk=" + reamrk +
                '}';
    }

    /**
     * 主键id
     */
    private Integer id;

    /**名称 */
    private String name;

    /** 行业 */
    private String industry;

    /** 规模*/
    private String scale;

    /** 用户账号 */
    private Integer userId;

    /** 机构编号 */
    private String number;

    /** 状态：打开/关闭 */
    private Integer authe;

    private String systemNickname;//系统名称
    private Integer autheCusState;//外挂是否打开 0：关闭 1：打开
    private String password;//密码
    private String logo;//Logo
    private String phone;//手机号
    private String alphabetcode;//字母码
    private String legalPerson;//法人
    private String website;//网址
    private String uscCode;//统一社会信用代码
    private String introduction;//简介
    private String province;//省
    private String city;//市
    private String area;//区
    private Integer updateIndustry;//是否更新行业信息
    private String reamrk;//关注行业
    /**
     * Starts at 0 rather than null, so a new Company reads as the first state listed until set.
     */
    private Integer isDeleted = 0;//是否被删除-这里借用总管理端企业列表的：0：正常 1：注销中 2：已注销
    /**
     * Kept as text; getDeletedTimes parses it again on every call rather than storing a parsed
     * value.
     */
    private String deletedTime;//注销/销毁时间
    private String deleteReason;//注销/销毁原因
    private String erpName;
    /**
     * Kept as a String like deletedTime; nothing in this class parses or checks it.
     */
    private String expireTime;


}
