/*
 * Holds one line of a request (material, quantity, applicant, state fields and several reference
 * numbers) as plain fields behind getters and setters, and is the element type of ErpPureq's
 * products list. It extends BaseEntity, so it carries whatever that base class supplies. quantity
 * is kept as a String while purchased is a Long, so comparing or adding them needs parsing by the
 * caller. No instance field has a default, so each reads null until set.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.work.entity.BaseEntity;

public class ErpPureqlist extends BaseEntity  {


    private static final long serialVersionUID = 1L;
    private Long id;
    private String panumber;
    private String pronumber;
    private String number;
    /**
     * Free text with no format check, so empty or non-numeric values are accepted. Any code that
     * sums or compares quantities must parse them and handle failures itself.
     */
    private String quantity;
    /**
     * Boxed Long, null until set. Unboxing it into a long, as in purchased + 1 with a null value,
     * throws NullPointerException.
     */
    private Long purchased;
    private Long exstate;
    private Long pustate;
    private String ponumber;
    private Long materialId;//物料ID
    /**
     * Has the same name as the header's cusorderDetailId in ErpPureq. Copying the value between
     * header and line is left to the caller.
     */
    private Long  cusorderDetailId;
    private String typeTitle;//物料类型
    /**
     * bidderid and requid are both Long ids set through separate setters. Nothing here keeps them
     * equal to each other or in step with biddername.
     */
    private Long bidderid; //申请人id
    private String biddername; //申请人名字
    private String reqtime; //需求时间
    private String purpose; //用途
    private String spe; //规格型号
    private String unitName; //单位
    private Long companyid; //公司Id
    /**
     * typeid and typeTitle are independent, so setting the id leaves the title null until
     * setTypeTitle is called.
     */
    private  Long typeid; //需求类型
    private Long requid; //申请人Id

    public Long getBidderid() {
        return bidderid;
    }

    public String getBiddername() {
        return biddername;
    }

    public Long getCompanyid() {
        return companyid;
    }


    public Long getCusorderDetailId() {
        return cusorderDetailId;
    }

    public Long getExstate() {
        return exstate;
    }

    public Long getId() {
        return id;
    }

    public Long getMaterialId() {
        return materialId;
    }

    public String getNumber() {
        return number;
    }

    public String getPanumber() {
        return panumber;
    }

    public String getPonumber() {
        return ponumber;
    }

    public String getPronumber() {
        return pronumber;
    }

    public Long getPurchased() {
        return purchased;
    }

    public String getPurpose() {
        return purpose;
    }

    public Long getPustate() {
        return pustate;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getReqtime() {
        return reqtime;
    }

    public Long getRequid() {
        return requid;
    }

    public String getSpe() {
        return spe;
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

    public void setBidderid(Long bidderid) {
        this.bidderid = bidderid;
    }

    public void setBiddername(String biddername) {
        this.biddername = biddername;
    }

    public void setCompanyid(Long companyid) {
        this.companyid = companyid;
    }

    public void setCusorderDetailId(Long cusorderDetailId) {
        this.cusorderDetailId = cusorderDetailId;
    }

    public void setExstate(Long exstate) {
        this.exstate = exstate;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMaterialId(Long materialId) {
        this.materialId = materialId;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPanumber(String panumber) {
        this.panumber = panumber;
    }

    public void setPonumber(String ponumber) {
        this.ponumber = ponumber;
    }

    public void setPronumber(String pronumber) {
        this.pronumber = pronumber;
    }

    public void setPurchased(Long purchased) {
        this.purchased = purchased;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setPustate(Long pustate) {
        this.pustate = pustate;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setReqtime(String reqtime) {
        this.reqtime = reqtime;
    }

    public void setRequid(Long requid) {
        this.requid = requid;
    }

    public void setSpe(String spe) {
        this.spe = spe;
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

    /**
     * Every instance field declared in this class appears in the output. String fields are
     * single-quoted except quantity and reqtime, and since super.toString is not called, fields
     * from BaseEntity are not printed.
     */
    @Override
    public String toString() {
        return "ErpPureqlist{" +
                "id=" + id +
                ", panumber='" + panumber + '\'' +
                ", pronumber='" + pronumber + '\'' +
                ", number='" + number + '\'' +
                ", quantity=" + quantity +
                ", purchased=" + purchased +
                ", exstate=" + exstate +
                ", pustate=" + pustate +
                ", ponumber='" + ponumber + '\'' +
                ", materialId=" + materialId +
                ", cusorderDetailId=" + cusorderDetailId +
                ", typeTitle='" + typeTitle + '\'' +
                ", bidderid=" + bidderid +
                ", biddername='" + biddername + '\'' +
                ", reqtime=" + reqtime +
                ", purpose='" + purpose + '\'' +
                ", spe='" + spe + '\'' +
                ", unitName='" + unitName + '\'' +
                ", companyid=" + companyid +
                ", typeid=" + typeid +
                ", requid=" + requid +
                '}';
    }
}
