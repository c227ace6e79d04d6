/*
 * Shows one file message, passed as JSON in the "message" intent extra, and either opens the local
 * copy or downloads it. An options exId of 1 marks the file as downloaded, and subName then holds
 * its local path. initView chooses between showing the current state and starting a download.
 * Progress goes from the download listener through the handler to the progress bar. On success the
 * path is stored in the message, saved through the application object and returned as the activity
 * result.
 */
package com.example.dingtong.ui.home.chat;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.ProgressBarView;
import com.example.dingtong.home.entity.Message;
import com.google.gson.Gson;

import app.util.DialogUtils;
import app.util.FileDownloader;
import app.util.FileUtils;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import listener.DownloadListener;

import network.NetworkUtils;

import app.permission.GrantResultUtils;

import java.io.File;

public class ChatFileActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView ivBack;
    public TextView tvViewTitle;
    public ImageView ivFileIcon;
    public TextView tvFilename;
    public TextView tvTips;
    public ProgressBarView progressBar;
    public TextView tvDownload;
    public File file;
    public Message message;
    public Myapplication app;
    /**
     * msg.what is a percentage shown on the bar with a "%" suffix. At 100 or more the bar is
     * hidden and the button is shown again. With no Looper given, the handler uses the looper of
     * the thread that constructs the activity.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull android.os.Message msg) {
            super.handleMessage(msg);
            progressBar.update(msg.what,msg.what+"%");
            if(msg.what >= 100) {
                progressBar.setVisibility(View.GONE);
                tvDownload.setVisibility(View.VISIBLE);
                updateDownloadState();
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(ChatFileActivity.this, true, R.color.white);
        setContentView(R.layout.activity_chat_file);
        app = (Myapplication) this.getApplication();
        String messageJson = getIntent().getStringExtra("message");
        message = new Gson().fromJson(messageJson,Message.class);
        initView();
    }

    public final void initView() {
        progressBar = findViewById(R.id.progress);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        ivFileIcon = findViewById(R.id.iv_file_icon);
        tvFilename = findViewById(R.id.tv_filename);
        tvTips = findViewById(R.id.tv_tips);
        tvDownload = findViewById(R.id.tv_download);
        tvDownload.setOnClickListener(this);
        tvViewTitle = findViewById(R.id.tv_view_title);
        tvViewTitle.setText(message.getOptions().getDeviceName());
        tvFilename.setText(message.getOptions().getDeviceName());
        FileUtils.setFileIcon(this,ivFileIcon,message.getData());
        file = null;
        // file stays null unless exId is 1, so code that reads file checks exId first, as onClick
        // does.
        if(message.getOptions().getExId() != null && message.getOptions().getExId() == 1) {
            file=new File(message.getOptions().getSubName());
        }
        // No download starts when a downloaded copy still exists or when the device is offline.
        // For example, offline with a null exId only shows the receive label. A recorded path
        // whose file is gone starts a fresh download when online.
        if((message.getOptions().getExId() != null && message.getOptions().getExId() == 1 && com.blankj.utilcode.util.FileUtils.isFileExists(file))
        || !NetworkUtils.isOnline(this)){
            updateDownloadState();
        }else{
            downloadFile(message);
        }
    }

    public final void downloadFile(Message message){
        // Without storage permission the download waits. Permissions are requested with code 180,
        // and onRequestPermissionsResult calls this method again once all are granted.
        if(!PermissionUtils.hasStoragePermissions(this)){
            DialogUtils.showPermissionTips(this,"android.permission.READ_EXTERNAL_STORAGE");
            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"}, 180);
            return;
        }
         tvDownload.setVisibility(View.GONE);
         progressBar.setVisibility(View.VISIBLE);
        // Only messages of type "file" are downloaded; any other type shows a toast.
        if(message.getType().equals("file")){
            FileDownloader.download(MainActivity.getActivity(), message.getData(), new DownloadListener() {
                @Override
                public void onResult(int result, String filePath) {
                    if(result == 100) {
                        // runOnUiThread keeps the view and message changes on the main thread,
                        // whatever thread onResult is called on.
                        runOnUiThread((new Runnable() {
                            @Override
                            public void run() {
                                if(FileDownloader.fileExists(filePath)){
                                    // Registers the new file with the media scanner, only if it is
                                    // present.
                                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    scanIntent.setData(Uri.fromFile(new File(filePath)));
                                    sendBroadcast(scanIntent);
                                }
                                // exId and subName are set before updateDownloadState so that the
                                // label switches to the open state.
                                message.getOptions().setExId(1);
                                message.getOptions().setSubName(filePath);
                                file=new File(filePath);
                                app.updateMessage(message);
                                updateDownloadState();
                                Intent intent = new Intent();
                                intent.putExtra("message", new Gson().toJson(message));
                                // Result code 182 carries the updated message JSON back to the
                                // activity that started this one.
                                setResult(182,intent);
                            }
                        }));
                    }

                    // Every result, 100 included, also goes to the handler, which drives the bar
                    // and the final switch back to the button.
                    android.os.Message msg = new android.os.Message();
                    msg.what = result;
                    handler.sendMessage(msg);
                }
            });
        }else{
            Toast.makeText(this, "消息不属于文件类型", Toast.LENGTH_SHORT).show();
        }
    }

    public final void updateDownloadState() {
        // Any non-null, non-zero exId counts as downloaded here, while the other checks in this
        // class test for exactly 1.
        if(message.getOptions().getExId()!=null && message.getOptions().getExId()!=0) {
            tvTips.setVisibility(View.VISIBLE);
            tvDownload.setText("其他应用打开");
        }else{
            tvTips.setVisibility(View.GONE);
            tvDownload.setText("接收文件 ("+message.getOptions().getDescription()+")");
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_download:
                // Offline taps are refused only for files not yet downloaded, so a downloaded file
                // still opens without a network.
                if (!NetworkUtils.isNetworkConnected(this) && !(message.getOptions().getExId() != null && message.getOptions().getExId() == 1)){
                    ToastUtils.show(this, "当前网络不可用");
                    return;
                }
                if(message.getOptions().getExId() != null && message.getOptions().getExId() == 1) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // getUriForFile needs a FileProvider declared with the authority package name
                    // plus ".fileprovider", and its paths must cover file.
                    Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider",file);
                    // The MIME type is the one the FileProvider reports for the content URI.
                    intent.setDataAndType(uri, getContentResolver().getType(uri));
                    // Lets the chosen viewer read the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(intent);
                    }catch (ActivityNotFoundException e){
                        Toast.makeText(this, "没有应用可以打开这个文件", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    downloadFile(message);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 180) {
            // If every permission is granted, the download is retried. Any denial opens a dialog
            // that points to settings.
            if(GrantResultUtils.allGranted(grantResults)) {
                downloadFile(message);
            }else{
                DialogUtils.showPermissionSettingsDialog(ChatFileActivity.this,"请求存储权限","用于在添加、制作、上传、发布、分享、下载、识别图片和视频等场景中读取和写入相册和文件内");
            }
        }
    }
}
