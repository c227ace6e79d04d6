package com.example.dingtong.ui.tiktok.sd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dueeeke.videoplayer.player.VideoView;
import com.example.dingtong.Myapplication;
import com.example.dingtong.entity.UniCallback;
import com.example.dingtong.entity.Video;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import dingtong.saichuang.R;
import image.ImageLoader;

/**
 * One page of the video feeds, laid over the shared player: the cover until the video plays, the
 * author with a follow button, like, comment and share counts, and the text of the post. Taps are
 * reported to callback as events named by "type" ("avatar", "focus", "like", "comment", "share",
 * "more", "address", and "palying" when the video starts), each with the page's "video" and
 * "position". The like itself is sent from here; the host sends the follow.
 */
public class TikTokFrame extends FrameLayout implements VideoView.OnStateChangeListener, View.OnClickListener {

    public int position;
    /**
     * The find tab this page belongs to, sent with "palying" so the host can stop a player that
     * started on a hidden tab.
     */
    public int pagePosition;
    public UniCallback callback;
    public Video video;

    private final ImageView coverView;
    private final ImageView avatarView;
    private final TextView pauseView, focusView, likeView, commentView, shareView, moreView;
    private final TextView addressView, nicknameView, contentView, timeView;
    private final ImageLoader imageLoader = new ImageLoader();
    private boolean hideFocus;
    /**
     * True while a like or unlike is on its way to the server; further taps wait for it.
     */
    private boolean likeBusy;

    public TikTokFrame(Context context) {
        this(context, null);
    }

    public TikTokFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tik_tok_frame, this, true);
        coverView = findViewById(R.id.iv_cover);
        pauseView = findViewById(R.id.tv_pause);
        avatarView = findViewById(R.id.iv_avatar);
        focusView = findViewById(R.id.tv_focus);
        likeView = findViewById(R.id.tv_like);
        commentView = findViewById(R.id.tv_comment);
        shareView = findViewById(R.id.tv_share);
        moreView = findViewById(R.id.tv_more);
        addressView = findViewById(R.id.tv_address);
        nicknameView = findViewById(R.id.tv_nickname);
        contentView = findViewById(R.id.tv_content);
        timeView = findViewById(R.id.tv_time);
        for (View view : new View[]{this, avatarView, focusView, likeView, commentView, shareView, moreView, addressView}) {
            view.setOnClickListener(this);
        }
    }

    public void setVideo(JSONObject json) {
        video = json.toJavaObject(Video.class);
        imageLoader.load(coverView, video.getCoverUrl());
        coverView.setVisibility(VISIBLE);
        imageLoader.load(avatarView, video.getAvatar());
        nicknameView.setText("@" + video.getNickname());
        contentView.setText(video.getDescription());
        addressView.setText(video.getAddress());
        addressView.setVisibility(video.getAddress() == null ? GONE : VISIBLE);
        timeView.setText(video.getTime() == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(video.getTime())));
        showCounts();
        showFocus();
    }

    public void showMoreButton() {
        moreView.setVisibility(VISIBLE);
    }

    public void hideTimeView() {
        timeView.setVisibility(GONE);
    }

    public void setHideFocus(boolean hideFocus) {
        this.hideFocus = hideFocus;
        showFocus();
    }

    /**
     * A video of the same id brings its comment and share counts.
     */
    public void updateCommentCount(Video changed) {
        if (sameVideo(changed)) {
            video.setCommentNum(changed.getCommentNum());
            video.setShareNum(changed.getShareNum());
            showCounts();
        }
    }

    public void updateLikeState(Video changed) {
        if (sameVideo(changed)) {
            video.setLikeFlag(changed.isLikeFlag());
            video.setLikeNum(changed.getLikeNum());
            showCounts();
        }
    }

    public void updateFocusState(Integer userId, boolean focus) {
        if (video != null && Objects.equals(video.getUserId(), userId)) {
            video.setFocusFlag(focus);
            showFocus();
        }
    }

    private boolean sameVideo(Video changed) {
        return video != null && changed != null && Objects.equals(video.getId(), changed.getId());
    }

    private void showCounts() {
        likeView.setText((video.isLikeFlag() ? "已赞\n" : "赞\n") + video.getLikeNum());
        likeView.setTextColor(getContext().getColor(video.isLikeFlag() ? R.color.tik_tok_liked : R.color.white));
        commentView.setText("评论\n" + video.getCommentNum());
        shareView.setText("分享\n" + video.getShareNum());
    }

    /**
     * The follow button shows for authors the viewer does not follow yet, never on the viewer's
     * own videos.
     */
    private void showFocus() {
        LoginUser loginUser = Myapplication.getInstance().loadLoginUser();
        boolean own = loginUser != null && Objects.equals(loginUser.getId(), video == null ? null : video.getUserId());
        focusView.setVisibility(hideFocus || own || video == null || video.isFocusFlag() ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (video == null) {
            return;
        }
        if (view == this) {
            togglePlay();
        } else if (view == avatarView) {
            emit("avatar");
        } else if (view == focusView) {
            video.setFocusFlag(true);
            showFocus();
            emit("focus");
        } else if (view == likeView) {
            like();
        } else if (view == commentView) {
            emit("comment");
        } else if (view == shareView) {
            emit("share");
        } else if (view == moreView) {
            emit("more");
        } else if (view == addressView) {
            emit("address");
        }
    }

    /**
     * The player is the first child of the page's container, beneath this frame.
     */
    private void togglePlay() {
        if (!(getParent() instanceof ViewGroup) || !(((ViewGroup) getParent()).getChildAt(0) instanceof VideoView)) {
            return;
        }
        VideoView player = (VideoView) ((ViewGroup) getParent()).getChildAt(0);
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }

    /**
     * The count and mark change at once; the server keeps the like of the logged-in user (state 1)
     * or drops it (state 2).
     */
    private void like() {
        if (likeBusy) {
            return;
        }
        likeBusy = true;
        video.setLikeFlag(!video.isLikeFlag());
        video.setLikeNum(video.getLikeNum() + (video.isLikeFlag() ? 1 : -1));
        showCounts();
        Map<String, Object> params = new HashMap<>();
        params.put("informationId", video.getId());
        params.put("state", video.isLikeFlag() ? 1 : 2);
        HttpUtils.postJsonObjects("/find/like/likeVideo", params, getContext(), new ResponseCallback() {
            @Override
            public void myRespones(String data) {
                likeBusy = false;
            }

            @Override
            public void error() {
                likeBusy = false;
            }
        });
        emit("like");
    }

    private void emit(String type) {
        if (callback == null) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("video", video);
        data.put("position", position);
        data.put("pagePosition", pagePosition);
        data.put("type", type);
        callback.emit(type, data);
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    /**
     * 3 playing, 4 paused, 0 idle (released): the cover hides while the video shows.
     */
    @Override
    public void onPlayStateChanged(int playState) {
        pauseView.setVisibility(playState == 4 ? VISIBLE : GONE);
        if (playState == 3) {
            coverView.setVisibility(GONE);
            emit("palying");
        } else if (playState == 0) {
            coverView.setVisibility(VISIBLE);
        }
    }
}
