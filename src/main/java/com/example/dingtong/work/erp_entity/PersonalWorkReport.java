/*
 * Holds one stored report file's metadata: an owner uid, company, file name, path and description,
 * a display name, a week label and a begin and end Date. type starts at 0. The other fields stay
 * null until set. Every accessor stores or returns a value unchanged.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.work.entity.BaseEntity;

import java.util.Date;

public class PersonalWorkReport extends BaseEntity {

    private static final long serialVersionUID = 1L;
    private Long id;
    private Long uid;
    private String filepath;
    private String filename;
    private String fileDescribe;
    private Long companyid;
    /**
     * Defaults to 0, so a record built without setType still carries a type value. setType can
     * replace it with null.
     */
    private Integer type = 0;
    /**
     * beginTime and endTime are independent. No check keeps beginTime before endTime.
     */
    private Date beginTime;
    private String name;
    /**
     * Kept as a String, so no numeric range is enforced.
     */
    private String weekNum;
    private Date endTime;

    public Date getBeginTime() {
        return beginTime;
    }

    public Long getCompanyid() {
        return companyid;
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getFileDescribe() {
        return fileDescribe;
    }

    public String getFilename() {
        return filename;
    }

    public String getFilepath() {
        return filepath;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getType() {
        return type;
    }

    public Long getUid() {
        return uid;
    }

    public String getWeekNum() {
        return weekNum;
    }

    /**
     * Stores the caller's Date reference. Changing that Date later also changes this record.
     */
    public void setBeginTime(Date beginTime) {
        this.beginTime = beginTime;
    }

    public void setCompanyid(Long companyid) {
        this.companyid = companyid;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setFileDescribe(String fileDescribe) {
        this.fileDescribe = fileDescribe;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setWeekNum(String weekNum) {
        this.weekNum = weekNum;
    }

    /**
     * Prints the identifiers, file fields, name, weekNum and endTime. Dates use Date's own
     * toString form.
     */
    @Override
    public String toString() {
        return "PersonalWorkReport{" +
                "id=" + id +
                ", uid=" + uid +
                ", filepath='" + filepath + '\'' +
                ", filename='" + filename + '\'' +
                ", fileDescribe='" + fileDescribe + '\'' +
                ", companyid=" + companyid +
                ", name='" + name + '\'' +
                ", weekNum='" + weekNum + '\'' +
                ", endTime=" + endTime +
                '}';
    }
}
