/*
 * Holds one material requisition: its number, the production order and sales contract it relates
 * to, the requester and department, the project and approval state, an attachment, and the
 * requested items as ErpPicklist rows. It extends BaseEntity and adds plain accessors. Two getters
 * substitute a placeholder for missing text, while toString prints the raw field values.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.work.entity.BaseEntity;

import java.util.List;

public class ErpPicking extends BaseEntity{


	private static final long serialVersionUID = 1L;

	/**	主键ID*/
	private Long id;
	/**	单号*/
	private String number;
	/**	生产订单编号*/
	private String ordernumber;
	/**	销售合同编号*/
	private String conumber;
	/**	申请人ID*/
	private Long requid;
	/**申请时间*/
	private String reqtime;
	/**	状态*/
	private Long exstate;
	/**	所属组织*/
	private Long companyid;
	/**	所属项目ID*/
	private Long typeid;
	/**	销售合同ID*/
	private Long cusorderId;
	/**	所属项目名称*/
	private String typeTitle;
	/**	申请人姓名*/
	private String requName;
	/**	申请人部门*/
	private String deptName;
	/**	领料单明细*/
	private List<ErpPicklist> products;
	/**	关联审批流程*/
	private Long exId;
	/**	实体类 */
	private ExExamine exExamine;

	/** 领料单附件*/
	private String filepath;

	/**
	 * The attachment path and name are stored separately and set independently; nothing here
	 * checks that they describe the same file.
	 */
	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	/**
	 * 附件名称
	 */
	private String fileName;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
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
	 * Returns "-" instead of null, so a caller cannot tell an unset order number from one actually
	 * set to "-". An empty string is not null, so it comes back empty rather than replaced.
	 */
	public String getOrdernumber() {
		return ordernumber == null ? "-" : ordernumber;
	}
	public void setOrdernumber(String ordernumber) {
		this.ordernumber = ordernumber;
	}
	public String getConumber() {
		return conumber;
	}
	public void setConumber(String conumber) {
		this.conumber = conumber;
	}
	public Long getRequid() {
		return requid;
	}
	public void setRequid(Long requid) {
		this.requid = requid;
	}
	public String getReqtime() {
		return reqtime;
	}
	public void setReqtime(String reqtime) {
		this.reqtime = reqtime;
	}
	public Long getExstate() {
		return exstate;
	}
	public void setExstate(Long exstate) {
		this.exstate = exstate;
	}
	public Long getCompanyid() {
		return companyid;
	}
	public void setCompanyid(Long companyid) {
		this.companyid = companyid;
	}
	public Long getTypeid() {
		return typeid;
	}
	public void setTypeid(Long typeid) {
		this.typeid = typeid;
	}
	public Long getCusorderId() {
		return cusorderId;
	}
	public void setCusorderId(Long cusorderId) {
		this.cusorderId = cusorderId;
	}
	/**
	 * Applies the same null-to-"-" substitution as getOrdernumber; the stored field stays null,
	 * and toString still shows it as null.
	 */
	public String getTypeTitle() {
		return typeTitle == null ? "-" : typeTitle;
	}
	public void setTypeTitle(String typeTitle) {
		this.typeTitle = typeTitle;
	}
	public String getRequName() {
		return requName;
	}
	public void setRequName(String requName) {
		this.requName = requName;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	/**
	 * Returns the stored list reference itself, so changes the caller makes to it change this
	 * requisition's items; the value is null until setProducts is called.
	 */
	public List<ErpPicklist> getProducts() {
		return products;
	}
	public void setProducts(List<ErpPicklist> products) {
		this.products = products;
	}
	/**
	 * exId holds the approval record's id, while exExamine holds a loaded object; the two are set
	 * separately, and neither setter updates the other.
	 */
	public Long getExId() {
		return exId;
	}
	public void setExId(Long exId) {
		this.exId = exId;
	}
	public ExExamine getExExamine() {
		return exExamine;
	}
	public void setExExamine(ExExamine exExamine) {
		this.exExamine = exExamine;
	}
	/**
	 * Prints raw fields, so an unset order number or project title shows as null here even though
	 * their getters give "-". products and exExamine are rendered through their own toString, and
	 * filepath and fileName are not included.
	 */
	@Override
	public String toString() {
		return "ErpPicking{" +
				"id=" + id +
				", number='" + number + '\'' +
				", ordernumber='" + ordernumber + '\'' +
				", conumber='" + conumber + '\'' +
				", requid=" + requid +
				", reqtime=" + reqtime +
				", exstate=" + exstate +
				", companyid=" + companyid +
				", typeid=" + typeid +
				", cusorderId=" + cusorderId +
				", typeTitle='" + typeTitle + '\'' +
				", requName='" + requName + '\'' +
				", deptName='" + deptName + '\'' +
				", products=" + products +
				", exId=" + exId +
				", exExamine=" + exExamine +
				'}';
	}
}
