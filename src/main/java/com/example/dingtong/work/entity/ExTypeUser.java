/*
 * Holds one reviewer assigned to a flow type, plus display names for the type, company and user.
 * The numbers field gives the processing order from small to large. It is the element type of
 * ExTypeSet.exTypeUserList, and all fields stay null until set.
 */
package com.example.dingtong.work.entity;

/*
 * 流程类型审核人
 */
public class ExTypeUser {

    private static final long serialVersionUID = 1L;
    private Long id;//主键
    /**
     * This is a Long, while ExTypeSet.typeId is an Integer. Objects.equals between the two is
     * therefore false even when both hold 5, so compare after converting, for example with
     * longValue().
     */
    private Long typeId;//流程类型ID
    private Long numbers;//排序 处理顺序从小到大
    /**
     * An Integer, the same type as the elements of ExTypeSet.exTypeUser, so a uid can be matched
     * against that array without conversion.
     */
    private Integer uid;//审核人ID
    private Integer companyId;//所属公司
    private String typeTitle;
    private String companyName;
    private String userName;
    private String userAvatar;

    public Integer getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public Long getId() {
        return id;
    }

    public Long getNumbers() {
        return numbers;
    }

    public Long getTypeId() {
        return typeId;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public Integer getUid() {
        return uid;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNumbers(Long numbers) {
        this.numbers = numbers;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * userAvatar is the only field not printed, and the string fields are single-quoted so empty
     * values show as ''.
     */
    @Override
    public String toString() {
        return "ExTypeUser{" +
                "id=" + id +
                ", typeId=" + typeId +
                ", numbers=" + numbers +
                ", uid=" + uid +
                ", companyId=" + companyId +
                ", typeTitle='" + typeTitle + '\'' +
                ", companyName='" + companyName + '\'' +
                ", userName='" + userName + '\'' +
                '}';
    }
}
