/*
 * Adds no fields to Dept; it only gives the department filter a type of its own.
 */
package com.example.dingtong.home.entity;

import com.example.dingtong.work.entity.Dept;

/**
 * 部门（人员列表的部门筛选），字段同Dept
 */
public class WorkDept extends Dept {
    private static final long serialVersionUID = 1L;
}
