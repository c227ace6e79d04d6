/*
 * Holds one flattened set of values as a plain bean with no superclass, no constructor beyond the
 * default and no logic. By name the fields form three groups: unprefixed fields, fields prefixed
 * aweme and fields prefixed creator; the class neither links nor checks these groups against each
 * other. Every field except reachCount is a reference type, so any value that was not set is null.
 */
package com.example.dingtong.crawler;

public class PlatformComment {
    private Long recordId;
    /**
     * A primitive int, so it starts at 0 and can never be null, which means a real zero cannot be
     * told apart from a value that was never set.
     */
    private int reachCount;
    /**
     * createTime, endTime and startTime are Long while crawlTime is a String, so code comparing
     * them must convert; nothing here checks that startTime is not after endTime.
     */
    private Long createTime;
    private Long endTime;
    private Long startTime;
    /**
     * A plain String with no check against the codes that DtRecord.getPlatformTitle recognises, so
     * any text is stored.
     */
    private String platform;
    private String avatar;
    private String crawlTime;
    private String userId;
    private String nickname;
    private String ipAddress;
    /**
     * These aweme counts are Long, whereas DouyinAweme keeps its counts as String; copying from
     * there needs parsing, for example "12" becomes 12L, and null or non-numeric text must be
     * handled first.
     */
    private Long awemeLikedCount;
    private Long awemeCommentCount;
    private String videoDesc;
    private Long awemeCollectedCount;
    /**
     * contentId is a String while commentId is a Long, so the two identifiers need different
     * handling when they are compared or stored.
     */
    private String contentId;
    private Long num;
    private Long awemeShareCount;
    private String creatorNickname;
    private String creatorAvatar;
    private String content;
    /**
     * Long here, unlike the String commentId of DouyinAwemeComment; Long.parseLong turns "123"
     * into 123, but it throws NumberFormatException on non-digits or on values beyond the range of
     * long.
     */
    private Long commentId;
    private String awemeTitle;
    private String creatorSecUid;

    public String getAvatar() {
        return this.avatar;
    }

    public Long getAwemeCollectedCount() {
        return this.awemeCollectedCount;
    }

    public Long getAwemeCommentCount() {
        return this.awemeCommentCount;
    }

    public Long getAwemeLikedCount() {
        return this.awemeLikedCount;
    }

    public Long getAwemeShareCount() {
        return this.awemeShareCount;
    }

    public String getAwemeTitle() {
        return this.awemeTitle;
    }

    public Long getCommentId() {
        return this.commentId;
    }

    public String getContent() {
        return this.content;
    }

    public String getContentId() {
        return this.contentId;
    }

    public String getCrawlTime() {
        return this.crawlTime;
    }

    public Long getCreateTime() {
        return this.createTime;
    }

    public String getCreatorAvatar() {
        return this.creatorAvatar;
    }

    public String getCreatorNickname() {
        return this.creatorNickname;
    }

    public String getCreatorSecUid() {
        return this.creatorSecUid;
    }

    public Long getEndTime() {
        return this.endTime;
    }

    public String getIpAddress() {
        return this.ipAddress;
    }

    public String getNickname() {
        return this.nickname;
    }

    public Long getNum() {
        return this.num;
    }

    public String getPlatform() {
        return this.platform;
    }

    public int getReachCount() {
        return this.reachCount;
    }

    public Long getRecordId() {
        return this.recordId;
    }

    public Long getStartTime() {
        return this.startTime;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getVideoDesc() {
        return this.videoDesc;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAwemeCollectedCount(Long awemeCollectedCount) {
        this.awemeCollectedCount = awemeCollectedCount;
    }

    public void setAwemeCommentCount(Long awemeCommentCount) {
        this.awemeCommentCount = awemeCommentCount;
    }

    public void setAwemeLikedCount(Long awemeLikedCount) {
        this.awemeLikedCount = awemeLikedCount;
    }

    public void setAwemeShareCount(Long awemeShareCount) {
        this.awemeShareCount = awemeShareCount;
    }

    public void setAwemeTitle(String awemeTitle) {
        this.awemeTitle = awemeTitle;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setCrawlTime(String crawlTime) {
        this.crawlTime = crawlTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setCreatorAvatar(String creatorAvatar) {
        this.creatorAvatar = creatorAvatar;
    }

    public void setCreatorNickname(String creatorNickname) {
        this.creatorNickname = creatorNickname;
    }

    public void setCreatorSecUid(String creatorSecUid) {
        this.creatorSecUid = creatorSecUid;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNum(Long num) {
        this.num = num;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Accepts any int, including negative values, with no range check.
     */
    public void setReachCount(int reachCount) {
        this.reachCount = reachCount;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVideoDesc(String videoDesc) {
        this.videoDesc = videoDesc;
    }
}
