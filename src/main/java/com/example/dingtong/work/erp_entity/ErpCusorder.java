/*
 * Carries one sales order's header as a plain bean. It holds ids for the customer, salesman,
 * department and company, status codes, display names joined in from other records, attachment
 * info, the approval record and two lists of ErpCusorderlist lines. Every member is a
 * getter/setter pair over a private field, with two exceptions: getTotalAmount returns a formatted
 * currency string instead of the stored text, and toString dumps most fields for logging. Nothing
 * is validated or derived on set, so callers keep related fields such as the two line lists and
 * the totals consistent.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.entity.ExExamine;

import app.util.NumberFormatUtil;

import java.util.List;

/**
 * 销售订单主列端实体对象
 */
public class ErpCusorder {
    private static final long serialVersionUID = 1L;

    private Long id;// 主键id

    private String conumber;// 合同编号

    private Long cusid;// 客户

    private String ordernumber;// 订单编号

    private Long salesmanid;// 业务员

    /**
     * Kept as text with no enforced format, so any comparison on it is a string comparison.
     */
    private String deliverytime;// 订单交货日期

    private Long  seid;// 申请部门

    /**
     * Stored as Long while impstate below is Integer, so compare each with a value of its own
     * boxed type: Long.valueOf(1).equals(1) is false because the argument boxes to Integer.
     */
    private Long  exastate;//审核状态

    private Integer impstate;// 执行状态

    private Long companyid;// 公司Id

    private Long opposid;// 对方公司

    private String telphone;//联系方式

    private String theme;//货物状态

    private Long typeid;//点击弹框的

    /**
     * Boxed Long, so an order that never had it set holds null, and unboxing that to long throws
     * NullPointerException.
     */
    private Long restate;// 回收状态（0：未回收；1：已回收）

    private Long requid;// 发起审批id

    private String ordertime;// 创建时间

    private Long offerId;//报价单id

    private String poNumber;// PO#编号

    private String typeTitle;// 订单类型

    private String shortname;// 客户公司缩称

    /**
     * Primitive int defaulting to 0, so an unset flag reads as 0 and never as null.
     */
    private int taxState=0;// 是否含税报价

    private String termsTitle;//  贸易条款

    private String userName;// 用户名称

    private String userAvatar;// 用户头像

    private String reqName;// 需求申请人

    private String contactsName;//  客户联系人/供应商来源

    /**
     * Order lines; products below has the same element type but is a separate field, and setting
     * one list leaves the other untouched.
     */
    private List<ErpCusorderlist> erpCusorderlists;// 订单列表

    private String contrast;//标记
    private Long exId;

    /**
     * Approval record attached for display; it is set independently of exId, and nothing here
     * checks that the two refer to the same approval.
     */
    private ExExamine exExamine;///审批实体
    private String fullname;
    /**
     * Raw amount text exactly as passed to setTotalAmount; the class only exposes it through
     * getTotalAmount, which formats it.
     */
    private String  totalAmount;//订单总额

    public Long getCompanyid() {
        return companyid;
    }

    public void setCompanyid(Long companyid) {
        this.companyid = companyid;
    }

    private List<ErpCusorderlist> products;// 产品详细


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

    public Long getTypeid() {
        return typeid;
    }

