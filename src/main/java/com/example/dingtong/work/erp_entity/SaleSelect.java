/*
 * A serializable filter option: the name to show and the id it stands for.
 */
package com.example.dingtong.work.erp_entity;

import java.io.Serializable;

/**
 * 筛选项（名称与对应ID）
 */
public class SaleSelect implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A boxed Long: null when unset, and compared with equals rather than ==.
     */
    private Long userId; //选项ID
    private String name; //名称

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
