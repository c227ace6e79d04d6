/*
 * Holds one posted item as a plain data object: text and type, counters, owner display details,
 * size, location, permissions, play count and sets of ids. Counters and flags start at 0 or false
 * and status starts as "pause", so a fresh object reads as an item with no activity, while the
 * sets, lists and boxed location values start null. Many fields share names and types with Video,
 * such as subjectList, permissionIds, permissionType, playNum, videoState, address, addressDetail,
 * latitude, longitude, width and height, so such values can be copied between the two one to one.
 */
package com.example.dingtong.find;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class Information implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private Integer userId;
	private Integer likeUserId;
	private String content;
	private String type;
	private String remark;
	/**
	 * These counts start at 0 rather than null, so unboxing them on a fresh object does not throw;
	 * a setter can still store null.
	 */
	private Integer upNumber = 0;
	private Integer commentNumber = 0;
	private Integer forwardNumber = 0;
	private Integer state = 0;
	/**
	 * A Date here, while Video keeps its time as a Long, so moving the value between them needs a
	 * conversion such as Date.getTime().
	 */
	private Date createTime;
	private Integer width;
	private Integer height;
	/**
	 * ids and userIds are raw Sets with no element type and no initializer: they are null until
	 * set, and elements read from them must be cast.
	 */
	private Set ids;
	/**
	 * getStatus returns "pause" until setStatus stores something else.
	 */
	private String status = "pause";
	private String nickname;
	private String avater;
	private String ipAddress;
	private Set userIds;
	/**
	 * An Integer starting at 0 and separate from upNumber; nothing here keeps the two in step.
	 */
	private Integer like = 0;
	/**
	 * focus and focusFlag are two separate Booleans, both starting false; setting one leaves the
	 * other unchanged.
	 */
	private Boolean focus = false;
	private Boolean focusFlag = false;
	private  List<Subject> subjectList;
	private List<Integer> permissionIds;
	private Integer permissionType;
	private Long playNum;
	private String poster;
	private Integer videoState;
	private String address,addressDetail;
	private Double latitude, longitude;


	public Information() {
		super();
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}

	public String getAvater() {
		return avater;
	}

	public Integer getCommentNumber() {
		return commentNumber;
	}

	public String getContent() {
		return content;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public Boolean getFocus() {
		return focus;
	}

	public Boolean getFocusFlag() {
		return focusFlag;
	}

	public Integer getForwardNumber() {
		return forwardNumber;
	}

	public Integer getHeight() {
		return height;
	}

	public Integer getId() {
		return id;
	}

	public Set getIds() {
		return ids;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Integer getLike() {
		return like;
	}

	public Integer getLikeUserId() {
		return likeUserId;
	}

	public Double getLongitude() {
		return longitude;
	}

	public String getNickname() {
		return nickname;
	}

	public List<Integer> getPermissionIds() {
		return permissionIds;
	}

	public Integer getPermissionType() {
		return permissionType;
	}

	public Long getPlayNum() {
		return playNum;
	}

	public String getPoster() {
		return poster;
	}

	public String getRemark() {
		return remark;
	}

	public Integer getState() {
		return state;
	}

	public String getStatus() {
		return status;
	}

	public List<Subject> getSubjectList() {
		return subjectList;
	}

	public String getType() {
		return type;
	}

	public Integer getUpNumber() {
		return upNumber;
	}

	public Integer getUserId() {
		return userId;
	}

	public Set getUserIds() {
		return userIds;
	}

	public Integer getVideoState() {
		return videoState;
	}

	public Integer getWidth() {
		return width;
	}

	public void setAvater(String avater) {
		this.avater = avater;
	}

	public void setCommentNumber(Integer commentNumber) {
		this.commentNumber = commentNumber;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setFocus(Boolean focus) {
		this.focus = focus;
	}

	public void setFocusFlag(Boolean focusFlag) {
		this.focusFlag = focusFlag;
	}

	public void setForwardNumber(Integer forwardNumber) {
		this.forwardNumber = forwardNumber;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setIds(Set ids) {
		this.ids = ids;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLike(Integer like) {
		this.like = like;
	}

	public void setLikeUserId(Integer likeUserId) {
		this.likeUserId = likeUserId;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPermissionIds(List<Integer> permissionIds) {
		this.permissionIds = permissionIds;
	}

	public void setPermissionType(Integer permissionType) {
		this.permissionType = permissionType;
	}

	public void setPlayNum(Long playNum) {
		this.playNum = playNum;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSubjectList(List<Subject> subjectList) {
		this.subjectList = subjectList;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUpNumber(Integer upNumber) {
		this.upNumber = upNumber;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public void setUserIds(Set userIds) {
		this.userIds = userIds;
	}

	public void setVideoState(Integer videoState) {
		this.videoState = videoState;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	@Override
	public String toString() {
		// Covers id, userId, content, type, remark, the three counters, state, createTime, width
		// and height only; location, permissions, the id sets, display details and status do not
		// appear in its output.
		return "Information{" + "id=" + id + ", userId=" + userId + ", content=" + content + ", type=" + type
				+ ", remark=" + remark + ", upNumber=" + upNumber + ", commentNumber=" + commentNumber
				+ ", forwardNumber=" + forwardNumber + ", state=" + state + ", createTime=" + createTime + ", width="
				+ width + ", height=" + height + '}';
	}

}
