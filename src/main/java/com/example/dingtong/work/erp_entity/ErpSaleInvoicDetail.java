/*
 * Holds one line of item data as a mutable bean, with plain getters and setters and no conversion
 * in either direction. ErpSaleInvoicing carries a list of these in its products field. It declares
 * no equals, hashCode or toString of its own.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.work.entity.BaseEntity;

import java.util.List;

public class ErpSaleInvoicDetail extends BaseEntity {
    /**
     * Fixes the stream version used when instances go through Java serialization.
     */
    private static final long serialVersionUID = 1L;
    private Long id;
    private String ctnumber;
    private Long exstate;
    private Long cusorderlistId;
    private Long companyid;
    private String cfnumber;
    private Long cusorderId;
    private Long cusid;
    /**
     * Typed as Long, so it holds whole numbers only and a fractional value cannot be stored here.
     */
    private Long taxrate;
    private Long drawerId;
    private String drawerName;
    private String typeTitle;
    private Long reconDetailId;
    /**
     * The setter keeps the caller's list reference and the getter hands it back unchanged. Changes
     * made through either side are shared.
     */
    private List<Long> ids;
    //product
    private String pronumber;
    private String quantity;
    private String price;
    /**
     * Has no default, unlike money in ErpRecondetail, so it is null until setMoney is called. Like
     * quantity and price it is a String and is never parsed in this class.
     */
    private String money;

    private String unitName;
    private String speidName;
    private String fullname;
    /**
     * A Double that stays null until set. No code here derives it from money or from the other
     * string amounts.
     */
    private Double moneySum;
    private String spe;
    private String ticketNumber;
    private String purpose;

    private String userAvatar;

    /**
     * Every getter in this class returns the stored field as is. A value read from one can be
     * passed straight back to its setter without any change.
     */
    public String getCfnumber() {
        return cfnumber;
    }

    public Long getCompanyid() {
        return companyid;
    }

    public String getCtnumber() {
        return ctnumber;
    }

    public Long getCusid() {
        return cusid;
    }

    public Long getCusorderId() {
        return cusorderId;
    }

    public Long getCusorderlistId() {
        return cusorderlistId;
    }

    public Long getDrawerId() {
        return drawerId;
    }

    public String getDrawerName() {
        return drawerName;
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

    public List<Long> getIds() {
        return ids;
    }

    public String getMoney() {
        return money;
    }

    public Double getMoneySum() {
        return moneySum;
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

    public Long getReconDetailId() {
        return reconDetailId;
    }

    public String getSpe() {
        return spe;
    }

    public String getSpeidName() {
        return speidName;
    }

    public Long getTaxrate() {
        return taxrate;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setCfnumber(String cfnumber) {
        this.cfnumber = cfnumber;
    }

    public void setCompanyid(Long companyid) {
        this.companyid = companyid;
    }

    public void setCtnumber(String ctnumber) {
        this.ctnumber = ctnumber;
    }

    public void setCusid(Long cusid) {
        this.cusid = cusid;
    }

    public void setCusorderId(Long cusorderId) {
        this.cusorderId = cusorderId;
    }

    public void setCusorderlistId(Long cusorderlistId) {
        this.cusorderlistId = cusorderlistId;
    }

    public void setDrawerId(Long drawerId) {
        this.drawerId = drawerId;
    }

    public void setDrawerName(String drawerName) {
        this.drawerName = drawerName;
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

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setMoneySum(Double moneySum) {
        this.moneySum = moneySum;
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

    public void setReconDetailId(Long reconDetailId) {
        this.reconDetailId = reconDetailId;
    }

    public void setSpe(String spe) {
        this.spe = spe;
    }

    public void setSpeidName(String speidName) {
        this.speidName = speidName;
    }

    public void setTaxrate(Long taxrate) {
        this.taxrate = taxrate;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }
}
