/*
 * Holds one follow-up record with a supplier: supplier and follower ids, contact id, time, content
 * and display names, attached files, and message settings (type, target ids and a send flag).
 * Fields are plain storage with getters and setters; remind starts at 1 and sendChat at false, and
 * everything else is null until set. The file list and id set are kept by reference, not copied.
 */
package com.example.dingtong.work.erp_entity;

import java.util.List;
import java.util.Set;

public class ErpSupprecord {
    private static final long serialVersionUID = 1L;
    private Long id;
    /**
     * suid and fullname are stored separately; setting the supplier id does not fill the name.
     */
    private Long suid;
    //跟单时间
    private String recordtime;
    //跟单人的id
    private Long followuid;
    //客户联系人id
    private Long opposidi;
    //沟通内容
    private String information;
    //最后联系人时间
    private String lasttime;
    //重要上级
    private Integer remind=1;
    private String content;
    //客户简称
    private String fullname;
    //客户联系人
    private String contactsName;
    //用户姓名跟进人用户
    private String username;
    private Long companyid;
    private String userAvatar;
    //时时跟单电话
    private String telephone;

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /**
     * phone has no comment of its own and is kept apart from telephone; each has its own setter
     * and neither fills the other.
     */
    private String phone;
    /**
     * setRecordFiles stores the list it is given and getRecordFiles returns that same list, so
     * changes made through either side show in the other; it is null until set.
     */
    private List<ErpSupreconFile> recordFiles;

    public Long getCompanyid() {
        return companyid;
    }

    public String getContactsName() {
        return contactsName;
    }

    public String getContent() {
        return content;
    }

    public Long getFollowuid() {
        return followuid;
    }

    public String getFullname() {
        return fullname;
    }

    public Long getId() {
        return id;
    }

    public String getInformation() {
        return information;
    }

    public String getLasttime() {
        return lasttime;
    }

    public Long getOpposidi() {
        return opposidi;
    }

    public String getPhone() {
        return phone;
    }

    public List<ErpSupreconFile> getRecordFiles() {
        return recordFiles;
    }

    public String getRecordtime() {
        return recordtime;
    }

    /**
     * A new record reads 1 here until setRemind changes it; setRemind(null) removes that default
     * and this getter then returns null.
     */
    public Integer getRemind() {
        return remind;
    }

    public Long getSuid() {
        return suid;
    }

    public Integer getType() {
        return type;
    }

    /**
     * Returns the same Set passed to setSendIds, not a copy, so a caller that changes it changes
     * this record's set; null until set.
     */
    public Set<Integer> getSendIds() {
        return sendIds;
    }

    /**
     * sendChat is a primitive boolean, so it is false until set and can never be null, unlike
     * type, which stays null until setType runs.
     */
    public boolean isSendChat() {
        return sendChat;
    }

    public void setSendChat(boolean sendChat) {
        this.sendChat = sendChat;
    }

    public void setSendIds(Set<Integer> sendIds) {
        this.sendIds = sendIds;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * type, sendIds and sendChat are declared after the methods that use them; Java allows this,
     * and they act like the other fields.
     */
    private Integer type;
    private Set<Integer> sendIds ;
    private boolean sendChat;

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUsername() {
        return username;
    }

    public void setCompanyid(Long companyid) {
        this.companyid = companyid;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFollowuid(Long followuid) {
        this.followuid = followuid;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    public void setOpposidi(Long opposidi) {
        this.opposidi = opposidi;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRecordFiles(List<ErpSupreconFile> recordFiles) {
        this.recordFiles = recordFiles;
    }

    public void setRecordtime(String recordtime) {
        this.recordtime = recordtime;
    }

    public void setRemind(Integer remind) {
        this.remind = remind;
    }

    public void setSuid(Long suid) {
        this.suid = suid;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // Leaves out userAvatar, telephone, phone, recordFiles, type, sendIds and sendChat;
        // recordtime and lasttime print without quotes although they are strings, so a null one
        // shows as recordtime=null.
        return "ErpSupprecord{" +
                "id=" + id +
                ", suid=" + suid +
                ", recordtime=" + recordtime +
                ", followuid=" + followuid +
                ", opposidi=" + opposidi +
                ", information='" + information + '\'' +
                ", lasttime=" + lasttime +
                ", remind=" + remind +
                ", content='" + content + '\'' +
                ", fullname='" + fullname + '\'' +
                ", contactsName='" + contactsName + '\'' +
                ", username='" + username + '\'' +
                ", companyid=" + companyid +
                '}';
    }
}
