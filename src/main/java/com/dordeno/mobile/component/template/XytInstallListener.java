package com.dordeno.mobile.component.template;

import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.engine.keep.Keep;

import java.util.List;

/**
 * Hears the end of an install or uninstall: the templates it concerned and how many files failed.
 */
@Keep
public interface XytInstallListener {
    void onFinish(List<XytInfo> xytInfoList, int failedCount);
}
