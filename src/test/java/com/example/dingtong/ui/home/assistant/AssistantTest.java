/*
 * Robolectric tests that run the assistant screens against a test server. setUp starts the server
 * and logs in a new phone number, main() opens MainActivity, and helpers find a chat row by chat
 * id and a notice by message type. The AI tests type into et_content, press fl_send and poll the
 * adapter with waitFor until the answer is complete, because it arrives after the send returns.
 * The notice test pushes three messages from chat 1, waits until they are stored, then clicks each
 * row and starts the activity from the next recorded intent.
 */
package com.example.dingtong.ui.home.assistant;

import static com.example.dingtong.ui.mail.Screens.click;
import static com.example.dingtong.ui.mail.Screens.next;
import static com.example.dingtong.ui.mail.Screens.open;
import static com.example.dingtong.ui.mail.Screens.row;
import static com.example.dingtong.ui.mail.Screens.text;
import static com.example.dingtong.ui.mail.Screens.type;
import static com.example.dingtong.ui.mail.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.TestSupport;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.Message;
import com.example.dingtong.ui.mail.Screens;
import com.example.dingtong.utlis.HttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import dingtong.saichuang.R;
import standin.ContactsPaths;

/** The AI assistant's streamed answers, the official account's notices and the screens they open. */
@RunWith(AppTestRunner.class)
public class AssistantTest {
    /**
     * Both fields are set in setUp before each test; me is the account that every message and
     * request is addressed to.
     */
    private Myapplication app;
    private LoginUser me;

    @Before
    public void setUp() {
        // The server must be running before loginAs, which sends its request to it.
        TestSupport.startServer();
        app = (Myapplication) RuntimeEnvironment.getApplication();
        me = TestSupport.loginAs(Screens.newPhone(), "abc12345");
    }

    private MainActivity main() {
        return open(MainActivity.class, new Intent(app, MainActivity.class));
    }

    /**
     * Scans the home fragment's rows for the chat id and returns null until a message for that
     * chat has made a row, which the waitFor conditions check for.
     */
    private static ChatObject chatRow(MainActivity main, int chatId) {
        for (ChatObject chat : main.homeFragment.chatObjects) {
            if (chat.getChatId() == chatId) {
                return chat;
            }
        }
        return null;
    }

    /**
     * Looks up the first message of the type, so that the tests do not depend on the order in
     * which notices are listed; an absent type fails the test at once.
     */
    private static int position(AssistantActivity notices, String type) {
        List<Message> shown = notices.adapter.getData();
        for (int i = 0; i < shown.size(); i++) {
            if (type.equals(shown.get(i).getType())) {
                return i;
            }
        }
        throw new AssertionError("no " + type);
    }

    @Test
    public void theAiAssistantStreamsItsAnswerAndTheChatListKeepsIt() {
        MainActivity main = main();
        main.navView.setSelectedItemId(R.id.navigation_my);
        click(main.myFragment.getView().findViewById(R.id.ll_ai));
        AiAssistantActivity assistant = open(AiAssistantActivity.class, next(main));
        // An empty send only shows this toast and adds nothing to the list.
        click(assistant, R.id.fl_send);
        assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());

        type(assistant, R.id.et_content, "今天的天气怎么样");
        click(assistant, R.id.fl_send);
        RecyclerView messages = assistant.findViewById(R.id.recy_list);
        AiAssistantAdapter adapter = (AiAssistantAdapter) messages.getAdapter();
        // Item 0 holds the answer while it streams, so the wait ends only when its load flag is
        // off, its text equals the expected answer (here the question itself) and chat 6's row
        // shows that text as its last message.
        waitFor(() -> !adapter.getData().get(0).isLoad() && "今天的天气怎么样".equals(adapter.getData().get(0).getData())
                && chatRow(main, 6) != null && "今天的天气怎么样".equals(chatRow(main, 6).getLastMsg()));
        // Two items: the answer at 0, from id 6, shown in left_msg, above the user's question at
        // 1, shown in right_msg.
        assertEquals(2, adapter.getData().size());
        assertEquals(Integer.valueOf(6), adapter.getData().get(0).getFrom_id());
        assertEquals(me.getId(), adapter.getData().get(1).getFrom_id());
        assertEquals("今天的天气怎么样", text(row(messages, 0), R.id.left_msg));
        assertEquals("今天的天气怎么样", text(row(messages, 1), R.id.right_msg));

