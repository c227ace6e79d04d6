/*
 * Shows the album grid from mMedias and keeps the picks in selectMedia, a separate list in pick
 * order that is matched to grid items by id rather than by object or position. Each badge shows
 * the item's 1-based place in that list. type controls which load can add items: the caller sets
 * it and calls clearMedias before a new load, so late items from the previous load are dropped in
 * addMedia. On a badge tap the selection is changed before the listener is called, so the listener
 * sees the updated picks.
 */
package com.example.dingtong.ui.tiktok.video_edit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.dingtong.ui.tiktok.video_edit.entity.MediaItem;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The album grid. A tap on the badge (select_count) selects or unselects the item, in the order of
 * selection (single select keeps one); a tap on the picture is only reported. Both report to the
 * listener with the view tapped. Items arrive one by one from a load of a given media type; items
 * of a load that is no longer the current type are dropped.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {

    public interface OnMediaClickListener {
        void onClick(View view, int position, MediaItem item);
    }

    /**
     * Public, but changed here only through addMedia and clearMedias, which also notify the grid.
     */
    public final List<MediaItem> mMedias = new ArrayList<>();
    /**
     * setSelectMedia can replace this with a caller's list, which toggle then changes directly,
     * and getSelectMedia returns that same list.
     */
    private List<MediaItem> selectMedia = new ArrayList<>();
    private final OnMediaClickListener listener;
    /**
     * When false, a new pick first clears the earlier ones, and the badge shows a tick instead of
     * a number.
     */
    public boolean multiSelect = true;
    /**
     * The media type of the load being shown.
     */
    public int type;

    public MediaAdapter(OnMediaClickListener listener) {
        this.listener = listener;
    }

    public List<MediaItem> getSelectMedia() {
        return selectMedia;
    }

    /**
     * All cells are rebound so every badge reflects the new list.
     */
    public void setSelectMedia(List<MediaItem> selectMedia) {
        this.selectMedia = selectMedia;
        notifyDataSetChanged();
    }

    public void clearMedias() {
        mMedias.clear();
        notifyDataSetChanged();
    }

    public void addMedia(MediaItem mediaItem, int type) {
        if (type != this.type) {
            return;
        }
        mMedias.add(mediaItem);
        // The new item is last, so only that index is announced as inserted.
        notifyItemInserted(mMedias.size() - 1);
    }

    /**
     * A linear search by id, run for every bound cell; -1 means the item is not picked.
     */
    private int selectedIndex(MediaItem mediaItem) {
        for (int i = 0; i < selectMedia.size(); i++) {
            if (selectMedia.get(i).getId() == mediaItem.getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removing a pick shifts every later pick down one place, so the whole grid is refreshed to
     * renumber the badges. With A, B, C numbered 1, 2, 3, removing B leaves A at 1 and C at 2.
     */
    private void toggle(int position, MediaItem mediaItem) {
        int index = selectedIndex(mediaItem);
        if (index >= 0) {
            selectMedia.remove(index);
        } else {
            if (!multiSelect) {
                selectMedia.clear();
            }
            // Records the grid position at the moment the item is picked.
            mediaItem.setPosition(position);
            selectMedia.add(mediaItem);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_media, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MediaItem mediaItem = mMedias.get(position);
        Glide.with(holder.image).load(mediaItem.getPath()).into(holder.image);
        int index = selectedIndex(mediaItem);
        holder.count.setBackgroundResource(index >= 0 ? R.drawable.media_select : R.drawable.media_select_normal);
        holder.count.setText(index < 0 ? "" : multiSelect ? String.valueOf(index + 1) : "✓");
        // An item counts as a video when its type string contains "video"; its duration in
        // milliseconds is shown as mm:ss, so 75000 ms gives 75 s and "01:15".
        boolean video = mediaItem.getType() != null && mediaItem.getType().contains("video");
        int seconds = mediaItem.getDuration() / 1000;
        holder.duration.setText(video ? String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60) : "");
        // The handlers are set again on each bind and capture that bind's item; the position is
        // read when the tap happens, so it reflects items inserted since the bind.
        holder.count.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            toggle(at, mediaItem);
            listener.onClick(v, at, mediaItem);
        });
        holder.image.setOnClickListener(v -> listener.onClick(v, holder.getAdapterPosition(), mediaItem));
    }

    @Override
    public int getItemCount() {
        return mMedias.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView count;
        public final TextView duration;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.media_image);
            count = itemView.findViewById(R.id.select_count);
            duration = itemView.findViewById(R.id.tv_duration);
        }
    }
}
