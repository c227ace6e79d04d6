/*
 * Holds one supplier record: names and codes, contact and address details, bank and tax data,
 * type, level and status ids with their display titles, the responsible person, and counts of
 * follow-ups, contacts, orders and offers. Fields are plain storage with getters and setters, and
 * no field is computed from another, so id fields and their matching titles or names must each be
 * filled by whoever builds the object. toString prints most stored fields for logging.
 */
package com.example.dingtong.work.erp_entity;

/**
 * Only offerCount has an initial value; every other field starts as null until its setter is
 * called.
 */
public class ErpSupp {
    private static final long serialVersionUID = 1L;
    //跟单记录数
    private Integer recordCount;
    /**
     * id is the numeric key and suppid a separate text identifier; they are set independently and
     * nothing here keeps them in step.
     */
    private Long id;
    private String suppid;
    //供应商名称
    private String shortname;
    //简称拼音
    private String alphabetcode;
    //公司电话
    private String businestel;
    //公司传真
    private String businesfax;
    //国家
    private String countries;
    //邮政编码
    private String postcode;
    //公司网址
    private String website;
    //主营范围
    private String mainproduct;
    //公司邮箱
    private String email;
    //技术提成
    private Long commission;
    //售后提成
    private Long xyamount;
    //公司地址
    private String address;


    /**
     * fullname has no comment of its own; the field labelled as the supplier name is shortname,
     * and toString prints both.
     */
    private String fullname;
    //归属省份id
    private String provid;
    //归属市id
    private String cityid;
    //归属地区id
    private String areaid;
    //客户类型id
    private Long custtypeid;
    //客户级别
    private Long custlevel;
    //签约状态id
    private Long signing;
    //公司法人id
    private String opersonincharge;
    //公司纳税人识别号
    private String otaxnumber;
    //营业执照号
    private String oregnumber;
    //开户账号
    private String banknumber;
    //开户银行
    private String bankname;
    //货款结算方式
    private String pricetype;
    //结算方式
    private String coYears;
    //主要营业人id
    private Long coSalseid;
    //coSalseid负责人employeeAvatar头像
    private String userAvatar;
    //coSalseid负责人
    private String username;
    //最新跟单时间
    private String maxOrderDate;
    /**
     * callout is stored as plain text with no comment; it is printed by toString and has no other
     * logic.
     */
    private String callout;
    //公司来源id
    private Long source;
    //供货状态id
    private Long state;
    //问题等级
    private String tlevelTitle;
    //公司来源
    private String sourceTitle;
    //供货状态
    private String stateTitle;
    //联系人数
    private Integer contactsCount;
    //订单数
    private Integer suppOrderCount;
    //报价数
    private Integer offerCount=0;
    /**
     * A supplier built without calling setCompanyid carries null here, since there is no default.
     */
    private Long companyid;
    //最后跟单时间
    private String lastTime;

    /**
     * createtime and the other time fields (maxOrderDate, lastTime) are strings, so their format
     * is whatever the producer writes; comparing or sorting them as text gives time order only
     * when every value uses the same fixed-width format.
     */
    private String createtime;
    /**
     * suppsetTitle and remark are free text with no checks; toString prints both.
     */
    private String suppsetTitle;
    private String remark;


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

    /**
     * coSalseid is the id of the person whose name and avatar sit in username and userAvatar; the
     * three setters are separate, so changing the id does not refresh the name or avatar.
     */
    public Long getCoSalseid() {
        return coSalseid;
    }

    public String getCoYears() {
        return coYears;
    }

    /**
     * commission and xyamount are Long, so they hold whole numbers only; a fractional amount would
     * need to be scaled before it is stored.
     */
    public Long getCommission() {
        return commission;
    }

    public Long getCompanyid() {
        return companyid;
    }

    public Integer getContactsCount() {
        return contactsCount;
    }

    public String getCountries() {
        return countries;
    }

    public String getCreatetime() {
        return createtime;
    }

    public Long getCustlevel() {
        return custlevel;
    }

