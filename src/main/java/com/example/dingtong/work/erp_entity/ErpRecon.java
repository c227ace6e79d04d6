/*
 * Holds one customer reconciliation statement: its number, time, contact, the reconciling user,
 * approval state and history, one attachment's details, and a products list of ErpRecondetail
 * lines. Three amounts, money, received and invoicMoney, are stored as Double starting at 0.0, but
 * their getters return ￥-prefixed formatted text, so they go in as numbers and come out as
 * strings. The other amounts, reconciled, unreceived and the three sums, come back as the stored
 * Double. No accessor derives one amount from another, so each total holds whatever was last set.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.work.entity.BaseEntity;

import app.util.NumberFormatUtil;

import java.util.List;

/**
 * Extends BaseEntity like the two receipt entities, with the same fixed serialVersionUID.
 */
public class ErpRecon extends BaseEntity{

	private static final long serialVersionUID = 1L;
	
	private Long		id;
	private String		number;//对账单编号
	private Long		cusid;//客户id
	private String		recontime;//对账时间
	private Long		contactsid;//客户联系人id
	private Long		reuserid;//对账人id
	private Long		exstate;
	private Long		companyid;
	/**
	 * Starts at 0.0 so getMoney formats a zero until a value is set, but setMoney(null) replaces
	 * that default.
	 */
	private Double		money =0.0;//期初金额,已签收金额
	/**
	 * Same 0.0 start as money, and also read back as formatted text through getReceived.
	 */
	private Double      received =0.0;//已回款金额
	private String      shortname;//客户简称
	private String      contactsName;//客户联系人名称
	private String      telePhone;//联系人电话
	private String		userName;//对账人
	private List<ErpRecondetail> products;
	/**
	 * These two have no default and their getters return the raw Double, so both read as null
	 * until set, unlike money and received.
	 */
	private Double 		reconciled; // 对账金额
	private Double 		unreceived; // 未回款
	private String		contrast;//客户简称
	private Long		exId; //审批流程id
	private ExExamine   exExamine;   //审批历史记录
	private String fullname;
	/**
	 * Starts at 0.0, while receivedSum and unreceivedSum below start as null, so the three sums
	 * differ when never set.
	 */
	private Double moneySum =0.0;//订单总计
	private Double receivedSum;//已回款总计
	private Double unreceivedSum;//未回款总计
	private String filetitle; //附件名称
	private Long fileTypeId; //附件类型id
    private String filepath;  //附件路径
    private Long fileId; // 附件ID
    private String fileName;// 附件名
    private Long fileState; // 附件来源id
    private String fileTypeName; //附件类型名称
	private String uploadtime;
	/**
	 * Starts at 0.0; it is set as a Double but read through getInvoicMoney as ￥-prefixed text.
	 */
	private Double invoicMoney=0.0;//发票总计

	public Long getCompanyid() {
		return companyid;
	}

	public String getContactsName() {
		return contactsName;
	}

	public Long getContactsid() {
		return contactsid;
	}

	public String getContrast() {
		return contrast;
	}

	public Long getCusid() {
		return cusid;
	}

	public ExExamine getExExamine() {
		return exExamine;
	}

	public Long getExId() {
		return exId;
	}

	public Long getExstate() {
		return exstate;
	}

