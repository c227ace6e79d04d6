/*
 * Holds one supplier contact: the person's name, sex, position, phones, email and address, the
 * supplier id and name they belong to, the company id, remark, creator id with name and avatar,
 * and timestamps. Fields are plain storage with getters and setters; only getSex adds a rule,
 * returning 1 when no value was stored.
 */
package com.example.dingtong.work.erp_entity;

public class ErpSuppcontacts {
    private static final long serialVersionUID = 1L;
    /**
     * gmtModified and createTime are strings, so their format is whatever the producer writes; no
     * parsing or checks happen here.
     */
    private String gmtModified;
    /**
     * recordCount has no comment or default and is null until set.
     */
    private Integer recordCount;
    private Long id;
    //供应商联系人名称
    private String name;
    //性别
    private Long sex;
    //对应供应商id
    private Long suid;
    //对应供应商名
    private String suppName;
    //职位
    private String position;
    //座机
    private String telephone;
    //电话
    private String phone;
    //邮箱
    private String email;
    //地址
    private String address;
    //公司id所属
    private Long companyid;
    private String createTime;
    //备注
    private String remark;
    //创建人
    private Long coSalseid;
    /**
     * coSalseName and userAvatar belong with coSalseid, but each is set on its own, so changing
     * the id does not change the name or avatar.
     */
    private String coSalseName;
    private String userAvatar;

    public String getAddress() {
        return address;
    }

    public String getCoSalseName() {
        return coSalseName;
    }

    public Long getCoSalseid() {
        return coSalseid;
    }

    public Long getCompanyid() {
        return companyid;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEmail() {
        return email;
    }

    public String getGmtModified() {
        return gmtModified;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPosition() {
        return position;
    }

    public Integer getRecordCount() {
        return recordCount;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Never returns null: with no value stored it returns 1, otherwise the stored value; the field
     * stays null, so toString, which reads the field directly, prints sex=null while this getter
     * gives 1.
     */
    public Long getSex() {
        if (sex==null){
            return 1L;
        }
        return sex;
    }

    /**
     * suid and suppName are stored separately; setting the supplier id does not look up or change
     * the supplier name.
     */
    public Long getSuid() {
        return suid;
    }

    public String getSuppName() {
        return suppName;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCoSalseName(String coSalseName) {
        this.coSalseName = coSalseName;
    }

    public void setCoSalseid(Long coSalseid) {
        this.coSalseid = coSalseid;
    }

    public void setCompanyid(Long companyid) {
        this.companyid = companyid;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGmtModified(String gmtModified) {
        this.gmtModified = gmtModified;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setRecordCount(Integer recordCount) {
        this.recordCount = recordCount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Any Long is kept as given; storing null brings back the default of 1 on the next getSex
     * call.
     */
    public void setSex(Long sex) {
        this.sex = sex;
    }

    public void setSuid(Long suid) {
        this.suid = suid;
    }

    public void setSuppName(String suppName) {
        this.suppName = suppName;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    @Override
    public String toString() {
        // Prints id, name, sex, suid, position, both phone fields, email, address, companyid and
        // remark, and leaves out gmtModified, recordCount, suppName, createTime, coSalseid,
        // coSalseName and userAvatar.
        return "ErpSuppcontacts{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", sex=" + sex +
                ", suid=" + suid +
                ", position='" + position + '\'' +
                ", telephone='" + telephone + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", address='" + address + '\'' +
                ", companyid=" + companyid +
                ", remark='" + remark + '\'' +
                '}';
    }
}
