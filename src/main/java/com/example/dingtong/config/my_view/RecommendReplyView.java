/*
 * Shows suggested replies for a piece of text. requestReplies clears the old rows, shows a
 * progress bar and queries the assistant endpoint, then lists each returned string as a tappable
 * row that hands its text to the StringListener. The close button hides the whole panel, and
 * requestReplies does not make it visible again.
 */
package com.example.dingtong.config.my_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;

import dingtong.saichuang.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.StringListener;

public class RecommendReplyView extends LinearLayout{

    public ImageView closeButton;
    public LinearLayout contentLayout;
    public StringListener listener;
    public ProgressBar loadingBar;

    public RecommendReplyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Appends rows without clearing; requestReplies empties the container before each request.
     */
    private void setContent(List<String> replys) {
        for (String reply:replys){
            View view=View.inflate(getContext(), R.layout.recommend_reply_content_view,null);
            TextView textView=view.findViewById(R.id.tv_content);
            textView.setText(reply);
            contentLayout.addView(view);

            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        // Tapping a row passes that reply's exact text, and nothing happens if no
                        // listener is set.
                        listener.onResult(reply);
                    }
                }
            });
        }
    }

    public void requestReplies(String text){
        contentLayout.removeAllViews();
        loadingBar.setVisibility(VISIBLE);
        Map<String,String> map=new HashMap<>();
        // The text is sent as the single query parameter data.
        map.put("data",text);
        String url="/ai-assistant/getDoubaoResult";
        HttpUtils.getWithParams(url, map, getContext(), new ResponseCallback() {
            @Override
            public void error(String str_response) {
                super.error(str_response);
                ThreadUtils.runOnUiThread(() -> { hideLoading(); });
            }

            @Override
            public void myRespones(String str_response) {
                super.myRespones(str_response);
                // Expects the response's data field to hold a JSON array of strings, which is
                // parsed here before switching threads.
                JSONObject data=JSON.parseObject(str_response);
                List<String> replies= JSON.parseArray(data.getString("data"), String.class);
                ThreadUtils.runOnUiThread(() -> { showResult(replies); });
            }

            // An empty array only hides the progress bar and leaves the panel with no rows.
            private void showResult(List replies) {
                loadingBar.setVisibility(GONE);
                if (replies.size()>0)setContent(replies);
            }

            private void hideLoading() {
                loadingBar.setVisibility(GONE);
            }
        });
    }

    public final void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.recommend_reply_view,this,true);
        closeButton=findViewById(R.id.iv_close);
        contentLayout=findViewById(R.id.ll_content);
        loadingBar=findViewById(R.id.pb_load);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
    }

    public void setStringListener(StringListener listener) {
        this.listener = listener;
    }
}
