/*
 * Holds one chat list entry's ids, type, company and department data, last message, unread count
 * and display flags, and orders entries for sorting. Entries with a higher top value come first;
 * among equal top values, the larger lasTime comes first. Counters start at 0 and lasTime at 1, so
 * an entry with only some fields set can still be compared, as long as top and lasTime are not set
 * to null.
 */
package com.example.dingtong.entity;

public class ChatObject implements Comparable<ChatObject> {
    private Integer id;
    private Integer userId;
    private Integer chatId;
    private String chatType;
    private String name;
    private String avater;
    /**
     * Boxed with a default of 0, so getNoReading returns 0 rather than null until setNoReading is
     * called.
     */
    private Integer noReading = 0;
    private Integer readStatus;
    private Integer companyId;
    private Integer deptId;
    private String companyName;
    private String lastMsgId;
    private String lastMsg;
    /**
     * Defaults to 1, so an entry that never had a time set sorts after any entry with a larger
     * lasTime when top values tie.
     */
    private Long lasTime = 1L;
    /**
     * Compared numerically, not as a flag: an entry with top 2 sorts before one with top 1, which
     * sorts before the default 0.
     */
    private Integer top = 0;
    private Integer msgNum;
    private Integer normal = 0;
    private Integer at;
    private boolean winMessage = false;
    /**
     * Its setter is named setSendCall, and isSendCall returns it.
     */
    private boolean isSendCall;
    private String conversationId;
    private String previousResponseId;
    private boolean selected;

    private boolean showRight;

    public Integer getAt() {
        return at;
    }

    public String getAvater() {
        return avater;
    }

    public Integer getChatId() {
        return chatId;
    }

    public String getChatType() {
        return chatType;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getConversationId() {
        return conversationId;
    }

    public Integer getDeptId() {
        return deptId;
    }

    public Integer getId() {
        return id;
    }

    public Long getLasTime() {
        return lasTime;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public String getLastMsgId() {
        return lastMsgId;
    }

    public Integer getMsgNum() {
        return msgNum;
    }

    public String getName() {
        return name;
    }

    public Integer getNoReading() {
        return noReading;
    }

    public Integer getNormal() {
        return normal;
    }

    public String getPreviousResponseId() {
        return previousResponseId;
    }

    public Integer getReadStatus() {
        return readStatus;
    }

    public Integer getTop() {
        return top;
    }

    public Integer getUserId() {
        return userId;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSendCall() {
        return isSendCall;
    }

    public boolean isShowRight() {
        return showRight;
    }

    public boolean isWinMessage() {
        return winMessage;
    }

    public void setAt(Integer at) {
        this.at = at;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public void setChatId(Integer chatId) {
        this.chatId = chatId;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setDeptId(Integer deptId) {
        this.deptId = deptId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLasTime(Long lasTime) {
        this.lasTime = lasTime;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public void setMsgNum(Integer msgNum) {
        this.msgNum = msgNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNoReading(Integer noReading) {
        this.noReading = noReading;
    }

    public void setNormal(Integer normal) {
        this.normal = normal;
    }

    public void setPreviousResponseId(String previousResponseId) {
        this.previousResponseId = previousResponseId;
    }

    public void setReadStatus(Integer readStatus) {
        this.readStatus = readStatus;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSendCall(boolean sendCall) {
        isSendCall = sendCall;
    }

    public void setShowRight(boolean showRight) {
        this.showRight = showRight;
    }

    public void setTop(Integer top) {
        this.top = top;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setWinMessage(boolean winMessage) {
        this.winMessage = winMessage;
    }

    /**
     * Prints only id, userId, chatId, chatType, avater, noReading, name, lastMsg, lasTime and top;
     * company, department, message ids and the flags are left out.
     */
    @Override
    public String toString() {
        return "ChatObject{" +
                "id=" + id +
                ", userId=" + userId +
                ", chatId=" + chatId +
                ", chatType='" + chatType + '\'' +
                ", avater='" + avater + '\'' +
                ", noReading=" + noReading +
                ", name='" + name + '\'' +
                ", lastMsg='" + lastMsg + '\'' +
                ", lasTime=" + lasTime +
                ", top=" + top +
                '}';
    }

    /**
     * Unboxes top and lasTime, so a null set through setTop or setLasTime throws
     * NullPointerException during sorting. Returns -1 to place this entry first. Example: this top
     * 1 vs other top 0 gives -1; both top 0 with lasTime 200 vs 100 gives -1; equal top and
     * lasTime give 0. An ascending sort therefore lists higher top values first, then newer times.
     */
    @Override
    public int compareTo(ChatObject o) {
//        按照是否置顶，最新时间排序
        return getTop() >o.getTop() ? -1 : getTop()<o.getTop() ? 1: getLasTime()>o.getLasTime()?-1: getLasTime()<o.getLasTime()?1:0;

    }
}
