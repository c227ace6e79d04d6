/*
 * Holds one attendance summary for the period between staTime and endTime. Per its type comment,
 * the summary covers either a single person (0) or a whole punch group (1). Counts for days
 * worked, late arrivals, early leaves, missing punches, field work, leave, outings and trips are
 * boxed Integers stored as given. No method computes them or checks one against another, so
 * nothing here bounds workNum by shouldWorkNum. The class extends BaseEntity and has no
 * constructor, so every field starts null.
 */
package com.example.dingtong.work.entity;

public class WorkPunchReport extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * 主键id.
     */
    private Long id;

    /**
     * 标题.
     */
    private String title;

    /**
     * 出勤天数.
     */
    private Integer workNum;

    /**
     * 迟到次数.
     */
    private Integer beLateNum;

    /**
     * 早退次数.
     */
    private Integer leaveEarlyNum;

    /**
     * 缺卡次数.
     */
    private Integer lackNum;

    /**
     * 外勤次数.
     */
    private Integer outWorkNum;

    /**
     * 平均工作时长(小时).
     */
    private Double avgWorkTime;

    /**
     * 疏忽打卡次数.
     */
    private Integer neglectWorkNum;

    /**
     * 应出勤天数.
     */
    private Integer shouldWorkNum;

    /**
     * 全勤天数.
     */
    private Integer fullWork;

    /**
     * 用户id.
     */
    private Long userId;

    /**
     * 关联的打卡组ID.
     */
    private Long punchGroupId;

    /**
     * Company id; null until set.
     */
    private Long companyId;

    /**
     * 0人员 1考勤组
     */
    private Integer type;

    /**
     * 打卡组名称.
     */
    private String punchGroupName;

    /**
     * 开始时间.
     */
    private String staTime;

    /**
     * 结束时间.
     */
    private String endTime;

    /**
     * 用户姓名.
     */
    private String userName;

    /**
     * 请假次数.
     */
    private Integer leaveNum;

    /**
     * 外出次数.
     */
    private Integer outgoingNum;

    /**
     * 出差次数.
     */
    private Integer evectionNum;

    /**
     * 发布时间.
     */
    private String postTime;

    /**
     * Returns the stored hours as given; unlike WorkPunchGroup.getAvgWorkTime it has no 0.0
     * fallback, so it returns null when nothing was set.
     */
    public Double getAvgWorkTime() {
        return avgWorkTime;
    }

    public Integer getBeLateNum() {
        return beLateNum;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public String getEndTime() {
        return endTime;
    }

    public Integer getEvectionNum() {
        return evectionNum;
    }

    public Integer getFullWork() {
        return fullWork;
    }

    public Long getId() {
        return id;
    }

    public Integer getLackNum() {
        return lackNum;
    }

    public Integer getLeaveEarlyNum() {
        return leaveEarlyNum;
    }

    public Integer getLeaveNum() {
        return leaveNum;
    }

    public Integer getNeglectWorkNum() {
        return neglectWorkNum;
    }

    public Integer getOutWorkNum() {
        return outWorkNum;
    }

    public Integer getOutgoingNum() {
        return outgoingNum;
    }

    public String getPostTime() {
        return postTime;
    }

    public Long getPunchGroupId() {
        return punchGroupId;
    }

    public String getPunchGroupName() {
        return punchGroupName;
    }

    public Integer getShouldWorkNum() {
        return shouldWorkNum;
    }

    public String getStaTime() {
        return staTime;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the raw code; nothing here requires that only userId and userName are filled for 0,
     * or only punchGroupId and punchGroupName for 1.
     */
    public Integer getType() {
        return type;
    }

    public Long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Boxed, so a report never filled returns null rather than 0; code that adds counts from
     * several reports must check for null before unboxing.
     */
    public Integer getWorkNum() {
        return workNum;
    }

    /**
     * Stores hours exactly as passed, for example 8.25 for eight and a quarter hours; no rounding
     * or range check is applied.
     */
    public void setAvgWorkTime(Double avgWorkTime) {
        this.avgWorkTime = avgWorkTime;
    }

    public void setBeLateNum(Integer beLateNum) {
        this.beLateNum = beLateNum;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEvectionNum(Integer evectionNum) {
        this.evectionNum = evectionNum;
    }

    public void setFullWork(Integer fullWork) {
        this.fullWork = fullWork;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLackNum(Integer lackNum) {
        this.lackNum = lackNum;
    }

    public void setLeaveEarlyNum(Integer leaveEarlyNum) {
        this.leaveEarlyNum = leaveEarlyNum;
    }

    public void setLeaveNum(Integer leaveNum) {
        this.leaveNum = leaveNum;
    }

    public void setNeglectWorkNum(Integer neglectWorkNum) {
        this.neglectWorkNum = neglectWorkNum;
    }

    public void setOutWorkNum(Integer outWorkNum) {
        this.outWorkNum = outWorkNum;
    }

    public void setOutgoingNum(Integer outgoingNum) {
        this.outgoingNum = outgoingNum;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public void setPunchGroupId(Long punchGroupId) {
        this.punchGroupId = punchGroupId;
    }

    public void setPunchGroupName(String punchGroupName) {
        this.punchGroupName = punchGroupName;
    }

    public void setShouldWorkNum(Integer shouldWorkNum) {
        this.shouldWorkNum = shouldWorkNum;
    }

    public void setStaTime(String staTime) {
        this.staTime = staTime;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public void setWorkNum(Integer workNum) {
        this.workNum = workNum;
    }

    @Override
    public String toString() {
        // Leaves out leaveNum, outgoingNum, evectionNum and postTime; unset counts print as null
        // because string concatenation does not unbox them.
        return "WorkPunchReport{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", workNum=" + workNum +
                ", beLateNum=" + beLateNum +
                ", leaveEarlyNum=" + leaveEarlyNum +
                ", lackNum=" + lackNum +
                ", outWorkNum=" + outWorkNum +
                ", avgWorkTime=" + avgWorkTime +
                ", neglectWorkNum=" + neglectWorkNum +
                ", shouldWorkNum=" + shouldWorkNum +
                ", fullWork=" + fullWork +
                ", userId=" + userId +
                ", punchGroupId=" + punchGroupId +
                ", companyId=" + companyId +
                ", type=" + type +
                ", punchGroupName='" + punchGroupName + '\'' +
                ", staTime=" + staTime +
                ", endTime=" + endTime +
                ", userName='" + userName + '\'' +
                '}';
    }
}
