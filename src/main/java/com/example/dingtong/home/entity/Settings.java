/*
 * Serializable holder for one configuration row: an id and the autheCost rate. Both are boxed and
 * stay null until set, and toString prints both.
 */
package com.example.dingtong.home.entity;

import java.io.Serializable;

/**
 * 配置项  标识参数
 */
@SuppressWarnings("serial")
public class Settings implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private Double autheCost;       //身份证计费
	
	public Double getAutheCost() {
		return autheCost;
	}
	public Integer getId() {
		return id;
	}
	public void setAutheCost(Double autheCost) {
		this.autheCost = autheCost;
	}
	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "Settings{" +
				"id=" + id +
				", autheCost=" + autheCost +
				'}';
	}
}
