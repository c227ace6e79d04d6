package com.example.dingtong.config.netty;

import android.content.Intent;
import android.os.Handler;

import com.example.dingtong.Myapplication;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.Message;
import com.example.dingtong.home.entity.MessageExt;
import com.example.dingtong.mail.entity.Friend;
import com.example.dingtong.mail.entity.Group;
import com.example.dingtong.ui.home.chat.voip.VoipAudioActivity;
import com.example.dingtong.ui.home.voip.VoipRingingActivity;

import app.util.CallMessageTypes;
import event.EventManager;
import util.StringUtils;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleStateEvent;

import netty.MessageProvider;

/**
 * The inbound end of the chat connection, last in the pipeline that SslChannelInitializer builds
 * (after MessageJsonCodec). ChatClient keeps one instance for all its connections, so it is
 * sharable. Each message that arrives is kept as the app keeps chats (the chat-list row through
 * saveChatObject, the message through saveMessage), handed to Myapplication.notifyMessage, and to
 * the handler of the screen it concerns, with the codes their handleMessage reads:
 * <ul>
 * <li>the open chat (getMainHandler): 1 a new message or the server's receipt of our own, 3 a
 * recalled one, 4 the other side has read the chat;</li>
 * <li>an open call screen (getGroupHandler): 0 with video_call_res/_ice/_offer/_hang_up, and a
 * hang-up is also the AEVENT_VOIP_REV_HANGUP event that closes the ringing screen; a
 * video_call_req opens the callee's call screen when atId is 0 (audio, as VoipAudioActivity's
 * request sets it), and the ringing screen VoipRingingActivity for a video call;</li>
 * <li>a friend request (options.friendsRequest): kept, and the new-friends screen
 * (getVideoHandler) gets 0;</li>
 * <li>pay_success: getFriendHandler and getCallHandler get 2 (membership and certification
 * paid); a "device" message: getCallHandler gets 1 (the device's sync result).</li>
 * </ul>
 */
@ChannelHandler.Sharable
public class DataHandlerAdapter extends SimpleChannelInboundHandler<Message> {

    public LoginUser loginUser;
    public MessageProvider messageProvider;
    public boolean active;

    public DataHandlerAdapter(LoginUser loginUser) {
        this.loginUser = loginUser;
    }

