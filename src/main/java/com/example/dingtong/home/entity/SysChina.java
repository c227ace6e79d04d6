/*
 * A province, city or district entry: a Long id, its name and a city code, held in a serializable
 * bean with plain accessors.
 */
package com.example.dingtong.home.entity;

import java.io.Serializable;

/**
 * 省市区
 */
public class SysChina implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id; //主键
    private String name; //名称
    /**
     * The code is kept as a String, so it is stored exactly as given, leading zeros included.
     */
    private String cityCode; //城市编码

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
