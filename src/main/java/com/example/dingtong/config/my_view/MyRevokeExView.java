/*
 * A single revoke button for an examine record. setData supplies the record's type and id, the
 * Activity that hosts the confirm dialog and the completion callback; taps do nothing until an
 * Activity is set. After the user confirms, revoke sends type and id as query parameters. On
 * success it lowers the application's view state by one, shows a toast and runs the callback on
 * the UI thread.
 */
package com.example.dingtong.config.my_view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ThreadUtils;
import com.example.dingtong.Myapplication;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;

import app.util.DialogUtils;
import app.util.ToastUtils;
import app.util.ConfirmCallback;
import util.CompleteCallback;

import dingtong.saichuang.R;

import java.util.HashMap;
import java.util.Map;

public class MyRevokeExView extends LinearLayout implements View.OnClickListener {

    public LinearLayout revokeLayout;

    public Integer type;
    public Long id;
    public CompleteCallback callback;
    public Myapplication app;
    public Activity activity;

    public MyRevokeExView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        app = (Myapplication) getContext().getApplicationContext();

        LayoutInflater.from(getContext()).inflate(R.layout.ex_revoke_view, this, true);
        revokeLayout = findViewById(R.id.ll_revoke);
        revokeLayout.setOnClickListener(this);
    }

    public final void revoke() {
        DialogUtils.showLoadingDialog(getContext());

        Map<String, String> params = new HashMap<>();
        // String.valueOf turns a null type or id into the text "null", so a request sent before
        // setData carries that text for both.
        params.put("type", String.valueOf(type));
        params.put("id", String.valueOf(id));

        // The Activity is passed to the response callback as well; when revoke is reached through
        // onClick, the Activity is already known to be non-null.
        HttpUtils.getWithParamsSecure("/erp/offer/revokeEx", params, getContext(), new ResponseCallback(activity) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String data) {
                super.myRespones(data);
                DialogUtils.alertDialog.dismiss();

                // The view state drops by one on every successful response, before the context is
                // checked.
                app.setViewState(app.getViewState() - 1);

                if (MyRevokeExView.this.getContext() == null) return;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(MyRevokeExView.this.getContext(), "已撤销");
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
            }
        });
    }

    public void setData(Integer type, Long id, Activity activity, CompleteCallback c) {
        this.type = type;
        this.id = id;
        this.callback = c;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_revoke) {
            // The Activity is needed to show the confirm dialog, so a tap before setData is
            // ignored.
            if (activity == null) return;
            DialogUtils.showAlertDialog(activity, "审核撤销", "是否确认撤销当前审核？", new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    // The request is sent only from this confirm action.
                    revoke();
                }
            });
        }

    }
}
