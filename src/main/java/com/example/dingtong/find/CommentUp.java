/*
 * Holds one record tying a user to a comment and an information item, with a state value and a
 * creation time, as a plain serializable object with no rules between its fields.
 */
package com.example.dingtong.find;

import java.io.Serializable;
import java.util.Date;

public class CommentUp implements Serializable {
     private static final long serialVersionUID = 1L;
    private Integer id;
    private Integer userId;
    private Integer commentId;
    private Integer state;
    /**
     * getCreatedAt returns this same Date object, so changing it through the getter changes the
     * record too.
     */
    private Date createdAt;
    private Integer informationId;
    
    public CommentUp() {
        super();
    }

	public Integer getCommentId() {
		return commentId;
	}
	public Date getCreatedAt() {
		return createdAt;
	}
	public Integer getId() {
		return id;
	}
	public Integer getInformationId() {
		return informationId;
	}
	public Integer getState() {
		return state;
	}
	public Integer getUserId() {
		return userId;
	}
	public void setCommentId(Integer commentId) {
		this.commentId = commentId;
	}
	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setInformationId(Integer informationId) {
		this.informationId = informationId;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	@Override
	public String toString() {
		// Prints every field, so two records holding equal values give the same text.
		return "CommentUp{" +
				"id=" + id +
				", userId=" + userId +
				", commentId=" + commentId +
				", state=" + state +
				", createdAt=" + createdAt +
				", informationId=" + informationId +
				'}';
	}
}
