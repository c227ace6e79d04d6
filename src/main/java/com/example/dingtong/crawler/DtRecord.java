/*
 * Describes a collection record as a bean extending BaseEntity, with plain accessors plus one
 * derived value: getPlatformTitle turns the stored platform code into a display title. keywords
 * and keywordsList are independent fields, and no method here builds one from the other, so a
 * caller that sets one must also set the other if both are read.
 */
package com.example.dingtong.crawler;

import com.example.dingtong.work.entity.BaseEntity;

import java.util.Set;

public class DtRecord extends BaseEntity {
    private static final long serialVersionUID = 1L;
    /**
     * 线索数
     */
    private Integer clueCount;
    /**
     * id
     */
    private Long id;
    /**
     * 采集记录关键词
     */
    private String keywords;

    /**
     * Being a Set, it collapses duplicate ids into one; the setter keeps the caller's set
     * instance, so later changes to that set show through the getter.
     */
    private Set<Long> keywordsList;
    /**
     * 平台（ dy ，ks，tieba,xhs）
     */
    private String platform;
    /**
     * 限制时间
     */
    private Integer restrictionTime;
    /**
     * 排序
     */
    private Integer sort;
    /**
     * 采集记录状态
     */
    private Integer status;
    /**
     * 创建用户ID
     */
    private Long userId;
    /**
     * 目标视频数
     */
    private Integer videoCount;

    public Integer getClueCount() {
        return this.clueCount;
    }

    public Long getId() {
        return this.id;
    }

    public String getKeywords() {
        return this.keywords;
    }

    public Set<Long> getKeywordsList() {
        return this.keywordsList;
    }

    public String getPlatform() {
        return this.platform;
    }

    /**
     * Requires a non-null platform, because dereferencing it throws NullPointerException
     * otherwise. The first switch maps the code to an index and the second maps the index to a
     * title. Any code not listed, including case variants such as "DY", falls to 65535 and returns
     * an empty string. Example: "xhs" gives index 2 and returns the third title.
     */
    public String getPlatformTitle() {
        char c;
        String platform = getPlatform();
        platform.hashCode();
        switch (platform) {
            case "dy":
                c = 0;
                break;
            case "ks":
                c = 1;
                break;
            case "xhs":
                c = 2;
                break;
            case "tieba":
                c = 3;
                break;
            default:
                c = 65535;
                break;
        }
        switch (c) {
            case 0:
                return "抖音";
            case 1:
                return "快手";
            case 2:
                return "小红书";
            case 3:
                return "贴吧";
            default:
                return "";
        }
    }

    public Integer getRestrictionTime() {
        return this.restrictionTime;
    }

    public Integer getSort() {
        return this.sort;
    }

    public Integer getStatus() {
        return this.status;
    }

    public Long getUserId() {
        return this.userId;
    }

    public Integer getVideoCount() {
        return this.videoCount;
    }

    public void setClueCount(Integer clueCount) {
        this.clueCount = clueCount;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setKeywordsList(Set<Long> keywordsList) {
        this.keywordsList = keywordsList;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRestrictionTime(Integer restrictionTime) {
        this.restrictionTime = restrictionTime;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setVideoCount(Integer videoCount) {
        this.videoCount = videoCount;
    }
}
