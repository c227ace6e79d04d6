/*
 * A greeting script held as a serializable bean with no logic. It keeps the script text and type
 * along with the creator's name and avatar and a creation time.
 */
package com.example.dingtong.crawler;

import java.io.Serializable;

/**
 * 打招呼话术
 */
public class DtGreetingMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id; //主键
    private Integer type; //类型
    private String content; //内容
    private String username; //创建人
    private String userAvatar; //创建人头像
    /**
     * The creation time is a String, not a Date, so any parsing or formatting is left to callers.
     */
    private String createTime; //创建时间

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
