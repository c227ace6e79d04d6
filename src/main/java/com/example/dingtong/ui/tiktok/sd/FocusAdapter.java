/*
 * Binds JSON video records to TikTokFrame views inflated from the sd_item layout. There is no
 * constructor, so the public fields have to be assigned by the caller before the adapter is used.
 * The row count comes from videos while the bound content comes from videoJsons, so the two lists
 * are expected to hold the same items in the same order.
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
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.entity.UniCallback;
import com.example.dingtong.entity.Video;

import dingtong.saichuang.R;

import java.util.List;

public class FocusAdapter extends RecyclerView.Adapter<FocusAdapter.MyViewHolder> {

    public Context context;
    public List<Video> videos;
    public List<JSONObject> videoJsons;
    public UniCallback callback;


    @SuppressLint("LongLogTag")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        JSONObject videoJson = videoJsons.get(position);
        // Negative positions are clamped to 0 before being handed to the frame.
        holder.frame.position = position>-1?position:0;
        holder.frame.setVideo(videoJson);
        holder.frame.callback=callback;
        if (position+1<videoJsons.size()) {
            Video video = JSON.parseObject(videoJsons.get(position+1).toJSONString(), Video.class);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.sd_item, parent, false));

    }

    @Override
    public int getItemCount() {
        // Counts videos, not videoJsons. If videoJsons were shorter, binding the last rows would
        // throw IndexOutOfBoundsException at videoJsons.get.
        return videos.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TikTokFrame frame;
        public FrameLayout container;

        public MyViewHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(R.id.tik_tok_frame);
            // The container id comes from another library's resource class, while the frame id
            // comes from this app's R.
            container=itemView.findViewById(com.kc.openset.R.id.container);

        }
    }
}