    public Long getCusttypeid() {
        return custtypeid;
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

    /**
     * lastTime and maxOrderDate are filled independently; nothing here keeps them equal or checks
     * which one is later.
     */
    public String getLastTime() {
        return lastTime;
    }

    public String getMainproduct() {
        return mainproduct;
    }

    public String getMaxOrderDate() {
        return maxOrderDate;
    }

    /**
     * A fresh object reports 0 offers, while recordCount, contactsCount and suppOrderCount still
     * return null because they have no initial value.
     */
    public Integer getOfferCount() {
        return offerCount;
    }

    public String getOpersonincharge() {
        return opersonincharge;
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

    /**
     * provid, cityid and areaid are strings while custtypeid, custlevel, signing, source and state
     * are Long, so callers must match each id's type when comparing.
     */
    public String getProvid() {
        return provid;
    }

    public Integer getRecordCount() {
        return recordCount;
    }

    public String getRemark() {
        return remark;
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

    /**
     * sourceTitle is not derived from source; setting either one leaves the other unchanged, so
     * both are needed when a display name is shown.
     */
    public String getSourceTitle() {
        return sourceTitle;
    }

    public Long getState() {
        return state;
    }

    /**
     * stateTitle and state follow the same rule as sourceTitle and source: each is stored on its
     * own.
     */
    public String getStateTitle() {
        return stateTitle;
    }

    public Integer getSuppOrderCount() {
        return suppOrderCount;
    }

    public String getSuppid() {
        return suppid;
    }

    public String getSuppsetTitle() {
        return suppsetTitle;
    }

    public String getTlevelTitle() {
        return tlevelTitle;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUsername() {
        return username;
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

    public void setContactsCount(Integer contactsCount) {
        this.contactsCount = contactsCount;
    }

    public void setCountries(String countries) {
        this.countries = countries;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setCustlevel(Long custlevel) {
        this.custlevel = custlevel;
    }

    public void setCusttypeid(Long custtypeid) {
        this.custtypeid = custtypeid;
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

    /**
     * Passing null replaces the initial 0, after which getOfferCount returns null.
     */
    public void setOfferCount(Integer offerCount) {
        this.offerCount = offerCount;
    }

    public void setOpersonincharge(String opersonincharge) {
        this.opersonincharge = opersonincharge;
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

    public void setProvid(String provid) {
        this.provid = provid;
    }

    public void setRecordCount(Integer recordCount) {
        this.recordCount = recordCount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public void setSuppOrderCount(Integer suppOrderCount) {
        this.suppOrderCount = suppOrderCount;
    }

    public void setSuppid(String suppid) {
        this.suppid = suppid;
    }

    public void setSuppsetTitle(String suppsetTitle) {
        this.suppsetTitle = suppsetTitle;
    }

    public void setTlevelTitle(String tlevelTitle) {
        this.tlevelTitle = tlevelTitle;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setXyamount(Long xyamount) {
        this.xyamount = xyamount;
    }

    @Override
    public String toString() {
        // Prints most fields but leaves out recordCount, userAvatar, maxOrderDate, contactsCount,
        // suppOrderCount, offerCount and lastTime; a null string field prints inside quotes, for
        // example shortname='null', and a null number prints as commission=null.
        return "ErpSupp{" +
                "id=" + id +
                ", suppid='" + suppid + '\'' +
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
                ", custtypeid=" + custtypeid +
                ", custlevel=" + custlevel +
                ", signing=" + signing +
                ", opersonincharge='" + opersonincharge + '\'' +
                ", otaxnumber='" + otaxnumber + '\'' +
                ", oregnumber='" + oregnumber + '\'' +
                ", banknumber='" + banknumber + '\'' +
                ", bankname='" + bankname + '\'' +
                ", pricetype='" + pricetype + '\'' +
                ", coYears='" + coYears + '\'' +
                ", coSalseid=" + coSalseid +
                ", callout='" + callout + '\'' +
                ", source=" + source +
                ", state=" + state +
                ", companyid=" + companyid +
                ", createtime='" + createtime + '\'' +
                ", suppsetTitle='" + suppsetTitle + '\'' +
                ", tlevelTitle='" + tlevelTitle + '\'' +
                ", sourceTitle='" + sourceTitle + '\'' +
                ", stateTitle='" + stateTitle + '\'' +
                ", username='" + username + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}
