/*
 * Feeds a video feed whose rows are either playable videos or ad views. Each item is held twice,
 * as a Video in videos and as its JSON form in videoJsons at the same index, and the mutators
 * change both lists together. Binding reads the JSON for the player frame and the Video for the ad
 * check. Binding a video row also starts a cache preload of the next item's URL.
 */
package com.example.dingtong.ui.tiktok.sd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.entity.UniCallback;
import com.example.dingtong.entity.Video;

import cache.CacheConfig;
import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.List;

public class SdAdapter extends RecyclerView.Adapter<SdAdapter.MyViewHolder> {

    public final Context context;
    /**
     * The row count and the ad lookup use this list, so videoJsons has to stay index-aligned with
     * it.
     */
    public List<Video> videos = new ArrayList<>();
    public List<JSONObject> videoJsons = new ArrayList<>();
    public UniCallback callback;
    /**
     * When true, each bound video frame shows its more button.
     */
    public boolean autoPlay;
    public boolean hideFocus;
    /**
     * A value of 1 hides the time view on each bound video frame. Any other value leaves it as it
     * is.
     */
    public int displayMode;

    public SdAdapter(Context context, UniCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public SdAdapter(Context context, UniCallback callback, boolean autoPlay) {
        this.context = context;
        this.callback = callback;
        this.autoPlay = autoPlay;
    }

    public SdAdapter(Context context, UniCallback callback, int displayMode) {
        this.context = context;
        this.callback = callback;
        this.displayMode = displayMode;
    }


    @SuppressLint("LongLogTag")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        JSONObject videoJson = videoJsons.get(position);
        Video video = videos.get(position);

        // A null ad marks a normal video, so the frame is shown and the ad container hidden. The
        // options below are only switched on here and never switched back.
        if (video.getAd()==null) {
            holder.content.setVisibility(View.GONE);
            holder.frame.setVisibility(View.VISIBLE);
            holder.frame.position = position > -1 ? position : 0;
            holder.frame.setVideo(videoJson);
            holder.frame.callback=callback;
            if (autoPlay) {
                holder.frame.showMoreButton();
            }
            if (displayMode == 1){
                holder.frame.hideTimeView();
            }

            if (hideFocus) {
                holder.frame.setHideFocus(hideFocus);
            }
            // 预加载下一条视频
            if (position+1<videoJsons.size()) {
                // The next record is converted from JSON back to a Video to read its URL, and its
                // index is passed along, e.g. binding row 4 preloads row 5. Nothing is preloaded
                // for the last row.
                Video video1 = JSON.parseObject(videoJsons.get(position+1).toJSONString(), Video.class);
                CacheConfig.getInstance().preload(video1.getUrl(),position+1);
            }
        }else {
            holder.content.setVisibility(View.VISIBLE);
            holder.frame.setVisibility(View.GONE);
            // Clearing first drops any ad left from an earlier bind of this holder.
            holder.content.removeAllViews();
            // An Android view can have only one parent, and addView throws if it already has one.
            // So the ad's previous container is emptied before the ad is added here.
            if (video.getAd().getParent() != null) {
                ((ViewGroup) (video.getAd().getParent())).removeAllViews();
            }
            holder.content.addView(video.getAd());
        }

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.sd_item, parent, false));

    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type. RecyclerView then pools
        // holders per position instead of sharing them across rows, so a new holder is created for
        // each newly reached position.
        return position;
    }

    public void clear() {
        videos.clear();
        videoJsons.clear();
        notifyDataSetChanged();
    }

    public void setHideFocus(boolean hideFocus) {
        this.hideFocus = hideFocus;
    }

    public void addVideo(Video video, int i) {
        // Any exception, such as an index greater than the current size, is swallowed and no
        // notification is sent.
        try {
            videos.add(i,video);
            videoJsons.add(i,(JSONObject) JSON.toJSON(video));
            notifyDataSetChanged();

        }catch (Exception e) {

        }
    }
    public void updateVideo(Video video, int i) {
        // Only the data is replaced, with the JSON copy rebuilt through a string round trip. No
        // notify call is made here, so a row already on screen keeps its old content until it is
        // rebound.
        videos.set(i,  video);
        JSONObject videoJson = JSON.parseObject(JSON.toJSONString(video));

        videoJsons.set(i, videoJson);
    }

    public Video getVideo(int i) {
        // Returns null when i is out of range. An i equal to or above the size fails this check,
        // and a negative i makes get throw, which is caught.
        if (i < videos.size()) {
            try {
                return videos.get(i);
            } catch (Exception e) {

            }
        }
        return null;
    }

    public void appendVideos(JSONArray videos) {
        // A null or empty array is ignored. The same JSON string is parsed into both lists so they
        // stay aligned.
        if (videos != null && videos.size() > 0) {
            String data = videos.toJSONString();
            videoJsons.addAll(JSON.parseArray(data, JSONObject.class));
            List<Video> videoArray = JSON.parseArray(data, Video.class);
            this.videos.addAll(videoArray);
            // The range starts at the old size: 5 existing rows plus 3 new ones give size 8, so
            // the insertion is reported at 5 with count 3.
            notifyItemRangeInserted(this.videos.size()-videoArray.size(), videoArray.size());
        }
    }
    public void prependVideos(JSONArray videos) {
            String data = videos.toJSONString();
            videoJsons.addAll(0, JSON.parseArray(data, JSONObject.class));
            List<Video> videoArray = JSON.parseArray(data, Video.class);
            this.videos.addAll(0, videoArray);
            // New items go to the front in their array order, and the existing rows shift down by
            // the inserted count.
            notifyItemRangeInserted(0, videoArray.size());
    }

    public void remove(int position) {
        // The same index is removed from both lists, and an out-of-range position throws.
        videos.remove(position);
        videoJsons.remove(position);
        notifyDataSetChanged();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TikTokFrame frame;
        public FrameLayout container;
        public FrameLayout content;

        public MyViewHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(R.id.tik_tok_frame);
            container=itemView.findViewById(com.kc.openset.R.id.container);
            // fl_content hosts the ad views shown in place of the frame.
            content = itemView.findViewById(R.id.fl_content);

        }
    }
}