    public void setTypeid(Long typeid) {
        this.typeid = typeid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public int getTaxState() {
        return taxState;
    }

    public void setTaxState(int taxState) {
        this.taxState = taxState;
    }

    public String getContactsName() {
        return contactsName;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public Long getOpposid() {
        return opposid;
    }

    public void setOpposid(Long opposid) {
        this.opposid = opposid;
    }

    public Long getOfferId() {
        return offerId;
    }

    public void setOfferId(Long offerId) {
        this.offerId = offerId;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    public String getTermsTitle() {
        return termsTitle;
    }

    public void setTermsTitle(String termsTitle) {
        this.termsTitle = termsTitle;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getPoNumber() {
        return poNumber;
    }

    public void setPoNumber(String poNumber) {
        this.poNumber = poNumber;
    }

    public String getReqName() {
        return reqName;
    }

    public void setReqName(String reqName) {
        this.reqName = reqName;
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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getConumber() {
        return conumber;
    }

    public void setConumber(String conumber) {
        this.conumber = conumber;
    }

    public Long getCusid() {
        return cusid;
    }

    public void setCusid(Long cusid) {
        this.cusid = cusid;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public Long getSalesmanid() {
        return salesmanid;
    }

    public void setSalesmanid(Long salesmanid) {
        this.salesmanid = salesmanid;
    }

    public String getDeliverytime() {
        return deliverytime;
    }

    public void setDeliverytime(String deliverytime) {
        this.deliverytime = deliverytime;
    }

    public Long getSeid() {
        return seid;
    }

    public void setSeid(Long seid) {
        this.seid = seid;
    }

    public Long getExastate() {
        return exastate;
    }

    public void setExastate(Long exastate) {
        this.exastate = exastate;
    }

    public Integer getImpstate() {
        return impstate;
    }

    public void setImpstate(Integer impstate) {
        this.impstate = impstate;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    /**
     * Reads remark, which is declared further down with filepath and fileName; field position does
     * not affect access in Java.
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<ErpCusorderlist> getErpCusorderlists() {
        return erpCusorderlists;
    }

    public void setErpCusorderlists(List<ErpCusorderlist> erpCusorderlists) {
        this.erpCusorderlists = erpCusorderlists;
    }

    public Long getRestate() {
        return restate;
    }

    public void setRestate(Long restate) {
        this.restate = restate;
    }

    public Long getRequid() {
        return requid;
    }

    public void setRequid(Long requid) {
        this.requid = requid;
    }

    public List<ErpCusorderlist> getProducts() {
        return products;
    }

    public void setProducts(List<ErpCusorderlist> products) {
        this.products = products;
    }

    public Long getExId() {
        return exId;
    }

    public void setExId(Long exId) {
        this.exId = exId;
    }

    public String getContrast() {
        return contrast;
    }

    public void setContrast(String contrast) {
        this.contrast = contrast;
    }


    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Attachment location and name are two independent strings; setting one does not change or
     * check the other.
     */
    private String filepath ;  //保存位置
    private String fileName ;  //文件名
    private String remark; // 备注

    /**
     * Returns a display string, not the stored value: the yuan sign followed by the result of
     * NumberFormatUtil.formatDecimalString on the raw text. Since setTotalAmount stores its
     * argument unchanged, setTotalAmount(getTotalAmount()) would store text already starting with
     * the yuan sign, and the next read would format that text.
     */
    public String getTotalAmount() {
        return "￥"+ NumberFormatUtil.formatDecimalString(totalAmount);
    }

    /**
     * Stores the text as given, with no parsing or range check.
     */
    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Builds a debug string from most fields. taxState, userAvatar, reqName, totalAmount,
     * filepath, fileName and remark are left out, so none of these show in logs. The two line
     * lists and exExamine print through their own toString. deliverytime and ordertime are Strings
     * but are printed without quotes.
     */
    @Override
    public String toString() {
        return "ErpCusorder{" +
                "id=" + id +
                ", conumber='" + conumber + '\'' +
                ", cusid=" + cusid +
                ", ordernumber='" + ordernumber + '\'' +
                ", salesmanid=" + salesmanid +
                ", deliverytime=" + deliverytime +
                ", seid=" + seid +
                ", exastate=" + exastate +
                ", impstate=" + impstate +
                ", companyid=" + companyid +
                ", opposid=" + opposid +
                ", telphone='" + telphone + '\'' +
                ", theme='" + theme + '\'' +
                ", typeid=" + typeid +
                ", ordertime=" + ordertime +
                ", restate=" + restate +
                ", requid=" + requid +
                ", offerId=" + offerId +
                ", poNumber='" + poNumber + '\'' +
                ", typeTitle='" + typeTitle + '\'' +
                ", shortname='" + shortname + '\'' +
                ", termsTitle='" + termsTitle + '\'' +
                ", userName='" + userName + '\'' +
                ", contactsName='" + contactsName + '\'' +
                ", products=" + products +
                ", erpCusorderlists=" + erpCusorderlists +
                ", contrast='" + contrast + '\'' +
                ", exId=" + exId +
                ", exExamine=" + exExamine +
                ", fullname='" + fullname + '\'' +
                '}';
    }
}
