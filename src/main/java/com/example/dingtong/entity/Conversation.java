/*
 * Plain holder for a conversation's id, previous response id, title, time-group label and last
 * time, with no ordering or grouping logic of its own.
 */
package com.example.dingtong.entity;

public class Conversation {
    private String id;
    private String previousResponseId;
    private String title;
    private String timeGroup;
    /**
     * A primitive long, so it defaults to 0 and can never be null, unlike the boxed lasTime in
     * ChatObject.
     */
    private long lastTime;

    public String getId() {
        return id;
    }

    public long getLastTime() {
        return lastTime;
    }

    public String getPreviousResponseId() {
        return previousResponseId;
    }

    public String getTimeGroup() {
        return timeGroup;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setPreviousResponseId(String previousResponseId) {
        this.previousResponseId = previousResponseId;
    }

    public void setTimeGroup(String timeGroup) {
        this.timeGroup = timeGroup;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
