/*
 * Describes one to-do item. The common fields hold the sender, the text, the status and the
 * creation time, and type tells which one of the document fields carries the record behind the
 * item. The document fields are independent: nothing here ties them to type or clears the others,
 * so readers should switch on type and treat every other document field as possibly null. The
 * class is serializable, so every document type it references must be serializable too, or Java
 * serialization of an item fails.
 */
package com.example.dingtong.home.entity;

import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.work.erp_entity.BusContacts;
import com.example.dingtong.work.erp_entity.BusCustomer;
import com.example.dingtong.work.erp_entity.ErpCusorder;
import com.example.dingtong.work.erp_entity.ErpDelivery;
import com.example.dingtong.work.erp_entity.ErpPuorder;
import com.example.dingtong.work.erp_entity.ErpPureq;
import com.example.dingtong.work.erp_entity.ErpPuwareing;
import com.example.dingtong.work.erp_entity.ErpRecon;
import com.example.dingtong.work.erp_entity.ErpSuprecon;

import java.io.Serializable;

/**
 * 待办事项，按type携带对应的单据
 */
public class WorkWaitHandle implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A Long, unlike the Integer ids of the other entities; compare it only with Long values.
     */
    private Long id; //主键
    /**
     * Two codes each lead to the same field: 8 and 10 use erpRecon, and 9 and 11 use erpSuprecon.
     * A switch on type must therefore list both codes of each pair. For example, type 10 is read
     * through getErpRecon.
     */
    private Integer type; //类型 0审批 1客户 2联系人 3销售订单 4采购订单 5采购申请 6发货单 7采购入库 8/10客户对账 9/11供应商对账
    private String typeTitle; //类型名称
    private String name; //发起人
    private String userAvatar; //发起人头像
    private String content; //内容
    /**
     * Status 2 is neither pending nor done, so selecting unfinished items by status != 1 takes in
     * both 0 and 2.
     */
    private Integer status; //状态 0待处理 1已处理 2稍后处理
    /**
     * An unparsed string, so sorting by it compares text, not times.
     */
    private String createTime; //创建时间
    /**
     * Paired with type 0. The fields below follow the order of the codes in type's comment.
     */
    private ExExamine examine; //审批
    private BusCustomer busCustomer; //客户
    private BusContacts busContacts; //联系人
    private ErpCusorder erpCusorder; //销售订单
    private ErpPuorder erpPuorder; //采购订单
    private ErpPureq erpPureq; //采购申请
    private ErpDelivery erpDelivery; //发货单
    private ErpPuwareing erpPuwareing; //采购入库
    private ErpRecon erpRecon; //客户对账
    private ErpSuprecon erpSuprecon; //供应商对账

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public ExExamine getExamine() {
        return examine;
    }

    public void setExamine(ExExamine examine) {
        this.examine = examine;
    }

    public BusCustomer getBusCustomer() {
        return busCustomer;
    }

    public void setBusCustomer(BusCustomer busCustomer) {
        this.busCustomer = busCustomer;
    }

    public BusContacts getBusContacts() {
        return busContacts;
    }

    public void setBusContacts(BusContacts busContacts) {
        this.busContacts = busContacts;
    }

    public ErpCusorder getErpCusorder() {
        return erpCusorder;
    }

    public void setErpCusorder(ErpCusorder erpCusorder) {
        this.erpCusorder = erpCusorder;
    }

    public ErpPuorder getErpPuorder() {
        return erpPuorder;
    }

    public void setErpPuorder(ErpPuorder erpPuorder) {
        this.erpPuorder = erpPuorder;
    }

    public ErpPureq getErpPureq() {
        return erpPureq;
    }

    public void setErpPureq(ErpPureq erpPureq) {
        this.erpPureq = erpPureq;
    }

    public ErpDelivery getErpDelivery() {
        return erpDelivery;
    }

    public void setErpDelivery(ErpDelivery erpDelivery) {
        this.erpDelivery = erpDelivery;
    }

    public ErpPuwareing getErpPuwareing() {
        return erpPuwareing;
    }

    public void setErpPuwareing(ErpPuwareing erpPuwareing) {
        this.erpPuwareing = erpPuwareing;
    }

    public ErpRecon getErpRecon() {
        return erpRecon;
    }

    public void setErpRecon(ErpRecon erpRecon) {
        this.erpRecon = erpRecon;
    }

    public ErpSuprecon getErpSuprecon() {
        return erpSuprecon;
    }

    public void setErpSuprecon(ErpSuprecon erpSuprecon) {
        this.erpSuprecon = erpSuprecon;
    }
}
