/*
 * Holds one customer's data as a mutable bean, with getter and setter pairs and a toString. Next
 * to the stored attributes it carries display titles, a list of BusContacts, and several counters
 * and totals. The class does not derive these from one another, so the caller must fill them in
 * and keep them consistent. No method has side effects beyond its own field, and the setters may
 * be called in any order.
 */
package com.example.dingtong.work.erp_entity;

import java.util.List;

/**
 *	客户
 */
public class BusCustomer {

	/**
	 * A static constant, so it takes no part in the getters, setters or toString.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Kept as a String, so the format is whatever the caller supplied. Nothing in this class
	 * parses or checks it.
	 */
	private String createtime;				// 注册日期
	/**
	 * A boxed Long, null until set. This differs from BusContacts, whose id is a primitive that
	 * defaults to 0.
	 */
	private Long id;							// 客户ID
	private String custerid;					// 客户编号（系统自动生成）
	private String shortname;					// 客户名称
	private String alphabetcode;				// 客户简称
	private String businestel;					// 业务电话
	private String businesfax;					// 业务传真
	private String countries;					// 国别
	private String postcode;					// 邮编
	private String website;						// 网址
	private String mainproduct;					// 主营产品/服务
	private String email;						// 电子邮箱
	private Long commission;					// 佣金比率
	private Long xyamount;                      //信用额度
	private String address;						// 地址
	private String fullname;					// 全称
	private String provid;						// 省
	private String cityid;						// 市
	private String areaid;						// 区
	private Long custtypeid;                 //客户行业
	private Long custlevel;                   //客户意向
	private Long signing;						//客户来源
	private String opersonincharge;				//客户类型
	private String otaxnumber;					//店名
	private String oregnumber;					//海关编码（海关备案）
	private String banknumber;					//银行账号
	private String bankname;					//开户银行
	private String pricetype;					//报价单位
	private Long state;                      //状态
	private String coYears;						// 成立时间
	private Long coSalseid;                  //负责业务员id
	private String callout;						// 公司简介
	private Long source;                   //应收货款
	private Long taxrate;						//退税
	/**
	 * These four String titles sit beside numeric codes such as state and source. The class never
	 * fills a title from its code; each one changes only through its own setter.
	 */
	private String tlevelTitle;
	private String suppsetTitle;
	private String stateTitle;
	private String sourceTitle;
	private Long companyid;
	/**
	 * The setter stores the list reference it is given and getContacts returns that same list, so
	 * any change to it is visible through this customer.
	 */
	private List<BusContacts> contacts;                    //联系人
	private String userAvatar;
	/**
	 * Unlike BusContacts.getRecordCount, the getter here has no null fallback, so it returns null
	 * until setRecordCount is called.
	 */
	private Integer recordCount;     					//跟进记录总数

	/**
	 * These boxed counters and the order total stay null until set. contactsCount is the exception
	 * because it is initialised to 0.
	 */
	private Integer cusOrderCount;                   //成交订单总数
	private Double orderAmount;                       //成交订单总额
	private String maxOrderDate;							 //最近成交时间
	private String lastTime;                                    //最后跟进时间
	/**
	 * Starts at 0 so a new object reports 0 rather than null. setContactsCount(null) can still
	 * make it null. It is not computed from the contacts list, so the two can disagree unless the
	 * caller keeps them in step.
	 */
	private Integer contactsCount=0;                  //联系人记录总数
	private Integer offerCount;							//报价记录数量
	private String protectionTime;							//保护时间
	/**
	 * deptId and userId are primitive longs, so they read 0 when unset and their setters cannot
	 * take null.
	 */
	private long deptId;									//部门id
	private long userId;									//用户id
	private String userName;								//用户名

	public String getAddress() {
		return address;
	}

	public String getAlphabetcode() {
		return alphabetcode;
	}

	public String getAreaid() {
		return areaid;
	}

	public String getBankname() {
		return bankname;
	}

	public String getBanknumber() {
		return banknumber;
	}

	public String getBusinesfax() {
		return businesfax;
	}

