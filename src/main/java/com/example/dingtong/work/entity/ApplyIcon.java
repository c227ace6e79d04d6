/*
 * Plain data holder for one app entry. It holds a title and introduction, int values named mipmap
 * and bgColor, an int category, an intent-data string, an icon URL, and optional Integer id and
 * type. Only getType adds a small rule beyond plain getters and setters.
 */
package com.example.dingtong.work.entity;

public class ApplyIcon {
    private String title;
    private String introduction;
    private int mipmap;
    private int bgColor;
    private int category;
    private String intentData;
    private String iconUrl;
    private Integer id;
    private Integer type;

    public int getBgColor() {
        return bgColor;
    }

    public int getCategory() {
        return category;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Integer getId() {
        return id;
    }

    public String getIntentData() {
        return intentData;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getMipmap() {
        return mipmap;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Turns a null type into 0, so callers can unbox the result without a null check. A never-set
     * type and an explicit 0 therefore look the same.
     */
    public Integer getType() {
        if (type == null)
            return 0;
        return type;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIntentData(String intentData) {
        this.intentData = intentData;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setMipmap(int mipmap) {
        this.mipmap = mipmap;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Prints intentData under the label intent and leaves out iconUrl, id and type.
     */
    @Override
    public String toString() {
        return "ApplyIcon{" +
                "title='" + title + '\'' +
                ", introduction='" + introduction + '\'' +
                ", mipmap=" + mipmap +
                ", bgColor=" + bgColor +
                ", category=" + category +
                ", intent=" + intentData +
                '}';
    }
}
