/*
 * Holds a qualified-supplier profile with registration details, an approval state, an expiry
 * string and two child lists, contacts and files, stored by reference. The state field follows the
 * codes in its comment (0 draft, 1 submitted, 2 approved with expireTime filled), but setState
 * accepts any Integer and nothing here fills expireTime. Fields are private with direct accessors
 * and no constructor, and the class defines no toString of its own.
 */
package com.example.dingtong.work.entity;

import java.util.List;

public class WorkQualifiedSupplier extends BaseEntity{

    private static final long serialVersionUID = 1L;
    /**
     * The record's own key, separate from both suppId and supplierId.
     */
    private Long id;
    /**
     * 供应商ID.
     */
    private Long suppId;
    /**
     * 公司ID
     */
    private Long companyId;
    /**
     * LOGO.
     */
    private String logo;

    /**
     * 公司名.
     */
    private String companyName;

    /**
     * 状态 0：草稿 1：提交待审核 2：已审核(填写expire_time)
     */
    private Integer state;

    /**
     *客户ID
     */
    private Long cusId;

    /**
     * 统一社会信用代码
     */
    private String uscc;

    /**
     * 法人姓名
     */
    private String legalPerson;

    /**
     * 企业性质
     */
    private String enterpriseNature;

    /**
     * 地址
     */
    private String address;

    /**
     * 主产品简介
     */
    private String introduction;

    /**
     * 有效期
     */
    private String expireTime;

    /**
     * 供应商关联联系人
     */
    private List<WorkQualifiedSupplierContacts> contacts;

    /**
     * 供应商关联 WorkQualifiedSupplierFile
     */
    private List<WorkQualifiedSupplierFile> files;

    /**
     * Stored independently of suppId; no accessor copies one into the other, so the two can differ
     * or be null on their own.
     */
    private Long supplierId;
    /**
     * Kept beside companyName; the two are separate fields with no link between them.
     */
    private String supplierName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSuppId() {
        return suppId;
    }

    public void setSuppId(Long suppId) {
        this.suppId = suppId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Long getCusId() {
        return cusId;
    }

    public void setCusId(Long cusId) {
        this.cusId = cusId;
    }

    public String getUscc() {
        return uscc;
    }

    public void setUscc(String uscc) {
        this.uscc = uscc;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public String getEnterpriseNature() {
        return enterpriseNature;
    }

    public void setEnterpriseNature(String enterpriseNature) {
        this.enterpriseNature = enterpriseNature;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Returns the stored list itself, or null if never set, so changes made through the returned
     * list change this object.
     */
    public List<WorkQualifiedSupplierContacts> getContacts() {
        return contacts;
    }

    public void setContacts(List<WorkQualifiedSupplierContacts> contacts) {
        this.contacts = contacts;
    }

    /**
     * Returns the same list reference that setFiles stored; no copy is made.
     */
    public List<WorkQualifiedSupplierFile> getFiles() {
        return files;
    }

    public void setFiles(List<WorkQualifiedSupplierFile> files) {
        this.files = files;
    }

    public Long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Long supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }
}
