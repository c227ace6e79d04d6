/*
 * Converts between Message objects and frames that hold a 4-byte length followed by that many
 * UTF-8 JSON bytes, using fastjson. decode reads one frame from each inbound buffer, and encode
 * serialises any outbound object the same way.
 */
package com.example.dingtong.config.netty;

import com.alibaba.fastjson.JSON;
import com.example.dingtong.home.entity.Message;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.CorruptedFrameException;
import io.netty.handler.codec.MessageToMessageCodec;

import java.util.List;

public class MessageJsonCodec extends MessageToMessageCodec {

    @Override
    public void decode(ChannelHandlerContext channelHandlerContext, Object msg, List out)
            throws Exception {
        ByteBuf buf = (ByteBuf)msg;
        int dataLength = buf.readInt();
        // The buffer must hold the whole frame; a length of 100 with only 60 readable bytes, as
        // when a frame is split across two reads, is rejected here. Bytes after the frame stay
        // unread.
        if (dataLength < 0 || dataLength > buf.readableBytes()) {
            throw new CorruptedFrameException("Invalid message length: " + dataLength
                    + " (readable: " + buf.readableBytes() + ")");
        }
        byte[] data = new byte[dataLength];
        buf.readBytes(data);
        String jsonStr = new String(data, "UTF-8");
        Message message = JSON.parseObject(jsonStr, Message.class);
        out.add(message);

    }
    @Override
    public void encode(ChannelHandlerContext channelHandlerContext, Object msg, List out)
            throws Exception {
        byte[] data = JSON.toJSONString(msg).getBytes("UTF-8");
        ByteBuf buf = channelHandlerContext.alloc().buffer();
        // The length counts encoded bytes, not characters; "é" adds 2, which matches what decode
        // reads.
        buf.writeInt(data.length);
        buf.writeBytes(data);
        out.add(buf);
    }
}
