/*
 * Pairs an image path with an integer feedbackId and its own id. Feedback keeps these entries in
 * its image list, and the class is Serializable with a fixed serialVersionUID.
 */
package com.example.dingtong.entity;

import java.io.Serializable;

/**
 * <p>
 * 反馈图片
 * </p>
 *
 */
public class FeedbackImg  implements Serializable {

    private static final long serialVersionUID=1L;

    private Integer id;

    private Integer feedbackId;

    private String imgPath;

    public Integer getFeedbackId() {
        return feedbackId;
    }

    public Integer getId() {
        return id;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setFeedbackId(Integer feedbackId) {
        this.feedbackId = feedbackId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    /**
     * Prints all three fields; imgPath is printed without quotes, so an empty path shows as
     * nothing after "imgPath=".
     */
    @Override
    public String toString() {
        return "FeedbackImg{" +
                "id=" + id +
                ", feedbackId=" + feedbackId +
                ", imgPath=" + imgPath +
                '}';
    }
}