	public String getBusinestel() {
		return businestel;
	}

	public String getCallout() {
		return callout;
	}

	public String getCityid() {
		return cityid;
	}

	public Long getCoSalseid() {
		return coSalseid;
	}

	public String getCoYears() {
		return coYears;
	}

	public Long getCommission() {
		return commission;
	}

	public Long getCompanyid() {
		return companyid;
	}

	/**
	 * Returns the stored list itself, or null if setContacts was never called.
	 */
	public List<BusContacts> getContacts() {
		return contacts;
	}

	/**
	 * Returns the stored number as it is. It does not count the entries in contacts.
	 */
	public Integer getContactsCount() {
		return contactsCount;
	}

	public String getCountries() {
		return countries;
	}

	public String getCreatetime() {
		return createtime;
	}

	public Integer getCusOrderCount() {
		return cusOrderCount;
	}

	public String getCusterid() {
		return custerid;
	}

	public Long getCustlevel() {
		return custlevel;
	}

	public Long getCusttypeid() {
		return custtypeid;
	}

	public long getDeptId() {
		return deptId;
	}

	public String getEmail() {
		return email;
	}

	public String getFullname() {
		return fullname;
	}

	public Long getId() {
		return id;
	}

	public String getLastTime() {
		return lastTime;
	}

	public String getMainproduct() {
		return mainproduct;
	}

	public String getMaxOrderDate() {
		return maxOrderDate;
	}

	public Integer getOfferCount() {
		return offerCount;
	}

	public String getOpersonincharge() {
		return opersonincharge;
	}

	/**
	 * A Double total, so amounts use binary floating point. For example, a total of 0.1 plus 0.2
	 * gives 0.30000000000000004, not exactly 0.3.
	 */
	public Double getOrderAmount() {
		return orderAmount;
	}

	public String getOregnumber() {
		return oregnumber;
	}