    /** The provider gives the message written when the connection has been idle (a heartbeat). */
    public void setMessageProvider(MessageProvider messageProvider) {
        this.messageProvider = messageProvider;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        active = true;
        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        active = false;
        super.channelInactive(ctx);
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent && active && messageProvider != null) {
            ctx.writeAndFlush(messageProvider.getMessage());
            return;
        }
        super.userEventTriggered(ctx, evt);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // Closing ends ChatClient's wait on the channel, which reports 206 and lets it reconnect.
        cause.printStackTrace();
        ctx.close();
    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, Message message) {
        Myapplication app = Myapplication.getInstance();
        String type = message.getType() == null ? "" : message.getType();
        if (type.equals("video_call_req")) {
            openCallScreen(app, message);
            return;
        }
        if (type.equals("message_read")) {
            // The reader is the sender; our messages to to_id (the reader, or the group) become read.
            app.markMessagesRead(message.getTo_id(), message.getFrom_id(), message.getChat_type());
            if (app.isCurrentChat(chatObjectOf(message))) {
                send(app.getMainHandler(), 4, message);
            }
            app.notifyMessage(message);
            return;
        }
        if (CallMessageTypes.videoCallMessageTypes.contains(type)) {
            if (type.equals("video_call_hang_up")) {
                EventManager.notifyListeners("AEVENT_VOIP_REV_HANGUP", message);
            }
            send(app.getGroupHandler(), 0, message);
            return;
        }
        if ("device".equals(message.getChat_type())) {
            send(app.getCallHandler(), 1, message);
            return;
        }
        MessageExt options = message.getOptions();
        if (options != null && options.getFriendsRequest() != null) {
            app.addFriendsRequest(options.getFriendsRequest());
            send(app.getVideoHandler(), 0, message);
            app.notifyMessage(message);
            return;
        }
        if (type.equals("pay_success")) {
            send(app.getFriendHandler(), 2, message);
            send(app.getCallHandler(), 2, message);
        }
        if (type.equals("add_group") && options != null && options.getGroup() != null
                && app.getGroupById(options.getGroup().getId()) == null) {
            app.insertGroup(options.getGroup());
        }
        if (type.equals("remove_group")) {
            // Sent to the member who left or was removed (ChatActivity drops its group on it).
            app.deleteGroup(message.getTo_id());
        }
        keep(app, message);
    }

    /** Stores a chat message and its chat-list row, then tells the main screen and the open chat. */
    public void keep(Myapplication app, Message message) {
        LoginUser user = Myapplication.currentUser;
        if (user == null || user.getId() == null) {
            return;
        }
        boolean fromMe = user.getId().equals(message.getFrom_id());
        ChatObject chatObject = chatObjectOf(message);
        if (chatObject.getChatType().equals("group")) {
            Group group = app.getGroupById(message.getTo_id());
            chatObject.setName(group != null ? group.getName() : message.getTo_name());
            chatObject.setAvater(group != null ? group.getAvater() : message.getTo_avater());
        } else {
            chatObject.setName(fromMe ? message.getTo_name() : message.getFrom_name());
            chatObject.setAvater(fromMe ? message.getTo_avater() : message.getFrom_avater());
        }
        chatObject.setLastMsg(app.getMessageDisplayText(message));
        chatObject.setLastMsgId(message.getId());
        chatObject.setLasTime(message.getCreate_time());
        chatObject.setCompanyName(message.getCompanyName());
        if (!fromMe && message.getAtIds() != null && message.getAtIds().contains(user.getId())) {
            chatObject.setAt(1);
        }
        if (message.getRemove() != null && message.getRemove() == 1) {
            app.recallMessage(message, fromMe ? "send" : "from");
            app.notifyMessage(message);
            if (app.isCurrentChat(chatObject)) {
                send(app.getMainHandler(), 3, message);
            }
            return;
        }
        int chatObjectId = app.saveChatObject(chatObject, fromMe ? "send" : "from");
        message.setChatObjId(chatObjectId);
        if (fromMe && message.isSendCall()) {
            // The server's copy back to us: it has the message, so the row is sent ("1").
            message.setSendStatus("1");
        }
        app.saveMessage(message);
        app.notifyMessage(message);
        if (app.isCurrentChat(chatObject)) {
            send(app.getMainHandler(), 1, message);
        }
    }

    /** The chat-list key of a message: the other user of a one-to-one chat, or the group. */
    public ChatObject chatObjectOf(Message message) {
        LoginUser user = Myapplication.currentUser;
        ChatObject chatObject = new ChatObject();
        chatObject.setUserId(user == null ? null : user.getId());
        chatObject.setChatType(message.getChat_type() == null ? "user" : message.getChat_type());
        boolean fromMe = user != null && user.getId() != null && user.getId().equals(message.getFrom_id());
        chatObject.setChatId(chatObject.getChatType().equals("user") && !fromMe ? message.getFrom_id() : message.getTo_id());
        return chatObject;
    }

    /** The callee's screen, ringing until it is picked up or hung up. */
    public void openCallScreen(Myapplication app, Message message) {
        boolean audio = message.getAtId() != null && message.getAtId() == 0;
        Intent intent = new Intent(app, audio ? VoipAudioActivity.class : VoipRingingActivity.class);
        Friend friend = app.getFriendById(message.getFrom_id());
        String name = message.getFrom_name();
        if (friend != null) {
            name = StringUtils.isEmpty(friend.getRemark()) ? friend.getFriendNickname() : friend.getRemark();
        }
        intent.putExtra("type", 0);
        intent.putExtra("targetId", message.getFrom_id().intValue());
        intent.putExtra("avatar", message.getFrom_avater());
        intent.putExtra("name", name);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    public void send(Handler handler, int what, Object obj) {
        if (handler != null) {
            android.os.Message msg = new android.os.Message();
            msg.what = what;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }
}
