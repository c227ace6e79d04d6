/*
 * Holds one approval record as plain data: who submitted it and when, who approves it, its result
 * and state flags, and the company it belongs to. Next to these sit one slot per kind of request
 * document that can be approved, grouped as attendance, finance, purchase, fee, sales, warehouse
 * and admin records. Each slot has its own getter and setter, and none is set from another, so any
 * number of them may be filled or left null. getExId is the only accessor with logic: it falls
 * back to id when no separate exId has been set.
 */
package com.example.dingtong.entity;

import com.example.dingtong.work.entity.AdminItemRepairRecord;
import com.example.dingtong.work.entity.AdminItemUseRecord;
import com.example.dingtong.work.entity.AdminSealRecord;
import com.example.dingtong.work.entity.AdminVehicleUseRecord;
import com.example.dingtong.work.entity.BusPartner;
import com.example.dingtong.work.entity.FinanceExpenseRecord;
import com.example.dingtong.work.entity.FinanceImprestRecord;
import com.example.dingtong.work.entity.WorkEvectionRecord;
import com.example.dingtong.work.entity.WorkLeaveRecord;
import com.example.dingtong.work.entity.WorkOutgoingRecord;
import com.example.dingtong.work.entity.WorkOvertimeRecord;
import com.example.dingtong.work.entity.WorkPunchRepairRecord;
import com.example.dingtong.work.erp_entity.ErpCusorder;
import com.example.dingtong.work.erp_entity.ErpDelivery;
import com.example.dingtong.work.erp_entity.ErpEngorder;
import com.example.dingtong.work.erp_entity.ErpOffer;
import com.example.dingtong.work.erp_entity.ErpPicking;
import com.example.dingtong.work.erp_entity.ErpProwarehouse;
import com.example.dingtong.work.erp_entity.ErpPuInvoicing;
import com.example.dingtong.work.erp_entity.ErpPuorder;
import com.example.dingtong.work.erp_entity.ErpPureq;
import com.example.dingtong.work.erp_entity.ErpPuwareing;
import com.example.dingtong.work.erp_entity.ErpReceived;
import com.example.dingtong.work.erp_entity.ErpRecon;
import com.example.dingtong.work.erp_entity.ErpSaleInvoicing;
import com.example.dingtong.work.erp_entity.ErpSupPayment;
import com.example.dingtong.work.erp_entity.ErpSuprecon;

/**
 * <p>
 * 审批记录
 * </p>
 *
 */
public class ExExamine   {

    private static final long serialVersionUID=1L;

    /**
     * Primary key of the record; getExId also returns this value whenever exId is null.
     */
    private Long id;

    /**
     * 审批用户
     */
    private Integer uid;
    /**
     * A primitive boolean, so it starts false and can never be null, unlike the Integer and Long
     * fields around it.
     */
    private boolean exUid;
    //审批结果
    private Integer exstate=0;
    //审核编号
    private String exNumbers;
    //申请时间
    private String subTime;
    //备注
    private String exRemark;
    //公司id
    private Long companyId;
    //申请用户id
    private Long subUid;
    //审批类型
    private Integer type;
    //审批时间
    private String exTime;
    //此条审核是否已结束
    private Long isfinal;
    //审核人名字
    private String exUsername;
    //申请人的名字
    private String subUsername;
    //申请人头像
    private String subUserAvater;
    /**
     * Display name for the type code; nothing in this class derives it from type, so it stays null
     * until setTypeName is called.
     */
    private String typeName;
    /**
     * A primitive int, so it reads 0 until set and can never be null.
     */
    private int isTreat;
    //公司名称
    private String companyName;

    /**
     * Optional override for the id returned by getExId; while it is null, getExId returns id.
     */
    private  Long exId;


