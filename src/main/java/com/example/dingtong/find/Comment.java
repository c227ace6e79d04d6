/*
 * Holds one comment as a plain data object that can also carry its replies as a nested list of
 * further Comment objects, so a thread forms a tree of these. Lists, counters and flags start with
 * non-null defaults, but every setter stores whatever it is given, so null can still replace them.
 * The list getters return the stored lists themselves, so adding to a returned list changes this
 * Comment.
 */
package com.example.dingtong.find;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Comment implements Serializable {

	/**
	 * Fixed at 1 so Java serialization keeps reading streams written before compatible field
	 * changes; changing it makes previously written streams fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private Integer id;
	private Integer userId;
	private Integer informationId;
	private Integer pid;
	private String content;
	private String createTime;
	private Integer upNumber;
	private Integer replyId;
	/**
	 * These Boolean flags start false rather than null, so unboxing them on a fresh object does
	 * not throw.
	 */
	private Boolean moreComment = false;
	private Boolean existComment = false;
	private Boolean newComment = false;
	/**
	 * Raw List: no element type is enforced, so anything can be added and each element read from
	 * it must be cast by the caller.
	 */
	private List moreCommentList = new ArrayList();
	private String replyName;
	private Integer level;
	private String nickname;
	private String avater;
	private String ipAddress;
	private Integer authorId;
	private Boolean up = false;

	/**
	 * Each child is itself a Comment with its own childCommentList, so replies can nest to any
	 * depth.
	 */
	private List<Comment> childCommentList = new ArrayList<Comment>();
	/**
	 * Kept apart from childCommentList and never updated when that list changes; with 3 children
	 * added and no call to setChildCommentNum it still reads 0.
	 */
	private Integer childCommentNum = 0;

	public Comment() {
		super();
	}

	public Integer getAuthorId() {
		return authorId;
	}

	public String getAvater() {
		return avater;
	}

	/**
	 * Returns the live list, not a copy, so a reply added through it is seen by every holder of
	 * this Comment.
	 */
	public List<Comment> getChildCommentList() {
		return childCommentList;
	}

	public Integer getChildCommentNum() {
		return childCommentNum;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public Boolean getExistComment() {
		return existComment;
	}

	public Integer getId() {
		return id;
	}

	public Integer getInformationId() {
		return informationId;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public Integer getLevel() {
		return level;
	}

	public Boolean getMoreComment() {
		return moreComment;
	}

	public List getMoreCommentList() {
		return moreCommentList;
	}

	public Boolean getNewComment() {
		return newComment;
	}

	public String getNickname() {
		return nickname;
	}

	public Integer getPid() {
		return pid;
	}

	public Integer getReplyId() {
		return replyId;
	}

	public String getReplyName() {
		return replyName;
	}

	public Boolean getUp() {
		return up;
	}

	public Integer getUpNumber() {
		return upNumber;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setAuthorId(Integer authorId) {
		this.authorId = authorId;
	}

	public void setAvater(String avater) {
		this.avater = avater;
	}

	public void setChildCommentList(List<Comment> childCommentList) {
		this.childCommentList = childCommentList;
	}

	public void setChildCommentNum(Integer childCommentNum) {
		this.childCommentNum = childCommentNum;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setExistComment(Boolean existComment) {
		this.existComment = existComment;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setInformationId(Integer informationId) {
		this.informationId = informationId;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public void setMoreComment(Boolean moreComment) {
		this.moreComment = moreComment;
	}

	public void setMoreCommentList(List moreCommentList) {
		this.moreCommentList = moreCommentList;
	}

	public void setNewComment(Boolean newComment) {
		this.newComment = newComment;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPid(Integer pid) {
		this.pid = pid;
	}

	public void setReplyId(Integer replyId) {
		this.replyId = replyId;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	public void setUp(Boolean up) {
		this.up = up;
	}

	public void setUpNumber(Integer upNumber) {
		this.upNumber = upNumber;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		// Covers the ids, content, time, upNumber, replyId and level only; the child list, flags
		// and display fields are left out, so printing a thread does not walk into its replies.
		return "Comment{" + "id=" + id + ", userId=" + userId + ", informationId=" + informationId + ", pid=" + pid
				+ ", content=" + content + ", createTime=" + createTime + ", upNumber=" + upNumber + ", replyId="
				+ replyId + ", level=" + level + '}';
	}

}
