/*
 * Holds one header record as a mutable bean. It combines text and number fields with the item list
 * products of ErpSaleInvoicDetail and a nested ExExamine. Most accessors pass values through
 * unchanged. getInvoiceMoney and getInvoiceTax are the exceptions: they format the stored amount
 * through NumberFormatUtil and prefix "￥", so what they return differs from what their setters
 * stored.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.work.entity.BaseEntity;

import app.util.NumberFormatUtil;

import java.util.List;

public class ErpSaleInvoicing extends BaseEntity {
    /**
     * Fixes the stream version used when instances go through Java serialization.
     */
    private static final long serialVersionUID = 1L;
    private Long id;
    private String number;
    private String invoiceCode;
    private String invoiceDate;
    private String sellerTaxNumber;
    private String invoiceType;
    private String sellerName;
    private String totalAmountInWords;
    /**
     * Returned raw as a Double. Unlike invoiceMoney it gets no formatting or currency prefix.
     */
    private Double totalAmount;
    /**
     * Defaults to "0.0", so on a new instance getInvoiceMoney passes "0.0" to the formatter
     * instead of null.
     */
    private String invoiceMoney="0.0";
    private String telephone;
    /**
     * Has no default, so it is null until set, and its getter returns it unformatted.
     */
    private Double invoiceAmountPreTax;
    /**
     * Defaults to 0.0, so getInvoiceTax on a new instance formats a zero rather than a null.
     */
    private Double invoiceTax=0.0;
    private String bankname;
    private String banknumber;
    private String taxnumber;
    private String purchaserName;
    private String createtime;
    private Long companyid;
    private Long cusid;
    private Long invoicetypeId;
    private Long contactsId;
    private String contactsName;
    private String uploadtime;
    private Long fileId;
    private Long fileTypeId;
    private String fileTypeName;
    private String fileName;
    private String fileRemark;
    /**
     * A separate field from filePath further down, even though the names differ only in case.
     * getFilepath/setFilepath and getFilePath/setFilePath each reach only their own field.
     */
    private String filepath;
    private Long exstate;
    private Long drawerId;
    private String typeTitle;
    /**
     * The setter stores the caller's list reference and the getter returns it, so the detail rows
     * are shared rather than owned.
     */
    private List<ErpSaleInvoicDetail> products;
    private String drawerName;
    private String ticketNumber;

    private ExExamine exExamine;

    private Long exId;
    /**
     * Independent of drawerId and drawerName; none of the three is filled in from another.
     */
    private String drawer;
    private String title;
    private String shortname;
    private String fullname;
    private String filePath;
    private String filetitle;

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

    public Long getCusid() {
        return cusid;
    }

    public String getDrawer() {
        return drawer;
    }

    public Long getDrawerId() {
        return drawerId;
    }

    public String getDrawerName() {
        return drawerName;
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

    public String getFilePath() {
        return filePath;
    }

    public String getFileRemark() {
        return fileRemark;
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
     * Builds the result by putting "￥" in front of whatever NumberFormatUtil.formatDecimalString
     * returns for the stored string. Writing this result back through setInvoiceMoney would store
     * the prefixed text, and a later read would prefix it again.
     */
    public String getInvoiceMoney() {
        return "￥"+ NumberFormatUtil.formatDecimalString(invoiceMoney);
    }

    /**
     * Returns a String, while the field and setInvoiceTax use Double. A value read here therefore
     * cannot be passed back to the setter without converting it first.
     */
    public String getInvoiceTax() {
        return "￥"+ NumberFormatUtil.formatDouble(invoiceTax);
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public Long getInvoicetypeId() {
        return invoicetypeId;
    }

    public String getNumber() {
        return number;
    }

    public List<ErpSaleInvoicDetail> getProducts() {
        return products;
    }

    public String getPurchaserName() {
        return purchaserName;
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getSellerTaxNumber() {
        return sellerTaxNumber;
    }

    public String getShortname() {
        return shortname;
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

    public void setCusid(Long cusid) {
        this.cusid = cusid;
    }

    public void setDrawer(String drawer) {
        this.drawer = drawer;
    }

    public void setDrawerId(Long drawerId) {
        this.drawerId = drawerId;
    }

    public void setDrawerName(String drawerName) {
        this.drawerName = drawerName;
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
     * Stores the raw string. Formatting and the "￥" prefix are applied only when the getter reads
     * it.
     */
    public void setInvoiceMoney(String invoiceMoney) {
        this.invoiceMoney = invoiceMoney;
    }

    /**
     * Replaces the 0.0 default. Whatever is passed, null included, is exactly what getInvoiceTax
     * will later hand to NumberFormatUtil.formatDouble.
     */
    public void setInvoiceTax(Double invoiceTax) {
        this.invoiceTax = invoiceTax;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setInvoicetypeId(Long invoicetypeId) {
        this.invoicetypeId = invoicetypeId;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setProducts(List<ErpSaleInvoicDetail> products) {
        this.products = products;
    }

    public void setPurchaserName(String purchaserName) {
        this.purchaserName = purchaserName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public void setSellerTaxNumber(String sellerTaxNumber) {
        this.sellerTaxNumber = sellerTaxNumber;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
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
}
