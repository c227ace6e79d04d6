/*
 * Holds one payment line for a supplier purchase: ids linking it to a supplier, an owning record
 * and a purchase-list line, the item's order and delivery numbers and descriptions, the payment
 * stage and flow state, and the amounts involved. Each field is read and written only through its
 * own getter and setter, with no checks or derived values, so every rule in the field comments is
 * left to the code that fills and reads the object.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.work.entity.BaseEntity;

/**
 * Extends BaseEntity, so whatever that class declares comes with each instance; getId and setId
 * here read and write the id field declared in this class.
 */
public class ErpSupPaymentDetail extends BaseEntity {
    private static final long serialVersionUID = 1L;
    //对应供应商id
    private Long supid;
    //所属的id
    private Long reconDetailId;
    //对应供应商采购清单id
    private Long puorderlistId;
    //采购清单或供应商的明名
    private Long id;
    //采购单号
    private String pronumber;
    //货号
    private String panumber;
    //规格
    private String spe;
    //型号
    private String speidName;
    //单位
    private String unitName;
    //本次付款用意
    private String purpose;
    //采购数量
    private String quantity;
    //交货数量之前就交过的单
    private String stMoney;
    //最近一次交货日期
    private String paytime;
    //当前状态 0:预付 1:交货 2:尾款
    private Long exstate;
    //付款方式
    private String money;
    //付款流程状态
    private Long paymentState;
    //当前输入付款金额<=交货的金额 也就是到货金额 大于则不能提交
    private String paymentMoneys;
    //最近一次交货单号
    private String stnumber;
    //成交单价
    private String price;
    //所属公司id
    private Long companyid;
    /**
     * userName and userAvatar carry no checks; like every field here they hold null until their
     * setter runs, because all fields use wrapper or reference types rather than primitives.
     */
    private String userName;
    private String userAvatar;

    public Long getCompanyid() {
        return companyid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Price, quantity and the money fields are all text, so any sum or comparison needs the caller
     * to parse them first; the setter keeps any string as given, including null or non-numeric
     * text.
     */
    public void setPrice(String price) {

        this.price = price;
    }

    public String getStnumber() {
        return stnumber;
    }

    public void setStnumber(String stnumber) {
        this.stnumber = stnumber;
    }

    public String getPaymentMoneys() {
        return paymentMoneys;
    }

    /**
     * The limit in the field comment, a payment no larger than the delivered amount, is not
     * checked here; the string is stored as given, so the code that submits the payment must
     * compare the parsed numbers itself.
     */
    public void setPaymentMoneys(String paymentMoneys) {
        this.paymentMoneys = paymentMoneys;
    }

    public Long getSupid() {
        return supid;
    }

    public void setSupid(Long supid) {
        this.supid = supid;
    }

    public Long getReconDetailId() {
        return reconDetailId;
    }

    public void setReconDetailId(Long reconDetailId) {
        this.reconDetailId = reconDetailId;
    }

    public String getStMoney() {
        return stMoney;
    }

    public void setStMoney(String stMoney) {
        this.stMoney = stMoney;
    }

    public Long getPaymentState() {
        return paymentState;
    }

    /**
     * paymentState holds the state of the payment flow, while exstate holds which stage (advance,
     * delivery or balance) is being paid; the two are set separately and neither setter changes
     * the other.
     */
    public void setPaymentState(Long paymentState) {
        this.paymentState = paymentState;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public Long getExstate() {
        return exstate;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    /**
     * Keeps any Long unchanged; the field comment names 0, 1 and 2 as the stages, but other values
     * and null pass through without error.
     */
    public void setExstate(Long exstate) {
        this.exstate = exstate;
    }

    public void setCompanyid(Long companyid) {
        this.companyid = companyid;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public Long getPuorderlistId() {
        return puorderlistId;
    }

    public void setPuorderlistId(Long puorderlistId) {
        this.puorderlistId = puorderlistId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPronumber() {
        return pronumber;
    }

    public void setPronumber(String pronumber) {
        this.pronumber = pronumber;
    }

    public String getPanumber() {
        return panumber;
    }

    public void setPanumber(String panumber) {
        this.panumber = panumber;
    }

    public String getSpe() {
        return spe;
    }

    public void setSpe(String spe) {
        this.spe = spe;
    }

    public String getSpeidName() {
        return speidName;
    }

    public void setSpeidName(String speidName) {
        this.speidName = speidName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
