/*
 * Holds one company bank account: account name, opening bank, account number and a default flag,
 * with plain getters and setters. The account number is a String, so leading zeros survive.
 */
package com.example.dingtong.home.entity;

import java.io.Serializable;

/**
 * 企业银行账户
 */
public class WorkCompanyAccount implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer id; //主键
    private String accountName; //账户名
    private String openingBank; //开户行
    private String accountNumber; //账号
    /**
     * Starts at 0, so a newly built account is not the default until it is set to 1. Because the
     * field is an Integer, setMainSelect(null) can still make it null, and callers reading it as
     * an int must expect that.
     */
    private Integer mainSelect = 0; //是否默认 1是

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getOpeningBank() {
        return openingBank;
    }

    public void setOpeningBank(String openingBank) {
        this.openingBank = openingBank;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public Integer getMainSelect() {
        return mainSelect;
    }

    public void setMainSelect(Integer mainSelect) {
        this.mainSelect = mainSelect;
    }
}
