/*
 * Holds one request header with its line items as a List of ErpPureqlist, a separate List of
 * String numbers, an approval reference kept both as the id exId and as an ExExamine object, and
 * one attachment's path and name. Every method except toString is a plain getter or setter with no
 * validation or derived value, so the object can be filled and read field by field in any order.
 * Only typeTitle and remark start with a value, the dash "-"; every other instance field starts
 * null.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.entity.ExExamine;

import java.util.List;

/**
 * Unlike ErpPureqlist, ErpPuwareing and ErpPuwarelist, this class does not extend BaseEntity, so
 * whatever that base class supplies is not inherited here.
 */
public class ErpPureq {
    private static final long serialVersionUID = 1L;
    private Long id;//编号
    private String number;
    private String ordernumber;
    private String conumber;
    /**
     * requid holds the applicant's id and biddername holds a display name. They have separate
     * setters, so changing one never updates the other and callers must set both.
     */
    private Long requid;//申请人ID
    private String reqtime;//申请时间
    private Long exstate;
    private Long pustate;
    private Long companyid;//公司ID
    private String theme;
    /**
     * typeid and typeTitle are independent. Setting the id does not look up or change the title,
     * which keeps its "-" default until setTypeTitle is called.
     */
    private Long typeid;//标准类型
    /**
     * cusorderId and cusorderDetailId are separate boxed Longs, and nothing here checks that the
     * detail belongs to the order. Either one can be null.
     */
    private Long cusorderId;//选择客户订单
    private Long cusorderDetailId;//购买材料的客户订单清单ID
    private String typeTitle="-";//标准类型
    private String biddername;//申请人
    /**
     * The setter stores the caller's list reference itself. Later changes to that list, or to the
     * list returned by getProducts, show up in this object; it is null until set.
     */
    private List<ErpPureqlist> products;
    /**
     * Kept apart from products. Nothing here derives these strings from the item list or checks
     * that their counts match.
     */
    private List<String> pronumber;
    private String deptname;//申请部门
    /**
     * Starts as "-", so an unset remark reads as a dash rather than null. setRemark(null) still
     * stores null.
     */
    private String remark="-";//备注
    /**
     * exId and exExamine are set separately, so the id and the object can disagree, or one can be
     * null while the other is set.
     */
    private Long exId;//审批流程

    private String userAvatar;

    private ExExamine exExamine;//审批流程
    private String filepath;
    private String fileName;

    public String getBiddername() {
        return biddername;
    }

    public Long getCompanyid() {
        return companyid;
    }

    public String getConumber() {
        return conumber;
    }

    public Long getCusorderDetailId() {
        return cusorderDetailId;
    }

    public Long getCusorderId() {
        return cusorderId;
    }

    public String getDeptname() {
        return deptname;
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

    public String getFileName() {
        return fileName;
    }

    public String getFilepath() {
        return filepath;
    }

    public Long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public List<ErpPureqlist> getProducts() {
        return products;
    }

    public List<String> getPronumber() {
        return pronumber;
    }

    public Long getPustate() {
        return pustate;
    }

    public String getRemark() {
        return remark;
    }

    public String getReqtime() {
        return reqtime;
    }

    public Long getRequid() {
        return requid;
    }

    public String getTheme() {
        return theme;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public Long getTypeid() {
        return typeid;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setBiddername(String biddername) {
        this.biddername = biddername;
    }

    public void setCompanyid(Long companyid) {
        this.companyid = companyid;
    }

    public void setConumber(String conumber) {
        this.conumber = conumber;
    }

    public void setCusorderDetailId(Long cusorderDetailId) {
        this.cusorderDetailId = cusorderDetailId;
    }

    public void setCusorderId(Long cusorderId) {
        this.cusorderId = cusorderId;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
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

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public void setProducts(List<ErpPureqlist> products) {
        this.products = products;
    }

    public void setPronumber(List<String> pronumber) {
        this.pronumber = pronumber;
    }

    public void setPustate(Long pustate) {
        this.pustate = pustate;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReqtime(String reqtime) {
        this.reqtime = reqtime;
    }

    public void setRequid(Long requid) {
        this.requid = requid;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    public void setTypeid(Long typeid) {
        this.typeid = typeid;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }


    /**
     * Reads the fields directly to build one log line. String fields are wrapped in single quotes
     * except reqtime, Longs print bare, and products and exExamine expand through their own
     * toString, so a long item list makes a long line.
     */
    @Override
    public String toString() {
        return "ErpPureq{" +
                "id=" + id +
                ", number='" + number + '\'' +
                ", ordernumber='" + ordernumber + '\'' +
                ", conumber='" + conumber + '\'' +
                ", requid=" + requid +
                ", reqtime=" + reqtime +
                ", exstate=" + exstate +
                ", pustate=" + pustate +
                ", companyid=" + companyid +
                ", theme='" + theme + '\'' +
                ", typeid=" + typeid +
                ", cusorderId=" + cusorderId +
                ", cusorderDetailId=" + cusorderDetailId +
                ", typeTitle='" + typeTitle + '\'' +
                ", biddername='" + biddername + '\'' +
                ", products=" + products +
                ", pronumber=" + pronumber +
                ", deptname='" + deptname + '\'' +
                ", exId=" + exId +
                ", exExamine=" + exExamine +
                '}';
    }
}
