/*
 * A serializable id and title pair for one customer setting option, with plain accessors.
 */
package com.example.dingtong.work.erp_entity;

import java.io.Serializable;

/**
 * 客户设置项（行业、级别、来源、状态）
 */
public class CusSet implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A boxed Long, null until it is set.
     */
    private Long id; //主键
    private String title; //名称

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
}
