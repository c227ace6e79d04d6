/*
 * Plain data holder for a file attached to an order or record, extending BaseEntity. It carries
 * the file's name, path, title, directory and type fields, plus uploader, company and upload time.
 * It has only getters and setters, and it holds no logic.
 */
package com.example.dingtong.work.entity;

import java.util.Date;

public class AdminOrderfile extends BaseEntity {

    private static final long serialVersionUID = 1L;
    private Long id;
    private Long type;
    private String number;
    /**
     * Lower-case like several fields here. Gson, which this code uses elsewhere, maps by field
     * name by default, so such a mapping would use the key companyid rather than companyId.
     */
    private Long companyid;
    private String filename;
    private String filepath;
    private String filetitle;
    /**
     * filetype, fileTypeId and fileTypeName are three separate fields; no setter updates one from
     * another.
     */
    private Long filetype;
    private Long uploadid;
    private String fileTypeName;
    /**
     * Unlike the String times in the sibling records, this is a java.util.Date. The getter and
     * setter pass the same mutable Date object, so changing it after setting changes this record
     * too.
     */
    private Date uploadtime;
    private Long fileTypeId;
    private String dir;

    public Long getCompanyid() {
        return companyid;
    }

    public String getDir() {
        return dir;
    }

    public Long getFileTypeId() {
        return fileTypeId;
    }

    public String getFileTypeName() {
        return fileTypeName;
    }

    public String getFilename() {
        return filename;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getFiletitle() {
        return filetitle;
    }

    public Long getFiletype() {
        return filetype;
    }

    public Long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public Long getType() {
        return type;
    }

    public Long getUploadid() {
        return uploadid;
    }

    public Date getUploadtime() {
        return uploadtime;
    }

    public void setCompanyid(Long companyid) {
        this.companyid = companyid;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setFileTypeId(Long fileTypeId) {
        this.fileTypeId = fileTypeId;
    }

    public void setFileTypeName(String fileTypeName) {
        this.fileTypeName = fileTypeName;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setFiletitle(String filetitle) {
        this.filetitle = filetitle;
    }

    public void setFiletype(Long filetype) {
        this.filetype = filetype;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setType(Long type) {
        this.type = type;
    }

    public void setUploadid(Long uploadid) {
        this.uploadid = uploadid;
    }

    public void setUploadtime(Date uploadtime) {
        this.uploadtime = uploadtime;
    }
}
