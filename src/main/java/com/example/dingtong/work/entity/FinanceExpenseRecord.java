/*
 * Holds one expense-reimbursement record as a mutable bean: owner and company ids, the linked
 * approval id and record, an amount kept as text, a number, a type code plus a separate type id,
 * and nested lists of detail lines and attachments. Callers fill it through setters and read it
 * back through getters. No method computes, converts or validates anything, so every field stays
 * null until it is set.
 */
package com.example.dingtong.work.entity;

import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.work.erp_entity.ErpEngorder;

import java.util.List;

public class FinanceExpenseRecord {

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
     * 审批记录id
     */
    private Long exId;
    /**
     * 报销人id
     **/
    private Long userId;
    /**
     * 报销金额
     */
    private String amount;
    /**
     * 报销单号
     */
    private String number;
    /**
     * 报销类型
     */
    private Integer type;
    /**
     * Stored independently of type; nothing in this class keeps the two consistent or derives one
     * from the other.
     */
    private Long typeId;
    /**
     * 报销明细
     */
    private List<FinanceExpenseDetail> expenseDetails;
    /**
     * 报销附件
     */
    private List<FinanceExpenseFile> expenseFiles;
    /**
     * 用户名字
     */
    private String userName;
    /**
     * 审批记录
     */
    private ExExamine exExamine;
    /**
     * 报销单项目
     */
    private ErpEngorder erpEngorder;

    /**
     * The amount comes back exactly as the text it was set with, with no parsing or rounding. Any
     * arithmetic on it has to convert the string first, and must handle null or non-numeric text.
     */
    public String getAmount() {
        return amount;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public ErpEngorder getErpEngorder() {
        return erpEngorder;
    }

    public ExExamine getExExamine() {
        return exExamine;
    }

    public Long getExId() {
        return exId;
    }

    /**
     * Returns the stored list reference itself, so adding or removing items through it changes
     * this record. It is null if setExpenseDetails was never called.
     */
    public List<FinanceExpenseDetail> getExpenseDetails() {
        return expenseDetails;
    }

    public List<FinanceExpenseFile> getExpenseFiles() {
        return expenseFiles;
    }

    public Long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public Integer getType() {
        return type;
    }

    public Long getTypeId() {
        return typeId;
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
     * Stores the project order object as passed. It is reachable through the getter but is not
     * printed by toString.
     */
    public void setErpEngorder(ErpEngorder erpEngorder) {
        this.erpEngorder = erpEngorder;
    }

    public void setExExamine(ExExamine exExamine) {
        this.exExamine = exExamine;
    }

    public void setExId(Long exId) {
        this.exId = exId;
    }

    /**
     * Keeps the caller's list reference rather than copying it, so later changes the caller makes
     * to that list show up in this record.
     */
    public void setExpenseDetails(List<FinanceExpenseDetail> expenseDetails) {
        this.expenseDetails = expenseDetails;
    }

    /**
     * Same reference semantics as setExpenseDetails: the caller's attachment list is shared, not
     * copied.
     */
    public void setExpenseFiles(List<FinanceExpenseFile> expenseFiles) {
        this.expenseFiles = expenseFiles;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Prints only part of the state: number, type, typeId and erpEngorder are left out. The
        // nested lists and the approval record are rendered through their own toString, and only
        // userName is wrapped in quotes.
        return "FinanceExpenseRecord{" +
                "id=" + id +
                ", companyId=" + companyId +
                ", exId=" + exId +
                ", userId=" + userId +
                ", amount=" + amount +
                ", expenseDetails=" + expenseDetails +
                ", expenseFiles=" + expenseFiles +
                ", userName='" + userName + '\'' +
                ", exExamine=" + exExamine +
                '}';
    }
}
