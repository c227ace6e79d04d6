/*
 * Holds one work report: its author, company, type code, summary and plan texts, a title, attached
 * WorkReportFile entries, target ids, a chat flag and a forwarded marker. forwarded starts at 0
 * and sendChat at false. Every other field is null until set. All accessors store or return values
 * unchanged, and no codes are checked.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.work.entity.BaseEntity;

import java.util.List;
import java.util.Set;

public class WorkReport extends BaseEntity {

    private static final long serialVersionUID = 1L;
    /**
     * 主键id
     */
    private Long id;
    /**
     * 用户id
     */
    private Long userId;
    /**
     * 5日报
     * 4周报
     * 3月报
     * 2季报
     * 1年报
     */
    private Integer reportType;
    /**
     * 工作总结
     */
    private String workSummary;
    /**
     * 未完成之工作
     */
    private String unfinishWork;
    /**
     * 需协助之工作
     */
    private String workAssist;
    /**
     * 工作计划
     */
    private String workPlan;
    /**
     * 附件
     */
    private List<WorkReportFile> workReportFiles;

    /**
     * 发送聊天
     */
    private boolean sendChat;

    /**
     * 完成之工作
     */
    private String finishWork;
    /**
     * 标题
     */
    private String title;

    /**
     * 公司id
     */
    private Long companyId;
    /**
     * 员工姓名
     */
    private String userName;

    /**
     * 发送部门
     */
    private Set<Integer> sendIds;

    /**
     * 1表示转发，0表示原始
     */
    private Integer forwarded=0;

    public Long getCompanyId() {
        return companyId;
    }

    public String getFinishWork() {
        return finishWork;
    }

    public Integer getForwarded() {
        return forwarded;
    }

    public Long getId() {
        return id;
    }

    public Integer getReportType() {
        return reportType;
    }

    /**
     * Returns the stored Set itself, so callers can change the target ids through it.
     */
    public Set<Integer> getSendIds() {
        return sendIds;
    }

    public String getTitle() {
        return title;
    }

    public String getUnfinishWork() {
        return unfinishWork;
    }

    public Long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getWorkAssist() {
        return workAssist;
    }

    public String getWorkPlan() {
        return workPlan;
    }

    public List<WorkReportFile> getWorkReportFiles() {
        return workReportFiles;
    }

    public String getWorkSummary() {
        return workSummary;
    }

    public boolean isSendChat() {
        return sendChat;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setFinishWork(String finishWork) {
        this.finishWork = finishWork;
    }

    public void setForwarded(Integer forwarded) {
        this.forwarded = forwarded;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setReportType(Integer reportType) {
        this.reportType = reportType;
    }

    public void setSendChat(boolean sendChat) {
        this.sendChat = sendChat;
    }

    public void setSendIds(Set<Integer> sendIds) {
        this.sendIds = sendIds;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnfinishWork(String unfinishWork) {
        this.unfinishWork = unfinishWork;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWorkAssist(String workAssist) {
        this.workAssist = workAssist;
    }

    public void setWorkPlan(String workPlan) {
        this.workPlan = workPlan;
    }

    public void setWorkReportFiles(List<WorkReportFile> workReportFiles) {
        this.workReportFiles = workReportFiles;
    }

    public void setWorkSummary(String workSummary) {
        this.workSummary = workSummary;
    }
}
