/*
 * A comment keyword held as a serializable bean with plain getters and setters and no logic: a
 * Long id, an owning user id, the keyword text, a type and a status.
 */
package com.example.dingtong.crawler;

import java.io.Serializable;

/**
 * 评论关键词
 */
public class DtCommentKeywords implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id; //主键
    /**
     * Per the field note, user id 0 marks a system keyword rather than one owned by a user.
     */
    private Integer userId; //所属用户，0为系统关键词
    private String content; //关键词
    private Integer type; //类型
    /**
     * 1 means enabled. No other value is interpreted here.
     */
    private Integer status; //状态 1启用

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
