/*
 * A serializable attachment of a supplier follow-up: its name, path, size as text and a code that
 * tells a picture from a file.
 */
package com.example.dingtong.work.erp_entity;

import java.io.Serializable;

/**
 * 供应商跟进记录附件
 */
public class ErpSupreconFile implements Serializable {
    private static final long serialVersionUID = 1L;
    private String fileName; //文件名称
    private String filePath; //文件路径
    private String fileSize; //文件大小
    /**
     * Boxed, so null, or any value other than 0 and 1, falls outside the two listed kinds.
     */
    private Integer fileType; //文件类型 0图片 1文件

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

    public Integer getFileType() {
        return fileType;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }
}
