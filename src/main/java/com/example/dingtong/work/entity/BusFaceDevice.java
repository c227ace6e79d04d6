/*
 * Holds one recognition terminal record as a mutable bean of private fields with paired getters
 * and setters and a hand-built toString. It combines hardware identity (number, name, mac), its
 * palce and owning company (companyId, companyName), and status and tallies (online,
 * lastLoginTime, totalPassCount, totalUserCount). No method computes or checks any of them.
 */
package com.example.dingtong.work.entity;

public class BusFaceDevice {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * 硬件编号
     */
    private String number;
    /**
     * 硬件名称
     */
    private String name;
    /**
     * 机器码
     */
    private String mac;
    /**
     * 最后一次登录时间
     */
    private String lastLoginTime;
    /**
     * Stored next to companyName with nothing tying them together; setting one leaves the other as
     * it was.
     */
    private Long companyId;
    /**
     * 出入口
     */
    private String palce;
    /**
     * 公司名称
     */
    private String companyName;
    /**
     * 类别1人脸识别 2语音识别
     */
    private Integer type;

    private String img;

    /**
     * An Integer flag that this class never interprets; it is null until set, so unboxing it
     * directly throws NullPointerException.
     */
    private Integer online;

    /**
     * totalPassCount and totalUserCount are Long tallies set from outside; nothing here increments
     * them.
     */
    private Long totalPassCount;

    private Long totalUserCount;

    public Long getCompanyId() { return companyId; }

    public String getCompanyName() { return companyName; }

    public Long getId() { return id; }

    public String getImg() { return img; }

    public String getLastLoginTime() { return lastLoginTime; }

    public String getMac() { return mac; }

    public String getName() { return name; }

    public String getNumber() { return number; }

    public Integer getOnline() { return online; }

    public String getPalce() { return palce; }

    public Long getTotalPassCount() { return totalPassCount; }

    public Long getTotalUserCount() { return totalUserCount; }

    public Integer getType() { return type; }

    public void setCompanyId(Long companyId) { this.companyId = companyId; }

    public void setCompanyName(String companyName) { this.companyName = companyName; }

    public void setId(Long id) { this.id = id; }

    public void setImg(String img) { this.img = img; }

    public void setLastLoginTime(String lastLoginTime) { this.lastLoginTime = lastLoginTime; }

    public void setMac(String mac) { this.mac = mac; }

    public void setName(String name) { this.name = name; }

    public void setNumber(String number) { this.number = number; }

    public void setOnline(Integer online) { this.online = online; }

    public void setPalce(String palce) { this.palce = palce; }

    public void setTotalPassCount(Long totalPassCount) { this.totalPassCount = totalPassCount; }

    public void setTotalUserCount(Long totalUserCount) { this.totalUserCount = totalUserCount; }

    public void setType(Integer type) { this.type = type; }

    /**
     * Prints id through online in declaration order and leaves out totalPassCount and
     * totalUserCount; lastLoginTime prints without quotes, unlike the other String fields.
     */
    @Override
    public String toString() {
        return "BusFaceDevice{" +
                "id=" + id +
                ", number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", mac='" + mac + '\'' +
                ", lastLoginTime=" + lastLoginTime +
                ", companyId=" + companyId +
                ", palce='" + palce + '\'' +
                ", companyName='" + companyName + '\'' +
                ", type=" + type +
                ", img='" + img + '\'' +
                ", online=" + online +
                '}';
    }
}
