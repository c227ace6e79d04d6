/*
 * Four fields with plain getters and setters: a creation time, a remark, an image path and a
 * product id. A subclass inherits them along with Serializable.
 */
package com.example.dingtong.work.entity;

import java.io.Serializable;

/**
 * 实体公共字段
 */
public class BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String createTime; //创建时间
    private String remark; //备注
    /**
     * Nothing in this class records which of the two kinds of image the path refers to.
     */
    private String imgpath; //图片（产品图片或创建人头像）
    /**
     * A boxed Long: null when unset, and compared with equals rather than ==.
     */
    private Long proId; //产品ID

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public Long getProId() {
        return proId;
    }

    public void setProId(Long proId) {
        this.proId = proId;
    }
}
