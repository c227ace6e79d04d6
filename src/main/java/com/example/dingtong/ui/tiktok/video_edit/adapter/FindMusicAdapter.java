/*
 * Binds FindMusic rows with a poster, a title and an "author • time" line, and marks the row whose
 * id equals selectedId. The marked row gets a main-color poster border and title and a visible
 * playing GIF; every other row gets a white border, a black title and a hidden GIF. Setting a new
 * id rebinds all rows, which moves the mark.
 */
package com.example.dingtong.ui.tiktok.video_edit.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.home.entity.FindMusic;
import com.makeramen.roundedimageview.RoundedImageView;

import dingtong.saichuang.R;

import image.ImageLoader;

import pl.droidsonroids.gif.GifImageView;

public class FindMusicAdapter extends BaseQuickAdapter<FindMusic, BaseViewHolder> {
    /**
     * A single loader is shared by every row of this adapter.
     */
    private final ImageLoader imageMemoryCache = new ImageLoader();
    /**
     * While this is null no row is marked, because Long.equals(null) is false for any id.
     */
    private Long selectedId;
    private Integer position;

    public FindMusicAdapter() {
        super(R.layout.item_music_list);
    }

    public void setSelectPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    /**
     * notifyDataSetChanged rebinds every visible row, so the old row loses its mark and the new
     * one gains it in the same pass.
     */
    public void setSelectedId(Long id) {
        this.selectedId = id;
        notifyDataSetChanged();
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, FindMusic findMusic) {
        LinearLayout ll_item = baseViewHolder.getView(R.id.ll_item);
        RoundedImageView iv_poster = baseViewHolder.getView(R.id.iv_poster);
        TextView tv_title = baseViewHolder.getView(R.id.tv_title);
        TextView tv_time = baseViewHolder.getView(R.id.tv_time);
        GifImageView gif_playing = baseViewHolder.getView(R.id.gif_playing);
        imageMemoryCache.loadImage(iv_poster, findMusic.getPoster());
        tv_title.setText(findMusic.getTitle());
        tv_time.setText(findMusic.getAuthor() + " • " + findMusic.getTime());
        // equals compares Long values, so an id of 500 matches a selectedId of 500 even when they
        // are different Long objects, which == would not ensure above 127.
        if (findMusic.getId().equals(selectedId)) {
            iv_poster.setBorderColor(ColorUtils.getColor(R.color.main));
            tv_title.setTextColor(ColorUtils.getColor(R.color.main));
            gif_playing.setVisibility(View.VISIBLE);
        } else {
            iv_poster.setBorderColor(ColorUtils.getColor(com.kwad.sdk.R.color.white));
            tv_title.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.black));
            gif_playing.setVisibility(View.GONE);
        }
    }
}
