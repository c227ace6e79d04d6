/*
 * Robolectric tests drive the one-to-one chat screen against live chat peers: each test logs the
 * app in, opens ChatActivity on a friend's chat through openChatWith, acts on the screen and then
 * reads what the friend's ChatPeer receives or sends back. The shared controller field links
 * openChatWith to answer and to the pause and resume calls, so openChatWith must run first in each
 * test. Pickers that the chat starts for a result are answered through answer, or built as their
 * own activities and their results handed back. Covered cases include media upload and preview,
 * read and recall notices, reply, copy, forward and delete, emoji, mentions, empty input and a
 * voice note deleted mid-transcription.
 */
package com.example.dingtong.ui.home.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.view.AppPaths;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.ChatPeer;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.TestSupport;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.home.chat.chat_set.GroupChatTest;
import com.example.dingtong.ui.home.chat.forward.ForwardActivity;
import com.example.dingtong.ui.mail.Screens;
import com.example.dingtong.ui.mail.choice.MailChoiceActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import pl.droidsonroids.gif.GifImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

import dingtong.saichuang.R;

/** One-to-one chat over the chat server. */
@RunWith(AppTestRunner.class)
public class ChatActivityTest {

    /**
     * Set by openChatWith and used by answer and by the tests' pause and resume calls, so it
     * always refers to the most recently opened chat screen.
     */
    ActivityController<ChatActivity> controller;

    /**
     * Builds a user-type ChatObject from the logged-in user to the peer and stores it as the app's
     * current chat. The same object goes into the intent as Gson JSON under "chatObject". setup()
     * runs the activity through create, start and resume before it is returned.
     */
    ChatActivity openChatWith(Myapplication app, ChatPeer friend) {
        ChatObject chat = new ChatObject();
        chat.setUserId(app.loadLoginUser().getId());
        chat.setChatId(friend.userId);
        chat.setChatType("user");
        chat.setName("friend");
        app.setCurrentChat(chat);
        Intent intent = new Intent(app, ChatActivity.class).putExtra("chatObject", new Gson().toJson(chat));
        controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        return controller.get();
    }

