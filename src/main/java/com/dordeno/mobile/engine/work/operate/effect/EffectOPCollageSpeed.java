/*
 * Sets a playback speed on one effect and accepts only group 20, after rounding the speed to two
 * decimal places at construction. It reports an update of that group and index, refreshes that
 * effect, and uses the default undo.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.utils.QEParseUtils;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 拼接时的变速，目前只能是20组
 */
@Keep
public class EffectOPCollageSpeed extends BaseEffectOperate {
    /**
     * Uses US symbols so the decimal separator is a dot and parsing the text back does not depend
     * on the device locale.
     */
    private static final DecimalFormat DFTOW = new DecimalFormat("0.00",
            DecimalFormatSymbols.getInstance(Locale.US));
    private float speed;

    public EffectOPCollageSpeed(int groupId, int effectIndex, float speed) {
        super(groupId, effectIndex);
        // The round trip through text rounds to two decimals: for example, 1.256f becomes "1.26"
        // and then 1.26f, with 0.0f given as the parse fallback.
        this.speed = QEParseUtils.parseFloat(DFTOW.format(speed), 0.0f);
    }

    private boolean handleUpdate(IEngine engine, float speed) {
        // Groups other than 20 return false before any storyboard call.
        if (groupId != 20) {
            return false;
        }

        int ret = EffectGroupOps.setEffect(engine.getQStoryboard(), groupId, effectIndex, Float.valueOf(speed));

        return ret == 0;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mEffectModifyData = new ModifyData.EffectModifyData(ModifyData.ModifyType.MODIFY_TYPE_UPDATE, groupId, effectIndex);
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent event = new PlayerRefreshListener.RefreshEvent();
        event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT;
        event.groupId = getGroupId();
        event.effectIndex = effectIndex;
        return event;
    }

    public float getSpeed() {
        return speed;
    }

    @Override
    public String getTaskEqualKey() {
        // The key uses a fixed "EffectOPSpeed_" prefix instead of this class's name, so it equals
        // any key built from that same string for the group and index.
        return "EffectOPSpeed_" + groupId + "_" + effectIndex;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        return handleUpdate(engine, speed);
    }
}
