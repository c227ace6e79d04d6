/*
 * Links one person (userId, userName, depName, photo) and a company to a terminal keyed by the
 * bfdMac string. It is a mutable bean with getters, setters and a toString that prints all seven
 * fields.
 */
package com.example.dingtong.work.entity;

public class BusFaceDeviceUser  {

    private static final long serialVersionUID = 1L;
    private Long id;
    /**
     * 硬件id
     */
    private String bfdMac;

    /**
     * Stored independently of bfdMac; nothing here checks that the company matches the terminal.
     */
    private Long companyId;

    private Long userId;

    private String userName;

    private String depName;

    private String photo;

    public String getBfdMac() { return bfdMac; }

    public Long getCompanyId() { return companyId; }

    public String getDepName() { return depName; }

    public Long getId() { return id; }

    public String getPhoto() { return photo; }

    public Long getUserId() { return userId; }

    public String getUserName() { return userName; }

    /**
     * Stores the string as given; no format or emptiness check is made.
     */
    public void setBfdMac(String bfdMac) { this.bfdMac = bfdMac; }

    public void setCompanyId(Long companyId) { this.companyId = companyId; }

    public void setDepName(String depName) { this.depName = depName; }

    public void setId(Long id) { this.id = id; }

    public void setPhoto(String photo) { this.photo = photo; }

    public void setUserId(Long userId) { this.userId = userId; }

    public void setUserName(String userName) { this.userName = userName; }

    @Override
    public String toString() {
        return "BusFaceDeviceUser{" +
                "id=" + id +
                ", bfdMac='" + bfdMac + '\'' +
                ", companyId=" + companyId +
                ", userId=" + userId +
                ", userName='" + userName + '\'' +
                ", depName='" + depName + '\'' +
                ", photo='" + photo + '\'' +
                '}';
    }
}
