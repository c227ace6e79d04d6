/*
 * Pairs a tab title with a visibility flag; the flag starts as false until setShow(true) is
 * called.
 */
package com.example.dingtong.work.entity;

public class MenuTab {
    private String title; // 名称

    private boolean show;

    public String getTitle() {
        return title;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
