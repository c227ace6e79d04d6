/*
 * Holds one picture or video chosen from the device's media store: its store id, file path, MIME
 * type, pixel size, video length and its place in the order of choosing. Plain Java serialization
 * is enabled, so an item or a list of them can be written into an Intent or Bundle as it is.
 */
package com.example.dingtong.ui.tiktok.video_edit.entity;

import java.io.Serializable;

/**
 * 相册中的图片或视频
 */
public class MediaItem implements Serializable {
    /**
     * A fixed serialVersionUID lets stored copies be read back while the fields stay compatible;
     * changing it makes previously serialized items fail to load.
     */
    private static final long serialVersionUID = 1L;
    private long id; //媒体库ID
    private String path; //文件路径
    private String type; //mime类型
    private int width; //宽
    private int height; //高
    /**
     * The constructor does not set duration or position, so both start at 0 until setDuration or
     * setPosition is called.
     */
    private int duration; //视频时长
    private int position; //选中顺序

    public MediaItem(long id, String path, String type, int width, int height) {
        this.id = id;
        this.path = path;
        this.type = type;
        this.width = width;
        this.height = height;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
