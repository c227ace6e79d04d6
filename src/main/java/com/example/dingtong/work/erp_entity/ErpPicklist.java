/*
 * One line of a requisition-style request: the material or product it refers to, its quantity,
 * purpose, specification and unit, and the requester, project and approval state copied onto the
 * line. It extends BaseEntity, and every accessor passes its value straight through with no
 * defaults. Unlike ErpPicking, the project title here can come back null.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.work.entity.BaseEntity;

public class ErpPicklist extends BaseEntity{
	
	private static final long serialVersionUID = 1L;
	/**
	 * 主键id
	 */
	private Long id;
	/**
	 * 合同编号
	 */
	private String pcnumber;
	/**
	 * 产品编号
	 */
	private String pronumber;
	/**
	 * 产量
	 */
	private String quantity;
	/**
	 * 状态
	 */
	private Long exstate;
	/**
	 * 库存设备id
	 */
	private Long materialId;
	/**
	 * 编号
	 */
	private String number;
	/**
	 * 所属单位
	 */
	private Long companyid;
	/**
	 * 用途
	 */
	private String purpose;
	/**
	 * 规格型号
	 */
	private String spe;
	/**
	 * 单位名称
	 */
	private String unitName;
	/**
	 * 规格型号名称
	 */
	private String speidName;
	/**
	 * 申请时间
	 */
	private String reqtime;
	/**
	 * 申请人id
	 */
	private Long requid;
	/**
	 * 申请人名称
	 */
	private String requName;

	/**	所属项目名称*/
	private String typeTitle;
	/**	所属项目ID*/
	private Long typeid;

	/**
	 * Avatar path kept beside the requester fields; it has no descriptive comment and is left out
	 * of toString.
	 */
	private String userAvatar;

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getPcnumber() {
		return pcnumber;
	}
	public void setPcnumber(String pcnumber) {
		this.pcnumber = pcnumber;
	}
	public String getPronumber() {
		return pronumber;
	}
	public void setPronumber(String pronumber) {
		this.pronumber = pronumber;
	}
	/**
	 * Quantity is kept as a string, so any arithmetic needs parsing by the caller; non-numeric or
	 * empty text is accepted here unchanged.
	 */
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public Long getExstate() {
		return exstate;
	}
	public void setExstate(Long exstate) {
		this.exstate = exstate;
	}
	public Long getMaterialId() {
		return materialId;
	}
	public void setMaterialId(Long materialId) {
		this.materialId = materialId;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public Long getCompanyid() {
		return companyid;
	}
	public void setCompanyid(Long companyid) {
		this.companyid = companyid;
	}
	public String getPurpose() {
		return purpose;
	}
	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}
	/**
	 * spe and speidName are two independent strings for the specification, the value and its
	 * display name; setting one does not fill the other.
	 */
	public String getSpe() {
		return spe;
	}
	public void setSpe(String spe) {
		this.spe = spe;
	}
	public String getUnitName() {
		return unitName;
	}
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	public String getSpeidName() {
		return speidName;
	}
	public void setSpeidName(String speidName) {
		this.speidName = speidName;
	}
	public String getReqtime() {
		return reqtime;
	}
	public void setReqtime(String reqtime) {
		this.reqtime = reqtime;
	}
	public Long getRequid() {
		return requid;
	}
	public void setRequid(Long requid) {
		this.requid = requid;
	}
	public String getRequName() {
		return requName;
	}
	public void setRequName(String requName) {
		this.requName = requName;
	}
	public String getTypeTitle() {
		return typeTitle;
	}
	public void setTypeTitle(String typeTitle) {
		this.typeTitle = typeTitle;
	}
	public Long getTypeid() {
		return typeid;
	}
	public void setTypeid(Long typeid) {
		this.typeid = typeid;
	}

	/**
	 * Wraps most text fields in single quotes but prints quantity and reqtime without them, so "5"
	 * shows as quantity=5. userAvatar is not printed.
	 */
	@Override
	public String toString() {
		return "ErpPicklist{" +
				"id=" + id +
				", pcnumber='" + pcnumber + '\'' +
				", pronumber='" + pronumber + '\'' +
				", quantity=" + quantity +
				", exstate=" + exstate +
				", materialId=" + materialId +
				", number='" + number + '\'' +
				", companyid=" + companyid +
				", purpose='" + purpose + '\'' +
				", spe='" + spe + '\'' +
				", unitName='" + unitName + '\'' +
				", speidName='" + speidName + '\'' +
				", reqtime=" + reqtime +
				", requid=" + requid +
				", requName='" + requName + '\'' +
				", typeTitle='" + typeTitle + '\'' +
				", typeid=" + typeid +
				'}';
	}
}
