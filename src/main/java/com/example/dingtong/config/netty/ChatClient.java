/*
 * Keeps one Netty connection to host:port and sends Message objects over it, reporting outcomes
 * through HandlerHolder codes. sendMessage writes at once when the channel is active; otherwise it
 * hands the message to connectAndSend, which connects on a background thread and then sends
 * through sendMessage again. connect opens a connection and sends a login message that describes
 * the device. Each connection thread blocks until its channel closes and then shuts down its event
 * loop group. The channel field is shared by callers, connection threads and close2, and only
 * connectAndSend locks on the client while it checks and sets it.
 */
package com.example.dingtong.config.netty;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.Message;

import app.util.CallMessageTypes;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import netty.HandlerHolder;
import netty.MessageProvider;
import netty.SslChannelInitializer;

/**
 * [客户端]
 */
public class ChatClient {

    public String host;

    public int port;

    /**
     * Set by a connection thread once connect has succeeded, and cleared only by close2; while it
     * is null or inactive, sendMessage takes the connect path.
     */
    public Channel channel;

    /**
     * Built once in the constructor and passed to every SslChannelInitializer, so each reconnect
     * reuses this same handler and the provider and active state set on it.
     */
    public DataHandlerAdapter handler;
    public LoginUser loginUser;
   public   ChatClient(String host, int port, LoginUser loginUser) {
       this.host = host;
       this.port = port;
       this.handler = new DataHandlerAdapter(loginUser);
       this.loginUser=loginUser;
   }

   public void  dispatchEvent(MessageProvider event) {
       if(handler!=null)handler.setMessageProvider(event);
   }

   /**
    * False before any connection has set the channel and after close2 has cleared it.
    */
   public  boolean isConnected(){
       if(channel==null){
           return  false;
       }
    return   channel.isActive();
    }

