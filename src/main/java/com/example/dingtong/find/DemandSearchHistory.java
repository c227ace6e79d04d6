/*
 * A locally saved search history entry: an id, the owning user's id, the search text and an int
 * search type.
 */
package com.example.dingtong.find;

import java.io.Serializable;

/**
 * 搜索历史（本地保存）
 */
public class DemandSearchHistory implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer id; //主键
    private Integer userId; //用户ID
    private String content; //搜索内容
    /**
     * A primitive int, so an entry whose type was never set reads as 0 rather than null.
     */
    private int type; //搜索类型

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
