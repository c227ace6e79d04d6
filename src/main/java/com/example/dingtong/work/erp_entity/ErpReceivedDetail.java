/*
 * Holds one line of a received payment, the type ErpReceived keeps in its products list. Every
 * field is a plain property: setters store the value and getters return it unchanged, with none of
 * the ￥ formatting or code-to-label mapping that ErpReceived applies. Amounts are held as text,
 * and links to other records are held only as ids such as cusid, cusorderlistId and reconDetailId.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.work.entity.BaseEntity;

/**
 * Extends BaseEntity like ErpReceived, and adds only fields, accessors and its own toString.
 */
public class ErpReceivedDetail extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	private Long		id;
	private String		renumber;
	private String		redate;
	private Long		cusid;
	private Long		exstate;
	/**
	 * Quantity, price and money are strings, so any arithmetic on them needs parsing by the
	 * caller. Nothing here checks that money equals quantity times price, for example that
	 * quantity "3" and price "10" give money "30".
	 */
	private String		quantity;
	private String		price;
	private String		money;
	private String		pronumber;
	private Long		companyid;
	private Long		cusorderlistId;
	/**
	 * Stored as a raw Long code, and this class gives it no label, unlike retype in ErpReceived.
	 */
	private Long 		receivedState; //核销状态
	private Long 		reconDetailId;//对账单详情id
	private Long		ppid;
	private String fullname;
	private String userName;
	private String spe;
	private String speidName;
	private String purpose;//用途
	private String number;
	private String unitName;
	private String ctnumber; //合同编号
	/**
	 * Returned exactly as stored, without the ￥ prefix that ErpReceived adds to its own amount.
	 */
	private String receivedMoneys; // 回款金额
	/**
	 * Held as text like the other amounts, and left out of the toString output together with
	 * userAvatar.
	 */
	private String ctMoney;
	private String userAvatar;

	public Long getCompanyid() {
		return companyid;
	}

	public String getCtMoney() {
		return ctMoney;
	}

	public String getCtnumber() {
		return ctnumber;
	}

	public Long getCusid() {
		return cusid;
	}

	public Long getCusorderlistId() {
		return cusorderlistId;
	}

	public Long getExstate() {
		return exstate;
	}

	public String getFullname() {
		return fullname;
	}

	public Long getId() {
		return id;
	}

	public String getMoney() {
		return money;
	}

	public String getNumber() {
		return number;
	}

	public Long getPpid() {
		return ppid;
	}

	public String getPrice() {
		return price;
	}

	public String getPronumber() {
		return pronumber;
	}

	public String getPurpose() {
		return purpose;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getReceivedMoneys() {
		return receivedMoneys;
	}

	public Long getReceivedState() {
		return receivedState;
	}

	public Long getReconDetailId() {
		return reconDetailId;
	}

	public String getRedate() {
		return redate;
	}

	public String getRenumber() {
		return renumber;
	}

	public String getSpe() {
		return spe;
	}

	public String getSpeidName() {
		return speidName;
	}

	public String getUnitName() {
		return unitName;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public String getUserName() {
		return userName;
	}

	public void setCompanyid(Long companyid) {
		this.companyid = companyid;
	}

	public void setCtMoney(String ctMoney) {
		this.ctMoney = ctMoney;
	}

	public void setCtnumber(String ctnumber) {
		this.ctnumber = ctnumber;
	}

	public void setCusid(Long cusid) {
		this.cusid = cusid;
	}

	public void setCusorderlistId(Long cusorderlistId) {
		this.cusorderlistId = cusorderlistId;
	}

	public void setExstate(Long exstate) {
		this.exstate = exstate;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setPpid(Long ppid) {
		this.ppid = ppid;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPronumber(String pronumber) {
		this.pronumber = pronumber;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public void setReceivedMoneys(String receivedMoneys) {
		this.receivedMoneys = receivedMoneys;
	}

	public void setReceivedState(Long receivedState) {
		this.receivedState = receivedState;
	}

	public void setReconDetailId(Long reconDetailId) {
		this.reconDetailId = reconDetailId;
	}

	public void setRedate(String redate) {
		this.redate = redate;
	}

	public void setRenumber(String renumber) {
		this.renumber = renumber;
	}

	public void setSpe(String spe) {
		this.spe = spe;
	}

	public void setSpeidName(String speidName) {
		this.speidName = speidName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Quantity, price, money and receivedMoneys are printed without quotes even though they are
	 * strings. For example, price "12.5" prints as price=12.5, a null price prints as price=null,
	 * and an empty price leaves nothing after the equals sign.
	 */
	@Override
	public String toString() {
		return "ErpReceivedDetail{" +
				"id=" + id +
				", renumber='" + renumber + '\'' +
				", redate=" + redate +
				", cusid=" + cusid +
				", exstate=" + exstate +
				", quantity=" + quantity +
				", price=" + price +
				", money=" + money +
				", pronumber='" + pronumber + '\'' +
				", companyid=" + companyid +
				", cusorderlistId=" + cusorderlistId +
				", receivedState=" + receivedState +
				", reconDetailId=" + reconDetailId +
				", ppid=" + ppid +
				", fullname='" + fullname + '\'' +
				", userName='" + userName + '\'' +
				", spe='" + spe + '\'' +
				", speidName='" + speidName + '\'' +
				", purpose='" + purpose + '\'' +
				", number='" + number + '\'' +
				", unitName='" + unitName + '\'' +
				", receivedMoneys=" + receivedMoneys +
				", ctnumber='" + ctnumber + '\'' +
				'}';
	}
}
