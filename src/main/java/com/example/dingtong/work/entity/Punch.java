/*
 * Serves both as a single clock-in record (user, place, time, in/out type, required time, status)
 * and as a row of per-user attendance statistics (late, early-leave, absence and outing counts,
 * total and average work time). Most members are plain accessors. A few derive values:
 * getAvgWorkTime divides total work time by total days, getToday maps null to 0, and
 * getRequireTime substitutes DateUtil.defaultTime() when unset. getPunchTips builds a display
 * label from type, today and the raw requireTime and is kept out of fastjson output.
 */
package com.example.dingtong.work.entity;

import com.alibaba.fastjson.annotation.JSONField;

import util.StringUtils;

import date.DateUtil;
import math.MathUtil;

public class Punch {
    private static final long serialVersionUID = 1L;
    /**
     * 打卡记录ID
     */
    private Long id;
    /**
     * 用户ID
     */
    private Long userId;
    /**
     * 地点
     */
    private String place;
    /**
     * 打卡时间
     */
    private String punchTime;
    /**
     * 打卡类型
     * 0上班，1下班
     **/
    private Integer type;
    /**
     * 打卡方式
     */
    private Long mode;
    /**
     * 拍卡当前图片地址
     */
    private String image;
    /**
     * 异常状态id
     */
    private Long exState;
    /**
     * 用户所在公司Id
     */
    private Long companyId;
    /**
     * 备注
     */
    private String remake;
    /**
     * 应打卡时间
     */
    private String requireTime;
    /**
     * A separate field from type. getPunchTips decides between clock-in and clock-out from type
     * alone, never from this value.
     */
    private Integer punchType;

    /**
     * 状态
     */
    private Integer status;

    /**
     * 签到的时间
     */
    private String staTime;

    /**
     * 签到集合endtime
     */
    private String endTime;
    /**
     * 签到总次数
     */
    private Integer people;
    /**
     * 一共签到总人数
     */
    private Integer yesPeople;

    /**
     * 出差天数
     */
    private Integer evectionNum;
    /**
     * 休假天数
     */
    private Integer leaveNum;

    /**
     * 平均工时
     */
    private Double averageWorkTime;
    /**
     * 总工时
     */
    private Double totalWorkTime;
    /**
     * 迟到数
     */
    private Integer beLateNum;
    /**
     * 早退数
     */
    private Integer leaveEarlyNum;
    /**
     * 总天数
     */
    private Integer totalDays;
    /**
     * 缺勤数
     */
    private Integer lackNum;
    /**
     * 旷工天数
     */
    private Integer neglectWorkNum;
    /**
     * 本公司旷工总天数
     */
    private Integer totalNeglectWorkNum;

    /**
     * 外勤天数
     */
    private Integer outWorkNum;
    /**
     * 外出天数
     */
    private Integer outgoingNum;

    /**
     * 用户名字
     */
    private String userName;
    /**
     * 用户头像
     */
    private String userAvatar;
    /**
     * 打卡组id
     */
    private Long punchGroupId;
    /**
     * 打卡组name
     */
    private String punchGroupName;

    /**
     * Kept as a string with no parsing. It is also left out of toString.
     */
    private String createTime;

    /**
     * These work-related fields carry no logic here; each is stored and returned exactly as set.
     */
    private Long workPunchId;

    private Integer workStatus;

    private Long workStatusId;

    private Double workTime;

    /**
     * Read through getToday, which turns null into 0. A value of 1 makes getPunchTips insert the
     * 次日 (next day) marker; any other value leaves it out.
     */
    private Integer today;

    public Double getAverageWorkTime() {
        return averageWorkTime;
    }

    /**
     * Returns MathUtil.divide(totalWorkTime, totalDays, 1) when both values are set, and 0.0
     * otherwise. For example, a total of 42.5 over 5 days gives 8.5. It never reads the
     * averageWorkTime field, so the two can disagree. As a public getter it can also appear in
     * JSON as avgWorkTime, since it carries no JSONField exclusion.
     */
    public Double getAvgWorkTime() {
        // This local shadows the field of the same name and only holds the 0.0 fallback; the
        // field's value is never used as the fallback.
        Double totalWorkTime = 0.0;
        // Both operands must be non-null. If either is missing, the method skips the division and
        // returns the 0.0 fallback.
        if (getTotalWorkTime() != null && getTotalDays() != null) {
            return MathUtil.divide(getTotalWorkTime(), getTotalDays(), 1);
        }
        return totalWorkTime;
    }

