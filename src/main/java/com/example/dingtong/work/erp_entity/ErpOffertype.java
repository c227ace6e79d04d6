/*
 * A serializable id, title and remark for one document type, with plain getters and setters and no
 * checks.
 */
package com.example.dingtong.work.erp_entity;

import java.io.Serializable;

/**
 * 单据类型
 */
public class ErpOffertype implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A boxed Long: compare with equals, because == compares references.
     */
    private Long id; //主键
    private String title; //名称
    private String remark; //备注

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
