/*
 * Plain data holder for a repair request on an item, with public getters and setters and no logic
 * beyond a toString. It carries the item name, location, fault description and expected cost as
 * text, and Long ids for company, user and exId. It also holds a linked ExExamine object and a
 * list of AdminItemRepairFile attachments. Nothing here validates or cross-checks the values.
 */
package com.example.dingtong.work.entity;

import com.example.dingtong.entity.ExExamine;

import java.util.List;

public class AdminItemRepairRecord {
    private static final long serialVersionUID = 1L;
    private Integer id;
    private String itemName;
    private String location;
    private String faultDescribe;
    /**
     * Stored as text, so this class does no numeric parsing or range checks; toString prints it
     * without the quotes used for the other strings.
     */
    private String expectCost;
    private Long companyId;
    private Long userId;
    /**
     * exId and exExamine are set independently, and nothing here keeps the id and the object in
     * step.
     */
    private Long exId;
    private ExExamine exExamine;
    private String userName;
    /**
     * The getter and setter hand over the same List reference, so a caller that changes the
     * returned list changes this record. The field stays null until it is set.
     */
    private List<AdminItemRepairFile> itemRepairFileList;

    public Long getCompanyId() {
        return companyId;
    }

    public ExExamine getExExamine() {
        return exExamine;
    }

    public Long getExId() {
        return exId;
    }

    public String getExpectCost() {
        return expectCost;
    }

    public String getFaultDescribe() {
        return faultDescribe;
    }

    public Integer getId() {
        return id;
    }

    public String getItemName() {
        return itemName;
    }

    public List<AdminItemRepairFile> getItemRepairFileList() {
        return itemRepairFileList;
    }

    public String getLocation() {
        return location;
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

    public void setExpectCost(String expectCost) {
        this.expectCost = expectCost;
    }

    public void setFaultDescribe(String faultDescribe) {
        this.faultDescribe = faultDescribe;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemRepairFileList(List<AdminItemRepairFile> itemRepairFileList) {
        this.itemRepairFileList = itemRepairFileList;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Prints every field, including the nested ExExamine and each attached file through their own
     * toString.
     */
    @Override
    public String toString() {
        return "AdminItemRepairRecord{" +
                "id=" + id +
                ", itemName='" + itemName + '\'' +
                ", location='" + location + '\'' +
                ", faultDescribe='" + faultDescribe + '\'' +
                ", expectCost=" + expectCost +
                ", companyId=" + companyId +
                ", userId=" + userId +
                ", exId=" + exId +
                ", exExamine=" + exExamine +
                ", userName='" + userName + '\'' +
                ", itemRepairFileList=" + itemRepairFileList +
                '}';
    }
}
