/*
 * Singleton whose first construction creates each voip cache and manager singleton in a fixed
 * order and keeps only the VoipManager reference. isReady reports SelroBexCore's hard-encode flag.
 */
package app.voip;

import app.rtc.SelroBexCore;

public class RtcHub {
    public static RtcHub instance;
    public VoipManager voipManager;

    public RtcHub() {
        StateCache.getInstance();
        RecordCache.getInstance();
        EventCache.getInstance();
        ChannelCache.getInstance();
        ConfigCache.getInstance();
        MediaCache.getInstance();
        // The returned VoipManager is the same object that VoipManager.getInstance gives other
        // callers.
        voipManager = VoipManager.getInstance();
        VoipP2PManager.getInstance();
        StreamCache.getInstance();

    }

    public static RtcHub getInstance() {
        if (instance == null) {
            instance = new RtcHub();
        }
        return instance;
    }

    public boolean isReady(){
        return SelroBexCore.isHardEncode();
    }

    public VoipManager getVoipManager() {
        return voipManager;
    }
}
