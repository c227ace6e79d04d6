/*
 * A feedback reason as a serializable bean: an Integer id and the reason's title text, with plain
 * accessors.
 */
package com.example.dingtong.entity;

import java.io.Serializable;

/**
 * 反馈原因
 */
public class FeedbackReason implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer id; //主键
    private String title; //原因

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
