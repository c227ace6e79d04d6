/*
 * Serializable bean for a like or comment event on an information item. It combines the event's
 * own ids, state and timestamps with display data about the item (counts, media size, poster) and
 * the viewer's follow relationship. Only a no-argument constructor exists, so instances are filled
 * through setters. status, like, focusFlag, focus and friend start with defaults; every other
 * field starts as null. Because all types are boxed, any setter can still store null, including
 * over a default.
 */
package com.example.dingtong.find;

import java.io.Serializable;
import java.util.Date;

public class Like implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private Integer userId;//用户的id
    private Integer likeUserId;//点赞者的id
    private Integer informationId;//点赞的 infomationId
    /**
     * createTime, createdAt and updatedAt are independent Date fields with no link between them
     * here, so each must be set on its own.
     */
    private Date createTime ;
    private String poster;//图片
    private String nickname;//用户的昵称
    private String avater;//用户的头像
    private Date createdAt;
    private Date updatedAt;
    /**
     * Boxed, so besides the documented 1 and 2 it reads as null until set.
     */
    private Integer state;//1生效 2失效
    /**
     * Held as a String even though its codes are numbers, so comparisons must use string values
     * such as "1", not integers.
     */
    private String  type;//收发评论的类型 1给动态评论 2给评论回复评论 3给回复回复评论
    private Integer informationUserId;//动态的人的id
    private String content;//评论内容

    /**
     * These three counters are plain holders. Nothing in this class keeps them in step with actual
     * comments, forwards or likes.
     */
    private Integer commentNumber;//此条动态的评论总量
    private Integer  forwardNumber;//此条动态的转发总量
    private Integer  upNumber;//此条动态的点赞数量


    private String remark;

    private Integer friendId;

    private String ipAddress;

    private Integer focusState;//关注状态  1.关注 2.互相关注 3.未关注

    /**
     * A fresh instance reports "pause". setStatus can replace it with any string, including null.
     */
    private String status = "pause";

    /**
     * Starts at 0 rather than null, so getLike returns 0 on a new instance until a setter changes
     * it.
     */
    private Integer like = 0;
    /**
     * width and height have no default and no unit is fixed here; both stay null until set.
     */
    private Integer  width;
    private Integer  height;

    private Integer videoState;//审核回调的状态

    /**
     * Time of the information item itself, kept separate from this event's own createTime.
     */
    private Date informationTime;// 动态创建的时间

    //是否双向关注
    private Boolean focusFlag = false;//是否关注

    private Boolean focus = false;//是否关注

    private Boolean friend = false;//是否关注用户关注的是否是好友

    /**
     * The only constructor. It leaves every field at its declared default, so all other data must
     * come through setters.
     */
    public Like() {

    }

    public String getAvater() {
        return avater;
    }

    public Integer getCommentNumber() {
        return commentNumber;
    }

    public String getContent() {
        return content;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Boolean getFocus() {
        return focus;
    }

    public Boolean getFocusFlag() {
        return focusFlag;
    }

    public Integer getFocusState() {
        return focusState;
    }

    public Integer getForwardNumber() {
        return forwardNumber;
    }

    public Boolean getFriend() {
        return friend;
    }

    public Integer getFriendId() {
        return friendId;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getId() {
        return id;
    }

    public Integer getInformationId() {
        return informationId;
    }

    public Date getInformationTime() {
        return informationTime;
    }

    public Integer getInformationUserId() {
        return informationUserId;
    }

    public String getIpAddress() {
        return ipAddress;
    }


    public Integer getLike() {
        return like;
    }

    public Integer getLikeUserId() {
        return likeUserId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPoster() {
        return poster;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getState() {
        return state;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public Integer getUpNumber() {
        return upNumber;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public Integer getUserId() {
        return userId;
    }

    public Integer getVideoState() {
        return videoState;
    }

    public Integer getWidth() {
        return width;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public void setCommentNumber(Integer commentNumber) {
        this.commentNumber = commentNumber;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setFocus(Boolean focus) {
        this.focus = focus;
    }

    public void setFocusFlag(Boolean focusFlag) {
        this.focusFlag = focusFlag;
    }

    public void setFocusState(Integer focusState) {
        this.focusState = focusState;
    }

    public void setForwardNumber(Integer forwardNumber) {
        this.forwardNumber = forwardNumber;
    }

    public void setFriend(Boolean friend) {
        this.friend = friend;
    }

    public void setFriendId(Integer friendId) {
        this.friendId = friendId;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInformationId(Integer informationId) {
        this.informationId = informationId;
    }

    public void setInformationTime(Date informationTime) {
        this.informationTime = informationTime;
    }

    public void setInformationUserId(Integer informationUserId) {
        this.informationUserId = informationUserId;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }


    public void setLike(Integer like) {
        this.like = like;
    }

    public void setLikeUserId(Integer likeUserId) {
        this.likeUserId = likeUserId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpNumber(Integer upNumber) {
        this.upNumber = upNumber;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setVideoState(Integer videoState) {
        this.videoState = videoState;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    /**
     * Only id, userId, informationId, createdAt, updatedAt and state are printed. content, type,
     * the counters and the follow flags do not show up in logs.
     */
    @Override
    public String toString() {
        return "Like{" +
                "id=" + id +
                ", userId=" + userId +
                ", informationId=" + informationId +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", state=" + state +
                '}';
    }
}
