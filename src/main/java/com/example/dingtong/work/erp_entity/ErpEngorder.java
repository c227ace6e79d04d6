/*
 * Holds the fields of one order record on top of BaseEntity, together with linked data: an
 * ExExamine object with its separate exId, and a list of ErpOrderfile objects. Every other member
 * is a plain getter or setter, and toString prints most fields. Setters store values as given
 * without checks, and no field is computed from another. Quantities and times are strings, so
 * comparing quantity with receiptQuantity or ordering by deliverytime means parsing them first.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.work.entity.BaseEntity;

import java.util.List;

/**
 * toString lists only the fields declared in this class and does not call the BaseEntity version,
 * so inherited members never appear in its output.
 */
public class ErpEngorder extends BaseEntity {
    private static final long serialVersionUID = 1L;


    /**
     * 编号
     */

    private Long id;

    /**
     * 采购单号
     */

    private String number;

    /**
     * 工程单号
     */

    private String ordernumber;

    /**
     * 客户ID
     */

    private Long cusid;


    /**
     * fullname, purpose, biddername, pronumber and conumber sit beside the id fields such as cusid
     * and proid. Nothing here fills the text from the ids, so whatever loads the order sets each
     * one separately.
     */
    private String fullname;

    private String purpose;

    /**
     * 货物ID
     */

    private Long proid;

    /**
     * 货物数量
     */

    private String  quantity;

    /**
     * 货期
     */

    private String  protime;

    /**
     * 交货时间
     */
    private String deliverytime;

    /**
     * 执行状态
     */

    private Long exstate;


    /**
     * Has no default and stays null until setWarehouseId is called; toString prints it as null in
     * that case.
     */
    private Long warehouseId;

    /**
     * 进口状态
     */

    private Integer impstate=0;

    /**
     * 所属企业ID
     */

    private Long companyid;

    /**
     * 包装
     */

    private String packaging;

    /**
     * 功能
     */

    private String functional;

    /**
     * 标签
     */

    private String labler;

    /**
     * 所属产品ID
     */

    private Long bearid;

    /**
     * 已收货数量
     */

    private String receiptQuantity;

    /**
     * 客户采购订单Id
     */

    private  Long cusorderId;

    /**
     * 客户采购订单明细Id
     */

    private Long cusorderDetileId;

    /**
     * 型号
     */

    private String speName;

    private String unit;

    private String biddername;

    private String pronumber;

    private String conumber;



    /**
     * Kept apart from cusorderId and cusorderDetileId; setting any one of these ids leaves the
     * others unchanged.
     */
    private Long  erpCusorderlistId;


    /**
     * state and exstate are two independent Long fields, and neither setter touches the other.
     */
    private Long state;


    /**
     * Stored separately from exExamine. setExId does not load or clear the object, and
     * setExExamine does not change this id, so callers keep the two in step themselves.
     */
    private Long exId;

    /**
     * toString embeds this object through its own toString, or the text null when it is unset.
     */
    private ExExamine exExamine;

    /**
     * Held and printed like the other fields; no code in this class reads it or acts on its value.
     */
    private Long searchAll;




    public Long getExId() {
        return exId;
    }

    public Long getSearchAll() {
        return searchAll;
    }

    /**
     * The setter stores the caller's list reference without copying it, so changes to that list
     * are visible through getErpOrderFiles. toString does not print the list.
     */
    private List<ErpOrderfile> erpOrderFiles;

    public Long getBearid() {
        return bearid;
    }

    public String getBiddername() {
        return biddername;
    }

    public Long getCompanyid() {
        return companyid;
    }

    public String getConumber() {
        return conumber;
    }

    public Long getCusid() {
        return cusid;
    }

    public Long getCusorderDetileId() {
        return cusorderDetileId;
    }

    public Long getCusorderId() {
        return cusorderId;
    }

    public String getDeliverytime() {
        return deliverytime;
    }

    public Long getErpCusorderlistId() {
        return erpCusorderlistId;
    }

    public List<ErpOrderfile> getErpOrderFiles() {
        return erpOrderFiles;
    }

    public ExExamine getExExamine() {
        return exExamine;
    }

    public Long getExstate() {
        return exstate;
    }

    public String getFullname() {
        return fullname;
    }

