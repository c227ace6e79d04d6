/*
 * Describes one advertisement: its type, title, jump address, path, action, duration, a showYLH
 * flag, and start and end times kept as strings. isShowTime parses those two strings with DateUtil
 * and checks whether the current moment lies strictly between them.
 */
package com.example.dingtong.entity;

import android.os.Build;

import java.time.LocalDateTime;

import date.DateUtil;

public class SysAdManager {
    private static final long serialVersionUID=1L;

    private Long id;

    private Integer type;

    private String title;

    /**
     * 开始时间
     */
    private String startTime;

    /**
     * 结束时间
     */
    private String endTime;

    /**
     * 跳转地址
     */
    private String jumpAddress;

    /**
     * 路径
     */
    private String path;

    /**
     * 动作
     */
    private Integer action;

    /**
     * 持续时间
     */
    private Integer duration;
    /**
     * A primitive int, so it reads 0 until set, unlike the boxed type, action and duration fields.
     */
    private int showYLH;

    public Integer getAction() {
        return action;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getEndTime() {
        return endTime;
    }

    public Long getId() {
        return id;
    }

    public String getJumpAddress() {
        return jumpAddress;
    }

    public String getPath() {
        return path;
    }

    public int getShowYLH() {
        return showYLH;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public Integer getType() {
        return type;
    }

    /**
     * Returns false on devices below API level 26, because LocalDateTime is used only on that
     * level and above. The bounds are exclusive. For example, with a start of 10:00 and an end of
     * 12:00, a current time of 11:00 gives true, while exactly 12:00 or 09:59 gives false.
     */
    public boolean isShowTime(){
        boolean isshow=false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDateTime currentTime = LocalDateTime.now();
            LocalDateTime Stime = DateUtil.parse(getStartTime());
            LocalDateTime Etime = DateUtil.parse(getEndTime());
            if( currentTime.isAfter(Stime) && currentTime.isBefore(Etime) ){
                isshow=true;
            }
        }
        return isshow;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setJumpAddress(String jumpAddress) {
        this.jumpAddress = jumpAddress;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setShowYLH(int showYLH) {
        this.showYLH = showYLH;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
