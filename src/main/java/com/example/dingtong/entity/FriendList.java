/*
 * Groups a list of Friend entries under one letter string. Both fields are null until their
 * setters are called.
 */
package com.example.dingtong.entity;

import com.example.dingtong.mail.entity.Friend;

import java.util.List;

public class FriendList {
    private String letter;
    private List<Friend> data;
    public List<Friend> getData() {
        return data;
    }
    public String getLetter() {
        return letter;
    }

    public void setData(List<Friend> data) {
        this.data = data;
    }
    public void setLetter(String letter) {
        this.letter = letter;
    }
}
