/*
 * Carries one comment's data as a bean that extends BaseEntity and adds its own private fields
 * with plain getters and setters and no logic. All fields are reference types, so unset ones read
 * back as null. Each setter replaces only its own field, so related values such as the comment id,
 * the parent id and the reply target id are consistent only if whoever fills the object keeps them
 * so.
 */
package com.example.dingtong.crawler;

import com.example.dingtong.work.entity.BaseEntity;

public class DouyinAwemeComment extends BaseEntity {
    private static final long serialVersionUID = 1L;
    private Long recordId;
    private String awemeId;
    /**
     * String here, whereas PlatformComment.commentId is a Long, so copying one into the other
     * needs parsing and fails on text that is not a whole number.
     */
    private String commentId;
    private String userId;
    private Long lastModifyTs;
    private String nickname;
    private String avatar;
    private String ipLocation;
    private Long addTs;
    /**
     * Counts are text, as in DouyinAweme, so a null or non-numeric value passes through unchanged.
     */
    private String subCommentCount;
    /**
     * A single String holds all pictures; this class defines no format for holding several
     * entries.
     */
    private String pictures;
    private String shortUserId;
    private String content;
    private String secUid;
    private String likeCount;
    private String userSignature;
    private Long id;
    /**
     * parentCommentId and replyToReplyId are plain Strings with no check that they match any other
     * comment's id, and null is accepted.
     */
    private String parentCommentId;
    private String userUniqueId;
    private String replyToReplyId;

    public Long getAddTs() {
        return this.addTs;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getAwemeId() {
        return this.awemeId;
    }

    public String getCommentId() {
        return this.commentId;
    }

    public String getContent() {
        return this.content;
    }

    public Long getId() {
        return this.id;
    }

    public String getIpLocation() {
        return this.ipLocation;
    }

    public Long getLastModifyTs() {
        return this.lastModifyTs;
    }

    public String getLikeCount() {
        return this.likeCount;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getParentCommentId() {
        return this.parentCommentId;
    }

    public String getPictures() {
        return this.pictures;
    }

    public Long getRecordId() {
        return this.recordId;
    }

    public String getReplyToReplyId() {
        return this.replyToReplyId;
    }

    public String getSecUid() {
        return this.secUid;
    }

    public String getShortUserId() {
        return this.shortUserId;
    }

    public String getSubCommentCount() {
        return this.subCommentCount;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserSignature() {
        return this.userSignature;
    }

    public String getUserUniqueId() {
        return this.userUniqueId;
    }

    /**
     * Assigns the argument directly, as every setter here does, so passing null clears the field.
     */
    public void setAddTs(Long addTs) {
        this.addTs = addTs;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAwemeId(String awemeId) {
        this.awemeId = awemeId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIpLocation(String ipLocation) {
        this.ipLocation = ipLocation;
    }

    public void setLastModifyTs(Long lastModifyTs) {
        this.lastModifyTs = lastModifyTs;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setParentCommentId(String parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public void setReplyToReplyId(String replyToReplyId) {
        this.replyToReplyId = replyToReplyId;
    }

    public void setSecUid(String secUid) {
        this.secUid = secUid;
    }

    public void setShortUserId(String shortUserId) {
        this.shortUserId = shortUserId;
    }

    public void setSubCommentCount(String subCommentCount) {
        this.subCommentCount = subCommentCount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserSignature(String userSignature) {
        this.userSignature = userSignature;
    }

    public void setUserUniqueId(String userUniqueId) {
        this.userUniqueId = userUniqueId;
    }
}
