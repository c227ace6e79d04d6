/*
 * Holds one outbound stock delivery header. It carries the related order and customer ids,
 * shipping address and method ids, status codes, display names, attachment info, the approval
 * record and a list of ErpDeliverylist product lines. Apart from getTotalAmount, which formats its
 * stored text, and toString, each member is a getter or setter that passes its field through
 * unchanged. Two totals sit side by side: moneySum is a Double returned as is, while totalAmount
 * is text returned formatted with a yuan sign. Nothing in the class keeps the two totals in step.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.entity.ExExamine;

import app.util.NumberFormatUtil;

import java.util.List;

/**
 * 出库单主表单端
 */
public class ErpDelivery {

    private static final long serialVersionUID = 1L;

    private Long id;// 主键id,

    private String number;// 编号,

    private String detime;// 出库时间,

    private String conumber;// 合同号,

    private Long cusid;// 客户,

    private String ordernumber;// 订单号,

    private Long consigid;// 发货地址,

    private Long deliveryid;// 出货方式,

    /**
     * Status codes here are all Long, including impstate, whereas the order header keeps impstate
     * as Integer, so copying between the two needs an explicit conversion.
     */
    private Long exstate;// 审核状态,

    private Long checkstate;// 验货状态,

    private Long companyid;// 公司id,

    private String theme;// 主题,

    private Long opposid;// 对方id,

    private String telphone;// 联系方式,

    private Long restate;// 回收状态,

    private Long impstate;// 执行状态,

    /**
     * Id of the sales order this delivery draws from; it is not checked against ordernumber or
     * conumber.
     */
    private Long cusorderId;// 订单主键

    private String typeTitle;// 订单类型

    private String shortname;// 来源（客户客户名称）

    /**
     * Product lines of this delivery; toString prints the list through each element's own
     * toString.
     */
    private List<ErpDeliverylist> products;// 产品

    /**
     * shipper, roundsman and opponame are free text with no id attached; opposid above is the
     * separate numeric reference.
     */
    private String shipper;

    private String roundsman;

    private String opponame;

    private String address;// 地址

    private String contrast;//标记

    /**
     * exId and exExamine are set separately, and nothing ties the id to the attached record.
     */
    private Long exId;

    private ExExamine exExamine;///审批实体
    private String fullname;
    private Long typeid;// 订单类型id
    /**
     * Numeric total with no default, so it can be null, and unboxing the getter result to double
     * would then throw.
     */
    private Double moneySum;//回显总金额

    private String remark;// 备注

    private String filepath;// 保存位置

    private String fileName;// 文件名

    /**
     * Raw total text; getTotalAmount does not return it as stored but prefixes and formats it.
     */
    private String totalAmount;// 出库单总金额

    private String userAvatar;// 用户头像

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Long getCheckstate() {
        return checkstate;
    }

    public void setCheckstate(Long checkstate) {
        this.checkstate = checkstate;
    }

    public Long getCompanyid() {
        return companyid;
    }

    public void setCompanyid(Long companyid) {
        this.companyid = companyid;
    }

    public Long getConsigid() {
        return consigid;
    }

    public void setConsigid(Long consigid) {
        this.consigid = consigid;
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

    public Long getCusid() {
        return cusid;
    }

    public void setCusid(Long cusid) {
        this.cusid = cusid;
    }

    public Long getDeliveryid() {
        return deliveryid;
    }

    public void setDeliveryid(Long deliveryid) {
        this.deliveryid = deliveryid;
    }

    public String getDetime() {
        return detime;
    }

    public void setDetime(String detime) {
        this.detime = detime;
    }

    public Long getExstate() {
        return exstate;
    }

    public void setExstate(Long exstate) {
        this.exstate = exstate;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getImpstate() {
        return impstate;
    }

    public void setImpstate(Long impstate) {
        this.impstate = impstate;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Long getOpposid() {
        return opposid;
    }

    public void setOpposid(Long opposid) {
        this.opposid = opposid;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public String getShipper() {
        return shipper;
    }

    public void setShipper(String shipper) {
        this.shipper = shipper;
    }

    public String getRoundsman() {
        return roundsman;
    }

    public void setRoundsman(String roundsman) {
        this.roundsman = roundsman;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    public List<ErpDeliverylist> getProducts() {
        return products;
    }

    public void setProducts(List<ErpDeliverylist> products) {
        this.products = products;
    }

    public String getOpponame() {
        return opponame;
    }

    public void setOpponame(String opponame) {
        this.opponame = opponame;
    }

    public String getContrast() {
        return contrast;
    }

    public void setContrast(String contrast) {
        this.contrast = contrast;
    }

    public Long getExId() {
        return exId;
    }

    public void setExId(Long exId) {
        this.exId = exId;
    }

    public ExExamine getExExamine() {
        return exExamine;
    }

    public void setExExamine(ExExamine exExamine) {
        this.exExamine = exExamine;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public Long getTypeid() {
        return typeid;
    }

    public void setTypeid(Long typeid) {
        this.typeid = typeid;
    }

    public Long getRestate() {
        return restate;
    }

    public void setRestate(Long restate) {
        this.restate = restate;
    }

    /**
     * Returns the Double as stored, with no currency sign, unlike getTotalAmount.
     */
    public Double getMoneySum() {
        return moneySum;
    }

    public void setMoneySum(Double moneySum) {
        this.moneySum = moneySum;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }
    /**
     * Returns the yuan sign plus NumberFormatUtil.formatDecimalString(totalAmount). Because
     * setTotalAmount stores text unchanged, passing this result back into it would make the stored
     * text start with the sign.
     */
    public String getTotalAmount() {
        return "￥"+ NumberFormatUtil.formatDecimalString(totalAmount);
    }

    /**
     * Stores the text as given, with no parsing or check.
     */
    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Lists most fields for logs. filepath, fileName, totalAmount and userAvatar are left out
     * while moneySum is included, so the two totals cannot both be compared from this output.
     * detime is a String but is printed without quotes.
     */
    @Override
    public String toString() {
        return "ErpDelivery{" +
                "id=" + id +
                ", number='" + number + '\'' +
                ", detime=" + detime +
                ", conumber='" + conumber + '\'' +
                ", cusid=" + cusid +
                ", ordernumber='" + ordernumber + '\'' +
                ", consigid=" + consigid +
                ", deliveryid=" + deliveryid +
                ", exstate=" + exstate +
                ", checkstate=" + checkstate +
                ", companyid=" + companyid +
                ", theme='" + theme + '\'' +
                ", opposid=" + opposid +
                ", telphone='" + telphone + '\'' +
                ", restate=" + restate +
                ", impstate=" + impstate +
                ", cusorderId=" + cusorderId +
                ", typeTitle='" + typeTitle + '\'' +
                ", shortname='" + shortname + '\'' +
                ", shipper='" + shipper + '\'' +
                ", roundsman='" + roundsman + '\'' +
                ", products=" + products +
                ", opponame='" + opponame + '\'' +
                ", address='" + address + '\'' +
                ", contrast='" + contrast + '\'' +
                ", exId=" + exId +
                ", exExamine=" + exExamine +
                ", fullname='" + fullname + '\'' +
                ", typeid=" + typeid +
                ", moneySum=" + moneySum +
                ", remark='" + remark + '\'' +
                '}';
    }
}
