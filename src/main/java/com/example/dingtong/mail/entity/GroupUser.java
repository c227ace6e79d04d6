/*
 * Holds one group member's record as a serializable bean. It combines the member's own fields
 * (user id, nickname, avatar, remark) with the group's name, avatar and id, plus a selected flag.
 * Every field is reached only through its plain getter and setter, so any value, including the
 * Integer ones, may be null until set. Instances sort by their letter field through compareTo,
 * which places members whose letter is "#" after all others. toString prints most fields for
 * logging.
 */
package com.example.dingtong.mail.entity;

import java.io.Serializable;

/**
 * 群成员。
 */
public class GroupUser implements Serializable, Comparable<GroupUser> {

    /**
     * Fixed version id, so serialized members stay readable while the field set changes
     * compatibly; selected is not transient and is serialized too.
     */
    private static final long serialVersionUID = 1L;


    private Integer id;

    private Integer userId;

    private String groupName;

    private String groupAvatar;

    private Integer groupId;

    private String nickname;

    private String friendRemark;

    private String createdAt;

    private String updatedAt;

    private String qrCode;

    private Integer normal;

    private Integer top;

    private Integer showNickname;

    private String avater;

    private String addType;

    private String inviteeId;

    /**
     * Sort key read by compareTo; it must be set and non-null on both compared members, and the
     * value "#" marks the bucket sorted last.
     */
    private String letter;
    /**
     * Primitive flag, false for a new instance, unlike the nullable Integer fields above.
     */
    private boolean selected;

    public String getAddType() {
        return addType;
    }

    public String getAvater() {
        return avater;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public Integer getId() {
        return id;
    }

    public String getInviteeId() {
        return inviteeId;
    }

    public String getLetter() {
        return letter;
    }

    public String getNickname() {
        return nickname;
    }

    public Integer getNormal() {
        return normal;
    }

    public String getQrCode() {
        return qrCode;
    }

    public Integer getShowNickname() {
        return showNickname;
    }

    public Integer getTop() {
        return top;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public Integer getUserId() {
        return userId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAddType(String addType) {
        this.addType = addType;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInviteeId(String inviteeId) {
        this.inviteeId = inviteeId;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNormal(Integer normal) {
        this.normal = normal;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setShowNickname(Integer showNickname) {
        this.showNickname = showNickname;
    }

    public void setTop(Integer top) {
        this.top = top;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Leaves out groupName, groupAvatar, inviteeId and letter, so logged output does not show
        // the sort key.
        return "GroupUser{" +
                "id=" + id +
                ", userId=" + userId +
                ", groupId=" + groupId +
                ", nickname=" + nickname +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", qrCode=" + qrCode +
                ", normal=" + normal +
                ", top=" + top +
                ", showNickname=" + showNickname +
                ", avater=" + avater +
                ", addType=" + addType +
                ", friendRemark=" + friendRemark +
                ", selected=" + selected +
                '}';
    }

    @Override
    public int compareTo(GroupUser friend) {

        // Orders "#" after every other letter: if both are "#" the result is 0, if only this one
        // is it returns 100, if only the other is it returns -100, else plain String order
        // applies. For letters "#", "B", "A", sorting gives "A", "B", "#", since
        // "A".compareTo("B") is -1 and anything compared against "#" gives -100.
        if (getLetter().equals("#")) {
            return friend.getLetter().equals("#") ? 0 : 100;
        } else if (friend.getLetter().equals("#")) {
            return -100;
        } else {
            return getLetter().compareTo(friend.getLetter());
        }
    }

}
