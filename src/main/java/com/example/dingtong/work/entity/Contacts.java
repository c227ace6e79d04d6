/*
 * Holds one contact person's data as a mutable, serializable bean: name, sex, phones, email,
 * address and remark, plus the customer it belongs to and a few set-valued ID fields. Each field
 * is read and written only through a plain getter and setter with no checks, so any field may be
 * null. Because equals and hashCode are not overridden, two contacts with the same data are still
 * different objects when put in a set or compared.
 */
package com.example.dingtong.work.entity;

import java.io.Serializable;
import java.util.Set;

/*
 * 联系人实体
 */
public class Contacts implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer id;//主键
    private String name;//姓名
    private String sex;//性别
    private Integer cusid;//客户ID
    /**
     * Customer name carried beside cusid, and nothing here keeps the two consistent. toString
     * leaves it out.
     */
    private String cusname;
    private String position;//职称
    private String telephone;//固定电话
    private String phone;//手机
    private String email;//邮箱
    private String gmtModified;//最后修改时间
    private String address;//地址
    /**
     * This is a boxed Boolean, so besides true and false it is null when never set. Callers
     * testing it must not unbox it without a null check.
     */
    private Boolean deleted;//是否删除
    private String remark;//备注
    /**
     * Each of the three Set fields keeps the very instance its setter received, and the getter
     * returns that same instance. Changes the caller makes to the set later show through this
     * object.
     */
    private Set<Integer> contactsIds;//ID列表
    private Set<Integer> uids;
    private Integer coSalseid;//协作ID
    private String salename;//负责人名字
    private Set<Integer> cusids;
    public String getAddress() {
        return address;
    }
    public Integer getCoSalseid() {
        return coSalseid;
    }
    public Set<Integer> getContactsIds() {
        return contactsIds;
    }
    public Integer getCusid() {
        return cusid;
    }
    public Set<Integer> getCusids() {
        return cusids;
    }
    public String getCusname() {
        return cusname;
    }
    public Boolean getDeleted() {
        return deleted;
    }
    public String getEmail() {
        return email;
    }
    public String getGmtModified() {
        return gmtModified;
    }
    public Integer getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public String getPhone() {
        return phone;
    }
    public String getPosition() {
        return position;
    }
    public String getRemark() {
        return remark;
    }
    public String getSalename() {
        return salename;
    }
    public String getSex() {
        return sex;
    }
    public String getTelephone() {
        return telephone;
    }
    public Set<Integer> getUids() {
        return uids;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public void setCoSalseid(Integer coSalseid) {
        this.coSalseid = coSalseid;
    }
    public void setContactsIds(Set<Integer> contactsIds) {
        this.contactsIds = contactsIds;
    }
    public void setCusid(Integer cusid) {
        this.cusid = cusid;
    }
    public void setCusids(Set<Integer> cusids) {
        this.cusids = cusids;
    }
    public void setCusname(String cusname) {
        this.cusname = cusname;
    }
    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setGmtModified(String gmtModified) {
        this.gmtModified = gmtModified;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public void setPosition(String position) {
        this.position = position;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public void setSalename(String salename) {
        this.salename = salename;
    }
    public void setSex(String sex) {
        this.sex = sex;
    }
    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
    public void setUids(Set<Integer> uids) {
        this.uids = uids;
    }
    /**
     * Prints only ten fields and prints null fields as the word null. cusname, gmtModified,
     * deleted, coSalseid, salename and the three ID sets never appear, so logs built from this
     * will not show them.
     */
    @Override
    public String toString() {
        return "Contacts{" +
                "id=" + id +
                ", name=" + name +
                ", sex=" + sex +
                ", cusid=" + cusid +
                ", position=" + position +
                ", telephone=" + telephone +
                ", phone=" + phone +
                ", email=" + email +
                ", address=" + address +
                ", remark=" + remark +
                '}';
    }
}
