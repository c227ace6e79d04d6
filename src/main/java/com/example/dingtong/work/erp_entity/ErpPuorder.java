/*
 * Holds one purchase order header: order number and theme, supplier, buyer and salesperson ids,
 * delivery and receipt times, approval and import state, links to the purchase request, contract
 * and customer order, an attached file, and the ordered products as ErpPuorderlist items. Callers
 * fill it through setters, which store values as given. Most getters return the stored value
 * unchanged; getTotalAmount instead builds ￥-prefixed display text through NumberFormatUtil.
 * toString concatenates most fields for logging, and prints each product through
 * ErpPuorderlist.toString. Unlike the invoice and order-line classes, it declares no superclass.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.entity.ExExamine;

import app.util.NumberFormatUtil;

import java.util.List;

public class ErpPuorder {

    private static final long serialVersionUID = 1L;
	/**
     * ID
     */
    private Long id;

    /**
     * 采购订单合同路径
     */
    private String conumber;

    /**
     * 供应商ID
     */
    private Long supid;

    /**
     * 采购订单编码
     */
    private String ordernumber = "-";

    /**
     * 采购员ID
     */
    private Long puid;

    /**
     * 交货时间YYYY-MM-DD HH-MM-SS
     */
    private String deliverytime;

    /**
     * 业务员ID
     */
    private Long seid;

    /**
     * 审核状态（1.审核通过；2.已拒绝；3.未提交；4.待审核；5.审核中；）
     */
    private Long exastate;

    /**
     * 是否导入（1.已导入；2.未导入;）
     */
    private Integer impstate;

    /**
     * 企业ID
     */
    private Long companyid;

    /**
     * 客商ID
     */

    private Long opposid;

    /**
     * 电话
     */
    private String telphone;

    /**
     * 采购订单主题
     */
    private String theme;

    /**
     * 采购合同ID
     */
    private Long requid;

    /**
     * 采购类型ID
     */
    private Long typeid;

    /**
     * 付款条件ID
     */
    private Long termsid;

    /**
     * 采购申请主表id
     */
    private Long pureqId;

    /**
     * 接货时间
     */
    private String receiptTime;

    /**
     * Kept as a string. Unlike the invoice's money field it has no default, so getTotalAmount
     * hands null to the formatter until a value is set.
     */
    private String totalAmount;

    /**
     *  客户订单id
     */
    private Long cusorderId;

    /**
     * Free-text note, stored and returned as given; toString does not print it.
     */
    private String remark;

    /**
     * 全类名
     */
    private String fullname;

    /**
     * 采购订单类型
     */
    private String typeTitle = "-";

    /**
     * 付款条件
     */
    private String termsTitle;

    /**
     * 员工名字
     */
    private String username;

    /**
     * 头像
     */
    private String userAvatar;
    /**
     * 采购订单产品
     */
    private List<ErpPuorderlist> products;

    /**
     * 产品编码集合
     */
    private List<String> pronumber;

    /**
     * 供应商名字
     */
    private String opponame;

    /**
     * The attachment fields from here down have no field comments and only store values. Of them,
     * fileName is the one toString leaves out.
     */
    private String filetitle;
    private String fileName;
    private Long fileTypeId;
    private String filepath;
    private String uploadtime;


    private String fileTypeName;
    /**
     * Approval object kept next to exId and exastate; each is set separately, and nothing here
     * keeps them consistent.
     */
    private ExExamine exExamine;

    private Long exId;

    private Long fileState;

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

    public String getFileTypeName() {
        return fileTypeName;
    }

    public void setFileTypeName(String fileTypeName) {
        this.fileTypeName = fileTypeName;
    }

    /**
     * Declared among the accessors rather than with the other fields; it is stored as given and
     * printed by toString.
     */
    private String contrast;

    public String getContrast() {
        return contrast;
    }

    public void setContrast(String contrast) {
        this.contrast = contrast;
    }

    public Long getCompanyid() {
        return companyid;
    }

    public String getConumber() {
        return conumber;
    }

    public Long getCusorderId() {
        return cusorderId;
    }

    public String getDeliverytime() {
        return deliverytime;
    }

    public Long getExastate() {
        return exastate;
    }

    public String getFileName() {
        return fileName;
    }

    public Long getFileState() {
        return fileState;
    }

    public Long getFileTypeId() {
        return fileTypeId;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getFiletitle() {
        return filetitle;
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

    public String getOpponame() {
        return opponame;
    }

    public Long getOpposid() {
        return opposid;
    }

    /**
     * Returns "-" when no order number was ever set, because of the field default;
     * setOrdernumber(null) replaces that default with null.
     */
    public String getOrdernumber() {
        return ordernumber;
    }

    /**
     * Returns the stored list itself, so changes made through it change this order's lines; it is
     * null until setProducts is called.
     */
    public List<ErpPuorderlist> getProducts() {
        return products;
    }

    public List<String> getPronumber() {
        return pronumber;
    }

    public Long getPuid() {
        return puid;
    }

    public Long getPureqId() {
        return pureqId;
    }

    public String getReceiptTime() {
        return receiptTime;
    }

    public String getRemark() {
        return remark;
    }

    public Long getRequid() {
        return requid;
    }

    public Long getSeid() {
        return seid;
    }

    public Long getSupid() {
        return supid;
    }

    public String getTelphone() {
        return telphone;
    }

    public String getTermsTitle() {
        return termsTitle;
    }

    public Long getTermsid() {
        return termsid;
    }

    public String getTheme() {
        return theme;
    }

    /**
     * Builds display text on every call: the stored string goes through
     * NumberFormatUtil.formatDecimalString and gets a ₥-free ￥ prefix. Both getter and setter use
     * String, but the returned text is not the stored value, so passing it back to setTotalAmount
     * stores the prefixed text.
     */
    public String getTotalAmount() {
        return "￥"+ NumberFormatUtil.formatDecimalString(totalAmount);
    }

    /**
     * Returns "-" until a type title is set, because of the field default.
     */
    public String getTypeTitle() {
        return typeTitle;
    }

    public Long getTypeid() {
        return typeid;
    }

    public String getUploadtime() {
        return uploadtime;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUsername() {
        return username;
    }

    public void setCompanyid(Long companyid) {
        this.companyid = companyid;
    }

    public void setConumber(String conumber) {
        this.conumber = conumber;
    }

    public void setCusorderId(Long cusorderId) {
        this.cusorderId = cusorderId;
    }

    public void setDeliverytime(String deliverytime) {
        this.deliverytime = deliverytime;
    }

    public void setExastate(Long exastate) {
        this.exastate = exastate;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileState(Long fileState) {
        this.fileState = fileState;
    }

    public void setFileTypeId(Long fileTypeId) {
        this.fileTypeId = fileTypeId;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setFiletitle(String filetitle) {
        this.filetitle = filetitle;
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

    public void setOpponame(String opponame) {
        this.opponame = opponame;
    }

    public void setOpposid(Long opposid) {
        this.opposid = opposid;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public void setProducts(List<ErpPuorderlist> products) {
        this.products = products;
    }

    public void setPronumber(List<String> pronumber) {
        this.pronumber = pronumber;
    }

    public void setPuid(Long puid) {
        this.puid = puid;
    }

    public void setPureqId(Long pureqId) {
        this.pureqId = pureqId;
    }

    public void setReceiptTime(String receiptTime) {
        this.receiptTime = receiptTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRequid(Long requid) {
        this.requid = requid;
    }

    public void setSeid(Long seid) {
        this.seid = seid;
    }

    public void setSupid(Long supid) {
        this.supid = supid;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public void setTermsTitle(String termsTitle) {
        this.termsTitle = termsTitle;
    }

    public void setTermsid(Long termsid) {
        this.termsid = termsid;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    /**
     * Stores the string unparsed; its numeric form is interpreted only when getTotalAmount formats
     * it.
     */
    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    public void setTypeid(Long typeid) {
        this.typeid = typeid;
    }

    public void setUploadtime(String uploadtime) {
        this.uploadtime = uploadtime;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Reads fields directly rather than through getters, so totalAmount is never formatted here
     * and does not appear at all. remark, userAvatar and fileName are also left out. ordernumber
     * and typeTitle show "-" while still at their defaults, and any null field prints as the word
     * null because string concatenation converts it that way. exExamine and products print through
     * their own toString; for the list that means each ErpPuorderlist.toString.
     */
    @Override
    public String toString() {
        return "ErpPuorder{" +
                "id=" + id +
                ", conumber='" + conumber + '\'' +
                ", supid=" + supid +
                ", ordernumber='" + ordernumber + '\'' +
                ", puid=" + puid +
                ", deliverytime=" + deliverytime +
                ", seid=" + seid +
                ", exastate=" + exastate +
                ", impstate=" + impstate +
                ", companyid=" + companyid +
                ", opposid=" + opposid +
                ", telphone='" + telphone + '\'' +
                ", theme='" + theme + '\'' +
                ", requid=" + requid +
                ", typeid=" + typeid +
                ", termsid=" + termsid +
                ", pureqId=" + pureqId +
                ", receiptTime=" + receiptTime +
                ", cusorderId=" + cusorderId +
                ", fullname='" + fullname + '\'' +
                ", typeTitle='" + typeTitle + '\'' +
                ", termsTitle='" + termsTitle + '\'' +
                ", username='" + username + '\'' +
                ", products=" + products +
                ", pronumber=" + pronumber +
                ", opponame='" + opponame + '\'' +
                ", filetitle='" + filetitle + '\'' +
                ", fileTypeId=" + fileTypeId +
                ", filepath='" + filepath + '\'' +
                ", uploadtime=" + uploadtime +
                ", fileTypeName='" + fileTypeName + '\'' +
                ", contrast='" + contrast + '\'' +
                ", exId=" + exId +
                ", exExamine=" + exExamine +
                ", fileState=" + fileState +
                '}';
    }
}
