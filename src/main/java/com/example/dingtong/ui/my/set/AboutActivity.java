/*
 * Shows the installed version and lets the user check for an update. `checkVersion` posts the
 * current version to the server, and a positive answer is stored in `version`. A handler then
 * brings `showUpdateDialog` onto the main thread. Confirming with storage permission opens the
 * progress dialog and starts the download with this activity as listener, and `onDownloadProgress`
 * updates the text, installs at 100 and gives up on -1. The red badge follows `app.appVersion`'s
 * update flag, re-read in `onResume`, and `canClick` stops repeated navigation taps until the user
 * returns.
 */
package com.example.dingtong.ui.my.set;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import callback.ProgressCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.azhon.appupdate.dialog.NumberProgressBar;
import com.blankj.utilcode.util.AppUtils;
import com.example.dingtong.Myapplication;
import com.example.dingtong.entity.Version;
import com.example.dingtong.ui.home.WebViewActivity;
import com.example.dingtong.ui.my.version.VersionListActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;

import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import app.util.ToastUtils;

import app.view.AppPaths;

import dingtong.saichuang.R;

import listener.DownloadListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener, ProgressCallback, DownloadListener {

    private TextView versionTextView;
    /**
     * Progress dialog created by `showDialog` and dismissed from `onDownloadProgress` on failure
     * or completion.
     */
    private AlertDialog dialog2;
    /**
     * Read from the "update" intent extra in `onCreate` before `initView`, which uses it for the
     * first badge state.
     */
    private boolean hasUpdateFlag;
    private NumberProgressBar progressBar;
    private TextView msgCountView;
    private LinearLayout versionListLinear;

    @Override
    public void start() {

    }

    @Override
    public void onProgressUpdate(int total, int done) {
        progressBar.setMax(100);
        // Converts done/total to a percentage using double division, so small ratios don't
        // truncate to 0 before scaling; for example 30 of 120 gives 0.25 × 100 = 25.
        progressBar.setProgress((int) (((double) done / total) * 100));
    }

    @Override
    public void onComplete(File file) {
    }

    @Override
    public void onError(Exception cause) {

    }

    @Override
    public void cancel() {

    }

    private TextView ldTxt;
    /**
     * Set true in `onResume`. Version-list and ICP taps check it, and the ICP tap also clears it.
     */
    boolean canClick;
    private ImageView imBack;

    @Override
    public void onDownloadProgress(int progress, String path) {
        // Download callbacks are not assumed to be on the UI thread, so the dialog and text are
        // touched inside `runOnUiThread`.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A progress of -1 signals a failed download: the dialog is closed, a toast is
                // shown, and the percent text is not updated.
                if (progress == -1 && dialog2 != null) {
                    dialog2.dismiss();
                    ToastUtils.showToast(AboutActivity.this, "下载失败，请重试");
                    return;
                }
                ldTxt.setText("下载中 "+progress+"%");
                // At 100 or above the download is treated as finished, and the file path is handed
                // to `AppUtils.installApp`.
                if (progress >= 100) {
                    dialog2.dismiss();
                    AppUtils.installApp(path);
                }
            }
        });
    }

    /**
     * Filled in the `checkVersion` callback before the handler message is sent, then read by the
     * update dialog's confirm button for `wgtUrl`.
     */
    private Version version;

    /**
     * A no-argument `Handler` binds to the looper of the thread that constructs it, here the
     * activity's creating thread, so `showUpdateDialog` runs there even though the HTTP response
     * arrives elsewhere. Only `what == 1` is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                showUpdateDialog();
            }
        }
    };

    /**
     * Sends {"version": current app version}. The response JSON is read for "update" and "wgtUrl".
     */
    public void checkVersion() {
        String version = AppPaths.getAppVersion(this);
        Map<String, String> parameters = new HashMap<>();
        parameters.put("version", version);
        HttpUtils.postJson("/sys/version/checkVersionUpdate", parameters, this, new ResponseCallback(AboutActivity.this) {
            @Override
            public void myRespones(String resp) {
                JSONObject jsonObject = JSON.parseObject(resp);
                boolean update = jsonObject.getBoolean("update");
                String wgtUrl = jsonObject.getString("wgtUrl");
                Message message = new Message();
                if (update) {
                    message.what = 1;
                    Version version = new Version();
                    version.setWgtUrl(wgtUrl);
                    version.setUpdate(true);
                    // Assigned before `sendMessage`, so the dialog opened by the handler already
                    // sees the download URL.
                    AboutActivity.this.version = version;
                    handler.sendMessage(message);
                } else {
                    // 回调不在主线程，弹出Toast需要Looper
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    ToastUtils.showToast(AboutActivity.this, "已是最新版本");
                    // `quitSafely` is called before `loop()`, so the loop only handles the
                    // messages already queued (the toast's) and then returns instead of blocking
                    // this thread indefinitely.
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only printed, and the user gets no dialog or toast.
                System.out.println(e);
            }
        });
    }

    public void showUpdateDialog() {


        new AlertDialog.Builder(this).setTitle("新版本").setMessage("是否更新")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Permission is checked on each confirm. Without it, only the explanation
                        // dialog appears and no download starts.
                        if (!PermissionUtils.hasStoragePermissions(AboutActivity.this)) {
                            showPermissionDialog();
                        } else {
                            // The progress dialog must exist before the download starts, because
                            // `onDownloadProgress` writes to `ldTxt` and dismisses `dialog2`.
                            showDialog();

                            HttpUtils.downloadToAppDirectory(version.getWgtUrl(), AboutActivity.this);
                        }
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    /**
     * Custom-layout dialog whose confirm button opens this app's page in system settings so
     * storage permission can be granted.
     */
    public void showPermissionDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(AboutActivity.this);

        View view = View.inflate(AboutActivity.this, R.layout.alert_dialog, null);
        TextView titleTxt = view.findViewById(R.id.tv_title);
        TextView contentTxt = view.findViewById(R.id.tv_content);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        TextView submit = view.findViewById(R.id.tv_confirm);
        titleTxt.setText("权限提示");


        contentTxt.setText("您还未开启存储权限，暂无法使用下载安装包功能，是否开启？");
        dialog.setView(view);
        // This local `dialog2` shadows the field, so the field still refers only to the download
        // progress dialog.
        AlertDialog dialog2 = dialog.show();
        DialogUtils.setDialogWidth(dialog2, AboutActivity.this);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The "package:" URI selects this app's own details screen.
                intent.setData(Uri.parse("package:" + getPackageName()));
                // These flags open settings in a new task that keeps no history and stays out of
                // recents.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
    }

    private LinearLayout collectSure;

    private void initView() {

        findViewById(R.id.tv_icp).setOnClickListener(this);
        collectSure = findViewById(R.id.ll_check_update);

        collectSure.setOnClickListener(this);
        versionListLinear = findViewById(R.id.ll_version_list);
        versionListLinear.setOnClickListener(this);

        versionTextView= findViewById(R.id.tv_version);
        versionTextView.setText("Version " + AppPaths.getAppVersion(this));
        imBack = findViewById(R.id.im_back);
        imBack.setOnClickListener(this);
        msgCountView = findViewById(R.id.tv_msg_count);
        // `onResume` runs after this and sets the badge again from `app.appVersion`, so that flag
        // decides what is finally shown.
        if(hasUpdateFlag){
            msgCountView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.im_back:
                finish();
                break;
            case R.id.ll_check_update:
                // Clears the shared update flag and hides the badge before checking, so the badge
                // stays hidden when `onResume` runs again.
                app.appVersion.setUpdate(false);
                msgCountView.setVisibility(View.GONE);
                checkVersion();
                break;
            case R.id.ll_version_list:
                if (!canClick) return;
                startActivity(new Intent(this, VersionListActivity.class));
                break;
            case R.id.tv_icp:
                if (!canClick) return;
                // Cleared before launching, so a second tap before `onResume` re-enables it opens
                // nothing more.
                canClick = false;
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "https://beian.miit.gov.cn");
                startActivity(intent);
                break;}

    }

    /**
     * Application instance set in `onCreate`; `onClick` and `onResume` read its `appVersion`
     * update flag.
     */
    Myapplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        // Defaults to false when the activity is started without the extra.
        hasUpdateFlag = getIntent().getBooleanExtra("update", false);
        app = (Myapplication) getApplication();
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the guarded navigation taps each time the activity comes back to the front.
        canClick = true;
        if(app.appVersion.isUpdate()){
            msgCountView.setVisibility(View.VISIBLE);
        }else{
            msgCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a 140dp square progress dialog whose text starts at "下载中 0%", and stores it in
     * `dialog2` and `ldTxt` for the download callbacks.
     */
    @SuppressLint("ResourceAsColor")
    public void showDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        View view = View.inflate(this, R.layout.load_dialog, null);
        ldTxt = view.findViewById(R.id.tv_tips);
        ldTxt.setText("下载中 0%");


        // Not cancelable, so back or an outside tap can't hide it while a download is running.
        dialog.setCancelable(false);

        dialog.setView(view);

        dialog2 = dialog.show();

        // Size and background are set on the window after `show()`, once the dialog's window is in
        // use.
        dialog2.getWindow().setLayout(DensityUtil.dpToPx(140.0F), DensityUtil.dpToPx(140.0F));
        dialog2.getWindow().setBackgroundDrawable(null);
    }
}
