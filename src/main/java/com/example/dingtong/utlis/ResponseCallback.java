package com.example.dingtong.utlis;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.home.login.LoginActivity;

import app.util.DialogUtils;
import app.util.ToastUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 定义请求结果回调接口
 */
public abstract class ResponseCallback implements Callback {
    /**
     * 定义上下文
     */
    private Context mContext = null;

    public ResponseCallback(Context context) {
        mContext = context;
    }

    /**
     * With no context, the 28011 and 1002 login redirects and the server-message toasts are
     * skipped.
     */
    public ResponseCallback() {
    }

    /**
     * 请求失败时调用
     */
    @Override
    public void onFailure(Call call, IOException e) {
        new StringBuilder().append(e.getMessage()).append(call.request().url().toString());
        DialogUtils.dismissAlertDialog();

        // Both error overloads are called, so a subclass may override either one.
        error();

        error("请求异常");
    }

    /**
     * 请求完成时调用
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // An OkHttp body can be read only once, so the raw string is kept for myRespones.
        final String body = response.body().string();

        //根据返回的数据，判断是否正确
        JSONObject json;
        try {
            json = JSON.parseObject(body);

        } catch (Exception ex) {
            // 回调在子线程中执行，弹出提示前需要准备 Looper
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            ToastUtils.showToast(mContext,"查询错误请重试");

            error();
            // Quit first: loop runs what was posted here (the toast), then returns, so OkHttp gets
            // its thread back. The exception then stops a subclass's onResponse after its super
            // call (OkHttp logs it, as the callback was already signalled).
            Looper.myLooper().quitSafely();
            Looper.loop();
            throw new IOException("unreadable answer", ex);
        }
        if (json == null) {
            return;
        }
        // 20000 means success. The "data" field goes to both myRespones overloads, and the second
        // also gets the full body.
        Integer code = json.getInteger("code");
        if (code != null) {
            switch (code) {
                case 20000:
                    String data = json.getString("data");

                    this.myRespones(data);

                    this.myRespones(data, body);

                    break;

                    case 28008:
                   this.error(code);
                    break;

                case 28011:
                    // 28011 logs out and opens login with type 4, but only when a context exists.
                    if (mContext != null){
                        ((Myapplication) mContext.getApplicationContext()).logout();
                        Intent login2Intent = new Intent(mContext, LoginActivity.class);
                        login2Intent.putExtra("type", 4);

                        mContext.startActivity(login2Intent);
                    }

                    break;

                default:
                    // A pooled thread keeps the looper an earlier error prepared.
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    // 1002 resets the token state unless it is already 1, then opens login with
                    // type 1.
                    if (code == 1002 && mContext != null) {

                        LoginUser user = Myapplication.get(mContext).loadLoginUser();

                        if(user!=null){
                            if( user.getTokenState() != 1 ){
                                Myapplication.get(mContext).resetTokenState();
                            }
                        }


                        // 身份校验失败时，跳到登录界面
                        Intent loginIntent = new Intent(mContext, LoginActivity.class);
                        loginIntent.putExtra("type", 1);
                        mContext.startActivity(loginIntent);

                    } else if (mContext != null) {
                        // Prefers "message" and falls back to "msg". Nothing is shown if both are
                        // absent.
                        String error = json.getString("message");
                        if (error == null) {
                            error = json.getString("msg");
                        }
                        if (error != null) {
                            ToastUtils.showToast(error);
                        }
                    }
                    error();

                    // Quit first: loop runs what was posted here (the toast), then returns, so OkHttp gets
                    // its thread back. The exception then stops a subclass's onResponse after its super
                    // call (OkHttp logs it, as the callback was already signalled).
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                    throw new IOException("code " + code);
            }
        } else {
            // A response without a code only triggers error().
            error();
        }
    }

    public void myRespones(String notdata) {

    }

    public void error(String error) {
    }

    public void myRespones(String notdata, String needAllData) {

    }

    public void error() {
    }

    public void error(Integer code) {
    }
}
