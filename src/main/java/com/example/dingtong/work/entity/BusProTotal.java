/*
 * Holds one device's production totals for a time slot keyed by hourKey, along with the
 * differences computed for that slot. Setters store raw Long values. The three diffMax time
 * getters return those values divided by 60 as Float, so a value read back differs from the one
 * written; the other getters return fields unchanged.
 */
package com.example.dingtong.work.entity;

import math.MathUtil;

public class BusProTotal extends BaseEntity{

    private static final long serialVersionUID = 1L;

    public Long getDeviceId() {
        return deviceId;
    }

    public Long getDiffMaxBeatNum() {
        return diffMaxBeatNum;
    }

    /**
     * Divides the stored value by 60 through MathUtil.divide, with 1 as its last argument, and
     * narrows the double to Float. For example, setDiffMaxPauseTime(90L) makes this return 1.5.
     * The run and standby getters below follow the same steps.
     */
    public Float getDiffMaxPauseTime() {
        return Double.valueOf(MathUtil.divide(diffMaxPauseTime,60D,1)).floatValue();
    }

    public Float getDiffMaxRunTime() {
        return Double.valueOf(MathUtil.divide(diffMaxRunTime,60D,1)).floatValue();
    }

    public Float getDiffMaxStandbyTime() {
        return Double.valueOf(MathUtil.divide(diffMaxStandbyTime,60D,1)).floatValue();
    }

    public Long getDiffTotalProNum() {
        return diffTotalProNum;
    }

    public String getHourKey() {
        return hourKey;
    }

    public Long getId() {
        return id;
    }

    public Long getPauseTime() {
        return pauseTime;
    }

    public Long getProNum() {
        return proNum;
    }

    public Long getRunTime() {
        return runTime;
    }

    public Long getTotalProNum() {
        return totalProNum;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public void setDiffMaxBeatNum(Long diffMaxBeatNum) {
        this.diffMaxBeatNum = diffMaxBeatNum;
    }

    /**
     * Takes the unscaled value. Do not pass the Float from the getter back in, since that value is
     * already divided by 60.
     */
    public void setDiffMaxPauseTime(Long diffMaxPauseTime) {
        this.diffMaxPauseTime = diffMaxPauseTime;
    }

    public void setDiffMaxRunTime(Long diffMaxRunTime) {
        this.diffMaxRunTime = diffMaxRunTime;
    }

    public void setDiffMaxStandbyTime(Long diffMaxStandbyTime) {
        this.diffMaxStandbyTime = diffMaxStandbyTime;
    }

    public void setDiffTotalProNum(Long diffTotalProNum) {
        this.diffTotalProNum = diffTotalProNum;
    }

    public void setHourKey(String hourKey) {
        this.hourKey = hourKey;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPauseTime(Long pauseTime) {
        this.pauseTime = pauseTime;
    }

    public void setProNum(Long proNum) {
        this.proNum = proNum;
    }

    public void setRunTime(Long runTime) {
        this.runTime = runTime;
    }

    public void setTotalProNum(Long totalProNum) {
        this.totalProNum = totalProNum;
    }
    private Long id;//主键id
    private String hourKey;//安排时间
    private Long totalProNum;//total_bt_num
    private Long runTime;//run_time
    private Long pauseTime;//pause_time
    private Long proNum;
    /**
     * The diff fields start at 0L, so they hold a number even before any setter runs. totalProNum,
     * runTime, pauseTime and proNum start as null.
     */
    private Long diffTotalProNum = 0L;
    private Long diffMaxBeatNum = 0L;
    private Long deviceId;
    private Long diffMaxRunTime = 0L;
    private Long diffMaxPauseTime = 0L;
    private Long diffMaxStandbyTime = 0L;
}
