/*
 * Holds one warehousing line (material, counts, price and amount, plan, order and contract
 * numbers, and applicant) as plain fields behind getters and setters, and is the element type of
 * ErpPuwareing's products list. Counts and money are all Strings, so any arithmetic is left to
 * callers. puwhq, quantity and quantitySum start at "0", while every other instance field starts
 * null. It extends BaseEntity, and toString renders the fields for logs.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.work.entity.BaseEntity;

import java.util.List;

public class ErpPuwarelist extends BaseEntity {
    private static final long serialVersionUID = 1L;
    private Long id; //ID
    private String innumber; //入库单号
    private String pronumber; //采购计划单号
    private String ordernumber; //采购订单单号
    private String warehousingtime; //入库时间
    /**
     * whq has no default and reads null until set, while puwhq below starts at "0". The two are
     * independent strings and nothing here compares them.
     */
    private String whq; //入库数量
    private String puwhq = "0"; //已经入库数量
    /**
     * price and money are separate strings, and money is not computed here. With price "2.5" and
     * whq "4", the caller must set money to "10" itself.
     */
    private String price; //单价
    private String money; //金额
    private Long exstate; //状态
    private Long requid; //申请人ID
    /**
     * restate holds one Long while restates holds a list. They are set independently and neither
     * is derived from the other.
     */
    private Long restate;
    /**
     * The setter stores the caller's list reference, so later changes to that list show up here.
     */
    private List<Long> restates;
    private Long materialId; //物料ID
    private Long puorderlistId;
    private String purpose; //用途
    private String spe; //规格型号
    /**
     * spe and speidName both carry specification text according to their comments. They are set
     * separately, with no link between them.
     */
    private String speidName;//规格型号
    private String unitName;//单位
    /**
     * quantity and quantitySum start at "0". quantitySum is not summed from any quantity here, so
     * the caller supplies the total.
     */
    private String quantity = "0";//数量
    private String quantitySum = "0";//总数量
    private String number;//物料编号
    private String fullname;//物料名称
    private Long companyid; //公司ID
    private String conumber; //合同编号
    private String offerTitle;
    private Long receuid;//领用人ID
    private String userName; //申请人
    private Long typeid;//物料类型
    /**
     * Has no default, unlike quantitySum, so it reads null until set. It is not totalled from
     * money here.
     */
    private String moneySum;//总金额
    private String userAvatar; //申请人头像

    public Long getCompanyid() {
        return companyid;
    }

    public String getConumber() {
        return conumber;
    }

    public Long getExstate() {
        return exstate;
    }

    public String getFullname() {
        return fullname;
    }

    public Long getId() {
        return id;
    }

    public String getInnumber() {
        return innumber;
    }

    public Long getMaterialId() {
        return materialId;
    }

    public String getMoney() {
        return money;
    }

    public String getMoneySum() {
        return moneySum;
    }

    public String getNumber() {
        return number;
    }

    public String getOfferTitle() {
        return offerTitle;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public String getPrice() {
        return price;
    }

    public String getPronumber() {
        return pronumber;
    }

    public Long getPuorderlistId() {
        return puorderlistId;
    }

    public String getPurpose() {
        return purpose;
    }

    /**
     * Returns "0" until setPuwhq is called, then whatever text was stored.
     */
    public String getPuwhq() {
        return puwhq;
    }

    public String getQuantity() {
        return puwhq;
    }

    public String getQuantitySum() {
        return quantitySum;
    }

    public Long getReceuid() {
        return receuid;
    }

    public Long getRequid() {
        return requid;
    }

    public Long getRestate() {
        return restate;
    }

    public List<Long> getRestates() {
        return restates;
    }

    public String getSpe() {
        return spe;
    }

    public String getSpeidName() {
        return speidName;
    }

    public Long getTypeid() {
        return typeid;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserName() {
        return userName;
    }

    public String getWarehousingtime() {
        return warehousingtime;
    }

    public String getWhq() {
        return whq;
    }

    public void setCompanyid(Long companyid) {
        this.companyid = companyid;
    }

    public void setConumber(String conumber) {
        this.conumber = conumber;
    }

    public void setExstate(Long exstate) {
        this.exstate = exstate;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInnumber(String innumber) {
        this.innumber = innumber;
    }

    public void setMaterialId(Long materialId) {
        this.materialId = materialId;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setMoneySum(String moneySum) {
        this.moneySum = moneySum;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOfferTitle(String offerTitle) {
        this.offerTitle = offerTitle;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPronumber(String pronumber) {
        this.pronumber = pronumber;
    }

    public void setPuorderlistId(Long puorderlistId) {
        this.puorderlistId = puorderlistId;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    /**
     * Passing null replaces the "0" default with null, so later readers can no longer rely on a
     * non-null value.
     */
    public void setPuwhq(String puwhq) {
        this.puwhq = puwhq;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setQuantitySum(String quantitySum) {
        this.quantitySum = quantitySum;
    }

    public void setReceuid(Long receuid) {
        this.receuid = receuid;
    }

    public void setRequid(Long requid) {
        this.requid = requid;
    }

    public void setRestate(Long restate) {
        this.restate = restate;
    }

    public void setRestates(List<Long> restates) {
        this.restates = restates;
    }

    public void setSpe(String spe) {
        this.spe = spe;
    }

    public void setSpeidName(String speidName) {
        this.speidName = speidName;
    }

    public void setTypeid(Long typeid) {
        this.typeid = typeid;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWarehousingtime(String warehousingtime) {
        this.warehousingtime = warehousingtime;
    }

    public void setWhq(String whq) {
        this.whq = whq;
    }

    /**
     * whq, puwhq, price, money, quantity and moneySum are Strings printed without quotes, so a
     * stored "0" reads like a number in logs. Other string fields are single-quoted, and restates
     * prints through the list's own toString.
     */
    @Override
    public String toString() {
        return "ErpPuwarelist{" +
                "id=" + id +
                ", innumber='" + innumber + '\'' +
                ", pronumber='" + pronumber + '\'' +
                ", ordernumber='" + ordernumber + '\'' +
                ", warehousingtime='" + warehousingtime + '\'' +
                ", whq=" + whq +
                ", puwhq=" + puwhq +
                ", price=" + price +
                ", money=" + money +
                ", exstate=" + exstate +
                ", requid=" + requid +
                ", restate=" + restate +
                ", materialId=" + materialId +
                ", puorderlistId=" + puorderlistId +
                ", purpose='" + purpose + '\'' +
                ", spe='" + spe + '\'' +
                ", speidName='" + speidName + '\'' +
                ", unitName='" + unitName + '\'' +
                ", quantity=" + quantity +
                ", number='" + number + '\'' +
                ", fullname='" + fullname + '\'' +
                ", companyid=" + companyid +
                ", conumber='" + conumber + '\'' +
                ", offerTitle='" + offerTitle + '\'' +
                ", receuid=" + receuid +
                ", userName='" + userName + '\'' +
                ", restates=" + restates +
                ", typeid=" + typeid +
                ", moneySum=" + moneySum +
                '}';
    }
}
