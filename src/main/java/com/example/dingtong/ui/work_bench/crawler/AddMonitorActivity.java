/*
 * Takes a Douyin share link, usually pasted from the clipboard, and sends it to the server to look
 * up that Douyin user. On success the screen closes with result 200. Submit first checks that the
 * logged-in user is a VIP: a non-VIP gets a confirm dialog that can open VipActivity, and no
 * request is sent. It then rejects an empty link with a message in statusText. A failed request
 * shows a parse-failure message in the same text view.
 */
package com.example.dingtong.ui.work_bench.crawler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.example.dingtong.Myapplication;
import com.example.dingtong.ui.my.vip.VipActivity;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;

import app.util.DialogUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ConfirmCallback;

import dingtong.saichuang.R;

import java.util.HashMap;
import java.util.Map;

public class AddMonitorActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView backImage;
    public EditText linkEdit;
    public Button pasteButton;
    public Button submitButton;
    public TextView statusText;

    public Myapplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_add_monitor);

        // The application object is kept so that submit can read the logged-in user's VIP flag.
        app = (Myapplication) getApplication();

        initView();
    }

    public final void initView() {
        backImage = findViewById(R.id.im_back);
        backImage.setOnClickListener(this);
        linkEdit = findViewById(R.id.et_douyin_link);
        pasteButton = findViewById(R.id.btn_paste);
        pasteButton.setOnClickListener(this);
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        statusText = findViewById(R.id.tv_status);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.btn_paste:
                linkEdit.setText(ClipboardUtils.getText());
                // Moves the cursor to the end of the pasted text.
                linkEdit.setSelection(linkEdit.getText().length());
                break;
            case R.id.btn_submit:
                // The membership check runs before the link check, so a non-VIP sees the upgrade
                // dialog even when the field is empty.
                if (!app.loadLoginUser().isVip()) {
                    DialogUtils.showAlertDialog(AddMonitorActivity.this, "开通会员", "该功能需要开通会员才能使用，是否立即跳转开通", new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(AddMonitorActivity.this, VipActivity.class);
                            startActivity(intent);
                        }
                    });
                    // Returns right after showing the dialog. Confirming only opens the VIP
                    // screen, and this screen stays open without sending anything.
                    return;
                }
                String douyinLink = linkEdit.getText().toString();
                // An empty link never reaches the network. The message goes into statusText rather
                // than a toast.
                if (StringUtils.isEmpty(douyinLink)) {
                    statusText.setText("请先粘贴抖音分享链接！");
                    return;
                }
                requestUserInfo(douyinLink);
                break;
        }
    }

    /**
     * 根据抖音分享链接获取用户信息
     */
    public final void requestUserInfo(String douyinLink) {
        Map<String, String> params = new HashMap<>();
        // The raw text from the field is sent as shareUrl without any local parsing.
        params.put("shareUrl", douyinLink);
        DialogUtils.showLoadingDialog(this);
        HttpUtils.getWithParamsSecure("/crawler/dy-info/getDyUserInfo", params, null, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.dismissAlertDialog();
                // The status text is updated through ThreadUtils.runOnUiThread, so the TextView is
                // changed on the UI thread whatever thread the callback arrives on.
                ThreadUtils.runOnUiThread(() -> {
                    showParseError();
                });
            }

            private void showParseError() {
                statusText.setText("解析连接失败，请重试");
            }

            @Override
            public void myRespones(String res) {
                // The parent handler runs first. The response body is not read here, and result
                // 200 is returned without data.
                super.myRespones(res);
                setResult(200);
                finish();
                DialogUtils.dismissAlertDialog();
            }
        });
    }
}
