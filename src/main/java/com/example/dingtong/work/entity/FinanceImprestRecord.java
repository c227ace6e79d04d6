/*
 * Holds one cash-advance (borrowing) record as a mutable bean: borrower and company ids, the
 * linked approval id and record, the amount as text, a reason, creation and repayment times as
 * strings, and the user's name. It is only data with plain accessors; nothing parses the times or
 * the amount. createTime has a setter but no getter, so code that reads through getters cannot see
 * it; only toString exposes it.
 */
package com.example.dingtong.work.entity;

import com.example.dingtong.entity.ExExamine;

public class FinanceImprestRecord {


    private static final long serialVersionUID = 1L;
    /**
     * id
     */
    private Long id;
    /**
     * 公司id
     */
    private Long companyId;
    /**
     * 借款人id
     */
    private Long userId;
    /**
     * 审批记录id
     */
    private Long exId;
    /**
     * 借款. 金额
     */
    private String amount;
    /**
     * 借款事由
     */
    private String reason;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 报销还款时间
     */
    private String returnTime;
    /**
     * 用户名字
     */
    private String userName;

    /**
     * 审批记录
     */
    private ExExamine exExamine;

    /**
     * Returned as the stored text; callers must convert it before doing any sums and must handle
     * null.
     */
    public String getAmount() {
        return amount;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public ExExamine getExExamine() {
        return exExamine;
    }

    public Long getExId() {
        return exId;
    }

    public Long getId() {
        return id;
    }

    public String getReason() {
        return reason;
    }

    /**
     * The repayment time is kept as a free-form string. No format is enforced, and the value is
     * null until it is set.
     */
    public String getReturnTime() {
        return returnTime;
    }

    public Long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    /**
     * This is the only accessor for createTime; after it is set, the value can only be read back
     * through toString.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setExExamine(ExExamine exExamine) {
        this.exExamine = exExamine;
    }

    public void setExId(Long exId) {
        this.exId = exId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Only reason and userName are wrapped in quotes, so a null reason prints as 'null' with
        // the quotes included. The other fields print bare.
        return "FinanceImprestRecord{" +
                "id=" + id +
                ", companyId=" + companyId +
                ", userId=" + userId +
                ", exId=" + exId +
                ", amount=" + amount +
                ", reason='" + reason + '\'' +
                ", createTime=" + createTime +
                ", returnTime=" + returnTime +
                ", userName='" + userName + '\'' +
                ", exExamine=" + exExamine +
                '}';
    }
}
