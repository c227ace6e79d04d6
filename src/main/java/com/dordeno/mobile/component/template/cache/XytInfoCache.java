/*
 * Keeps template records in two in-memory maps, one keyed by numeric id and one by file path, and
 * mirrors each change into the database through the DAO. The constructor loads every row once and
 * deletes the rows that fail validation, so later lookups read only the maps. Writes update the
 * maps first and then the DAO.
 */
package com.dordeno.mobile.component.template.cache;

import com.dordeno.mobile.component.template.XytLogger;
import com.dordeno.mobile.component.template.db.XytCache;
import com.dordeno.mobile.component.template.db.sqlite.XytDao;
import com.dordeno.mobile.component.template.model.FromType;
import com.dordeno.mobile.component.template.model.XytInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 独立一个类，作为数据处理
 */
public class XytInfoCache implements XytCache {

    /**
     * Also acts as the duplicate filter: once a path is present, later records with that path are
     * skipped or deleted. ConcurrentHashMap rejects null keys, so filePath must be non-null.
     */
    private ConcurrentHashMap<String, XytInfo> pathCache = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Long, XytInfo> idCache = new ConcurrentHashMap<>();
    private XytDao dao;

    public XytInfoCache() {
        long beginTime = System.currentTimeMillis();
        dao = new XytDao();
        List<XytInfo> list = dao.queryAll();
        List<XytInfo> deleteList = new ArrayList<>();
        // With two rows sharing one path, the first fills both maps and the second goes to
        // deleteList.
        for (XytInfo info : list) {
            //数据校验: 内置模板或者模板文件确实存在
            if (info.fromType == FromType.Local.value() || new File(info.getFilePath()).exists()) {
                if (!pathCache.containsKey(info.filePath)) {
                    idCache.put(info.ttidLong, info);
                    pathCache.put(info.filePath, info);
                    continue;
                }
            }
            // 无效或路径重复的记录从数据库删除
            deleteList.add(info);
        }

        dao.deleteAll(deleteList);
        long endTime = System.currentTimeMillis();
        XytLogger.info(
                "--->XytDB-->CacheMap=" + pathCache.size() + ",QueryMap=" + idCache.size()
                        + ",deleteList=" + deleteList.size() + ",cost="
                        + (endTime - beginTime) + "ms"
        );
    }

    @Override
    public XytInfo getById(long id) {
        return idCache.get(id);
    }

    /**
     * Looks up the path map, so the argument must be a stored file path.
     */
    @Override
    public XytInfo getByTtidHex(String ttidHex) {
        return pathCache.get(ttidHex);
    }

    /**
     * Skips default templates. An entry removed while iterating yields null, and the exception
     * that follows ends the loop, so only the entries gathered so far are returned.
     */
    @Override
    public HashMap<Long, XytInfo> getAll() {
        HashMap<Long, XytInfo> result = new HashMap<>();
        Set<Long> keyset = idCache.keySet();
        try {
            for (long id : keyset) {
                if (!idCache.get(id).isTemplateDefault()) {
                    result.put(id, idCache.get(id));
                }
            }
        } catch (Throwable throwable) {

        }
        return result;
    }

    /**
     * Removes the record from both maps and deletes its row by the id column, with the id passed
     * as text.
     */
    @Override
    public void save(XytInfo info) {
        idCache.remove(info.ttidLong);
        pathCache.remove(info.filePath);
        dao.deleteByColumn(XytDao.ttidLongColumn.name, info.ttidLong + "");
    }

    /**
     * Each record replaces its id entry, but only records with a new path join the path map and
     * the database batch.
     */
    @Override
    public void saveAll(List<XytInfo> xytList) {
        long beginTime = System.currentTimeMillis();
        List<XytInfo> insert = new ArrayList<>();
        for (XytInfo info : xytList) {
            idCache.put(info.ttidLong, info);
            if (!pathCache.containsKey(info.filePath)) {
                pathCache.put(info.filePath, info);
                insert.add(info);
            }
        }
        dao.replaceAll(insert);
        long endTime = System.currentTimeMillis();
        XytLogger.info(
                "--->XytDB-->query xytList.size=" + xytList.size()
                        + ",insert.size=" + insert.size()
                        + ",cost=" + (endTime - beginTime) + "ms"
        );
    }

    /**
     * A shallow copy of the id map that, unlike getAll, includes default templates.
     */
    @Override
    public HashMap<Long, XytInfo> getAllMap() {
        return new HashMap<>(idCache);
    }

    @Override
    public void deleteAll(List<XytInfo> list) {
        for (XytInfo info : list) {
            idCache.remove(info.ttidLong);
            pathCache.remove(info.filePath);
        }
        dao.deleteAll(list);
    }
}
