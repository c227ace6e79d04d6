/*
 * A role: a Long role id and its name, with plain getters and setters.
 */
package com.example.dingtong.home.entity;

import java.io.Serializable;

/**
 * 角色
 */
public class SysRole implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long roleId; //角色ID
    private String roleName; //角色名称

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
