package com.example.dingtong.service;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

//获取消息透传
public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {

}
