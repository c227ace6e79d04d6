/*
 * Holds one product row as a mutable bean: ids for related unit, type and spec entries, each
 * alongside a display-name string, plus price and money as Double, quantity and bindQuantity,
 * image fields, a creation Date and four untyped Sets. It carries no logic. Nothing here links an
 * id to its matching name, or derives money from price and quantity. toString prints only the core
 * columns.
 */
package com.example.dingtong.work.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * Declared Serializable with no explicit serialVersionUID, so the JVM computes the id from the
 * class shape. Adding, removing or retyping a field changes that id and breaks reading of
 * previously serialized instances. Any objects placed in the raw Sets also have to be serializable
 * at runtime.
 */
public class Product implements Serializable{

    private Integer id;
    private Integer wid;
    private String number;
    private String name;
    /**
     * Paired with unitname. Both are set separately, and nothing checks that the name belongs to
     * this id.
     */
    private Integer unitid;
    private Integer speid;
    private String purpose;
    /**
     * Kept separate from bindQuantity; the class never compares or sums the two counts.
     */
    private Integer quantity;
    private String type;
    private String img;
    private String remark;
    private Integer companyid;
    private Integer spe;
    /**
     * price and money are independent Doubles. Neither is computed from the other or from quantity
     * here, and both may be null.
     */
    private Double price;
    private Double money;
    private Integer typeid;
    /**
     * A mutable Date that is shared, not copied: the getter and setter hand out and keep the same
     * instance.
     */
    private Date createtime;
    private Integer bindQuantity;
    private String imgpath;
    /**
     * Opaque text stored as given. No query is built or run from it in this class.
     */
    private String bomQuery;
    private String unitname;
    private String typename;
    private String speidname;
    private String nu;
    private String spename;
    private String wname;
    private Integer cusid;
    /**
     * This and the three Sets below are raw types, so the element type is never checked. Callers
     * must cast what they read out, and a wrong element type only fails at the point of use.
     */
    private Set spes;
    private Set proids;
    private Set speids;
    private Set pronumbers;

    public Integer getBindQuantity() {
        return bindQuantity;
    }

    public String getBomQuery() {
        return bomQuery;
    }

    public Integer getCompanyid() {
        return companyid;
    }

    /**
     * Returns the stored Date itself, so calling setTime on the result alters this product's
     * creation time.
     */
    public Date getCreatetime() {
        return createtime;
    }

    public Integer getCusid() {
        return cusid;
    }

    public Integer getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getImgpath() {
        return imgpath;
    }

    public Double getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public String getNu() {
        return nu;
    }

    public String getNumber() {
        return number;
    }

    public Double getPrice() {
        return price;
    }

    /**
     * Returns the raw Set as stored (null if unset). Changes made through it modify this product.
     */
    public Set getProids() {
        return proids;
    }

    public Set getPronumbers() {
        return pronumbers;
    }

    public String getPurpose() {
        return purpose;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getSpe() {
        return spe;
    }

    public Integer getSpeid() {
        return speid;
    }

    public String getSpeidname() {
        return speidname;
    }

    public Set getSpeids() {
        return speids;
    }

    public String getSpename() {
        return spename;
    }

    public Set getSpes() {
        return spes;
    }

    public String getType() {
        return type;
    }

    public Integer getTypeid() {
        return typeid;
    }

    public String getTypename() {
        return typename;
    }

    public Integer getUnitid() {
        return unitid;
    }

    public String getUnitname() {
        return unitname;
    }

    public Integer getWid() {
        return wid;
    }

    public String getWname() {
        return wname;
    }

    public void setBindQuantity(Integer bindQuantity) {
        this.bindQuantity = bindQuantity;
    }

    public void setBomQuery(String bomQuery) {
        this.bomQuery = bomQuery;
    }

    public void setCompanyid(Integer companyid) {
        this.companyid = companyid;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public void setCusid(Integer cusid) {
        this.cusid = cusid;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNu(String nu) {
        this.nu = nu;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setProids(Set proids) {
        this.proids = proids;
    }

    public void setPronumbers(Set pronumbers) {
        this.pronumbers = pronumbers;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSpe(Integer spe) {
        this.spe = spe;
    }

    public void setSpeid(Integer speid) {
        this.speid = speid;
    }

    public void setSpeidname(String speidname) {
        this.speidname = speidname;
    }

    public void setSpeids(Set speids) {
        this.speids = speids;
    }

    public void setSpename(String spename) {
        this.spename = spename;
    }

    public void setSpes(Set spes) {
        this.spes = spes;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeid(Integer typeid) {
        this.typeid = typeid;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public void setUnitid(Integer unitid) {
        this.unitid = unitid;
    }

    public void setUnitname(String unitname) {
        this.unitname = unitname;
    }

    public void setWid(Integer wid) {

        this.wid = wid;
    }

    public void setWname(String wname) {
        this.wname = wname;
    }

    @Override
    public String toString() {
        // Leaves out cusid, the resolved name strings (unitname, typename, speidname, spename,
        // wname), nu and all four Sets. Values print without quotes, so a null name appears as
        // name=null.
        return "Product{" +
                "id=" + id +
                ", wid=" + wid +
                ", number=" + number +
                ", name=" + name +
                ", unitid=" + unitid +
                ", speid=" + speid +
                ", purpose=" + purpose +
                ", quantity=" + quantity +
                ", type=" + type +
                ", img=" + img +
                ", remark=" + remark +
                ", companyid=" + companyid +
                ", spe=" + spe +
                ", price=" + price +
                ", money=" + money +
                ", typeid=" + typeid +
                ", createtime=" + createtime +
                ", bindQuantity=" + bindQuantity +
                ", imgpath=" + imgpath +
                '}';
    }
}
