/*
 * Holds one product or service entry: ids, a number, names, unit and spec data, a description, a
 * quantity, a price and a selection flag. equals and hashCode both depend only on number. Two
 * entries with the same number are therefore equal, and they collapse into one in a HashSet or
 * HashMap even if every other field differs. quantity starts at "1". The other fields stay null
 * until set, except selected, which starts as false.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.work.entity.BaseEntity;

import java.util.Objects;

public class SysProduct extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long wid;
    private String number;
    private String pronums;
    private String name;
    private Long unitid;
    private Long speid;
    //产品描述
    private String purpose;
    //数量
    private String quantity = "1";
    //绑定数量
    private Long bindQuantity;
    //产品种类('0产品','1服务')
    private String type;
    private String img;
    private Long companyid;
    private String spe;
    private String speName;
    private String unitName;
    private String title;
    //产品单价
    private Double price;
    private Long money;
    private String typeName;
    private Long typeid;
    private String speidName;
    /**
     * A primitive boolean that starts as false. It is not part of equals or hashCode, so toggling
     * it never changes an entry's identity in a set.
     */
    private boolean selected;

    private String createtime;

    /**
     * Checks identity first, then requires the exact same runtime class, so a subclass instance
     * never equals a SysProduct. After that, only number is compared. For example, two entries
     * with number "A1" but prices 5.0 and 9.0 are equal.
     */
    @Override
    public boolean equals(Object o) {
        //比较内存地址
        if (this == o)
            return true;

        //比较对象类型
        if (o == null || getClass() != o.getClass())
            return false;

        SysProduct f = (SysProduct) o;
        //比较实际内容
        return number.equals(f.number);
    }

    public Long getBindQuantity() {
        return bindQuantity;
    }

    public Long getCompanyid() {
        return companyid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public Long getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public Long getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public Double getPrice() {
        return price;
    }

    public String getPronums() {
        return pronums;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getSpe() {
        return spe;
    }

    public String getSpeName() {
        return speName;
    }

    public Long getSpeid() {
        return speid;
    }

    public String getSpeidName() {
        return speidName;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public Long getTypeid() {
        return typeid;
    }

    public String getUnitName() {
        return unitName;
    }

    public Long getUnitid() {
        return unitid;
    }

    public Long getWid() {
        return wid;
    }

    /**
     * Hashes only number, which matches equals: entries that are equal get the same hash. If
     * setNumber is called while the entry sits in a hash-based collection, it can no longer be
     * found.
     */
    @Override
    public int hashCode() {
        return Objects.hash(number);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setBindQuantity(Long bindQuantity) {
        this.bindQuantity = bindQuantity;
    }

    public void setCompanyid(Long companyid) {
        this.companyid = companyid;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMoney(Long money) {
        this.money = money;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Changes the key used by both equals and hashCode.
     */
    public void setNumber(String number) {
        this.number = number;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setPronums(String pronums) {
        this.pronums = pronums;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSpe(String spe) {
        this.spe = spe;
    }

    public void setSpeName(String speName) {
        this.speName = speName;
    }

    public void setSpeid(Long speid) {
        this.speid = speid;
    }

    public void setSpeidName(String speidName) {
        this.speidName = speidName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setTypeid(Long typeid) {
        this.typeid = typeid;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setUnitid(Long unitid) {
        this.unitid = unitid;
    }

    public void setWid(Long wid) {
        this.wid = wid;
    }

    /**
     * Prints price wrapped in quotes even though it is a Double. The output is for display only,
     * and nothing parses it.
     */
    @Override
    public String toString() {
        return "SysProduct{" +
                "id=" + id +
                ", wid=" + wid +
                ", number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", unitid=" + unitid +
                ", speid=" + speid +
                ", purpose='" + purpose + '\'' +
                ", quantity=" + quantity +
                ", type='" + type + '\'' +
                ", img='" + img + '\'' +
                ", companyid=" + companyid +
                ", spe=" + spe +
                ", price='" + price + '\'' +
                ", money=" + money +
                ", typeid=" + typeid +
                ", bindQuantity=" + bindQuantity +
                ", createtime=" + createtime +
                ", title='" + title + '\'' +
                '}';
    }
}
