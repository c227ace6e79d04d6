/*
 * Holds one template's record as plain fields with no logic of its own. Each setter only assigns
 * its field, with no checks or conversions, so any value, null strings included, is kept as given.
 * Every field but sourceTitle is public and can be read or written directly; sourceTitle is
 * reached only through its getter and setter.
 */
package com.dordeno.mobile.component.template.model;

import com.dordeno.mobile.engine.keep.Keep;

/**
 * An installed template: its ids, type, file, origin and the settings read from it. Stored as one
 * row of the template database (XytDao).
 */
@Keep
public class XytInfo {
    /**
     * Boxed Long, unlike the other numbers here, so it can be null; getId and setId pass a null
     * through unchanged.
     */
    public Long id;
    public String xytZipttId;
    /**
     * Primitive fields such as this one start at 0 or false on a new object, while id and the
     * String fields start as null, so an unset number cannot be told from a real 0.
     */
    public long ttidLong;
    public String ttidHexStr;
    public int templateType;
    public String filePath;
    public String fileName;
    public String extraInfo;
    /**
     * The only private field, so callers must go through getSourceTitle and setSourceTitle to
     * reach it.
     */
    private String sourceTitle;
    /**
     * Kept as a plain int rather than a FromType, so its setter accepts any number;
     * FromType.value() gives 0, 1 and 2 for its three constants.
     */
    public int fromType;
    public int catagoryID;
    public int version;
    public int layoutFlag;
    public int streamWidth;
    public int streamHeight;
    public long createTime;
    public String subPasterId;
    public boolean needDownload;
    public int configureCount;
    public boolean templateDefault;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setXytZipttId(String xytZipttId) {
        this.xytZipttId = xytZipttId;
    }

    public void setTtidLong(long ttidLong) {
        this.ttidLong = ttidLong;
    }

    public void setTtidHexStr(String ttidHexStr) {
        this.ttidHexStr = ttidHexStr;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getSourceTitle() {
        return sourceTitle;
    }

    public void setSourceTitle(String sourceTitle) {
        this.sourceTitle = sourceTitle;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setCatagoryID(int catagoryID) {
        this.catagoryID = catagoryID;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setLayoutFlag(int layoutFlag) {
        this.layoutFlag = layoutFlag;
    }

    public void setStreamWidth(int streamWidth) {
        this.streamWidth = streamWidth;
    }

    public void setStreamHeight(int streamHeight) {
        this.streamHeight = streamHeight;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setSubPasterId(String subPasterId) {
        this.subPasterId = subPasterId;
    }

    public void setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
    }

    public void setConfigureCount(int configureCount) {
        this.configureCount = configureCount;
    }

    public boolean isTemplateDefault() {
        return templateDefault;
    }

    public void setTemplateDefault(boolean templateDefault) {
        this.templateDefault = templateDefault;
    }
}
