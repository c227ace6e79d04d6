/*
 * Drives incoming video calls end to end. A second logged-in chat peer sends a video_call_req to
 * the app's user, and ringing() waits for the app to start VoipRingingActivity, then builds that
 * screen from the same intent. The first test ends three calls in three ways: confirming the
 * back-press dialog, a hang-up message from the caller, and the ring_hangoff button. The second
 * test picks up and follows the call into VoipVideoActivity. Each test must set `me` after logging
 * in and before calling ringing(), because the request is addressed to that id.
 */
package com.example.dingtong.ui.home.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.ChatPeer;
import com.example.dingtong.Myapplication;
import com.example.dingtong.ui.home.chat.voip.VoipVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.rtc.BusinessIndexUtils;
import app.voip.RtcHub;
import dingtong.saichuang.R;

/** An incoming video call rings on the StarRTC ringing screen, which ends cleanly on hang-up. */
@RunWith(AppTestRunner.class)
public class VoipRingingTest {
    Myapplication app;
    /**
     * Id of the logged-in app user, used as the target of every call request and hang-up message.
     */
    int me;

    @Before
    public void setUp() {
        app = (Myapplication) RuntimeEnvironment.getApplication();
        // Granting both permissions on the shadow application makes permission checks report them
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // The host has no ringtone of its own; the call screens ring this one.
        Uri ring = Uri.parse("file:///ring.ogg");
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, ring);
        // The shadow media player only accepts data sources it has media info for. This registers
        // the ringtone with a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ring), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /**
     * from_name of the most recent request, which the ringing screen must show as its caption.
     */
    String callerName;

    /**
     * Sends one call request from the caller and waits up to 5000 ms for the app to start an
     * activity. It asserts that activity is the ringing screen, then creates, starts and resumes
     * it with the very intent the app built.
     */
    VoipRingingActivity ringing(ChatPeer caller) throws Exception {
        JSONObject request = caller.message("user", "video_call_req", me, null);
        callerName = request.getString("from_name");
        request.put("atId", 1);
        caller.send(request);
        // One-element array so the lambda can keep the intent it polled. A lambda cannot assign a
        // local variable.
        Intent[] started = new Intent[1];
        assertTrue(ChatPeer.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 5000));
        assertEquals(VoipRingingActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(VoipRingingActivity.class, started[0]).setup().get();
    }

    @Test
    public void anIncomingVideoCallRingsAndIsHungUpThroughTheStarRtcStack() throws Exception {
        ChatPeer.appLoggedIn("13810000081");
        me = app.loadLoginUser().getId();
        try (ChatPeer caller = ChatPeer.login("13810000082", "pass1234")) {
            VoipRingingActivity ringing = ringing(caller);
            assertEquals(callerName, ((TextView) ringing.findViewById(R.id.targetid_text)).getText().toString());
            // The screen keeps the caller's numeric id as a String.
            assertEquals(String.valueOf(caller.userId), ringing.targetId);

            // Back asks first; confirming hangs up through VoipManager, the core and the socket.
            ringing.onBackPressed();
            // Back does not close the screen itself; it shows a confirmation AlertDialog, which is
            // the latest dialog here.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs work posted to the main looper by the hang-up before finishing and callId are
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ringing.isFinishing());
            assertNull(RtcHub.getInstance().getVoipManager().callId);
            // After hang-up the index map must hold no entry under a null key.
            assertFalse(BusinessIndexUtils.indexMap.containsKey(null));

            // A second call: the caller gives up while it rings.
            VoipRingingActivity second = ringing(caller);
            // The caller's hang-up reaches the app asynchronously, so each poll idles the main
            // looper before checking whether the screen finished.
            caller.send(caller.message("user", "video_call_hang_up", me, "挂断"));
            assertTrue(ChatPeer.await(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return second.isFinishing();
            }, 5000));

            // A third call: the hang-off button hangs up and closes the screen at once.
            VoipRingingActivity third = ringing(caller);
            // The hang-off click finishes the screen and clears callId without any looper idling.
            third.findViewById(R.id.ring_hangoff).performClick();
            assertTrue(third.isFinishing());
            assertNull(RtcHub.getInstance().getVoipManager().callId);
        }
    }

    @Test
    public void pickedUpOnTheRingingScreenTheVideoScreenAnswersAtOnce() throws Exception {
        // Registers a front-facing camera "0" with the shadow CameraManager, so the video screen
        // finds one when it opens.
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", front);
        ChatPeer.appLoggedIn("13810000083");
        me = app.loadLoginUser().getId();
        try (ChatPeer caller = ChatPeer.login("13810000084", "pass1234")) {
            VoipRingingActivity ringing = ringing(caller);
            ringing.findViewById(R.id.ring_pickup).performClick();
            assertTrue(ringing.isFinishing());
            // Pick-up finishes the ringing screen and starts the next one from it, so the intent
            // is read from the ringing activity's shadow.
            Intent next = shadowOf(ringing).getNextStartedActivity();
            assertEquals(VoipVideoActivity.class.getName(), next.getComponent().getClassName());
            VoipVideoActivity call = Robolectric.buildActivity(VoipVideoActivity.class, next).setup().get();
            // ringLayout is GONE because the video screen answers straight away instead of ringing
            // a second time.
            assertEquals(View.GONE, call.ringLayout.getVisibility());
            // caller.next returns the next video_call_offer the caller received; non-null means
            // the app sent its offer after answering.
            assertNotNull("the callee's offer to the caller", caller.next("video_call_offer"));
            caller.send(caller.message("user", "video_call_hang_up", me, "挂断"));
            assertTrue(ChatPeer.await(call::isFinishing, 5000));
        }
    }
}
