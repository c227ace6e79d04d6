/*
 * A membership benefit held as a serializable bean: a title and its detail text, with plain
 * getters and setters.
 */
package com.example.dingtong.home.entity;

import java.io.Serializable;

/**
 * 会员权益
 */
public class SysEquityVip implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title; //标题
    private String detail; //详情

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
