/*
 * One detail row of a purchase invoice. It links an invoice number to an inbound order line, a
 * supplier, a stock document number and a reconciliation record, and carries price, quantity,
 * amount, tax rate, a total and display fields. It extends BaseEntity, and all accessors pass
 * values straight through. Nothing here computes money from price and quantity or applies the tax
 * rate, and this class declares no toString.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.work.entity.BaseEntity;

import java.util.List;

public class ErpPuInvoicDetail extends BaseEntity{


	private static final long serialVersionUID = 1L;

	/**
	 * Holds several ids next to the single id; it is null until set, and the getter hands back the
	 * same list object that was stored.
	 */
	private List<Long> ids;

	/**
	 * 主键
	 */
	private Long id;

	/**
	 * 外入库单详情id
	 */
	private Long puorderlistId;

	/**
	 * 发票单号
	 */
	private String sfnumber;

	/**
	 * 商品编号
	 */
	private String pronumber;

	/**
	 * 供应商id
	 */
	private Long supid;

	/**
	 * 出入库单号
	 */
	private String stnumber;

	/**
	 * 单价
	 */
	private String price;

	/**
	 * 期初数量
	 */
	private String quantity;

	/**
	 * 金额
	 */
	private String money;

	/**
	 * 税率
	 */
	private Long taxrate;

	/**
	 * 所属单位
	 */
	private Long companyid;

	/**
	 * 用途
	 */
	private String purpose;

	/**
	 * 规格型号
	 */
	private String spe;

	/**
	 * 单位名称
	 */
	private String unitName;

	/**
	 * 规格型号名称
	 */
	private String speidName;

	/**
	 * 外开票对账交叉表ID
	 */
	private Long reconDetailId;

	/**
	 * 出票人
	 */
	private String drawerName;

	/**
	 * 头像
	 */
	private String userAvatar;

	/**
	 * 合计
	 */
	private String moneySum;

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	/**
	 * Drawer name and avatar are display values set by callers; nothing here ties them to supid or
	 * any user id.
	 */
	public String getDrawerName() {
		return drawerName;
	}

	public void setDrawerName(String drawerName) {
		this.drawerName = drawerName;
	}

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getPuorderlistId() {
		return puorderlistId;
	}
	public void setPuorderlistId(Long puorderlistId) {
		this.puorderlistId = puorderlistId;
	}
	public String getSfnumber() {
		return sfnumber;
	}
	public void setSfnumber(String sfnumber) {
		this.sfnumber = sfnumber;
	}
	public String getPronumber() {
		return pronumber;
	}
	public void setPronumber(String pronumber) {
		this.pronumber = pronumber;
	}
	public Long getSupid() {
		return supid;
	}
	public void setSupid(Long supid) {
		this.supid = supid;
	}
	public String getStnumber() {
		return stnumber;
	}
	public void setStnumber(String stnumber) {
		this.stnumber = stnumber;
	}
	/**
	 * Price, quantity, money and moneySum are all strings, and none is derived from another here.
	 * For price "2.5" and quantity "4", money stays whatever was set rather than becoming "10".
	 */
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	/**
	 * The tax rate is a whole-number Long, so this field cannot hold a fractional rate directly;
	 * any scaling has to be agreed by the code that reads it.
	 */
	public Long getTaxrate() {
		return taxrate;
	}
	public void setTaxrate(Long taxrate) {
		this.taxrate = taxrate;
	}
	public Long getCompanyid() {
		return companyid;
	}
	public void setCompanyid(Long companyid) {
		this.companyid = companyid;
	}
	public String getPurpose() {
		return purpose;
	}
	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}
	public String getSpe() {
		return spe;
	}
	public void setSpe(String spe) {
		this.spe = spe;
	}
	public String getUnitName() {
		return unitName;
	}
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	public String getSpeidName() {
		return speidName;
	}
	public void setSpeidName(String speidName) {
		this.speidName = speidName;
	}
	/**
	 * Id of the reconciliation cross-table row; it is set independently of puorderlistId, and
	 * nothing here checks that the two refer to matching records.
	 */
	public Long getReconDetailId() {
		return reconDetailId;
	}
	public void setReconDetailId(Long reconDetailId) {
		this.reconDetailId = reconDetailId;
	}
	public String getMoneySum() {
		return moneySum;
	}
	public void setMoneySum(String moneySum) {
		this.moneySum = moneySum;
	}

	public List<Long> getIds() {
		return ids;
	}

	public void setIds(List<Long> ids) {
		this.ids = ids;
	}
}
