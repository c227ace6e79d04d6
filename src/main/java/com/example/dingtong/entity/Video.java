/*
 * Holds one video item as a plain data object: counts, owner details, media links, size, duration,
 * location, permission settings and an optional Android View. Fields are reachable both directly,
 * since many are public, and through getters and setters that each read or write a single field.
 * Nothing ties one field to another; for example, likeNum and likeFlag change independently. Being
 * Serializable lets a whole Video pass through Java serialization, while the ad View stays out of
 * it. toString reports a fixed subset of the fields for logging.
 */
package com.example.dingtong.entity;

import android.view.View;

import com.alibaba.fastjson.annotation.JSONField;
import com.example.dingtong.find.Subject;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of a Video succeeds only if every element of subjectList and permissionIds is
 * itself serializable, since those lists are written along with the object.
 */
public class Video implements Serializable {
    /**
     * Starts as an empty string, so getDescription does not return null on a fresh object unless a
     * caller has stored null through the setter or the public field.
     */
    public String description = "";
    /**
     * These are public, so callers can skip the setters entirely; the result is the same because
     * no accessor transforms the value it reads or writes.
     */
    public String url, coverUrl, avatar, musicUrl, nickname;
    /**
     * Primitive counts default to 0 and cannot hold null, so an item with no count data reads as
     * zero rather than as unknown.
     */
    public int likeNum, commentNum, shareNum;
    /**
     * Boxed Integers start as null; unboxing a missing value, as in int w = getWidth(), throws
     * NullPointerException, so check for null first.
     */
    public Integer position, width, height, duration,userId,videoState,id;
    public String musicName;
    /**
     * Primitive flags default to false when no value has been set.
     */
    public boolean focusFlag,likeFlag;
    private  List<Subject> subjectList;
    private List<Integer> permissionIds;
    private Integer permissionType;
    /**
     * Null until set; the two coordinates are stored independently, so one can be present without
     * the other.
     */
    private Double latitude, longitude;
    private String address;
    private String addressDetail;
    /**
     * time and playNum are boxed Longs and stay null until set, unlike the primitive counts above.
     */
    private Long time;
    private Long playNum;
    /**
     * fastjson and Gson leave this View out when the Video is converted to JSON. Reading from JSON
     * is not affected.
     */
    @JSONField(serialize = false)
    private transient View ad;

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Long getPlayNum() {
        return playNum;
    }

    public void setPlayNum(Long playNum) {
        this.playNum = playNum;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public List<Subject> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<Subject> subjectList) {
        this.subjectList = subjectList;
    }

    public Integer getPermissionType() {
        return permissionType;
    }

    public void setPermissionType(Integer permissionType) {
        this.permissionType = permissionType;
    }

    public List<Integer> getPermissionIds() {
        return permissionIds;
    }

    public void setPermissionIds(List<Integer> permissionIds) {
        this.permissionIds = permissionIds;
    }

    public Integer getPosition() {
        return position;
    }
    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getCoverUrl() {
        return coverUrl;
    }
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
    public String getAvatar() {
        return avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public boolean isFocusFlag() {
        return focusFlag;
    }
    public void setFocusFlag(boolean focusFlag) {
        this.focusFlag = focusFlag;
    }
    public boolean isLikeFlag() {
        return likeFlag;
    }
    public void setLikeFlag(boolean likeFlag) {
        this.likeFlag = likeFlag;
    }
    public int getLikeNum() {
        return likeNum;
    }
    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }
    public int getCommentNum() {
        return commentNum;
    }
    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }
    public int getShareNum() {
        return shareNum;
    }
    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }
    public String getMusicUrl() {
        return musicUrl;
    }
    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }
    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getMusicName() {
        return musicName;
    }
    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }
    public Integer getId() {
        return id;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    public Integer getWidth() {
        return width;
    }
    public void setWidth(Integer width) {
        this.width = width;
    }
    public Integer getHeight() {
        return height;
    }
    public void setHeight(Integer height) {
        this.height = height;
    }
    public Integer getDuration() {
        return duration;
    }
    public void setDuration(Integer duration) {
        this.duration = duration;
    }
    public Integer getVideoState() {
        return videoState;
    }
    public void setVideoState(Integer videoState) {
        this.videoState = videoState;
    }
    public Integer getUserId() {
        return userId;
    }
    public void setUserId(Integer userId) {
        this.userId = userId;
    }
    /**
     * After Java deserialization this returns null, because ad is transient, and JSON written from
     * a Video omits it as well; the View has to be attached again with setAd in the running
     * process.
     */
    public View getAd() {
        return ad;
    }
    public void setAd(View ad) {
        this.ad = ad;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    @Override
    public String toString() {
        // Includes the id, links, flags, counts, names, size, duration and userId, but not
        // position, videoState, location, permissions, subjectList, time, playNum or ad, so those
        // never appear in log output built from it.
        return "Video{" +
                ", id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", avatar='" + avatar + '\'' +
                ", focusFlag=" + focusFlag +
                ", likeFlag=" + likeFlag +
                ", likeNum=" + likeNum +
                ", commentNum=" + commentNum +
                ", shareNum=" + shareNum +
                ", musicUrl='" + musicUrl + '\'' +
                ", nickname='" + nickname + '\'' +
                ", description='" + description + '\'' +
                ", musicName='" + musicName + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", duration=" + duration +
                ", userId=" + userId +
                '}';
    }
}
