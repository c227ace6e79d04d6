/*
 * Keeps display switches and layout numbers as mutable static fields shared by the whole process,
 * with built-in defaults. reset copies new values from a JSON object, and any key that is missing
 * falls back to that field's default.
 */
package com.example.dingtong.entity;

import com.alibaba.fastjson.JSONObject;

public class Option {
    // 透传属性
    static public boolean avatar = true;
    static public boolean focus = true;
    static public boolean like = true;
    static public boolean likeNum = true;
    static public boolean comment = true;
    static public boolean commentNum = true;
    static public boolean share = true;
    static public boolean shareNum = true;
    static public boolean music = true;
    static public boolean nickname = true;
    static public boolean desc = true;
    static public boolean musicName = true;
    static public int left = 36; // 左按钮组left
    static public int right = 40;// 右按钮组right
    static public int leftBottom = 250; // 左按钮组距离底部
    static public int rightBottom = 250;

    /**
     * Default of 4, and reset restores 4 whenever the JSON has no "limit" key.
     */
    static public int limit = 4; // 垂直滚动视频列表个数限制

    /**
     * Treats a missing key as true: fastjson's getBoolean returns null when the key is absent, and
     * that null is mapped to true.
     */
    public static boolean getByKey(JSONObject option, String key) {
        Boolean value = option.getBoolean(key);
        return value == null ? true : value;
    }

    /**
     * Returns the stored integer when present and otherwise _default. For example, with no "right"
     * key and _default 40 the result is 40.
     */
    public static int getIntByKey(JSONObject option, String key, int _default) {
        Integer value = option.getInteger(key);
        return value != null ? value : _default;
    }

    /**
     * A null option leaves every field as it is, while a non-null option rewrites all of them.
     * Keys that are missing do not keep earlier values but return to the defaults. For example,
     * {"like":false,"left":20} gives like false, every other switch true, left 20, right 40, both
     * bottoms 250 and limit 4.
     */
    public static void reset(JSONObject option) {
        if (option != null) {
            avatar = getByKey(option, "avatar");
            focus = getByKey(option, "focus");
            like = getByKey(option, "like");
            likeNum = getByKey(option, "likeNum");
            comment = getByKey(option, "comment");
            commentNum = getByKey(option, "commentNum");
            share = getByKey(option, "share");
            shareNum = getByKey(option, "shareNum");
            music = getByKey(option, "music");
            nickname = getByKey(option, "nickname");
            desc = getByKey(option, "desc");
            musicName = getByKey(option, "musicName");
            left = getIntByKey(option, "left", 36);
            right = getIntByKey(option, "right", 40);
            leftBottom = getIntByKey(option, "leftBottom", 250);
            rightBottom = getIntByKey(option, "rightBottom", 250);

            limit = getIntByKey(option, "limit", 4);
        }
    }


}