    /**
     * Stamps the company name from loginUser before writing, so each outgoing message carries it.
     */
    public  void sendMessage(Message msg){
        if(this.channel!=null&&this.channel.isActive()){

            msg.setCompanyName(loginUser.getCompanyName());
        // The listener runs when the write completes and sets status "1" on success or "2" on
        // failure, so the status is set after this method has returned.
        this.channel.writeAndFlush(msg).addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(@NonNull ChannelFuture future) throws Exception {
                    if (future.isSuccess()) {
                        System.out.println("aaaaa Message sent successfully");
                        msg.setSendStatus("1");

                    } else {
                        Throwable cause = future.cause();
                        System.out.println("aaaaa Unknown failure" + cause.getMessage());
                        msg.setSendStatus("2");
                    }
                    // Login and device messages and video call types get a status but are never
                    // posted with code 2; for example, the login message built in connect is not
                    // reported.
                    if (!msg.getChat_type().equals("login") && !msg.getChat_type().equals("device")&& !CallMessageTypes.videoCallMessageTypes.contains(msg.getType())) {
                        HandlerHolder.getInstance().sendMessage(2, msg);
                    }
                }});

        }else{

            // With no live channel, the message goes to connectAndSend, which passes it back here
            // once a channel is up.
            connectAndSend(msg);
        }
    }

    public void send(Message msg) {
        sendMessage(msg);
    }

    /** A changed message (recalled, edited) goes out again under its id; receivers replace it. */
    public void updateMessage(Message msg) {
        sendMessage(msg);
    }

    public void setActive(boolean active) {
        this.handler.setActive(active);
    }

    /**
     * [连接服务端]
     *
     */
    public void connect() {
        // Returns only when the current channel is active; a channel that exists but is inactive
        // is replaced by the new connection.
        if(channel!=null&&channel.isActive()){
            return;
        }
        // A new single-thread executor for each call; shutdown below still lets the submitted task
        // run to its end, and the thread then exits.
        ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
        service.submit(new Runnable() {
            @Override
            public void run() {
                // 线程组
                NioEventLoopGroup workerGroup = new NioEventLoopGroup();
                try {
                    Bootstrap b = new Bootstrap();
                     b.group(workerGroup);

                    b.channel(NioSocketChannel.class);
                    SslChannelInitializer init = new SslChannelInitializer(handler);
                    b.handler(init);
                    b.option(ChannelOption.SO_KEEPALIVE, true);
                    // 发起异步连接操作
                    ChannelFuture f = b.connect(host, port).sync();
                    // Published before the listener runs, so the login sendMessage below sees an
                    // active channel and writes directly instead of reconnecting.
                    channel = f.channel();
                    f.addListener(new ChannelFutureListener() {
                        @Override
                        public void operationComplete(ChannelFuture t) {
                            if(t.isSuccess()) {
                                HandlerHolder.getInstance().sendMessage(200, "客户端连接成功");
                                LoginUser loginU = loginUser;
                                Message message = new Message();
                                // The login message uses the unique device id as its id,
                                // "manufacturer model" as the sender name and the app version name
                                // as its data.
                                message.setId(DeviceUtils.getUniqueDeviceId());
                                message.setFrom_id(loginU.getId());
                                message.setFrom_name(DeviceUtils.getManufacturer()+" "+DeviceUtils.getModel() );
                                message.setChat_type("login");
                                message.setData(AppUtils.getAppVersionName());
                                sendMessage(message);
                            }else{
                                HandlerHolder.getInstance().sendMessage(204, "客户端连接失败");
                            }}});
                    // 等待连接关闭
                    channel.closeFuture().sync();
                    HandlerHolder.getInstance().sendMessage(206, "客户端关闭成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    HandlerHolder.getInstance().sendMessage(203, "客户端异常：" + e.getMessage());
                } finally {
                    try {
                        // Releases the event loop threads created for this connection once it has
                        // closed or failed.
                        workerGroup.shutdownGracefully().sync();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        HandlerHolder.getInstance().sendMessage(203, "客户端异常2：" + e.getMessage());
                    }
                }
            }
        });
        service.shutdown();

    }

    public  void connectAndSend(Message message){

        if(this.channel != null && this.channel.isActive()){
            return;
        }
        ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
        service.submit(new Runnable() {
            @Override
            public void run() {
                // 线程组
                NioEventLoopGroup workerGroup = new NioEventLoopGroup();
                try {
                    // Locks on the client and checks the channel again, so two concurrent calls
                    // don't both connect; the second one sees the first one's channel and only
                    // sends. The lock is held through the blocking connect.
                    synchronized (ChatClient.this) {
                    if (channel != null && channel.isActive()) {
                        // The return still passes through finally, which shuts down the group that
                        // was created for this task and never used.
                        sendMessage(message);
                        return;
                    }
                    Bootstrap b = new Bootstrap();
                    b.group(workerGroup);

                    b.channel(NioSocketChannel.class);
                    SslChannelInitializer init = new SslChannelInitializer(handler);
                    b.handler(init);
                    b.option(ChannelOption.SO_KEEPALIVE, true);
                    // 发起异步连接操作
                    ChannelFuture f = b.connect(host, port).sync();
                    channel = f.channel();
                    f.addListener(new ChannelFutureListener() {
                        @Override
                        public void operationComplete(ChannelFuture t) {
                            // On success the message is written through sendMessage, which sets its send status.
                            if(t.isSuccess()) {
                                sendMessage(message);
                                return;
                            }else {
                                Throwable cause = t.cause();
                                System.out.println("aaaaa Unknown failure" + cause.getMessage());
                                message.setSendStatus("2");
                            }

                            if (!message.getChat_type().equals("login") &&!message.getChat_type().equals("device")&& !CallMessageTypes.videoCallMessageTypes.contains(message.getType())) {
                                HandlerHolder.getInstance().sendMessage(2, message);
                            }
                        }});
                    }
                    // 等待连接关闭
                    channel.closeFuture().sync();
                    HandlerHolder.getInstance().sendMessage(206, "客户端关闭成功");
                } catch (Exception e) {
                    // A thrown connect failure marks the message "2" and posts it with the same
                    // filter that sendMessage uses.
                    message.setSendStatus("2");
                    if (!message.getChat_type().equals("login") && !message.getChat_type().equals("device") && !CallMessageTypes.videoCallMessageTypes.contains(message.getType())) {
                        HandlerHolder.getInstance().sendMessage(2, message);
                    }
                } finally {
                    try {
                        workerGroup.shutdownGracefully().sync();
                    } catch (InterruptedException e) {
                    }
                }
            }
        });
        service.shutdown();
    }


    /**
     * [关闭客户端]
     *
     */
    public void close2() {
        // Closes on another thread and clears the field, so isConnected turns false and the next
        // sendMessage reconnects; the connection thread's close wait then returns and posts 206.
        ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
        service.submit(new Runnable() {
            @Override
            public void run() {
                if (channel != null) {
                    channel.close();
                    channel=null;
                }
            }
        });
        service.shutdown();
    }
}
