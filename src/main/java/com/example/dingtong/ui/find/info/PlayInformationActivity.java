/*
 * Shows a vertically paged list of videos passed in the launching intent and plays the page on
 * screen through one shared VideoView. It also runs the comment, share, more-actions and
 * visibility sheets for the video that last raised an adapter event. That event sets currentVideo
 * and removeIndex first, and every dialog, request and refresh that follows reads those two
 * fields. Comments load through loadComments, whose CommentListCallback and CommentListUpdater
 * write back through the static accessors at the end of the class. Each change posted with
 * HttpUtils is then mirrored into the local videos list, the adapter, the playing frame and the
 * main and information activities.
 */
package com.example.dingtong.ui.find.info;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.dueeeke.videoplayer.player.VideoView;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.entity.UniCallback;
import com.example.dingtong.entity.Video;
import com.example.dingtong.find.Comment;
import com.example.dingtong.find.CommentUp;
import com.example.dingtong.find.Fans;
import com.example.dingtong.find.Information;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.Message;
import com.example.dingtong.home.entity.MessageExt;
import com.example.dingtong.ui.find.finds.comment.CommentAdapter;
import com.example.dingtong.ui.find.finds.comment.InputTextMsgDialog;
import com.example.dingtong.ui.find.finds.comment.VerticalCommentLayout;
import com.example.dingtong.ui.home.complaint.ComplainActivity;
import com.example.dingtong.ui.mail.choice.MailChoiceActivity;
import com.example.dingtong.ui.tiktok.SdVideoList;
import com.example.dingtong.ui.tiktok.ViewPagerLayoutManager;
import com.example.dingtong.ui.tiktok.sd.SdAdapter;
import com.example.dingtong.ui.tiktok.sd.TikTokFrame;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import cache.CacheConfig;

import dingtong.saichuang.R;

import app.util.DialogUtils;
import app.util.FileDownloader;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.UuidUtils;

import image.ImageLoader;

import presenter.CommentPresenter;

import ui.util.CommentItemListener;

import pager.OnPageChangeListener;

import app.permission.GrantResults;

import controller.VideoControllerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Response;

/***
 * 视频播放页面
 */
public class PlayInformationActivity extends AppCompatActivity implements VerticalCommentLayout.CommentActionListener, BaseQuickAdapter.RequestLoadMoreListener, CommentItemListener,View.OnClickListener{

    /**
     * Index of the page whose video is playing. onPageSelected compares against it to skip repeat
     * selections and to pick the preload direction, and onPageRelease releases the player only for
     * this index.
     */
    public int currentPosition = 0;
    public RecyclerView recyclerView;
    public SdAdapter adapter;
    /**
     * Total comment count from the last list response. onLoadMoreRequested stops paging once the
     * adapter holds this many items, and a top-level reload copies it into the video's comment
     * number.
     */
    public long total;
    /**
     * Top-level comments of the last full reload, as set by CommentListUpdater. The expand, like
     * and reply handlers index it by adapter position.
     */
    public List<Comment> comments;
    public CommentAdapter commentAdapter;
    public RecyclerView commentList;
    /**
     * Adapter position of the comment last tapped to reply or like. sendComment inserts a sent
     * reply into the reply list of the comment at this index in comments.
     */
    public int clickedCommentPosition;
    public TextView commentCountText;
    //面板的加载页面
    public CommentPresenter skeleton;
    public MainActivity mainActivity;
    //添加评论的面板
    public InputTextMsgDialog inputDialog;
    public TextView emptyTips;
    /**
     * Top-level page number. It is reset to 1 on each sheet opening and raised by one per
     * load-more request.
     */
    public int page;
    public BottomSheetDialog commentDialog;
    /**
     * The comment list's default animator, kept so onExpandClick can put it back after the like
     * handlers set the animator to null.
     */
    public RecyclerView.ItemAnimator itemAnimator;
    /**
     * Top-level comment whose replies were last requested. CommentListUpdater fills its reply list
     * and redraws the row at selectedPosition.
     */
    public Comment selectedComment;
    public int selectedPosition;
    public Dialog moreDialog;
    /**
     * editArea, functionArea and dataInput are overwritten by both the forward and the more
     * dialogs, so sendVideoToChat reads the text of whichever dialog opened last.
     */
    public LinearLayout deleteLayout,permissionLayout,editArea,functionArea;
    public EditText dataInput;
    public LoginUser loginUser;
    /**
     * True while a like or unlike request is in flight. Further like taps only show a toast until
     * the request answers or fails.
     */
    public boolean likeFlag;
    /**
     * Top offset the comment list was scrolled by when the input opened. The input's dismiss
     * scrolls back by its negative.
     */
    public int scrollY;
    /**
     * Hint for the next input opening. Each caller sets it just before showCommentInput.
     */
    public String replyHint;
    public boolean showMore;
    public Myapplication app;
    public BottomSheetDialog permissionDialog;
    public InformationActivity informationActivity;
    /**
     * Adapter position of the video that raised the last callback event. deleteInformation removes
     * this index from both videos and the adapter.
     */
    public int removeIndex;
    /**
     * Set false when a tap starts another activity and true again in onResume, so repeat taps are
     * ignored until this activity is resumed.
     */
    public boolean clickable;
    public List<Video> videos;
    public ViewPagerLayoutManager layoutManager;
    public Video currentVideo;
    public ImageLoader imageLoader;
    public ImageView openSelect,noSelect,friendSelect,partSelect,privateSelect;

    public TextView noText,partText;
    /**
     * Ids of top-level comments sent during the current sheet opening. loadComments sends them as
     * notIds.
     */
    public List<Integer> excludedIds;
    /**
     * One player shared by all pages. startVideoAt moves it into the container of the page to
     * play.
     */
    public VideoView videoView;
    public VideoControllerView videoController;
    /**
     * Frame of the page now playing. The refresh methods update its counters directly as well as
     * through the adapter.
     */
    public TikTokFrame currentFrame;

    /**
     * Request code for the storage permission asked before saving a video.
     */
    private final static int REQUEST_STORAGE_PERMISSION = 193;

