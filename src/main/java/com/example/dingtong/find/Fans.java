/*
 * Holds one follower relation between userId and fansId, with three separate Integer state values,
 * a nickname, avatar, introduce text and a remark. Every accessor reads or writes a single field,
 * so the code keeps no rule between the three states; callers decide what each value means and
 * keep them consistent.
 */
package com.example.dingtong.find;

import java.io.Serializable;
import java.util.Date;

public class Fans implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer id;
    private Integer userId;
    private Integer fansId;
    /**
     * state, focusState and friendState are boxed and start null; unboxing one that was never set
     * throws NullPointerException.
     */
    private Integer state;
    private Date createTime;
    private String nickname;
    private String avatar;
    private String introduce;
    private Integer focusState;
    private Integer friendState;
    private String friendRemark;
    
	public String getAvatar() {
		return avatar;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public Integer getFansId() {
		return fansId;
	}
	public Integer getFocusState() {
		return focusState;
	}
	public String getFriendRemark() {
		return friendRemark;
	}
	public Integer getFriendState() {
		return friendState;
	}
	public Integer getId() {
		return id;
	}
	public String getIntroduce() {
		return introduce;
	}
	public String getNickname() {
		return nickname;
	}
	public Integer getState() {
		return state;
	}
	public Integer getUserId() {
		return userId;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public void setFansId(Integer fansId) {
		this.fansId = fansId;
	}
	public void setFocusState(Integer focusState) {
		this.focusState = focusState;
	}
	public void setFriendRemark(String friendRemark) {
		this.friendRemark = friendRemark;
	}
	public void setFriendState(Integer friendState) {
		this.friendState = friendState;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	@Override
	public String toString() {
		// Covers the ids, state, createTime, friendState, avatar, friendRemark and nickname;
		// focusState and introduce do not appear, so read those through their getters when
		// debugging.
		return "Fans{" +
				"id=" + id +
				", userId=" + userId +
				", fansId=" + fansId +
				", state=" + state +
				", createTime=" + createTime +
				", createTime=" + createTime +
				", friendState=" + friendState +
				", avatar=" + avatar +
				", friendState=" + friendState +
				", friendState=" + friendState +
				", friendRemark=" + friendRemark +
				", nickname=" + nickname +
				'}';
	}
}
