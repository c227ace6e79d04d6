/*
 * Holds one received-payment record: setters store each field and getters return it, except that
 * getRemoney and getRetype return display text instead of the stored value. The amount is kept as
 * raw text and only gains a ￥ prefix and formatting when read. The payment-method code stays an
 * Integer and is turned into a label when read. Line items live in a products list of
 * ErpReceivedDetail, approval history sits in exExamine next to its id exId, and a flat group of
 * fields describes one attachment.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.work.entity.BaseEntity;

import app.util.NumberFormatUtil;

import java.util.List;

/**
 * Extends BaseEntity, the same parent used by ErpReceivedDetail and ErpRecon, so anything that
 * parent declares is shared by all three.
 */
public class ErpReceived extends BaseEntity {
	/**
	 * Fixed version id for Java serialization, which applies while the class is serializable
	 * through BaseEntity.
	 */
	private static final long serialVersionUID = 1L;

	private Long		id;
	private String		number;//回款编号
	private String		ctnumber;//合同编号
	private Long		cusid;//客户id
	private String		redate;//回款日期
	/**
	 * Stored as an Integer code, and only the codes 0 to 7 get a label in getRetype.
	 */
	private Integer		retype;//回款方式
	/**
	 * The amount is kept as text and read only through getRemoney, which prefixes ￥ and reformats
	 * it, so setting a value and getting it back does not return the same text.
	 */
	private String		remoney;
	private Long		ppid;
	private Long		exstate;
	/**
	 * Both bank fields start as "-" so an unset value shows a dash rather than null, but calling a
	 * setter with null still replaces the dash.
	 */
	private String      account = "-";//开户行
	private String      accnumber = "-";//账号
	private String      shortname;//付款方简称
	private String		userName;
	private Long		companyid;
	private String		contrast;//合同简称
	private Long		exId; //审批流程id
	private ExExamine   exExamine;   //审批历史记录
	private String fullname;
	private Double moneySum;//订单总计
	private String filetitle; //附件名称
	private Long fileTypeId; //附件类型id
    private String filepath;  //附件路径
    private Long fileId; // 附件ID
    private String fileName;// 附件名
    private Long fileState; // 附件来源id
    private String fileTypeName; //附件类型名称
	private String uploadtime;
	/**
	 * Null until setProducts is called, and the getter hands back the same list reference this
	 * object holds.
	 */
	private List<ErpReceivedDetail> products;
	private String banknumber;//对公账户
	private String bankname;//对公账户名称
	private String paymentAccount="-";//对方账户
	private String paymentAccnumber="-";//对方账号

	public String getAccnumber() {
		return accnumber;
	}

	public String getAccount() {
		return account;
	}

	public String getBankname() {
		return bankname;
	}

	public String getBanknumber() {
		return banknumber;
	}

	public Long getCompanyid() {
		return companyid;
	}

	public String getContrast() {
		return contrast;
	}

	public String getCtnumber() {
		return ctnumber;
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

	public Double getMoneySum() {
		return moneySum;
	}

	public String getNumber() {
		return number;
	}

	public String getPaymentAccnumber() {
		return paymentAccnumber;
	}

	public String getPaymentAccount() {
		return paymentAccount;
	}

	public Long getPpid() {
		return ppid;
	}

	public List<ErpReceivedDetail> getProducts() {
		return products;
	}

	public String getRedate() {
		return redate;
	}

	/**
	 * Concatenates ￥ with NumberFormatUtil.formatDecimalString of the stored text, so the result
	 * always starts with ￥. What a null or non-numeric remoney gives depends on that utility.
	 */
	public String getRemoney() {
		return "￥" + NumberFormatUtil.formatDecimalString(remoney);
	}

	/**
	 * Maps the stored code to a fixed Chinese label: 0 gives 现金, 1 gives 转账, and so on up to 7 for
	 * 其他. A null, negative or above-7 code gives an empty string. The return type is String while
	 * setRetype takes an Integer, so the raw code cannot be read back through this getter.
	 */
	public String getRetype() {
		// Checked before the switch because switching on a null Integer unboxes it and throws
		// NullPointerException.
		if(retype == null) {
			return "";
		}
		switch (retype) {
			case 0:
				return "现金";
			case 1:
				return "转账";
			case 2:
				return "支付宝";
			case 3:
				return "微信";
			case 4:
				return "银行承兑";
			case 5:
				return "商业承兑";
			case 6:
				return "金票";
			case 7:
				return "其他";
			default:
				return "";
		}
	}

	public String getShortname() {
		return shortname;
	}

	public String getUploadtime() {
		return uploadtime;
	}

	public String getUserName() {
		return userName;
	}

	public void setAccnumber(String accnumber) {
		this.accnumber = accnumber;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public void setBanknumber(String banknumber) {
		this.banknumber = banknumber;
	}

	public void setCompanyid(Long companyid) {
		this.companyid = companyid;
	}

	public void setContrast(String contrast) {
		this.contrast = contrast;
	}

	public void setCtnumber(String ctnumber) {
		this.ctnumber = ctnumber;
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

	public void setMoneySum(Double moneySum) {
		this.moneySum = moneySum;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setPaymentAccnumber(String paymentAccnumber) {
		this.paymentAccnumber = paymentAccnumber;
	}

	public void setPaymentAccount(String paymentAccount) {
		this.paymentAccount = paymentAccount;
	}

	public void setPpid(Long ppid) {
		this.ppid = ppid;
	}

	public void setProducts(List<ErpReceivedDetail> products) {
		this.products = products;
	}

	public void setRedate(String redate) {
		this.redate = redate;
	}

	public void setRemoney(String remoney) {
		this.remoney = remoney;
	}

	public void setRetype(Integer retype) {
		this.retype = retype;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public void setUploadtime(String uploadtime) {
		this.uploadtime = uploadtime;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Prints retype as the raw code and remoney as the raw text, unlike their getters. The
	 * products list appears through each ErpReceivedDetail's own toString.
	 */
	@Override
	public String toString() {
		return "ErpReceived{" +
				"id=" + id +
				", number='" + number + '\'' +
				", ctnumber='" + ctnumber + '\'' +
				", cusid=" + cusid +
				", redate=" + redate +
				", retype='" + retype + '\'' +
				", remoney=" + remoney +
				", ppid=" + ppid +
				", exstate=" + exstate +
				", account='" + account + '\'' +
				", accnumber='" + accnumber + '\'' +
				", shortname='" + shortname + '\'' +
				", userName='" + userName + '\'' +
				", companyid=" + companyid +
				", contrast='" + contrast + '\'' +
				", exId=" + exId +
				", exExamine=" + exExamine +
				", fullname='" + fullname + '\'' +
				", moneySum=" + moneySum +
				", filetitle='" + filetitle + '\'' +
				", fileTypeId=" + fileTypeId +
				", filepath='" + filepath + '\'' +
				", fileId=" + fileId +
				", fileName='" + fileName + '\'' +
				", fileState=" + fileState +
				", fileTypeName='" + fileTypeName + '\'' +
				", uploadtime=" + uploadtime +
				", products=" + products +
				", banknumber='" + banknumber + '\'' +
				", bankname='" + bankname + '\'' +
				'}';
	}
}
