/*
 * Plain data holder for one line of an item-use request. It has Long ids (id, aiurId, companyId)
 * and reason, article and number as strings, with matching getters and setters and a toString.
 */
package com.example.dingtong.work.entity;

public class AdminItemUseDetail {
    private static final long serialVersionUID = 1L;
    private Long id;
    private Long aiurId;
    private Long companyId;
    private String reason;
    private String article;
    /**
     * The quantity is kept as a String, so "3" and "3.0" are different values here. toString
     * prints it unquoted, unlike reason and article.
     */
    private String number;

    public Long getAiurId() {
        return aiurId;
    }

    public String getArticle() {
        return article;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public Long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getReason() {
        return reason;
    }

    public void setAiurId(Long aiurId) {
        this.aiurId = aiurId;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "AdminItemUseDetail{" +
                "id=" + id +
                ", aiurId=" + aiurId +
                ", companyId=" + companyId +
                ", reason='" + reason + '\'' +
                ", article='" + article + '\'' +
                ", number=" + number +
                '}';
    }
}
