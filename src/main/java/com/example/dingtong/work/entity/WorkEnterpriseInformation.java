/*
 * Holds one company's verification record: application and certification states, registration and
 * licence data, the legal person's details, bank details, a remittance amount and a system
 * verification number. The object only stores values through getters and setters. No state change,
 * date check or amount comparison happens here. There are two status fields: applyState follows
 * the application and state follows certification, and only state has a default.
 */
package com.example.dingtong.work.entity;

/**
 * 企业号认证信息表 work_enterprise_information
 *
 */
public class WorkEnterpriseInformation extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /**
     * id
     */
    private Long id;

    /**
     * 企业id
     */
    private Long companyId;

    /**
     * 申请id
     */
    private Long applyId;

    /**
     * 申请时间
     */
    private String validDate;

    /**
     * 过期时间
     */
    private String expireTime;

    /**
     * 申请状态 -1 未申请 0 审核中 1 通过 2未通过
     */
    private Integer applyState;

    /**
     * 认证状态 -1 未认证 0 认证成功 1 认证失败
     */
    private Integer state=-1;

    /**
     * Returns -1 on a new object because the field starts at that value; it becomes null only if
     * setState(null) is called.
     */
    public Integer getState() {
        return state;
    }

    /**
     * 失败原因
     */
    private String failReason;

    /**
     * 企业名称
     */
    private String companyName;

    /**
     * 企业性质
     */
    private String enterpriseNature;

    /**
     * 经营范围
     */
    private String businessScope;

    /**
     * 营业执照
     */
    private String businessLicense;

    /**
     * 法人
     */
    private String legalPerson;

    /**
     * 纳税人资质 1 是 0 否
     */
    private Integer taxpayerQualification;

    /**
     * 统一信用代码
     */
    private String uscc;

    /**
     * 营业执照图片
     */
    private String licenseImgName;

    /**
     * 营业执照图片3秒短链
     */
    private String cardImgName;

    /**
     * 营业执照有效时间
     */
    private String validToDate;

    /**
     * 系统验证金额数
     */
    private Integer validateNumber;


    /**
     * 汇款金额
     */
    private Double remittance;

    /**
     * 公司地址
     */
    private String address;

    /**
     * 公司电话
     */
    private String phone;

    /**
     * 开户银行
     */
    private String openBank;

    /**
     * 公司银行账户
     */
    private String bankAccount;

    /**
     * 企业前端公司介绍
     */
    private String introduction;

    /**
     * 法人姓名
     */
    private String name;

    /**
     * 法人身份证号
     */
    private String idCard;

    /**
     * 法人身份证正面
     */
    private String idCardImg;

    /**
     * 法人身份证反面
     */
    private String idCardImgBack;

    public String getAddress() {
        return address;
    }

    public Long getApplyId() {
        return applyId;
    }

    /**
     * Unlike state, this field has no default, so a new object returns null rather than -1; code
     * that looks for the not-applied case must handle null as well as -1.
     */
    public Integer getApplyState() {
        return applyState;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getBusinessLicense() {
        return businessLicense;
    }

    public String getBusinessScope() {
        return businessScope;
    }

    /**
     * Returns the short-link image name, which is kept apart from licenseImgName; nothing here
     * ties the two together.
     */
    public String getCardImgName() {
        return cardImgName;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getEnterpriseNature() {
        return enterpriseNature;
    }

    /**
     * This, validDate and validToDate are plain strings whose format is whatever the caller
     * stored; nothing here parses or compares them.
     */
    public String getExpireTime() {
        return expireTime;
    }

    public String getFailReason() {
        return failReason;
    }

    public Long getId() {
        return id;
    }

    /**
     * The identity number and both identity card image fields are plain strings with no format
     * check here.
     */
    public String getIdCard() {
        return idCard;
    }

    public String getIdCardImg() {
        return idCardImg;
    }

    public String getIdCardImgBack() {
        return idCardImgBack;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public String getLicenseImgName() {
        return licenseImgName;
    }

    public String getName() {
        return name;
    }

    public String getOpenBank() {
        return openBank;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Double wrapper, null until set; unboxing a null into double throws NullPointerException, and
     * as a binary floating-point value an amount such as 0.1 is not held exactly.
     */
    public Double getRemittance() {
        return remittance;
    }

    /**
     * Returns null when never set, which is neither the 1 nor the 0 documented on the field.
     */
    public Integer getTaxpayerQualification() {
        return taxpayerQualification;
    }

    public String getUscc() {
        return uscc;
    }

    public String getValidDate() {
        return validDate;
    }

    public String getValidToDate() {
        return validToDate;
    }

    public Integer getValidateNumber() {
        return validateNumber;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setApplyId(Long applyId) {
        this.applyId = applyId;
    }

    /**
     * Stores the value unchecked; the documented codes run from -1 to 2.
     */
    public void setApplyState(Integer applyState) {
        this.applyState = applyState;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setBusinessLicense(String businessLicense) {
        this.businessLicense = businessLicense;
    }

    public void setBusinessScope(String businessScope) {
        this.businessScope = businessScope;
    }

    public void setCardImgName(String cardImgName) {
        this.cardImgName = cardImgName;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setEnterpriseNature(String enterpriseNature) {
        this.enterpriseNature = enterpriseNature;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setIdCardImg(String idCardImg) {
        this.idCardImg = idCardImg;
    }

    public void setIdCardImgBack(String idCardImgBack) {
        this.idCardImgBack = idCardImgBack;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public void setLicenseImgName(String licenseImgName) {
        this.licenseImgName = licenseImgName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenBank(String openBank) {
        this.openBank = openBank;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Accepts null and any sign; no rounding is applied.
     */
    public void setRemittance(Double remittance) {
        this.remittance = remittance;
    }

    /**
     * Accepts any Integer, including null and values outside the -1, 0 and 1 documented for the
     * field.
     */
    public void setState(Integer state) {
        this.state = state;
    }

    public void setTaxpayerQualification(Integer taxpayerQualification) {
        this.taxpayerQualification = taxpayerQualification;
    }

    public void setUscc(String uscc) {
        this.uscc = uscc;
    }

    /**
     * Stores the text as given, so the caller controls the date format that getValidDate returns.
     */
    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public void setValidToDate(String validToDate) {
        this.validToDate = validToDate;
    }

    public void setValidateNumber(Integer validateNumber) {
        this.validateNumber = validateNumber;
    }
}
