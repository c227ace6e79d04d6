/*
 * Base for operations that only drive the player. operateRun returns true without touching the
 * engine, undo is switched off both by setSupportUndo and by the supportUndo override, and no
 * modify data is produced. Subclasses only build a refresh event, usually carrying the seek time.
 */
package com.dordeno.mobile.engine.work.operate.player;

import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.BaseOperate;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;

@Keep
public abstract class BasePlayerOperate extends BaseOperate {

    private int seektime;

    public BasePlayerOperate(int seektime) {
        this.seektime = seektime;
        setSupportUndo(false);
    }

    @Override
    public boolean operateRun(IEngine engine) {
        return true;
    }

    @Override
    public boolean supportUndo() {
        return false;
    }

    @Override
    public boolean isDefaultUndo() {
        return false;
    }

    @Override
    public ModifyData getModifyData() {
        return null;
    }

    public int getSeektime() {
        return seektime;
    }
}
