package com.example.dingtong;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.utlis.HttpUtils;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.StandInServer;

/** What the tests share: the stand-in server, waiting for the app's HTTP calls, users and logins. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Starts the stand-in on the setting's ports. Test runs of other checkouts on this machine use
     * the same ports, so a run first waits for the lock that the running one holds until its JVM
     * ends.
     */
    public static void startServer() {
        synchronized (System.class) {
            if (System.getProperties().get("dingtong.standin.lock") == null) {
                try {
                    FileChannel channel = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "dingtong-standin.lock"),
                            StandardOpenOption.CREATE, StandardOpenOption.WRITE);
                    System.getProperties().put("dingtong.standin.lock", channel.lock());
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
            }
        }
        StandInServer.ensureStarted();
    }

    /**
     * Holds the stand-in's answers on a path until the latch opens (5 s at the most), as a slow
     * network would; returns the path's own handler, to be put back when the test ends.
     */
    public static StandInServer.Handler holdAnswer(String path, CountDownLatch until) {
        StandInServer.Handler answer = StandInServer.PATHS.get(path);
        StandInServer.PATHS.put(path, call -> {
            until.await(5, TimeUnit.SECONDS);
            return answer.handle(call);
        });
        return answer;
    }

    /**
     * Runs the step while the stand-in answers the path with a server error, and waits for the
     * app's HTTP calls; the path's own handler is put back afterwards.
     */
    public static void failing(String path, Runnable step) {
        StandInServer.Handler answer = StandInServer.PATHS.get(path);
        StandInServer.PATHS.put(path, call -> {
            throw new StandInServer.Failure(20001, "服务繁忙");
        });
        try {
            step.run();
            awaitHttp();
        } finally {
            StandInServer.PATHS.put(path, answer);
        }
    }

    /**
     * Runs the main looper until the app's HTTP calls have all answered and what their callbacks
     * posted has run. A call whose callback sits in Looper.loop (the app's callbacks run a toast's
     * looper on OkHttp's thread until it quits) counts as answered.
     */
    public static void awaitHttp() {
        Dispatcher dispatcher = HttpUtils.client.dispatcher();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (dispatcher.queuedCallsCount() + dispatcher.runningCallsCount() <= loopingHttpThreads()) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        StringBuilder stacks = new StringBuilder();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            if (entry.getKey().getName().startsWith("OkHttp")) {
                stacks.append("\n").append(entry.getKey().getName());
                for (StackTraceElement element : entry.getValue()) {
                    stacks.append("\n  ").append(element);
                }
            }
        }
        throw new AssertionError("the app's HTTP calls did not finish" + stacks);
    }

    private static int loopingHttpThreads() {
        int count = 0;
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            if (!entry.getKey().getName().startsWith("OkHttp")) {
                continue;
            }
            for (StackTraceElement element : entry.getValue()) {
                if (element.getClassName().equals("android.os.Looper") && element.getMethodName().equals("loop")) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    /** One request to the stand-in, answered synchronously: the envelope's data. */
    public static JSONObject post(String path, Object body, String token) {
        Request.Builder request = new Request.Builder().url(HttpUtils.getBaseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), JSON.toJSONString(body)));
        if (token != null) {
            request.header("token", token);
        }
        try (Response response = HttpUtils.client.newCall(request.build()).execute()) {
            JSONObject json = JSON.parseObject(response.body().string());
            if (json.getIntValue("code") != 20000) {
                throw new AssertionError(path + ": " + json);
            }
            return json.getJSONObject("data");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A new user on the stand-in, registered with an SMS code as RegisterActivity does. */
    public static void registerUser(String phone, String password) {
        startServer();
        post("/sys/code/sendCode?phone=" + phone + "&type=register", new JSONObject(), null);
        JSONObject form = new JSONObject();
        form.put("username", phone);
        form.put("password", password);
        form.put("code", StandInServer.sentCode(phone));
        post("/sys/user/register", form, null);
    }

    /** Logs in on the stand-in and stores the login as LoginActivity does; a fresh user is registered first. */
    public static LoginUser loginAs(String phone, String password) {
        startServer();
        if (StandInServer.userJson(phone) == null) {
            registerUser(phone, password);
        }
        JSONObject form = new JSONObject();
        form.put("username", phone);
        form.put("password", password);
        form.put("loginType", "password");
        LoginUser user = JSON.parseObject(post("/sys/user/login", form, null).getString("user"), LoginUser.class);
        Myapplication app = (Myapplication) RuntimeEnvironment.getApplication();
        app.saveLoginUserRecord(user);
        app.broadcastLoginUser();
        return user;
    }

    /** Robolectric keeps statics between tests, and FileProvider caches the folders of the first test's app: forget them. */
    public static void freshFileProvider() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
