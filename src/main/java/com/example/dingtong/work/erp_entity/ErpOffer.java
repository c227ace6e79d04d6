/*
 * Holds one offer header along with its line items as a list of ErpOfferlist, an approval link
 * (exId plus an ExExamine object), file details, and display names for the customer, supplier,
 * contact and payment terms. Most members are plain getters and setters. The exception is
 * getTotalAmount, which turns the stored Double into display text by prefixing the yuan sign to
 * the result of NumberFormatUtil.formatDouble. Setters store what they receive with no validation,
 * and nothing here keeps productNumber or totalAmount consistent with products. remark,
 * userAvatar, userName, userId and totalAmount are not printed by toString.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.entity.ExExamine;

import app.util.NumberFormatUtil;

import java.util.List;

/**
 * Unlike ErpOfferlist and ErpEngorder, this class does not extend BaseEntity, so whatever members
 * that base class gives those two are absent here.
 */
public class ErpOffer {

    private static final long serialVersionUID = 1L;


    /**
     * 编号
     */

    private Long id;


    /**
     * 调价单号
     */

    private String number;

    /**
     * 客户ID
     */

    private Long cusid;

    /**
     * 供应商ID
     */

    private Long bidderid;

    /**
     * 跟单员ID
     */

    private Long salesmanid;


    /**
     * username and userName are separate fields. Under JavaBeans naming, getUsername maps to the
     * property "username" and getUserName to "userName", so binding or serialising by property
     * name treats them as two values that can differ.
     */
    private String username;


    /**
     * pronumber and purpose here belong to the header; the ErpOfferlist rows in products carry
     * their own fields of the same names, and nothing copies values between them.
     */
    private String pronumber;


    private String purpose;



    /**
     * 调价明细
     */

    private List<ErpOfferlist> products;


    /**
     * Not derived from products: setProducts leaves it unchanged, and no getter counts the list.
     */
    private Long productNumber;

    /**
     * 创建时间
     */

    private String cratetime;

    /**
     * 所属企业ID
     */

    private Long companyid;

    /**
     * 执行状态
     */

    private Long state;


    /**
     * 联系人ID
     */

    private Long opposidi;

    /**
     * 联系人电话
     */

    private String phoneid;


    /**
     * 付款方式ID
     */

    private Long termsid;

    /**
     * 地址
     */

    private String address;

    /**
     * 主题
     */

    private String theme;

    /**
     * 商务条款ID
     */

    private Long typeid;

    /**
     * 报价单号
     */

    private String bjnumber;

    /**
     * 抬头
     */

    private String title;

    /**
     * 客户
     */

    private String shortname;

    /**
     * 供应商
     */

    private String biddername;

    /**
     * 联系人
     */

    private String contactsName;


    /**
     * 付款方式
     */

    private String termstitle;

    /**
     * 商务内容
     */

    private String typetitle;

    /**
     * 拼音码
     */

    private String alphabetcode;

    /**
     * 文件名称
     */

    private String filetitle;

    /**
     * 类型ID
     */

    private Long fileTypeId;


    /**
     * 文件路径
     */

    private String filepath;

    /**
     * 上传时间
     */

    private String uploadtime;

    /**
     * 文件类型名称
     */

    private String fileTypeName;

    /**
     * 文件扩展名
     */

    private String fileName;

    private String fullname;




    /**
     * 对应的审批单ID
     */

    private Long exId;

    /**
     * 对应的审批
     */

    private ExExamine exExamine;

    /**
     * 报价单总金额
     */
    private Double totalAmount =0.0;

    public String getAddress() {
        return address;
    }

    public String getAlphabetcode() {
        return alphabetcode;
    }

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

    public String getContactsName() {
        return contactsName;
    }

    public String getCratetime() {
        return cratetime;
    }

    public Long getCusid() {
        return cusid;
    }

    /**
     * exExamine and exId are independent fields. Setting one neither loads nor clears the other,
     * so callers keep them in step.
     */
    public ExExamine getExExamine() {
        return exExamine;
    }

    public Long getExId() {
        return exId;
    }

    public String getFileName() {
        return fileName;
    }

    public Long getFileTypeId() {
        return fileTypeId;
    }

