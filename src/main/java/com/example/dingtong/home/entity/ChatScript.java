/*
 * Serializable bean for one stored chat entry: an id, the owning userId, the chat content in data,
 * and createtime as a plain String. It has no behaviour beyond accessors and toString.
 */
package com.example.dingtong.home.entity;

import java.io.Serializable;

public class ChatScript implements Serializable {
    private static final long serialVersionUID =  1L;

    private Integer id;

    private Integer userId;

    private String data;//聊天内容

    /**
     * A String rather than a date type, so ordering or parsing by time is left to the caller.
     */
    private String createtime;

    public String getCreatetime() {
        return createtime;
    }

    public String getData() {
        return data;
    }

    public Integer getId() {
        return id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * The full data text is included, so logging an instance prints the whole chat content.
     */
    @Override
    public String toString() {
        return "ChatScript{" +
                "id=" + id +
                ", userId=" + userId +
                ", data=" + data +
                ", createtime=" + createtime +
                '}';
    }
}