    public String getFunctional() {
        return functional;
    }

    public Long getId() {
        return id;
    }

    /**
     * impstate is the only field declared here with a default: a new instance returns 0 while
     * every other field starts null. setImpstate(null) replaces that default.
     */
    public Integer getImpstate() {
        return impstate;
    }

    public String getLabler() {
        return labler;
    }

    public String getNumber() {
        return number;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public String getPackaging() {
        return packaging;
    }

    public Long getProid() {
        return proid;
    }

    public String getPronumber() {
        return pronumber;
    }

    public String getProtime() {
        return protime;
    }

    public String getPurpose() {
        return purpose;
    }

    /**
     * Both this and getReceiptQuantity return text. Compared as strings, "9".compareTo("10") is
     * positive, so any ordering or subtraction must parse the values first; neither getter does.
     */
    public String getQuantity() {
        return quantity;
    }

    public String getReceiptQuantity() {
        return receiptQuantity;
    }

    public String getSpeName() {
        return speName;
    }

    public Long getState() {
        return state;
    }

    public String getUnit() {
        return unit;
    }

    public Long getWarehouseId() {
        return warehouseId;
    }

    public void setBearid(Long bearid) {
        this.bearid = bearid;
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

    public void setCusid(Long cusid) {
        this.cusid = cusid;
    }

    public void setCusorderDetileId(Long cusorderDetileId) {
        this.cusorderDetileId = cusorderDetileId;
    }

    public void setCusorderId(Long cusorderId) {
        this.cusorderId = cusorderId;
    }

    public void setDeliverytime(String deliverytime) {
        this.deliverytime = deliverytime;
    }

    public void setErpCusorderlistId(Long erpCusorderlistId) {
        this.erpCusorderlistId = erpCusorderlistId;
    }

    public void setErpOrderFiles(List<ErpOrderfile> erpOrderFiles) {
        this.erpOrderFiles = erpOrderFiles;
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

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setFunctional(String functional) {
        this.functional = functional;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImpstate(Integer impstate) {
        this.impstate = impstate;
    }

    public void setLabler(String labler) {
        this.labler = labler;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public void setPackaging(String packaging) {
        this.packaging = packaging;
    }

    public void setProid(Long proid) {
        this.proid = proid;
    }

    public void setPronumber(String pronumber) {
        this.pronumber = pronumber;
    }

    public void setProtime(String protime) {
        this.protime = protime;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setReceiptQuantity(String receiptQuantity) {
        this.receiptQuantity = receiptQuantity;
    }

    public void setSearchAll(Long searchAll) {
        this.searchAll = searchAll;
    }

    public void setSpeName(String speName) {
        this.speName = speName;
    }

    public void setState(Long state) {
        this.state = state;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    @Override
    public String toString() {
        // quantity, protime, deliverytime and receiptQuantity are strings but print without
        // quotes, like the numeric fields. speName, unit and erpOrderFiles are left out of the
        // output.
        return "ErpEngorder{" +
                "id=" + id +
                ", number='" + number + '\'' +
                ", ordernumber='" + ordernumber + '\'' +
                ", cusid=" + cusid +
                ", proid=" + proid +
                ", quantity=" + quantity +
                ", protime=" + protime +
                ", deliverytime=" + deliverytime +
                ", exstate=" + exstate +
                ", impstate=" + impstate +
                ", companyid=" + companyid +
                ", packaging='" + packaging + '\'' +
                ", functional='" + functional + '\'' +
                ", labler='" + labler + '\'' +
                ", bearid=" + bearid +
                ", receiptQuantity=" + receiptQuantity +
                ", cusorderId=" + cusorderId +
                ", cusorderDetileId=" + cusorderDetileId +
                ", fullname='" + fullname + '\'' +
                ", purpose='" + purpose + '\'' +
                ", biddername='" + biddername + '\'' +
                ", pronumber='" + pronumber + '\'' +
                ", warehouseId=" + warehouseId +
                ", conumber='" + conumber + '\'' +
                ", erpCusorderlistId=" + erpCusorderlistId +
                ", state=" + state +
                ", exId=" + exId +
                ", exExamine=" + exExamine +
                ", searchAll=" + searchAll +
                '}';
    }
}
