package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.MessageToMessageCodec;
import io.netty.handler.ssl.ClientAuth;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.util.AttributeKey;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's chat server (part of StandInServer): TLS that requires a client
 * certificate signed by the app's ca.crt, frames of a 4-byte length then the JSON of
 * home.entity.Message, as config/netty/ChatClient and netty/SslChannelInitializer speak.
 * <ul>
 * <li>chat_type "login" ties the channel to from_id; messages kept while that user was away are
 * sent then.</li>
 * <li>"user" messages go to to_id, "group" messages to the group's members (the HTTP store's
 * /mail/group-user records), and a copy with sendCall true goes back to the sender's channels:
 * the receipt that turns a row from "2" to "1" and that the sender's other devices store.</li>
 * <li>"message_read" and the video_call_* signalling pass through unchanged to the other side
 * only, and are not kept for absent users.</li>
 * </ul>
 */
public class ChatRelay {

    public static final AttributeKey<Integer> USER = AttributeKey.valueOf("user");
    public static final Set<String> PASS_THROUGH = Set.of("message_read", "video_call_req", "video_call_res",
            "video_call_ice", "video_call_offer", "video_call_hang_up");

    public final Map<Integer, Set<Channel>> online = new ConcurrentHashMap<>();
    public final Map<Integer, List<JSONObject>> waiting = new ConcurrentHashMap<>();

    public void start(String host, int port) throws Exception {
        SslContext ssl = SslContextBuilder.forServer(new File("stubs/server/certs/server.crt"), new File("stubs/server/certs/server.key"))
                .trustManager(new File("src/main/assets/ca.crt")).clientAuth(ClientAuth.REQUIRE).build();
        new ServerBootstrap().group(new NioEventLoopGroup(1), new NioEventLoopGroup())
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel ch) {
                        ch.pipeline().addLast(ssl.newHandler(ch.alloc()),
                                new LengthFieldBasedFrameDecoder(1 << 20, 0, 4, 0, 0),
                                new JsonFrames(),
                                new Relay());
                    }
                })
                .bind(host, port).sync();
    }

    /** A frame is its 4-byte length, kept in the frame, then UTF-8 JSON. */
    public static class JsonFrames extends MessageToMessageCodec<ByteBuf, JSONObject> {
        @Override
        protected void encode(ChannelHandlerContext ctx, JSONObject message, List<Object> out) {
            byte[] data = message.toJSONString().getBytes(StandardCharsets.UTF_8);
            out.add(ctx.alloc().buffer(4 + data.length).writeInt(data.length).writeBytes(data));
        }

        @Override
        protected void decode(ChannelHandlerContext ctx, ByteBuf frame, List<Object> out) {
            byte[] data = new byte[frame.readInt()];
            frame.readBytes(data);
            out.add(JSON.parseObject(new String(data, StandardCharsets.UTF_8)));
        }
    }

    public class Relay extends SimpleChannelInboundHandler<JSONObject> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, JSONObject message) {
            String chatType = message.getString("chat_type");
            Integer from = message.getInteger("from_id");
            if (from == null) {
                return;
            }
            if ("login".equals(chatType)) {
                ctx.channel().attr(USER).set(from);
                online.computeIfAbsent(from, k -> ConcurrentHashMap.newKeySet()).add(ctx.channel());
                List<JSONObject> kept = waiting.remove(from);
                if (kept != null) {
                    kept.forEach(ctx.channel()::writeAndFlush);
                }
                return;
            }
            List<Integer> to = new ArrayList<>();
            if ("user".equals(chatType)) {
                to.add(message.getInteger("to_id"));
            } else if ("group".equals(chatType)) {
                to.addAll(StandInServer.groupMembers(message.getInteger("to_id")));
                to.remove(from);
            } else {
                return;
            }
            boolean passThrough = PASS_THROUGH.contains(message.getString("type"));
            for (Integer user : to) {
                send(user, message, !passThrough);
            }
            if (!passThrough) {
                JSONObject receipt = (JSONObject) message.clone();
                receipt.put("sendCall", true);
                send(from, receipt, false);
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            Integer user = ctx.channel().attr(USER).get();
            if (user != null) {
                online.getOrDefault(user, Set.of()).remove(ctx.channel());
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }

    /** To every channel of the user; kept for later when there is none and keep is true. */
    public void send(Integer user, JSONObject message, boolean keep) {
        if (user == null) {
            return;
        }
        Set<Channel> channels = online.getOrDefault(user, Set.of());
        if (channels.isEmpty() && keep) {
            waiting.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>()).add(message);
        }
        for (Channel channel : channels) {
            channel.writeAndFlush(message);
        }
    }
}
