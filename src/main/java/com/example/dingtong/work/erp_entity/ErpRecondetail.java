/*
 * Holds one row of data as a mutable bean, with each field paired with a getter and a setter and
 * no logic beyond them. Amounts come in two forms: the per-row values are Strings, some defaulting
 * to "0.0", and the totals are Doubles that stay null until set. Equality and hashing use id
 * alone, so two instances with the same id match however their other fields differ. toString
 * prints the core columns and a subset of the joined ones.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.work.entity.BaseEntity;

import java.util.List;
import java.util.Objects;

public class ErpRecondetail extends BaseEntity {
    /**
     * Fixes the stream version used when instances go through Java serialization, so changing
     * fields does not alter it.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The only key for equals and hashCode. Changing it while the instance is in a HashSet or is a
     * HashMap key leaves it in the wrong bucket, so lookups will miss it.
     */
    private Long id;
    private String ctnumber;
    private String recontime;
    private Long cusid;
    private Long contactsid;
    private String pronumber;
    /**
     * quantity, price and money are kept as Strings. This class never parses them, so any
     * arithmetic must convert them first.
     */
    private String quantity;
    private String price;
    /**
     * Starts at "0.0" so a new instance reads as zero rather than null until setMoney replaces it.
     */
    private String money = "0.0";
    private Long currencyid;
    private Long exstate;
    private String oonumber;
    private Long deliverylistid;
    private Long invoicState;
    private Long cusorderlistId;
    private Long companyid;
    //关联
    private String shortname;
    private String contactsName;
    private String telePhone;
    private String userName;
    private Long reuserid;
    private String purpose;
    private String spe;
    private String unitName;
    private String speidName;
    private String reTime;
    /**
     * The setter stores the caller's list reference and the getter returns that same reference.
     * Edits made through either side are seen by the other.
     */
    private List<Long> ids;
    private String fullname;
    /**
     * Unlike the string amounts, the Double sums moneySum, receivedSum and invoicSum have no
     * default and are null until set.
     */
    private Double moneySum;
    private Long impstate;
    private Double receivedSum;
    /**
     * Defaults to "0.0" like money, while its Double counterpart receivedSum starts as null.
     */
    private String reMoney="0.0";
    private Double invoicSum;
    /**
     * Defaults to "0.0", while invoicSum starts as null.
     */
    private String invoicMoney = "0.0";

    private String userAvatar;


    /**
     * The getClass comparison means an instance of a subclass never equals an instance of this
     * class. Two instances whose ids are both null compare equal, because Objects.equals(null,
     * null) is true.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ErpRecondetail recondetail = (ErpRecondetail) o;
        return Objects.equals(id, recondetail.id);
    }

    @Override
    public int hashCode() {
        // Hashes only id, which keeps it consistent with equals. A null id hashes to 31, since
        // Objects.hash wraps it in a one-element array and Arrays.hashCode gives 31*1+0.
        return Objects.hash(id);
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

    public String getCtnumber() {
        return ctnumber;
    }

    public Long getCurrencyid() {
        return currencyid;
    }

    public Long getCusid() {
        return cusid;
    }

    public Long getCusorderlistId() {
        return cusorderlistId;
    }

    public Long getDeliverylistid() {
        return deliverylistid;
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

    public List<Long> getIds() {
        return ids;
    }

    public Long getImpstate() {
        return impstate;
    }

    public String getInvoicMoney() {
        return invoicMoney;
    }

    public Long getInvoicState() {
        return invoicState;
    }

    public Double getInvoicSum() {
        return invoicSum;
    }

    public String getMoney() {
        return money;
    }

    public Double getMoneySum() {
        return moneySum;
    }

    public String getOonumber() {
        return oonumber;
    }

    public String getPrice() {
        return price;
    }

    public String getPronumber() {
        return pronumber;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getReMoney() {
        return reMoney;
    }

    public String getReTime() {
        return reTime;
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

    public String getShortname() {
        return shortname;
    }

    public String getSpe() {
        return spe;
    }

    public String getSpeidName() {
        return speidName;
    }

    public String getTelePhone() {
        return telePhone;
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

    public void setCompanyid(Long companyid) {
        this.companyid = companyid;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public void setContactsid(Long contactsid) {
        this.contactsid = contactsid;
    }

    public void setCtnumber(String ctnumber) {
        this.ctnumber = ctnumber;
    }

    public void setCurrencyid(Long currencyid) {
        this.currencyid = currencyid;
    }

    public void setCusid(Long cusid) {
        this.cusid = cusid;
    }

    public void setCusorderlistId(Long cusorderlistId) {
        this.cusorderlistId = cusorderlistId;
    }

    public void setDeliverylistid(Long deliverylistid) {
        this.deliverylistid = deliverylistid;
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

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public void setImpstate(Long impstate) {
        this.impstate = impstate;
    }

    public void setInvoicMoney(String invoicMoney) {
        this.invoicMoney = invoicMoney;
    }

    public void setInvoicState(Long invoicState) {
        this.invoicState = invoicState;
    }

    public void setInvoicSum(Double invoicSum) {
        this.invoicSum = invoicSum;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setMoneySum(Double moneySum) {
        this.moneySum = moneySum;
    }

    public void setOonumber(String oonumber) {
        this.oonumber = oonumber;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPronumber(String pronumber) {
        this.pronumber = pronumber;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setReMoney(String reMoney) {
        this.reMoney = reMoney;
    }

    public void setReTime(String reTime) {
        this.reTime = reTime;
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

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public void setSpe(String spe) {
        this.spe = spe;
    }

    public void setSpeidName(String speidName) {
        this.speidName = speidName;
    }

    public void setTelePhone(String telePhone) {
        this.telePhone = telePhone;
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

    @Override
    public String toString() {
        // Leaves out ids, impstate, receivedSum, reMoney, invoicSum, invoicMoney and userAvatar.
        // The String fields recontime, quantity, price, money and reTime are printed without the
        // single quotes used for the other strings.
        return "ErpRecondetail{" +
                "id=" + id +
                ", ctnumber='" + ctnumber + '\'' +
                ", recontime=" + recontime +
                ", cusid=" + cusid +
                ", contactsid=" + contactsid +
                ", pronumber='" + pronumber + '\'' +
                ", quantity=" + quantity +
                ", price=" + price +
                ", money=" + money +
                ", currencyid=" + currencyid +
                ", exstate=" + exstate +
                ", oonumber='" + oonumber + '\'' +
                ", deliverylistid=" + deliverylistid +
                ", invoicState=" + invoicState +
                ", cusorderlistId=" + cusorderlistId +
                ", companyid=" + companyid +
                ", shortname='" + shortname + '\'' +
                ", contactsName='" + contactsName + '\'' +
                ", telePhone='" + telePhone + '\'' +
                ", userName='" + userName + '\'' +
                ", reuserid=" + reuserid +
                ", purpose='" + purpose + '\'' +
                ", spe='" + spe + '\'' +
                ", unitName='" + unitName + '\'' +
                ", speidName='" + speidName + '\'' +
                ", reTime=" + reTime +
                ", fullname='" + fullname + '\'' +
                ", moneySum=" + moneySum +
                '}';
    }
}
