/*
 * Describes one line of a sales order: product identifiers and display names, quantities held as
 * text, and money figures for ordered, delivered, reconciled, invoiced and received amounts with
 * their open counterparts. Those money fields are stored as Double, but each of their getters
 * returns a string with a yuan sign. Anything that reads the getters therefore sees text, while
 * the setters take numbers. Identity is by id alone, because equals and hashCode look at that one
 * field; fields inherited from BaseEntity play no part.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.work.entity.BaseEntity;

import app.util.NumberFormatUtil;

import java.util.Objects;

/**
 * 销售订单详情实体对象
 */
public class ErpCusorderlist extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private Long id;// 主键id

    private String contrast;//标记

    private String conumber;// 合同编号

    /**
     * Id of the order header this line belongs to; nothing here checks that the header exists or
     * that the line is in that header's list.
     */
    private Long cusorderId;

    private String ordernumber;// 订单编号

    private Long cusid;//  客户

    private String pronumber;// SKU编号

    private String number;// 规格名称

    private String  purpose;//   产品图片

    private String spe;//  产品名称

    private Long companyid;// 公司编号

    private String typeTitle;// 产品型号

    private String shortname;//  产品品牌

    private String unitName;// 单位名称

    /**
     * Quantity is text and defaults to "1", so a new line counts one unit before any quantity is
     * set.
     */
    private String quantity="1";// 报价数量

    /**
     * Each amount starts at 0.0, so a fresh line formats from zero rather than null. A setter
     * called with null still stores null, and the getter then passes null to
     * NumberFormatUtil.formatDouble.
     */
    private Double orderAmount=0.0;//  订单金额

    private Double delivery=0.0;//  已发货

    private String biddername;

    /**
     * Paired with delivery, but neither is computed from orderAmount. With orderAmount 100 and
     * delivery 30, undelivery stays whatever was last set, 0.0 by default, not 70.
     */
    private Double undelivery=0.0;// 未发货

    private Double reconciled=0.0;// 已对账

    private Double unreconciled=0.0;// 未对账

    private Double invoice=0.0;// 已开票

    private Double uninvoice=0.0;// 未开票

    private Double received=0.0;// 已收款

    private Double unreceived=0.0;// 未收款

    private Long taxrate;

    /**
     * Price, dequantity and reservequantity are plain text and are never parsed in this class.
     */
    private String price;// 指导价格

    private String dequantity;

    private String reservequantity;

    private Long bidderid;

    /**
     * Unlike the Double amounts, money is a String returned as stored, with no formatting or
     * currency sign; default "0.0".
     */
    private String money="0.0";

    private Long restate;

    private String fullname;

    private String ordertime;

    private String userAvatar;

    private Long state;

    public ErpCusorderlist() {
    }

    public String getBiddername() {
        return biddername;
    }

    public void setBiddername(String biddername) {
        this.biddername = biddername;
    }

    public Long getTaxrate() {
        return taxrate;
    }

    public void setTaxrate(Long taxrate) {
        this.taxrate = taxrate;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDequantity() {
        return dequantity;
    }

    public void setDequantity(String dequantity) {
        this.dequantity = dequantity;
    }

    public String getReservequantity() {
        return reservequantity;
    }

    public void setReservequantity(String reservequantity) {
        this.reservequantity = reservequantity;
    }

    public Long getBidderid() {
        return bidderid;
    }

    public void setBidderid(Long bidderid) {
        this.bidderid = bidderid;
    }



    public Long getRestate() {
        return restate;
    }

    public void setRestate(Long restate) {
        this.restate = restate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContrast() {
        return contrast;
    }

    public void setContrast(String contrast) {
        this.contrast = contrast;
    }

    public String getConumber() {
        return conumber;
    }

    public void setConumber(String conumber) {
        this.conumber = conumber;
    }

    public Long getCusorderId() {
        return cusorderId;
    }

    public void setCusorderId(Long cusorderId) {
        this.cusorderId = cusorderId;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public Long getCusid() {
        return cusid;
    }

    public void setCusid(Long cusid) {
        this.cusid = cusid;
    }

    public String getPronumber() {
        return pronumber;
    }

    public void setPronumber(String pronumber) {
        this.pronumber = pronumber;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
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

    public Long getCompanyid() {
        return companyid;
    }

    public void setCompanyid(Long companyid) {
        this.companyid = companyid;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * The getter type differs from the setter type: setOrderAmount takes a Double, while this
     * returns the yuan sign plus NumberFormatUtil.formatDouble(orderAmount). The stored number
     * therefore cannot be read back as a number through this class. The eight amount getters below
     * follow the same pattern.
     */
    public String getOrderAmount() {
        return "￥"+NumberFormatUtil.formatDouble(orderAmount);
    }

    public void setOrderAmount(Double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getDelivery() {
        return "￥"+NumberFormatUtil.formatDouble(delivery);
    }

    public void setDelivery(Double delivery) {
        this.delivery = delivery;
    }

    public String getUndelivery() {
        return "￥"+NumberFormatUtil.formatDouble(undelivery);
    }

    public void setUndelivery(Double undelivery) {
        this.undelivery = undelivery;
    }

    public String getReconciled() {
        return "￥"+NumberFormatUtil.formatDouble(reconciled);
    }

    public void setReconciled(Double reconciled) {
        this.reconciled = reconciled;
    }

    public String getUnreconciled() {
        return "￥"+NumberFormatUtil.formatDouble(unreconciled);
    }

    public void setUnreconciled(Double unreconciled) {
        this.unreconciled = unreconciled;
    }

    public String getInvoice() {
        return "￥"+NumberFormatUtil.formatDouble(invoice);
    }

    public void setInvoice(Double invoice) {
        this.invoice = invoice;
    }

    public String getUninvoice() {
        return "￥"+NumberFormatUtil.formatDouble(uninvoice);
    }

    public void setUninvoice(Double uninvoice) {
        this.uninvoice = uninvoice;
    }

    public String getReceived() {
        return "￥"+NumberFormatUtil.formatDouble(received);
    }

    public void setReceived(Double received) {
        this.received = received;
    }

    public String getUnreceived() {
        return "￥"+NumberFormatUtil.formatDouble(unreceived);
    }

    public void setUnreceived(Double unreceived) {
        this.unreceived = unreceived;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public Long getState() {
        return state;
    }

    public void setState(Long state) {
        this.state = state;
    }
    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    /**
     * Requires the exact same runtime class before comparing, so an instance of a subclass never
     * equals an ErpCusorderlist even with the same id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ErpCusorderlist erpCusorderlist = (ErpCusorderlist) o;

        // Objects.equals treats two null ids as equal. Two unsaved lines with id null are
        // therefore equal whatever their product or quantity, and adding both to a HashSet keeps
        // only one.
        return Objects.equals(id, erpCusorderlist.id);
    }

    /**
     * Hashes id alone to stay consistent with equals. Every line with a null id shares one hash,
     * and changing id after putting the line into a hash-based collection leaves it in the wrong
     * bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
