/*
 * Keeps one user's counters for one day, keyed by the dateKey text together with userId. It covers
 * splash ads, short and long video views and their ads, draws, and unlock failures and successes.
 */
package com.example.dingtong.home.entity;

/**
 *系统广告点击次数
 */
public class SysAdCount {
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as plain text rather than a date type, so every writer and reader must use the same
	 * pattern for records to line up.
	 */
	private String dateKey;//yyyy-MM-dd
	private Integer userId;//用户id
	/**
	 * Every counter in this block is a boxed Integer that is null until set. Code that increments
	 * a counter must treat null as zero, or unboxing will throw.
	 */
	private Integer startAdCount;//开屏广告次数
	private Integer shortCount;//短视频次数
	private Integer shortAdCount;//短视频广告次数
	private Integer longCount;//长视频次数
	private Integer longAdCount;//长视频广告次数
	private Integer drawCount;//抽奖次数
	private Integer unlockFail;//解锁失败次数
	private Integer unlockSuccess;//解锁成功次数

	public String getDateKey() {
		return dateKey;
	}

	public Integer getDrawCount() {
		return drawCount;
	}

	public Integer getLongAdCount() {
		return longAdCount;
	}

	public Integer getLongCount() {
		return longCount;
	}

	public Integer getShortAdCount() {
		return shortAdCount;
	}

	public Integer getShortCount() {
		return shortCount;
	}

	public Integer getStartAdCount() {
		return startAdCount;
	}

	public Integer getUnlockFail() {
		return unlockFail;
	}

	public Integer getUnlockSuccess() {
		return unlockSuccess;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setDateKey(String dateKey) {
		this.dateKey = dateKey;
	}

	public void setDrawCount(Integer drawCount) {
		this.drawCount = drawCount;
	}

	public void setLongAdCount(Integer longAdCount) {
		this.longAdCount = longAdCount;
	}

	public void setLongCount(Integer longCount) {
		this.longCount = longCount;
	}

	public void setShortAdCount(Integer shortAdCount) {
		this.shortAdCount = shortAdCount;
	}

	public void setShortCount(Integer shortCount) {
		this.shortCount = shortCount;
	}

	public void setStartAdCount(Integer startAdCount) {
		this.startAdCount = startAdCount;
	}

	public void setUnlockFail(Integer unlockFail) {
		this.unlockFail = unlockFail;
	}

	public void setUnlockSuccess(Integer unlockSuccess) {
		this.unlockSuccess = unlockSuccess;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}
}
