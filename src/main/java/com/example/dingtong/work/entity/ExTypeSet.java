/*
 * Holds the approval settings for one flow type. These cover how a rejection is routed, what
 * happens when a reviewer is missing, whether several reviewers must all approve, the default
 * final handler, and the reviewers themselves. Reviewers appear in two forms, a raw ID array in
 * exTypeUser and a list of ExTypeUser objects in exTypeUserList, and nothing here keeps the two in
 * step. The three handling codes start with defaults, so a fresh instance already carries a
 * complete policy.
 */
package com.example.dingtong.work.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * 流程类型设置
 */
public class ExTypeSet {

    private static final long serialVersionUID = 1L;
    private Integer id;//主键
    private Integer typeId;//流程类型ID
    /**
     * Together with the next fields, the defaults give this policy per the inline comments: reject
     * to the previous step, pass a missing submitter on to the next level, and accept one approval
     * among several reviewers.
     */
    private Integer rejectHandle = 0;//0：驳回上一步 1：驳回初始
    private Integer emptyuserHandle = 1;//提交人不存在 0：跳过节点 1：转交下一级
    private Integer exuserNumbers;//流程节点人数
    private Integer multiuserHandle = 0;//多人审核 0：一个通过即可 1：全部审核通过
    private String finalUsername;//默认负责人名称
    private String finalAvatar;//默认负责人头像
    /**
     * Null until set. toString prints it with Arrays.toString, which gives null for a null array
     * and the element values, such as [3, 7], otherwise.
     */
    private Integer[] exTypeUser;//审核人集合
    private Integer rejectAssigner;//驳回给制定人ID
    /**
     * Starts as an empty ArrayList, so getExTypeUserList is non-null on a fresh object. However,
     * setExTypeUserList can replace it with null, or with a list the caller still holds and may
     * change.
     */
    private List<ExTypeUser> exTypeUserList = new ArrayList<>();//审核人集合
    private Integer companyId;//公司ID

    public Integer getCompanyId() {
        return companyId;
    }

    public Integer getEmptyuserHandle() {
        return emptyuserHandle;
    }

    public Integer[] getExTypeUser() {
        return exTypeUser;
    }

    public List<ExTypeUser> getExTypeUserList() {
        return exTypeUserList;
    }

    public Integer getExuserNumbers() {
        return exuserNumbers;
    }

    public String getFinalAvatar() {
        return finalAvatar;
    }

    public String getFinalUsername() {
        return finalUsername;
    }

    public Integer getId() {
        return id;
    }

    public Integer getMultiuserHandle() {
        return multiuserHandle;
    }

    public Integer getRejectAssigner() {
        return rejectAssigner;
    }

    public Integer getRejectHandle() {
        return rejectHandle;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public void setEmptyuserHandle(Integer emptyuserHandle) {
        this.emptyuserHandle = emptyuserHandle;
    }

    public void setExTypeUser(Integer[] exTypeUser) {
        this.exTypeUser = exTypeUser;
    }

    public void setExTypeUserList(List<ExTypeUser> exTypeUserList) {
        this.exTypeUserList = exTypeUserList;
    }

    public void setExuserNumbers(Integer exuserNumbers) {
        this.exuserNumbers = exuserNumbers;
    }

    public void setFinalAvatar(String finalAvatar) {
        this.finalAvatar = finalAvatar;
    }

    public void setFinalUsername(String finalUsername) {
        this.finalUsername = finalUsername;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMultiuserHandle(Integer multiuserHandle) {
        this.multiuserHandle = multiuserHandle;
    }

    public void setRejectAssigner(Integer rejectAssigner) {
        this.rejectAssigner = rejectAssigner;
    }

    public void setRejectHandle(Integer rejectHandle) {
        this.rejectHandle = rejectHandle;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    /**
     * Each list element prints through ExTypeUser.toString. finalUsername and finalAvatar are left
     * out.
     */
    @Override
    public String toString() {
        return "ExTypeSet{" +
                "id=" + id +
                ", typeId=" + typeId +
                ", rejectHandle=" + rejectHandle +
                ", emptyuserHandle=" + emptyuserHandle +
                ", exuserNumbers=" + exuserNumbers +
                ", multiuserHandle=" + multiuserHandle +
                ", rejectAssigner=" + rejectAssigner +
                ", companyId=" + companyId +
                ", exTypeUser=" + Arrays.toString(exTypeUser) +
                ", exTypeUserList=" + exTypeUserList +
                '}';
    }
}
