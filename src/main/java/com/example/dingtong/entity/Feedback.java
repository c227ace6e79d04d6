/*
 * Carries one piece of user feedback: the submitting user id, a reason id together with its reason
 * text, a free-text description, a creation time and a list of attached FeedbackImg entries. It is
 * Serializable with a fixed serialVersionUID, so its set of fields affects stored or transmitted
 * copies. Every accessor reads or writes a field directly.
 */
package com.example.dingtong.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Feedback implements Serializable {

    private static final long serialVersionUID=1L;

    private Integer id;

    private Integer userId;

    private Integer feedbackReasonId;

    private String description;

    private Date createTime;

    private String feedbackReason;
    /**
     * 图片
     */
    private List<FeedbackImg> feedbackImgList;

    public Date getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the list reference held in the field, which is null until setFeedbackImgList is
     * called.
     */
    public List<FeedbackImg> getFeedbackImgList() {
        return feedbackImgList;
    }

    public String getFeedbackReason() {
        return feedbackReason;
    }

    public Integer getFeedbackReasonId() {
        return feedbackReasonId;
    }

    public Integer getId() {
        return id;
    }

    public Integer getUserId() {
        return userId;
    }

    /**
     * Stores the given Date reference as is; later changes to that Date object are seen through
     * getCreateTime.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFeedbackImgList(List<FeedbackImg> feedbackImgList) {
        this.feedbackImgList = feedbackImgList;
    }

    public void setFeedbackReason(String feedbackReason) {
        this.feedbackReason = feedbackReason;
    }

    public void setFeedbackReasonId(Integer feedbackReasonId) {
        this.feedbackReasonId = feedbackReasonId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * Omits feedbackReason and feedbackImgList, so the reason text and the images do not appear in
     * logged output.
     */
    @Override
    public String toString() {
        return "Feedback{" +
                "id=" + id +
                ", userId=" + userId +
                ", feedbackReasonId=" + feedbackReasonId +
                ", description=" + description +
                ", createTime=" + createTime +
                '}';
    }
}
