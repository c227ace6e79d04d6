/*
 * Holds one line of an expense claim: its type, travel mode, dates, city, several fee amounts, day
 * counts, a remark and the attached voucher files. The claim it belongs to is identified by ferId,
 * and files holds FinanceExpenseFile objects. No method computes anything; each amount is stored
 * as given, so totals and any consistency between days, unit prices and fees are left to callers.
 * There is no toString override, so printing an instance shows only the class name and a hash
 * code.
 */
package com.example.dingtong.work.entity;

import java.util.Date;
import java.util.List;

/*
 * OA-财务报销
 */
public class FinanceExpenseDetail {
    private static final long serialVersionUID = 1L;
    private Long id;//主键
    private Long ferId;
    /**
     * Codes per the inline comment are 0 for domestic travel, 1 for overseas travel and 2 for
     * other costs. Nothing here rejects other values.
     */
    private Integer type;//明细类型 ：0 国内差旅费 1 出国差旅费 2 其他费用
    private Long trainType;//交通方式
    private String payDate;//报销日期
    private String location;//城市
    /**
     * The fee fields are primitive doubles and read 0.0 when never set, so an unset fee cannot be
     * told from an explicit zero. By contrast, dailyAllowanceStandard is a boxed Double and stays
     * null until set.
     */
    private double allowanceFee;//补助金额
    private Double dailyAllowanceStandard;//每日补助标准
    /**
     * Unlike the double fee fields, this is a String, so no parsing or rounding happens here.
     * Callers converting it must handle text that is not a number.
     */
    private String amount;//金额
    private double accommodationFee;//住宿费金额
    /**
     * Nothing links this to accommodationFee or accommodationDays. For example, a unit of 200.0
     * with 3 days does not set the fee to 600.0 unless the caller does so.
     */
    private double accommodationUnit;//住宿单价
    private Long accommodationDays;//住宿天数
    private Long allowanceDays;//出差天数
    private Long companyId;//所属公司
    private double otherFee;
    private double trainFee;//交通费金额
    private String detailRemark;//备注
    private double entertainmentFee;
    /**
     * payDate is a String while this end date is a Date. The two ends of the range therefore need
     * converting to a common type before they can be compared.
     */
    private Date endingDate;//结束报销日期
    /**
     * Null until setFiles is called, and the list passed in is kept as is.
     */
    private List<FinanceExpenseFile> files;//相关凭证

    public Long getAccommodationDays() {
        return accommodationDays;
    }
    public double getAccommodationFee() {
        return accommodationFee;
    }
    public double getAccommodationUnit() {
        return accommodationUnit;
    }
    public Long getAllowanceDays() {
        return allowanceDays;
    }
    public double getAllowanceFee() {
        return allowanceFee;
    }
    public String getAmount() {
        return amount;
    }
    public Long getCompanyId() {
        return companyId;
    }
    public Double getDailyAllowanceStandard() {
        return dailyAllowanceStandard;
    }
    public String getDetailRemark() {
        return detailRemark;
    }
    public Date getEndingDate() {
        return endingDate;
    }
    public double getEntertainmentFee() {
        return entertainmentFee;
    }
    public Long getFerId() {
        return ferId;
    }
    public List<FinanceExpenseFile> getFiles() {
        return files;
    }
    public Long getId() {
        return id;
    }
    public String getLocation() {
        return location;
    }
    public double getOtherFee() {
        return otherFee;
    }
    public String getPayDate() {
        return payDate;
    }
    public double getTrainFee() {
        return trainFee;
    }
    public Long getTrainType() {
        return trainType;
    }
    public Integer getType() {
        return type;
    }
    public void setAccommodationDays(Long accommodationDays) {
        this.accommodationDays = accommodationDays;
    }
    public void setAccommodationFee(double accommodationFee) {
        this.accommodationFee = accommodationFee;
    }
    public void setAccommodationUnit(double accommodationUnit) {
        this.accommodationUnit = accommodationUnit;
    }
    public void setAllowanceDays(Long allowanceDays) {
        this.allowanceDays = allowanceDays;
    }
    public void setAllowanceFee(double allowanceFee) {
        this.allowanceFee = allowanceFee;
    }
    public void setAmount(String amount) {
        this.amount = amount;
    }
    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }
    public void setDailyAllowanceStandard(Double dailyAllowanceStandard) {
        this.dailyAllowanceStandard = dailyAllowanceStandard;
    }
    public void setDetailRemark(String detailRemark) {
        this.detailRemark = detailRemark;
    }
    public void setEndingDate(Date endingDate) {
        this.endingDate = endingDate;
    }
    public void setEntertainmentFee(double entertainmentFee) {
        this.entertainmentFee = entertainmentFee;
    }
    public void setFerId(Long ferId) {
        this.ferId = ferId;
    }
    public void setFiles(List<FinanceExpenseFile> files) {
        this.files = files;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setLocation(String location) {
        this.location = location;
    }
    public void setOtherFee(double otherFee) {
        this.otherFee = otherFee;
    }
    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }
    public void setTrainFee(double trainFee) {
        this.trainFee = trainFee;
    }
    public void setTrainType(Long trainType) {
        this.trainType = trainType;
    }
    public void setType(Integer type) {
        this.type = type;
    }
}
