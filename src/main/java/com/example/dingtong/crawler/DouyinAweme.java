/*
 * Holds one item's record as a mutable bean of private fields, each with a plain getter and setter
 * and no validation, defaults or derived values. Every field is a reference type, so a value that
 * was never set stays null and its getter returns that null. The count fields are text here, while
 * PlatformComment keeps like, comment, collect and share counts as Long, so code that moves values
 * between the two must parse them and handle null or non-numeric text. No constructor is declared,
 * so only the implicit no-argument one exists and fields are filled through setters.
 */
package com.example.dingtong.crawler;

public class DouyinAweme {
    private static final long serialVersionUID = 1L;
    private String awemeType;
    private String desc;
    /**
     * Integer rather than boolean, so it can be null when unset or hold any number a caller
     * stores; nothing here limits the range.
     */
    private Integer isAiGenerated;
    /**
     * Typed Long, like PlatformComment.recordId, so it can be copied across without conversion.
     */
    private Long recordId;
    /**
     * Kept as String here, whereas DouyinUserInfo holds userId as Long, so moving a value between
     * them needs parsing and fails on text that is not digits.
     */
    private String userId;
    /**
     * Timestamp held as a boxed Long whose unit this class does not fix; null means it was never
     * set.
     */
    private Long lastModifyTs;
    private String nickname;
    private String avatar;
    private String secUid;
    private String shortUserId;
    private String userSignature;
    private String ipLocation;
    private String videoDownloadUrl;
    private String coverUrl;
    private String sourceKeyword;
    private Long addTs;
    private String awemeUrl;
    private String title;
    /**
     * This and the other count fields are text rather than numbers, so values such as an empty
     * string are stored unchanged; if they are sorted as strings, "10" comes before "9".
     */
    private String shareCount;
    private String likedCount;
    private String collectedCount;
    /**
     * Separate from recordId and awemeId; each setter changes only its own field, so nothing keeps
     * these identifiers consistent with each other.
     */
    private Long id;
    private String awemeId;
    private String userUniqueId;
    private String commentCount;

    public Long getAddTs() {
        return this.addTs;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getAwemeId() {
        return this.awemeId;
    }

    public String getAwemeType() {
        return this.awemeType;
    }

    public String getAwemeUrl() {
        return this.awemeUrl;
    }

    public String getCollectedCount() {
        return this.collectedCount;
    }

    public String getCommentCount() {
        return this.commentCount;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public String getDesc() {
        return this.desc;
    }

    public Long getId() {
        return this.id;
    }

    public String getIpLocation() {
        return this.ipLocation;
    }

    public Integer getIsAiGenerated() {
        return this.isAiGenerated;
    }

    public Long getLastModifyTs() {
        return this.lastModifyTs;
    }

    public String getLikedCount() {
        return this.likedCount;
    }

    public String getNickname() {
        return this.nickname;
    }

    public Long getRecordId() {
        return this.recordId;
    }

    public String getSecUid() {
        return this.secUid;
    }

    public String getShareCount() {
        return this.shareCount;
    }

    public String getShortUserId() {
        return this.shortUserId;
    }

    public String getSourceKeyword() {
        return this.sourceKeyword;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserSignature() {
        return this.userSignature;
    }

    public String getUserUniqueId() {
        return this.userUniqueId;
    }

    public String getVideoDownloadUrl() {
        return this.videoDownloadUrl;
    }

    /**
     * Like every setter in this class, stores the argument as given, null included, without
     * trimming or checks, so callers must normalise values before calling.
     */
    public void setAddTs(Long addTs) {
        this.addTs = addTs;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAwemeId(String awemeId) {
        this.awemeId = awemeId;
    }

    public void setAwemeType(String awemeType) {
        this.awemeType = awemeType;
    }

    public void setAwemeUrl(String awemeUrl) {
        this.awemeUrl = awemeUrl;
    }

    public void setCollectedCount(String collectedCount) {
        this.collectedCount = collectedCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIpLocation(String ipLocation) {
        this.ipLocation = ipLocation;
    }

    public void setIsAiGenerated(Integer isAiGenerated) {
        this.isAiGenerated = isAiGenerated;
    }

    public void setLastModifyTs(Long lastModifyTs) {
        this.lastModifyTs = lastModifyTs;
    }

    public void setLikedCount(String likedCount) {
        this.likedCount = likedCount;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public void setSecUid(String secUid) {
        this.secUid = secUid;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public void setShortUserId(String shortUserId) {
        this.shortUserId = shortUserId;
    }

    public void setSourceKeyword(String sourceKeyword) {
        this.sourceKeyword = sourceKeyword;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserSignature(String userSignature) {
        this.userSignature = userSignature;
    }

    public void setUserUniqueId(String userUniqueId) {
        this.userUniqueId = userUniqueId;
    }

    public void setVideoDownloadUrl(String videoDownloadUrl) {
        this.videoDownloadUrl = videoDownloadUrl;
    }
}