        // Reopening the assistant through the chat list must show both messages again rather than
        // an empty list.
        main.openChatObject(chatRow(main, 6));
        AiAssistantActivity again = open(AiAssistantActivity.class, next(main));
        assertEquals(2, ((AiAssistantAdapter) ((RecyclerView) again.findViewById(R.id.recy_list)).getAdapter()).getData().size());
    }

    /** The assistant, opened from the 我的 tab. */
    private AiAssistantActivity openAssistant() {
        MainActivity main = main();
        main.navView.setSelectedItemId(R.id.navigation_my);
        click(main.myFragment.getView().findViewById(R.id.ll_ai));
        return open(AiAssistantActivity.class, next(main));
    }

    @Test
    public void anAnswerWithBracesInItsTextIsShownWhole() {
        AiAssistantActivity assistant = openAssistant();
        // The answer comes in pieces of four characters: "集合{1" and ",2}的" each hold one brace.
        type(assistant, R.id.et_content, "集合{1,2}的大小");
        click(assistant, R.id.fl_send);
        AiAssistantAdapter adapter = (AiAssistantAdapter) ((RecyclerView) assistant.findViewById(R.id.recy_list)).getAdapter();
        waitFor(() -> "集合{1,2}的大小".equals(adapter.getData().get(0).getData()));
    }

    @Test
    public void aVoiceNoteWhoseUploadFailsLeavesTheAssistantAsking() throws Exception {
        AiAssistantActivity assistant = openAssistant();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The recorder writes no file here, so the upload of the voice note fails.
        View talk = assistant.findViewById(R.id.tv_audio);
        // The down and up events are 1200 ms apart, so a recording is started and stopped;
        // awaitHttp then waits for the upload that fails.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(1200);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        TestSupport.awaitHttp();
        // The failed upload left its request cut short; its connection must not carry later requests.
        HttpUtils.client.connectionPool().evictAll();

        // A text sent after the failure must still get a complete answer.
        type(assistant, R.id.et_content, "明天呢");
        click(assistant, R.id.fl_send);
        AiAssistantAdapter adapter = (AiAssistantAdapter) ((RecyclerView) assistant.findViewById(R.id.recy_list)).getAdapter();
        waitFor(() -> !adapter.getData().get(0).isLoad() && "明天呢".equals(adapter.getData().get(0).getData()));
    }

    @Test
    public void theOfficialAccountsNoticesOpenTheVersionNotesAndTheIntroduction() {
        MainActivity main = main();
        // The first version on the server gives the new_version notice an id to point at and a
        // remark to compare with the notes screen.
        JSONObject version = TestSupport.post("/sys/version/versionList", new JSONObject(), me.getToken()).getJSONArray("data").getJSONObject(0);
        JSONObject welcome = ContactsPaths.message("user", "welcome", 1, me.getId(), "欢迎使用");
        welcome.put("from_name", "官方");
        // Each notice is sent from id 1 with from_name set; the wait below ends once chat 1 has a
        // row and getMessagePage(0, 1) returns all three.
        ContactsPaths.tell(me.getId(), welcome);
        JSONObject notes = ContactsPaths.message("user", "new_version", 1, me.getId(), "新版本已发布");
        notes.put("from_name", "官方");
        notes.getJSONObject("options").put("versionId", version.getInteger("id"));
        ContactsPaths.tell(me.getId(), notes);
        JSONObject device = ContactsPaths.message("user", "device_notice", 1, me.getId(), "设备故障");
        device.put("from_name", "官方");
        ContactsPaths.tell(me.getId(), device);
        waitFor(() -> chatRow(main, 1) != null && app.getMessagePage(0, 1).size() == 3);

        main.openChatObject(chatRow(main, 1));
        AssistantActivity notices = open(AssistantActivity.class, next(main));
        // The notices screen takes its title from the sender's from_name.
        assertEquals("官方", text(notices, R.id.tv_title));
        RecyclerView rows = notices.findViewById(R.id.recy_list);
        int deviceRow = position(notices, "device_notice");
        int versionRow = position(notices, "new_version");
        int welcomeRow = position(notices, "welcome");
        // The version row shows a fixed title rather than the message text, while the welcome row
        // shows its own text.
        assertEquals("新版本", text(row(rows, versionRow), R.id.tv_title));
        assertEquals("欢迎使用", text(row(rows, welcomeRow), R.id.tv_title));

        // The device notice's item opens EqNoticeActivity, the version's download button opens
        // notes showing that version's remark, and the welcome item opens
        // DingtongIntroduceActivity.
        click(row(rows, deviceRow).findViewById(R.id.ll_item));
        open(EqNoticeActivity.class, next(notices));
        click(row(rows, versionRow).findViewById(R.id.tv_download));
        VersionDataActivity versionNotes = open(VersionDataActivity.class, next(notices));
        assertEquals(version.getString("remark"), text(versionNotes, R.id.tv_content));
        click(row(rows, welcomeRow).findViewById(R.id.ll_item));
        open(DingtongIntroduceActivity.class, next(notices));
    }
}
