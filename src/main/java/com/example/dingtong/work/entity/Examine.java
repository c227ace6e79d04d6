/*
 * Holds one submitted order awaiting review. It records whether the order is a sale or a purchase,
 * the customer or supplier, the order number and type, the submitter, the responsible person, the
 * state, the delivery method, the department, a product list and the review remark. ID fields sit
 * beside name fields such as cusname, suppname and subname that carry the matching text. Two
 * raw-typed sets, subids and companyids, hold groups of IDs, and every field is read and written
 * only through plain accessors with no checks.
 */
package com.example.dingtong.work.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Set;

/*
 * OA-订单提交实体
 */
public class Examine implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer companyid;
    private Integer id;//主键
    /**
     * Per the inline comment, 1 means sale and 2 means purchase. The code does not enforce this,
     * so any Integer or null can be stored.
     */
    private Integer type;//销售类型 1：销售 2:采购
    private Integer cusid;//客户ID
    private Integer supid;//供应商ID
    private String coType; //合同，合同实体类字段
    private String ordernumber; //订单编号
    private String ordertype;//订单类型
    private Integer exid;//提交人ID
    private String exname;
    /**
     * Uses the same state codes as exstate in ExExamineProcess, without the extra value 3 listed
     * there.
     */
    private Integer exstate;//提交状态 0：处理中 1：已完成 -1：已撤销 2：已提交给管理员处理
    private String setMethod;//送货方式/物流方式
    private Integer subid;//负责人ID
    /**
     * This is a raw Set with no element type, so the compiler checks nothing about what goes in.
     * Code reading it must cast each element and can hit a ClassCastException if an element of
     * another type was added.
     */
    private Set subids;
    private String subname;
    private Date subtime;//提交时间
    private String remark;//备注
    private Integer numbers;//是否删除
    private Integer dtId;//部门ID
    private String cusname;
    private String contactsName;//联系人
    private String contactsPhone;//电话
    private String suppname;
    private String typename;
    /**
     * The list is stored as given, not copied, so later changes by the caller are visible here. It
     * is null until set.
     */
    private List<Product> productList; //产品列表
    private String exRemark;//审批备注
    /**
     * A raw Set like subids. It is separate from the single companyid field, and nothing keeps the
     * two consistent.
     */
    private Set companyids;
    public String getCoType() {
        return coType;
    }
    public Integer getCompanyid() {
        return companyid;
    }
    public Set getCompanyids() {
        return companyids;
    }
    public String getContactsName() {
        return contactsName;
    }
    public String getContactsPhone() {
        return contactsPhone;
    }
    public Integer getCusid() {
        return cusid;
    }
    public String getCusname() {
        return cusname;
    }
    public Integer getDtId() {
        return dtId;
    }
    public String getExRemark() {
        return exRemark;
    }
    public Integer getExid() {
        return exid;
    }
    public String getExname() {
        return exname;
    }
    public Integer getExstate() {
        return exstate;
    }
    public Integer getId() {
        return id;
    }
    public Integer getNumbers() {
        return numbers;
    }
    public String getOrdernumber() {
        return ordernumber;
    }
    public String getOrdertype() {
        return ordertype;
    }
    public List<Product> getProductList() {
        return productList;
    }
    public String getRemark() {
        return remark;
    }
    public String getSetMethod() {
        return setMethod;
    }
    public Integer getSubid() {
        return subid;
    }
    public Set getSubids() {
        return subids;
    }
    public String getSubname() {
        return subname;
    }
    public Date getSubtime() {
        return subtime;
    }
    public Integer getSupid() {
        return supid;
    }
    public String getSuppname() {
        return suppname;
    }
    public Integer getType() {
        return type;
    }
    public String getTypename() {
        return typename;
    }
    public void setCoType(String coType) {
        this.coType = coType;
    }
    public void setCompanyid(Integer companyid) {
        this.companyid = companyid;
    }
    public void setCompanyids(Set companyids) {
        this.companyids = companyids;
    }
    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }
    public void setContactsPhone(String contactsPhone) {
        this.contactsPhone = contactsPhone;
    }
    public void setCusid(Integer cusid) {
        this.cusid = cusid;
    }
    public void setCusname(String cusname) {
        this.cusname = cusname;
    }
    public void setDtId(Integer dtId) {
        this.dtId = dtId;
    }
    public void setExRemark(String exRemark) {
        this.exRemark = exRemark;
    }
    public void setExid(Integer exid) {
        this.exid = exid;
    }
    public void setExname(String exname) {
        this.exname = exname;
    }
    public void setExstate(Integer exstate) {
        this.exstate = exstate;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    public void setNumbers(Integer numbers) {
        this.numbers = numbers;
    }
    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }
    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }
    public void setProductList(List<Product> productList) {
        this.productList = productList;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public void setSetMethod(String setMethod) {
        this.setMethod = setMethod;
    }
    public void setSubid(Integer subid) {
        this.subid = subid;
    }
    public void setSubids(Set subids) {
        this.subids = subids;
    }
    public void setSubname(String subname) {
        this.subname = subname;
    }
    public void setSubtime(Date subtime) {
        this.subtime = subtime;
    }
    public void setSupid(Integer supid) {
        this.supid = supid;
    }
    public void setSuppname(String suppname) {
        this.suppname = suppname;
    }
    public void setType(Integer type) {
        this.type = type;
    }
    public void setTypename(String typename) {
        this.typename = typename;
    }
    /**
     * Prints thirteen scalar fields. The name fields, coType, setMethod, dtId, both contacts
     * fields, productList, exRemark and both sets are left out, so logs do not show the product
     * lines or who the names refer to.
     */
    @Override
    public String toString() {
        return "Examine{" +
                "id=" + id +
                ", type=" + type +
                ", cusid=" + cusid +
                ", supid=" + supid +
                ", ordernumber=" + ordernumber +
                ", exid=" + exid +
                ", exstate=" + exstate +
                ", subid=" + subid +
                ", subtime=" + subtime +
                ", remark=" + remark +
                ", companyid=" + companyid +
                ", ordertype=" + ordertype +
                ", numbers=" + numbers +
                '}';
    }
}
