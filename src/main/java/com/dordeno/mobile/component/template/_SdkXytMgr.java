/*
 * Internal SDK helpers. Initialisation, dev-directory scanning and batch installs forward to the
 * XytLogger singleton, while getExtInfo resolves one extra file of an installed template.
 * getExtInfo fetches the template through XytManager, parses its extraInfo JSON with
 * parseExtraInfo, and returns the entry whose two ids both match, with an absolute path filled in.
 */
package com.dordeno.mobile.component.template;

import android.content.Context;

import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.component.template.model.FromType;
import com.dordeno.mobile.component.template.model.XytExtraInfo;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.template.util.TtidUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * sdk 内部使用管理类
 */
@Keep
public class _SdkXytMgr {
    public static void init(Context context) {
        XytLogger.getInstance().init(context);
    }

    public static void scanDevDir(String devXytPath, XytInstallListener listener) {
        XytLogger.getInstance().scanDevDir(devXytPath, listener);
    }

    public static void installDev(List<String> filePathList, XytInstallListener listener) {
        XytLogger.getInstance().install(filePathList, FromType.DEV, listener);
    }

    @Deprecated
    public static void installDefaultAsset(List<String> assetPath, XytInstallListener listener) {
        XytLogger.getInstance().installAsset(assetPath, true, listener);
    }

    /**
     * 批量安装模板文件
     */
    public static void asyncBatchInstall(List<String> fileList, FromType fromType, XytInstallListener listener) {
        // Unlike installDev and XytManager.install, this lets the caller choose the FromType tag.
        XytLogger.getInstance().install(fileList, fromType, listener);
    }

    /**
     * 获取扩展信息
     */
    public static XytExtraInfo getExtInfo(long ttidLong, int subTemplateID, int fileID) {
        XytInfo xytInfo = XytManager.getXytInfo(ttidLong);
        // Returns null when the template is unknown, has no extraInfo, or has no file path,
        // because the extra file's path is built from the template's own location.
        if (xytInfo != null && xytInfo.extraInfo != null && xytInfo.getFilePath() != null) {
            // parseExtraInfo builds fresh objects on every call, so setting filePath below does
            // not touch any stored entry.
            List<XytExtraInfo> xytExtraInfoList = parseExtraInfo(xytInfo.extraInfo);
            for (XytExtraInfo extraInfo : xytExtraInfoList) {
                if (extraInfo == null || extraInfo.fileName == null) {
                    continue;
                }
                // Both ids must match. For example, with extraInfo
                // [{"fileID":2,"subTemplateID":1,"fileName":"a.png"}], getExtInfo(ttid, 1, 2)
                // returns that entry with filePath set to TtidUtil.getDirPath of the template
                // path, a separator and a.png. getExtInfo(ttid, 2, 1) returns null.
                if (extraInfo.fileID == fileID && extraInfo.subTemplateID == subTemplateID) {
                    extraInfo.filePath = TtidUtil.getDirPath(xytInfo.getFilePath()) + File.separator + extraInfo.fileName;
                    return extraInfo;
                }

            }
        }
        return null;
    }

    private static List<XytExtraInfo> parseExtraInfo(String extraInfo) {
        List<XytExtraInfo> infoList = new ArrayList<>();
        try {
            // Malformed JSON or a non-array throws here and is swallowed, so the caller receives
            // an empty list instead of an exception.
            JSONArray jsonArray = new JSONArray(extraInfo);
            int len = jsonArray.length();
            if (len <= 0) {
                return infoList;
            }
            for (int i = 0; i < len; i++) {
                try {
                    // An element that is not an object fails alone and is skipped. Missing keys
                    // default to 0 for both ids and an empty fileName, so an entry without ids
                    // matches a lookup of subTemplateID 0 and fileID 0.
                    JSONObject object = jsonArray.getJSONObject(i);
                    XytExtraInfo info = new XytExtraInfo();
                    info.fileID = object.optInt("fileID", 0);
                    info.subTemplateID = object.optInt("subTemplateID", 0);
                    info.fileName = object.optString("fileName", "");
                    infoList.add(info);
                } catch (Throwable ignore) {
                }
            }
        } catch (Throwable ignore) {
        }
        return infoList;
    }

}
