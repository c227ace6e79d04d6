/*
 * Shows one customer contact record with its files and a paged comment thread, and lets the user
 * comment, reply, forward or edit it. The record arrives either as JSON in the intent or is
 * fetched by id. After that, initView wires the views, binds the record and loads the first
 * comment page. Click handlers set the reply state fields (selectedPosition, commentLevel,
 * replyPid, replyUid, replyUserName) before opening the input dialog, and its send callback reads
 * them back. Comments posted here go through AddCommentCallback. Their ids are kept in
 * replyIdsByComment so later page and reply loads exclude them and shift their offsets.
 */
package com.example.dingtong.ui.work_bench.crm;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import cc.shinichi.library.ImagePreview;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.config.my_view.ChildWorkCommentLayout;
import com.example.dingtong.home.entity.Message;
import com.example.dingtong.home.entity.MessageExt;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.ui.find.finds.comment.InputTextMsgDialog;
import com.example.dingtong.ui.home.WebViewActivity;
import com.example.dingtong.ui.work_bench.dept.DeptManagerActivity;
import com.example.dingtong.ui.work_bench.user_company.adapter.WorkCommentAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.WorkComment;
import com.example.dingtong.work.erp_entity.BusRecord;
import com.example.dingtong.work.erp_entity.BusRecordFile;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import dingtong.saichuang.R;

import app.util.Base64Encoder;
import app.util.DialogUtils;
import app.util.FileDownloader;
import app.util.ConfirmCallback;
import app.util.ItemClickListener;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import util.StringChecks;
import app.util.WatermarkHelper;

import image.ImageLoader;

import app.permission.PermissionResults;

import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import date.DateUtil;

public class CusRecordDetailActivity extends AppCompatActivity implements View.OnClickListener,ItemClickListener<WorkComment>, ChildWorkCommentLayout.CommentActionListener {

    public InputTextMsgDialog inputDialog;
    public NestedScrollView scrollView;
    public WorkCommentAdapter commentAdapter;
    public TextView commentTotalText;
    public TextView commentTotalHitText;
    /**
     * Adapter position of the comment being replied to, or null when composing a top-level
     * comment; handed on to AddCommentCallback.
     */
    public Integer selectedPosition;
    /**
     * Level of the comment being composed: 1 for top-level, otherwise the clicked comment's level
     * plus one, capped at 3.
     */
    public int commentLevel;
    public Long replyPid;
    public Long replyUid;

    public NonScrollableRecyclerView commentList;
    public Map<String, Object> queryParams;
    public List<WorkComment> comments;

    public int pageIndex;
    /**
     * Top-level total from the last page response; paging stops once the adapter holds this many
     * items.
     */
    public long commentTotal;
    /**
     * Figure shown in the two comment labels, taken from the response's totalCount and raised by
     * one per comment added here.
     */
    public long commentTotalCount;
    /**
     * Set before a page request and cleared on success or error, so scrolling cannot start a
     * second request while one is pending.
     */
    public boolean loading;

    public LinearLayout callPhoneLayout;
    public String phoneNumber;

    public LinearLayout typeLayout;
    public FlexboxLayout photoLayout;
    public LinearLayout fileLayout;
    public LinearLayout recordFileLayout;
    /**
     * Ids of comments posted from this screen, keyed by parent comment id, with 0 for top-level
     * ones; created in initView.
     */
    public Map<Long, Set<Long>> replyIdsByComment;
    /**
     * Path kept between a download tap and the permission result, so the download can start once
     * access is granted.
     */
    public String pendingFilePath;
    public ImageLoader imageLoader;
    public BusRecord record;
    public ImageView backButton;
    public ImageView editButton;
    public TextView companyNameView;
    public RoundedImageView avatarView;
    public TextView userNameView;
    public TextView timeView;
    public TextView nameView;
    public TextView lastTimeView;
    public LinearLayout lastLayout;
    public TextView remindView;
    public TextView phoneView;
    public TextView typeView;
    public TextView contentView;
    public PopupWindow popupWindow;
    public UserCompany currentUser;
    public String replyUserName;
    public Myapplication application;
    /**
     * Guards the forward and edit actions against repeated taps; it is cleared when one of them
     * launches and set again in onResume.
     */
    public boolean clickable;
    public ImageView faceView;
    public TextView tipsView;