    public String getFileTypeName() {
        return fileTypeName;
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

    public String getNumber() {
        return number;
    }

    public Long getOpposidi() {
        return opposidi;
    }

    public String getPhoneid() {
        return phoneid;
    }

    public Long getProductNumber() {
        return productNumber;
    }

    /**
     * Returns the stored list itself, so changes a caller makes through it alter this offer's
     * list.
     */
    public List<ErpOfferlist> getProducts() {
        return products;
    }

    public String getPronumber() {
        return pronumber;
    }

    public String getPurpose() {
        return purpose;
    }

    /**
     * remark, along with userAvatar, userName and userId, is declared below toString. These behave
     * like the other fields but are left out of its output.
     */
    public String getRemark() {
        return remark;
    }

    public Long getSalesmanid() {
        return salesmanid;
    }

    public String getShortname() {
        return shortname;
    }

    public Long getState() {
        return state;
    }

    public Long getTermsid() {
        return termsid;
    }

    public String getTermstitle() {
        return termstitle;
    }

    public String getTheme() {
        return theme;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns display text rather than the stored number. With the 0.0 default the result is the
     * yuan sign followed by whatever formatDouble gives for 0.0. The Double itself cannot be read
     * back through this class, and the returned String cannot be passed to setTotalAmount, which
     * takes a Double.
     */
    public String getTotalAmount() {
        return "￥"+ NumberFormatUtil.formatDouble(totalAmount);
    }

    public Long getTypeid() {
        return typeid;
    }

    public String getTypetitle() {
        return typetitle;
    }

    public String getUploadtime() {
        return uploadtime;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public Long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Reads the username field, not userName; see getUserName just above for the other one.
     */
    public String getUsername() {
        return username;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAlphabetcode(String alphabetcode) {
        this.alphabetcode = alphabetcode;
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

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public void setCratetime(String cratetime) {
        this.cratetime = cratetime;
    }

    public void setCusid(Long cusid) {
        this.cusid = cusid;
    }

    public void setExExamine(ExExamine exExamine) {
        this.exExamine = exExamine;
    }

    public void setExId(Long exId) {
        this.exId = exId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileTypeId(Long fileTypeId) {
        this.fileTypeId = fileTypeId;
    }

    public void setFileTypeName(String fileTypeName) {
        this.fileTypeName = fileTypeName;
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

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOpposidi(Long opposidi) {
        this.opposidi = opposidi;
    }

    public void setPhoneid(String phoneid) {
        this.phoneid = phoneid;
    }

    public void setProductNumber(Long productNumber) {
        this.productNumber = productNumber;
    }

    /**
     * Stores the caller's list reference without copying it; productNumber and totalAmount keep
     * their previous values.
     */
    public void setProducts(List<ErpOfferlist> products) {
        this.products = products;
    }

    public void setPronumber(String pronumber) {
        this.pronumber = pronumber;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSalesmanid(Long salesmanid) {
        this.salesmanid = salesmanid;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public void setState(Long state) {
        this.state = state;
    }

    public void setTermsid(Long termsid) {
        this.termsid = termsid;
    }

    public void setTermstitle(String termstitle) {
        this.termstitle = termstitle;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A null argument replaces the 0.0 default, and getTotalAmount then passes that null to
     * NumberFormatUtil.formatDouble, so what it returns depends on that utility.
     */
    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTypeid(Long typeid) {
        this.typeid = typeid;
    }

    public void setTypetitle(String typetitle) {
        this.typetitle = typetitle;
    }

    public void setUploadtime(String uploadtime) {
        this.uploadtime = uploadtime;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // products prints through List.toString, which calls each ErpOfferlist's own toString, and
        // exExamine prints through its toString or as null. cratetime and uploadtime are strings
        // but appear without quotes.
        return "ErpOffer{" +
                "id=" + id +
                ", number='" + number + '\'' +
                ", cusid=" + cusid +
                ", bidderid=" + bidderid +
                ", salesmanid=" + salesmanid +
                ", username='" + username + '\'' +
                ", pronumber='" + pronumber + '\'' +
                ", purpose='" + purpose + '\'' +
                ", products=" + products +
                ", productNumber=" + productNumber +
                ", cratetime=" + cratetime +
                ", companyid=" + companyid +
                ", state=" + state +
                ", opposidi=" + opposidi +
                ", phoneid='" + phoneid + '\'' +
                ", termsid=" + termsid +
                ", address='" + address + '\'' +
                ", theme='" + theme + '\'' +
                ", typeid=" + typeid +
                ", bjnumber='" + bjnumber + '\'' +
                ", title='" + title + '\'' +
                ", shortname='" + shortname + '\'' +
                ", biddername='" + biddername + '\'' +
                ", contactsName='" + contactsName + '\'' +
                ", termstitle='" + termstitle + '\'' +
                ", typetitle='" + typetitle + '\'' +
                ", alphabetcode='" + alphabetcode + '\'' +
                ", filetitle='" + filetitle + '\'' +
                ", fileTypeId=" + fileTypeId +
                ", filepath='" + filepath + '\'' +
                ", uploadtime=" + uploadtime +
                ", fileTypeName='" + fileTypeName + '\'' +
                ", fullname='" + fullname + '\'' +
                ", exId=" + exId +
                ", exExamine=" + exExamine +
                '}';
    }

    /**
     * 备注
     */

    private String remark;


    /**
     * 用户头像
     */

    private String userAvatar;


    /**
     * 用户名称
     */

    private String userName;
    /**
     * 用户Id
     */

    private Long userId;

}
