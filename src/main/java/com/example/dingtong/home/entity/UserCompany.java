/*
 * Holds one user's membership in one company: identity keys, department and role, the company's
 * profile, reminder switches, and certification and trial state. Each field is read and written
 * only through its own getter and setter, with no checks. The one derived value is isManager,
 * which compares userId with companyManagerId. Its JSONField annotation keeps it out of fastjson
 * output, so serialized JSON carries no "manager" key and it is always recomputed from the two
 * ids.
 */
package com.example.dingtong.home.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 当前用户在企业中的身份（本地缓存于sys_user_company）
 */
public class UserCompany implements Serializable {
    /**
     * Fixed so that Java serialization does not fall back to an id computed from the class shape,
     * which would change whenever a field is added.
     */
    private static final long serialVersionUID = 1L;
    private Integer id; //主键
    private Integer userId; //用户ID
    private Integer companyId; //公司ID
    private Integer postId; //岗位ID
    private Integer deptId; //部门ID
    private String deptName; //部门名称
    /**
     * A Long, while every other id here is an Integer: Long.equals(Integer) is false even for the
     * same number, so compare roleId only with Long values.
     */
    private Long roleId; //角色ID
    private String roleName; //角色名称
    private Integer applyId; //加入申请ID
    private String name; //姓名
    private String password; //企业密码
    private String companyName; //公司名称
    private String companyNum; //企业编码
    private String companyLogo; //企业logo
    /**
     * Read by isManager, which compares it with userId.
     */
    private Integer companyManagerId; //企业负责人
    private String userAvatar; //头像
    /**
     * These three switches are boxed Integers and may be null until loaded; unboxing a null to int
     * throws NullPointerException.
     */
    private Integer punchNotice; //上下班打卡提醒 0开启
    private Integer punchWeekNotice; //考勤周报提醒 0开启
    private Integer punchMonthNotice; //考勤月报提醒 0开启
    /**
     * Also a nullable Integer; authe and autheState are separate fields, and nothing here keeps
     * them consistent with each other.
     */
    private Integer authe; //企业认证 0未认证 1已认证
    private Integer autheState; //认证状态 2已过期
    /**
     * Kept as an unparsed string, as is onTrialTime, so any comparison with the current time is
     * left to callers.
     */
    private String expireTime; //认证到期时间
    private Integer onTrialState; //试用状态 0未试用 2试用已到期
    private String onTrialTime; //试用到期时间
    private String website; //官网
    private String legalPerson; //法人
    private String uscCode; //统一社会信用代码
    private String introduction; //企业简介
    private String systemNickname; //系统名称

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

    public Integer getPostId() {
        return postId;
    }

    public void setPostId(Integer postId) {
        this.postId = postId;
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

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public Integer getApplyId() {
        return applyId;
    }

    public void setApplyId(Integer applyId) {
        this.applyId = applyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyNum() {
        return companyNum;
    }

    public void setCompanyNum(String companyNum) {
        this.companyNum = companyNum;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public Integer getCompanyManagerId() {
        return companyManagerId;
    }

    public void setCompanyManagerId(Integer companyManagerId) {
        this.companyManagerId = companyManagerId;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public Integer getPunchNotice() {
        return punchNotice;
    }

    public void setPunchNotice(Integer punchNotice) {
        this.punchNotice = punchNotice;
    }

    public Integer getPunchWeekNotice() {
        return punchWeekNotice;
    }

    public void setPunchWeekNotice(Integer punchWeekNotice) {
        this.punchWeekNotice = punchWeekNotice;
    }

    public Integer getPunchMonthNotice() {
        return punchMonthNotice;
    }

    public void setPunchMonthNotice(Integer punchMonthNotice) {
        this.punchMonthNotice = punchMonthNotice;
    }

    public Integer getAuthe() {
        return authe;
    }

    public void setAuthe(Integer authe) {
        this.authe = authe;
    }

    public Integer getAutheState() {
        return autheState;
    }

    public void setAutheState(Integer autheState) {
        this.autheState = autheState;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public Integer getOnTrialState() {
        return onTrialState;
    }

    public void setOnTrialState(Integer onTrialState) {
        this.onTrialState = onTrialState;
    }

    public String getOnTrialTime() {
        return onTrialTime;
    }

    public void setOnTrialTime(String onTrialTime) {
        this.onTrialTime = onTrialTime;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public String getUscCode() {
        return uscCode;
    }

    public void setUscCode(String uscCode) {
        this.uscCode = uscCode;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getSystemNickname() {
        return systemNickname;
    }

    public void setSystemNickname(String systemNickname) {
        this.systemNickname = systemNickname;
    }

    /**
     * 是否为企业负责人，由userId与companyManagerId得出
     */
    @JSONField(serialize = false)
    public boolean isManager() {
        // The null check comes first, so a missing userId gives false even when companyManagerId
        // is also null. Integer.equals compares values, not references, so userId 1000 and
        // companyManagerId 1000 give true, where == could fail outside the small Integer cache.
        return userId != null && userId.equals(companyManagerId);
    }
}