    /**
     * Type 0 means the caller passed the record as JSON, so the views can be built at once. Any
     * other type first fetches the record by the recordId extra, because initView reads record
     * fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(R.layout.activity_cus_record_detail);
        application = (Myapplication) getApplication();
        currentUser = application.getCompanyInfo();

        WatermarkHelper.getInstance().addWatermark(this);
        imageLoader = new ImageLoader();

        Intent onlyIntent = getIntent();
        if (onlyIntent.getIntExtra("type", 0) == 0) {
            String record = onlyIntent.getStringExtra("record");
            this.record = new Gson().fromJson(record, BusRecord.class);
            initView();
        } else {
            loadRecord(onlyIntent.getIntExtra("recordId", 0));
        }
    }

    /**
     * Fetches one record by id and builds the views once it arrives; the loading dialog is
     * dismissed on both error and success.
     */
    public final void loadRecord(Integer recordId) {
        DialogUtils.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("id", recordId.toString());
        HttpUtils.getWithParamsSecure("/crm/record/getRecordById", params, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                JSONObject object = JSON.parseObject(response);
                record = new Gson().fromJson(object.getString("data"), BusRecord.class);
                // initView is posted to the UI thread because it creates a dialog and touches
                // views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initView();
                    }
                });
            }
        });
    }

    /**
     * Sets up the comment query, the input dialog, the view lookups and scroll paging, then binds
     * the record and loads page 1. It needs record to be non-null. It must run before any comment
     * or reply action, because it creates replyIdsByComment, comments and commentAdapter.
     */
    public final void initView() {
        pageIndex = 1;
        // queryParams is shared by every page request, and loadComments overwrites pid, notIds and
        // offset on each call. Type 1 matches the type set on new comments.
        queryParams = new HashMap<>();
        queryParams.put("contentId", this.record.getId());
        queryParams.put("type", 1);
        queryParams.put("pageSize", "18");
        replyIdsByComment = new HashMap<>();
        inputDialog = new InputTextMsgDialog(this, R.style.dialog);
        inputDialog.setHint("输入评论...");
        inputDialog.setLightStatusBar();
        // The send callback builds the comment from the reply state that a click handler stored
        // before showing the dialog, so those fields must be set before show().
        inputDialog.bindDismissListenerAndName(new InputTextMsgDialog.CommentSendListener() {
            @Override
            public void onSend(String content, boolean sendChat) {
                WorkComment workComment = new WorkComment();
                workComment.setImgpath(currentUser.getUserAvatar());
                workComment.setUserName(currentUser.getName());
                workComment.setContent(content);
                workComment.setSendChat(sendChat);
                workComment.setCreateTime(DateUtil.now());
                workComment.setContentId(record.getId());
                workComment.setType(1);
                workComment.setLevel(commentLevel);
                workComment.setPid(replyPid);
                workComment.setReplyId(replyUid);
                // Only level-3 comments carry replyUserName; levels 1 and 2 leave the reply name
                // unset.
                if (commentLevel == 3) {
                    workComment.setReplyName(replyUserName);
                }
                addComment(workComment, selectedPosition);
            }

            @Override
            public void dismiss() {

            }
        }, record.getUserName());

        LinearLayout commentLayout = findViewById(R.id.ll_comment);
        scrollView = findViewById(R.id.scrollView);
        commentTotalText = findViewById(R.id.tv_comment_total);
        commentTotalHitText = findViewById(R.id.tv_comment_total_hit);
        callPhoneLayout = findViewById(R.id.ll_call_phone);
        photoLayout = findViewById(R.id.fbl_photo);
        fileLayout = findViewById(R.id.ll_file);
        recordFileLayout = findViewById(R.id.ll_record_file);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        editButton = findViewById(R.id.iv_edit);
        editButton.setOnClickListener(this);
        companyNameView = findViewById(R.id.tv_company_name);
        avatarView = findViewById(R.id.iv_avatar);
        userNameView = findViewById(R.id.tv_user_name);
        timeView = findViewById(R.id.tv_time);
        nameView = findViewById(R.id.tv_name);
        typeView = findViewById(R.id.tv_type);
        phoneView = findViewById(R.id.tv_phone);
        lastLayout = findViewById(R.id.ll_last);
        lastTimeView = findViewById(R.id.tv_last_time);
        remindView = findViewById(R.id.tv_remind);
        contentView = findViewById(R.id.tv_content);
        typeLayout = findViewById(R.id.ll_type);

        commentList = findViewById(R.id.rc_list);
        tipsView = findViewById(R.id.tv_tips);
        tipsView.setOnClickListener(this);
        faceView = findViewById(R.id.im_face);
        faceView.setOnClickListener(this);
        commentList.setLayoutManager(new LinearLayoutManager(CusRecordDetailActivity.this));
        commentAdapter = new WorkCommentAdapter(CusRecordDetailActivity.this, CusRecordDetailActivity.this);
        commentList.setAdapter(commentAdapter);
        View view = View.inflate(CusRecordDetailActivity.this, R.layout.null_view, null);
        ((TextView) view.findViewById(R.id.null_tips)).setText("暂无评论...");
        commentAdapter.setEmptyView(view);
        // This listener only closes loading once all top-level comments are present; new pages are
        // requested from the scroll listener below.
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (commentAdapter.getData().size() >= commentTotal) {
                    commentAdapter.loadMoreEnd(false);
                }
            }
        }, commentList);

        // Requests a page when the scroll view's bottom edge reaches the bottom of its last child.
        // Example: height 1200 plus scrollY 800 gives 2000, so a child ending at 2000 triggers the
        // check. A page is requested only if the adapter holds fewer than commentTotal items and
        // no request is in flight.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollView.getChildAt(scrollView.getChildCount() - 1) != null) {
                    if ((scrollView.getHeight() + scrollView.getScrollY()) >= (scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom())) {
                        if (commentAdapter.getData().size() >= commentTotal) {
                            commentAdapter.loadMoreEnd(false);
                        } else if (!loading) {
                            loading = true;
                            pageIndex = pageIndex + 1;
                            loadComments(0L);
                        }
                    }
                }
            }
        });
        // Shows the pinned comment-count label once the scroll position passes the top of the
        // comment section, and hides it above that point.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > commentLayout.getTop()) {
                    commentTotalHitText.setVisibility(View.VISIBLE);
                } else {
                    commentTotalHitText.setVisibility(View.GONE);
                }
            }
        });
        // comments is created before the first load because every page response appends to it.
        this.bindRecord();
        comments = new ArrayList<>();
        loadComments(0L);
    }

    /**
     * Requests a page of comments under pid and appends it to comments. The offset leaves out the
     * locally posted ids that the server is told to skip: with 36 items in the adapter, 2 of them
     * local, the next page starts at offset 34. Page 1 always starts at 0.
     */
    public final void loadComments(Long pid) {
        // Top-level comments added locally are kept under key 0 and excluded from paging
        Set<Long> notIds = replyIdsByComment.get(0L);
        queryParams.put("pid", pid.toString());
        queryParams.put("notIds", notIds);
        queryParams.put("offset", pageIndex == 1 ? 0 : commentAdapter.getData().size() - (notIds == null ? 0 : notIds.size()));
        HttpUtils.postJsonObjectsSecure("/erp/comment/getCommentList", queryParams, CusRecordDetailActivity.this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                loading = false;
            }

            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                JSONObject jsonObject = JSON.parseObject(respones);
                String data = jsonObject.getString("data");
                // total drives the end-of-list check, while totalCount only feeds the labels.
                commentTotal = jsonObject.getLong("total");
                commentTotalCount = jsonObject.getLong("totalCount");
                final List<WorkComment> page = new Gson().fromJson(data, new TypeToken<List<WorkComment>>() {
                }.getType());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Pages accumulate in comments, which is handed to the adapter again in
                        // full after each append.
                        comments.addAll(page);
                        commentAdapter.setNewData(comments);
                        commentTotalText.setText("评论 (" + commentTotalCount + ")");
                        commentTotalHitText.setText("评论 (" + commentTotalCount + ")");
                        // Cleared only after the list is updated on the UI thread, so the scroll
                        // listener cannot request the next page before this one is shown.
                        loading = false;
                    }
                });
            }
        });
    }

    /**
     * Attaches the record and posts the comment. AddCommentCallback receives the new id and
     * inserts the comment as a reply at selectedPosition, or at the top when that is null.
     */
    public final void addComment(WorkComment workComment, Integer selectedPosition) {
        workComment.setBusRecord(record);
        HttpUtils.postJsonStringSecure("/erp/comment/addWorkComment", new Gson().toJson(workComment), CusRecordDetailActivity.this, new AddCommentCallback(CusRecordDetailActivity.this, workComment, selectedPosition));
    }

    /**
     * Tapping a comment prepares a reply to it: level 1 becomes 2, 2 becomes 3, and 3 stays 3. A
     * reply to a top-level comment (pid 0) takes that comment's id as pid; a reply to a deeper
     * comment reuses its pid. The tap is ignored while the dialog is open, so a pending reply's
     * state is not overwritten.
     */
    @Override
    public void onItemClick(View view, int position, WorkComment workComment) {
        if (inputDialog.isShowing()) {
            return;
        }
        selectedPosition = position;
        if (workComment.getLevel() < 3) {
            commentLevel = workComment.getLevel() + 1;
        } else {
            commentLevel = 3;
        }
        replyPid = workComment.getPid().equals(0L) ? workComment.getId() : workComment.getPid();
        replyUid = workComment.getUserId();
        inputDialog.setHintText("回复 @" + workComment.getUserName() + "：");
        inputDialog.setName(workComment.getUserName());
        inputDialog.show();
    }

    /**
     * Loads more replies for the comment at this position.
     */
    @Override
    public void onLoadMoreClick(View view, int position) {
        selectedPosition = position;
        WorkComment workComment = commentAdapter.getItem(position);
        loadReplies(workComment, position);
    }

    @Override
    public void onCommentLongClick(View view, WorkComment workComment, int selectPosition) {

    }

    /**
     * Same reply setup as onItemClick, and it also records the target user's name, which level-3
     * comments carry.
     */
    @Override
    public void onReplyClick(View view, WorkComment workComment, int position) {
        if (inputDialog.isShowing()) {
            return;
        }
        selectedPosition = position;
        if (workComment.getLevel() < 3) {
            commentLevel = workComment.getLevel() + 1;
        } else {
            commentLevel = 3;
        }
        replyPid = workComment.getPid().equals(0L) ? workComment.getId() : workComment.getPid();
        replyUid = workComment.getUserId();
        replyUserName = workComment.getUserName();
        inputDialog.setHintText("回复 @" + workComment.getUserName() + "：");
        inputDialog.setName(workComment.getUserName());
        inputDialog.show();
    }

    /**
     * Fetches up to 5 more replies for a comment, appends them to its child list, then redraws
     * that row. The offset counts only server-loaded replies: a child list of 7 with 2 posted here
     * gives offset 5, and those 2 ids go out as notIds. The lookup key is the comment's id, the
     * same key CommentAddRunnable uses for a reply's parent.
     */
    public final void loadReplies(WorkComment workComment, int position) {
        Set<Long> notIds = replyIdsByComment.get(workComment.getId());
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", "5");
        params.put("pid", workComment.getId());
        params.put("notIds", notIds);
        params.put("offset", workComment.getChildCommentList().size() - (notIds == null ? 0 : notIds.size()));
        HttpUtils.postJsonObjectsSecure("/erp/comment/getCommentList", params, this, new ResponseCallback() {
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                JSONObject jsonObject = JSON.parseObject(respones);
                String data = jsonObject.getString("data");
                // The child list is extended inside the callback; only the row refresh is posted
                // to the UI thread.
                workComment.getChildCommentList().addAll(new Gson().fromJson(data, new TypeToken<List<WorkComment>>() {
                }.getType()));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        commentAdapter.notifyItemChanged(position);
                    }
                });
            }
        });
    }

    /**
     * Fills the header views from record. It runs from initView and again when an edit returns a
     * new record.
     */
    public final void bindRecord() {
        companyNameView.setText(record.getFullname());
        this.imageLoader.display(avatarView, record.getUserAvatar());
        userNameView.setText(record.getUserName());
        timeView.setText(record.getRecordtime());
        nameView.setText(record.getName());
        if (StringChecks.isEmpty(record.getLasttime())) {
            lastLayout.setVisibility(View.GONE);
        }else{
            lastTimeView.setText(record.getLasttime());
            // remind 0 shows the reminder label in the main color; any other value shows the other
            // label in red.
            if (record.getRemind() == 0) {
                remindView.setTextColor(this.getColor(R.color.main));
                remindView.setText("提醒");
            } else {
                remindView.setTextColor(this.getColor(R.color.qmui_config_color_red));
                remindView.setText("不提醒");
            }
        }
        if (record.getType() != null) {
            typeLayout.setVisibility(View.VISIBLE);
            // Types 0 to 5 each map to a label; any other value leaves the layout visible with its
            // text unchanged.
            switch (record.getType()) {
                case 0:
                    typeView.setText("客户面谈");
                    break;
                case 1:
                    typeView.setText("电话交流");
                    break;
                case 2:
                    typeView.setText("邮件往来");
                    break;
                case 3:
                    typeView.setText("示例交流");
                    break;
                case 4:
                    typeView.setText("微信交流");
                    break;
                case 5:
                    typeView.setText("其他方式");
                    break;
            }
        } else {
            typeLayout.setVisibility(View.GONE);
        }
        // Contact text falls back from information to telephone to phone. The first non-empty one
        // in that order is used, and phone is used even when it is empty.
        if (StringChecks.isEmpty(record.getInformation())) {
            if (!StringChecks.isEmpty(record.getTelephone())) {
                phoneView.setText(record.getTelephone());
            } else {
                phoneView.setText(record.getPhone());
            }
        } else {
            phoneView.setText(record.getInformation());
        }
        // The dial number is read back from the shown text and trimmed, so an empty or blank
        // contact hides the call button.
        phoneNumber = phoneView.getText().toString().trim();
        if (phoneNumber.length() == 0) {
            callPhoneLayout.setVisibility(View.GONE);
        } else {
            callPhoneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialer opens only after the user confirms. ACTION_DIAL fills in the
                    // number without placing the call.
                    DialogUtils.showAlertDialog(CusRecordDetailActivity.this, "拨打电话", "是否拨打「" + record.getName() + "」的电话？", new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + phoneNumber));
                            startActivity(intent);
                        }
                    });
                }
            });
        }
        contentView.setText(record.getContent());

        // Null and empty file lists both hide the file section.
        if (record.getRecordFiles() != null && record.getRecordFiles().size() > 0) {
            this.recordFileLayout.setVisibility(View.VISIBLE);
            showRecordFiles(record.getRecordFiles());
        } else {
            this.recordFileLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the photo grid and the file list from scratch, so calling it again after an edit
     * does not duplicate items. Files of type 0 are shown as images; every other type is listed as
     * a downloadable file.
     */
    public final void showRecordFiles(List<BusRecordFile> recordFiles) {
        photoLayout.removeAllViews();
        fileLayout.removeAllViews();
        List<String> images = new ArrayList<>();
        // index counts images only, so each thumbnail knows its place in images rather than in
        // recordFiles. For [document, image, image], the two images get 0 and 1.
        int index = -1;
        for (final BusRecordFile recordFile : recordFiles) {
            if (recordFile.getFileType() == 0) {
                images.add(recordFile.getFilePath());
                index = index + 1;
                photoLayout.setVisibility(View.VISIBLE);
                View view = View.inflate(CusRecordDetailActivity.this, R.layout.item_image, null);
                RoundedImageView imageView = view.findViewById(R.id.iv_image);
                FrameLayout cancelLayout = view.findViewById(R.id.cancel_image);
                imageLoader.display(imageView, recordFile.getFilePath());
                photoLayout.addView(view);
                cancelLayout.setVisibility(View.GONE);
                final int transferIndex = index;
                // images is shared by all thumbnails and is complete before any can be tapped, so
                // the preview can page through every image, starting at the tapped one.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImagePreview
                            .getInstance()
                            .setContext(CusRecordDetailActivity.this)
                            .setIndex(transferIndex)
                            .setImageList(images)
                            .setEnableClickClose(true)
                            .setEnableDragClose(true)
                            .start();
                    }
                });
            } else {
                fileLayout.setVisibility(View.VISIBLE);
                View view = View.inflate(CusRecordDetailActivity.this, R.layout.item_file, null);
                TextView filename = view.findViewById(R.id.tv_filename);
                TextView fileSize = view.findViewById(R.id.tv_file_size);
                ImageView downloadIcon = view.findViewById(R.id.iv_del);
                LinearLayout itemLayout = view.findViewById(R.id.ll_item);
                filename.setText(recordFile.getFileName());
                // The size text is set either way; it is just hidden when empty.
                if (StringChecks.isEmpty(recordFile.getFileSize())) {
                    fileSize.setVisibility(View.GONE);
                } else {
                    fileSize.setVisibility(View.VISIBLE);
                }
                fileSize.setText(recordFile.getFileSize());
                fileLayout.addView(view);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
                params.rightMargin = 0;
                params.leftMargin = 0;
                // The item layout's iv_del view is reused as a download button with a download
                // icon.
                downloadIcon.setImageDrawable(this.getDrawable(R.mipmap.download));
                downloadIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The path is stored before the permission check so
                        // onRequestPermissionsResult can start the same download once access is
                        // granted; request code 193 links the two.
                        pendingFilePath = recordFile.getFilePath();
                        if (PermissionUtils.hasStoragePermissions(CusRecordDetailActivity.this)) {
                            FileDownloader.download(CusRecordDetailActivity.this, recordFile.getFilePath());
                        } else {
                            DialogUtils.showPermissionTips(CusRecordDetailActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                            ActivityCompat.requestPermissions(CusRecordDetailActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 193);
                        }
                    }
                });
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the file through a preview page in WebViewActivity. The path is
                        // passed as UTF-8 bytes, Base64-encoded and then URL-encoded, so it
                        // travels as one query value.
                        Intent intent = new Intent(CusRecordDetailActivity.this, WebViewActivity.class);
                        intent.putExtra("url", "http://preview.example:8012/onlinePreview?url=" + Uri.encode(Base64Encoder.encode(recordFile.getFilePath().getBytes(StandardCharsets.UTF_8))));
                        intent.putExtra("preview", 1);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Permission tips are dismissed for any result. For request 193, pendingFilePath is downloaded
     * only when every requested permission is granted, and a denial does nothing further. Any
     * other request code shows the storage settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DialogUtils.dismissPermissionTips(permissions);
        if (requestCode == 193) {
            if (PermissionResults.allGranted(grantResults)) {
                FileDownloader.download(this, pendingFilePath);
            }
        } else {
            DialogUtils.showPermissionSettingsDialog(CusRecordDetailActivity.this, "请求存储权限", "用于在添加、制作、上传、发布、分享、下载、识别图片和视频等场景中读取和写入相册和文件内");
        }
    }

    /**
     * Handles the edit icon, the two popup menu entries and the two top-level comment triggers.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_edit:
                showEditMenu();
                break;
            case R.id.tv_forwarded:
                // clickable blocks a second launch until this screen resumes.
                if (!clickable) {
                    return;
                }
                clickable = false;
                popupWindow.dismiss();
                application.setDeptList(new ArrayList<>());
                Intent intent = new Intent(CusRecordDetailActivity.this, DeptManagerActivity.class);
                intent.putExtra("companyId", currentUser.getCompanyId());
                intent.putExtra("title", currentUser.getCompanyName());
                intent.putExtra("type", 5);
                // The forwarded message describes the record in chat form. It travels as JSON in
                // the intent to DeptManagerActivity (type 5), with the record id as atId.
                Message message = new Message();
                message.setChat_type("user");
                message.setType("cus_record");
                message.setData("[工作汇报] " + record.getUserName() + "‘" + DateUtil.formatDate(record.getRecordtime()) + "’的客户联系记录");
                message.setRemove(0);
                // The id passes through its string form into an int, so an id beyond int range
                // makes parseInt throw NumberFormatException.
                message.setAtId(Integer.parseInt(record.getId().toString()));
                MessageExt ext = new MessageExt();
                ext.setSubName(record.getUserName());
                ext.setLocationTitle(record.getFullname());
                ext.setLocationDetail(record.getName());
                ext.setPoster(currentUser.getName());
                ext.setAvater(record.getContent());
                message.setOptions(ext);
                intent.putExtra("message", new Gson().toJson(message));
                startActivityForResult(intent, 799);
                break;
            case R.id.tv_edit:
                if (!clickable) {
                    return;
                }
                clickable = false;
                // The edit screen gets type 1 and the record as JSON; its result comes back
                // through onActivityResult.
                Intent editIntent = new Intent(CusRecordDetailActivity.this, CusAddRecordActivity.class);
                editIntent.putExtra("type", 1);
                editIntent.putExtra("record", new Gson().toJson(record));
                startActivityForResult(editIntent, 200);
                popupWindow.dismiss();
                break;
            // Both icons start a top-level comment: no position, pid 0, level 1, addressed to the
            // record's follow user. tv_tips opens text input, and im_face opens emoji input.
            case R.id.im_face:
            case R.id.tv_tips:
                if (inputDialog.isShowing()) {
                    return;
                }
                selectedPosition = null;
                if (view.getId() == R.id.tv_tips) {
                    inputDialog.setInputMode("text");
                } else {
                    inputDialog.setInputMode("emo");
                }
                inputDialog.setHintText("输入评论...");
                replyPid = 0L;
                replyUid = record.getFollowuid();
                commentLevel = 1;
                inputDialog.setName(record.getUserName());
                inputDialog.show();
                break;
        }

    }

    /**
     * Re-enables the forward and edit actions each time the screen returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        clickable = true;
    }

    /**
     * Builds a new focusable popup on each tap. The edit entry is hidden unless the current user
     * is the record's follow user. The two ids are compared as strings, so differing numeric types
     * still match by value.
     */
    public final void showEditMenu() {
        View contentView = getLayoutInflater().inflate(R.layout.ext_report_dialog, null);
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        TextView forwardedView = contentView.findViewById(R.id.tv_forwarded);
        forwardedView.setOnClickListener(this);
        TextView editText = contentView.findViewById(R.id.tv_edit);
        editText.setOnClickListener(this);
        if (!currentUser.getUserId().toString().equals(record.getFollowuid().toString())) {
            editText.setVisibility(View.GONE);
        }
        popupWindow.showAsDropDown(editButton, -330, 8);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 200 with data carries the edited record as JSON. The header is rebound,
        // and the same data is set as this screen's result, so the caller gets the update when
        // this screen finishes.
        if (resultCode == 200 && data != null) {
            record = new Gson().fromJson(data.getStringExtra("record"), BusRecord.class);
            this.bindRecord();
            setResult(200, data);
        }
    }
}
