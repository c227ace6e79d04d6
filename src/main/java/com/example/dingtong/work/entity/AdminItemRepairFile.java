/*
 * A serializable record of one repair attachment: its name, path and size, each a string with a
 * plain getter and setter.
 */
package com.example.dingtong.work.entity;

import java.io.Serializable;

/**
 * 物品维修附件
 */
public class AdminItemRepairFile implements Serializable {
    private static final long serialVersionUID = 1L;
    private String fileName; //文件名称
    private String filePath; //文件路径
    /**
     * The size is kept as text, so this class imposes no unit or number format.
     */
    private String fileSize; //文件大小

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
