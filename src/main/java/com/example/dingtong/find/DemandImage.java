/*
 * Holds one image entry for a demand, with a type value, the image data and a poster string, each
 * stored as given with no checks.
 */
package com.example.dingtong.find;

import java.io.Serializable;

public class DemandImage implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer id;
    /**
     * A String, matching the type of demandId in DemandComment and DemandLook.
     */
    private String demandId;
    private Integer type;
    private String data;
    private String poster;

    public String getData() {
        return data;
    }
    public String getDemandId() {
        return demandId;
    }
    public Integer getId() {
        return id;
    }
    public String getPoster() {
        return poster;
    }
    public Integer getType() {
        return type;
    }
    public void setData(String data) {
        this.data = data;
    }
    public void setDemandId(String demandId) {
        this.demandId = demandId;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    public void setPoster(String poster) {
        this.poster = poster;
    }
    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Leaves poster out, so log lines built from it never show that value.
        return "DemandImage{" +
                "id=" + id +
                ", demandId=" + demandId +
                ", type=" + type +
                ", data=" + data +
                '}';
    }
}
