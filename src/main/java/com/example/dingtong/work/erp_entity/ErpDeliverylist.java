/*
 * Holds one row of delivery-list data as a mutable bean with the implicit no-argument constructor,
 * a getter and setter per field, and a toString that prints most fields. Quantity, price, money
 * and quantitySum are kept as text while moneySum is a Double, so any arithmetic, sorting or
 * totalling on the text fields needs the caller to parse them first. The class has no logic of its
 * own. Every setter stores its argument as given, with no validation, trimming or recalculation,
 * so a money value set here is never checked against quantity and price.
 */
package com.example.dingtong.work.erp_entity;

import java.util.List;

/**
 * A freshly constructed instance reports quantity "0", quantitySum "0" and checkstate 0, and every
 * other field is null, including the ids and restates lists. A check for an unset quantity
 * therefore sees "0" rather than null.
 */
public class ErpDeliverylist {
    private static final long serialVersionUID = 1L;

    private Long id;

    //所属合同
    private String oonumber;


    private Long typeid;

    private String detime;

    private String pronumber;

    private String number;

    /**
     * The default is the string "0", not a number, so equals("0") and numeric parsing can disagree
     * for values such as "0.0" or " 0".
     */
    private String quantity="0";

    private Long currencyid;
    /**
     * 单价
     */
    private String price ;

    /**
     * 总金额
     */

    private String money;

    /**
     * The lowercase l suffix makes this the Long value 0. It is the only Long field here with a
     * non-null default; exstate and restate start as null.
     */
    private Long checkstate=0l;

    private Long exstate;

    private Long restate;

    private Long cusorderlistId;

    private Long companyid;

    /**
     * 型号
     */
    private String spe;

    private String speidName;
    /**
     * 用途
     */
    private String purpose;
    /**
     * 供应商Id
     */
    private Long consigid;
    /**
     * 供应商名称
     */
    private String shipper;

    private String  shortname;
    /**
     * 产品类型名称
     */
    private String typeTitle;
    /**
     * 单位名称
     */
    private String unitName;


    private String userAvatar;

/**
 * Holds a list of Long values beside the single id field, and nothing here links the two. The
 * setter stores the caller's list reference without copying it, so later changes to that list show
 * through getIds.
 */
private List<Long > ids;

/**
 * Independent of restate; setting either one leaves the other unchanged, and the list is stored by
 * reference like ids.
 */
private List<Long> restates;

private  String contrast;

    private String fullname;

    private String conumber;

    /**
     * Unlike money, which is a String, this is a Double. A sum over several rows' money values has
     * to be parsed and added by the caller before it can be stored here.
     */
    private Double moneySum;

    /**
     * Like quantity, this is text with a "0" default, and no code in this class derives it from
     * quantity.
     */
    private String quantitySum="0";

    public String getQuantitySum() {
        return quantitySum;
    }

    public void setQuantitySum(String quantitySum) {
        this.quantitySum = quantitySum;
    }

    public Double getMoneySum() {
        return moneySum;
    }

    public void setMoneySum(Double moneySum) {
        this.moneySum = moneySum;
    }

    /**
     * Declared after the accessors but otherwise an ordinary field; toString prints it as its last
     * entry.
     */
    private String remark;

    public Long getCheckstate() {
        return checkstate;
    }

    public Long getCompanyid() {
        return companyid;
    }

    public Long getConsigid() {
        return consigid;
    }

    public String getContrast() {
        return contrast;
    }

    public String getConumber() {
        return conumber;
    }

    public Long getCurrencyid() {
        return currencyid;
    }

    public Long getCusorderlistId() {
        return cusorderlistId;
    }

    public String getDetime() {
        return detime;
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

    public String getMoney() {
        return money;
    }

    public String getNumber() {
        return number;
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

    public String getRemark() {
        return remark;
    }

    public Long getRestate() {
        return restate;
    }

    public List<Long> getRestates() {
        return restates;
    }

    public String getShipper() {
        return shipper;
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

    public String getTypeTitle() {
        return typeTitle;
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

    /**
     * Passing null replaces the 0 default, and getCheckstate then returns null; nothing restores
     * the default.
     */
    public void setCheckstate(Long checkstate) {
        this.checkstate = checkstate;
    }

    public void setCompanyid(Long companyid) {
        this.companyid = companyid;
    }

    public void setConsigid(Long consigid) {
        this.consigid = consigid;
    }

    public void setContrast(String contrast) {
        this.contrast = contrast;
    }

    public void setConumber(String conumber) {
        this.conumber = conumber;
    }

    public void setCurrencyid(Long currencyid) {
        this.currencyid = currencyid;
    }

    public void setCusorderlistId(Long cusorderlistId) {
        this.cusorderlistId = cusorderlistId;
    }

    public void setDetime(String detime) {
        this.detime = detime;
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

    public void setMoney(String money) {
        this.money = money;
    }

    public void setNumber(String number) {
        this.number = number;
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

    /**
     * A null argument overwrites the "0" default, so callers that relied on the default must not
     * pass null.
     */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRestate(Long restate) {
        this.restate = restate;
    }

    public void setRestates(List<Long> restates) {
        this.restates = restates;
    }

    public void setShipper(String shipper) {
        this.shipper = shipper;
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

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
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

    @Override
    public String toString() {
        // String fields such as oonumber and spe are wrapped in single quotes, but detime,
        // quantity, price and money are printed bare, like the numeric fields. quantitySum and
        // userAvatar are not printed at all.
        return "ErpDeliverylist{" +
                "id=" + id +
                ", oonumber='" + oonumber + '\'' +
                ", detime=" + detime +
                ", pronumber='" + pronumber + '\'' +
                ", number='" + number + '\'' +
                ", quantity=" + quantity +
                ", currencyid=" + currencyid +
                ", price=" + price +
                ", money=" + money +
                ", checkstate=" + checkstate +
                ", exstate=" + exstate +
                ", restate=" + restate +
                ", cusorderlistId=" + cusorderlistId +
                ", companyid=" + companyid +
                ", spe='" + spe + '\'' +
                ", speidName='" + speidName + '\'' +
                ", purpose='" + purpose + '\'' +
                ", consigid=" + consigid +
                ", shipper='" + shipper + '\'' +
                ", shortname='" + shortname + '\'' +
                ", typeTitle='" + typeTitle + '\'' +
                ", unitName='" + unitName + '\'' +
                ", ids=" + ids +
                ", restates=" + restates +
                ", contrast='" + contrast + '\'' +
                ", typeid=" + typeid +
                ", fullname='" + fullname + '\'' +
                ", conumber='" + conumber + '\'' +
                ", moneySum=" + moneySum +
                ", remark='" + remark + '\'' +
                '}';
    }
}
