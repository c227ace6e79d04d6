/*
 * Records that a user looked at a demand, keeping the time as a Long rather than as a Date like
 * the createTime fields of DemandComment and CommentUp.
 */
package com.example.dingtong.find;

import java.io.Serializable;

public class DemandLook implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private Integer userId;
	private String demandId;
	private Long createTime;

	public Long getCreateTime() {
		return createTime;
	}

	public String getDemandId() {
		return demandId;
	}

	public Integer getId() {
		return id;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public void setDemandId(String demandId) {
		this.demandId = demandId;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		// Omits createTime, so log output cannot tell two looks by the same user apart by time.
		return "DemandLook{" + "id=" + id + ", userId=" + userId + ", demandId=" + demandId + '}';
	}
}
