/*
 * Operation whose run always succeeds without touching the engine and requests no player refresh;
 * it only carries the key given at construction.
 */
package com.dordeno.mobile.engine.work;

import com.dordeno.mobile.engine.keep.Keep;

@Keep
public class BackupOperate extends BaseOperate {

    private String uniqueKey;

    public BackupOperate(String key) {
        uniqueKey = key;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        return true;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        return null;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }
}