	public String getOtaxnumber() {
		return otaxnumber;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getPricetype() {
		return pricetype;
	}

	public String getProtectionTime() {
		return protectionTime;
	}

	public String getProvid() {
		return provid;
	}

	public Integer getRecordCount() {
		return recordCount;
	}

	public String getShortname() {
		return shortname;
	}

	public Long getSigning() {
		return signing;
	}

	public Long getSource() {
		return source;
	}

	public String getSourceTitle() {
		return sourceTitle;
	}

	public Long getState() {
		return state;
	}

	public String getStateTitle() {
		return stateTitle;
	}

	public String getSuppsetTitle() {
		return suppsetTitle;
	}

	public Long getTaxrate() {
		return taxrate;
	}

	public String getTlevelTitle() {
		return tlevelTitle;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getWebsite() {
		return website;
	}

	public Long getXyamount() {
		return xyamount;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAlphabetcode(String alphabetcode) {
		this.alphabetcode = alphabetcode;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public void setBanknumber(String banknumber) {
		this.banknumber = banknumber;
	}

	public void setBusinesfax(String businesfax) {
		this.businesfax = businesfax;
	}

	public void setBusinestel(String businestel) {
		this.businestel = businestel;
	}

	public void setCallout(String callout) {
		this.callout = callout;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public void setCoSalseid(Long coSalseid) {
		this.coSalseid = coSalseid;
	}

	public void setCoYears(String coYears) {
		this.coYears = coYears;
	}

	public void setCommission(Long commission) {
		this.commission = commission;
	}

	public void setCompanyid(Long companyid) {
		this.companyid = companyid;
	}

	public void setContacts(List<BusContacts> contacts) {
		this.contacts = contacts;
	}

	public void setContactsCount(Integer contactsCount) {
		this.contactsCount = contactsCount;
	}

	public void setCountries(String countries) {
		this.countries = countries;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setCusOrderCount(Integer cusOrderCount) {
		this.cusOrderCount = cusOrderCount;
	}

	public void setCusterid(String custerid) {
		this.custerid = custerid;
	}

	public void setCustlevel(Long custlevel) {
		this.custlevel = custlevel;
	}

	public void setCusttypeid(Long custtypeid) {
		this.custtypeid = custtypeid;
	}

	public void setDeptId(long deptId) {
		this.deptId = deptId;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public void setMainproduct(String mainproduct) {
		this.mainproduct = mainproduct;
	}

	public void setMaxOrderDate(String maxOrderDate) {
		this.maxOrderDate = maxOrderDate;
	}

	public void setOfferCount(Integer offerCount) {
		this.offerCount = offerCount;
	}

	public void setOpersonincharge(String opersonincharge) {
		this.opersonincharge = opersonincharge;
	}

	public void setOrderAmount(Double orderAmount) {
		this.orderAmount = orderAmount;
	}

	public void setOregnumber(String oregnumber) {
		this.oregnumber = oregnumber;
	}

	public void setOtaxnumber(String otaxnumber) {
		this.otaxnumber = otaxnumber;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public void setPricetype(String pricetype) {
		this.pricetype = pricetype;
	}

	public void setProtectionTime(String protectionTime) {
		this.protectionTime = protectionTime;
	}

	public void setProvid(String provid) {
		this.provid = provid;
	}

	public void setRecordCount(Integer recordCount) {
		this.recordCount = recordCount;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public void setSigning(Long signing) {
		this.signing = signing;
	}

	public void setSource(Long source) {
		this.source = source;
	}

	public void setSourceTitle(String sourceTitle) {
		this.sourceTitle = sourceTitle;
	}

	public void setState(Long state) {
		this.state = state;
	}

	public void setStateTitle(String stateTitle) {
		this.stateTitle = stateTitle;
	}

	public void setSuppsetTitle(String suppsetTitle) {
		this.suppsetTitle = suppsetTitle;
	}

	public void setTaxrate(Long taxrate) {
		this.taxrate = taxrate;
	}

	public void setTlevelTitle(String tlevelTitle) {
		this.tlevelTitle = tlevelTitle;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public void setXyamount(Long xyamount) {
		this.xyamount = xyamount;
	}

	/**
	 * Leaves out the four title fields, contacts, userAvatar, recordCount, cusOrderCount,
	 * maxOrderDate, lastTime, contactsCount and offerCount. It wraps several Long fields in
	 * quotes: custtypeid 3 prints as custtypeid='3', and a null state prints as state='null'.
	 */
	@Override
	public String toString() {
		return "BusCustomer{" +
				"createtime=" + createtime +
				", id=" + id +
				", custerid='" + custerid + '\'' +
				", shortname='" + shortname + '\'' +
				", alphabetcode='" + alphabetcode + '\'' +
				", businestel='" + businestel + '\'' +
				", businesfax='" + businesfax + '\'' +
				", countries='" + countries + '\'' +
				", postcode='" + postcode + '\'' +
				", website='" + website + '\'' +
				", mainproduct='" + mainproduct + '\'' +
				", email='" + email + '\'' +
				", commission=" + commission +
				", xyamount=" + xyamount +
				", address='" + address + '\'' +
				", fullname='" + fullname + '\'' +
				", provid='" + provid + '\'' +
				", cityid='" + cityid + '\'' +
				", areaid='" + areaid + '\'' +
				", custtypeid='" + custtypeid + '\'' +
				", custlevel='" + custlevel + '\'' +
				", signing='" + signing + '\'' +
				", opersonincharge='" + opersonincharge + '\'' +
				", otaxnumber='" + otaxnumber + '\'' +
				", oregnumber='" + oregnumber + '\'' +
				", banknumber='" + banknumber + '\'' +
				", bankname='" + bankname + '\'' +
				", pricetype='" + pricetype + '\'' +
				", coYears='" + coYears + '\'' +
				", coSalseid=" + coSalseid +
				", callout='" + callout + '\'' +
				", source='" + source + '\'' +
				", state='" + state + '\'' +
				", companyid=" + companyid +
				", taxrate=" + taxrate +
				", orderAmount=" + orderAmount +
				", protectionTime=" + protectionTime +
				", deptId=" + deptId +
				", userId=" + userId +
				", userName='" + userName + '\'' +
				'}';
	}
}
