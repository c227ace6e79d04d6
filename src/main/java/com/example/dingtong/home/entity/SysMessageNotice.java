/*
 * Describes one system notice from a single sender to a set of recipients. It carries the sender's
 * id, name and avatar, the recipient ids and their type, a cover image, a title, the content and a
 * jump address. It only stores values and has no validation and no toString.
 */
package com.example.dingtong.home.entity;

import java.util.Set;

/**
 * 系统消息体
 */

public class SysMessageNotice {
    private static final long serialVersionUID = 1L;
    /**
     * The id is a Long, while fromId is an Integer, so the two id types do not match.
     */
    private Long id;                    //主键id
    private Integer fromId;             //通知发送者id
    private String fromName;
    private String fromAvatar;
    /**
     * Held in a Set, so a recipient id given twice is kept once. The ids are Long, unlike the
     * Integer fromId.
     */
    private Set<Long> userIds;          //通知接收人id
    private Integer userType;                //通知人类型
    private String poster;              //通知封面
    private String title;               //通知标题
    private String content;             //通知内容
    /**
     * Stored as given, with no check on its format.
     */
    private String jumpUrl;             //跳转地址

    public String getContent() {
        return content;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public Integer getFromId() {
        return fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public Long getId() {
        return id;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getPoster() {
        return poster;
    }

    public String getTitle() {
        return title;
    }

    public Set<Long> getUserIds() {
        return userIds;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFromAvatar(String fromAvatar) {
        this.fromAvatar = fromAvatar;
    }

    public void setFromId(Integer fromId) {
        this.fromId = fromId;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserIds(Set<Long> userIds) {
        this.userIds = userIds;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }
}
