/*
 * Holds one version update entry: a version string, name, title and remark, two download addresses
 * (wgtUrl and pkgUrl), a creation date and an update flag. It is Serializable with a fixed
 * serialVersionUID, and every accessor reads or writes a field directly.
 */
package com.example.dingtong.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>
 * 版本更新记录表
 * </p>
 *
 */
public class Version implements Serializable {

    private static final long serialVersionUID=1L;

    private Integer id;

    private String version;

    private String name;

    private String wgtUrl;

    private String pkgUrl;

    private String remark;


    private String title;

    private Date createtime;

    /**
     * Starts false and changes only through setUpdate, since no other method here writes it.
     */
    private boolean update=false;

    public Date getCreatetime() {
        return createtime;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPkgUrl() {
        return pkgUrl;
    }

    public String getRemark() {
        return remark;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public String getWgtUrl() {
        return wgtUrl;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPkgUrl(String pkgUrl) {
        this.pkgUrl = pkgUrl;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWgtUrl(String wgtUrl) {
        this.wgtUrl = wgtUrl;
    }

    /**
     * Leaves out remark, title and createtime, and prints the string fields without quotes.
     */
    @Override
    public String toString() {
        return "Version{" +
                "id=" + id +
                ", version=" + version +
                ", name=" + name +
                ", wgtUrl=" + wgtUrl +
                ", pkgUrl=" + pkgUrl +
                ", update=" + update +
                '}';
    }
}
