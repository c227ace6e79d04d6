/*
 * Changes the playback speed of one storyboard clip and, only when that succeeds, its keep-tone
 * setting. It then reports a rebuild refresh and an update-and-reload-cross modification for that
 * clip. The speed is rounded to two decimals when the object is built, so the value that is
 * applied and the value getSpeed returns are the same.
 */
package com.dordeno.mobile.engine.work.operate.clip;

import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.utils.QEParseUtils;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import xiaoying.engine.storyboard.QStoryboard;

/**
 * changeSpeed
 */
@Keep
public class ClipOPSpeed extends BaseClipOperate {

    /**
     * Locale.US symbols make the formatted text always use '.' as its decimal separator, whatever
     * the device locale, before it is parsed back.
     */
    private static final DecimalFormat DFTOW
            = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    private float speed;
    private boolean isKeepTone;

    public ClipOPSpeed(int index, float speed, boolean keepTone) {
        super(index);
        // Rounds the speed to two places by formatting and parsing it, so 1.256f becomes "1.26"
        // and then 1.26f; 0f is the fallback handed to the parser.
        this.speed = QEParseUtils.parseFloat(DFTOW.format(speed), 0f);
        this.isKeepTone = keepTone;
    }

    private Boolean changeClipSpeed(QStoryboard qStoryboard, int clipIndex, boolean keepTone) {
        // A return of 0 counts as success. Keep-tone is set only after the speed change succeeds,
        // and its own outcome does not change the returned value.
        int speedRet = ClipUtils.setClipSpeed(qStoryboard, clipIndex, Float.valueOf(speed));
        if (speedRet == 0) {
            ClipUtils.setClipKeepTone(qStoryboard, clipIndex, keepTone);
        }
        return speedRet == 0;
    }

    public float getSpeed() {
        return speed;
    }

    public boolean isKeepTone() {
        return isKeepTone;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        return changeClipSpeed(engine.getQStoryboard(), clipIndex, isKeepTone);
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent refreshEvent = new PlayerRefreshListener.RefreshEvent();
        refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REBUILD;
        return refreshEvent;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mClipModifyData = new ModifyData.ClipModifyData(ModifyData.ModifyType.MODIFY_TYPE_UPDATE_AND_RELOAD_CROSS);
        modifyData.mClipModifyData.index = clipIndex;
        return modifyData;
    }

    @Override
    public String getTaskEqualKey() {
        // Speed operations on the same clip share one key, for example "ClipOPSpeed_3".
        return ClipOPSpeed.class.getSimpleName() + "_" + clipIndex;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }
}
