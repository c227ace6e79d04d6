/*
 * Single-method source that supplies a home Message on request.
 */
package netty;

import com.example.dingtong.home.entity.Message;

public interface MessageProvider {

    /**
     * 获取消息
     *
     * @return 消息
     */
    Message getMessage();
}
