package com.example.dingtong;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.blankj.utilcode.util.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.MessageToMessageCodec;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import standin.StandInServer;

/**
 * The other party of a chat test: a second user of the stand-in server, logged in over HTTP and
 * on the chat server over the TLS connection the app speaks (its certificates from
 * src/main/assets, 4-byte length frames of Message JSON).
 */
public class ChatPeer implements AutoCloseable {
    public final int userId;
    public final String token;
    public final LinkedBlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
    private final EventLoopGroup group = new NioEventLoopGroup(1);
    private final Channel channel;

    /** Registers the phone when needed, logs in and joins the chat server. */
    public static ChatPeer login(String phone, String password) throws Exception {
        TestSupport.registerUser(phone, password);
        JSONObject login = new JSONObject();
        login.put("username", phone);
        login.put("password", password);
        login.put("loginType", "password");
        JSONObject user = TestSupport.post("/sys/user/login", login, null).getJSONObject("user");
        return new ChatPeer(user.getInteger("id"), user.getString("token"));
    }

    /**
     * Runs the main looper, its clock moving on with real time (so frames are laid out and delayed
     * posts run), until the condition holds; false when it still fails after the wait.
     */
    public static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Logs the app in as this phone's user and opens the main screen, whose chat connection is
     * then waited for. utilcode is started first, as its own manifest provider starts it on a
     * device (this build's manifest holds no library entries and the host starts no providers);
     * the chat connection's login message reads the device through it on a network thread.
     */
    public static Myapplication appLoggedIn(String phone) throws InterruptedException {
        Myapplication app = (Myapplication) RuntimeEnvironment.getApplication();
        Utils.init(app);
        TestSupport.loginAs(phone, "pass1234");
        Robolectric.buildActivity(MainActivity.class).setup();
        int me = app.loadLoginUser().getId();
        if (!await(() -> online(me), 8000)) {
            throw new AssertionError("the app did not join the chat server");
        }
        return app;
    }

    /** Whether the user has a live chat connection on the stand-in server. */
    public static boolean online(int userId) {
        return StandInServer.chat.online.containsKey(userId) && !StandInServer.chat.online.get(userId).isEmpty();
    }

    public ChatPeer(int userId, String token) throws Exception {
        this.userId = userId;
        this.token = token;
        SslContext ssl = SslContextBuilder.forClient()
                .keyManager(new File("src/main/assets/client.crt"), new File("src/main/assets/pkcs8_client.key"))
                .trustManager(new File("src/main/assets/ca.crt")).build();
        channel = new Bootstrap().group(group).channel(NioSocketChannel.class).handler(new ChannelInitializer<Channel>() {
            @Override
            protected void initChannel(Channel ch) {
                ch.pipeline().addLast(ssl.newHandler(ch.alloc()),
                        new LengthFieldBasedFrameDecoder(1 << 20, 0, 4, 0, 0),
                        new MessageToMessageCodec<ByteBuf, JSONObject>() {
                            @Override
                            protected void encode(ChannelHandlerContext ctx, JSONObject msg, List<Object> out) {
                                byte[] data = msg.toJSONString().getBytes(StandardCharsets.UTF_8);
                                out.add(ctx.alloc().buffer().writeInt(data.length).writeBytes(data));
                            }

                            @Override
                            protected void decode(ChannelHandlerContext ctx, ByteBuf frame, List<Object> out) {
                                byte[] data = new byte[frame.readInt()];
                                frame.readBytes(data);
                                out.add(JSON.parseObject(new String(data, StandardCharsets.UTF_8)));
                            }
                        },
                        new SimpleChannelInboundHandler<JSONObject>() {
                            @Override
                            protected void channelRead0(ChannelHandlerContext ctx, JSONObject msg) {
                                received.add(msg);
                            }
                        });
            }
        }).connect(StandInServer.chatHost, StandInServer.chatPort).sync().channel();
        send(message("login", "login", null, null));
    }

    public JSONObject message(String chatType, String type, Integer to, String data) {
        JSONObject m = new JSONObject(true);
        m.put("id", UUID.randomUUID().toString().replace("-", ""));
        m.put("from_id", userId);
        m.put("from_name", "peer" + userId);
        m.put("to_id", to);
        m.put("chat_type", chatType);
        m.put("type", type);
        m.put("data", data);
        m.put("create_time", System.currentTimeMillis());
        m.put("remove", 0);
        return m;
    }

    public JSONObject send(JSONObject message) throws InterruptedException {
        channel.writeAndFlush(message).sync();
        return message;
    }

    /** Takes the first message of this type that has reached the peer, or null. */
    public JSONObject poll(String type) {
        for (JSONObject m : received) {
            if (type.equals(m.getString("type"))) {
                received.remove(m);
                return m;
            }
        }
        return null;
    }

    /** Waits (running the app's main looper) for a message of this type. */
    public JSONObject next(String type) throws InterruptedException {
        JSONObject[] found = new JSONObject[1];
        return await(() -> (found[0] = poll(type)) != null, 5000) ? found[0] : null;
    }

    @Override
    public void close() {
        channel.close();
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
    }
}
