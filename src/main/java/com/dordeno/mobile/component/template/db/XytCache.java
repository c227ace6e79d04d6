package com.dordeno.mobile.component.template.db;

import com.dordeno.mobile.component.template.model.XytInfo;

import java.util.HashMap;
import java.util.List;

/**
 * xyt 模板配置缓存
 */
public interface XytCache {

    /**
     * 根据ttid获取模板信息
     *
     * @param ttid 模板ID
     * @return 模板信息
     */
    XytInfo getById(long ttid);

    /**
     * 根据ttid的hex值获取模板信息
     */
    XytInfo getByTtidHex(String ttidHexStr);

    /**
     * 获取配置表
     *
     * @return 缓存配置
     */
    HashMap<Long, XytInfo> getAll();

    /**
     * Returns the same map type as getAll; the interface does not say how the two differ.
     */
    HashMap<Long, XytInfo> getAllMap();

    /**
     * 更新数据
     *
     * @param list 需要更新数据
     */
    void saveAll(List<XytInfo> list);

    /**
     * Single-entry counterpart of saveAll.
     */
    void save(XytInfo info);

    /**
     * 删除数据
     *
     * @param list 需要删除的数据
     */
    void deleteAll(List<XytInfo> list);
}
