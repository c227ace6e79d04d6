/*
 * Holds one membership plan: id, title, current price and former price, as a plain serializable
 * bean. The prices are nullable Doubles, so any discount worked out from oldPrice and price must
 * handle null and binary rounding, for example 0.1 + 0.2 giving 0.30000000000000004.
 */
package com.example.dingtong.home.entity;

import java.io.Serializable;

/**
 * 会员套餐
 */
public class Vip implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer id; //主键
    private String title; //名称
    private Double price; //价格
    private Double oldPrice; //原价

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(Double oldPrice) {
        this.oldPrice = oldPrice;
    }
}