	public Long getFileId() {
		return fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public Long getFileState() {
		return fileState;
	}

	public Long getFileTypeId() {
		return fileTypeId;
	}

	public String getFileTypeName() {
		return fileTypeName;
	}

	public String getFilepath() {
		return filepath;
	}

	public String getFiletitle() {
		return filetitle;
	}

	public String getFullname() {
		return fullname;
	}

	public Long getId() {
		return id;
	}

	/**
	 * Uses NumberFormatUtil.formatDouble, the same helper as getMoney and getReceived, so all
	 * three amounts share one format. The 0.0 default reads as ￥ followed by that helper's
	 * rendering of zero.
	 */
	public String getInvoicMoney() {
		return "￥" + NumberFormatUtil.formatDouble(invoicMoney);
	}

	/**
	 * Returns text although setMoney takes a Double, so a value read here must be parsed before it
	 * can be passed back.
	 */
	public String getMoney() {
		return "￥" + NumberFormatUtil.formatDouble(money);
	}

	public Double getMoneySum() {
		return moneySum;
	}

	public String getNumber() {
		return number;
	}

	/**
	 * Returns the held list reference, which is null until setProducts is called.
	 */
	public List<ErpRecondetail> getProducts() {
		return products;
	}

	/**
	 * Formatted like getMoney, and likewise cannot be passed straight back to setReceived, which
	 * expects a Double.
	 */
	public String getReceived() {
		return  "￥" + NumberFormatUtil.formatDouble(received);
	}

	public Double getReceivedSum() {
		return receivedSum;
	}

	/**
	 * Returned raw, so a caller that shows it next to getMoney must add its own ￥ and formatting.
	 */
	public Double getReconciled() {
		return reconciled;
	}

	public String getRecontime() {
		return recontime;
	}

	public Long getReuserid() {
		return reuserid;
	}

	public String getShortname() {
		return shortname;
	}

	public String getTelePhone() {
		return telePhone;
	}

	public Double getUnreceived() {
		return unreceived;
	}

	public Double getUnreceivedSum() {
		return unreceivedSum;
	}

	public String getUploadtime() {
		return uploadtime;
	}

	public String getUserName() {
		return userName;
	}

	public void setCompanyid(Long companyid) {
		this.companyid = companyid;
	}

	public void setContactsName(String contactsName) {
		this.contactsName = contactsName;
	}

	public void setContactsid(Long contactsid) {
		this.contactsid = contactsid;
	}

	public void setContrast(String contrast) {
		this.contrast = contrast;
	}

	public void setCusid(Long cusid) {
		this.cusid = cusid;
	}

	public void setExExamine(ExExamine exExamine) {
		this.exExamine = exExamine;
	}

	public void setExId(Long exId) {
		this.exId = exId;
	}

	public void setExstate(Long exstate) {
		this.exstate = exstate;
	}

	public void setFileId(Long fileId) {
		this.fileId = fileId;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileState(Long fileState) {
		this.fileState = fileState;
	}

	public void setFileTypeId(Long fileTypeId) {
		this.fileTypeId = fileTypeId;
	}

	public void setFileTypeName(String fileTypeName) {
		this.fileTypeName = fileTypeName;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public void setFiletitle(String filetitle) {
		this.filetitle = filetitle;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setInvoicMoney(Double invoicMoney) {
		this.invoicMoney = invoicMoney;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	public void setMoneySum(Double moneySum) {
		this.moneySum = moneySum;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setProducts(List<ErpRecondetail> products) {
		this.products = products;
	}

	public void setReceived(Double received) {
		this.received = received;
	}

	public void setReceivedSum(Double receivedSum) {
		this.receivedSum = receivedSum;
	}

	public void setReconciled(Double reconciled) {
		this.reconciled = reconciled;
	}

	public void setRecontime(String recontime) {
		this.recontime = recontime;
	}

	public void setReuserid(Long reuserid) {
		this.reuserid = reuserid;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public void setTelePhone(String telePhone) {
		this.telePhone = telePhone;
	}

	public void setUnreceived(Double unreceived) {
		this.unreceived = unreceived;
	}

	public void setUnreceivedSum(Double unreceivedSum) {
		this.unreceivedSum = unreceivedSum;
	}

	public void setUploadtime(String uploadtime) {
		this.uploadtime = uploadtime;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Prints money and received as raw Double values, not the ￥ text their getters return.
	 * invoicMoney does not appear in the output, and products appears through each
	 * ErpRecondetail's own toString.
	 */
	@Override
	public String toString() {
		return "ErpRecon{" +
				"id=" + id +
				", number='" + number + '\'' +
				", cusid=" + cusid +
				", recontime=" + recontime +
				", contactsid=" + contactsid +
				", reuserid=" + reuserid +
				", exstate=" + exstate +
				", companyid=" + companyid +
				", money=" + money +
				", received=" + received +
				", shortname='" + shortname + '\'' +
				", contactsName='" + contactsName + '\'' +
				", telePhone='" + telePhone + '\'' +
				", userName='" + userName + '\'' +
				", products=" + products +
				", reconciled=" + reconciled +
				", unreceived=" + unreceived +
				", contrast='" + contrast + '\'' +
				", exId=" + exId +
				", exExamine=" + exExamine +
				", fullname='" + fullname + '\'' +
				", moneySum=" + moneySum +
				", receivedSum=" + receivedSum +
				", unreceivedSum=" + unreceivedSum +
				", filetitle='" + filetitle + '\'' +
				", fileTypeId=" + fileTypeId +
				", filepath='" + filepath + '\'' +
				", fileId=" + fileId +
				", fileName='" + fileName + '\'' +
				", fileState=" + fileState +
				", fileTypeName='" + fileTypeName + '\'' +
				", uploadtime=" + uploadtime +
				'}';
	}
}
