/*
 * Serializable bean of one user's add-friend settings, with one int per way of being found or
 * added. It stores values only, with no checks on the codes.
 */
package com.example.dingtong.home.entity;

import java.io.Serializable;

/**
 * 手机通讯录添加好友的设置
 */
public class MailFriendAddSet  implements Serializable {
    private static final long serialVersionUID =  1L;

    /**
     * Boxed and null until set, unlike the int settings below.
     */
    private Integer   userId;

    /**
     * All six settings are primitive ints, so an instance whose setters were never called holds 0
     * in each. 0 is neither of the documented values 1 and 2, so the caller must decide what 0
     * means.
     */
    private int dtNumberSearch;//账号搜索to加为朋友 1为不允许  2为允许

    private int phoneSearch;//手机号搜索to加为朋友 1为不允许  2为允许

    private int qrCodeAdd;//扫描二维码to加为朋友 1为不允许  2为允许

    private int groupChatAdd;//从群聊添加加为朋友 1为不允许  2为允许

    private int informationAdd;//从动态添加加为朋友 1为不允许  2为允许

    private int cardAdd;//从名片to加为朋友 1为不允许  2为允许

    /**
     * The setters accept any int without checking it against the 1 and 2 codes, so out-of-range
     * values are stored unchanged.
     */
    public int getCardAdd() {
        return cardAdd;
    }

    public int getDtNumberSearch() {
        return dtNumberSearch;
    }

    public int getGroupChatAdd() {
        return groupChatAdd;
    }

    public int getInformationAdd() {
        return informationAdd;
    }

    public int getPhoneSearch() {
        return phoneSearch;
    }

    public int getQrCodeAdd() {
        return qrCodeAdd;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setCardAdd(int cardAdd) {
        this.cardAdd = cardAdd;
    }

    public void setDtNumberSearch(int dtNumberSearch) {
        this.dtNumberSearch = dtNumberSearch;
    }

    public void setGroupChatAdd(int groupChatAdd) {
        this.groupChatAdd = groupChatAdd;
    }

    public void setInformationAdd(int informationAdd) {
        this.informationAdd = informationAdd;
    }

    public void setPhoneSearch(int phoneSearch) {
        this.phoneSearch = phoneSearch;
    }

    public void setQrCodeAdd(int qrCodeAdd) {
        this.qrCodeAdd = qrCodeAdd;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
