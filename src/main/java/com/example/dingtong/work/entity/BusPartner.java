/*
 * A serializable pair of a partner's type code and its full name, with plain accessors.
 */
package com.example.dingtong.work.entity;

import java.io.Serializable;

/**
 * 往来单位（客户或供应商）
 */
public class BusPartner implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Boxed, so an unset type is null, which is neither 0 nor 1.
     */
    private Integer type; //类型 0客户 1供应商
    private String fullname; //名称

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }
}
