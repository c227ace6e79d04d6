/*
 * Plain data holder for a seal-use request with public getters and setters and no logic beyond a
 * toString. It holds record, approval, company and user ids, a reason, an Integer seal type, the
 * seal time as text and the user's name. It also has the linked ExExamine object and a list of
 * AdminSealFile attachments.
 */
package com.example.dingtong.work.entity;

import com.example.dingtong.entity.ExExamine;

import java.util.List;

public class AdminSealRecord {
    private static final long serialVersionUID = 1L;
    private Integer id;
    private Long exId;
    private Long companyId;
    private Long userId;
    private String reason;
    /**
     * A nullable Integer; nothing here limits which values are allowed.
     */
    private Integer sealType;
    private String sealTime;
    private String userName;
    private ExExamine exExamine;
    /**
     * The list reference is shared through its getter and setter, and it is null until set.
     */
    private List<AdminSealFile> sealFileList;

    public Long getCompanyId() {
        return companyId;
    }

    public ExExamine getExExamine() {
        return exExamine;
    }

    public Long getExId() {
        return exId;
    }

    public Integer getId() {
        return id;
    }

    public String getReason() {
        return reason;
    }

    public List<AdminSealFile> getSealFileList() {
        return sealFileList;
    }

    public String getSealTime() {
        return sealTime;
    }

    public Integer getSealType() {
        return sealType;
    }

    public Long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setExExamine(ExExamine exExamine) {
        this.exExamine = exExamine;
    }

    public void setExId(Long exId) {
        this.exId = exId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setSealFileList(List<AdminSealFile> sealFileList) {
        this.sealFileList = sealFileList;
    }

    public void setSealTime(String sealTime) {
        this.sealTime = sealTime;
    }

    public void setSealType(Integer sealType) {
        this.sealType = sealType;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Prints every field, including the nested ExExamine and each AdminSealFile through their own
     * toString.
     */
    @Override
    public String toString() {
        return "AdminSealRecord{" +
                "id=" + id +
                ", exId=" + exId +
                ", companyId=" + companyId +
                ", userId=" + userId +
                ", reason='" + reason + '\'' +
                ", sealType=" + sealType +
                ", sealTime=" + sealTime +
                ", userName='" + userName + '\'' +
                ", exExamine=" + exExamine +
                ", sealFileList=" + sealFileList +
                '}';
    }
}
