/*
 * Records a part or material movement: a part code, a quantity, an in/out type, equipment and
 * product references, a purpose, and an embedded SysProduct object. Accessors only store and
 * return values, and toString nests the SysProduct's own string form.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.work.entity.BaseEntity;

public class ErpProparts extends BaseEntity{


	private static final long serialVersionUID = 1L;
	/** 主键id */
	private Long id;
	/** 配件编码 */
	private String tonumber;
	private Long proid;
    /** 数量 */
	private String quantity;
	/** 出入库类型 */
	private Long type;
	/** 设备id */
	private Long equipmentId;
	/** 实体类 */
	private SysProduct sysProduct;
	/** 产品编号 */
	private String pronumber;
	/** 用途 */
	private String purpose;

	public SysProduct getSysProduct() {
		return sysProduct;
	}

	public void setSysProduct(SysProduct sysProduct) {
		this.sysProduct = sysProduct;
	}

	public Long getEquipmentId() {
		return equipmentId;
	}
	public void setEquipmentId(Long equipmentId) {
		this.equipmentId = equipmentId;
	}
	/**
	 * type is a bare Long, and this class defines no meaning for its values, so callers must agree
	 * on which codes mean in and which mean out.
	 */
	public Long getType() {
		return type;
	}
	public void setType(Long type) {
		this.type = type;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getProid() {
		return proid;
	}
	public void setProid(Long proid) {
		this.proid = proid;
	}
	/**
	 * Quantity is text, so callers must parse it before adding or comparing; this class accepts
	 * any string, including an empty one.
	 */
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getPurpose() {
		return purpose;
	}
	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}
	public String getPronumber() {
		return pronumber;
	}
	public void setPronumber(String pronumber) {
		this.pronumber = pronumber;
	}

	public String getTonumber() {
		return tonumber;
	}

	public void setTonumber(String tonumber) {
		this.tonumber = tonumber;
	}

	/**
	 * sysProduct is concatenated directly, so its own toString output, or the word null, appears
	 * nested inside this one.
	 */
	@Override
	public String toString() {
		return "ErpProparts{" +
				"id=" + id +
				", tonumber='" + tonumber + '\'' +
				", proid=" + proid +
				", quantity=" + quantity +
				", type=" + type +
				", equipmentId=" + equipmentId +
				", sysProduct=" + sysProduct +
				", purpose='" + purpose + '\'' +
				", pronumber='" + pronumber + '\'' +
				'}';
	}
}
