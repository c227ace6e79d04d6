/*
 * Mutable serializable bean for one user interaction record. It holds the ids of the acting user,
 * a friend and an information item, along with comment text, an image, display name and avatar,
 * and string-typed time, demand id, remark and type. It has no logic of its own: callers fill it
 * through setters and read it back through getters. Every field is null until it is set.
 */
package com.example.dingtong.find;

import java.io.Serializable;

public class Interaction implements Serializable {
    /**
     * A fixed serial version keeps stored serialized copies readable as long as the field layout
     * is unchanged. Changing fields without changing this value can make older copies fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;
    private Integer id;
    private Integer userId;//用户的id
    private Integer friendId;
    private Integer informationId;//点赞的 infomationId

    private String content;//评论内容


    /**
     * Kept as a String rather than a date type, so this bean does no formatting or parsing; the
     * caller chooses the format.
     */
    private String createTime ;

    private String poster;//图片
    private String nickname;//用户的昵称
    private String avater;//用户的头像

    /**
     * demandId is a String, while the other ids in this bean are Integer, so the two kinds of id
     * cannot be compared directly.
     */
    private String demandId;

    private String remark;

    private String demandPoster ;

    private String  type;

    public String getAvater() {
        return avater;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDemandId() {
        return demandId;
    }

    public String getDemandPoster() {
        return demandPoster;
    }

    public Integer getFriendId() {
        return friendId;
    }

    public Integer getId() {
        return id;
    }

    public Integer getInformationId() {
        return informationId;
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

    public String getType() {
        return type;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDemandId(String demandId) {
        this.demandId = demandId;
    }

    public void setDemandPoster(String demandPoster) {
        this.demandPoster = demandPoster;
    }

    public void setFriendId(Integer friendId) {
        this.friendId = friendId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInformationId(Integer informationId) {
        this.informationId = informationId;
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

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * The output lists only id, userId, friendId, informationId, content and createTime. poster,
     * nickname, avater, demandId, remark, demandPoster and type never appear in logged output.
     */
    @Override
    public String toString() {
        return "Interaction{" +
                "id=" + id +
                ", userId=" + userId +
                ", friendId=" + friendId +
                ", informationId=" + informationId +
                ", content=" + content +
                ", createTime=" + createTime +
                '}';
    }
}
