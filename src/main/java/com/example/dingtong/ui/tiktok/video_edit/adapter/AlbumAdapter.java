/*
 * Binds each MediaItem into a row that shows either a zoomable image or a video player, depending
 * on whether the item's type string contains "image". Taps on the image or on the video frame both
 * go to the single listener, with the row's current adapter position and the item. For videos, a
 * poster image and a play button sit over the player, and a play-state listener shows or hides
 * them as playback moves between states 0, 3 and 4.
 */
package com.example.dingtong.ui.tiktok.video_edit.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dueeeke.videoplayer.player.VideoView;
import com.example.dingtong.config.my_view.PhotoView;
import com.example.dingtong.ui.tiktok.video_edit.entity.MediaItem;

import app.util.ItemClickListener;

import dingtong.saichuang.R;

import controller.VideoControllerView;

import controller.VideoController;

public class AlbumAdapter extends BaseQuickAdapter<MediaItem, BaseViewHolder> {

    private Context context;
    private ItemClickListener<MediaItem> listener;

    /**
     * The base adapter inflates item_media_item for every row; the listener is kept and called
     * from the click handlers set up in convert.
     */
    public AlbumAdapter(Context context, ItemClickListener<MediaItem> listener) {
        super(R.layout.item_media_item);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, MediaItem mediaItem) {
        PhotoView image = baseViewHolder.getView(com.kc.openset.R.id.iv_image);
        FrameLayout fl_video = baseViewHolder.getView(R.id.fl_video);
        VideoView videoView = baseViewHolder.getView(R.id.dk_video);
        ImageView play_btn = baseViewHolder.getView(R.id.play_btn);
        ImageView im_poster = baseViewHolder.getView(R.id.im_poster);
        image.enable();
        fl_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the row was bound, so it
                // follows later inserts and removals; RecyclerView returns NO_POSITION (-1) for a
                // row that is being removed.
                listener.onItemClick(v, baseViewHolder.getAdapterPosition(), mediaItem);
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, baseViewHolder.getAdapterPosition(), mediaItem);
            }
        });
        // This is a substring test, so a type such as "image/png" takes the image branch, and any
        // type without "image" is treated as a video.
        if (mediaItem.getType().contains("image")) {
            image.setVisibility(View.VISIBLE);
            fl_video.setVisibility(View.GONE);
            Glide.with(context).asBitmap().load(mediaItem.getPath()).into(image);
        } else {
            fl_video.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
            // The poster and play button are made visible again on every bind, because a recycled
            // row may still have them hidden from an earlier playback.
            im_poster.setVisibility(View.VISIBLE);
            play_btn.setVisibility(View.VISIBLE);
            // The poster is loaded from the same path that the player is given.
            Glide.with(context).asBitmap().load(mediaItem.getPath()).into(im_poster);
            videoView.setScreenScaleType(0);
            videoView.setUrl(mediaItem.getPath());
            videoView.setLooping(true);
            // A new controller is built on every bind and attached to this row's VideoView.
            VideoController controller = new VideoControllerView(context);
            controller.setMediaPlayer(videoView);
            videoView.setVideoController(controller);
            videoView.addOnStateChangeListener(new VideoView.OnStateChangeListener() {
                @Override
                public void onPlayStateChanged(int playState) {
                    // Toggle the poster and play button by play state
                    switch (playState) {
                        case 0:
                            im_poster.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            play_btn.setVisibility(View.GONE);
                            im_poster.setVisibility(View.GONE);
                            break;
                        case 4:
                            play_btn.setVisibility(View.VISIBLE);
                            break;
                    }
                }

                @Override
                public void onPlayerStateChanged(int playerState) {
                }
            });
        }
    }
}
