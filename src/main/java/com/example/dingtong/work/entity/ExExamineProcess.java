/*
 * Holds one reviewer's step in an approval flow: the review record it belongs to through exId, who
 * handles it, the remark, state, display order, time and company. It is a plain accessor bean.
 * Only isfinal starts with a value; every other field stays null until set.
 */
package com.example.dingtong.work.entity;

/*
 * 流程审核
 */
public class ExExamineProcess{
    private static final long serialVersionUID = 1L;
    private Long id;//主键
    private Long exId;//审核ID
    private Long uid;//审核人/负责人ID
    private String userName;//审核人姓名
    private String exUserAvater;//审核人头像
    private String exRemark;//审核备注信息
    /**
     * Starts at 0, so a newly built step is not the final reviewer unless setIsfinal changes it.
     * Being boxed, it can still be set to null.
     */
    private Integer isfinal = 0;//是否终审人 0：不是终审人 1：是终审人
    private Integer exstate;//状态 0：处理中 1：已完成 -1：已撤销 2：已提交给管理员处理 3.判断-1和2
    private Long numbers;//显示顺序
    /**
     * Kept as a String, so no date parsing or format check happens here.
     */
    private String exTime;//审核时间
    private Long companyId;//所属公司ID
    /**
     * Free-form string with no format enforced here, and it is left out of toString.
     */
    private String totalTime;

    public Long getCompanyId() {
        return companyId;
    }

    public Long getExId() {
        return exId;
    }

    public String getExRemark() {
        return exRemark;
    }

    public String getExTime() {
        return exTime;
    }

    public String getExUserAvater() {
        return exUserAvater;
    }

    public Integer getExstate() {
        return exstate;
    }

    public Long getId() {
        return id;
    }

    public Integer getIsfinal() {
        return isfinal;
    }

    public Long getNumbers() {
        return numbers;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public Long getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setExId(Long exId) {
        this.exId = exId;
    }

    public void setExRemark(String exRemark) {
        this.exRemark = exRemark;
    }

    public void setExTime(String exTime) {
        this.exTime = exTime;
    }

    public void setExUserAvater(String exUserAvater) {
        this.exUserAvater = exUserAvater;
    }

    public void setExstate(Integer exstate) {
        this.exstate = exstate;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsfinal(Integer isfinal) {
        this.isfinal = isfinal;
    }

    public void setNumbers(Long numbers) {
        this.numbers = numbers;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * exRemark and userName are wrapped in single quotes, so an empty string shows as '' rather
     * than vanishing. exUserAvater and totalTime are not printed.
     */
    @Override
    public String toString() {
        return "ExExamineProcess{" +
                "id=" + id +
                ", exId=" + exId +
                ", uid=" + uid +
                ", exRemark='" + exRemark + '\'' +
                ", isfinal=" + isfinal +
                ", exstate=" + exstate +
                ", numbers=" + numbers +
                ", exTime=" + exTime +
                ", companyId=" + companyId +
                ", userName='" + userName + '\'' +
                '}';
    }
}
