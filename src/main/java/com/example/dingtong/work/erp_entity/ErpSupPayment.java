/*
 * Holds one payment record as a mutable bean, with a list of ErpSupPaymentDetail items in products
 * and a nested ExExamine. Most getters return the stored field unchanged. getPayMoney is an
 * exception: it formats the amount through NumberFormatUtil and prefixes "￥". getPayType is the
 * other exception: it turns the Integer code into a text label, so its result is not of the type
 * setPayType accepts.
 */
package com.example.dingtong.work.erp_entity;

import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.work.entity.BaseEntity;

import app.util.NumberFormatUtil;

import java.util.List;

public class ErpSupPayment extends BaseEntity {
    /**
     * Fixes the stream version used when instances go through Java serialization.
     */
    private static final long serialVersionUID = 1L;
    private Long id;
    private String number;
    private String paytime;
    private Long exstate;
    private String fullname;
    private Long ppid;
    private Long supid;
    /**
     * Stored as an Integer code. Callers never read the code back through a getter, only the label
     * that getPayType derives from it.
     */
    private Integer payType;
    /**
     * Has no default, so it is null until setPayMoney is called, and getPayMoney then formats that
     * null.
     */
    private String payMoney;
    private String payAccount;
    private String payAccnumber;
    private String reAccount;
    private String reAccnumber;
    private Long companyid;
    private String stnumber;
    private Double moneySum;

    /**
     * The setter keeps the caller's list reference, so the item rows are shared with whoever
     * passed them in.
     */
    private List<ErpSupPaymentDetail> products;

    private String filepath;
    private String userName;
    private String fileName;
    private ExExamine exExamine;
    private Long exId;



    public Long getCompanyid() {
        return companyid;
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

    public String getFileName() {
        return fileName;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getFullname() {
        return fullname;
    }

    public Long getId() {
        return id;
    }

    public Double getMoneySum() {
        return moneySum;
    }

    public String getNumber() {
        return number;
    }

    public String getPayAccnumber() {
        return payAccnumber;
    }

    public String getPayAccount() {
        return payAccount;
    }

    /**
     * Puts "￥" in front of the formatted stored string. Passing this result to setPayMoney would
     * store the prefix as well.
     */
    public String getPayMoney() {
        return "￥"+ NumberFormatUtil.formatDecimalString(payMoney);
    }

    // Maps the pay type code to its display label
    public String getPayType() {
        // Returning early for null is required, because a switch on a null Integer unboxes it and
        // throws NullPointerException.
        if (payType == null) {
            return "";
        }

        // Starts as an empty string, so codes with no matching case, such as 8 or -1, fall through
        // the switch and return "" just as null does.
        String result = "";
        // Codes 0 to 7 each select one label and then break. For example, payType 1 matches case 1
        // and returns "转账", and payType 7 returns "其他".
        switch (payType) {
            case 0:
                result = "现金";
                break;
            case 1:
                result = "转账";
                break;
            case 2:
                result = "支付宝";
                break;
            case 3:
                result = "微信";
                break;
            case 4:
                result = "银行承兑";
                break;
            case 5:
                result = "商业承兑";
                break;
            case 6:
                result = "金票";
                break;
            case 7:
                result = "其他";
                break;
        }

        return result;
    }

    public String getPaytime() {
        return paytime;
    }

    public Long getPpid() {
        return ppid;
    }

    public List<ErpSupPaymentDetail> getProducts() {
        return products;
    }

    public String getReAccnumber() {
        return reAccnumber;
    }

    public String getReAccount() {
        return reAccount;
    }

    public String getStnumber() {
        return stnumber;
    }

    public Long getSupid() {
        return supid;
    }

    public String getUserName() {
        return userName;
    }

    public void setCompanyid(Long companyid) {
        this.companyid = companyid;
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

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMoneySum(Double moneySum) {
        this.moneySum = moneySum;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPayAccnumber(String payAccnumber) {
        this.payAccnumber = payAccnumber;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    /**
     * Stores the raw string. Formatting and the "￥" prefix are applied only when getPayMoney reads
     * it.
     */
    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    /**
     * Takes the Integer code, while getPayType returns a String label. A value read from the
     * getter cannot be fed back to this setter.
     */
    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public void setPpid(Long ppid) {
        this.ppid = ppid;
    }

    public void setProducts(List<ErpSupPaymentDetail> products) {
        this.products = products;
    }

    public void setReAccnumber(String reAccnumber) {
        this.reAccnumber = reAccnumber;
    }

    public void setReAccount(String reAccount) {
        this.reAccount = reAccount;
    }

    public void setStnumber(String stnumber) {
        this.stnumber = stnumber;
    }

    public void setSupid(Long supid) {
        this.supid = supid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
