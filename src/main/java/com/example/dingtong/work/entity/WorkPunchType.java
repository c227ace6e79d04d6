/*
 * A fixed description of one attendance type. All four fields are set once by the constructor and
 * can only be read afterwards, since the class has no setters.
 */
package com.example.dingtong.work.entity;

import java.io.Serializable;

/**
 * 考勤类型
 */
public class WorkPunchType implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer type; //类型 0固定时间上下班 1不固定时间上下班
    private String title; //名称
    private String des; //说明
    private String remark; //适用范围

    /**
     * The type code is stored as given, with no check that it is 0 or 1.
     */
    public WorkPunchType(Integer type, String title, String des, String remark) {
        this.type = type;
        this.title = title;
        this.des = des;
        this.remark = remark;
    }

    public Integer getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public String getRemark() {
        return remark;
    }
}
