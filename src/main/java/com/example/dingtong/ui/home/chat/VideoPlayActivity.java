/*
 * Full-screen player for one video, passed as the videoPath extra, that loops it with a poster
 * image, a custom controller and a seek bar. Play-state callbacks set the playing flag and show or
 * hide the poster and the play button. While the flag is true, a background thread copies the
 * playback position into the seek bar every 500 ms, and letting go of the bar seeks to the
 * matching time. A download button, hidden when type is 1, saves the file through FileDownloader
 * after a storage permission check, and onDownloadResult reports a finished save.
 */
package com.example.dingtong.ui.home.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dueeeke.videoplayer.player.VideoView;

import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.FileDownloader;
import util.PermissionHelper;
import app.util.StatusBarUtil;

import dingtong.saichuang.R;

import app.permission.GrantResultUtils;
import image.ImageLoader;
import listener.DownloadListener;
import controller.VideoController;
import controller.VideoControllerView;
import math.MathUtil;

import java.io.File;

public class VideoPlayActivity extends AppCompatActivity implements DownloadListener, SeekBar.OnSeekBarChangeListener {

    public VideoView videoView;
    public ImageView posterView, playButton;
    /**
     * Each progress thread reads this as its loop condition; only the play-state callback sets it.
     */
    public boolean playing;
    public FrameLayout downloadLayout;
    public SeekBar seekBar;
    public String videoPath;

    /**
     * Status 100 counts as saved. It shows a toast and broadcasts a media scan so the gallery
     * lists the file. Looper.prepare gives the calling thread a looper for the toast, and
     * Looper.loop runs it and returns, as the looper quits first.
     */
    @Override
    public void onDownloadResult(int downloadStatus, String path) {
        if (downloadStatus == 100) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            Toast.makeText(this, "已保存到系统相册", Toast.LENGTH_SHORT).show();
            // 通知系统相册刷新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(path));
            intent.setData(uri);
            sendBroadcast(intent);
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }

    /**
     * Each call starts a new thread that wakes every 500 ms and sets the bar to position over
     * duration as a percentage, so 30000 of 120000 ms gives 25. The thread stops at the next check
     * after playing turns false. An exception inside one tick is printed and the loop goes on.
     */
    public void startProgressThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (playing) {
                    try {
                        Thread.sleep(500);
                        long currentPosition = videoView.getCurrentPosition();
                        long duration = videoView.getDuration();

                        double percent = (double) currentPosition / duration * 100;
                        seekBar.setProgress((int) Math.round(percent));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // The player is released after the default back handling has run.
        super.onBackPressed();
        if (videoView != null) {
            videoView.release();
        }

    }

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, false, R.color.background_gradient_start);
        setContentView(R.layout.activity_video_play);
        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videoPath");
        int type = intent.getIntExtra("type", 0);
        String poster = intent.getStringExtra("poster");
        // With no poster, a loading dialog is shown; dismissAlertDialog is called at the end of
        // every play-state change.
        if (poster == null) {
            DialogUtils.showLoadingDialogWithStyle(this, false);
        }
        ImageLoader imageLoader = new ImageLoader();
        downloadLayout = findViewById(R.id.fl_download);
        // Type 1 hides the download button; any other value, including the default 0, keeps it.
        if (type == 1) {
            downloadLayout.setVisibility(View.GONE);
        }
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Missing storage permission shows a rationale and asks for read and write under
                // code 193, which onRequestPermissionsResult handles.
                if (!PermissionHelper.hasStoragePermissions(VideoPlayActivity.this)) {
                    DialogUtils.showPermissionTips(VideoPlayActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    ActivityCompat.requestPermissions(VideoPlayActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 193);
                    return;
                }
                FileDownloader.download(VideoPlayActivity.this, videoPath);
            }
        });
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        posterView = findViewById(R.id.im_poster);
        if (poster != null) {
            imageLoader.loadImage(posterView, poster);
        }
        playButton = findViewById(R.id.play_btn);
        videoView = findViewById(R.id.dk_video);
        videoView.setScreenScaleType(5);
        // Tapping the video toggles between pause and start.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }

            }

        });
        videoView.setUrl(videoPath);
        videoView.setLooping(true);
        // The controller is given the player, and the player is given the controller, so each
        // holds the other.
        VideoController controller = new VideoControllerView(this);
        controller.setMediaPlayer(videoView);
        videoView.setVideoController(controller);
        videoView.addOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {
            }

            @Override
            public void onPlayStateChanged(int playState) {
                // Only states 3 and 7 set playing to true and start a progress thread, so each
                // entry into either one adds a thread. State 1 shows the poster and hides the play
                // button, 3 hides both, and 4 hides the poster and shows the button. States not
                // listed leave playing as it was.
                switch (playState) {
                    case 0:
                        playing = false;
                        break;
                    case 1:
                        posterView.setVisibility(View.VISIBLE);
                        playButton.setVisibility(View.GONE);
                        playing = false;
                        break;
                    case 3:
                        posterView.setVisibility(View.GONE);
                        // 设置为只有暂停的时候显示开始按钮图标
                        playButton.setVisibility(View.GONE);
                        playing = true;
                        startProgressThread();
                        break;
                    case 4:
                        posterView.setVisibility(View.GONE);
                        // 设置为只有暂停的时候显示开始按钮图标
                        playButton.setVisibility(View.VISIBLE);
                        playing = false;
                        break;
                    case 6:
                        playing = false;
                        break;
                    case 7:
                        playing = true;
                        startProgressThread();
                        break;
                    case 5:
                        playing = false;
                        break;
                    case -1:
                    case 8:
                        playing = false;
                        break;
                }
                DialogUtils.dismissAlertDialog();
            }
        });
        // Playback starts at once without waiting for a tap, and the state callbacks then drive
        // the poster and the button.
        videoView.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here stops playback while another screen is in front; onResume does not restart
        // it.
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DialogUtils.dismissPermissionTips(permissions);
        // On grant, the video downloads if a path was given. On denial, a dialog points the user
        // to settings.
        if (requestCode == 193) {
            if (GrantResultUtils.allGranted(grantResults)) {
                if (null != videoPath) {
                    FileDownloader.download(this, videoPath);
                }
                return;
            }
            DialogUtils.showPermissionSettingsDialog(this, "请求存储权限", "用于在添加、制作、上传、发布、分享、下载、识别图片和视频等场景中读取和写入相册和文件内");
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While dragging, the bar switches to focus drawables and a -9 dp bottom margin;
        // onStopTrackingTouch restores the normal look and -13 dp.
        seekBar.setProgressDrawable(getDrawable(R.drawable.progress_focus_style));
        seekBar.setThumb(getDrawable(R.drawable.bg_seek_bar_focus_thumbs));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) seekBar.getLayoutParams();
        layoutParams.bottomMargin = DensityUtil.dp2px(-9.0F);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Maps progress from 0 to 100 onto the duration, so 40 on a 90000 ms video gives 0.4 and a
        // seek to 36000 ms.
        int progress = seekBar.getProgress();
        double fraction = MathUtil.divide(progress, 100.0);
        double positionMillis = MathUtil.multiply(videoView.getDuration(), fraction);
        // longValue drops the fractional part, so 36000.9 seeks to 36000.
        long pos = new Double(positionMillis).longValue();
        videoView.seekTo(pos);
        seekBar.setProgressDrawable(getDrawable(R.drawable.progress_demand_style));
        seekBar.setThumb(getDrawable(R.drawable.bg_seek_bar_thumb));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) seekBar.getLayoutParams();
        layoutParams.bottomMargin = DensityUtil.dp2px(-13.0F);
    }

}
