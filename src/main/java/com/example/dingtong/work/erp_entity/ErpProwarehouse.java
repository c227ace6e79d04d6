/*
 * Describes one finished-goods warehouse receipt: the receipt number, product, warehouse and
 * producing order, the expected and received quantities, customer and contract references, and the
 * approval state. It also carries display fields such as product, warehouse and applicant names.
 * It extends BaseEntity, and beside its id fields it holds loaded related objects: a SysProduct,
 * an ErpEngorder and an ExExamine. Accessors store and return values unchanged, with no defaults
 * or checks.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.work.entity.BaseEntity;

public class ErpProwarehouse extends BaseEntity{


	private static final long serialVersionUID = 1L;
	/**	主键id */
	private Long id;
	/**	入库编号 */
	private String number;
	/**	产品编号*/
	private String tonumber;
	/**	仓库id*/
	private Long warehouserId;
	/**	生产订单id */
	private Long proid;
	/**	当前理论产出数量*/
	private String productionQuantity;
	/**	入库数量*/
	private String receiptQuantity;
	/**	所属组织 */
	private Long companyid;
	/**	状态 */
	private Long exstate;
	/**	客户id*/
	private Long cusorderId;
	/**	生产时间 */
	private String createtime;
	/**	产品名称*/
	private String fullname;
	/**	用途 */
	private String purpose;
	/**	申请人名称 */
	private String userName;
	/**	合同编号 */
	private String conumber;
	/**	产品实体类 */
	private SysProduct sysProduct;
	/**	仓库名称*/
	private String wareName;
	/**	生产订单详情实体类*/
	private ErpEngorder erpEngorder;
	/**	审批id*/
	private Long exId;
	/**	审批实体类*/
	private ExExamine exExamine;
	/**	规格型号*/
	private String speName;
	/**	单位*/
	private String unit;
	/**	产品编号*/
	private String pronumber;

	/**
	 * unit and speName are plain display strings kept apart from sysProduct; if both are filled,
	 * nothing here keeps them consistent.
	 */
	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getSpeName() {
		return speName;
	}
	public void setSpeName(String speName) {
		this.speName = speName;
	}
	/**
	 * exExamine and exId are set through separate setters, so a caller loading the approval object
	 * must set the id as well if both are to agree.
	 */
	public ExExamine getExExamine() {
		return exExamine;
	}
	public void setExExamine(ExExamine exExamine) {
		this.exExamine = exExamine;
	}
	public Long getExId() {
		return exId;
	}
	public void setExId(Long exId) {
		this.exId = exId;
	}
	public String getWareName() {
		return wareName;
	}
	public void setWareName(String wareName) {
		this.wareName = wareName;
	}
	public SysProduct getSysProduct() {
		return sysProduct;
	}
	public void setSysProduct(SysProduct sysProduct) {
		this.sysProduct = sysProduct;
	}
	/**
	 * Bean-style mappers and JSON binding see this property under the spelling warehouserId, so
	 * keys must match that spelling exactly.
	 */
	public Long getWarehouserId() {
		return warehouserId;
	}
	public void setWarehouserId(Long warehouserId) {
		this.warehouserId = warehouserId;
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
	 * tonumber and pronumber are both labelled as a product number but are independent fields;
	 * setting one leaves the other untouched.
	 */
	public String getTonumber() {
		return tonumber;
	}
	public void setTonumber(String tonumber) {
		this.tonumber = tonumber;
	}
	public Long getProid() {
		return proid;
	}
	public void setProid(Long proid) {
		this.proid = proid;
	}
	/**
	 * Both quantities are strings, so comparing expected output with the received amount needs
	 * parsing; for example "10" and "10.0" are different strings but the same number.
	 */
	public String getProductionQuantity() {
		return productionQuantity;
	}
	public void setProductionQuantity(String productionQuantity) {
		this.productionQuantity = productionQuantity;
	}
	public String getReceiptQuantity() {
		return receiptQuantity;
	}
	public void setReceiptQuantity(String receiptQuantity) {
		this.receiptQuantity = receiptQuantity;
	}
	public Long getCompanyid() {
		return companyid;
	}
	public void setCompanyid(Long companyid) {
		this.companyid = companyid;
	}
	public Long getExstate() {
		return exstate;
	}
	public void setExstate(Long exstate) {
		this.exstate = exstate;
	}
	public Long getCusorderId() {
		return cusorderId;
	}
	public void setCusorderId(Long cusorderId) {
		this.cusorderId = cusorderId;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getFullname() {
		return fullname;
	}
	public void setFullname(String fullname) {
		this.fullname = fullname;
	}
	public String getPurpose() {
		return purpose;
	}
	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getConumber() {
		return conumber;
	}
	public void setConumber(String conumber) {
		this.conumber = conumber;
	}
	/**
	 * Holds the loaded production order object; setting it does not change proid, and proid does
	 * not load it.
	 */
	public ErpEngorder getErpEngorder() {
		return erpEngorder;
	}
	public void setErpEngorder(ErpEngorder erpEngorder) {
		this.erpEngorder = erpEngorder;
	}
	public String getPronumber() {
		return pronumber;
	}
	public void setPronumber(String pronumber) {
		this.pronumber = pronumber;
	}

	/**
	 * Prints raw values and nests sysProduct and exExamine through their own toString. wareName,
	 * erpEngorder, speName and unit are not printed, and both quantities appear without quotes.
	 */
	@Override
	public String toString() {
		return "ErpProwarehouse{" +
				"id=" + id +
				", number='" + number + '\'' +
				", tonumber='" + tonumber + '\'' +
				", warehouserId=" + warehouserId +
				", proid=" + proid +
				", productionQuantity=" + productionQuantity +
				", receiptQuantity=" + receiptQuantity +
				", companyid=" + companyid +
				", exstate=" + exstate +
				", cusorderId=" + cusorderId +
				", createtime='" + createtime + '\'' +
				", fullname='" + fullname + '\'' +
				", purpose='" + purpose + '\'' +
				", userName='" + userName + '\'' +
				", conumber='" + conumber + '\'' +
				", sysProduct=" + sysProduct +
				", exId=" + exId +
				", exExamine=" + exExamine +
				", pronumber='" + pronumber + '\'' +
				'}';
	}
}
