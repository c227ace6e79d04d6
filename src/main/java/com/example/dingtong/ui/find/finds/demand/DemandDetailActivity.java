/*
 * Shows one posting, either a demand or a supply. It takes the posting from a JSON intent extra,
 * or fetches it by id, then records a view and fills the header, text, price and a square pager of
 * images and videos. Comments load twenty per page into one shared list, which feeds both a
 * three-item preview and a sliding full list with load-more paging. Network callbacks parse JSON,
 * then post all view work through runOnUiThread. Video play states drive the poster, the play
 * button and a playing flag that a background loop polls to move the seek bar; dragging the bar
 * seeks the player.
 */
package com.example.dingtong.ui.find.finds.demand;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cc.shinichi.library.ImagePreview;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.dueeeke.videoplayer.player.VideoView;
import com.example.dingtong.Myapplication;
import com.example.dingtong.find.Demand;
import com.example.dingtong.find.DemandComment;
import com.example.dingtong.find.DemandCommentImage;
import com.example.dingtong.find.DemandImage;
import com.example.dingtong.find.DemandLook;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.StatusBarUtil;
import app.util.DialogUtils;
import util.StringChecks;
import app.util.DensityUtil;
import app.util.ViewAnimationUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import controller.VideoController;
import controller.VideoControllerView;
import date.DateUtil;
import math.MathUtil;

/**
 * Acts as its own click, load-more and seek-bar listener, so the handlers below are shared by
 * views created in initView and setupImages.
 */