    public Integer getBeLateNum() {
        return beLateNum;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public Integer getEvectionNum() {
        return evectionNum;
    }

    public Long getExState() {
        return exState;
    }

    public Long getId() {
        return id;
    }

    public String getImage() {
        return image;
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

    public Long getMode() {
        return mode;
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

    public Integer getPeople() {
        return people;
    }

    public String getPlace() {
        return place;
    }

    public Long getPunchGroupId() {
        return punchGroupId;
    }

    public String getPunchGroupName() {
        return punchGroupName;
    }

    public String getPunchTime() {
        return punchTime;
    }

    /**
     * Excluded from fastjson serialization, so it serves only as a computed display label. type
     * must be non-null, because comparing the Integer with 0 unboxes it and would throw
     * NullPointerException. Type 0 yields a clock-in label and every other value yields a
     * clock-out label.
     */
    @JSONField(serialize = false)
    public String getPunchTips() {
        String punchTips;
        if (getType() == 0) {
            // Bare clock-in label. For example, with today set to 1 and no requireTime, the result
            // is "上班 次日 ".
            punchTips = "上班 " + (getToday() == 1 ? "次日 " : "");
            // Reads the field directly instead of calling getRequireTime, so the default time is
            // never used here. A null or empty requireTime leaves the bare label, while a set
            // value produces "应上班 ", the optional 次日 marker, and the time formatted by
            // DateUtil.formatTime.
            if (StringUtils.isNotEmpty(this.requireTime)) {
                punchTips = "应上班 " + (getToday() == 1 ? "次日 " : "") + DateUtil.formatTime(this.requireTime);
            }
        } else {
            // The clock-out branch follows the same rules: the bare "下班 " label, replaced by "应下班
            // …" with the formatted required time when requireTime is non-empty.
            punchTips = "下班 " + (getToday() == 1 ? "次日 " : "");
            if (StringUtils.isNotEmpty(this.requireTime)) {
                punchTips = "应下班 " + (getToday() == 1 ? "次日 " : "") + DateUtil.formatTime(this.requireTime);
            }
        }
        return punchTips;
    }

    public Integer getPunchType() {
        return punchType;
    }

    public String getRemake() {
        return remake;
    }

    /**
     * Only null is replaced with DateUtil.defaultTime(); an empty string is returned unchanged.
     * toString and getPunchTips read the raw field, so they never see this default.
     */
    public String getRequireTime() {
        return this.requireTime != null ? this.requireTime : DateUtil.defaultTime();
    }

    public String getStaTime() {
        return staTime;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Never returns null, which is what allows getPunchTips to compare the result with 1 without a
     * null check.
     */
    public Integer getToday() {
        return today == null ? 0 : today;
    }

    public Integer getTotalDays() {
        return totalDays;
    }

    public Integer getTotalNeglectWorkNum() {
        return totalNeglectWorkNum;
    }

    public Double getTotalWorkTime() {
        return totalWorkTime;
    }

    public Integer getType() {
        return type;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public Long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public Long getWorkPunchId() {
        return workPunchId;
    }

    public Integer getWorkStatus() {
        return workStatus;
    }

    public Long getWorkStatusId() {
        return workStatusId;
    }

    public Double getWorkTime() {
        return workTime;
    }

    public Integer getYesPeople() {
        return yesPeople;
    }

    public void setAverageWorkTime(Double averageWorkTime) {
        this.averageWorkTime = averageWorkTime;
    }

    public void setBeLateNum(Integer beLateNum) {
        this.beLateNum = beLateNum;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEvectionNum(Integer evectionNum) {
        this.evectionNum = evectionNum;
    }

    public void setExState(Long exState) {
        this.exState = exState;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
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

    public void setMode(Long mode) {
        this.mode = mode;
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

    public void setPeople(Integer people) {
        this.people = people;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setPunchGroupId(Long punchGroupId) {
        this.punchGroupId = punchGroupId;
    }

    public void setPunchGroupName(String punchGroupName) {
        this.punchGroupName = punchGroupName;
    }

    public void setPunchTime(String punchTime) {
        this.punchTime = punchTime;
    }

    public void setPunchType(Integer punchType) {
        this.punchType = punchType;
    }

    public void setRemake(String remake) {
        this.remake = remake;
    }

    public void setRequireTime(String requireTime) {
        this.requireTime = requireTime;
    }

    public void setStaTime(String staTime) {
        this.staTime = staTime;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setToday(Integer today) {
        this.today = today;
    }

    public void setTotalDays(Integer totalDays) {
        this.totalDays = totalDays;
    }

    public void setTotalNeglectWorkNum(Integer totalNeglectWorkNum) {
        this.totalNeglectWorkNum = totalNeglectWorkNum;
    }

    public void setTotalWorkTime(Double totalWorkTime) {
        this.totalWorkTime = totalWorkTime;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWorkPunchId(Long workPunchId) {
        this.workPunchId = workPunchId;
    }

    public void setWorkStatus(Integer workStatus) {
        this.workStatus = workStatus;
    }

    public void setWorkStatusId(Long workStatusId) {
        this.workStatusId = workStatusId;
    }

    public void setWorkTime(Double workTime) {
        this.workTime = workTime;
    }

    public void setYesPeople(Integer yesPeople) {
        this.yesPeople = yesPeople;
    }

    @Override
    public String toString() {
        // Labelled "WorkPunch" rather than the class name. It prints only the clock-in fields and
        // none of the statistics, and requireTime appears raw, not defaulted.
        return "WorkPunch{" +
                "id=" + id +
                ", userId=" + userId +
                ", place='" + place + '\'' +
                ", punchTime=" + punchTime +
                ", type=" + type +
                ", mode=" + mode +
                ", image='" + image + '\'' +
                ", exState=" + exState +
                ", companyId=" + companyId +
                ", remake='" + remake + '\'' +
                ", requireTime=" + requireTime +
                ", status=" + status +
                '}';
    }
}
