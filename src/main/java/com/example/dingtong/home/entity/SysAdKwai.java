/*
 * An ad slot setting held as a serializable bean: an Integer ad type and a title, with plain
 * accessors and no logic.
 */
package com.example.dingtong.home.entity;

import java.io.Serializable;

/**
 * 快手广告位设置
 */
public class SysAdKwai implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer type; //广告类型
    private String title; //标题

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