public class DemandDetailActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, SeekBar.OnSeekBarChangeListener {
    private ImageView ivBack;
    private Demand demand;
    private ImageLoader imageLoader;
    private TextView typeText,timeText,timeTipsText,positionText;
    private LinearLayout timeLayout,phoneLayout,commentList,allCommentButton;
    private TextView contentText,priceText,demandTitle,commentTitle;
    private TextView titleView;
    /**
     * Total comment count reported by the server; load-more paging stops once the adapter holds
     * this many items.
     */
    private long commentCount;
    private LoginUser loginUser;
    private FrameLayout imageContainer;
    private RecyclerView recyclerView;
    /**
     * Comment page to request next; starts at 1 in initView and goes up by one for each load-more.
     */
    private int page;
    /**
     * Request body shared by every comment request; it keeps limit and demandId, and loadComments
     * overwrites page on each call.
     */
    private Map<String,Object>params;
    private LinearLayout addCommentButton;
    private DemandCommentAdapter commentAdapter;
    /**
     * Guards the add-comment button so one tap opens one editor; it is cleared on tap and set
     * again in onResume.
     */
    private boolean commentEnabled;
    private ImageView ivCancelComment;
    /**
     * Every comment page loaded so far, appended in order; the same list is handed to the adapter
     * each time.
     */
    private List<DemandComment>comments;
    private LinearLayout commentSection;
    /**
     * Media list for the pager, assigned when loadImages returns; onPageSelected reads its size.
     */
    private List<DemandImage>images;
    private ViewPager viewPager;
    private int pageIndex;
    private ImageView poster, playButton;
    private VideoView videoView;
    /**
     * Polled by the progress thread's loop; setting it false makes the loop exit after its current
     * sleep.
     */
    private boolean playing;
    private SeekBar progressBar;
    private Thread progressThread;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.light_gray);
        setContentView(R.layout.activity_demand_detail);
        loginUser = Myapplication.getInstance().loadLoginUser();
        imageLoader = new ImageLoader();
        Intent intent = getIntent();
        // A caller passes either the whole posting as JSON under "demand" or just its id under
        // "dId"; the JSON path skips a network round trip.
        String demandStr = intent.getStringExtra("demand");
        String dId = intent.getStringExtra("dId");
        if (demandStr == null) {
            // demand is still null here, so recordLook and initView wait until loadDemand's
            // callback has set it.
            loadDemand(dId);
        } else {
            Gson gson = new Gson();
            demand = gson.fromJson(demandStr,Demand.class);
            recordLook();
            initView();
        }

    }
    /**
     * Builds inline views for at most the first three comments in the list. Each view gets avatar,
     * name, formatted date, text and a thumbnail strip, and is appended to commentList. It is only
     * called for page 1, so later pages never add preview rows.
     */
    private void showPreviewComments() {
        for (int i = 0; i<comments.size();i++) {
            // Only indexes 0 to 2 become preview rows; the loop still walks the rest of the list
            // but does nothing with them.
            if(i < 3) {
                DemandComment comment = comments.get(i);
                View view = View.inflate(this, R.layout.item_demand_comment, null);
                RoundedImageView imageView = view.findViewById(R.id.iv_avatar);
                TextView nameText = view.findViewById(R.id.tv_name);
                TextView dateText = view.findViewById(R.id.tv_date);
                TextView contentText = view.findViewById(R.id.tv_content);
                FlexboxLayout imageList = view.findViewById(R.id.fl_image_list);
                imageLoader.load(imageView, comment.getAvatar());
                nameText.setText(StringChecks.nullToEmpty(comment.getUsername()));
                // getCreateTime() must be non-null, since its epoch millis are passed straight to
                // the formatter.
                dateText.setText(DateUtil.formatTime(comment.getCreateTime().getTime()));
                contentText.setText(comment.getContent());
                if (comment.getImageList() != null && comment.getImageList().size() > 0) {
                    // Holds every image URL of this comment, so tapping thumbnail j opens the
                    // preview gallery at index j with swiping across all of them.
                    List<String> images = new ArrayList<>();
                    for (int j = 0; j < comment.getImageList().size(); j++) {
                        DemandCommentImage image = comment.getImageList().get(j);
                        View view1 = View.inflate(this, R.layout.item_image, null);
                        FrameLayout frameLayout = view1.findViewById(R.id.cancel_image);
                        ImageView imageView1 = (RoundedImageView) view1.findViewById(R.id.iv_image);
                        // The item_image layout carries a remove overlay used when picking images;
                        // it is hidden because these thumbnails are read-only.
                        frameLayout.setVisibility(View.GONE);
                        imageLoader.load(imageView1,image.getData());
                        imageList.addView(view1);
                        images.add(image.getData());
                        // Copied into a final local so each click listener keeps its own position
                        // rather than the loop's last value.
                        final int index = j;
                        imageView1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImagePreview.getInstance()
                                        .setContext(DemandDetailActivity.this)
                                        .setIndex(index)
                                        .setImageList(images)
                                        .setEnableClickClose(true)
                                        .setEnableDragClose(true)
                                        .start();
                            }
                        });
                    }

                } else {
                    // With no images the empty flex row is removed from layout, so it leaves no
                    // gap under the text.
                    imageList.setVisibility(View.GONE);
                }
                commentList.addView(view);
            }
        }
    }

    /**
     * Posts a view record with this posting's id and the logged-in user's id; the callback is
     * empty, so the result is ignored. Both demand and loginUser must be non-null when this runs.
     */
    private void recordLook() {
        DemandLook demandLook = new DemandLook();
        demandLook.setDemandId(demand.getId());
        demandLook.setUserId(loginUser.getId());
        HttpUtils.postJsonString("/find/demand-look/addLookNum", new Gson().toJson(demandLook), this, new ResponseCallback() {
        });
    }

    /**
     * Turns the media list into pager pages. Type 0 is shown as a still image and appended in
     * order. Any other type builds a video page: its views are stored in fields so the shared
     * listeners can reach them, and the page is inserted at position 0. With images A, B and a
     * video V, the pages come out as V, A, B.
     */
    private void setupImages(List<DemandImage> images) {
        List<View> views = new ArrayList<>();
        for (DemandImage image : images) {
            View view = View.inflate(this,R.layout.item_demand_image,null);
            ImageView imageView = (RoundedImageView) view.findViewById(R.id.iv_image);
            if (image.getType() == 0) {
                imageView.setVisibility(View.VISIBLE);
                imageLoader.load(imageView,image.getData());
                views.add(view);
            } else {
                // These fields are overwritten by each video entry, so the listeners and
                // onPageSelected work on the last video page built.
                progressBar = view.findViewById(R.id.seekBar);
                progressBar.setOnSeekBarChangeListener(this);
                videoView = view.findViewById(R.id.dk_video);
                poster = view.findViewById(R.id.im_poster);
                poster.setOnClickListener(this);
                playButton = (ImageView) view.findViewById(R.id.play_btn);
                playButton.setOnClickListener(this);
                FrameLayout flVideo = view.findViewById(R.id.fl_video);
                flVideo.setOnClickListener(this);
                flVideo.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                videoView.setUrl(image.getData());
                videoView.setOnClickListener(this);
                //设置是否循环播放
                videoView.setLooping(true);
                imageLoader.load(poster, image.getPoster());
                videoView.setScreenScaleType(4);
                VideoController controller = new VideoControllerView(this);
                //设置控制器
                controller.setMediaPlayer(videoView);
                // Maps player play states onto the UI: whether the poster and play button show,
                // and the playing flag. States 3 and 7 set playing and start progress updates.
                // State 4 shows the play button again. States -1, 5, 6 and 8 only clear the flag.
                videoView.addOnStateChangeListener(new VideoView.OnStateChangeListener() {
                    @Override
                    public void onPlayerStateChanged(int playerState) {

                    }

                    @Override
                    public void onPlayStateChanged(int playState) {
                        switch (playState) {
                            case -1:
                            case 6:
                            case 8:
                                playing = false;
                                break;
                            case 0:
                                poster.setVisibility(View.VISIBLE);
                                playing = false;
                                break;
                            case 1:
                                poster.setVisibility(View.VISIBLE);
                                playButton.setVisibility(View.GONE);
                                playing = false;
                                break;
                            case 3:
                                poster.setVisibility(View.GONE);
                                playButton.setVisibility(View.GONE);
                                playing = true;
                                startProgressUpdates();
                                break;
                            case 4:
                                poster.setVisibility(View.GONE);
                                playButton.setVisibility(View.VISIBLE);
                                playing = false;
                                break;
                            case 5:
                                playing = false;
                                break;
                            case 7:
                                playing = true;
                                startProgressUpdates();
                                break;
                            default:
                                break;
                        }
                    }
                });
                controller.setupComponents();
                //设置控制器
                videoView.setVideoController(controller);
                // Putting the video first matches onPageSelected, which starts the video when page
                // 0 is selected and pauses it on any other page.
                views.add(0,view);
            }
        }
        MyPagerAdapter adapter = new MyPagerAdapter(views,this,null);
        viewPager.setAdapter(adapter);
    }
     /**
      * Starts a thread that, every 500 ms while playing is true, sets the seek bar to position
      * over duration as a whole percent. For example, position 15000 ms of 60000 ms gives 25.0,
      * which is rounded to 25. Each call creates a new thread and stores it in progressThread.
      */
     void startProgressUpdates() {
        //播放时每500毫秒刷新一次进度条
        progressThread =new Thread(new Runnable() {
            @Override
            public void run() {
                while (playing) {
                    try {
                        Thread.sleep(500);
                        // Any exception inside the loop is printed and the loop carries on, so the
                        // polling continues until playing turns false.
                        double percent = (double) videoView.getCurrentPosition() / videoView.getDuration() * 100.0;
                        progressBar.setProgress((int) Math.round(percent));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        progressThread.start();

    }
    /**
     * Fetches a posting by id when no JSON was passed. The "data" field of the response is parsed
     * into demand, then the view is recorded and the screen built on the UI thread, in that order.
     */
    private void loadDemand(String dId) {
        Map<String, String> map = new HashMap<>();
        map.put("dId", dId);
        HttpUtils.postJson("/find/demand/findDemandById", map, this, new ResponseCallback(DemandDetailActivity.this) {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");
                Gson gson = new Gson();
                demand = gson.fromJson(data, Demand.class);
                runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recordLook();
                    initView();
                }
            });
            }
        });
    }
    /**
     * Requests the current page of comments using the shared params. It reads "count" into
     * commentCount and appends the page to comments before refreshing the adapter. requestPage
     * captures the page number at send time, so the preview is built only for the first page's
     * response.
     */
    private void loadComments() {
        params.put("page",page);
        final int requestPage = page;
        HttpUtils.postJsonObjects("/find/demand-comment/demandCommentList", params, DemandDetailActivity.this, new ResponseCallback(DemandDetailActivity.this) {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);
                commentCount = jsonObject.getLong("count");
                String data = jsonObject.getString("data");
                Gson gson = new Gson();
                Type type = new com.google.gson.reflect.TypeToken<List<DemandComment>>() {}.getType();
                List<DemandComment> pageComments = gson.fromJson(data,type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Pages accumulate here, so the adapter always receives the full list, not
                        // just the newest page.
                        comments.addAll(pageComments);
                        if(comments.size() > 0) {
                            commentAdapter.setNewData(comments);
                            if (requestPage == 1) {
                                showPreviewComments();
                            }
                            // The section title shows the server total, not how many comments are
                            // loaded. With count 45 after the first page of 20, it still shows 45.
                            commentTitle.setText("留言 (" + commentCount +")");
                            onCommentsShown();

                        } else {
                            TextView textView = new TextView(DemandDetailActivity.this);
                            textView.setText("暂无留言");
                            allCommentButton.setVisibility(View.GONE);
                            commentList.addView(textView);
                        }

                    }
                });
            }
        });
    }

    private void onCommentsShown() {

    }


    /**
     * Resets comment paging (page 1, limit 20, this posting's id), binds every view, then fires
     * the image and comment requests. Both requests run independently, and each fills its own part
     * of the screen when it returns. Requires demand to be set.
     */
    private void initView() {
        commentAdapter = new DemandCommentAdapter(this);
        comments = new ArrayList<>();
        page = 1;
        params = new HashMap<>();
        params.put("limit",20);
        params.put("demandId",demand.getId());
        timeTipsText = findViewById(R.id.tv_time_tips);
        phoneLayout = findViewById(R.id.ll_tell_phone);
        phoneLayout.setOnClickListener(this);
        timeText = findViewById(R.id.tv_time);
        timeLayout = findViewById(R.id.ll_time);
        // Whichever way this branch goes, the label and time text are set to the creation time
        // next, so the creation time is what stays on screen.
        if (demand.getTime() != null) {
            timeLayout.setVisibility(View.VISIBLE);
            timeText.setText(DateUtil.formatTime(demand.getTime().longValue()));
        }
        timeTipsText.setText("发布时间");
        timeLayout.setVisibility(View.VISIBLE);
        timeText.setText(DateUtil.formatTime(demand.getCreateTime().getTime()));
        commentSection = findViewById(R.id.ll_demand_comment);
        recyclerView = findViewById(R.id.recy_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(commentAdapter);
        commentAdapter.setLoadMoreView(new SimpleLoadMoreView());
        // Binding load-more to the RecyclerView makes the adapter call onLoadMoreRequested when
        // the list scrolls to its end.
        commentAdapter.setOnLoadMoreListener(this,recyclerView);
        ivCancelComment = findViewById(R.id.iv_cancel_comment);
        ivCancelComment.setOnClickListener(this);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        typeText = findViewById(R.id.tv_type);
        LinearLayout bottom = findViewById(R.id.ll_bottom);
        titleView = findViewById(R.id.tv_title);
        commentTitle = findViewById(R.id.tv_ctitle);
        allCommentButton = findViewById(R.id.ll_all_comment);
        allCommentButton.setOnClickListener(this);
        commentList = findViewById(R.id.ll_comment_list);
        addCommentButton = findViewById(R.id.add_comment);
        addCommentButton.setOnClickListener(this);
        contentText = findViewById(R.id.tv_content);
        demandTitle = findViewById(R.id.tv_dtitle);
        priceText = findViewById(R.id.tv_pice);
        imageContainer = findViewById(R.id.fl_image);
        positionText = findViewById(R.id.tv_position);
        viewPager = findViewById(R.id.viewpager);
        // Sets the media area's height to the screen width, so the pager is square on any device.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
        layoutParams.height = ScreenUtils.getScreenWidth();
        imageContainer.setLayoutParams(layoutParams);
        // The listener is attached before any pages exist; it only fires once loadImages has set
        // an adapter.
        viewPager.setOnPageChangeListener(pageChangeListener);

        // Only type 1 switches the title, the tag text and the tag background to the supply style;
        // any other type keeps the layout's defaults.
        if (demand.getType() == 1) {
            titleView.setText("供应详情");
            typeText.setText("供应");
            typeText.setBackground(getDrawable(R.drawable.round_tag_main_2dp));
        }
        loadImages();
        contentText.setText(demand.getContent());
        if (demand.getPice() != null) {
            priceText.setText("￥" + demand.getPice().toString());
        }
        // The title text is prefixed with eight spaces.
        demandTitle.setText("        " + demand.getTitle());
        loadComments();
    }

    /**
     * Fetches the posting's media list into images. It then sets the "1/n" counter and builds the
     * pager only when the list is non-empty; with an empty list no adapter is ever set.
     */
    private void loadImages() {
        Map<String,Object>map = new HashMap<>();
        map.put("dId",demand.getId());
        HttpUtils.postJsonObjects("/find/demand/findDemandImageListById", map, this, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");
                Gson gson = new Gson();
                Type type = new com.google.gson.reflect.TypeToken<List<DemandImage>>() {}.getType();
                images = gson.fromJson(data,type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (images.size() > 0) {
                            positionText.setText("1/" + images.size());
                            setupImages(images);
                        }
                    }
                });

            }
        });

    }

    /**
     * Keeps the "current/total" counter in step with the pager and ties video playback to page 0.
     * For example, selecting page 2 of 3 shows "3/3" and pauses the video if one exists.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            pageIndex = position;
            positionText.setText("" + (position + 1) + "/" + images.size());
            if (videoView != null) {
                if (position == 0) {
                    videoView.start();
                } else {
                    videoView.pause();
                }
            }
        }
    };
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches every click this activity registered. The comment panel is opened by animating
     * its width to the screen width and closed by animating it back to 0. Any of the three video
     * views toggles between play and pause.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_all_comment:
                ViewAnimationUtils.animateWidth(commentSection,ScreenUtils.getScreenWidth());
                break;
            case R.id.dk_video:
            case R.id.im_poster:
            case R.id.play_btn:
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
                break;
            case R.id.ll_tell_phone:
                showDialog();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_cancel_comment:
                ViewAnimationUtils.animateWidth(commentSection,0);
                break;
            case R.id.add_comment:
                // Returning early drops repeated taps while the comment editor is opening;
                // onResume sets the flag again when this screen comes back.
                if(!commentEnabled) {
                    return;
                }
                commentEnabled = false;
                Intent intent = new Intent(this,AddDemandCommentActivity.class);
                intent.putExtra("dId",demand.getId());
                // The editor is started with request code 99 and this posting's id as "dId".
                startActivityForResult(intent,99);
                break;

        }
    }

    /**
     * Paging stops when the adapter holds at least commentCount items. With 20 loaded and a count
     * of 20, load-more ends; with a count of 45, page goes to 2 and the next page is requested.
     */
    @Override
    public void onLoadMoreRequested() {
        if (commentAdapter.getData().size() >= commentCount) {
            commentAdapter.loadMoreEnd(false);
        } else {
            page++;
            loadComments();
        }

    }

    /**
     * The video is paused whenever the screen leaves the foreground; videoView is null when the
     * posting has no video page.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        commentEnabled = true;
    }

    /**
     * Releases the player if a video page was built, freeing it when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * While the thumb is being dragged, the bar switches to its focus drawables and its bottom
     * margin changes to -9 dp; onStopTrackingTouch puts the normal look and -13 dp back.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seekBar.setProgressDrawable(getDrawable(R.drawable.progress_focus_style));
        seekBar.setThumb(getDrawable(R.drawable.bg_seek_bar_focus_thumbs));
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) seekBar.getLayoutParams();
        linearParams.bottomMargin = DensityUtil.dpToPx(-9);

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Turns the bar's percent into a position in milliseconds, as duration times progress/100.
        // For example, progress 40 on a 60000 ms video gives 24000 ms.
        double positionMillis = MathUtil.multiply(videoView.getDuration(), MathUtil.divide(seekBar.getProgress(), 100.0));
        long pos = new Double(positionMillis).longValue();
        videoView.seekTo(pos);
        seekBar.setProgressDrawable(getDrawable(R.drawable.progress_demand_style));
        seekBar.setThumb(getDrawable(R.drawable.bg_seek_bar_thumb));
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) seekBar.getLayoutParams();
        linearParams.bottomMargin = DensityUtil.dpToPx(-13);
    }

    /**
     * Shows a custom confirmation dialog before dialing. Type 0 uses the contact-customer wording
     * and every other type uses the contact-manufacturer wording. Both the title and the question
     * are built from that one string.
     */
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this,R.layout.alert_dialog,null);
        TextView title = view.findViewById(R.id.tv_title);
        TextView content = view.findViewById(R.id.tv_content);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        TextView confirm = view.findViewById(R.id.tv_confirm);
        String type = "联系客户";
        if (demand.getType() == 0) {
            type = "联系客户";
        } else {
            type = "联系厂商";
        }
        title.setText(type);
        String checkStr = "是否通过电话" + type + "?";
        content.setText(checkStr);
        builder.setView(view);
        Dialog dialog = builder.show();
        // The width is adjusted after show(), since the dialog's window only exists once it has
        // been shown.
        DialogUtils.setDialogWidth(dialog, this);

        dialog.getWindow().getAttributes();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the posting's number filled in, and the user
                // still has to place the call.
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + demand.getPhone());
                intent.setData(data);
                startActivity(intent);

            }
        });
    }

}
