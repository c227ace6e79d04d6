/*
 * A report reason: an Integer id and the reason text, with plain getters and setters.
 */
package com.example.dingtong.home.entity;

import java.io.Serializable;

/**
 * 举报原因
 */
public class ReportReason implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer id; //主键
    private String reason; //原因

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
