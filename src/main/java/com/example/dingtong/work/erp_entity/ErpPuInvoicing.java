/*
 * Holds one purchase invoice record: its number, date and amounts, the supplier and the person who
 * issued it, an approval link, an attached invoice file, line items of type ErpPuInvoicDetail, and
 * the buyer's and seller's bank and tax details. Callers fill it through setters and read it back
 * through getters, and nothing validates or derives a value on the way in. Only getInvoiceMoney
 * and getInvoiceTax change a value on the way out: each turns its stored amount into display text
 * through NumberFormatUtil and prefixes it with the currency sign ￥. Because of that, those two
 * getters do not return what their setters stored.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.work.entity.BaseEntity;

import app.util.NumberFormatUtil;

import java.util.List;

public class ErpPuInvoicing extends BaseEntity {

    /**
     * Java serialization reads this field only when instances are serialized; changing it makes
     * objects serialized under the old value unreadable.
     */
    private static final long serialVersionUID = 1L;
    /**
	 * ID
	 */
    private Long id;

    /**
     * 发票号码
     */
    private String number;

    /**
     * 开票日期
     */
    private String invoiceDate;

    /**
     * 开票金额
     */
    private String invoiceMoney="0.0";

    /**
     * 税额
     */
    private Double invoiceTax=0.0;

    /**
     * 发票类型
     */
    private String invoiceType;

    /**
     * 发票编号
     */
    private String invoiceCode;

    /**
     * 发票名称
     */
    private String invoiceTitle;

    /**
     * 开票人
     */
    private String drawer;

    /**
     * 开票人ID
     */
    private Long drawerId;

    /**
     * 开票人名字
     */
    private String userName;

    /**
     * 审批实体
     */
    private ExExamine exExamine;

    /**
     * 审批ID
     */
    private Long exId;

    /**
     * 审核状态（1.审核通过；2.已拒绝；3.未提交；4.待审核；5.审核中；）
     */
    private Long exstate;

    /**
     * 供应商ID
     */
    private Long supid;

    /**
     * 供应商名字
     */
    private String contactsName;

    /**
     * 创造者ID
     */
    private Long contactsId;

    /**
     * 企业ID
     */
    private Long companyid;

    /**
     * 创建时间YYYY-MM-DD HH-MM-SS
     */
    private String createtime;

    /**
     * 创建时间YYYY-MM
     */
    private String uploadtime;

    /**
     * 全类名
     */
    private String fullname;


    /**
     * 发票主题
     */
    private String title;

    /**
     * 发票图片Id
     */
    private Long fileId;

    /**
     * 发票图片类型名字
     */
    private String fileName;

    /**
     * 发票图片类型id
     */
    private Long fileTypeId;

    /**
     * 发票图片名称（类型）
     */
    private String fileTypeName;

    /**
     * 发票路径
     */
    private String filePath;

    /**
     * 文件路径
     */
    private String filepath;


    /**
     * 发票文件title
     */
    private String filetitle;

    /**
     * 发票备注
     */
    private String fileRemark;

    /**
     * 0正常 1失效 2删除
     */
    private Long fileState;


    /**
     * 发票专票类型
     */
    private String typeTitle;

    /**
     * 发票专票类型id
     */
    private Long invoicetypeId;

    /**
     * 税前金额
     */
    private Double invoiceAmountPreTax;

    /**
     * 电子发票号码
     */
    private String ticketNumber;

    /**
     * 电话
     */
    private String telephone;

    /**
     * 发票产品
     */
    private List<ErpPuInvoicDetail> products;
    /**
     * Stored and returned as given; nothing in this class derives it from totalAmount, so whoever
     * sets one must keep the other consistent.
     */
    private String totalAmountInWords;//金额大写

    /**
     * 发票采购方信息银行账号
     */
    private String banknumber;
    /**
     * 发票采购方信息开户银行
     */
    private String bankname;

    /**
     * 发票销售方税号
     */
    private String taxnumber;

    /**
     * 发票总金额
     */
    private Double totalAmount;

    /**
     * 发票采购方名字
     */
    private String purchaserName;

    /**
     * 采购方税号
     */
    private String purchaserTaxNumber;

    /**
     * 销售方名称
     */
    private String sellerName;

    /**
     * 销售方税号
     */
    private String sellerTaxNumber;

    /**
     * 发票总金额大写
     */
    private String moneySum;

    public String getBankname() {
        return bankname;
    }

    public String getBanknumber() {
        return banknumber;
    }

    public Long getCompanyid() {
        return companyid;
    }

    public Long getContactsId() {
        return contactsId;
    }

    public String getContactsName() {
        return contactsName;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getDrawer() {
        return drawer;
    }

    public Long getDrawerId() {
        return drawerId;
    }

    /**
     * Returns the approval object kept next to exId and exstate; all three are set separately, and
     * nothing here keeps them in agreement.
     */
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

    /**
     * Reads filePath. A separate field, filepath, has its own getter and setter and differs only
     * in letter case, so callers and mappers must pick the right one by exact name.
     */
    public String getFilePath() {
        return filePath;
    }

    public String getFileRemark() {
        return fileRemark;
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
     * Stored as given; nothing here checks that the pre-tax amount plus invoiceTax matches
     * totalAmount or invoiceMoney.
     */
    public Double getInvoiceAmountPreTax() {
        return invoiceAmountPreTax;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    /**
     * Builds display text on every call: the raw string goes through
     * NumberFormatUtil.formatDecimalString and gets a ￥ prefix. Its "0.0" default means an invoice
     * that never had an amount set still hands the formatter a numeric string rather than null.
     * The result is not the stored value, so copying it back through setInvoiceMoney stores the
     * prefixed text.
     */
    public String getInvoiceMoney() {
        return "￥"+NumberFormatUtil.formatDecimalString(invoiceMoney);
    }

    /**
     * Returns String while setInvoiceTax takes Double, so the getter and setter of this property
     * differ in type. The stored Double goes through NumberFormatUtil.formatDouble with a ￥
     * prefix. The 0.0 default keeps an unset tax from reaching the formatter as null, but
     * setInvoiceTax(null) can still store null.
     */
    public String getInvoiceTax() {
        return "￥"+NumberFormatUtil.formatDouble(invoiceTax);
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public Long getInvoicetypeId() {
        return invoicetypeId;
    }

    /**
     * Returned as stored; like totalAmountInWords, it is not computed from any numeric amount in
     * this class.
     */
    public String getMoneySum() {
        return moneySum;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this invoice's
     * line items. It is null until setProducts is called.
     */
    public List<ErpPuInvoicDetail> getProducts() {
        return products;
    }

    public String getPurchaserName() {
        return purchaserName;
    }

    public String getPurchaserTaxNumber() {
        return purchaserTaxNumber;
    }

    public Long getSupid() {
        return supid;
    }

    public String getTaxnumber() {
        return taxnumber;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Unlike invoiceMoney and invoiceTax, this amount is returned as the raw Double with no
     * currency formatting, and it is null until set.
     */
    public Double getTotalAmount() {
        return totalAmount;
    }

    public String getTotalAmountInWords() {
        return totalAmountInWords;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public String getUploadtime() {
        return uploadtime;
    }

    public String getUserName() {
        return userName;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public void setBanknumber(String banknumber) {
        this.banknumber = banknumber;
    }

    public void setCompanyid(Long companyid) {
        this.companyid = companyid;
    }

    public void setContactsId(Long contactsId) {
        this.contactsId = contactsId;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setDrawer(String drawer) {
        this.drawer = drawer;
    }

    public void setDrawerId(Long drawerId) {
        this.drawerId = drawerId;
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

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileRemark(String fileRemark) {
        this.fileRemark = fileRemark;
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

    public void setInvoiceAmountPreTax(Double invoiceAmountPreTax) {
        this.invoiceAmountPreTax = invoiceAmountPreTax;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    /**
     * Stores the string without parsing it. Its numeric form is read only later, when
     * getInvoiceMoney passes it to formatDecimalString.
     */
    public void setInvoiceMoney(String invoiceMoney) {
        this.invoiceMoney = invoiceMoney;
    }

    /**
     * Takes a Double although getInvoiceTax returns a String; passing null replaces the 0.0
     * default.
     */
    public void setInvoiceTax(Double invoiceTax) {
        this.invoiceTax = invoiceTax;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setInvoicetypeId(Long invoicetypeId) {
        this.invoicetypeId = invoicetypeId;
    }

    public void setMoneySum(String moneySum) {
        this.moneySum = moneySum;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up in
     * this invoice.
     */
    public void setProducts(List<ErpPuInvoicDetail> products) {
        this.products = products;
    }

    public void setPurchaserName(String purchaserName) {
        this.purchaserName = purchaserName;
    }

    public void setPurchaserTaxNumber(String purchaserTaxNumber) {
        this.purchaserTaxNumber = purchaserTaxNumber;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getSellerTaxNumber() {
        return sellerTaxNumber;
    }

    public void setSellerTaxNumber(String sellerTaxNumber) {
        this.sellerTaxNumber = sellerTaxNumber;
    }

    public void setSupid(Long supid) {
        this.supid = supid;
    }

    public void setTaxnumber(String taxnumber) {
        this.taxnumber = taxnumber;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalAmountInWords(String totalAmountInWords) {
        this.totalAmountInWords = totalAmountInWords;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    public void setUploadtime(String uploadtime) {
        this.uploadtime = uploadtime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
