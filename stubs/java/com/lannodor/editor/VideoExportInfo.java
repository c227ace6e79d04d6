package com.lannodor.editor;

/**
 * Stand-in for Trinity's export settings: the output file and the picture size.
 */
public class VideoExportInfo {
    private final String path;
    private int width;
    private int height;

    public VideoExportInfo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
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
}
