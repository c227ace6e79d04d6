/*
 * Holds one user label, with its id, the owning user id, the label text and the friends attached
 * to it, as a serializable bean with plain accessors.
 */
package com.example.dingtong.mail.entity;

import java.io.Serializable;
import java.util.List;

public class Tag implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    private Integer userId;

    private String content;
    /**
     * Not printed by toString and null until setFriendList is called; the setter keeps the very
     * list reference it is given.
     */
    private List<Friend> friendList;
    public String getContent() {
        return content;
    }
    public List<Friend> getFriendList() {
        return friendList;
    }
    public Integer getId() {
        return id;
    }
    public Integer getUserId() {
        return userId;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setFriendList(List<Friend> friendList) {
        this.friendList = friendList;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    public void setUserId(Integer userId) {
        this.userId = userId;
    }
    @Override
    public String toString() {
        return "Tag{" +
                "id=" + id +
                ", userId=" + userId +
                ", content=" + content +
                '}';
    }

}
