/*
 * Holds one comment on a demand, with the author's name and avatar and its attached images as
 * DemandCommentImage objects. Each field is read and written through its own accessor, with no
 * checks and no link kept between fields.
 */
package com.example.dingtong.find;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class DemandComment implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * id and demandId are Strings while userId is an Integer; a DemandCommentImage refers back to
	 * this comment through its String demandCommentId, so lookups must compare Strings.
	 */
	private String id;

	private Integer userId;
	private String demandId;
	private String content;
	private Date createTime;
	/**
	 * Starts at 0, not null.
	 */
	private Integer authe = 0;
	private String username;
	private String avatar;
	/**
	 * Has no initializer, so it is null until setImageList runs; check before iterating.
	 */
	private List<DemandCommentImage> imageList;

	public Integer getAuthe() {
		return authe;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getDemandId() {
		return demandId;
	}

	public String getId() {
		return id;
	}

	public List<DemandCommentImage> getImageList() {
		return imageList;
	}

	public Integer getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public void setAuthe(Integer authe) {
		this.authe = authe;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setDemandId(String demandId) {
		this.demandId = demandId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImageList(List<DemandCommentImage> imageList) {
		this.imageList = imageList;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String toString() {
		return "DemandComment{" + "id=" + id + ", userId=" + userId + ", demandId=" + demandId + ", content=" + content
				+ ", createTime=" + createTime + '}';
	}

}
