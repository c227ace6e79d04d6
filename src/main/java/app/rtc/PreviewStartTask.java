/*
 * Counts player creation callbacks and, when the count reaches expectedCount, starts a local
 * camera preview: the player, if present, becomes the preview view on channel 1, then a video-only
 * preview pusher is built with the core's shared crop type, made the active pusher, given a camera
 * recorder and started. The view and the pusher share the index kept for the key preview.
 */
package app.rtc;

import android.content.Context;

import com.selrobex.starrtcsdk.api.XHConstants;
import com.selrobex.starrtcsdk.core.player.StarPlayer;

import app.camera.CameraRecorder;
import app.camera.PusherHolder;
import logging.Logger;
import app.player.bridge.PlayerCallback;
import app.push.PushTarget;

public class PreviewStartTask implements PlayerCallback {
    public final SelroBexCore owner;
    public final int expectedCount;
    public final Context context;
    public final PushTarget listener;
    public final StarPlayer player;
    public int createdCount;

    public PreviewStartTask(SelroBexCore core, int expectedCount,
                            StarPlayer player,
                            Context context, PushTarget listener) {
        owner = core;
        this.expectedCount = expectedCount;
        this.player = player;
        this.context = context;
        this.listener = listener;
        createdCount = 0;
    }

    @Override
    public void onCreated() {
        Logger.info("","StarPlayer "+createdCount+" created!!!!!!!!!!!!!!!!!!!");
        createdCount++;
        // The counter is raised before the comparison, so with expectedCount 0 this never fires,
        // and with 1 it fires on the first call only.
        if (createdCount == expectedCount) {
            if (player != null) {
                owner.setPreviewVideoView(
                        BusinessIndexUtils.getIndex("preview"), 1, player);
            }
            SelroBexCore.setPusher(
                    owner,
                    new PusherHolder(
                            context.getApplicationContext(),
                            listener,
                            SelroBexCore.cropType,
                            "PUSHER_TYPE_PREVIEW",
                            XHConstants.XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_ONLY,
                            BusinessIndexUtils.getIndex("preview")));
            // The active pusher is read back from the one just stored, so these calls must stay in
            // this order.
            SelroBexCore.setActivePusher(
                    owner,
                    SelroBexCore.getPusher(owner));
            SelroBexCore.getPusher(owner).setPusher(new CameraRecorder());
            SelroBexCore.getPusher(owner).start();
        }
    }
}
