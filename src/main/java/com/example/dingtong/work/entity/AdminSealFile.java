/*
 * Plain data holder for a file attached to a seal request. It has ids for the file, the asrId link
 * and the company, plus the file's path, name and size, with getters, setters and a toString.
 */
package com.example.dingtong.work.entity;

public class AdminSealFile {
    private static final long serialVersionUID = 1L;
    private Integer id;
    private Long asrId;
    private String filePath;
    private String fileName;
    private Long companyId;
    /**
     * The size is kept as a String, so no unit or number is parsed here.
     */
    private String fileSize;

    public Long getAsrId() {
        return asrId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public Integer getId() {
        return id;
    }

    public void setAsrId(Long asrId) {
        this.asrId = asrId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Leaves out fileSize, so two records that differ only in size print the same.
     */
    @Override
    public String toString() {
        return "AdminSealFile{" +
                "id=" + id +
                ", asrId=" + asrId +
                ", filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", companyId=" + companyId +
                '}';
    }
}
