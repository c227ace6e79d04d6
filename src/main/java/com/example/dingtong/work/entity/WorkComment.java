/*
 * Carries one comment record: who wrote it, what it targets, its level and type codes, its text
 * and a reply count. A first-level comment can hold its replies in childCommentList as objects of
 * the same type. Three optional links, a WorkReport, a BusRecord and an ErpSupprecord, let one
 * comment carry the related record for different uses. Each link stays null unless it is set.
 */
package com.example.dingtong.work.entity;

import com.example.dingtong.work.erp_entity.BusRecord;
import com.example.dingtong.work.erp_entity.ErpSupprecord;
import com.example.dingtong.work.erp_entity.WorkReport;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论表 work_comment
 *
 */
public class WorkComment extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /**
     * id
     */
    private Long id;

    /**
     * 目标id
     */
    private Long pid;

    /**
     * 用户id
     */
    private Long userId;

    /**
     * 回复人id
     */
    private Long replyId;

    /**
     * 企业id
     */
    private Long companyId;

    /**
     * 类型(参考CommentLevelEnum)
     */
    private Integer level;

    /**
     * 类型 1 工作区Code 2 评论表Code
     */
    private Integer type;

    /**
     * 回复数（一二级）
     */
    private Integer replyCount = 0;

    /**
     * 评论内容
     */
    private String content;

    /**
     * 1级评论对应的子评论
     */
    private List<WorkComment> childCommentList = new ArrayList<>();

    public BusRecord getBusRecord() {
        return busRecord;
    }

    /**
     * Returns the live list, which begins as an empty ArrayList, so callers can add replies
     * without a null check unless setChildCommentList(null) was called.
     */
    public List<WorkComment> getChildCommentList() {
        return childCommentList;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public String getContent() {
        return content;
    }

    public Long getContentId() {
        return contentId;
    }

    public ErpSupprecord getErpSupprecord() {
        return erpSupprecord;
    }

    public Long getId() {
        return id;
    }

    public Integer getLevel() {
        return level;
    }

    public Long getPid() {
        return pid;
    }

    /**
     * Starts at 0 and is set apart from childCommentList; nothing here keeps it equal to the list
     * size, so a comment with 3 loaded replies can still report 0.
     */
    public Integer getReplyCount() {
        return replyCount;
    }

    public Long getReplyId() {
        return replyId;
    }

    /**
     * Set separately from replyId; nothing here derives the name from the id.
     */
    public String getReplyName() {
        return replyName;
    }

    public Integer getType() {
        return type;
    }

    public Long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public WorkReport getWorkReport() {
        return workReport;
    }

    /**
     * Primitive boolean, so it is false until set; the is-prefix follows the JavaBeans rule, so
     * bean tools read it as the property sendChat.
     */
    public boolean isSendChat() {
        return sendChat;
    }

    public void setBusRecord(BusRecord busRecord) {
        this.busRecord = busRecord;
    }

    public void setChildCommentList(List<WorkComment> childCommentList) {
        this.childCommentList = childCommentList;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentId(Long contentId) {
        this.contentId = contentId;
    }

    public void setErpSupprecord(ErpSupprecord erpSupprecord) {
        this.erpSupprecord = erpSupprecord;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    /**
     * Accepts null, which overwrites the default 0 and makes getReplyCount return null.
     */
    public void setReplyCount(Integer replyCount) {
        this.replyCount = replyCount;
    }

    public void setReplyId(Long replyId) {
        this.replyId = replyId;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public void setSendChat(boolean sendChat) {
        this.sendChat = sendChat;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWorkReport(WorkReport workReport) {
        this.workReport = workReport;
    }

    /**
     * 内容表对应的id
     */
    private Long contentId;

    /**
     * 工作报告
     */
    private WorkReport workReport;

    /**
     * 用于企业号
     */
    private BusRecord busRecord;

    /**
     * 一级评论下二级评论的用户名
     */
    private String replyName;

    private boolean sendChat;

    /**
     * 用于CRM
     */
    private String userName;

    /**
     * 用于CRM
     */
    private ErpSupprecord erpSupprecord;


}
