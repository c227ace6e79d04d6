/*
 * Holds one warehousing header with its line items as a List of ErpPuwarelist, an approval
 * reference as both exId and an ExExamine object, supplier and payment-term ids beside their
 * display names, and one attachment's metadata. Every accessor passes its field through unchanged
 * except getTotalAmount, which formats the stored text through NumberFormatUtil and prefixes the ￥
 * sign, so what is read back differs from what was written. Ids and their display names are
 * separate fields that whoever builds the object must fill together. No instance field has a
 * default, so each reads null until set.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.work.entity.BaseEntity;

import app.util.NumberFormatUtil;

import java.util.List;

public class ErpPuwareing extends BaseEntity{
    private static final long serialVersionUID = 1L;
    private Long id; //ID
    private String number; //入库号
    private String ponumber; //采购单号
    private String ordernumber; //采购订单号
    /**
     * Kept as a String, so no date parsing or format check happens here.
     */
    private String warehousingtime; //入库时间
    /**
     * supid, opposid and receuid are three separate Long ids with no link among them here.
     * oppoName is a display string that no setter derives from any of them.
     */
    private Long supid;   //供应商ID
    private Long receuid;//领用人ID
    private Long companyid;//公司ID
    private Long exstate;//审批状态
    private Long requid; //申请人ID
    private String theme; //主题
    private Long opposid;//对方ID
    private String telphone;//联系电话
    private Long typeid;//物料类型
    /**
     * termsid and termsTitle are filled independently. A caller that sets the id must also set the
     * title if it is to be displayed.
     */
    private Long termsid;//付款条件ID
    /**
     * restate and impstate are boxed Longs left null until set. Unboxing a null one throws
     * NullPointerException.
     */
    private Long restate;
    private Long impstate;
    private Long cusorderId;//客户订单Id
    /**
     * Unlike ErpPureq.typeTitle, this field has no "-" default, so it reads null until set.
     */
    private String typeTitle;//标准类型
    private String fullname;
    private String termsTitle; //付款条件
    private String userName; //申请人
    /**
     * Stores the caller's list reference, so changes made through the list returned by getProducts
     * affect this object. It is null until set.
     */
    private List<ErpPuwarelist> products;
    private String oppoName;//供应商名称
    private String contrast;//对比单
    /**
     * exId and exExamine are separate fields, so the id and the loaded object can disagree, or one
     * can be null on its own.
     */
    private Long exId ;  //审批流程ID
    private ExExamine exExamine;
    /**
     * The attachment fields from here to uploadtime describe one attachment. Each is set on its
     * own, with no check that they belong together.
     */
    private String filetitle;//附件
    private Long fileTypeId;
    private String filepath;//附件路径
    private Long fileId;//附件ID
    private String fileName;//附件名称
    private Long fileState;//状态
    private String fileTypeName;//文件类型
    private String uploadtime;//创建时间
    private String userAvatar;
    /**
     * Holds the raw text passed to setTotalAmount; only getTotalAmount adds formatting.
     */
    private String totalAmount;//采购支付总金额



    public Long getCompanyid() {
        return companyid;
    }

    public String getContrast() {
        return contrast;
    }

    public Long getCusorderId() {
        return cusorderId;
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

    public Long getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public Long getFileState() {
        return fileState;
    }

    public Long getFileTypeId() {
        return fileTypeId;
    }

    public String getFileTypeName() {
        return fileTypeName;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getFiletitle() {
        return filetitle;
    }

    public String getFullname() {
        return fullname;
    }

    public Long getId() {
        return id;
    }

    public Long getImpstate() {
        return impstate;
    }

    public String getNumber() {
        return number;
    }

    public String getOppoName() {
        return oppoName;
    }

    public Long getOpposid() {
        return opposid;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public String getPonumber() {
        return ponumber;
    }

    public List<ErpPuwarelist> getProducts() {
        return products;
    }

    public Long getReceuid() {
        return receuid;
    }

    public Long getRequid() {
        return requid;
    }

    public Long getRestate() {
        return restate;
    }

    public Long getSupid() {
        return supid;
    }

    public String getTelphone() {
        return telphone;
    }

    public String getTermsTitle() {
        return termsTitle;
    }

    public Long getTermsid() {
        return termsid;
    }

    public String getTheme() {
        return theme;
    }

    /**
     * Builds a new display string on every call: the ￥ sign followed by
     * NumberFormatUtil.formatDecimalString applied to the raw totalAmount. Copying one record into
     * another through getTotalAmount and setTotalAmount therefore puts the sign inside the copy's
     * raw value, and the copy's getter then formats text that already carries it.
     */
    public String getTotalAmount() {
        return "￥"+ NumberFormatUtil.formatDecimalString(totalAmount);
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public Long getTypeid() {
        return typeid;
    }

    public String getUploadtime() {
        return uploadtime;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserName() {
        return userName;
    }

    public String getWarehousingtime() {
        return warehousingtime;
    }

    public void setCompanyid(Long companyid) {
        this.companyid = companyid;
    }

    public void setContrast(String contrast) {
        this.contrast = contrast;
    }

    public void setCusorderId(Long cusorderId) {
        this.cusorderId = cusorderId;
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

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileState(Long fileState) {
        this.fileState = fileState;
    }

    public void setFileTypeId(Long fileTypeId) {
        this.fileTypeId = fileTypeId;
    }

    public void setFileTypeName(String fileTypeName) {
        this.fileTypeName = fileTypeName;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setFiletitle(String filetitle) {
        this.filetitle = filetitle;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImpstate(Long impstate) {
        this.impstate = impstate;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOppoName(String oppoName) {
        this.oppoName = oppoName;
    }

    public void setOpposid(Long opposid) {
        this.opposid = opposid;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public void setPonumber(String ponumber) {
        this.ponumber = ponumber;
    }

    public void setProducts(List<ErpPuwarelist> products) {
        this.products = products;
    }

    public void setReceuid(Long receuid) {
        this.receuid = receuid;
    }

    public void setRequid(Long requid) {
        this.requid = requid;
    }

    public void setRestate(Long restate) {
        this.restate = restate;
    }

    public void setSupid(Long supid) {
        this.supid = supid;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public void setTermsTitle(String termsTitle) {
        this.termsTitle = termsTitle;
    }

    public void setTermsid(Long termsid) {
        this.termsid = termsid;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    /**
     * Stores the value as given, with no formatting or validation. The ￥ sign belongs only to the
     * getter's output.
     */
    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    public void setTypeid(Long typeid) {
        this.typeid = typeid;
    }

    public void setUploadtime(String uploadtime) {
        this.uploadtime = uploadtime;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWarehousingtime(String warehousingtime) {
        this.warehousingtime = warehousingtime;
    }

    /**
     * Reads the fields directly rather than through getters, so getTotalAmount's formatting plays
     * no part. products and exExamine expand through their own toString, and a long item list
     * gives a long line.
     */
    @Override
    public String toString() {
        return "ErpPuwareing{" +
                "id=" + id +
                ", number='" + number + '\'' +
                ", ponumber='" + ponumber + '\'' +
                ", ordernumber='" + ordernumber + '\'' +
                ", warehousingtime='" + warehousingtime + '\'' +
                ", supid=" + supid +
                ", receuid=" + receuid +
                ", companyid=" + companyid +
                ", exstate=" + exstate +
                ", requid=" + requid +
                ", theme='" + theme + '\'' +
                ", opposid=" + opposid +
                ", telphone='" + telphone + '\'' +
                ", typeid=" + typeid +
                ", termsid=" + termsid +
                ", restate=" + restate +
                ", impstate=" + impstate +
                ", cusorderId=" + cusorderId +
                ", typeTitle='" + typeTitle + '\'' +
                ", fullname='" + fullname + '\'' +
                ", termsTitle='" + termsTitle + '\'' +
                ", userName='" + userName + '\'' +
                ", products=" + products +
                ", oppoName='" + oppoName + '\'' +
                ", contrast='" + contrast + '\'' +
                ", exId=" + exId +
                ", exExamine=" + exExamine +
                ", filetitle='" + filetitle + '\'' +
                ", fileTypeId=" + fileTypeId +
                ", filepath='" + filepath + '\'' +
                ", fileId=" + fileId +
                ", fileName='" + fileName + '\'' +
                ", fileState=" + fileState +
                ", fileTypeName='" + fileTypeName + '\'' +
                ", uploadtime='" + uploadtime + '\'' +
                '}';
    }
}
