/*
 * Serializable bean holding company details tied to a userId: companyName, socialCredit,
 * chargeName, phone, businessLicense and an expirationTime Date. Values are set and read through
 * plain accessors with no checks, so any string, including null or empty, is accepted as given.
 */
package com.example.dingtong.home.entity;

import java.io.Serializable;
import java.util.Date;

public class CompanyAuthe implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private Integer userId;
    private String companyName;
    private String socialCredit;
    private String chargeName;
    private String phone;
    private String businessLicense;
    /**
     * Held as a Date, while LoginUser keeps its own expirationTime as a String. No conversion
     * between the two exists in these classes.
     */
    private Date expirationTime;

    public String getBusinessLicense() {
        return businessLicense;
    }

    public String getChargeName() {
        return chargeName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public Date getExpirationTime() {
        return expirationTime;
    }

    public Integer getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getSocialCredit() {
        return socialCredit;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setBusinessLicense(String businessLicense) {
        this.businessLicense = businessLicense;
    }

    public void setChargeName(String chargeName) {
        this.chargeName = chargeName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setExpirationTime(Date expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSocialCredit(String socialCredit) {
        this.socialCredit = socialCredit;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * Unlike the other toString methods here, string fields are wrapped in single quotes. A null
     * value prints as 'null' and an empty one as '', so the two can be told apart in logs.
     */
    @Override
    public String toString() {
        // Every field is printed, including phone and businessLicense.
        return "CompanyAuthe{" +
                "id=" + id +
                ", userId=" + userId +
                ", companyName='" + companyName + '\'' +
                ", socialCredit='" + socialCredit + '\'' +
                ", chargeName='" + chargeName + '\'' +
                ", phone='" + phone + '\'' +
                ", businessLicense='" + businessLicense + '\'' +
                ", expirationTime=" + expirationTime +
                '}';
    }
}
