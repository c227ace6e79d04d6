/*
 * Plain data holder describing one file attached to a numbered record: who uploaded it and when,
 * where it is stored, and its title, name and type, along with the owning organisation and the
 * customer. Every field is private and reached only through a matching getter and setter pair.
 * None of them validates, defaults or derives a value, so whatever a caller sets is returned
 * unchanged, including null.
 */
package com.example.dingtong.work.erp_entity;

public class ErpOrderfile {

	private static final long serialVersionUID = 1L;

	/** 主键ID */
	private Long id;
	/** 单号 */
	private String number;

	/** 创建时间 */
	private String cratetime;

	/** 类型 */
	private Integer type;
	/** 文件标题 */
	private String filetitle;
	/** 文件地址 */
	private String filepath;
	/** 所属组织ID */
	private Long companyid;
	/** 文件名 */
	private String filename;
	/** 客户名称 */
	private String cusName;
	/** 文件类型ID */
	private Long fileTypeId;
	/** 文件类型名称 */
	private String fileTypeName;
	/** 上传人id */
	private Long uploadid;
	/** 上传人名称 */
	private String uploadName;
	/** 上传时间 */
	private String uploadtime;
	/** 头像路径 */
	private String userAvatar;

	/**
	 * Has no descriptive comment of its own; its getter and setter pass the string through as-is,
	 * with no path joining or normalising.
	 */
	private String dir;

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * Times are kept as plain strings, so the format and any parsing are up to callers; bean-style
	 * mappers see the property under the spelling cratetime exactly.
	 */
	public String getCratetime() {
		return cratetime;
	}

	public void setCratetime(String cratetime) {
		this.cratetime = cratetime;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getFiletitle() {
		return filetitle;
	}

	public void setFiletitle(String filetitle) {
		this.filetitle = filetitle;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public Long getCompanyid() {
		return companyid;
	}

	public void setCompanyid(Long companyid) {
		this.companyid = companyid;
	}

	/**
	 * Returns the filetype field declared just below this pair; Java lets members use a field
	 * declared later in the class, so that order changes nothing. It is a separate value from
	 * fileTypeId, and nothing here keeps the two in step.
	 */
	public Long getFiletype() {
		return filetype;
	}

	public void setFiletype(Long filetype) {
		this.filetype = filetype;
	}

	/** 文件类型 */
	private Long filetype;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getCusName() {
		return cusName;
	}

	public void setCusName(String cusName) {
		this.cusName = cusName;
	}

	public Long getFileTypeId() {
		return fileTypeId;
	}

	public void setFileTypeId(Long fileTypeId) {
		this.fileTypeId = fileTypeId;
	}

	public String getFileTypeName() {
		return fileTypeName;
	}

	public void setFileTypeName(String fileTypeName) {
		this.fileTypeName = fileTypeName;
	}

	public Long getUploadid() {
		return uploadid;
	}

	public void setUploadid(Long uploadid) {
		this.uploadid = uploadid;
	}

	public String getUploadName() {
		return uploadName;
	}

	public void setUploadName(String uploadName) {
		this.uploadName = uploadName;
	}

	public String getUploadtime() {
		return uploadtime;
	}

	public void setUploadtime(String uploadtime) {
		this.uploadtime = uploadtime;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

}
