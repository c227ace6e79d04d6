package com.example.dingtong.ui.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.TestSupport;
import com.example.dingtong.home.entity.LoginUser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/** What the contacts area's tests share: other users, friendships made through the server, screens opened from intents. */
public final class Screens {
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

    private Screens() {
    }

    public static String newPhone() {
        return "137" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
    }

    /** A second user, registered and logged in through HTTP: the user record with its token. */
    public static JSONObject otherUser() {
        String phone = newPhone();
        TestSupport.registerUser(phone, "abc12345");
        JSONObject form = new JSONObject();
        form.put("username", phone);
        form.put("password", "abc12345");
        form.put("loginType", "password");
        return TestSupport.post("/sys/user/login", form, null).getJSONObject("user");
    }

    /** The other user asks me, and I accept, through the server. */
    public static void befriend(LoginUser me, JSONObject other) {
        JSONObject request = new JSONObject();
        request.put("acceptUserId", me.getId());
        request.put("tips", "你好");
        TestSupport.post("/mail/friends-request/addFirendsRequest", request, other.getString("token"));
        JSONObject agree = new JSONObject();
        agree.put("sendUserId", other.getInteger("id"));
        TestSupport.post("/mail/friends-request/agreeFriendRequest", agree, me.getToken());
    }

    /** Runs the main looper until the condition holds (the chat connection delivers on its own thread). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen the intent names, started as Android would start it, once its requests have answered. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull("no screen opened", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        TestSupport.awaitHttp();
        return controller.get();
    }

    /** The user comes back to a screen opened with open(): it pauses and resumes as Android does it. */
    public static void back(Activity activity) {
        CONTROLLERS.get(activity).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The row at a position, the list laid out tall enough to hold it. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 8000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity root, int id) {
        return text(root.getWindow().getDecorView(), id);
    }

    public static void type(Activity root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