    /**
     * Prints only the scalar fields. exUid, subUserAvater, exId and every nested request record
     * are left out, so logs will not show which document slot is filled. subTime and exTime are
     * printed without quotes, unlike the other strings.
     */
    @Override
    public String toString() {
        return "ExExamine{" +
                "id=" + id +
                ", uid=" + uid +
                ", exstate=" + exstate +
                ", exNumbers='" + exNumbers + '\'' +
                ", subTime=" + subTime +
                ", exRemark='" + exRemark + '\'' +
                ", companyId=" + companyId +
                ", subUid=" + subUid +
                ", type=" + type +
                ", exTime=" + exTime +
                ", isfinal=" + isfinal +
                ", exUsername='" + exUsername + '\'' +
                ", subUsername='" + subUsername + '\'' +
                ", typeName='" + typeName + '\'' +
                ", companyName='" + companyName + '\'' +
                ", isTreat=" + isTreat +
                '}';
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    /**
     * Returns 0 on a fresh instance because the field is initialised to 0, but returns null after
     * setExstate(null).
     */
    public Integer getExstate() {
        return exstate;
    }

    public void setExstate(Integer exstate) {
        this.exstate = exstate;
    }

    public String getExNumbers() {
        return exNumbers;
    }

    public void setExNumbers(String exNumbers) {
        this.exNumbers = exNumbers;
    }

    public String getSubTime() {
        return subTime;
    }

    public void setSubTime(String subTime) {
        this.subTime = subTime;
    }

    public String getExRemark() {
        return exRemark;
    }

    public void setExRemark(String exRemark) {
        this.exRemark = exRemark;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getSubUid() {
        return subUid;
    }

    public void setSubUid(Long subUid) {
        this.subUid = subUid;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getExTime() {
        return exTime;
    }

    public void setExTime(String exTime) {
        this.exTime = exTime;
    }

    /**
     * A boxed Long, so it is null until set and callers must check it before unboxing.
     */
    public Long getIsfinal() {
        return isfinal;
    }

    public void setIsfinal(Long isfinal) {
        this.isfinal = isfinal;
    }

    public String getExUsername() {
        return exUsername;
    }

    public void setExUsername(String exUsername) {
        this.exUsername = exUsername;
    }


    public String getSubUsername() {
        return subUsername;
    }

    public void setSubUsername(String subUsername) {
        this.subUsername = subUsername;
    }

    public String getSubUserAvater() {
        return subUserAvater;
    }

    public void setSubUserAvater(String subUserAvater) {
        this.subUserAvater = subUserAvater;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * Named in the boolean style (isExUid rather than getExUid) because the field is a primitive
     * boolean.
     */
    public boolean isExUid() {
        return exUid;
    }

    public void setExUid(boolean exUid) {
        this.exUid = exUid;
    }



    /**
     * Pairs with the primitive isTreat field, so callers get 0 rather than null on a fresh
     * instance.
     */
    public int getIsTreat() {
        return isTreat;
    }

    public void setIsTreat(int isTreat) {
        this.isTreat = isTreat;
    }

    /**
     * Prefers exId and otherwise returns id. For example, with exId null and id 15 the result is
     * 15, and after setExId(7) it is 7. Passing null to setExId restores the fallback to id. If
     * both are null, it returns null.
     */
    public Long getExId() {
        if(this.exId!=null){
            return this.exId;
        }
        return id;
    }

    /**
     * Setting a non-null value hides id from getExId until the value is cleared again with null.
     */
    public void setExId(Long exId) {
        this.exId = exId;
    }

    //外出申请
    private WorkOutgoingRecord outgoingRecord;

    //请假申请
    private WorkLeaveRecord leaveRecord;

    //加班审批
    private WorkOvertimeRecord overtimeRecord;

    //补签审批
    private WorkPunchRepairRecord repairRecord;

    //出差审批（外出项目审批）
    private WorkEvectionRecord evectionRecord;

    //费用申请
    private FinanceExpenseRecord expenseRecord;

    //采购流程
    private ErpPureq erpPureq;
    /**
     * Further purchase-flow documents. Each is stored on its own, and nothing here checks that the
     * earlier steps are also present.
     */
    private ErpPuorder erpPuorder;
    private ErpPuwareing erpPuwareing;
    private ErpPuInvoicing erpPuInvoicing;
    private ErpSupPayment erpSupPayment;
    private ErpSuprecon erpSuprecon;

    //费用单流程
    private BusPartner   busPartner;
    /**
     * Reconciliation and receipt documents that sit alongside busPartner in the fee group. Each is
     * set independently.
     */
    private ErpRecon erpRecon;
    private ErpReceived erpReceived;

    //销售单据
    private ErpOffer erpOffer;
    /**
     * Remaining sales documents. Like the others, each has its own getter and setter, and none is
     * filled from another.
     */
    private ErpCusorder erpCusorder;
    private ErpDelivery erpDelivery;
    private ErpSaleInvoicing erpSaleInvoicing;

    //仓库单据
    private ErpEngorder erpEngorder;
    /**
     * Remaining warehouse documents, each stored on its own with no cross-check against
     * erpEngorder.
     */
    private ErpPicking erpPicking;
    private ErpProwarehouse erpProwarehouse;

    //物品领用记录（物品领用申请)
    private AdminItemUseRecord itemUseRecord;
    //物品维护
    private AdminItemRepairRecord itemRepairRecord;

    //公司证章使用记录（用章申请)
    private AdminSealRecord sealRecord;

    //公司车辆使用记录（用车申请)
    private AdminVehicleUseRecord vehicleUseRecord;
    //备用金
    private FinanceImprestRecord imprestRecord;

    /**
     * The imprest slot is declared last but its accessors come first; the order has no effect on
     * behaviour.
     */
    public FinanceImprestRecord getImprestRecord() {
        return imprestRecord;
    }

    public void setImprestRecord(FinanceImprestRecord imprestRecord) {
        this.imprestRecord = imprestRecord;
    }

    public WorkOutgoingRecord getOutgoingRecord() {
        return outgoingRecord;
    }

    public void setOutgoingRecord(WorkOutgoingRecord outgoingRecord) {
        this.outgoingRecord = outgoingRecord;
    }

    public WorkLeaveRecord getLeaveRecord() {
        return leaveRecord;
    }

    public void setLeaveRecord(WorkLeaveRecord leaveRecord) {
        this.leaveRecord = leaveRecord;
    }

    public WorkOvertimeRecord getOvertimeRecord() {
        return overtimeRecord;
    }

    public void setOvertimeRecord(WorkOvertimeRecord overtimeRecord) {
        this.overtimeRecord = overtimeRecord;
    }

    public WorkPunchRepairRecord getRepairRecord() {
        return repairRecord;
    }

    public void setRepairRecord(WorkPunchRepairRecord repairRecord) {
        this.repairRecord = repairRecord;
    }

    public WorkEvectionRecord getEvectionRecord() {
        return evectionRecord;
    }

    public void setEvectionRecord(WorkEvectionRecord evectionRecord) {
        this.evectionRecord = evectionRecord;
    }

    public FinanceExpenseRecord getExpenseRecord() {
        return expenseRecord;
    }

    public void setExpenseRecord(FinanceExpenseRecord expenseRecord) {
        this.expenseRecord = expenseRecord;
    }

    public ErpPureq getErpPureq() {
        return erpPureq;
    }

    public void setErpPureq(ErpPureq erpPureq) {
        this.erpPureq = erpPureq;
    }

    public ErpPuorder getErpPuorder() {
        return erpPuorder;
    }

    public void setErpPuorder(ErpPuorder erpPuorder) {
        this.erpPuorder = erpPuorder;
    }

    public ErpPuwareing getErpPuwareing() {
        return erpPuwareing;
    }

    public void setErpPuwareing(ErpPuwareing erpPuwareing) {
        this.erpPuwareing = erpPuwareing;
    }

    public ErpPuInvoicing getErpPuInvoicing() {
        return erpPuInvoicing;
    }

    public void setErpPuInvoicing(ErpPuInvoicing erpPuInvoicing) {
        this.erpPuInvoicing = erpPuInvoicing;
    }

    public ErpSupPayment getErpSupPayment() {
        return erpSupPayment;
    }

    public void setErpSupPayment(ErpSupPayment erpSupPayment) {
        this.erpSupPayment = erpSupPayment;
    }

    public ErpSuprecon getErpSuprecon() {
        return erpSuprecon;
    }

    public void setErpSuprecon(ErpSuprecon erpSuprecon) {
        this.erpSuprecon = erpSuprecon;
    }

    public BusPartner getBusPartner() {
        return busPartner;
    }

    public void setBusPartner(BusPartner busPartner) {
        this.busPartner = busPartner;
    }

    public ErpRecon getErpRecon() {
        return erpRecon;
    }

    public void setErpRecon(ErpRecon erpRecon) {
        this.erpRecon = erpRecon;
    }

    public ErpReceived getErpReceived() {
        return erpReceived;
    }

    public void setErpReceived(ErpReceived erpReceived) {
        this.erpReceived = erpReceived;
    }

    public ErpOffer getErpOffer() {
        return erpOffer;
    }

    public void setErpOffer(ErpOffer erpOffer) {
        this.erpOffer = erpOffer;
    }

    public ErpCusorder getErpCusorder() {
        return erpCusorder;
    }

    public void setErpCusorder(ErpCusorder erpCusorder) {
        this.erpCusorder = erpCusorder;
    }

    public ErpDelivery getErpDelivery() {
        return erpDelivery;
    }

    public void setErpDelivery(ErpDelivery erpDelivery) {
        this.erpDelivery = erpDelivery;
    }

    public ErpSaleInvoicing getErpSaleInvoicing() {
        return erpSaleInvoicing;
    }

    public void setErpSaleInvoicing(ErpSaleInvoicing erpSaleInvoicing) {
        this.erpSaleInvoicing = erpSaleInvoicing;
    }

    public ErpEngorder getErpEngorder() {
        return erpEngorder;
    }

    public void setErpEngorder(ErpEngorder erpEngorder) {
        this.erpEngorder = erpEngorder;
    }

    public ErpPicking getErpPicking() {
        return erpPicking;
    }

    public void setErpPicking(ErpPicking erpPicking) {
        this.erpPicking = erpPicking;
    }

    public ErpProwarehouse getErpProwarehouse() {
        return erpProwarehouse;
    }

    public void setErpProwarehouse(ErpProwarehouse erpProwarehouse) {
        this.erpProwarehouse = erpProwarehouse;
    }

    public AdminItemUseRecord getItemUseRecord() {
        return itemUseRecord;
    }

    public void setItemUseRecord(AdminItemUseRecord itemUseRecord) {
        this.itemUseRecord = itemUseRecord;
    }

    public AdminItemRepairRecord getItemRepairRecord() {
        return itemRepairRecord;
    }

    public void setItemRepairRecord(AdminItemRepairRecord itemRepairRecord) {
        this.itemRepairRecord = itemRepairRecord;
    }

    public AdminSealRecord getSealRecord() {
        return sealRecord;
    }

    public void setSealRecord(AdminSealRecord sealRecord) {
        this.sealRecord = sealRecord;
    }

    public AdminVehicleUseRecord getVehicleUseRecord() {
        return vehicleUseRecord;
    }

    public void setVehicleUseRecord(AdminVehicleUseRecord vehicleUseRecord) {
        this.vehicleUseRecord = vehicleUseRecord;
    }
}
