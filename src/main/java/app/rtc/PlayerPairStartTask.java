/*
 * Counts player creation callbacks and, when the count reaches targetCount, binds playerA as the
 * preview view on channel 1 and playerB as the video view on channel 0 of one stream, skipping
 * either if null. It then reports true to the core's ready callback, through the core's handler
 * when there is one, else directly.
 */
package app.rtc;

import com.selrobex.starrtcsdk.core.player.StarPlayer;

import logging.Logger;
import app.player.bridge.PlayerCallback;

public class PlayerPairStartTask implements PlayerCallback {
    public final SelroBexCore owner;
    public final int targetCount;
    public final StarPlayer playerA;
    public final StarPlayer playerB;
    public final int streamId;
    public int startedCount;

    public PlayerPairStartTask(SelroBexCore core, int targetCount, StarPlayer playerA, int streamId, StarPlayer playerB) {
        owner = core;
        this.targetCount = targetCount;
        this.playerA = playerA;
        this.streamId = streamId;
        this.playerB = playerB;
        startedCount = 0;
    }

    @Override
    public void onCreated() {
        Logger.info("","StarPlayer "+startedCount+" created!!!!!!!!!!!!!!!!!!!");
        startedCount++;
        // With targetCount 2 only the second call fires; with 0 every call fires.
        if (startedCount == targetCount || targetCount == 0) {
            if (playerA != null) {
                owner.setPreviewVideoView(streamId, 1, playerA);
            }
            if (playerB != null) {
                owner.setVideoView(streamId, 0, playerB);
            }
            if (SelroBexCore.getReadyCallback(owner) != null) {
                if (SelroBexCore.getHandler(owner) != null) {
                    SelroBexCore.getHandler(owner).post(new ReadyNotifyRunnable(this));
                } else {
                    SelroBexCore.getReadyCallback(owner).onResult(true);
                }
            }
        }
    }
}
