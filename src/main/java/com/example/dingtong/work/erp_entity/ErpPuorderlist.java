/*
 * Holds one line of a purchase order: product code, color, quantity, price and amount, the
 * supplier and purchase-request links, delivery details, tax rate, buyer and bidder, plus running
 * amounts for the line covering ordered, warehoused, reconciled, paid and invoiced totals with
 * their outstanding counterparts. Quantity, price and money are strings defaulting to "1", "0" and
 * "0"; they are stored as given and never derived from one another here. The nine running amounts
 * are Doubles defaulting to 0.0. Their getters return ￥-prefixed text built by
 * NumberFormatUtil.formatDouble, while their setters take Double. toString prints most descriptive
 * fields and none of the running amounts.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.work.entity.BaseEntity;

import app.util.NumberFormatUtil;

public class ErpPuorderlist extends BaseEntity {
    /**
     * Java serialization reads this field only when instances are serialized; changing it makes
     * objects serialized under the old value unreadable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * id
     */
    private Long id;

    /**
     * 产品编码
     */
    private String pronumber;

    /**
     * 品牌
     */
    private String number;

    /**
     * 颜色
     */
    private String color;

    /**
     * 数量
     */
    private String quantity="1";

    /**
     * 单价
     */
    private String price="0";

    /**
     * 金额
     */
    private String money="0";

    /**
     * 供应商ID
     */
    private Long supid;

    /**
     * 产品仓库存放数量——可用库存
     */
    private Long state;

    /**
     * 总数量
     */
    private String whq;


    /**
     * 计划内数量 —— 维护中
     */
    private String notwhq;

    /**
     * 供应商编码
     */
    private String conumber;

    /**
     * 采购申请单ID
     */
    private Long puid;

    /**
     * 运费
     */
    private Long freight;

    /**
     * 采购申请ID
     */
    private Long pureqlistId;

    /**
     * 出库测试用物料id
     */
    private Long materialId;

    /**
     * 交货日期
     */
    private String deliverytime;

    /**
     * 采购订单编码
     */
    private String ordernumber;

    /**
     * 采购申请类型
     */
    private String typeTitle;

    /**
     * 用途
     */
    private String purpose;

    /**
     * 品牌名字
     */
    private String fullname;

    /**
     * 规格
     */
    private String spe;

    /**
     * 单位
     */
    private String unitName;

    /**
     * 员工名字
     */
    private String username;

    /**
     * 采购员头像
     */
    private String userAvatar;
    /**
     * 税率
     */
    private String taxrate;

    /**
     * 接货时间
     */
    private String receiptTime;

    /**
     * 投标人ID
     */
    private Long bidderid;

    /**
     * 投标人名字
     */
    private String bidderName;

    /**
     * Stored and returned as given; nothing here interprets its contents.
     */
    private String contrast;


    /**
     * companyid and typeid have no field comments; both are plain storage and both appear in
     * toString.
     */
    private Long companyid;

    private Long typeid;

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

    public Long getBidderid() {
        return bidderid;
    }

    public String getBidderName() {
        return bidderName;
    }

    public String getColor() {
        return color;
    }

    public String getConumber() {
        return conumber;
    }

    public String getContrast() {
        return contrast;
    }

    public String getDeliverytime() {
        return deliverytime;
    }

    /**
     * As a Long it holds whole numbers only, unlike the string-typed price and money, and it is
     * not added into money or any running amount here.
     */
    public Long getFreight() {
        return freight;
    }

    public String getFullname() {
        return fullname;
    }

    public Long getId() {
        return id;
    }

    public Long getMaterialId() {
        return materialId;
    }

    /**
     * Returns the stored string. It is not computed as quantity times price, so a line with
     * quantity "2" and price "5" still reports "0" unless setMoney was called.
     */
    public String getMoney() {
        return money;
    }

    public String getNotwhq() {
        return notwhq;
    }

    public String getNumber() {
        return number;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public String getPrice() {
        return price;
    }

    public String getPronumber() {
        return pronumber;
    }

    public Long getPuid() {
        return puid;
    }

    public Long getPureqlistId() {
        return pureqlistId;
    }

    public String getPurpose() {
        return purpose;
    }

    /**
     * Returns "1" for a line whose quantity was never set, because of the field default; the value
     * is not parsed or checked here.
     */
    public String getQuantity() {
        return quantity;
    }

    public String getReceiptTime() {
        return receiptTime;
    }

    public String getSpe() {
        return spe;
    }

    public Long getState() {
        return state;
    }

    public Long getSupid() {
        return supid;
    }

    public String getTaxrate() {
        return taxrate;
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

    public String getUsername() {
        return username;
    }

    /**
     * Returned as stored; nothing here relates this string to state, which is a Long, or to
     * notwhq.
     */
    public String getWhq() {
        return whq;
    }

    public void setBidderName(String bidderName) {
        this.bidderName = bidderName;
    }

    public void setBidderid(Long bidderid) {
        this.bidderid = bidderid;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setConumber(String conumber) {
        this.conumber = conumber;
    }

    public void setContrast(String contrast) {
        this.contrast = contrast;
    }

    public void setDeliverytime(String deliverytime) {
        this.deliverytime = deliverytime;
    }

    public void setFreight(Long freight) {
        this.freight = freight;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMaterialId(Long materialId) {
        this.materialId = materialId;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setNotwhq(String notwhq) {
        this.notwhq = notwhq;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPronumber(String pronumber) {
        this.pronumber = pronumber;
    }

    public void setPuid(Long puid) {
        this.puid = puid;
    }

    public void setPureqlistId(Long pureqlistId) {
        this.pureqlistId = pureqlistId;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setReceiptTime(String receiptTime) {
        this.receiptTime = receiptTime;
    }

    public void setSpe(String spe) {
        this.spe = spe;
    }

    public void setState(Long state) {
        this.state = state;
    }

    public void setSupid(Long supid) {
        this.supid = supid;
    }

    public void setTaxrate(String taxrate) {
        this.taxrate = taxrate;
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

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWhq(String whq) {
        this.whq = whq;
    }

    /**
     * Reads fields directly and prints quantity, price and money without quotes. It leaves out
     * userAvatar, bidderid, bidderName and all running amounts declared below it. Any null field
     * prints as the word null.
     */
    @Override
    public String toString() {
        return "ErpPuorderlist{" +
                "id=" + id +
                ", pronumber='" + pronumber + '\'' +
                ", number='" + number + '\'' +
                ", color='" + color + '\'' +
                ", quantity=" + quantity +
                ", price=" + price +
                ", money=" + money +
                ", supid=" + supid +
                ", state=" + state +
                ", whq=" + whq +
                ", notwhq=" + notwhq +
                ", conumber='" + conumber + '\'' +
                ", puid=" + puid +
                ", freight=" + freight +
                ", pureqlistId=" + pureqlistId +
                ", materialId=" + materialId +
                ", deliverytime='" + deliverytime + '\'' +
                ", ordernumber='" + ordernumber + '\'' +
                ", typeTitle='" + typeTitle + '\'' +
                ", purpose='" + purpose + '\'' +
                ", fullname='" + fullname + '\'' +
                ", spe='" + spe + '\'' +
                ", unitName='" + unitName + '\'' +
                ", username='" + username + '\'' +
                ", taxrate='" + taxrate + '\'' +
                ", receiptTime='" + receiptTime + '\'' +
                ", contrast='" + contrast + '\'' +
                ", companyid=" + companyid +
                ", typeid=" + typeid +
                '}';
    }
    /**
     * Each running amount from here down defaults to 0.0, so its getter formats a number rather
     * than null unless a setter stored null.
     */
    private Double orderAmount=0.0;

    /**
     * 已入库金额
     */
    private Double warehousing=0.0;
    /**
     * The outstanding counterpart of warehousing, set independently. For example, orderAmount
     * 100.0 and warehousing 40.0 still leave unwarehousing at 0.0 until setUnwarehousing(60.0) is
     * called, because nothing here computes one amount from another.
     */
    private Double unwarehousing=0.0;

    /**
     * 已对账
     */
    private Double reconciled=0.0;
    /**
     * 未对账金额
     */
    private Double unreconciled=0.0;
    /**
     * 已付款金额
     */
    private Double paymentSum=0.0;
    /**
     * 未付款金额
     */
    private Double unpaymentSum=0.0;

    /**
     * 已开票金额
     */
    private Double invoiceSum=0.0;
    /**
     * 未开票金额
     */
    private Double uninvoiceSum=0.0;


    /**
     * Returns String while setOrderAmount takes Double, so this getter and setter differ in type.
     * The value passes through NumberFormatUtil.formatDouble and gets a ￥ prefix on every call.
     */
    public String getOrderAmount() {
        return "￥"+NumberFormatUtil.formatDouble(orderAmount);
    }

    public String getWarehousing() {
        return "￥"+NumberFormatUtil.formatDouble(warehousing);
    }

    public String getUnwarehousing() {
        return "￥"+NumberFormatUtil.formatDouble(unwarehousing);
    }

    public String getReconciled() {
        return "￥"+NumberFormatUtil.formatDouble(reconciled);
    }

    public String getUnreconciled() {
        return "￥"+NumberFormatUtil.formatDouble(unreconciled);
    }

    public String getPaymentSum() {
        return "￥"+NumberFormatUtil.formatDouble(paymentSum);
    }

    public String getUnpaymentSum() {
        return "￥"+NumberFormatUtil.formatDouble(unpaymentSum);
    }

    public String getInvoiceSum() {
        return "￥"+NumberFormatUtil.formatDouble(invoiceSum);
    }

    public String getUninvoiceSum() {
        return "￥"+NumberFormatUtil.formatDouble(uninvoiceSum);
    }

    /**
     * Accepts null, which replaces the 0.0 default; the getter then passes null to formatDouble.
     */
    public void setOrderAmount(Double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setWarehousing(Double warehousing) {
        this.warehousing = warehousing;
    }

    public void setUnwarehousing(Double unwarehousing) {
        this.unwarehousing = unwarehousing;
    }

    public void setReconciled(Double reconciled) {
        this.reconciled = reconciled;
    }

    public void setUnreconciled(Double unreconciled) {
        this.unreconciled = unreconciled;
    }

    public void setPaymentSum(Double paymentSum) {
        this.paymentSum = paymentSum;
    }

    public void setUnpaymentSum(Double unpaymentSum) {
        this.unpaymentSum = unpaymentSum;
    }

    public void setInvoiceSum(Double invoiceSum) {
        this.invoiceSum = invoiceSum;
    }

    /**
     * Like the other running-amount setters, it stores the value without recalculating invoiceSum
     * or orderAmount.
     */
    public void setUninvoiceSum(Double uninvoiceSum) {
        this.uninvoiceSum = uninvoiceSum;
    }
}
