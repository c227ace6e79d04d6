/*
 * Serializable bean for a topic: its title, participant count, creation date and an id held as the
 * String sId. It stores values only and is filled through setters.
 */
package com.example.dingtong.find;

import java.io.Serializable;
import java.util.Date;

public class Subject implements Serializable {
    private static final long serialVersionUID =  1L;
    private String title;//话题标题

    private Long playNum;//参与人数

    private Date createTime;

    private String sId;

    /**
     * Defaults to 0, so getExist returns 0 rather than null on a new instance.
     */
    private Integer exist = 0;

    public Date getCreateTime() {
        return createTime;
    }

    public Integer getExist() {
        return exist;
    }

    public Long getPlayNum() {
        return playNum;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The accessors for sId are named getsId and setsId, after the field name.
     */
    public String getsId() {
        return sId;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setExist(Integer exist) {
        this.exist = exist;
    }

    public void setPlayNum(Long playNum) {
        this.playNum = playNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    /**
     * The output begins with ", title=" right after the brace and leaves out sId and exist.
     */
    @Override
    public String toString() {
        return "Subject{" +
                ", title=" + title +
                ", playNum=" + playNum +
                ", createTime=" + createTime +
                '}';
    }
}
