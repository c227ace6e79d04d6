/*
 * Holds one offer line of the kind kept in ErpOffer.products, with quantity, unit price, total
 * amount and tax rate all stored as strings. A new line reads quantity "1", money "0.0" and
 * taxrate "13", with price null. Setters replace values without recomputing anything. After
 * setPrice("5") and setQuantity("2"), getMoney still returns "0.0" until setMoney is called, so
 * callers derive and store the amount themselves.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.work.entity.BaseEntity;

/**
 * Extends BaseEntity, but toString prints only the fields declared here, not inherited ones.
 */
public class ErpOfferlist extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private Long id;

    private String bjnumber;
    private String pronumber;

    private String number;

    /**
     * The default is the text "1", while ErpDeliverylist defaults its quantity to "0". A line
     * built without calling setQuantity therefore reads as "1".
     */
    private String  quantity="1";
    /**
     * 单价
     */
    private String price;

    /**
     * 总金额
     */

    private String money="0.0";

    /**
     * cusid and shortname are independent; nothing here looks up the name from the id.
     */
    private Long cusid;


    private Long state;

    /**
     * 增值税率
     */

    private String taxrate="13";

    private Long companyid;
    /**
     * 客户名称
     */
    private String shortname;
    /**
     * 用途
     */

    private String purpose;

    private String spe;

    private String unitName;

    private String cratetime;


    /**
     * bidderid and biddername are set separately, and neither setter updates the other.
     */
    private Long bidderid;

    private String biddername;


    public Long getBidderid() {
        return bidderid;
    }

    public String getBiddername() {
        return biddername;
    }

    public String getBjnumber() {
        return bjnumber;
    }

    public Long getCompanyid() {
        return companyid;
    }

    public String getCratetime() {
        return cratetime;
    }

    public Long getCusid() {
        return cusid;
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

    public String getShortname() {
        return shortname;
    }

    public String getSpe() {
        return spe;
    }

    public Long getState() {
        return state;
    }

    /**
     * Returns text such as the default "13". Arithmetic with it needs parsing first, and this
     * class fixes no unit or scale for the value.
     */
    public String getTaxrate() {
        return taxrate;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setBidderid(Long bidderid) {
        this.bidderid = bidderid;
    }

    public void setBiddername(String biddername) {
        this.biddername = biddername;
    }

    public void setBjnumber(String bjnumber) {
        this.bjnumber = bjnumber;
    }

    public void setCompanyid(Long companyid) {
        this.companyid = companyid;
    }

    public void setCratetime(String cratetime) {
        this.cratetime = cratetime;
    }

    public void setCusid(Long cusid) {
        this.cusid = cusid;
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

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public void setSpe(String spe) {
        this.spe = spe;
    }

    public void setState(Long state) {
        this.state = state;
    }

    public void setTaxrate(String taxrate) {
        this.taxrate = taxrate;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    @Override
    public String toString() {
        // quantity, price, money, taxrate and cratetime are strings but are printed without
        // quotes, so they look like the numeric fields in the output.
        return "ErpOfferlist{" +
                "id=" + id +
                ", bjnumber='" + bjnumber + '\'' +
                ", pronumber='" + pronumber + '\'' +
                ", number='" + number + '\'' +
                ", quantity=" + quantity +
                ", price=" + price +
                ", money=" + money +
                ", cusid=" + cusid +
                ", state=" + state +
                ", taxrate=" + taxrate +
                ", companyid=" + companyid +
                ", shortname='" + shortname + '\'' +
                ", purpose='" + purpose + '\'' +
                ", spe='" + spe + '\'' +
                ", unitName='" + unitName + '\'' +
                ", cratetime=" + cratetime +
                ", bidderid=" + bidderid +
                ", biddername='" + biddername + '\'' +
                '}';
    }
}
