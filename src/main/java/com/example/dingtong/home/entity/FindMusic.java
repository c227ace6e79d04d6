/*
 * A music entry for the discovery page, held as a serializable bean: a Long id, title, author,
 * cover and duration, with plain accessors.
 */
package com.example.dingtong.home.entity;

import java.io.Serializable;

/**
 * 发现页音乐
 */
public class FindMusic implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id; //主键
    private String title; //标题
    private String author; //作者
    private String poster; //封面
    /**
     * The duration is a String, so it is stored as given rather than as a number.
     */
    private String time; //时长

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
