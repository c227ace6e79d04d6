/*
 * Holds one company invoice title with its tax id and a default flag, as a plain serializable
 * bean.
 */
package com.example.dingtong.home.entity;

import java.io.Serializable;

/**
 * 企业开票信息
 */
public class WorkCompanyInvoice implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer id; //主键
    private String header; //发票抬头
    private String taxId; //税号
    /**
     * Starts at 0, so a new entry is not the default until it is set to 1. It can still be set to
     * null through the setter.
     */
    private Integer mainSelect = 0; //是否默认 1是

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getTaxId() {
        return taxId;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }

    public Integer getMainSelect() {
        return mainSelect;
    }

    public void setMainSelect(Integer mainSelect) {
        this.mainSelect = mainSelect;
    }
}
