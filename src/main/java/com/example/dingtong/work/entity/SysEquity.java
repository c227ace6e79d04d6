/*
 * Represents one node in a tree of entitlement (权益) entries: an id, title, level, parent id, sort
 * number and a list of child nodes of the same type. The tree is formed only by whoever fills
 * childList. Nothing here checks that pid matches the parent's id or that level is consistent, and
 * nothing sorts children by orderNum.
 */
package com.example.dingtong.work.entity;

import java.util.List;

public class SysEquity extends  BaseEntity{

    private static final long serialVersionUID = 1L;
    /**
     * 主键
     */
    private Long id;

    /**
     * 权益标题
     */
    private String title;

    /**
     * 层级
     */
    private Integer level;

    /**
     * 父节点ID
     */
    private Long pid;

    /**
     * 排序号
     */
    private Long orderNum;

    /**
     * 子节点列表
     */
    private List<SysEquity> childList;

    /**
     * Returns the stored child list, which is null until set; leaf nodes may therefore carry null
     * rather than an empty list.
     */
    public List<SysEquity> getChildList() {
        return childList;
    }

    public Long getId() {
        return id;
    }

    public Integer getLevel() {
        return level;
    }

    public Long getOrderNum() {
        return orderNum;
    }

    public Long getPid() {
        return pid;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to that list reshape this
     * node's subtree.
     */
    public void setChildList(List<SysEquity> childList) {
        this.childList = childList;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setOrderNum(Long orderNum) {
        this.orderNum = orderNum;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
