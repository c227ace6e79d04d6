/*
 * A report filed by a user, held as a serializable bean with no logic. It has separate ids for a
 * reported user, group chat and work, plus a report type, the reason's id and name, a description
 * and images. Nothing here checks which target id is set or how many are set.
 */
package com.example.dingtong.home.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 举报记录
 */
public class Report implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer userId; //举报人
    /**
     * The three target ids are independent boxed Integers, so each one that is not set is null.
     */
    private Integer toId; //被举报用户
    private Integer groupId; //被举报群聊
    private Integer videoId; //被举报作品
    private Integer type; //举报类型
    /**
     * The reason's id and its text are stored side by side, and nothing here keeps them consistent
     * with each other.
     */
    private Integer reasonId; //举报原因ID
    private String reasonName; //举报原因
    private String description; //描述
    /**
     * Null until set, and kept as the same list reference that was passed in.
     */
    private List<ReportImg> reportImgList; //举报图片

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getToId() {
        return toId;
    }

    public void setToId(Integer toId) {
        this.toId = toId;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public Integer getVideoId() {
        return videoId;
    }

    public void setVideoId(Integer videoId) {
        this.videoId = videoId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getReasonId() {
        return reasonId;
    }

    public void setReasonId(Integer reasonId) {
        this.reasonId = reasonId;
    }

    public String getReasonName() {
        return reasonName;
    }

    public void setReasonName(String reasonName) {
        this.reasonName = reasonName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<ReportImg> getReportImgList() {
        return reportImgList;
    }

    public void setReportImgList(List<ReportImg> reportImgList) {
        this.reportImgList = reportImgList;
    }
}