    /**
     * Result code that makes onActivityResult post a share count.
     */
    private final static int MAIL_SHARE_CHOICE = 999;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The adapter, video list and player are created only when the intent carries videoList.
        // Here position is the index to open first, and showMore is passed to the adapter.
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this,false,R.color.background_gradient_start);
        setContentView(R.layout.activity_play_information);
        //获取页面的数据进行展示
        Intent intent = getIntent();
        String dataStr = intent.getStringExtra("videoList");
        currentPosition = intent.getIntExtra("position",0);
        //是否展示更多按钮
        showMore = intent.getBooleanExtra("showMore",false);
        //需要在页面初始化之前初始化
        if (showMore) {
            initPermissionDialog();
        }
        if (dataStr!=null) {
            // Dispatches the adapter's actions. currentVideo and removeIndex are taken from the
            // event before the switch, so the dialog or request started below acts on the video
            // that sent it.
            UniCallback callback = new UniCallback() {
                @Override
                public void emit(String key, Map<String, Object> data) {
                    currentVideo = (Video) data.get("video");
                    removeIndex = (Integer) data.get("position");
                    switch ((String) data.get("type")) {
                        case "more":
                            showMoreDialog();
                            break;
                        case "comment":
                            showCommentDialog();
                            break;
                        case "share":
                            showForwardDialog();
                            break;
                        case "focus":
                            // A follow updates the information page's count when that page exists,
                            // posts the follow and marks every loaded video by the same author as
                            // followed. It also updates the main activity's find list, mail state
                            // and tab badge.
                            if(informationActivity!=null) {
                                informationActivity.updateFocusCount(currentVideo.getUserId(), true);
                            }
                            addFocusFan();
                            //刷新视频列表
                            updateFollowState(currentVideo.getUserId(),true);
                            mainActivity.updateFindItem(currentVideo.getUserId(),true);
                            mainActivity.updateMailState(currentVideo.getUserId(),true);
                            mainActivity.setMyTabBadge(0);

                            break;
                        // Nothing here changes the like state. The event's video is pushed as it
                        // is into the list, the playing frame and the other activities.
                        case "like":
                            //更新当前视频列表的点赞状态
                            refreshVideoLikeState(currentVideo);
                            //更新视频详情
                            if(informationActivity!=null) {
                                informationActivity.notifyVideo(currentVideo);
                            }

                            mainActivity.showVideo(currentVideo);
                            mainActivity.showMailVideoOnline(currentVideo);
                            break;
                    }
                }

                @Override
                public void emit(String key) {

                }

                @Override
                public void emitError(String errMsg) {

                }
            };
            adapter = new SdAdapter(this,callback,showMore);
            // The parsed Video list is serialized again and re-read as a JSONArray, so
            // appendVideos gets entries built from Video's properties.
            videos = JSON.parseArray(dataStr, Video.class);
            dataStr = JSON.toJSONString(videos);
            setAdapterData(JSON.parseArray(dataStr));
            //视频播放初始化
            videoView = new VideoView(this);
            // The player loops and starts with scale type 0. startVideoAt sets the type again for
            // each video it plays.
            videoView.setLooping(true);
            videoView.setScreenScaleType(0);
            videoController = new VideoControllerView(this);
            videoView.setVideoController(videoController);
        }
        // mainActivity and informationActivity come from static holders. Every use of
        // informationActivity in this class first checks it for null.
        mainActivity = (MainActivity) MainActivity.getActivity();
        inputDialog = new InputTextMsgDialog(this, R.style.dialog);
        app = (Myapplication) getApplication();
        loginUser = app.loadLoginUser();
        informationActivity = (InformationActivity)InformationActivity.getActivity();
        imageLoader = new ImageLoader();
        // initView runs last because it attaches the adapter created above and builds the comment
        // sheet.
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The rationale tips shown before the request are dismissed whatever the result.
        DialogUtils.dismissPermissionTips(permissions);

        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            //如果用户授权，执行下载
            if (GrantResults.allGranted(grantResults)) {
                // The download runs only when every requested permission was granted, and it
                // fetches currentVideo's URL at that moment.
                FileDownloader.downloadFile(this,currentVideo.getUrl());
            }
        } else {
            DialogUtils.showPermissionSettingsDialog(this, "\u8bf7\u6c42\u5b58\u50a8\u6743\u9650", "\u7528\u4e8e\u5728\u6dfb\u52a0\u3001\u5236\u4f5c\u3001\u4e0a\u4f20\u3001\u53d1\u5e03\u3001\u5206\u4eab\u3001\u4e0b\u8f7d\u3001\u8bc6\u522b\u56fe\u7247\u548c\u89c6\u9891\u7b49\u573a\u666f\u4e2d\u8bfb\u53d6\u548c\u5199\u5165\u76f8\u518c\u548c\u6587\u4ef6\u5185");
        }
    }

    /**
     * 初始化设置视频权限的面板
     */
    public final void initPermissionDialog() {
        // Builds the visibility sheet. All five rows route to this activity's onClick, and the
        // tick images and two labels are kept in fields for refreshPermissionLabels and
        // setPermission.
        View contentView = View.inflate(this, R.layout.dialog_permission_set, null);
       //创建BottomSheetDialog
        permissionDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        permissionDialog.setContentView(contentView);
        permissionDialog.setCanceledOnTouchOutside(true);
        noText = contentView.findViewById(R.id.tv_no);
        partText = contentView.findViewById(R.id.tv_part);

        contentView.findViewById(R.id.ll_open).setOnClickListener(this);
        contentView.findViewById(R.id.ll_no).setOnClickListener(this);
        contentView.findViewById(R.id.ll_friend).setOnClickListener(this);
        contentView.findViewById(R.id.ll_part).setOnClickListener(this);
        contentView.findViewById(R.id.ll_private).setOnClickListener(this);

        openSelect = contentView.findViewById(R.id.im_open_select);
        noSelect = contentView.findViewById(R.id.im_no_select);
        friendSelect = contentView.findViewById(R.id.im_friend_select);
        partSelect = contentView.findViewById(R.id.im_part_select);
        privateSelect = contentView.findViewById(R.id.im_private_select);
    }

    /**
     * Builds the comment sheet once per activity. showCommentDialog then only resets paging, loads
     * page one and shows it.
     */
    public final void initCommentDialog(){
        //初始化适配器
        commentAdapter = new CommentAdapter(this,this);
        //初始化占位面板
        skeleton = new CommentPresenter();
        //填充布局
        View contentView = View.inflate(this, R.layout.dialog_comment, null);
        //bottomsheet:关闭
        ImageView ivClose = contentView.findViewById(R.id.dialog_bottomsheet_iv_close);
        //bottomsheet:添加表情评论的入口
        ImageView faceImage = contentView.findViewById(R.id.im_face);
        //bottomsheet:评论列表
        commentList = contentView.findViewById(R.id.dialog_bottomsheet_rv_lists);
        //底部添加评论的入口
        LinearLayout  input_area= contentView.findViewById(R.id.input_area);
        //评价的条数和标题
        commentCountText = contentView.findViewById(R.id.tv_title);

        emptyTips = contentView.findViewById(R.id.tv_empty_tips);
        ivClose.setOnClickListener(v->dismissCommentSheet(v));
        //初始化添加内容的面板
        input_area.setOnClickListener(v->sendTextComment(v));

        faceImage.setOnClickListener(v->sendEmojiComment(v));


        commentList.setHasFixedSize(true);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        commentList.setItemAnimator(new DefaultItemAnimator());
        commentAdapter.setLoadMoreView(new SimpleLoadMoreView());
        // Ties the adapter's load-more footer on commentList to onLoadMoreRequested.
        commentAdapter.setOnLoadMoreListener(this,commentList);
        this.itemAnimator = commentList.getItemAnimator();
        //设置适配器
        commentList.setAdapter(commentAdapter);
        attachSkeleton();

        //创建bottomsheet的样式
        commentDialog = new BottomSheetDialog(this,R.style.dialog);
        commentDialog.setContentView(contentView);
        commentDialog.setCanceledOnTouchOutside(true);
        //获取视图父容器
        BottomSheetBehavior<View> mBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        // The peek height is the full screen height, so the sheet opens at full height.
        mBehavior.setPeekHeight(getScreenHeight());
        //监听是否被下拉，如果下拉则关闭窗口
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                // Dragging the sheet down to hidden also dismisses the dialog.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    commentDialog.dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    public final void showPermissionDialog() {
        // The sheet is created here when onCreate skipped it because showMore was false. The
        // labels are refreshed after each show so they follow currentVideo's current type.
        if (permissionDialog == null) {
            initPermissionDialog();
        }
        permissionDialog.show();
        refreshPermissionLabels();
    }

    /**
     * Asks before deleting currentVideo. Only the confirm button calls deleteInformation, after
     * closing this dialog.
     */
    public final void showDeleteConfirm() {

        //自定义窗口对象
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View contentView = View.inflate(this, R.layout.alert_dialog, null);
        TextView title = contentView.findViewById(R.id.tv_title);
        TextView content = contentView.findViewById(R.id.tv_content);
        TextView cancel = contentView.findViewById(R.id.tv_cancel);
        TextView confirm = contentView.findViewById(R.id.tv_confirm);
        title.setText("删除视频");
        content.setText("你的作品将被永久删除，无法找回，确定删除？");

        builder.setView(contentView);
        Dialog dialog = builder.show();
        DialogUtils.setDialogWidth(dialog,this);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                deleteInformation();
            }
        });
    }

    /**
     * excludedIds is replaced before loadComments builds its request, so the first page is sent
     * with an empty list.
     */
    public void showCommentDialog(){
        //初始化页码
        page = 1;
        //初始化上拉加载过滤id
        excludedIds = new ArrayList<>();
        //下载评论数据
        loadComments(0,false);
        //打开窗口
        commentDialog.show();
    }

    /**
     * Opens the share sheet for currentVideo, offering save to device, report, sending to ticked
     * chats, or choosing recipients in MailChoiceActivity. tempObjects holds only the avatars
     * ticked in this dialog.
     */
    public void showForwardDialog(){

        Dialog forwardDialog = new Dialog(this, R.style.ForwardDialogTheme);

        View contentView = View.inflate(this, R.layout.dialog_forward, null);

        forwardDialog.setContentView(contentView);
        //获得dialog的window窗口
        Window window = forwardDialog.getWindow();

        //设置窗口宽度为充满全屏
        //设置窗口高度为包裹内容
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);

        window.setGravity(Gravity.BOTTOM);

        window.setWindowAnimations(R.style.main_menu_animStyle);
        forwardDialog.show();//显示对话框
        List<ChatObject> chatObjects = app.getChatObjects(true);
        //临时转发对象集合
        List<ChatObject> tempObjects = new ArrayList<>();
        // The sort uses ChatObject's own ordering, so the avatar row follows that order.
        Collections.sort(chatObjects);
        //分享给好友的按钮
        LinearLayout sendFriends = contentView.findViewById(R.id.send_friends);
        LinearLayout llChatList = contentView.findViewById(R.id.ll_chat_list);
        // These shared fields now point at this dialog, so updateForwardLayout and sendVideoToChat
        // act on its views.
        editArea = contentView.findViewById(R.id.ll_edit_area);
        functionArea = contentView.findViewById(R.id.ll_function_area);
        dataInput = contentView.findViewById(R.id.et_data);

        View close = contentView.findViewById(R.id.dialog_bottomsheet_iv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forwardDialog.dismiss();
            }
        });
        //保存本地
        FrameLayout saveLocal = contentView.findViewById(R.id.save_local);
        FrameLayout reportVideo = contentView.findViewById(R.id.fl_report_video);
        saveLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forwardDialog.dismiss();
                //权限未获取时申请权限
                if (!PermissionUtils.hasStoragePermissions( getMainActivity(PlayInformationActivity.this))) {
                    // Tips are shown and both storage permissions requested. The download then
                    // happens in onRequestPermissionsResult.
                    DialogUtils.showPermissionTips(PlayInformationActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    ActivityCompat.requestPermissions(PlayInformationActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_STORAGE_PERMISSION);
                } else {
                    //下载文件
                    FileDownloader.downloadFile( getMainActivity(PlayInformationActivity.this),getCurrentVideo(PlayInformationActivity.this).getUrl());
                }

            }
        });
        //举报
        reportVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forwardDialog.dismiss();
                Intent complainIntent = new Intent(getMainActivity(PlayInformationActivity.this),ComplainActivity.class);
                complainIntent.putExtra("videoId",currentVideo.getId());
                complainIntent.putExtra("type",2);
                startActivity(complainIntent);

            }
        });
        //发送待选中的人
        TextView sendBtn = contentView.findViewById(R.id.tv_send);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forwardDialog.dismiss();
                //增加分享数并发送
                addShareCount();
                // The share count is posted once per send. Then one video message, and the typed
                // text if any, goes to each ticked chat.
                for (ChatObject item:tempObjects) {
                    sendVideoToChat(item);
                }
            }
        });
        sendFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forwardDialog.dismiss();
                // MailChoiceActivity gets the video as a serialized Message of type video, with
                // the cover as poster, and type 3. A result code equal to MAIL_SHARE_CHOICE then
                // posts a share count.
                Intent intent = new Intent(getMainActivity(PlayInformationActivity.this), MailChoiceActivity.class);
                Message tempMessage = new Message();
                tempMessage.setType("video");
                tempMessage.setData(currentVideo.getUrl());

                // 创建MessageExt对象
                MessageExt options = new MessageExt();
                options.setPoster(currentVideo.getCoverUrl());

                // 设置options
                tempMessage.setOptions(options);
                intent.putExtra("message", new Gson().toJson(tempMessage));
                intent.putExtra("type", 3);
                startActivityForResult(intent, MAIL_SHARE_CHOICE);
            }
        });

        RoundedImageView imageView = contentView.findViewById(R.id.iv_poster);
        imageLoader.load(imageView,currentVideo.getCoverUrl());
        //初始化头像
        for (int i = 0; i < chatObjects.size(); i++) {
            // One avatar view per chat target, added to the horizontal list in sorted order.
            View itemView = View.inflate(this, R.layout.item_forward_avatar, null);
            ChatObject co = chatObjects.get(i);
            LinearLayout ll_avatar = itemView.findViewById(R.id.ll_avatar);
            ImageView imSelect = itemView.findViewById(R.id.im_selected);
            RoundedImageView avatar = itemView.findViewById(R.id.avatar);
            TextView tvName = itemView.findViewById(R.id.tv_name);
            imageLoader.load(avatar,co.getAvater());
            tvName.setText(co.getName());
            llChatList.addView(itemView);
            ll_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Each tap toggles the tick. It adds the target, or removes every entry with
                    // the same id, and then updateForwardLayout picks which bottom area shows.
                    if (imSelect.getVisibility() == View.GONE) {
                        imSelect.setVisibility(View.VISIBLE);
                        tempObjects.add(co);
                    } else {
                        imSelect.setVisibility(View.GONE);
                        Iterator<ChatObject> iterator = tempObjects.iterator();
                        while (iterator.hasNext()) {
                            if (co.getId()==iterator.next().getId()) {
                                iterator.remove();
                            }
                        }
                    }
                    updateForwardLayout(tempObjects);

                }
            });
        }
    }
    //临时分享视频的对象选择完成后可编辑
    public void updateForwardLayout(List<ChatObject> chatObjects) {
        // With at least one ticked target the edit area replaces the function row. Clearing the
        // last tick brings the function row back.
        if (chatObjects.size() > 0) {
            editArea.setVisibility(View.VISIBLE);
            functionArea.setVisibility(View.GONE);
        } else {
            editArea.setVisibility(View.GONE);
            functionArea.setVisibility(View.VISIBLE);
        }
    }



    /**
     * 删除视频
     */
    public void deleteInformation() {
        // Posts the delete by id. The response handler changes the local list only after the
        // server answers.
        Map<String,Object> map = new HashMap<>();
        map.put("id",currentVideo.getId());
        HttpUtils.postJsonObjects("/find/information/deleteInformation",map,this,new ResponseCallback(this){
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                super.onResponse(call, response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // videos and the adapter lose the same index, which keeps their positions
                        // aligned. For example, deleting index 2 of 3 leaves two pages, and
                        // deleting the last one finishes the activity.
                        videos.remove(removeIndex);
                        adapter.remove(removeIndex);
                        if (informationActivity!=null) {
                            informationActivity.refreshWorks();
                        }
                        if (videos.size()==0) {
                            finish();
                        }
                    }
                });

            }
        });
    }
    /**
     * Builds the owner actions sheet. It has the same avatar picker and send flow as the share
     * sheet, plus visibility and delete rows. moreDialog is kept in a field so the nested
     * listeners and onClick can close it.
     */
    public void showMoreDialog() {
        moreDialog = new Dialog(this, R.style.ForwardDialogTheme);

        View contentView = View.inflate(this, R.layout.dialog_video_more, null);

        moreDialog.setContentView(contentView);
        //获得dialog的window窗口
        Window window = moreDialog.getWindow();

        //设置窗口宽度为充满全屏
        //设置窗口高度为包裹内容
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);

        window.setGravity(Gravity.BOTTOM);

        window.setWindowAnimations(R.style.main_menu_animStyle);
        moreDialog.show();//显示对话框
        List<ChatObject> chatObjects = app.getChatObjects(true);
        //临时转发对象集合
        List<ChatObject> tempObjects = new ArrayList<>();
        Collections.sort(chatObjects);
        LinearLayout ll_chat_list = contentView.findViewById(R.id.ll_chat_list);
        //权限设置
        permissionLayout = contentView.findViewById(R.id.ll_permission_set);
        // The more sheet closes before the visibility sheet opens.
        permissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMoreDialog(PlayInformationActivity.this).dismiss();
                openPermissionSheet(PlayInformationActivity.this);
            }
        });
        editArea = contentView.findViewById(R.id.ll_edit_area);
        deleteLayout = contentView.findViewById(R.id.ll_delete);
        functionArea = contentView.findViewById(R.id.ll_function_area);
        dataInput = contentView.findViewById(R.id.et_data);

        FrameLayout saveLocal = contentView.findViewById(R.id.save_local);
        saveLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMoreDialog(PlayInformationActivity.this).dismiss();
                //权限未获取时申请权限
                if (!PermissionUtils.hasStoragePermissions(PlayInformationActivity.this)) {
                    DialogUtils.showPermissionTips(PlayInformationActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    ActivityCompat.requestPermissions(PlayInformationActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_STORAGE_PERMISSION);
                } else {
                    //下载文件
                    FileDownloader.downloadFile(PlayInformationActivity.this,getCurrentVideo(PlayInformationActivity.this).getUrl());
                }

            }
        });

        View close = contentView.findViewById(R.id.dialog_bottomsheet_iv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMoreDialog(PlayInformationActivity.this).dismiss();
            }
        });

        TextView sendBtn = contentView.findViewById(R.id.tv_send);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMoreDialog(PlayInformationActivity.this).dismiss();
                //增加分享数并发送
                addShareCount();
                for (ChatObject item:tempObjects) {
                    sendVideoToChat(item);
                }
            }
        });
        // Delete goes through onClick, which closes this sheet and shows the confirmation.
        deleteLayout.setOnClickListener(this);

        RoundedImageView imageView = contentView.findViewById(R.id.iv_poster);
        imageLoader.load(imageView,currentVideo.getCoverUrl());
        //初始化头像
        for (int i = 0; i < chatObjects.size(); i++) {
            View itemView = View.inflate(this, R.layout.item_forward_avatar, null);
            ChatObject co = chatObjects.get(i);
            LinearLayout ll_avatar = itemView.findViewById(R.id.ll_avatar);
            ImageView imSelect = itemView.findViewById(R.id.im_selected);
            RoundedImageView avatar = itemView.findViewById(R.id.avatar);
            TextView tvName = itemView.findViewById(R.id.tv_name);
            imageLoader.load(avatar,co.getAvater());
            tvName.setText(co.getName());
            ll_chat_list.addView(itemView);
            ll_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (imSelect.getVisibility() == View.GONE) {
                        imSelect.setVisibility(View.VISIBLE);
                        tempObjects.add(co);
                    } else {
                        imSelect.setVisibility(View.GONE);
                        Iterator<ChatObject> iterator = tempObjects.iterator();
                        while (iterator.hasNext()) {
                            if (co.getId()==iterator.next().getId()) {
                                iterator.remove();
                            }
                        }
                    }
                    updateForwardLayout(tempObjects);

                }
            });
        }
    }

    /**
     * 根据当前视频的权限刷新权限面板
     */
    public final void refreshPermissionLabels() {
        // All ticks are hidden and both labels reset first, so exactly one tick shows after the
        // switch.
        openSelect.setVisibility(View.GONE);
        noSelect.setVisibility(View.GONE);
        friendSelect.setVisibility(View.GONE);
        partSelect.setVisibility(View.GONE);
        privateSelect.setVisibility(View.GONE);
        noText.setText("不给谁看");
        partText.setText("部分可见");
        // Types 1 and 3 append the number of chosen users, so three ids give 不给谁看-3人. Any type
        // outside 1 to 4 ticks the public row.
        switch (currentVideo.getPermissionType()) {
            case 1:
                if(currentVideo.getPermissionIds()!=null&&currentVideo.getPermissionIds().size()>0) {
                    noText.setText("不给谁看-"+ currentVideo.getPermissionIds().size()+"人");
                }else {
                    noText.setText("不给谁看");
                }
                noSelect.setVisibility(View.VISIBLE);
                break;
            case 2:
                friendSelect.setVisibility(View.VISIBLE);
                break;
            case 3:
                if(currentVideo.getPermissionIds()!=null&&currentVideo.getPermissionIds().size()>0) {
                    partText.setText("部分可见-"+ currentVideo.getPermissionIds().size()+"人");
                }else {
                    partText.setText("部分可见");
                }
                partSelect.setVisibility(View.VISIBLE);
                break;
            case 4:
                privateSelect.setVisibility(View.VISIBLE);
                break;
            default:
                //公开
                openSelect.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 设置视频权限
     * @param type
     */
    public final void setPermission(int type) {
        //关闭底部弹窗
        permissionDialog.dismiss();
        // The type is stored on currentVideo first, so the list refresh at the end carries it.
        currentVideo.setPermissionType(type);
        Information dto = new Information();
        dto.setId(currentVideo.getId());
        dto.setPermissionType(type);
        // Types 1 and 3 send no update request from this method. Every other type posts the id and
        // type.
        if (type!=1&&type!=3) {
            updateInformation(dto);
        }
        openSelect.setVisibility(View.GONE);
        noSelect.setVisibility(View.GONE);
        friendSelect.setVisibility(View.GONE);
        partSelect.setVisibility(View.GONE);
        privateSelect.setVisibility(View.GONE);
        noText.setText("不给谁看");
        partText.setText("部分可见");
        // Unlike refreshPermissionLabels there is no default case, so a type outside 0 to 4 leaves
        // every tick hidden.
        switch (type) {
            case 0:
                openSelect.setVisibility(View.VISIBLE);
                break;
            case 1:

                if(currentVideo.getPermissionIds()!=null&&currentVideo.getPermissionIds().size()>0) {
                    noText.setText("不给谁看-"+ currentVideo.getPermissionIds().size()+"人");
                }else {
                    noText.setText("不给谁看");
                }
                noSelect.setVisibility(View.VISIBLE);
                break;
            case 2:
                friendSelect.setVisibility(View.VISIBLE);
                break;
            case 3:
                if(currentVideo.getPermissionIds()!=null&&currentVideo.getPermissionIds().size()>0) {
                    partText.setText("部分可见-"+ currentVideo.getPermissionIds().size()+"人");
                }else {
                    partText.setText(  "部分可见");
                }
                partSelect.setVisibility(View.VISIBLE);
                break;
            case 4:
                privateSelect.setVisibility(View.VISIBLE);
                break;
        }
        // The changed video replaces its list entry, and the information page rebuilds its
        // fragments from it.
        refreshListItem(currentVideo);
        if (informationActivity!=null) {
            informationActivity.resetFragments(currentVideo);
        }
    }



    /**
     * Posts the video id as a form field. The response is not read.
     */
    public void addShareCount() {
        Map<String,String>requestMap = new HashMap<>();
        requestMap.put("id",String.valueOf(currentVideo.getId()));
        HttpUtils.postForm("/find/information/addShareNum",requestMap,this,new ResponseCallback(){});
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_VIEW_PERMISSON:
                // A picker result is applied only when it names at least one user. An empty choice
                // leaves currentVideo's visibility as it was.
                if (data!=null) {
                    String json = data.getStringExtra("information");
                    Information information = new Gson().fromJson(json, Information.class);
                    if (information!=null&&information.getPermissionIds() != null&&information.getPermissionIds().size()>0) {
                        currentVideo.setPermissionIds(information.getPermissionIds());
                        currentVideo.setPermissionType(information.getPermissionType());
                        setPermission(currentVideo.getPermissionType());
                    }
                }
                break;


        }
        // This check reads the result code, not the request code, and posts one share count when
        // it equals MAIL_SHARE_CHOICE.
        if (resultCode==MAIL_SHARE_CHOICE) {
            addShareCount();
        }
    }
    /**
     * Appends to the adapter. onCreate calls it once with the whole intent list.
     */
    public void setAdapterData(JSONArray arr) {

        adapter.appendVideos(arr);
    }

    /**
     * Request code for the user picker opened from the ll_no and ll_part rows.
     */
    private final static int SELECT_VIEW_PERMISSON=998;


    /**
     * Wires the paging layout manager, whose page callbacks drive all playback. initCommentDialog
     * runs last so the comment sheet exists before any adapter event can open it.
     */
    public void initView() {

        recyclerView = findViewById(R.id.recy_list);
        layoutManager = new ViewPagerLayoutManager(this, RecyclerView.VERTICAL);
        layoutManager.setPageListener(new OnPageChangeListener() {

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Only releasing the page that is playing stops the shared player. Other released
                // pages leave it alone.
                if (currentPosition == position) {
                    videoView.release();
                }
            }

            @Override
            public void onInitComplete() {
                //第一次会回调这里
               scrollToPositionStatic(PlayInformationActivity.this, currentPosition, true);

            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // Selecting the page that is already playing does nothing.
                if (currentPosition == position) {
                    return;
                }
                // down is true when moving to a lower index, for example from 4 to 3. Preloading
                // is resumed for the new position and paused for the old one with that direction.
                boolean down = (currentPosition > position);
                CacheConfig.getInstance().resumePreload(position, down);
                CacheConfig.getInstance().pausePreload(currentPosition, down);
                //播放位置为当前索引的视频
                startVideoAtIndex( PlayInformationActivity.this, position);
                currentPosition = position;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        initCommentDialog();
    }

    /**
     * 跳转到当前的视频并播放视频
     * @param index 视频的位置
     */
    public final void scrollToPositionAndPlay(int index,boolean tag) {
        // Posted to this thread's looper, so the scroll runs after the current callback returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The index is clamped to the last item, so 7 with 5 items becomes 4. Index 0 is
                // not scrolled, and tag alone decides whether startVideoAt runs.
                int target = index;
                if (target >= PlayInformationActivity.getSdAdapter(PlayInformationActivity.this).getItemCount()) {
                    target = PlayInformationActivity.getSdAdapter(PlayInformationActivity.this).getItemCount() - 1;
                }
                if (target > 0) {
                    PlayInformationActivity.getLayoutManager(PlayInformationActivity.this).scrollToPositionWithOffset(target, 0);
                }
                if(tag) {
                    startVideoAtIndex(PlayInformationActivity.this,target);
                }

            }
        });
    }
    /**
     * Sends the whole Information object as JSON. The response is not read.
     */
    public final void updateInformation(Information dto) {
        // 更新视频权限
        String json = new Gson().toJson(dto);
        HttpUtils.postJsonString("/find/information/updateInformation",json,this,new ResponseCallback(){});
    }
    @Override
    public void onClick(View view) {
        // ll_no and ll_part open the user picker with currentVideo's ids and type and pass type 5
        // or 6. They are blocked by clickable until onResume, and the picked result returns under
        // SELECT_VIEW_PERMISSON.
        switch (view.getId()) {
            case R.id.ll_open:

                setPermission(0);
                break;
            case R.id.ll_no:
            case R.id.ll_part:
                if (!clickable) {
                    return;
                }
                clickable = false;
                Intent intent = new Intent(this,MailChoiceActivity.class);
                int type = view.getId()== R.id.ll_no?5:6;
                intent.putExtra("type",type);
                Information dto = new Information();
                dto.setId(currentVideo.getId());
                dto.setPermissionIds(currentVideo.getPermissionIds());
                dto.setPermissionType(currentVideo.getPermissionType());



                intent.putExtra("information", new Gson().toJson(dto));
                startActivityForResult(intent,SELECT_VIEW_PERMISSON);
                break;
            case R.id.ll_friend:
                setPermission(2);
                break;

            case R.id.ll_private:
                setPermission(4);
                break;

            case R.id.ll_delete:
                moreDialog.dismiss();
                showDeleteConfirm();
                break;

        }
    }

    @Override
    public void onChildClick(View view, Comment item, int position) {
        // Stored first, so a reply sent from this input lands in the reply list of the top-level
        // comment at this position.
        clickedCommentPosition = position;
        // i is the top-level row at position and item is the reply tapped inside it. Avatar and
        // name taps open item's author page. Any other tap replies at level 3 to item's author,
        // with i's id as pid.
        Comment i = commentAdapter.getItem(position);
        switch (view.getId()) {
            case R.id.iv_header:
            case R.id.tv_user_name:
                if (!clickable) {
                    return;
                }
                clickable=false;

                Intent intent = new Intent(mainActivity,InformationActivity.class);
                intent.putExtra("userId",item.getUserId());
                startActivity(intent);
            return;
        }
        replyHint = "回复 @"+ item.getNickname()+":";
        inputDialog.setInputMode("text");
        showCommentInput(null,item.getUserId(), 3,i.getId(), item.getNickname());
    }

    /**
     * 展开某条评论的子评论
     */
    @Override
    public void onExpandClick(View view, int position) {
        selectedPosition = position;
        selectedComment = comments.get(position);
        // page is set to 1 only while the request map is built, then restored, so top-level paging
        // is kept. For example, page 3 sends page 1 and is 3 again afterwards. The saved animator
        // returns because the like handlers may have removed it.
        int topLevelPage = page;
        page = 1;
        commentList.setItemAnimator(itemAnimator);
        loadComments(selectedComment.getId(), false);
        page = topLevelPage;
    }

    public final void startVideoAt(int position) {

        // The page to play is the first attached child of recyclerView. Nothing happens when no
        // child is attached, the child has no frame, or the adapter has no video at position.
        View itemView = recyclerView.getChildAt(0);
        if (itemView==null) return;
        currentFrame = itemView.findViewById(R.id.tik_tok_frame);
        FrameLayout frameLayout = itemView.findViewById(R.id.container);
        Video video = adapter.getVideo(position);
        if (currentFrame!=null&&video!=null) {
            // The shared player is released and removed from its old parent, then added at index 0
            // of the new container so it is drawn behind that container's other children.
            videoView.release();

            SdVideoList.removeFromParent(videoView);
            // Playback goes through the cache's play URL for the video rather than its raw URL.
            String proxyUrl = CacheConfig.getInstance().getPlayUrl(video.getUrl());
            videoView.setUrl(proxyUrl);
            videoController.addControlComponent(currentFrame,true);
            frameLayout.addView(videoView, 0);
            // Videos whose width is at least their height use scale type 0, so 1920 by 1080 gives
            // 0. Portrait videos, such as 720 by 1280, and videos with a missing size use 5.
            if (video.getWidth()!=null&&video.getHeight()!=null&&video.getWidth()>=video.getHeight()) {
                videoView.setScreenScaleType(0);
            }else {
                videoView.setScreenScaleType(5);
            }
            videoView.start();
        }
    }

    @Override
    public void onItemAction(View view, int position, Comment comment) {
        // A null comment is ignored before any state changes.
        if (comment == null) {
            return;
        }
        clickedCommentPosition = position;
        switch (view.getId()) {
            case R.id.rl_group:
                // Tapping a top-level row replies at level 2 to its author, with the row's own id
                // as pid.
                replyHint = "回复 @"+ comment.getNickname()+":";
                inputDialog.setInputMode("text");
                showCommentInput(null,comment.getUserId(), 2,comment.getId(), comment.getNickname());
                break;
            case R.id.iv_header:
            case R.id.tv_user_name:
                if (!clickable) {
                    return;
                }
                clickable = false;
                Intent intent = new Intent(mainActivity,InformationActivity.class);
                intent.putExtra("userId",comment.getUserId());
                startActivity(intent);
                return;
            case R.id.ll_like:
                // The like is toggled locally before the request. For example, up false with 4
                // likes becomes up true with 5, and the request type follows the new state. The
                // row is written back to comments and redrawn with no item animator.
                if (!likeFlag) {
                    likeFlag = true;
                    comment.setUpNumber(comment.getUpNumber() + (comment.getUp()? -1 : 1));
                    comment.setUp(!comment.getUp());
                    comments.set(position, comment);
                    commentList.setItemAnimator(null);
                    commentAdapter.notifyItemChanged(position);
                    updateCommentLike(comment, comment.getUp()?"up":"cancel");
                } else {
                    ToastUtils.show(mainActivity,"点击太快啦~");

                }
                break;
        }

    }


    //添加文字评论
    private void sendTextComment(View view) {
        // Both entries start a top-level comment at level 1 with pid 0, addressed to the video's
        // author. Only the input mode differs.
        replyHint = "留下你的精彩评论吧~~";
        inputDialog.setInputMode("text");
        showCommentInput(null,currentVideo.getUserId(), 1, 0,currentVideo.getNickname());
    }
    private void sendEmojiComment(View view) {
        replyHint = "留下你的精彩评论吧~~";
        inputDialog.setInputMode("emo");
        showCommentInput(null,currentVideo.getUserId(), 1, 0,currentVideo.getNickname());

    }


    /**
     * Level 1 is a top-level comment, 2 a reply from onItemAction and 3 a reply from
     * onChildClick. The send listener is replaced on each call, so pid and toId belong to the
     * latest opening.
     */
    public final void showCommentInput(View itemView,Integer toId,Integer level,int pid,String toName) {

        //如果被提前弹出了，手动释放
        dismissInputDialogIfShowing();
        // The offset is remembered so the input's dismiss can scroll back by the same amount.
        if(itemView!=null) {
            scrollY = itemView.getTop();
            //滚动评论列表
            scrollListBy(scrollY);
        }
        inputDialog.setTextSendListener(new InputTextMsgDialog.TextSendListener() {
            @Override
            public void onSend(String msg){
                // A user whose real-name flag is not 1 gets a notice, and nothing is sent.
                if (loginUser.getRealNameAuthe()!=1) {
                    DialogUtils.showViolationNoticeWithText("实名认证","尊敬的用户您好，根据《示例社区规范》，发布评论功能，需实名认证才能使用，是否立即认证？",PlayInformationActivity.this);
                    return;
                }
                //保存评论
                Comment commentTemp = new Comment();
                // The comment carries the pid, level and target captured by this call, plus the
                // user's name and avatar so it can be shown without a reload.
                commentTemp.setUserId(loginUser.getId());
                commentTemp.setInformationId(currentVideo.getId());
                commentTemp.setPid(pid);
                commentTemp.setContent(msg);
                commentTemp.setUpNumber(0);
                //待回复的id
                commentTemp.setReplyId(toId);
                commentTemp.setLevel(level);
                commentTemp.setNickname(loginUser.getNickname());
                commentTemp.setReplyName(toName);
                commentTemp.setChildCommentNum(0);
                commentTemp.setAvater(loginUser.getAvater());
                sendComment(commentTemp);

            }

            @Override
            public void dismiss() {
                // Dismiss undoes the scroll made on opening, then closes the input.
                scrollListBy(-scrollY);
                dismissInputDialogStatic(PlayInformationActivity.this);

            }
        });
        inputDialog.setHint(replyHint);
        showInputDialog();
    }

    public final void showInputDialog() {
        inputDialog.show();
    }

    public final void dismissInputDialogIfShowing() {
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
    }


    private void dismissCommentSheet(View view) {
        commentDialog.dismiss();
    }

    /**
     * 滚动评论列表
     */
    public void scrollListBy (int y) {
        // Any exception from scrolling is printed and not rethrown.
        try {
            commentList.smoothScrollBy(0,y);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * 发送评论
     * @param comment 评论内容
     */

    public void sendComment(Comment comment) {
        // createTime is cleared so the request carries none. Once the server answers, it is set to
        // the device's date string.
        comment.setCreateTime(null);
        String json = new Gson().toJson(comment);
        HttpUtils.postJsonString("/find/comment/sendComment",json,this,new ResponseCallback(mainActivity){
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                comment.setCreateTime(new Date().toString());
                // The server's id is stored before the comment is shown, so later likes and notIds
                // use it.
                Integer id = JSON.parseObject(response).getInteger("id");
                comment.setId(id);
                comment.setAuthorId(getCurrentVideo(PlayInformationActivity.this).getUserId());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A top-level comment goes to row 0 and into excludedIds, so later page
                        // requests list it in notIds. A reply goes first in the reply list of the
                        // comment at clickedCommentPosition, whose reply count rises by one.
                        if (comment.getPid()==0) {
                            getCommentList(PlayInformationActivity.this).setItemAnimator(null);
                            commentAdapter.addData(0, comment);
                            commentAdapter.notifyDataSetChanged();
                            getCommentList(PlayInformationActivity.this).scrollToPosition(0);
                            getExcludedIds(PlayInformationActivity.this).add(comment.getId());
                        } else {
                            Comment commentT = comments.get(clickedCommentPosition);
                            //添加到点击评论的位置
                            List<Comment> childCommentList = commentT.getChildCommentList();
                            childCommentList.add(0,comment);
                            commentT.setChildCommentList(childCommentList);
                            commentT.setExistComment(true);
                            commentT.setChildCommentNum(commentT.getChildCommentNum()+1);
                            commentAdapter.notifyItemChanged(clickedCommentPosition);

                        }
                        getEmptyTips(PlayInformationActivity.this).setVisibility(View.GONE);
                        // Any sent comment raises the video's count by one. For example, 12
                        // becomes 13 and the title shows 13条评论 before the change is sent to the
                        // pager and the other activities.
                        getCurrentVideo(PlayInformationActivity.this).setCommentNum((getCurrentVideo(PlayInformationActivity.this).getCommentNum()+1));
                        getCommentCountText(PlayInformationActivity.this).setText(getCurrentVideo(PlayInformationActivity.this).getCommentNum()+"条评论");
                        //更新视频列表
                        refreshVideo(currentVideo);
                        if (getInformationActivity(PlayInformationActivity.this)!=null) {
                            getInformationActivity(PlayInformationActivity.this).notifyVideo(getCurrentVideo(PlayInformationActivity.this));
                        }

                        refreshVideo(getCurrentVideo(PlayInformationActivity.this));
                        getMainActivity(PlayInformationActivity.this).showFindVideo(currentVideo);
                        getMainActivity(PlayInformationActivity.this).showMailVideo(currentVideo);
                    }
                });

            }
        });
    }


    /**
     * 获取屏幕高度
     * @return 返回屏幕的高度（以像素为单位）
     */
    public final int getScreenHeight(){
        return getResources().getDisplayMetrics().heightPixels;
    }






    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the taps that start other activities, which clickable blocked.
        clickable = true;
    }


    /**
     * 更新视频列表
     * @param video
     */
    public void refreshVideo(Video video) {
        // Updates the playing frame's comment count, then replaces every list entry with the same
        // video id and redraws it through the adapter.
        if (currentFrame!=null) {
            currentFrame.updateCommentCount(video);
        }
       for (int i = 0;i<videos.size();i++) {
           if (Objects.equals(videos.get(i).getId(), video.getId())) {
               videos.set(i,video);
               adapter.updateVideo(video,i);
           }
       }
    }

    /**
     * 刷新列表中的某条视频内容
     * @param video 要修改的视频
     */
    public void refreshListItem(Video video) {

        // Does the same replacement as refreshVideo but leaves the playing frame untouched.
        for (int i = 0;i<videos.size();i++) {
            if (Objects.equals(videos.get(i).getId(), video.getId())) {
                videos.set(i,video);
                adapter.updateVideo(video,i);
            }
        }
    }



    /**
     * 刷新是否关注
     */
    public void updateFollowState(Integer userId,boolean tag) {
        // Matches by author, not by video id, so every loaded video by userId gets the same follow
        // flag. For example, two videos by one author both change.
        if (currentFrame!=null) {
            currentFrame.updateFocusState(userId,tag);
        }
        for (int i = 0;i<videos.size();i++) {
            if (Objects.equals(videos.get(i).getUserId(), userId)) {
                Video bean = videos.get(i);
                bean.setFocusFlag(tag);
                videos.set(i,bean);
                adapter.updateVideo(bean,i);
            }
        }
    }
    /**
     * 刷新是否喜欢了视频
     */
    public void refreshVideoLikeState(Video bean) {

        // Updates the playing frame's like display, then replaces every entry with the same video
        // id.
        if (currentFrame!=null) {
            currentFrame.updateLikeState(bean);
        }
        for (int i = 0;i<videos.size();i++) {
            if (Objects.equals(videos.get(i).getId(), bean.getId())) {
                videos.set(i,bean);
                adapter.updateVideo(bean,i);
            }
        }
    }

    @Override
    public void onStop() {

        super.onStop();
        // The player is only paused here. onDestroy releases it.
        videoView.pause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
    }

    /**
     * Builds one page request. page and notIds are read at call time, limit is the string 10, and
     * pid 0 asks for top-level comments while a comment id asks for its replies. The callback
     * keeps loadMore and pid to choose how the result is applied.
     */
    public void loadComments(Integer pid, boolean loadMore) {
        Map<String,Object> map = new HashMap<>();
        map.put("page",page);
        map.put("limit","10");
        map.put("pid",pid);
        map.put("notIds",excludedIds);
        map.put("informationId",currentVideo.getId().toString());
        HttpUtils.postJsonObjects("/find/comment/commentList",map,this,new CommentListCallback(this,this,loadMore,pid));
    }
    @Override
    public void onLoadMoreRequested() {
        // Paging stops once the adapter holds total items. For example, with total 23, page 2 and
        // 20 loaded, page 3 is requested, and once 23 are loaded the footer ends.
        if(commentAdapter.getData().size()>=total) {
            // 数据已全部加载
            commentAdapter.loadMoreEnd(false);
        }else {
            page++;
            loadComments(0,true);
        }

    }

    /**
     * 绑定面板
     */
    public final void attachSkeleton() {
        // The placeholder presenter is attached only when it exists.
        if(skeleton!=null) {
            skeleton.attach(commentList);
        }
    }
    public void addFocusFan() {
        // Posts a follow from the logged-in user to currentVideo's author with state 0. The
        // response is not read.
        Fans fans = new Fans();
        fans.setUserId(currentVideo.getUserId());
        fans.setFansId(loginUser.getId());
        fans.setState(0);
        String json = new Gson().toJson(fans);
        HttpUtils.postJsonString("/find/fans/addFocus",json,mainActivity,new ResponseCallback(mainActivity){

        });

    }

    /**
     * Both branches send the same CommentUp body with state 0; only the endpoint differs. likeFlag
     * is cleared when the request answers or fails.
     */
    public void updateCommentLike(Comment item,String type) {
        CommentUp subject = new CommentUp();
        subject.setUserId(loginUser.getId());
        subject.setCommentId(item.getId());
        subject.setInformationId(currentVideo.getId());
        subject.setState(0);

        String json = null;
        // type is compared with equals, so any value other than up takes the cancel endpoint.
        if (type.equals("up")) {
            json = new Gson().toJson(subject);
            HttpUtils.postJsonString("/find/comment-up/up",json,mainActivity,new ResponseCallback(mainActivity){
                @Override
                public void myRespones(String response) {
                    super.myRespones(response);
                    likeFlag = false;
                }

                @Override
                public void error() {
                    likeFlag = false;
                }
            });
        }else {
            json = new Gson().toJson(subject);
            HttpUtils.postJsonString("/find/comment-up/cancelUp",json,mainActivity,new ResponseCallback(mainActivity){
                @Override
                public void myRespones(String response) {
                    super.myRespones(response);
                    likeFlag = false;
                }

                @Override
                public void error() {
                    likeFlag = false;
                }
            });
        }
    }



    @Override
    public void onLikeClick(View view, Comment comment, int position) {
        //更新点赞
        if (!likeFlag) {
            // This is the same toggle as the like row in onItemAction, but the comment is changed
            // in place and not written back into comments.
            likeFlag = true;
            comment.setUpNumber(comment.getUpNumber() + (comment.getUp()? -1 : 1));
            comment.setUp(!comment.getUp());
            commentList.setItemAnimator(null);
            commentAdapter.notifyItemChanged(position);
            updateCommentLike(comment, comment.getUp()?"up":"cancel");
        } else {
            ToastUtils.show(mainActivity,"点击太快啦~");
        }
    }

    public void sendVideoToChat(ChatObject item) {
        // 创建基本消息
        Message tempMessage = new Message();
        // The video message gets a new UUID, the time in milliseconds, send status 1 and the cover
        // as poster, and it is sent before any text.
        tempMessage.setFrom_id(loginUser.getId());
        tempMessage.setId(UuidUtils.generateUuid());
        tempMessage.setTo_id(item.getChatId());
        tempMessage.setChat_type(item.getChatType());
        tempMessage.setTo_name(item.getName());
        tempMessage.setTo_avater(item.getAvater());
        tempMessage.setFrom_name(loginUser.getNickname());
        tempMessage.setCreate_time(new Date().getTime());
        tempMessage.setChatObjId(item.getId());
        tempMessage.setFrom_avater(loginUser.getAvater());
        tempMessage.setType("video");
        tempMessage.setData(currentVideo.getUrl());
        tempMessage.setSendStatus("1");
        MessageExt options = new MessageExt();
        options.setPoster(currentVideo.getCoverUrl());
        tempMessage.setOptions(options);
        saveAndDeliverMessage(tempMessage, item);

        //发送文字框内容
        //为空就不发送
        if (!StringUtils.isEmpty(dataInput.getText().toString())) {
            // Non-empty text from the last opened dialog's input follows as a separate text
            // message to the same chat. It has no chat object id or send status set.
            Message message = new Message();
            message.setId(UuidUtils.generateUuid());
            MessageExt messageExt = new MessageExt();
            message.setOptions(messageExt);
            message.setFrom_id(loginUser.getId());
            message.setData(dataInput.getText().toString());
            message.setType("text");
            message.setChat_type(item.getChatType());
            message.setTo_id(item.getChatId());
            message.setTo_avater(item.getAvater());
            message.setTo_name(item.getName());
            message.setFrom_avater(loginUser.getAvater());
            message.setFrom_name(loginUser.getNickname());
            message.setCreate_time(new Date().getTime());
            saveAndDeliverMessage(message, item);

        }
    }

    public void saveAndDeliverMessage(Message message, ChatObject item) {
        // A group target that is not found locally is skipped with a toast, and nothing is sent or
        // saved for it.
        switch (message.getChat_type()) {
            case "group":
                if (app.getGroupById(message.getTo_id()) == null) {
                    ToastUtils.show(this, "不存在或退出的群聊已跳过！");
                    return;
                }
                break;
            default:
                break;
        }

        // 发送消息
        mainActivity.nettyClient.send(message);
        // After sending, the target is saved as this user's latest forward.
        app.saveLateForward(loginUser.getId(), item.getId());

        // 当前正在聊天的对象即发送对象时通知界面刷新
        if (app.getCurrentChatObject() != null && app.getCurrentChatObject().getId() == item.getId()) {
            // When that chat is open, the message is also posted to the app's main handler with
            // what set to 1.
            Handler main = app.getMainHandler();
            android.os.Message msg = new android.os.Message();
            msg.obj = message;
            msg.what = 1;
            main.sendMessage(msg);
        }
    }

    // 静态getter方法
    public static BottomSheetDialog getCommentDialog(PlayInformationActivity activity) {
        return activity.commentDialog;
    }

    /**
     * Each static accessor reads or writes one field of the given activity and does nothing else.
     * CommentListCallback, CommentListUpdater and the anonymous listeners reach the activity's
     * state through them.
     */
    public static int getSelectedPosition(PlayInformationActivity activity) {
        return activity.selectedPosition;
    }

    public static CommentAdapter getCommentAdapter(PlayInformationActivity activity) {
        return activity.commentAdapter;
    }

    public static int getClickedCommentPosition(PlayInformationActivity activity) {
        return activity.clickedCommentPosition;
    }

    public static long getTotal(PlayInformationActivity activity) {
        return activity.total;
    }

    public static List<Comment> getComments(PlayInformationActivity activity) {
        return activity.comments;
    }

    public static Dialog getMoreDialog(PlayInformationActivity activity) {
        return activity.moreDialog;
    }

    public static InformationActivity getInformationActivity(PlayInformationActivity activity) {
        return activity.informationActivity;
    }

    public static SdAdapter getSdAdapter(PlayInformationActivity activity) {
        return activity.adapter;
    }

    public static ViewPagerLayoutManager getLayoutManager(PlayInformationActivity activity) {
        return activity.layoutManager;
    }

    public static MainActivity getMainActivity(PlayInformationActivity activity) {
        return activity.mainActivity;
    }

    public static Comment getSelectedComment(PlayInformationActivity activity) {
        return activity.selectedComment;
    }

    public static int getScrollY(PlayInformationActivity activity) {
        return activity.scrollY;
    }

    public static RecyclerView getCommentList(PlayInformationActivity activity) {
        return activity.commentList;
    }
    public static List<Integer> getExcludedIds(PlayInformationActivity activity) {
        return activity.excludedIds;
    }
    public static int getRemoveIndex(PlayInformationActivity activity) {
        return activity.removeIndex;
    }
    public static Video getCurrentVideo(PlayInformationActivity activity) {
        return activity.currentVideo;
    }
    public static TextView getCommentCountText(PlayInformationActivity activity) {
        return activity.commentCountText;
    }
    public static TextView getEmptyTips(PlayInformationActivity activity) {
        return activity.emptyTips;
    }

    public static LoginUser getLoginUser(PlayInformationActivity activity) {
        return activity.loginUser;
    }

    public static List<Video> getVideos(PlayInformationActivity activity) {
        return activity.videos;
    }
    public static void setTotal(PlayInformationActivity activity, long total) {
        activity.total = total;
    }

    public static void setComments(PlayInformationActivity activity, List<Comment> comments) {
        activity.comments = comments;
    }

    /**
     * Writes likeFlag, the in-flight marker checked by both like handlers.
     */
    public static void setLikeInProgress(PlayInformationActivity activity, boolean value) {
        activity.likeFlag = value;
    }
    public static void setRemoveIndex(PlayInformationActivity activity, int value) {
        activity.removeIndex = value;
    }
    public static void setCurrentVideo(PlayInformationActivity activity, Video value) {
        activity.currentVideo = value;
    }
    /**
     * Forwards to the instance method so anonymous classes and static callers need only an
     * activity reference.
     */
    public static void scrollToPositionStatic(PlayInformationActivity activity, int index,boolean tag) {
        activity.scrollToPositionAndPlay(index,tag);
    }


    public static void startVideoAtIndex(PlayInformationActivity activity, int position) {
        activity.startVideoAt(position);
    }

    public static void dismissInputDialogStatic(PlayInformationActivity activity) {
        activity.dismissInputDialogIfShowing();
    }

    public static void openPermissionSheet(PlayInformationActivity activity) {
        activity.showPermissionDialog();
    }


}