    /** The screen a tap started answers, and the chat comes back to the front. */
    void answer(ChatActivity chat, int resultCode, Intent data) {
        // Takes the intent and removes it from the started-for-result queue, so the next picker a
        // test opens is not confused with this one.
        Intent started = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The result is delivered while the activity is paused and followed by resume, the order
        // the platform uses. Any work the activity does on resume therefore sees the result, and
        // idling the main looper then runs whatever it posted.
        controller.pause();
        shadowOf(chat).receiveResult(started, resultCode, data);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the peer's id and token the JSON shape Screens.befriend takes for the other side of a
     * friendship.
     */
    static JSONObject peerAsJson(ChatPeer peer) {
        JSONObject json = new JSONObject();
        json.put("id", peer.userId);
        json.put("token", peer.token);
        return json;
    }

    /**
     * Scans the adapter from row 0 until a message's data equals the text, then returns the view
     * for that row. The text must be present, or get(row) runs past the end and throws.
     */
    static View rowSaying(ChatActivity chat, String text) {
        int row = 0;
        while (!text.equals(chat.chatAdapter.getData().get(row).getData())) {
            row++;
        }
        return Screens.row(chat.recyclerView, row);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mediaAreUploadedSentAndPreviewed() throws Exception {
        // AppPaths keeps the external storage of the sandbox's first test, as a device keeps its one
        ShadowEnvironment.setExternalStorageDirectory(new File(AppPaths.APP_DATA_DIR).getParentFile().getParentFile().getParentFile().toPath());
        // Called before any FileProvider URI is made, so the document shared at the file-picker
        // step resolves under the storage root set just above.
        TestSupport.freshFileProvider();
        LoginUser me = TestSupport.loginAs("13810000121", "pass1234");
        try (ChatPeer friend = ChatPeer.login("13810000122", "pass1234")) {
            // The two accounts must be friends before the app is logged in and HTTP settles, so
            // the chat opens on a known friend.
            Screens.befriend(me, peerAsJson(friend));
            Myapplication app = ChatPeer.appLoggedIn("13810000121");
            TestSupport.awaitHttp();
            // Storage and location are granted up front for the album, file and map steps; the
            // microphone is granted later, just before the voice note.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            ChatActivity chat = openChatWith(app, friend);

            // an image and a video from the album
            File picture = new File(app.getFilesDir(), "wide.png");
            // One 60 by 40 bitmap serves as the album picture and as the video's frame, matching
            // the width and height given to the video's metadata.
            Bitmap frame = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            File clip = new File(app.getFilesDir(), "clip.mp4");
            Files.write(clip.toPath(), "moving pictures".getBytes());
            // Robolectric's metadata retriever answers by path, so these entries and the frame
            // below are what the app reads for clip.mp4, whose bytes are not a real video.
            ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "60");
            ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "40");
            ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
            ShadowMediaMetadataRetriever.addFrame(clip.getPath(), -1, frame);
            chat.findViewById(R.id.ll_photo).performClick();
            // Result code 96 with a JSON array of picked items, each with a path and a MIME type,
            // is the answer the photo button's picker is given here.
            answer(chat, 96, new Intent().putExtra("data", "[{\"path\":\"" + picture.getPath() + "\",\"type\":\"image/png\"},"
                    + "{\"path\":\"" + clip.getPath() + "\",\"type\":\"video/mp4\"}]"));
            // next waits for the friend's next message of the given type. The image is expected
            // first and then the video, each with data pointing at an upload under the app's base
            // URL.
            JSONObject image = friend.next("image");
            assertTrue(image.getString("data"), image.getString("data").startsWith(HttpUtils.getBaseUrl()));
            JSONObject video = friend.next("video");
            assertTrue(video.getString("data"), video.getString("data").startsWith(HttpUtils.getBaseUrl()));
            // The video also carries an uploaded poster URL in its options, made from the frame
            // registered above.
            assertTrue(video.getJSONObject("options").getString("poster").startsWith(HttpUtils.getBaseUrl()));

            // a voice note, held to talk
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
            View talk = chat.findViewById(R.id.tv_audio);
            // Pressing down starts a recording and sets recordFilePath; bytes are then written
            // there because nothing records in the test.
            talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            Files.write(new File(chat.recordFilePath).toPath(), "spoken words".getBytes());
            // Holding for 1200 ms before release is what makes the sent options carry a time of at
            // least 1 second, as checked below.
            Thread.sleep(1200);
            talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            JSONObject voice = friend.next("audio");
            assertTrue(voice.getString("data"), voice.getString("data").startsWith(HttpUtils.getBaseUrl()));
            assertTrue(voice.getJSONObject("options").getIntValue("time") >= 1);

            // a document from the file picker
            File document = new File(app.getFilesDir(), "report.txt");
            Files.write(document.toPath(), "quarterly".getBytes());
            chat.findViewById(R.id.ll_file).performClick();
            // The URI uses the app's file-provider authority, and the file's name is expected back
            // as deviceName in the sent options.
            answer(chat, Activity.RESULT_OK, new Intent().setData(FileProvider.getUriForFile(app, "dingtong.saichuang.fileprovider", document)));
            JSONObject file = friend.next("file");
            assertEquals("report.txt", file.getJSONObject("options").getString("deviceName"));
            assertTrue(file.getString("data"), file.getString("data").startsWith(HttpUtils.getBaseUrl()));

            // the place around me, picked on the map
            AMapLocation here = new AMapLocation(new android.location.Location("gps"));
            here.setLatitude(30.2741);
            here.setLongitude(120.1551);
            here.setAoiName("西湖文化广场");
            here.setAddress("杭州市中山北路");
            here.setCity("杭州市");
            // Makes AMapLocationClient report this fixed place, so the map screen lists places
            // around it.
            AMapLocationClient.setTestLocation(here);
            chat.findViewById(R.id.ll_location).performClick();
            // Peek leaves the intent queued; answer takes it later, after the map screen has
            // produced its result.
            Intent pick = shadowOf(chat).peekNextStartedActivityForResult().intent;
            LocationActivity map = Robolectric.buildActivity(LocationActivity.class, pick).setup().get();
            // Sending is only tapped once the map screen holds at least one location, and its
            // finishing marks that its result is set.
            assertTrue(ChatPeer.await(() -> !map.locations.isEmpty(), 5000));
            map.findViewById(R.id.tv_send).performClick();
            assertTrue(ChatPeer.await(map::isFinishing, 5000));
            answer(chat, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
            JSONObject location = friend.next("location");
            // The sent data is the fixed label followed by the AOI name set above, not the address
            // or city.
            assertEquals("[位置]西湖文化广场", location.getString("data"));

            // a friend's card
            chat.findViewById(R.id.ll_card).performClick();
            // The card picker is built from the intent the chat started, and its first row is then
            // picked and confirmed in a dialog.
            MailChoiceActivity cards = Robolectric.buildActivity(MailChoiceActivity.class, shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
            Screens.row(cards.recyclerView, 0).findViewById(R.id.friend).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            JSONObject card = friend.next("card");
            assertEquals(friend.userId, (int) card.getJSONObject("options").getInteger("id"));
            // Six rows: image, video, voice note, file, location and card.
            assertTrue(ChatPeer.await(() -> chat.chatAdapter.getData().size() == 6, 5000));
            // The pause and resume bring the chat back to the front after the card picker, as a
            // device would.
            controller.pause().resume();

            // the friend's media come back and open their previews
            int meId = app.loadLoginUser().getId();
            // A copy of the file message whose data is the video's URL, with its own id, so a
            // file-type row leads to the video.
            JSONObject videoFile = (JSONObject) file.clone();
            videoFile.put("data", video.getString("data"));
            videoFile.put("id", video.getString("id") + "f");
            // Each sent message is echoed back with an id ending in r, so it does not clash with
            // the stored one. from_id and to_id are swapped so each arrives as incoming. They are
            // sent in this order, and newest rows come first, so afterwards row 0 is the voice
            // note, 1 the file, 2 the video, 3 the image and 4 the video-as-file.
            for (JSONObject received : new JSONObject[]{videoFile, image, video, file, voice}) {
                received.put("id", received.getString("id") + "r");
                received.put("from_id", friend.userId);
                received.put("to_id", meId);
                friend.send(received);
            }
            // Eleven rows: the six sent plus the five received.
            assertTrue(ChatPeer.await(() -> chat.chatAdapter.getData().size() == 11, 5000));
            // The media player is given a 400 ms duration for the voice URL, so playback runs to
            // completion within the wait below.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getString("data")), new ShadowMediaPlayer.MediaInfo(400, 0));
            Screens.row(chat.recyclerView, 0).findViewById(R.id.left_autoWidth).performClick();
            assertTrue("played through", ChatPeer.await(() -> shadowOf(chat.mediaPlayer).getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED, 5000));
            assertEquals(voice.getString("data"), chat.playingPath);
            assertFalse(chat.audioPlaying);
            // Playing an incoming voice note marks the stored copy with audioStatus 1.
            assertTrue("heard", app.getChatMessages(chat.chatObject.getId().toString()).stream()
                    .anyMatch(m -> m.getId().equals(voice.getString("id")) && m.getOptions().getAudioStatus() == 1));
            Screens.row(chat.recyclerView, 2).findViewById(R.id.left_fl_video).performClick();
            Intent preview = shadowOf(chat).getNextStartedActivityForResult().intent;
            MessageImageAndVideoPreviewActivity viewer = Robolectric.buildActivity(MessageImageAndVideoPreviewActivity.class, preview).setup().get();
            // Four items: the sent and received copies of the image and of the video; the
            // video-as-file row is a file message and is not included.
            assertEquals(4, viewer.adapter.getData().size());
            assertEquals(video.getString("data"), viewer.adapter.getItem(viewer.position).getData());
            controller.pause().resume();
            Screens.row(chat.recyclerView, 1).findViewById(R.id.ll_left_file).performClick();
            ChatFileActivity opened = Robolectric.buildActivity(ChatFileActivity.class, shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
            // The download button's text changes once the file is fully fetched; the bytes then
            // equal the document uploaded earlier.
            assertTrue("downloaded", ChatPeer.await(() -> "其他应用打开".equals(opened.tvDownload.getText().toString()), 5000));
            assertEquals("quarterly", new String(Files.readAllBytes(opened.file.toPath())));
            opened.tvDownload.performClick();
            // The same button, tapped again, hands the file to another app through ACTION_VIEW.
            assertEquals(Intent.ACTION_VIEW, shadowOf(opened).getNextStartedActivity().getAction());
            controller.pause().resume();
            Screens.row(chat.recyclerView, 4).findViewById(R.id.ll_left_file).performClick();
            VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
            assertEquals(video.getString("data"), player.videoPath);
            player.downloadLayout.performClick();
            // Saving the video to the album is observed as a media-scanner broadcast, not through
            // the file itself.
            assertTrue("saved to the album", ChatPeer.await(() -> shadowOf(app).getBroadcastIntents().stream()
                    .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())), 5000));
        }
    }

    @Test
    public void textIsSentReadAnsweredAndRecalled() throws Exception {
        Myapplication app = ChatPeer.appLoggedIn("13810000011");
        int me = app.loadLoginUser().getId();
        try (ChatPeer friend = ChatPeer.login("13810000012", "pass1234")) {
            ChatActivity chat = openChatWith(app, friend);
            ((EditText) chat.findViewById(R.id.et_content)).setText("hi there");
            chat.findViewById(R.id.tv_send).performClick();
            JSONObject got = friend.next("text");
            assertEquals("hi there", got.getString("data"));

            // A read notice from the friend turns the send status of the one message, at row 0,
            // into "3".
            friend.send(friend.message("user", "message_read", me, null));
            assertTrue("read", ChatPeer.await(() -> "3".equals(chat.chatAdapter.getData().get(0).getSendStatus()), 5000));

            // The returned JSON is kept so it can be sent again below as a recall.
            JSONObject answer = friend.send(friend.message("user", "text", me, "and you?"));
            assertTrue("answer shown", ChatPeer.await(() -> chat.chatAdapter.getData().size() == 2, 5000));
            // Showing the answer makes the app send its own read notice back to the friend.
            assertNotNull("our read notice", friend.next("message_read"));
            View theirs = rowSaying(chat, "and you?");
            View mine = rowSaying(chat, "hi there");
            // Incoming text shows only the left bubble and outgoing only the right, found by text
            // rather than by row.
            assertTrue(theirs.findViewById(R.id.left_msg).isShown());
            assertFalse(theirs.findViewById(R.id.right_msg).isShown());
            assertTrue(mine.findViewById(R.id.right_msg).isShown());
            assertFalse(mine.findViewById(R.id.left_msg).isShown());
            // The same message id sent again with remove set to 1 recalls it; being newest, it
            // sits at row 0.
            answer.put("remove", 1);
            friend.send(answer);
            assertTrue("recalled", ChatPeer.await(() -> chat.chatAdapter.getData().get(0).getRemove() == 1, 5000));
        }
    }

    @Test
    public void textSentWhileTheChatConnectionIsDownReachesTheFriend() throws Exception {
        Myapplication app = ChatPeer.appLoggedIn("13810000015");
        try (ChatPeer friend = ChatPeer.login("13810000016", "pass1234")) {
            ChatActivity chat = openChatWith(app, friend);
            // Closing the netty channel underneath the app means the send happens while it reports
            // itself disconnected; the text must still reach the friend.
            MainActivity.currentActivity.nettyClient.channel.close();
            assertTrue(ChatPeer.await(() -> !MainActivity.currentActivity.nettyClient.isConnected(), 5000));
            ((EditText) chat.findViewById(R.id.et_content)).setText("while away");
            chat.findViewById(R.id.tv_send).performClick();
            JSONObject got = friend.next("text");
            assertNotNull("the text reached the friend", got);
            assertEquals("while away", got.getString("data"));
        }
    }

    @Test
    public void replyCopyDeleteAndForward() throws Exception {
        Myapplication app = ChatPeer.appLoggedIn("13810000131");
        int me = app.loadLoginUser().getId();
        try (ChatPeer friend = ChatPeer.login("13810000132", "pass1234"); ChatPeer other = ChatPeer.login("13810000133", "pass1234")) {
            // A message from the other peer first gives the app a stored chat with them, which the
            // forward screen lists as a target.
            other.send(other.message("user", "text", me, "hello from the other"));
            assertTrue("the other's chat is kept", ChatPeer.await(() -> app.getChatObjects(true).stream().anyMatch(c -> c.getChatId() == other.userId), 5000));
            // Consumes the other peer's own receipt of that message, so the later next("text")
            // returns the forwarded one.
            other.next("text");
            ChatActivity chat = openChatWith(app, friend);
            JSONObject said = friend.send(friend.message("user", "text", me, "meet at five"));
            assertTrue(ChatPeer.await(() -> chat.chatAdapter.getData().size() == 1, 5000));
            // The sender receives its message back with sendCall true, and this read also clears
            // that receipt from the friend's queue.
            assertTrue("the relay's receipt", friend.next("text").getBooleanValue("sendCall"));

            // A long press on the bubble opens the action menu whose copy, reply, forward and
            // delete buttons the test taps.
            Screens.row(chat.recyclerView, 0).findViewById(R.id.left_text_bubble).performLongClick();
            chat.copyButton.performClick();
            ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("meet at five", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

            Screens.row(chat.recyclerView, 0).findViewById(R.id.left_text_bubble).performLongClick();
            chat.replyButton.performClick();
            assertEquals(View.VISIBLE, chat.replyLayout.getVisibility());
            ((EditText) chat.findViewById(R.id.et_content)).setText("fine");
            chat.findViewById(R.id.tv_send).performClick();
            JSONObject reply = friend.next("text");
            assertEquals("fine", reply.getString("data"));
            // The reply carries the id of the message it quotes, and the reply bar is hidden again
            // after sending.
            assertEquals(said.getString("id"), reply.getString("replyMsgId"));
            assertEquals(View.GONE, chat.replyLayout.getVisibility());

            // After the reply, row 0 is "fine" and row 1 the friend's message, which is the one
            // forwarded and then deleted.
            Screens.row(chat.recyclerView, 1).findViewById(R.id.left_text_bubble).performLongClick();
            chat.forwardButton.performClick();
            ForwardActivity forward = Robolectric.buildActivity(ForwardActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
            RecyclerView targets = forward.findViewById(R.id.rc_list);
            BaseQuickAdapter<ChatObject, ?> chats = (BaseQuickAdapter<ChatObject, ?>) targets.getAdapter();
            int row = 0;
            // Finds the other peer's chat in the target list. The view row adds
            // getHeaderLayoutCount because adapter data indexes exclude the header rows.
            while (!Integer.valueOf(other.userId).equals(chats.getData().get(row).getChatId())) {
                row++;
            }
            Screens.row(targets, row + chats.getHeaderLayoutCount()).findViewById(R.id.ll_item).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            JSONObject forwarded = other.next("text");
            assertEquals("meet at five", forwarded.getString("data"));
            // The forwarded copy is sent as from me, not from the original author.
            assertEquals(me, (int) forwarded.getInteger("from_id"));

            Screens.row(chat.recyclerView, 1).findViewById(R.id.left_text_bubble).performLongClick();
            chat.deleteButton.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            // Deleting removes the message from the adapter and from stored messages, leaving only
            // "fine".
            assertEquals(1, chat.chatAdapter.getData().size());
            assertEquals("fine", app.getChatMessages(chat.chatObject.getId().toString()).get(0).getData());
            assertEquals(1, app.getChatMessages(chat.chatObject.getId().toString()).size());
        }
    }

    @Test
    public void aPlainTextAfterAReplyQuotesNothing() throws Exception {
        Myapplication app = ChatPeer.appLoggedIn("13810005161");
        int me = app.loadLoginUser().getId();
        try (ChatPeer friend = ChatPeer.login("13810005162", "pass1234")) {
            ChatActivity chat = openChatWith(app, friend);
            friend.send(friend.message("user", "text", me, "meet at five"));
            assertTrue(ChatPeer.await(() -> chat.chatAdapter.getData().size() == 1, 5000));
            friend.next("text");
            Screens.row(chat.recyclerView, 0).findViewById(R.id.left_text_bubble).performLongClick();
            chat.replyButton.performClick();
            ((EditText) chat.findViewById(R.id.et_content)).setText("fine");
            chat.findViewById(R.id.tv_send).performClick();
            // Consuming the quoted reply first lets the next read get the plain text.
            assertNotNull(friend.next("text").getString("replyMsgId"));
            ((EditText) chat.findViewById(R.id.et_content)).setText("see you");
            chat.findViewById(R.id.tv_send).performClick();
            JSONObject plain = friend.next("text");
            assertEquals("see you", plain.getString("data"));
            // The reply state ends with the send it was used for, so the following text has no
            // replyMsgId.
            assertNull(plain.getString("replyMsgId"));
        }
    }

    @Test
    public void emojiAndStickersAreSentAndShown() throws Exception {
        Myapplication app = ChatPeer.appLoggedIn("13810000141");
        int me = app.loadLoginUser().getId();
        try (ChatPeer friend = ChatPeer.login("13810000142", "pass1234")) {
            ChatActivity chat = openChatWith(app, friend);
            chat.findViewById(R.id.im_face).performClick();
            // The emotion fragments build their views asynchronously; the test waits until the
            // sticker fragment's scroll view exists before reaching into either panel.
            assertTrue("the face panel", ChatPeer.await(() -> chat.emotionFragment.likeFragment.scrollView != null, 5000));
            // Walks fixed child indices of the face panel's layout to its GridView; a layout
            // change there breaks this path.
            GridView faces = (GridView) ((ViewGroup) ((ViewGroup) ((ViewGroup) chat.emotionFragment.faceFragment.scrollView.getChildAt(0)).getChildAt(3)).getChildAt(0));
            String face = (String) faces.getAdapter().getItem(0);
            // Clicking a face puts it into the input; it is sent as plain text by the send button.
            faces.performItemClick(null, 0, 0);
            chat.findViewById(R.id.tv_send).performClick();
            assertEquals(face, friend.next("text").getString("data"));

            GridView stickers = (GridView) ((ViewGroup) ((ViewGroup) chat.emotionFragment.likeFragment.scrollView.getChildAt(0)).getChildAt(0)).getChildAt(0);
            // Clicking sticker position 2 sends it at once as an emo message whose data is the
            // drawable's resource id as a string.
            stickers.performItemClick(null, 2, 2);
            JSONObject sticker = friend.next("emo");
            assertEquals(String.valueOf(R.drawable.a2), sticker.getString("data"));

            friend.send(friend.message("user", "emo", me, String.valueOf(R.drawable.a5)));
            // Three rows: the face text, the sticker, and the friend's emo message, which as
            // newest is row 0.
            assertTrue(ChatPeer.await(() -> chat.chatAdapter.getData().size() == 3, 5000));
            GifImageView shown = Screens.row(chat.recyclerView, 0).findViewById(R.id.leftGifImageView);
            assertNotNull(shown.getDrawable());
        }
    }

    @Test
    public void aGroupMemberPickedAfterAnAtSignIsMentioned() throws Exception {
        Myapplication app = ChatPeer.appLoggedIn("13810000151");
        try (ChatPeer member = ChatPeer.login("13810000152", "pass1234")) {
            // The member has to be a synced friend so the choice screen can offer them for the new
            // group.
            app.syncFriends(Collections.singletonList(GroupChatTest.friend(app.loadLoginUser().getId(), member)));
            MailChoiceActivity choice = Robolectric.buildActivity(MailChoiceActivity.class,
                    new Intent(app, MailChoiceActivity.class).putExtra("type", 0)).setup().get();
            choice.selectedIds.add(member.userId);
            choice.onConfirm();
            assertTrue("the group arrives", ChatPeer.await(() -> app.getChatObjects(false).size() == 1, 8000));
            ChatObject group = app.getChatObjects(false).get(0);
            app.setCurrentChat(group);
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                    new Intent(app, ChatActivity.class).putExtra("chatObject", new Gson().toJson(group))).setup().get();
            TestSupport.awaitHttp();
            ((EditText) chat.findViewById(R.id.et_content)).getText().append("@");
            assertTrue(chat.groupListDialog.isShowing());
            RecyclerView members = chat.groupListDialog.findViewById(R.id.recy_list);
            int row = 0;
            // Finds the member's row by user id, since the dialog's list order is not fixed.
            while (!Integer.valueOf(member.userId).equals(chat.groupListAdapter.getData().get(row).getUserId())) {
                row++;
            }
            String nickname = chat.groupListAdapter.getData().get(row).getNickname();
            Screens.row(members, row).findViewById(R.id.friend).performClick();
            chat.findViewById(R.id.tv_send).performClick();
            JSONObject said = member.next("text");
            // The text holds the member's nickname after the "@", and atIds lists exactly that
            // member.
            assertEquals("@" + nickname, said.getString("data").trim());
            assertEquals(Collections.singletonList(member.userId), said.getJSONArray("atIds").toJavaList(Integer.class));
        }
    }

    @Test
    public void emptyMessageCannotBeSent() throws Exception {
        Myapplication app = ChatPeer.appLoggedIn("13810000013");
        try (ChatPeer friend = ChatPeer.login("13810000014", "pass1234")) {
            ChatActivity chat = openChatWith(app, friend);
            EditText input = chat.findViewById(R.id.et_content);
            View send = chat.findViewById(R.id.tv_send);
            // The send button is hidden while the input is empty, and hidden again once typed text
            // is cleared.
            assertEquals(View.GONE, send.getVisibility());
            input.setText("x");
            input.setText("");
            assertEquals(View.GONE, send.getVisibility());
            assertEquals(View.VISIBLE, chat.findViewById(R.id.im_action_1).getVisibility());
            assertTrue(chat.chatAdapter.getData().isEmpty());
            // poll, unlike next, returns null when no text arrived.
            assertNull(friend.poll("text"));
        }
    }

    @Test
    public void aVoiceNoteDeletedBeforeItsTextArrivesLeavesTheAppRunning() throws Exception {
        Myapplication app = ChatPeer.appLoggedIn("13810005181");
        int me = app.loadLoginUser().getId();
        try (ChatPeer friend = ChatPeer.login("13810005182", "pass1234")) {
            ChatActivity chat = openChatWith(app, friend);
            // The URL is never fetched; only the message row is needed.
            JSONObject voice = friend.message("user", "audio", me, "http://127.0.0.1:1/note.mp3");
            JSONObject options = new JSONObject();
            options.put("time", 2);
            voice.put("options", options);
            friend.send(voice);
            assertTrue(ChatPeer.await(() -> chat.chatAdapter.getData().size() == 1, 5000));
            CountDownLatch deleted = new CountDownLatch(1);
            // The transcription endpoint blocks until the latch is released, up to 5 seconds, so
            // its answer arrives after the voice note is gone.
            StandInServer.PATHS.put("/ai-assistant/toText", call -> {
                deleted.await(5, TimeUnit.SECONDS);
                return StandInServer.data("data", "五点见");
            });
            // The handler stores any exception from any thread in crash[0]; the original handler
            // is restored in the finally block.
            Throwable[] crash = {null};
            Thread.UncaughtExceptionHandler device = Thread.getDefaultUncaughtExceptionHandler();
            // as on a device, where an exception on any thread ends the app
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
            try {
                Screens.row(chat.recyclerView, 0).findViewById(R.id.left_autoWidth).performLongClick();
                // Starts the transcription, then deletes the same row before the server answers.
                chat.toTextButton.performClick();
                Screens.row(chat.recyclerView, 0).findViewById(R.id.left_autoWidth).performLongClick();
                chat.deleteButton.performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
                assertTrue(chat.chatAdapter.getData().isEmpty());
                deleted.countDown();
                TestSupport.awaitHttp();
                // Gives a late crash 500 ms to show up; the wait's result is not needed since
                // crash[0] is checked below.
                ChatPeer.await(() -> crash[0] != null, 500);
            } finally {
                Thread.setDefaultUncaughtExceptionHandler(device);
                StandInServer.PATHS.remove("/ai-assistant/toText");
            }
            assertNull(String.valueOf(crash[0]), crash[0]);
        }
    }
}
