/*
 * Process-wide holder that turns what/obj pairs into Android Messages and posts them to whichever
 * Handler was set last.
 */
package netty;

import android.os.Handler;

// 消息转发器
public class HandlerHolder {

    public static HandlerHolder INSTANCE = new HandlerHolder();
    public Handler handler;

    public static HandlerHolder getInstance() {
        return INSTANCE;
    }

    public void sendMessage(int what, Object obj) {
        // Messages sent before setHandler, or after a null handler is set, are dropped silently.
        if (handler != null) {
            android.os.Message message = new android.os.Message();
            message.what = what;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
