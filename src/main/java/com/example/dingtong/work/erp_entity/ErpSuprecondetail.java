/*
 * A line-level record that ErpSuprecon holds in its products list. It carries identifiers,
 * amounts, state codes and display names that are copied per line. quantity, price, money,
 * payMoney and invoicMoney are kept as Strings and are never parsed here, and moneySum is the only
 * Double. The class has only a default constructor with no field defaults, so every field is null
 * until its setter runs. Each accessor stores or returns a value unchanged.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.work.entity.BaseEntity;

/**
 * There is no validation or derived logic, so any rule such as money matching quantity times price
 * has to be enforced by whatever fills this object.
 */
public class ErpSuprecondetail extends BaseEntity {
    private static final long serialVersionUID = 1L;
    /**
     * Stays null until set. It is printed first in toString.
     */
    private Long id;
    /**
     * 采购单号
     */
    private String stnumber;

    /**
     * 供应商id
     */
    private Long supid;


    /**
     * A Long wrapper that stays null until set.
     */
    private Long contactsid;

    /**
     * 产品名称编号
     */
    private String pronumber;
    /**
     * Kept as a String, like price and money, so no numeric check or rounding happens here.
     * Callers must parse it before doing any arithmetic.
     */
    private String quantity;

    /**
     * 单价
     */
    private String price;

    /**
     * 总价
     */
    private String money;

    /**
     * 合同表示币制（0 未选择，1人民币 单位元，2美元 单位美元）
     */
    private Long currencyid;

    /**
     * 审核状态（0 未审核，1客户，2内部审核）
     */
    private Long exstate;

    /**
     * 入库单号
     */
    private String innumber;

    /**
     * 采购产品仓库详情
     */
    private Long warehouseDetailId;

    /**
     * A Long wrapper, so it is null until set. No method reads it.
     */
    private Long puorderlistId;

    /**
     * 开票状体（0 未开，1已开）
     */
    private Long invoicState;

    /**
     * 仓库id
     */
    private Long puwhq;

    /**
     * 规格型号
     */
    private String spe;

    /**
     * 采购单详情
     */
    private String purpose;

    /**
     * A free-form String with no format check.
     */
    private String cxpect;

    /**
     * 单位名称
     */
    private String unitName;

    /**
     * 规格型号名称
     */
    private String speidName;

    /**
     * 制单人
     */
    private Long reuserid;

    /**
     * The party names and telephone are repeated on each line, so they can differ from the values
     * on the parent record. Nothing here keeps them in step.
     */
    private String fullname;

    private String contactsName;

    private String telephone;

    private String userName;

    private Long companyid;

    /**
     * Kept as a String here, as it is on the parent record. No date parsing happens in this class.
     */
    private String recontime;

    /**
     * A free-form String. No method interprets it.
     */
    private String userAvatar;

    /**
     * The only amount stored as a Double in this class. It starts as null because there is no
     * constructor default.
     */
    private Double moneySum;

    /**
     * Kept as a String, like the other per-line amounts.
     */
    private String payMoney;

    private String contrast;

    /**
     * An Integer, unlike the other state fields, which are Long.
     */
    private Integer impstate;

    /**
     * A String here, unlike ErpSuprecon's invoicMoney, which is a Double and is formatted on read.
     * Values moved between the two need conversion.
     */
    private String invoicMoney;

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

    public Long getCurrencyid() {
        return currencyid;
    }

    public String getCxpect() {
        return cxpect;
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

    public Integer getImpstate() {
        return impstate;
    }

    public String getInnumber() {
        return innumber;
    }

    public String getInvoicMoney() {
        return invoicMoney;
    }

    public Long getInvoicState() {
        return invoicState;
    }

    public String getMoney() {
        return money;
    }

    public Double getMoneySum() {
        return moneySum;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public String getPrice() {
        return price;
    }

    public String getPronumber() {
        return pronumber;
    }

    public Long getPuorderlistId() {
        return puorderlistId;
    }

    public String getPurpose() {
        return purpose;
    }

    public Long getPuwhq() {
        return puwhq;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getRecontime() {
        return recontime;
    }

    public Long getReuserid() {
        return reuserid;
    }

    public String getSpe() {
        return spe;
    }

    public String getSpeidName() {
        return speidName;
    }

    public String getStnumber() {
        return stnumber;
    }

    public Long getSupid() {
        return supid;
    }

    public String getTelephone() {
        return telephone;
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

    public Long getWarehouseDetailId() {
        return warehouseDetailId;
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

    public void setCurrencyid(Long currencyid) {
        this.currencyid = currencyid;
    }

    public void setCxpect(String cxpect) {
        this.cxpect = cxpect;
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

    public void setImpstate(Integer impstate) {
        this.impstate = impstate;
    }

    public void setInnumber(String innumber) {
        this.innumber = innumber;
    }

    public void setInvoicMoney(String invoicMoney) {
        this.invoicMoney = invoicMoney;
    }

    public void setInvoicState(Long invoicState) {
        this.invoicState = invoicState;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setMoneySum(Double moneySum) {
        this.moneySum = moneySum;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPronumber(String pronumber) {
        this.pronumber = pronumber;
    }

    public void setPuorderlistId(Long puorderlistId) {
        this.puorderlistId = puorderlistId;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setPuwhq(Long puwhq) {
        this.puwhq = puwhq;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setRecontime(String recontime) {
        this.recontime = recontime;
    }

    public void setReuserid(Long reuserid) {
        this.reuserid = reuserid;
    }

    public void setSpe(String spe) {
        this.spe = spe;
    }

    public void setSpeidName(String speidName) {
        this.speidName = speidName;
    }

    public void setStnumber(String stnumber) {
        this.stnumber = stnumber;
    }

    public void setSupid(Long supid) {
        this.supid = supid;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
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

    public void setWarehouseDetailId(Long warehouseDetailId) {
        this.warehouseDetailId = warehouseDetailId;
    }

    /**
     * Prints the raw String amounts as stored. Null fields appear as the text "null".
     */
    @Override
    public String toString() {
        return "ErpSuprecondetail{" +
                "id=" + id +
                ", stnumber='" + stnumber + '\'' +
                ", supid=" + supid +
                ", contactsid=" + contactsid +
                ", pronumber='" + pronumber + '\'' +
                ", quantity=" + quantity +
                ", price=" + price +
                ", money=" + money +
                ", currencyid=" + currencyid +
                ", exstate=" + exstate +
                ", innumber='" + innumber + '\'' +
                ", warehouseDetailId=" + warehouseDetailId +
                ", invoicState=" + invoicState +
                ", puwhq=" + puwhq +
                ", spe='" + spe + '\'' +
                ", purpose='" + purpose + '\'' +
                ", unitName='" + unitName + '\'' +
                ", speidName='" + speidName + '\'' +
                ", reuserid=" + reuserid +
                ", fullname='" + fullname + '\'' +
                ", contactsName='" + contactsName + '\'' +
                ", telephone='" + telephone + '\'' +
                ", userName='" + userName + '\'' +
                ", companyid=" + companyid +
                ", recontime='" + recontime + '\'' +
                ", moneySum=" + moneySum +
                '}';
    }
}
