/*
 * Carries an aggregated attendance summary: head counts, counts of each kind of exception, the
 * average work time, three lists of date strings (abnormal, normal and status-marked days) and the
 * underlying Punch records. The counts use primitives that default to 0, except leaveNum,
 * outgoingNum and evectionNum, which are boxed and default to null. Everything is filled from
 * outside through setters, and nothing is computed here.
 */
package com.example.dingtong.work.entity;

import java.util.List;

public class PunchStatistics {

    /**
     * 打卡人数
     */
    private int peopleNum;
    /**
     * 打卡数量
     */
    private int workNum;
    /**
     * 休假数量
     */
    private Integer leaveNum;
    /**
     * 外出数量
     */
    private Integer outgoingNum;
    /**
     * 出差数量
     */
    private Integer evectionNum;
    /**
     * 外勤数量
     */
    private int outWorkNum;
    /**
     * 已打卡人数
     */
    private int yesPeopleNum;
    /**
     * 迟到数量
     */
    private int beLateNum;
    /**
     * 早退数量
     */
    private int leaveEarlyNum;
    /**
     * 平均工作时长
     */
    private double averageWorkTime;
    /**
     * 旷工数量
     */
    private int neglectWorkNum;
    /**
     * 漏打卡数量
     */
    private int lackNum;
    /**
     * 异常考勤日
     */
    private List<String> exceptionDate;
    /**
     * 正常考勤日
     */
    private List<String> normDate;
    /**
     * 打卡记录
     */
    private List<Punch> punchList;

    /**
     * 状态标注点
     */
    private List<String> statusDate;

    /**
     * Primitive double, so the value is 0.0 when it was never set, unlike Punch's nullable Double.
     */
    public double getAverageWorkTime() {
        return averageWorkTime;
    }

    public int getBeLateNum() {
        return beLateNum;
    }

    /**
     * Boxed, like getLeaveNum and getOutgoingNum, so it can return null where the neighbouring int
     * counts return 0. Callers that unbox it need a null check.
     */
    public Integer getEvectionNum() {
        return evectionNum;
    }

    /**
     * Returns the stored list (null until set); changes made through it alter this summary. The
     * same holds for getNormDate, getStatusDate and getPunchList.
     */
    public List<String> getExceptionDate() {
        return exceptionDate;
    }

    public int getLackNum() {
        return lackNum;
    }

    public int getLeaveEarlyNum() {
        return leaveEarlyNum;
    }

    public Integer getLeaveNum() {
        return leaveNum;
    }

    public int getNeglectWorkNum() {
        return neglectWorkNum;
    }

    public List<String> getNormDate() {
        return normDate;
    }

    public int getOutWorkNum() {
        return outWorkNum;
    }

    public Integer getOutgoingNum() {
        return outgoingNum;
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    /**
     * The Punch entries inside are whatever the caller set; this class neither filters nor sorts
     * them.
     */
    public List<Punch> getPunchList() {
        return punchList;
    }

    public List<String> getStatusDate() {
        return statusDate;
    }

    public int getWorkNum() {
        return workNum;
    }

    public int getYesPeopleNum() {
        return yesPeopleNum;
    }

    /**
     * Takes a primitive, so passing a null Double, such as an unset Punch.getAverageWorkTime(),
     * throws NullPointerException on unboxing.
     */
    public void setAverageWorkTime(double averageWorkTime) {
        this.averageWorkTime = averageWorkTime;
    }

    /**
     * The int setters here unbox their argument, so copying a null Integer count from a Punch
     * throws. The three Integer setters accept null.
     */
    public void setBeLateNum(int beLateNum) {
        this.beLateNum = beLateNum;
    }

    /**
     * One of the three setters that accept null, which leaves the count unknown instead of 0.
     */
    public void setEvectionNum(Integer evectionNum) {
        this.evectionNum = evectionNum;
    }

    public void setExceptionDate(List<String> exceptionDate) {
        this.exceptionDate = exceptionDate;
    }

    public void setLackNum(int lackNum) {
        this.lackNum = lackNum;
    }

    public void setLeaveEarlyNum(int leaveEarlyNum) {
        this.leaveEarlyNum = leaveEarlyNum;
    }

    public void setLeaveNum(Integer leaveNum) {
        this.leaveNum = leaveNum;
    }

    public void setNeglectWorkNum(int neglectWorkNum) {
        this.neglectWorkNum = neglectWorkNum;
    }

    public void setNormDate(List<String> normDate) {
        this.normDate = normDate;
    }

    public void setOutWorkNum(int outWorkNum) {
        this.outWorkNum = outWorkNum;
    }

    public void setOutgoingNum(Integer outgoingNum) {
        this.outgoingNum = outgoingNum;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    public void setPunchList(List<Punch> punchList) {
        this.punchList = punchList;
    }

    public void setStatusDate(List<String> statusDate) {
        this.statusDate = statusDate;
    }

    public void setWorkNum(int workNum) {
        this.workNum = workNum;
    }

    public void setYesPeopleNum(int yesPeopleNum) {
        this.yesPeopleNum = yesPeopleNum;
    }

    @Override
    public String toString() {
        // Prints only workNum, the late, early-leave and lack counts, and the two date lists. The
        // people counts, the boxed counts, the average work time, the status dates and punchList
        // are omitted.
        return "PunchStatistics{" +
                "workNum=" + workNum +
                ", beLateNum=" + beLateNum +
                ", leaveEarlyNum=" + leaveEarlyNum +
                ", lackNum=" + lackNum +
                ", exceptionDate=" + exceptionDate +
                ", normDate=" + normDate +
                '}';
    }
}
