/*
 * Holds one row of a menu permission table, plus the extra fields used to show menus as a tree and
 * on phone or marketing screens. Plain getters and setters are the only access. Nothing here
 * checks codes, sorts by orderNum or builds the tree. Menus nest through the children list, with
 * parentId holding the parent menu's id, so a caller that assembles a tree must fill children
 * itself. Most status-like flags are one-character strings, while phoneShow, marketingShow and
 * menuBelong are Integer wrappers.
 */
package com.example.dingtong.work.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单权限表 sys_menu
 */
public class SysMenu {
    private static final long serialVersionUID = 1L;

    /**
     * 菜单ID
     */
    private Long menuId;
    /**
     * 菜单名称
     */
    private String menuName;

    /**
     * Display name of the parent menu, kept apart from parentId; nothing links the two, so they
     * match only if the caller sets both.
     */
    private String parentName;

    /**
     * 父菜单ID
     */
    private Long parentId;

    /**
     * 显示顺序
     */
    private Integer orderNum;

    /**
     * 路由地址
     */
    private String path;

    /**
     * 组件路径
     */
    private String component;

    /**
     * 路由参数
     */
    private String query;


    /**
     * 是否为外链（0是 1否）
     */
    private String isFrame;

    /**
     * 是否缓存（0缓存 1不缓存）
     */
    private String isCache;

    /**
     * 菜单类型（M目录 C菜单 F按钮）
     */
    private String menuType;

    /**
     * 显示状态（0显示 1隐藏）
     */
    private String visible;

    /**
     * 菜单状态（0正常 1停用）
     */
    private String status;

    /**
     * 权限字符串
     */
    private String perms;

    /**
     * 菜单图标
     */
    private String icon;

    /**
     * 子菜单
     */
    private List<SysMenu> children = new ArrayList<SysMenu>();

    /**
     * Optional list of menu ids with no initial value, so it stays null until setManagerMenuIds is
     * called; check for null before iterating.
     */
    private List<Long> managerMenuIds;

    public Integer getPhoneShow() {
        return phoneShow;
    }

    /**
     * 是否为手机端的Tab菜单
     */
    private Integer phoneShow;

    /**
     * 自定义图标地址
     */
    private String iconUrl;
    /**
     * 应用类型，0标准应用，1自定应用
     */
    private Integer menuBelong;

    /**
     * Integer wrapper with no initializer, so a menu never given a value returns null here;
     * unboxing that null into an int throws NullPointerException.
     */
    public Integer getMarketingShow() {
        return marketingShow;
    }

    private Integer marketingShow;

    public void setMarketingShow(Integer marketingShow) {
        this.marketingShow = marketingShow;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this menu's subtree; it starts as
     * an empty ArrayList, so a new menu yields an empty list rather than null.
     */
    public List<SysMenu> getChildren() {
        return children;
    }

    public String getComponent() {
        return component;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIsCache() {
        return isCache;
    }

    public String getIsFrame() {
        return isFrame;
    }

    public List<Long> getManagerMenuIds() {
        return managerMenuIds;
    }

    public Integer getMenuBelong() {
        return menuBelong;
    }

    public Long getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getMenuType() {
        return menuType;
    }

    public Integer getOrderNum() {
        return orderNum;
    }

    public Long getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public String getPath() {
        return path;
    }

    public String getPerms() {
        return perms;
    }

    public String getQuery() {
        return query;
    }

    public String getStatus() {
        return status;
    }

    public String getVisible() {
        return visible;
    }

    /**
     * Stores the caller's list reference directly; passing null replaces the empty default, after
     * which getChildren returns null and toString prints children=null.
     */
    public void setChildren(List<SysMenu> children) {
        this.children = children;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIsCache(String isCache) {
        this.isCache = isCache;
    }

    public void setIsFrame(String isFrame) {
        this.isFrame = isFrame;
    }

    public void setManagerMenuIds(List<Long> managerMenuIds) {
        this.managerMenuIds = managerMenuIds;
    }

    public void setMenuBelong(Integer menuBelong) {
        this.menuBelong = menuBelong;
    }

    public void setMenuId(Long menuId) {
        this.menuId = menuId;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPerms(String perms) {
        this.perms = perms;
    }

    public void setPhoneShow(Integer phoneShow) {
        this.phoneShow = phoneShow;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Visibility and status are held as strings, so compare against the text "0" or "1"; an
     * Integer 0 never equals the stored String.
     */
    public void setVisible(String visible) {
        this.visible = visible;
    }

    @Override
    public String toString() {
        // Prints every field, and children is printed through each child's own toString, so a
        // whole subtree is written out recursively; the children lists must not form a cycle, or
        // the recursion never ends.
        return "SysMenu{" +
                "menuId=" + menuId +
                ", menuName='" + menuName + '\'' +
                ", parentName='" + parentName + '\'' +
                ", parentId=" + parentId +
                ", orderNum=" + orderNum +
                ", path='" + path + '\'' +
                ", component='" + component + '\'' +
                ", query='" + query + '\'' +
                ", isFrame='" + isFrame + '\'' +
                ", isCache='" + isCache + '\'' +
                ", menuType='" + menuType + '\'' +
                ", visible='" + visible + '\'' +
                ", status='" + status + '\'' +
                ", perms='" + perms + '\'' +
                ", icon='" + icon + '\'' +
                ", children=" + children +
                ", managerMenuIds=" + managerMenuIds +
                ", phoneShow=" + phoneShow +
                ", iconUrl='" + iconUrl + '\'' +
                ", menuBelong=" + menuBelong +
                '}';
    }
}
