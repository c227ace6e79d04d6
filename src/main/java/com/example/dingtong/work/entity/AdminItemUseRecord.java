/*
 * Plain data holder for an item-use request with public getters and setters and no logic beyond a
 * toString. It holds ids for the record, approval, company, user and type, and requester and
 * department names. All times are kept as strings. It also has a quantity, an approval-state
 * value, an ExExamine object and a list of AdminItemUseDetail lines under products. No field is
 * derived from another, and nothing here checks the values against each other.
 */
package com.example.dingtong.work.entity;

import com.example.dingtong.entity.ExExamine;

import java.util.List;

public class AdminItemUseRecord {
    private static final long serialVersionUID = 1L;
    private Long id;
    private Long exId;
    private Long companyId;
    private Long userId;
    private String number;
    /**
     * Like beginTime, endTime, createTime and updateTime, this time is a plain String; no format
     * is parsed or enforced here.
     */
    private String useTime;
    private String userName;
    private ExExamine exExamine;

    /**
     * The fields from here down are left out of toString, so logged output will not show them.
     */
    private String deptName;
    private Long typeid;
    private String requName;
    /**
     * A nullable Double that is not computed from the products list; for example, three detail
     * lines can sit beside a null or an unrelated quantity.
     */
    private Double quantity;
    private String beginTime;
    private String endTime;
    /**
     * The list reference is shared through its getter and setter. A record that was never filled
     * returns null rather than an empty list.
     */
    private List<AdminItemUseDetail> products;
    private String remark;
    private String updateTime;
    /**
     * Held as a Long separately from exExamine; nothing here keeps the two consistent.
     */
    private Long exstate;
    private String typeTitle;
    private String createTime;
    private String returnCos;

    public String getBeginTime() {
        return beginTime;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getEndTime() {
        return endTime;
    }

    public ExExamine getExExamine() {
        return exExamine;
    }

    public Long getExId() {
        return exId;
    }

    public Long getExstate() {
        return exstate;
    }

    public Long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public List<AdminItemUseDetail> getProducts() {
        return products;
    }

    public Double getQuantity() {
        return quantity;
    }

    public String getRemark() {
        return remark;
    }

    public String getRequName() {
        return requName;
    }

    public String getReturnCos() {
        return returnCos;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public Long getTypeid() {
        return typeid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUseTime() {
        return useTime;
    }

    public Long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setExExamine(ExExamine exExamine) {
        this.exExamine = exExamine;
    }

    public void setExId(Long exId) {
        this.exId = exId;
    }

    public void setExstate(Long exstate) {
        this.exstate = exstate;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setProducts(List<AdminItemUseDetail> products) {
        this.products = products;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRequName(String requName) {
        this.requName = requName;
    }

    public void setReturnCos(String returnCos) {
        this.returnCos = returnCos;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    public void setTypeid(Long typeid) {
        this.typeid = typeid;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Covers only the fields from id through exExamine. The products list and every field from
     * deptName on are omitted.
     */
    @Override
    public String toString() {
        return "AdminItemUseRecord{" +
                "id=" + id +
                ", exId=" + exId +
                ", companyId=" + companyId +
                ", userId=" + userId +
                ", number=" + number +
                ", useTime=" + useTime +
                ", userName='" + userName + '\'' +
                ", exExamine=" + exExamine +
                '}';
    }
}
