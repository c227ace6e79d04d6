/*
 * Binds chat Message items to a single media row that shows either a zoomable picture or a looping
 * video player. For video rows, a state listener on the player shows or hides the poster and play
 * button and starts a background thread that polls the playback position into the seek bar every
 * 500 ms. Dragging the seek bar turns its percent value into a player position and seeks there.
 * The isPlaying flag belongs to the adapter, so every row and every progress thread reads and
 * writes the same value.
 */
package com.example.dingtong.ui.home.chat.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dueeeke.videoplayer.player.VideoView;
import com.example.dingtong.config.my_view.PhotoView;
import com.example.dingtong.home.entity.Message;

import app.util.DialogUtils;
import app.util.ItemClickListener;

import dingtong.saichuang.R;

import image.ImageLoader;

import app.util.AppInitializer;

import controller.VideoControllerView;

import math.MathUtil;

import controller.VideoController;

public class MessageImageAndVideoAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {

    public ItemClickListener<Message> itemClickListener;
    public Context context;
    public final ImageLoader imageLoader;
    /**
     * Shared by all rows: the progress loop of any row keeps running only while this is true,
     * whichever row last set it.
     */
    public boolean isPlaying; // 用于控制视频播放状态

    public MessageImageAndVideoAdapter(Context context, ItemClickListener<Message> itemClickListener) {
        super(R.layout.item_media_item);
        this.itemClickListener = itemClickListener;
        this.context = context;
        imageLoader = new ImageLoader();
        AppInitializer.init(context);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, Message item) {
        PhotoView imageView = holder.getView(com.kc.openset.R.id.iv_image);
        FrameLayout fl_video = holder.getView(R.id.fl_video);
        VideoView dk_video = holder.getView(R.id.dk_video);
        ImageView playBtn = holder.getView(R.id.play_btn);
        SeekBar seekBar = holder.getView(R.id.seekBar);
        seekBar.setVisibility(View.VISIBLE); // 显示进度条
        ImageView videoPoster = holder.getView(R.id.im_poster);
        imageView.reset();
        // The position is read with getAdapterPosition when the click happens, not when the row is
        // bound, so it follows the row's current place in the list.
        fl_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, holder.getAdapterPosition(), item);
            }
        });
        // 禁止外层滚动
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 禁止父布局拦截触摸事件
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event unconsumed, so the SeekBar still handles the
                // drag itself after the parent has been told not to intercept it.
                return false;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBar.setProgressDrawable(context.getDrawable(R.drawable.progress_focus_style)); // 切换到焦点样式
                seekBar.setThumb(context.getDrawable(R.drawable.bg_seek_bar_focus_thumbs)); // 切换到点击状态图标
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 停止拖动时恢复样式
                double seekTo = MathUtil.multiply(dk_video.getDuration(), MathUtil.divide(seekBar.getProgress(), 100.0));
                // The seek bar value is treated as a percent: with duration 120000 and progress
                // 25, the line above gives 0.25 × 120000 = 30000.0, which is truncated here to
                // 30000 and passed to seekTo.
                long duration = new Double(seekTo).longValue();
                dk_video.seekTo(duration);
                seekBar.setProgressDrawable(context.getDrawable(R.drawable.progress_demand_style_v2)); // 恢复为正常样式
                seekBar.setThumb(context.getDrawable(R.drawable.bg_seek_bar_thumb_v2)); // 恢复正常状态图标
            }
        });
        // 判断消息类型
        if (item.getType().equals("image")) {
            // 显示图片
            imageView.setVisibility(View.VISIBLE);
            fl_video.setVisibility(View.GONE); // 隐藏视频
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, holder.getAdapterPosition(), item);
                }
            });
            // Image rows load the picture from the message data; the video views stay GONE.
            imageLoader.display(imageView, item.getData());
        } else {
            // Any type other than the exact string "image" is bound as a video row, with its
            // poster taken from the message options.
            fl_video.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            videoPoster.setVisibility(View.VISIBLE);
            playBtn.setVisibility(View.VISIBLE);
            // 显示视频封面
            imageLoader.display(videoPoster, item.getOptions().getPoster());
            // 设置视频播放初始状态
            dk_video.setScreenScaleType(0); // 默认缩放类型
            dk_video.setLooping(true); // 设置循环播放
            // 设置视频播放器控制器
            VideoController mController = new VideoControllerView(context);
            // A new controller is created on every bind and attached to the player before the
            // state listener is added.
            mController.setMediaPlayer(dk_video);
            dk_video.setVideoController(mController);

            dk_video.addOnStateChangeListener(new VideoView.OnStateChangeListener() {
                @Override
                public void onPlayStateChanged(int playState) {
                    switch (playState) {
                        // State 0 shows the poster and clears the shared flag, so any running
                        // progress loop stops at its next check; the play button is left as it
                        // was.
                        case 0:
                            videoPoster.setVisibility(View.VISIBLE);
                            isPlaying = false;
                            break;
                        case 1:
                            videoPoster.setVisibility(View.VISIBLE);
                            playBtn.setVisibility(View.GONE);
                            isPlaying = false;
                            break;
                        // isPlaying is set to true before startProgressUpdates, because the new
                        // thread checks the flag as soon as it enters its loop and would end at
                        // once if it were still false.
                        case 3:
                            DialogUtils.dismissAlertDialog();
                            playBtn.setVisibility(View.GONE);
                            videoPoster.setVisibility(View.GONE);
                            isPlaying = true;
                            // Each time this state is reached the progress thread for this seek
                            // bar is replaced; the earlier one is interrupted and ends.
                            startProgressUpdates(seekBar, dk_video);
                            break;
                        // State 4 shows the play button again but keeps isPlaying true, so the
                        // progress loop goes on polling.
                        case 4:
                            playBtn.setVisibility(View.VISIBLE);
                            isPlaying = true;
                            break;
                        // State 7 starts a new progress thread, which interrupts the one stored on
                        // this seek bar. States not listed here change nothing.
                        case 7:
                            isPlaying = true;
                            startProgressUpdates(seekBar, dk_video); // 开始更新进度条
                            break;
                    }
                }

                @Override
                public void onPlayerStateChanged(int playerState) {
                }

            });
        }
    }

    // 后台线程循环更新进度条
    public void startProgressUpdates(SeekBar seekBar, VideoView dk_video) {
        // The seek bar's tag holds the thread last started for it. Interrupting that thread wakes
        // it from sleep and sends it to the InterruptedException branch.
        Object previous = seekBar.getTag();
        if (previous instanceof Thread) {
            ((Thread) previous).interrupt();
        }
        // A plain thread, not tied to the view; it ends when isPlaying is false at the check,
        // made about every 500 ms, or when a newer thread for this seek bar replaces it.
        Thread progressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isPlaying && !Thread.currentThread().isInterrupted()) {
                    try {
                        Thread.sleep(500); // 每500ms更新一次进度
                        // 更新 SeekBar 进度
                        double progress = (dk_video.getCurrentPosition() / (double) dk_video.getDuration()) * 100;
                        // With position 30000 and duration 120000, progress is 25.0 and rounds to
                        // 25. If both values are 0, the division gives NaN and Math.round returns
                        // 0.
                        seekBar.setProgress((int) Math.round(progress));
                    } catch (InterruptedException e) {
                        // Catching InterruptedException clears the interrupt flag, so without this
                        // return the loop condition would pass again and the replaced thread would
                        // go on running.
                        return;
                    } catch (Exception e) {
                        // Any other failure is only printed, and the loop tries again after the
                        // next sleep.
                        e.printStackTrace();
                    }
                }
            }
        });
        // The tag is set before start, so the next call for this seek bar always finds and
        // interrupts this thread.
        seekBar.setTag(progressThread);
        progressThread.start();
    }
}
