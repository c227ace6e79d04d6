/*
 * Exercises the audio call screen in both directions, with a second logged-in peer acting over the
 * message channel. setUp grants audio and camera permissions and gives the host a playable default
 * ringtone, so the ringing screen can prepare its media player. Each test calls login first, which
 * fills the shared me field that peer messages are addressed to. The incoming test goes through
 * request, ring, pickup, offer and hang-up. The outgoing test goes through request, offer, answer,
 * hang-up and the call record left in the chat list.
 */
package com.example.dingtong.ui.home.chat.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.ChatPeer;
import com.example.dingtong.Myapplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import dingtong.saichuang.R;

/** Calls ring, are picked up, hang up, and leave a call record in the chat. */
@RunWith(AppTestRunner.class)
public class CallTest {
    Myapplication app;
    /**
     * Id of the logged-in user. It is set by login and is the target of every peer message.
     */
    int me;

    @Before
    public void setUp() throws Exception {
        app = (Myapplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // The host has no ringtone of its own; the call screens ring this one.
        Uri ring = Uri.parse("file:///ring.ogg");
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, ring);
        // Registering media info for the ringtone source lets the shadow media player prepare it;
        // 3000 is the duration in milliseconds and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ring), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /**
     * Logs the application in and stores the resulting user id in me, so it must run before any
     * peer message is built.
     */
    void login(String phone) throws Exception {
        ChatPeer.appLoggedIn(phone);
        me = app.loadLoginUser().getId();
    }

    @Test
    public void incomingCallRingsIsPickedUpAndHungUp() throws Exception {
        login("13810000041");
        try (ChatPeer caller = ChatPeer.login("13810000042", "pass1234")) {
            JSONObject request = caller.message("user", "video_call_req", me, null);
            // The request carries an atId of 0 on top of the fields message builds.
            request.put("atId", 0);
            caller.send(request);
            // A one-slot array lets the polling lambda keep the intent it finds, since locals
            // captured by a lambda must be effectively final.
            Intent[] ringing = new Intent[1];
            assertTrue(ChatPeer.await(() -> (ringing[0] = shadowOf(app).getNextStartedActivity()) != null, 5000));
            assertEquals(VoipAudioActivity.class.getName(), ringing[0].getComponent().getClassName());
            // The screen is built from the started intent itself, so it gets the extras the app
            // put there.
            VoipAudioActivity call = Robolectric.buildActivity(VoipAudioActivity.class, ringing[0]).setup().get();
            // Ringing shows only pickup / hang-off; answering swaps them for the talking controls.
            assertShown(call, true, R.id.ring_pickup_audio, R.id.ring_hangoff);
            assertShown(call, false, R.id.mic_btn, R.id.switch_speaker, R.id.talking_hangup);
            call.findViewById(R.id.ring_pickup_audio).performClick();
            assertShown(call, true, R.id.mic_btn, R.id.switch_speaker, R.id.talking_hangup);
            assertShown(call, false, R.id.ring_pickup_audio, R.id.ring_hangoff);
            // Picking up is what makes the callee send an offer to the caller.
            assertNotNull("the callee's offer", caller.next("video_call_offer"));
            caller.send(caller.message("user", "video_call_hang_up", me, "挂断"));
            // After the caller's hang-up, the screen must finish within 5000 ms.
            assertTrue(ChatPeer.await(call::isFinishing, 5000));
        }
    }

    /**
     * Checks each view's isShown against the expected flag, using the resource entry name as the
     * failure message so the failing id is named.
     */
    static void assertShown(VoipAudioActivity call, boolean shown, int... ids) {
        for (int id : ids)
            assertEquals(call.getResources().getResourceEntryName(id), shown, call.findViewById(id).isShown());
    }

    @Test
    public void outgoingCallIsAnsweredAndLeavesARecord() throws Exception {
        login("13810000043");
        try (ChatPeer callee = ChatPeer.login("13810000044", "pass1234")) {
            // Starting the screen with these extras places the call, so the callee's first message
            // must be a request.
            Intent intent = new Intent(app, VoipAudioActivity.class).putExtra("fromId", callee.userId)
                    .putExtra("name", "callee").putExtra("type", 1);
            VoipAudioActivity call = Robolectric.buildActivity(VoipAudioActivity.class, intent).setup().get();
            assertNotNull(callee.next("video_call_req"));
            callee.send(callee.message("user", "video_call_offer", me, "v=0"));
            // Once the callee sends an offer, the screen must reply with a video_call_res answer.
            assertNotNull("the answer", callee.next("video_call_res"));
            callee.send(callee.message("user", "video_call_hang_up", me, "挂断"));
            assertTrue(ChatPeer.await(call::isFinishing, 5000));
            // After the hang-up the app sends an audio_call message, and its chat list ends with
            // exactly one row whose last message is the call record text.
            assertNotNull(callee.next("audio_call"));
            assertTrue(ChatPeer.await(() -> app.getChatObjects(false).size() == 1
                    && "[语音通话]".equals(app.getChatObjects(false).get(0).getLastMsg()), 5000));
        }
    }
}
