/*
 * Records one file attached to a qualified supplier. It holds a wqsId, a company id, a file name,
 * a storage path and a type code that its comment gives as 0 for a business licence and 1 for a
 * production permit.
 */
package com.example.dingtong.work.entity;

public class WorkQualifiedSupplierFile extends BaseEntity{

    private static final long serialVersionUID = 1L;
    private Long id;
    /**
     * Link to the owning record as a plain Long; nothing in this class checks it.
     */
    private Long wqsId;
    private Long companyId;

    /**
     * 文件名称
     */
    private String fileName;

    /**
     * 文件路径
     */
    private String filePath;

    /**
     * 文件类型 0 营业执照 1生产许可证
     */
    private Integer fileType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getWqsId() {
        return wqsId;
    }

    public void setWqsId(Long wqsId) {
        this.wqsId = wqsId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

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

    /**
     * Returns the raw code; setFileType stores any Integer, null included.
     */
    public Integer getFileType() {
        return fileType;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }
}
