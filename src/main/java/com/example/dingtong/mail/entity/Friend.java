/*
 * Holds one row of a user's friend list: the owner's id, the friend's id, name, avatar, phone and
 * company, a set of Integer flags, a tag list, a linked User and timestamps kept as strings. It is
 * a plain mutable bean filled field by field through its setters, with no validation. The only
 * logic is the empty-string fallback in getCompanyName, a toString that prints a subset of fields,
 * and compareTo, which orders friends by the letter field so that a sorted list keeps entries
 * whose letter is "#" at the end.
 */
package com.example.dingtong.mail.entity;

import com.example.dingtong.home.entity.User;

import java.io.Serializable;
import java.util.List;

/**
 * 好友表
 */
public class Friend implements Serializable, Comparable<Friend>{
    /**
     * Fixed serialization version; changing it makes Friend objects serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;
    private Integer id;
    private Integer userId;               //当前用户id
    private Integer friendId;             //好友的id
    private Integer lookme;               //好友是否能看我
    private Integer lookhim;              //是否能看好友
    private Integer star;                 //是否收藏为常用联系人
    private Integer top;                  //是否置顶
    private Integer normal;
    private Integer authe;
    private Integer isblack;              //是否拉黑
    private String createdAt;            //添加时间
    private String updatedAt;
    private String remark;
    private String friendNickname;      //好友的昵称
    private String friendAvater;        //好友的头像
    private String companyName;         //名称
    /**
     * The list reference is kept as given: the getter and setter pass the same object, so changes
     * made through either one show up here.
     */
    private List<Tag> tagList;
    private String friendUsername;
    private Integer isDeleted;
    private String letter;              //排序用的首字母
    private String phone;               //手机号
    private Integer isShowPhone;        //手机号是否显示
    private Integer noticeId;

    /**
     * A linked User object, stored and returned as is; toString leaves it out.
     */
    private User user;


    public Friend() {
    }

    public Integer getAuthe() {
        return authe;
    }

    /**
     * Returns "" when the field is null, so callers never get null from this getter. The field
     * itself stays null until it is set, and setCompanyName(null) stores null again.
     */
    public String getCompanyName() {
        return companyName == null ? "" : companyName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getFriendAvater() {
        return friendAvater;
    }

    public Integer getFriendId() {
        return friendId;
    }

    public String getFriendNickname() {
        return friendNickname;
    }

    public String getFriendUsername() {
        return friendUsername;
    }

    public Integer getId() {
        return id;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public Integer getIsShowPhone() {
        return isShowPhone;
    }

    public Integer getIsblack() {
        return isblack;
    }

    public String getLetter() {
        return letter;
    }

    public Integer getLookhim() {
        return lookhim;
    }

    public Integer getLookme() {
        return lookme;
    }

    public Integer getNormal() {
        return normal;
    }

    public Integer getNoticeId() {
        return noticeId;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getStar() {
        return star;
    }

    public List<Tag> getTagList() {
        return tagList;
    }

    public Integer getTop() {
        return top;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public User getUser() {
        return user;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setAuthe(Integer authe) {
        this.authe = authe;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setFriendAvater(String friendAvater) {
        this.friendAvater = friendAvater;
    }

    public void setFriendId(Integer friendId) {
        this.friendId = friendId;
    }

    public void setFriendNickname(String friendNickname) {
        this.friendNickname = friendNickname;
    }

    public void setFriendUsername(String friendUsername) {
        this.friendUsername = friendUsername;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setIsShowPhone(Integer isShowPhone) {
        this.isShowPhone = isShowPhone;
    }

    public void setIsblack(Integer isblack) {
        this.isblack = isblack;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setLookhim(Integer lookhim) {
        this.lookhim = lookhim;
    }

    public void setLookme(Integer lookme) {
        this.lookme = lookme;
    }

    public void setNormal(Integer normal) {
        this.normal = normal;
    }

    public void setNoticeId(Integer noticeId) {
        this.noticeId = noticeId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStar(Integer star) {
        this.star = star;
    }

    public void setTagList(List<Tag> tagList) {
        this.tagList = tagList;
    }

    public void setTop(Integer top) {
        this.top = top;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Prints only id, userId, friendId, lookme, lookhim, star, isblack, the two timestamps and
        // remark. Names, avatar, phone, tags and user are left out, and null values appear as the
        // text null.
        return "Friend{" +
                "id=" + id +
                ", userId=" + userId +
                ", friendId=" + friendId +
                ", lookme=" + lookme +
                ", lookhim=" + lookhim +
                ", star=" + star +
                ", isblack=" + isblack +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", remark=" + remark +
                '}';
    }

    // "#" always sorts after all other letters
    @Override
    public int compareTo(Friend person) {
        // Both letters must be non-null, because equals is called on this object's letter and, in
        // the else-if branch, on the other object's letter. Only the sign of the result matters to
        // sorting: "#" against "A" returns 100 here and -100 in the reverse call, which places "#"
        // last.
        if (getLetter().equals("#")) {
            return person.getLetter().equals("#") ? 0 : 100;
        } else if (person.getLetter().equals("#")) {
            return -100;
        } else {
            // Plain String ordering by UTF-16 code units, and case-sensitive: "A" against "B"
            // gives -1, and "a" against "B" gives 31, so lowercase sorts after every uppercase
            // letter. Without the branches above, "#" (code 35) would sort before "A" (code 65).
            return getLetter().compareTo(person.getLetter());
        }
    }
}
