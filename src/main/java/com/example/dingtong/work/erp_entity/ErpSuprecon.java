/*
 * Holds one header record and the list of ErpSuprecondetail lines that belong to it in products.
 * It also holds identifiers, a review state, amounts, names of related parties and one attached
 * file's metadata. The constructor sets four amounts to 0.0 so that their getters have a number to
 * format. getMoney, getPayment and getInvoicMoney return a "￥"-prefixed String built by
 * NumberFormatUtil.formatDouble, while their setters take a Double, so these properties are read
 * and written with different types. The other accessors store and return values unchanged. No
 * method derives one amount from another.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.work.entity.BaseEntity;

import app.util.NumberFormatUtil;

import java.util.List;

/**
 * A plain mutable bean: no setter validates its input, and no field is kept consistent with any
 * other field.
 */
public class ErpSuprecon extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * 对账单号
     */
    private String number;

    /**
     * A Long wrapper, so it stays null until set. Nothing here checks that it matches the supid of
     * the lines in products.
     */
    private Long supid;

    private Long id;

    /**
     * 生成时间
     */
    private String recontime;

    /**
     * Stays null until set. contactsName and telephone are stored separately, and nothing ties
     * them to this id.
     */
    private Long contactsid;

    /**
     * 制单人
     */
    private Long reuserid;

    /**
     * 审核状态（0 未审核，1 客户，2 内部审核）
     */
    private Long exstate;

    /**
     * Stays null until set. No accessor reads or compares it.
     */
    private Long companyid;

    /**
     * 合同金额
     */
    private Double money;

    /**
     * 回款
     */
    private Double payment;

    /**
     * 客户名称
     */
    private String fullname;

    /**
     * 联系人名称
     */
    private String contactsName;

    /**
     * A free-form String with no format check.
     */
    private String telephone;

    /**
     * 制单人名称
     */
    private String userName;

    /**
     * 对帐单产品集合
     */
    private List<ErpSuprecondetail> products;

    /**
     * 未到款（合同总额-回款）
     */
    private Double unreceived;

    /**
     * A free-form String. No method in this class interprets it.
     */
    private String contrast;

    /**
     * exId and exExamine are set independently. Nothing in this class keeps the id consistent with
     * the exExamine object.
     */
    private Long exId;

    /**
     * Stored and returned as the same reference, and printed through its own toString.
     */
    private ExExamine exExamine;

    /**
     * The three sums are stored, not computed. moneySum and unreceivedSum start as null, while
     * receivedSum starts at 0.0 because of the constructor.
     */
    private Double moneySum;

    private Double receivedSum;

    private Double unreceivedSum;

    /**
     * The file fields are separate values with no grouping rule, so a record can hold a path
     * without a name or title.
     */
    private String filetitle;
    private Long fileTypeId;
    private String filepath;
    private Long fileId;
    private String fileName;
    private Long fileState;
    private String fileTypeName;
    private String uploadtime;

    /**
     * This initializer and the constructor both assign 0.0, so the value after construction is 0.0
     * whichever runs.
     */
    private Double invoicMoney=0.0;

    /**
     * Zeroes money, payment, receivedSum and invoicMoney. This means the formatted getters start
     * with 0.0 instead of null. A setter can still put null back later.
     */
    public ErpSuprecon(){
            this.money= 0.0;
            this.payment= 0.0;
            this.receivedSum= 0.0;
            this.invoicMoney = 0.0;
    }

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

    public ExExamine getExExamine() {
        return exExamine;
    }

    public Long getExId() {
        return exId;
    }

    public Long getExstate() {
        return exstate;
    }

    public Long getFileId() {
        return fileId;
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

    /**
     * Builds "￥" followed by NumberFormatUtil.formatDouble(invoicMoney). The raw Double is never
     * returned, so a caller that needs the number must keep it before calling setInvoicMoney.
     */
    public String getInvoicMoney() {
        return  "￥"+ NumberFormatUtil.formatDouble(invoicMoney);
    }

    /**
     * The same formatting path as getInvoicMoney, applied to money. With the constructor default,
     * this formats 0.0.
     */
    public String getMoney() {
        return "￥"+ NumberFormatUtil.formatDouble(money);
    }

    public Double getMoneySum() {
        return moneySum;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Formats payment the same way. The value starts at 0.0 from the constructor.
     */
    public String getPayment() {
        return "￥" + NumberFormatUtil.formatDouble(payment);
    }

    /**
     * Returns the stored list itself, so changes made through the returned reference also change
     * this object's products.
     */
    public List<ErpSuprecondetail> getProducts() {
        return products;
    }

    public Double getReceivedSum() {
        return receivedSum;
    }

    public String getRecontime() {
        return recontime;
    }

    public Long getReuserid() {
        return reuserid;
    }

    public Long getSupid() {
        return supid;
    }

    public String getTelephone() {
        return telephone;
    }

    /**
     * Returned exactly as set. It is not recalculated from money and payment.
     */
    public Double getUnreceived() {
        return unreceived;
    }

    public Double getUnreceivedSum() {
        return unreceivedSum;
    }

    public String getUploadtime() {
        return uploadtime;
    }

    public String getUserName() {
        return userName;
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

    public void setExExamine(ExExamine exExamine) {
        this.exExamine = exExamine;
    }

    public void setExId(Long exId) {
        this.exId = exId;
    }

    public void setExstate(Long exstate) {
        this.exstate = exstate;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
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

    /**
     * Accepts null. After that, getInvoicMoney passes null to formatDouble, and nothing in this
     * class guards against it.
     */
    public void setInvoicMoney(Double invoicMoney) {
        this.invoicMoney = invoicMoney;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public void setMoneySum(Double moneySum) {
        this.moneySum = moneySum;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPayment(Double payment) {
        this.payment = payment;
    }

    /**
     * Stores the caller's list reference without copying it.
     */
    public void setProducts(List<ErpSuprecondetail> products) {
        this.products = products;
    }

    public void setReceivedSum(Double receivedSum) {
        this.receivedSum = receivedSum;
    }

    public void setRecontime(String recontime) {
        this.recontime = recontime;
    }

    public void setReuserid(Long reuserid) {
        this.reuserid = reuserid;
    }

    public void setSupid(Long supid) {
        this.supid = supid;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setUnreceived(Double unreceived) {
        this.unreceived = unreceived;
    }

    public void setUnreceivedSum(Double unreceivedSum) {
        this.unreceivedSum = unreceivedSum;
    }

    public void setUploadtime(String uploadtime) {
        this.uploadtime = uploadtime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Prints money and payment as raw Double values, not in the "￥" form that the getters return.
     * products and exExamine expand through their own toString methods.
     */
    @Override
    public String toString() {
        return "ErpSuprecon{" +
                "id=" + id +
                ", number='" + number + '\'' +
                ", supid=" + supid +
                ", recontime=" + recontime +
                ", contactsid=" + contactsid +
                ", reuserid=" + reuserid +
                ", exstate=" + exstate +
                ", companyid=" + companyid +
                ", money=" + money +
                ", payment=" + payment +
                ", fullname='" + fullname + '\'' +
                ", contactsName='" + contactsName + '\'' +
                ", telephone='" + telephone + '\'' +
                ", userName='" + userName + '\'' +
                ", products=" + products +
                ", unreceived=" + unreceived +
                ", contrast='" + contrast + '\'' +
                ", exId=" + exId +
                ", exExamine=" + exExamine +
                ", moneySum=" + moneySum +
                ", receivedSum=" + receivedSum +
                ", unreceivedSum=" + unreceivedSum +
                ", filetitle='" + filetitle + '\'' +
                ", fileTypeId=" + fileTypeId +
                ", filepath='" + filepath + '\'' +
                ", fileId=" + fileId +
                ", fileName='" + fileName + '\'' +
                ", fileState=" + fileState +
                ", fileTypeName='" + fileTypeName + '\'' +
                ", uploadtime=" + uploadtime +
                '}';
    }
}
