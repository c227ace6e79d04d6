/*
 * Holds one user's profile counters and identity values as a bean with plain getters and setters
 * and no other behaviour. Counts and the user id are boxed Long, so a missing value is null rather
 * than zero and must be checked before it is unboxed for long arithmetic.
 */
package com.example.dingtong.crawler;

public class DouyinUserInfo {
    private static final long serialVersionUID = 1L;
    /**
     * Each counter is stored independently; nothing here sums them or keeps platformFollowersCount
     * in step with followerCount.
     */
    private Long awemeCount;
    private Long followerCount;
    private Long followingCount;
    private Long platformFollowersCount;
    private String signature;
    private String avatarLarger;
    private String avatarThumb;
    private Long id;
    /**
     * A String, as in the other classes, so it can be compared across them without conversion.
     */
    private String secUid;
    private String nickname;
    /**
     * Long here but String in DouyinAweme and DouyinAwemeComment, so joining on it requires
     * converting one side, and a String id that holds non-digits cannot be matched.
     */
    private Long userId;
    private Long totalFavorited;
    /**
     * 线索用户
     */
    private Long allCusNum;
    /**
     * 精准用户
     */
    private Long preciseCusNum;
    /**
     * 状态
     */
    private Integer status;

    /**
     * Unboxing this result, for example adding it to preciseCusNum, throws NullPointerException
     * while either field is unset.
     */
    public Long getAllCusNum() {
        return this.allCusNum;
    }

    public String getAvatarLarger() {
        return this.avatarLarger;
    }

    public String getAvatarThumb() {
        return this.avatarThumb;
    }

    public Long getAwemeCount() {
        return this.awemeCount;
    }

    public Long getFollowerCount() {
        return this.followerCount;
    }

    public Long getFollowingCount() {
        return this.followingCount;
    }

    public Long getId() {
        return this.id;
    }

    public String getNickname() {
        return this.nickname;
    }

    public Long getPlatformFollowersCount() {
        return this.platformFollowersCount;
    }

    public Long getPreciseCusNum() {
        return this.preciseCusNum;
    }

    public String getSecUid() {
        return this.secUid;
    }

    public String getSignature() {
        return this.signature;
    }

    /**
     * Returns the raw Integer; this class does not define what each value means, and the result
     * can be null.
     */
    public Integer getStatus() {
        return this.status;
    }

    public Long getTotalFavorited() {
        return this.totalFavorited;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setAllCusNum(Long allCusNum) {
        this.allCusNum = allCusNum;
    }

    public void setAvatarLarger(String avatarLarger) {
        this.avatarLarger = avatarLarger;
    }

    public void setAvatarThumb(String avatarThumb) {
        this.avatarThumb = avatarThumb;
    }

    public void setAwemeCount(Long awemeCount) {
        this.awemeCount = awemeCount;
    }

    public void setFollowerCount(Long followerCount) {
        this.followerCount = followerCount;
    }

    public void setFollowingCount(Long followingCount) {
        this.followingCount = followingCount;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPlatformFollowersCount(Long platformFollowersCount) {
        this.platformFollowersCount = platformFollowersCount;
    }

    public void setPreciseCusNum(Long preciseCusNum) {
        this.preciseCusNum = preciseCusNum;
    }

    public void setSecUid(String secUid) {
        this.secUid = secUid;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTotalFavorited(Long totalFavorited) {
        this.totalFavorited = totalFavorited;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
