/*
 * Serializable bean linking a user to another member through a numeric type code, plus a delete
 * flag. It only stores values that callers set.
 */
package com.example.dingtong.find;

import java.io.Serializable;

public class UserLimit implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer id;
    private Integer userId;//用户的id
    private Integer limitId;//限制的成员id
    /**
     * Boxed, so it reads as null until set, even though the documented codes start at 0.
     */
    private Integer type;//类型  0.黑名单 1.yinchang'd认证 2.好友  4.关注
    //true表示删除具体视频
    private boolean delete;

    public Integer getId() {
        return id;
    }

    public Integer getLimitId() {
        return limitId;
    }

    public Integer getType() {
        return type;
    }

    public Integer getUserId() {
        return userId;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLimitId(Integer limitId) {
        this.limitId = limitId;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * The delete flag is not included in this output.
     */
    @Override
    public String toString() {
        return "UserLimit{" +
                "id=" + id +
                ", userId=" + userId +
                ", limitId=" + limitId +
                ", type=" + type +
                '}';
    }
}
