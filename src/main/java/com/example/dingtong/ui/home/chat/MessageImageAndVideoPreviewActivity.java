/*
 * Full-screen pager that previews chat images and videos one page at a time and returns picks to
 * the caller. onCreate builds the message list in one of two ways: from the app's stored media
 * messages for a chat, opening at the message with the given id (type 0), or from a JSON list of
 * image strings (type 1). initView then wires a horizontal pager whose page callbacks keep the
 * shared position field current and call playVideo, which binds videoView to the current page. The
 * bottom bar downloads, edits or sends the current item, and result codes 67 and 999 carry
 * selectedMessages back as JSON.
 */
package com.example.dingtong.ui.home.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.dueeeke.videoplayer.player.VideoView;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.Message;
import com.example.dingtong.ui.home.chat.adapter.MessageImageAndVideoAdapter;
import com.example.dingtong.ui.tiktok.ViewPagerLayoutManager;
import com.google.gson.Gson;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import app.util.DialogUtils;
import app.util.FileDownloader;
import app.util.ItemClickListener;
import app.util.ViewAnimationUtils;

import dingtong.saichuang.R;

import statusbar.StatusBarHelper;
import imageedit.PermissionUtils;
import app.permission.PermissionGrantChecker;
import pager.OnPageChangeListener;
import cache.CacheConfig;
import cache.VideoCacheProxy;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageImageAndVideoPreviewActivity extends AppCompatActivity implements View.OnClickListener {
    public int type;
    public FrameLayout titleLayout;
    public FrameLayout bottomLayout;
    public boolean canEdit;
    public LinearLayout editLayout;
    public LinearLayout downloadLayout;
    public TextView sendView;
    public LinearLayout selectedLayout;
    public ImageView backView;
    public int position;
    public List<Message> messages;
    public List<Message> selectedMessages;
    public Cursor cursor;
    public Myapplication app;
    public MessageImageAndVideoAdapter adapter;
    public ViewPagerLayoutManager layoutManager;
    public VideoView videoView;
    public RecyclerView recyclerView;
    /**
     * Set in onCreate before initView; isCached and playVideo both read it.
     */
    public com.danikula.videocache.d_2 proxyCache;

    /**
     * A first file at least CacheConfig.MIN_CACHE_SIZE long counts as cached. A shorter one is
     * deleted and false is returned at once, without looking at the second file. With no first
     * file, a second file of at least 1024 bytes counts. Any exception yields false, which makes
     * playVideo show the loading dialog.
     */
    public final boolean isCached(String videoUrl) {
        try {
            // 检查完整缓存
            File cacheFile = proxyCache.g(videoUrl);
            if (cacheFile != null && cacheFile.exists()) {
                if (cacheFile.length() >= CacheConfig.MIN_CACHE_SIZE) {
                    return true;
                } else {
                    cacheFile.delete(); // 删除不完整缓存
                    return false;
                }
            }
            // 检查部分缓存
            File partialFile = proxyCache.l(videoUrl);
            return partialFile != null && partialFile.exists() && partialFile.length() >= 1024;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Must run after onCreate has filled messages and position, because it hands the list to the
     * adapter and scrolls straight to position. Download starts visible, while send and select
     * stay hidden.
     */
    public final void initView() {
        editLayout = findViewById(R.id.ll_edit);
        editLayout.setOnClickListener(this);
        downloadLayout = findViewById(R.id.ll_download);
        downloadLayout.setOnClickListener(this);
        downloadLayout.setVisibility(View.VISIBLE);
        sendView = findViewById(R.id.tv_send);
        sendView.setOnClickListener(this);
        sendView.setVisibility(View.GONE);
        selectedLayout = findViewById(R.id.ll_selected);
        selectedLayout.setOnClickListener(this);
        selectedLayout.setVisibility(View.GONE);
        TextView selectedCountV = findViewById(R.id.select_count);
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        recyclerView = findViewById(R.id.rc_list);
        titleLayout = findViewById(R.id.fl_title);
        titleLayout.setOnClickListener(this);
        bottomLayout = findViewById(R.id.fl_bottom);
        bottomLayout.setOnClickListener(this);
        layoutManager = new ViewPagerLayoutManager(this, RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Tapping a page fades the title and bottom bars in or out and toggles play or pause. When
        // the current page holds no video, only the fade happens.
        adapter = new MessageImageAndVideoAdapter(this, new ItemClickListener<Message>() {
            @Override
            public void onItemClick(View view, int position, Message message) {
                ViewAnimationUtils.toggleFadeVisibility(titleLayout);
                ViewAnimationUtils.toggleFadeVisibility(bottomLayout);
                if (videoView == null) {
                    return;
                }
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }

            }

        });
        recyclerView.setAdapter(adapter);
        adapter.setNewData(messages);
        // Opens on the page chosen in onCreate, for example index 3 when the tapped message is the
        // fourth in the list.
        layoutManager.scrollToPositionWithOffset(position, 0);
        layoutManager.setPageListener(new OnPageChangeListener() {
            @Override
            public void onInitComplete() {
                playVideo();
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
              if(MessageImageAndVideoPreviewActivity.this.position == position){
                  if(videoView!=null){
                      videoView.release();
                  }
              }

            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // Ignoring a reselect of the current page keeps a running video from restarting.
                if (MessageImageAndVideoPreviewActivity.this.position == position) {
                    return;
                }
                MessageImageAndVideoPreviewActivity.this.position = position;
                playVideo();
            }
        });

    }


    public final void addSelected(Message message) {

    }

    /**
     * requestCode is not checked, so any child that returns 999 closes this screen, and a child
     * that returns 67 has its data forwarded to the caller.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 999) {
            finish();
        } else if (resultCode == 67) {
            setResult(67, data);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_download) {
            // Without storage permission, it shows a rationale and asks for both read and write
            // under code 181. The download then runs from onRequestPermissionsResult.
            if (!PermissionUtils.hasStoragePermissions(this)) {
                DialogUtils.showPermissionTips(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 181);
                return;
            }
            FileDownloader.download(this, adapter.getItem(position).getData());
        } else if (id == R.id.ll_selected) {
            Message message = adapter.getItem(position);
            addSelected(message);
            Intent backIntent = new Intent();
            backIntent.putExtra("selectedData", new Gson().toJson(selectedMessages));
            setResult(999, backIntent);
        } else if (id == R.id.ll_edit) {
            Message message = adapter.getItem(position);
            // canEdit blocks a second launch of the editor, for example on a quick double tap,
            // until onResume sets it back to true.
            if (canEdit) {
                canEdit = false;
            } else {
                return;
            }
            // The editor gets the current message as JSON plus the app token, and its outcome
            // comes back through onActivityResult.
            Intent intent = new Intent(this, EditImageActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("message", new Gson().toJson(message));
            intent.putExtra("token", app.getToken());
            startActivityForResult(intent, 68);
        } else if (id == R.id.tv_send) {
            // With nothing picked, send returns just the current item, so the caller always gets
            // at least one message.
            if (selectedMessages.size() == 0) {
                Message message = adapter.getItem(position);
                selectedMessages.add(message);
            }
            Intent backIntent = new Intent();
            backIntent.putExtra("selectedData", new Gson().toJson(selectedMessages));
            setResult(67, backIntent);
            finish();

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setTranslucentForView(this, 0, null);
        getWindow().setNavigationBarColor(ColorUtils.getColor(R.color.black_all));
        setContentView(R.layout.activity_album_preview);
        // 初始化代理缓存
        proxyCache = VideoCacheProxy.getProxy(this);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        // Type 0 is the default when the extra is missing, so a caller that passes no type takes
        // the chat path.
        if (type == 0) {
            String messageId = intent.getStringExtra("messageId");
            String chatObjId = intent.getStringExtra("chatObjId");
            app = (Myapplication) getApplication();
            messages = app.getMediaMessages(chatObjId);
            // The loop has no break, so if several messages share the id, the last one wins. With
            // no match, position stays 0.
            for (int i = 0; i < messages.size(); i++) {
                if (messageId.equals(messages.get(i).getId())) {
                    position = i;
                }
            }
        } else {
            String json = intent.getStringExtra("images");
            // This local Type hides the int field only inside this branch; the field already holds
            // the value read above.
            Type type = new com.google.gson.reflect.TypeToken<List<String>>() {
            }.getType();
            List<String> imageData = new Gson().fromJson(json, type);
            messages = new ArrayList<>();
            // Each string becomes a Message of type image with the string as its data. Such pages
            // never take the video path in playVideo and never show edit.
            for (String imageDatum : imageData) {
                Message message = new Message();
                message.setData(imageDatum);
                message.setType("image");
                messages.add(message);
            }
        }
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(videoView!=null){
            videoView.release();
        }
        // Closes cursor only when it is set and still open.
        if (null != cursor && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(null != videoView){
            videoView.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DialogUtils.dismissPermissionTips(permissions);
        if (requestCode == 181) {
            // Code 181 matches the download branch of onClick. On grant, the current item
            // downloads here; otherwise a dialog points the user to settings.
            if (PermissionGrantChecker.allGranted(grantResults)) {
                FileDownloader.download(this, adapter.getItem(position).getData());
                return;
            } else {
                DialogUtils.showPermissionSettingsDialog(this, "请求存储权限", "用于在添加、制作、上传、发布、分享、下载、识别图片和视频等场景中读取和写入相册和文件内");
                return;
            }
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the edit button after returning from the editor or any other screen.
        canEdit = true;
        // Any exception is swallowed, such as one from a message whose type is null.
        try{
            if (null != adapter && adapter.getItem(position).getType().equals("video")) {
                // 恢复视频播放
                if (videoView != null) {
                    videoView.start();
                }
            }
        }catch (Exception e){}
    }

    /**
     * Reads the item at the shared position and sets up the page for it. For a video, edit is
     * hidden and the first attached child of the list is taken as the page view. If no child is
     * attached yet, the call returns without playing.
     */
    public final void playVideo() {
        Message message = adapter.getItem(position);
        if (message.getType().contains("video")) {
            View view = recyclerView.getChildAt(0);
            editLayout.setVisibility(View.GONE);
            if (view == null) {
                return;
            }
            videoView = view.findViewById(R.id.dk_video);
            // Send status 1 streams through the proxy URL and shows a cancelable loading dialog
            // only when isCached finds no usable file. Other statuses play the message data
            // directly.
            if ("1".equals(message.getSendStatus())) {
                String proxyUrl = proxyCache.j(message.getData());
                if(!isCached(message.getData())){
                    DialogUtils.showLoadingDialogCancelable(this, false, false);
                }else{
                    DialogUtils.dismissAlertDialog();
                }
                videoView.setUrl(proxyUrl);
            } else {
                videoView.setUrl(message.getData());
            }

            videoView.start();
        } else {
            // Clearing videoView makes the tap handler, onPause and onResume skip playback on
            // image pages. Edit shows only for chat messages (type 0).
            videoView = null;
            if (type == 0) {
                editLayout.setVisibility(View.VISIBLE);
            } else {
                editLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 用于启动图像预览活动
     *
     * @param context 用于启动 activity 的 Android 上下文（例，活动）
     * @param images  要预览的图像地址
     */
    public static void start2(Activity context, String images) {
        // Wraps the one string in a one-element list, so the pager shows a single page.
        startWithImages(context, Arrays.asList(images));
    }

    /**
     * 用于启动图像预览活动
     *
     * @param context 用于启动 activity 的 Android 上下文（例，活动）
     * @param images  要预览的图像地址列表
     */
    public static void startWithImages(Activity context, List<String> images) {
        // Type 1 with the JSON list sends onCreate down its image-only branch. Since startActivity
        // is used, result codes set by that screen are not delivered back here.
        Intent intent = new Intent(context, MessageImageAndVideoPreviewActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("images", new Gson().toJson(images));
        context.startActivity(intent);
    }
}
