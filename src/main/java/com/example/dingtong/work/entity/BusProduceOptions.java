/*
 * Holds one option entry with its title and content and the produce record and companies it
 * relates to. It can nest further entries of the same type through childList to form a tree. It
 * has no logic of its own; getters and setters pass fields straight through.
 */
package com.example.dingtong.work.entity;

import java.util.List;

public class BusProduceOptions {

    private Long companyId;

    private String content;

    private Long proCompanyId;

    /**
     * Null until setChildList is called. Children hold no link back to their parent, so a tree can
     * only be walked downward.
     */
    private List<BusProduceOptions> childList;

    private Long produceId;

    private String title;

    public List<BusProduceOptions> getChildList() {
        return childList;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public String getContent() {
        return content;
    }

    public Long getProCompanyId() {
        return proCompanyId;
    }

    public Long getProduceId() {
        return produceId;
    }

    public String getTitle() {
        return title;
    }

    public void setChildList(List<BusProduceOptions> childList) {
        this.childList = childList;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setProCompanyId(Long proCompanyId) {
        this.proCompanyId = proCompanyId;
    }

    public void setProduceId(Long produceId) {
        this.produceId = produceId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
