/*
 * Shows one supplier contact record with its threaded comments. The record arrives either as JSON
 * in the intent or is fetched by id, and initView then binds the views, sets up the comment input
 * dialog, fills in the record and loads the first comment page, so it must run before any comment
 * call. Top-level comments are paged when the scroll view reaches its bottom, and replies come
 * five at a time per parent. Comments posted here are tracked in notIdsMap, keyed by parent, so
 * later requests exclude them and subtract them from the offset. Click handlers set the shared
 * reply fields before showing the dialog, and its send listener reads them to build the comment.
 */
package com.example.dingtong.ui.work_bench.erp.supp;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.WorkComment;
import com.example.dingtong.work.erp_entity.ErpSupprecord;
import com.example.dingtong.work.erp_entity.ErpSupreconFile;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import dingtong.saichuang.R;

import app.util.ItemClickListener;
import app.util.PermissionUtils;
import app.util.Base64Encoder;
import app.util.StatusBarUtil;
import app.util.DialogUtils;
import util.StringUtils;
import app.util.FileDownloader;
import app.util.WatermarkHelper;
import app.util.ConfirmCallback;

import image.ImageLoader;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.permission.PermissionResultUtils;

import com.google.gson.reflect.TypeToken;

import date.DateUtil;

/**
 * 供应商往来记录详情
 */
public class SuppRecordDetailActivity extends AppCompatActivity implements View.OnClickListener, ItemClickListener<WorkComment>, ChildWorkCommentLayout.CommentActionListener {
    /**
     * Application instance; supplies the current company info and holds the department list
     * cleared before forwarding.
     */
    public Myapplication app;
    // 公司数据
    public UserCompany userCompany;
    // 供应商往来记录
    public ErpSupprecord record;
    // 弹出菜单
    public PopupWindow popupWindow;
    public TextView companyNameView;
    public RoundedImageView avatarView;
    public TextView userNameView;
    public TextView timeView;
    public TextView nameView;
    public TextView typeView;
    public TextView phoneView;
    public LinearLayout lastLayout;
    public TextView lastTimeView;
    public TextView remindView;
    public TextView contentView;
    public LinearLayout callPhoneLayout;
    /**
     * Read when the dial confirmation fires, so it reflects the number from the latest
     * fillRecordData run.
     */
    public String phoneNumber; // 电话号码
    /**
     * Set true in onResume and cleared when forward or edit launches another screen, so a double
     * tap cannot open two screens.
     */
    public boolean enabled;
    public FlexboxLayout photoLayout;
    public LinearLayout fileLayout;
    public ImageLoader imageLoader;
    public ImageView editView;
    public LinearLayout typeLayout;
    public NonScrollableRecyclerView commentList;
    public WorkCommentAdapter commentAdapter;
    public List<WorkComment> comments;
    /**
     * One map reused for every top-level page request; loadComments overwrites pid, notIds and
     * offset on each call, while contentId, type and pageSize stay fixed.
     */
    public Map<String, Object> requestParams;
    // 评论分页数据
    public long total;
    /**
     * Only the value 1 matters: it selects offset 0, and any later page computes its offset from
     * the adapter size instead.
     */
    public int pageIndex;
    /**
     * Count of all comments including replies, shown in both comment headers.
     */
    public long totalCount;
    // 回复评论数据
    public int replyLevel;
    public Long replyPid;
    public Long replyUserId;
    /**
     * Null means the new comment is top-level; otherwise it is the adapter index of the row whose
     * child list receives the reply.
     */
    public Integer replyPosition;
    public String replyUserName;
    public TextView commentTotalView;
    public TextView commentTotalHitView;
    public InputTextMsgDialog inputDialog;
    // 输入提示文本
    public TextView tipsView;
    public ImageView faceView;
    // 加载标记
    public boolean loading;
    // 评论已发送内容集合
    public Map<Long, Set<Long>> notIdsMap;
    public ImageView backView;
    public NestedScrollView scrollView;
    public LinearLayout recordFileLayout;
    /**
     * Saved before a permission request so onRequestPermissionsResult can resume the same
     * download.
     */
    public String downloadPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.white); // 状态栏
        setContentView(R.layout.activity_cus_record_detail);
        app = (Myapplication) getApplication();
        userCompany = app.getCompanyInfo();
        // 添加水印
        WatermarkHelper.getInstance().addWatermark(this);
        // 初始化加载图片
        imageLoader = new ImageLoader();
        // A missing "type" extra counts as 0, which expects the whole record as JSON in "record";
        // any other value fetches it by "recordId" instead.
        Intent intent = getIntent();
        // 判断处理类型
        if (intent.getIntExtra("type", 0) == 0) {
            // 直接传入供应商往来记录
            String record = intent.getStringExtra("record");
            // initView runs here straight away because the record is already available.
            this.record = new Gson().fromJson(record, ErpSupprecord.class);
            initView();
        } else {
            // 按记录id重新获取供应商往来记录
            loadRecord(intent.getIntExtra("recordId", 0));
        }
    }

    /**
     * 加载供应商往来记录
     *
     * @param recordId 记录id
     */
    public final void loadRecord(Integer recordId) {
        // The loading dialog is dismissed in both the error and success callbacks, so it cannot
        // stay on screen after the request ends.
        DialogUtils.showLoadingDialog(this); // 显示加载框
        Map<String, String> params = new HashMap<>();
        params.put("id", recordId.toString());
        HttpUtils.getWithParamsSecure("/erp/supprecord/getRecordById", params, this, new ResponseCallback(this) {

            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss(); // 关闭加载框
            }

            @Override
            public void myRespones(String responseInfo) {
                super.myRespones(responseInfo);
                DialogUtils.alertDialog.dismiss(); // 关闭加载框
                JSONObject jsonObject = JSON.parseObject(responseInfo);
                // The record is read from the "data" field of the response; initView depends on
                // it, so it is called only after this assignment.
                record = new Gson().fromJson(jsonObject.getString("data"), ErpSupprecord.class);
                // initView touches views, so it is posted to the UI thread.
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
     * 初始化视图
     */
    public final void initView() {
        // 获取评论第一页
        pageIndex = 1;
        // 构造请求参数
        requestParams = new HashMap<>();
        // 内容id -- 供应商往来记录id
        requestParams.put("contentId", record.getId());
        // 类型2 ，主要用于标记响应对象，供应商联系记录
        requestParams.put("type", 2);
        // 每页数
        requestParams.put("pageSize", "18");
        // 初始化评论已发送id集合表 <0:内容评论id，父评论id:该评论的回复id>
        notIdsMap = new HashMap<>();
        // 输入评论控制器
        inputDialog = new InputTextMsgDialog(this, R.style.dialog);
        // requestParams, notIdsMap and the dialog are created before any view is bound, because
        // the scroll listener and loadComments read them.
        inputDialog.setHint("输入评论...");
        inputDialog.setLightStatusBar();
        // The send listener builds the comment from whatever reply fields the last click handler
        // set; the record's user name is passed as the name the dialog shows.
        inputDialog.bindDismissListenerAndName(new InputTextMsgDialog.CommentSendListener() {
            @Override
            public void onSend(String content, boolean apply) {
                // 上报评论
                WorkComment workComment = new WorkComment();
                // 头像
                workComment.setImgpath(userCompany.getUserAvatar());
                // 用户名
                workComment.setUserName(userCompany.getName());
                // 发送的文本
                workComment.setContent(content);
                // 同步聊天标记
                workComment.setSendChat(apply);
                // 评论时间
                workComment.setCreateTime(DateUtil.getCurrentTime());
                // 内容Id-供应商往来记录id
                workComment.setContentId(record.getId());
                // 类型2-供应商往来记录
                workComment.setType(2);
                // 评论层级
                workComment.setLevel(replyLevel);
                // 评论父Id
                workComment.setPid(replyPid);
                // 回复对象id
                workComment.setReplyId(replyUserId);
                // The click handlers cap replyLevel at 3, so every reply to a level-2 or level-3
                // comment reaches this branch and carries the name being answered.
                if (replyLevel == 3) {
                    // 回复第三层需要回复用户名
                    workComment.setReplyName(replyUserName);
                }
                // 添加评论
                addComment(workComment, replyPosition);
            }

            @Override
            public void dismiss() {

            }
        }, record.getUsername());
        // Captured by the scroll-change listener below, which compares the scroll position with
        // this layout's top.
        LinearLayout commentLayout = findViewById(R.id.ll_comment);
        // 滚动区域
        scrollView = findViewById(R.id.scrollView);
        // 下方评论数
        commentTotalView = findViewById(R.id.tv_comment_total);
        // 最上方的评论数
        commentTotalHitView = findViewById(R.id.tv_comment_total_hit);
        // 绑定元素
        callPhoneLayout = findViewById(R.id.ll_call_phone);
        photoLayout = findViewById(R.id.fbl_photo);
        fileLayout = findViewById(R.id.ll_file);
        recordFileLayout = findViewById(R.id.ll_record_file);
        backView = findViewById(R.id.iv_back);
        // 添加返回事件监听
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editView = findViewById(R.id.iv_edit);
        // 添加编辑监听事件
        editView.setOnClickListener(this);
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
        // 获取类型布局
        typeLayout = findViewById(R.id.ll_type);
        commentList = findViewById(R.id.rc_list);
        tipsView = findViewById(R.id.tv_tips);
        tipsView.setOnClickListener(this);
        faceView = findViewById(R.id.im_face);
        faceView.setOnClickListener(this);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new WorkCommentAdapter(this, this);
        commentList.setAdapter(commentAdapter);
        View emptyView = View.inflate(this, R.layout.null_view, null);
        ((TextView) emptyView.findViewById(R.id.null_tips)).setText("暂无评论...");
        commentAdapter.setEmptyView(emptyView);
        // The list sits inside the scroll view, so this listener only ends the load-more footer;
        // fetching the next page is driven by the scroll observer below.
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With total 20 and 18 items loaded, nothing happens here and the footer stays
                // until the scroll observer fetches more.
                if (commentAdapter.getData().size() >= total) {
                    commentAdapter.loadMoreEnd(false);
                }
            }
        }, commentList); // 开启加载监听，这是开始 setOnLoadMoreListener
        // The bottom is reached when the visible height plus scrollY reaches the last child's
        // bottom; for example, height 1000 and scrollY 2000 against a child bottom of 3000 counts
        // as the bottom.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                //获取子view
                View contentView = scrollView.getChildAt(scrollView.getChildCount() - 1);
                //判断是否滑动到底部
                if (contentView != null && scrollView.getHeight() + scrollView.getScrollY() >= contentView.getBottom()) {
                    //到达底部
                    if (commentAdapter.getData().size() >= total) {
                        commentAdapter.loadMoreEnd(false);
                    } else if (!loading) {
                        loading = true;
                        // pageIndex is never rolled back on error, which does no harm because any
                        // value above 1 makes the offset come from the adapter size.
                        pageIndex++;
                        loadComments(0L);
                    }
                }
            }
        });
        // Shows the top comment count as a sticky header once the scroll passes the comment
        // section's top, and hides it above that point.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > commentLayout.getTop()) {
                    commentTotalHitView.setVisibility(View.VISIBLE);
                } else {
                    commentTotalHitView.setVisibility(View.GONE);
                }
            }
        });
        // 填充供应商记录数据
        fillRecordData();
        // 评论为空集合
        comments = new ArrayList<>();
        // comments must exist before the first load because results are appended to it; pageIndex
        // is 1 here, so this request uses offset 0.
        loadComments(0L);
    }

    /**
     * 加载评论
     *
     * @param pid 父评论id
     */
    public final void loadComments(Long pid) {
        // 初始化评论回复
        Set<Long> notIds = notIdsMap.get(0L);
        // The pid is sent as a string; the only callers here pass 0, meaning top-level comments.
        requestParams.put("pid", pid.toString());
        // May be null before anything is posted; the server receives the ids to leave out, so
        // comments already inserted locally are not returned again.
        requestParams.put("notIds", notIds);
        // Later offsets skip the comments posted here: with 20 items in the adapter, 2 of them
        // posted locally, the offset is 18, matching the server's own count of fetched rows.
        if (pageIndex == 1) {
            // 第一页从头获取
            requestParams.put("offset", 0);
        } else {
            // 后续页去除已提交的评论数
            requestParams.put("offset", commentAdapter.getData().size() - (notIds == null ? 0 : notIds.size()));
        }
        HttpUtils.postJsonObjectsSecure("/erp/comment/getCommentList", requestParams, SuppRecordDetailActivity.this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                loading = false; // 释放加载
            }

            @Override
            public void myRespones(String responseInfo) {
                super.myRespones(responseInfo);
                JSONObject jsonObject = JSON.parseObject(responseInfo);
                String jsonStr = jsonObject.getString("data");
                // Both counts are overwritten from each response, replacing any local increments
                // made by CommentAddRunnable.
                total = jsonObject.getLong("total");
                totalCount = jsonObject.getLong("totalCount");
                final List<WorkComment> page = new Gson().fromJson(jsonStr, new TypeToken<List<WorkComment>>() {
                }.getType());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null page leaves the list unchanged, but the adapter is still
                        // refreshed and loading is still released.
                        if (page != null) {
                            comments.addAll(page);
                        }
                        // The same comments list is passed each time, so the adapter shows every
                        // page appended so far.
                        commentAdapter.setNewData(comments);
                        commentTotalView.setText("评论 (" + totalCount + ")");
                        commentTotalHitView.setText("评论 (" + totalCount + ")");
                        loading = false; // 释放加载
                    }
                });
            }
        });
    }

    /**
     * 添加评论
     *
     * @param workComment 评论
     * @param position    回复的评论下标
     */
    public final void addComment(WorkComment workComment, Integer position) {
        // 评论所属的供应商往来记录
        workComment.setErpSupprecord(record);
        // CommentSaveCallback keeps the comment and the position from the moment of sending, so a
        // later click that changes replyPosition cannot redirect this result.
        HttpUtils.postJsonStringSecure("/erp/comment/addWorkComment", new Gson().toJson(workComment), SuppRecordDetailActivity.this, new CommentSaveCallback(this, workComment, position));
    }

    /**
     * 加载子评论
     *
     * @param workComment 父评论
     */
    public final void loadChildComments(WorkComment workComment, int position) {
        // 获取已提交的回复id
        Set<Long> notIds = notIdsMap.get(workComment.getId());
        // A reply page carries only the parent id, without contentId or type, and fetches 5
        // replies at a time.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", "5"); // 显示条数
        params.put("pid", workComment.getId());
        params.put("notIds", notIds); // 已提交的回复
        // 偏移量去除已提交的回复数
        params.put("offset", workComment.getChildCommentList().size() - (notIds == null ? 0 : notIds.size()));
        HttpUtils.postJsonObjectsSecure("/erp/comment/getCommentList", params, SuppRecordDetailActivity.this, new ResponseCallback() {
            @Override
            public void myRespones(String responseInfo) {
                super.myRespones(responseInfo);
                JSONObject jsonObject = JSON.parseObject(responseInfo);
                String jsonStr = jsonObject.getString("data");
                // New replies are appended in place to the parent's own child list, and only that
                // row is redrawn.
                workComment.getChildCommentList().addAll(new Gson().fromJson(jsonStr, new TypeToken<List<WorkComment>>() {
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
     * 填充供应商往来记录数据
     */
    public void fillRecordData() {
        // Also called after an edit returns, so every field is set again from the new record.
        companyNameView.setText(record.getFullname());
        imageLoader.loadImage(avatarView, record.getUserAvatar());
        userNameView.setText(record.getUsername());
        timeView.setText(record.getRecordtime());
        nameView.setText(record.getContactsName()); // 联系人
        // An empty last-visit time hides the whole row; otherwise a remind value of 0 shows the
        // remind label in the main colour, and any other value shows the no-remind label in red.
        if (StringUtils.isEmpty(record.getLasttime())) {
            // 最近回访无数据
            lastLayout.setVisibility(View.GONE);
        } else {
            lastTimeView.setText(record.getLasttime());
            if (record.getRemind() == 0) {
                remindView.setTextColor(getColor(R.color.main));
                remindView.setText("提醒");
            } else {
                remindView.setTextColor(getColor(R.color.qmui_config_color_red));
                remindView.setText("不提醒");
            }
        }
        // Types 0 to 5 each get a label; any other non-null value shows the row but leaves
        // typeView's text unchanged.
        if (record.getType() != null) {
            typeLayout.setVisibility(View.VISIBLE);
            int type = record.getType();
            switch (type) {
                case 0:
                    // 客户面谈
                    typeView.setText("客户面谈");
                    break;
                case 1:
                    // 电话交流
                    typeView.setText("电话交流");
                    break;
                case 2:
                    // 邮件往来
                    typeView.setText("邮件往来");
                    break;
                case 3:
                    // 叮通交流
                    typeView.setText("叮通交流");
                    break;
                case 4:
                    // 微信交流
                    typeView.setText("微信交流");
                    break;
                case 5:
                    // 其他方式
                    typeView.setText("其他方式");
                    break;
            }
        } else {
            // 没有数据，此栏隐藏
            typeLayout.setVisibility(View.GONE);
        }
        // 电话和信息两个参数设置其中一个即可
        if (StringUtils.isEmpty(record.getInformation())) {
            // Display priority is information first, then telephone, then phone; the phone field
            // is used even if it is empty.
            if (!StringUtils.isEmpty(record.getTelephone())) {
                phoneView.setText(record.getTelephone());
            } else {
                phoneView.setText(record.getPhone());
            }
        } else {
            phoneView.setText(record.getInformation());
        }

        // The number to dial is taken from the displayed text, so whichever field was shown is the
        // one dialled; blank text hides the call button.
        phoneNumber = phoneView.getText().toString().trim(); // 获取联系电话
        if (phoneNumber.length() == 0) {
            // 电话号码为空，隐藏打电话按钮
            callPhoneLayout.setVisibility(View.GONE);
        } else {
            // 设置拨打电话事件监听
            callPhoneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in and places no call
                    // itself, and it runs only after the user confirms.
                    DialogUtils.showAlertDialog(SuppRecordDetailActivity.this, "拨打电话", "是否拨打「" + record.getContactsName() + "」的电话？", new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // 呼叫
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

        // For a null or empty list the files section is left as it is.
        if (record.getRecordFiles() != null && record.getRecordFiles().size() > 0) {
            recordFileLayout.setVisibility(View.VISIBLE);
            // 显示记录文件
            showRecordFiles(record.getRecordFiles());
        }
    }

    /**
     * Splits the files by fileType: 0 goes to the image grid, anything else becomes a downloadable
     * file row. Both containers are cleared first, so refilling after an edit does not duplicate
     * items.
     */
    public final void showRecordFiles(List<ErpSupreconFile> recordFiles) {
        photoLayout.removeAllViews();
        fileLayout.removeAllViews();
        List<String> filePaths = new ArrayList<>();
        // index counts images only, so each image's preview index matches its place in filePaths;
        // for files [document, image, image] the two images get 0 and 1.
        int index = -1;
        for (ErpSupreconFile file : recordFiles) {
            if (file.getFileType() == 0) {
                filePaths.add(file.getFilePath()); // 加入图片地址
                index++;
                // 显示图片
                photoLayout.setVisibility(View.VISIBLE);
                View view = View.inflate(this, R.layout.item_image, null);
                // 图片
                RoundedImageView imageView = view.findViewById(R.id.iv_image);
                // 删除
                FrameLayout itemView = view.findViewById(R.id.cancel_image);
                imageLoader.loadImage(imageView, file.getFilePath());
                photoLayout.addView(view);
                // The delete overlay from the shared item layout is hidden because this screen
                // only displays files.
                itemView.setVisibility(View.GONE);
                // 获取下标，不能直接引用index
                int position = index;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // filePaths is complete by the time any image can be clicked, so the
                        // preview can swipe through every image of the record.
                        ImagePreview.getInstance().setContext(SuppRecordDetailActivity.this).setIndex(position).setImageList(filePaths).setEnableClickClose(true).setEnableDragClose(true).start();
                    }
                });
            } else {
                // 显示文件
                fileLayout.setVisibility(View.VISIBLE);
                View fileView = View.inflate(this, R.layout.item_file, null);
                // 显示文件名
                TextView fileNameView = fileView.findViewById(R.id.tv_filename);
                // 文件大小
                TextView fileSizeView = fileView.findViewById(R.id.tv_file_size);
                // 下载
                ImageView iv_del = fileView.findViewById(R.id.iv_del);
                LinearLayout fileItem = fileView.findViewById(R.id.ll_item);
                fileNameView.setText(file.getFileName());
                // 文件大小显示
                if (StringUtils.isEmpty(file.getFileSize())) {
                    fileSizeView.setVisibility(View.GONE);
                } else {
                    fileSizeView.setVisibility(View.VISIBLE);
                }
                // The size text is set even when it is empty, in which case the view is already
                // hidden.
                fileSizeView.setText(file.getFileSize());
                fileLayout.addView(fileView);
                // 去掉左右边距
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) fileItem.getLayoutParams();
                llp.rightMargin = 0;
                llp.leftMargin = 0;
                // The row's delete icon is reused as the download button.
                iv_del.setImageDrawable(getDrawable(R.mipmap.download));
                iv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 文件下载
                        // 保存地址
                        downloadPath = file.getFilePath();
                        // Without storage permission, the request uses code 193, which
                        // onRequestPermissionsResult checks before resuming the download from
                        // downloadPath.
                        if (!PermissionUtils.hasStoragePermissions(SuppRecordDetailActivity.this)) {
                            // 显示权限请求提示
                            DialogUtils.showPermissionTips(SuppRecordDetailActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                            // 申请权限
                            ActivityCompat.requestPermissions(SuppRecordDetailActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 193);
                            return;
                        }
                        FileDownloader.download(SuppRecordDetailActivity.this, file.getFilePath());
                    }
                });
                fileItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 预览文件
                        Intent intent = new Intent(SuppRecordDetailActivity.this, WebViewActivity.class);
                        // The file path is UTF-8 encoded, Base64 encoded and then URI encoded into
                        // the preview service's url query parameter, and the page opens in
                        // WebViewActivity with the preview flag set.
                        intent.putExtra("url", "http://files.example:8012/onlinePreview?url=" + Uri.encode(Base64Encoder.encode(file.getFilePath().getBytes(StandardCharsets.UTF_8))));
                        intent.putExtra("preview", 1); // 预览标记
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Ignored while the dialog is open, so the reply fields cannot change under text already being
     * typed.
     */
    @Override
    public void onItemClick(View view, int position, WorkComment workComment) {
        // 回复评论
        if (inputDialog.isShowing()) {
            return;
        }
        // 获取回复评论下标
        replyPosition = position;
        // 判断评论层级
        if (workComment.getLevel() < 3) {
            // Level 1 gives 2, level 2 gives 3, and level 3 stays at 3.
            replyLevel = workComment.getLevel() + 1;
        } else {
            replyLevel = 3;
        }

        // 回复顶层评论时以该评论为父评论，否则沿用其父评论
        replyPid = workComment.getPid().equals(0L) ? workComment.getId() : workComment.getPid();

        // 回复者
        replyUserId = workComment.getUserId();
        replyUserName = workComment.getUserName();
        // 提示文本
        inputDialog.setHintText("回复 @" + workComment.getUserName() + "：");
        inputDialog.setName(workComment.getUserName());
        inputDialog.show();
    }


    /**
     * Same reply setup as onItemClick, reached from a reply shown inside a comment's child list.
     */
    @Override
    public void onReplyClick(View view, WorkComment workComment, int position) {
        // 回复评论
        if (inputDialog.isShowing()) {
            return;
        }
        // 获取回复评论下标
        replyPosition = position;
        // 判断评论层级
        if (workComment.getLevel() < 3) {
            replyLevel = workComment.getLevel() + 1;
        } else {
            replyLevel = 3;
        }
        // 回复顶层评论时以该评论为父评论，否则沿用其父评论
        replyPid = workComment.getPid().equals(0L) ? workComment.getId() : workComment.getPid();
        // 回复者
        replyUserId = workComment.getUserId();
        replyUserName = workComment.getUserName();
        // 提示文本
        inputDialog.setHintText("回复 @" + workComment.getUserName() + "：");
        inputDialog.setName(workComment.getUserName());
        inputDialog.show();
    }

    @Override
    public void onCommentLongClick(View view, WorkComment workComment, int position) {

    }

    /**
     * replyPosition is recorded here as well, although the dialog is not opened.
     */
    @Override
    public void onLoadMoreClick(View view, int position) {
        // 记录位置
        replyPosition = position;

        // 加载子评论
        loadChildComments(commentAdapter.getItem(position), position);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the department screen to forward this record as a chat message of type 5.
            case R.id.tv_forwarded:
                // 转发
                if (!enabled) {
                    return;
                }
                enabled = false;
                // 关闭弹窗，一次只能打开一个
                popupWindow.dismiss();
                // 展示转发信息界面
                app.setDeptList(new ArrayList<>());
                Intent forwardedIntent = new Intent(this, DeptManagerActivity.class);
                forwardedIntent.putExtra("companyId", userCompany.getCompanyId());
                forwardedIntent.putExtra("title", userCompany.getCompanyName());
                // 转发的供应商联系记录类型
                forwardedIntent.putExtra("type", 5);
                Message message = new Message();
                message.setChat_type("user");
                message.setType("supp_record"); // 发送供应商联系记录
                message.setData("[工作汇报] " + record.getUsername() + "‘" + DateUtil.formatTime(record.getRecordtime()) + "’的供应商联系记录");
                message.setRemove(0);
                // parseInt needs the record id to fit in an int; a larger id throws
                // NumberFormatException.
                message.setAtId(Integer.parseInt(record.getId().toString()));
                MessageExt messageExt = new MessageExt();
                messageExt.setSubName(record.getContactsName());
                messageExt.setLocationTitle(record.getFullname());
                messageExt.setLocationDetail(record.getContactsName());
                messageExt.setPoster(userCompany.getName());
                // 工作汇报的显示内容赋值
                messageExt.setAvater(record.getContent());
                message.setOptions(messageExt);
                forwardedIntent.putExtra("message", new Gson().toJson(message));
                // Request code 799 is not checked in onActivityResult; only a result code of 200
                // is acted on there.
                startActivityForResult(forwardedIntent, 799);
                break;
            // Shown only to the record's follower (see showPopupMenu), and opens the edit screen
            // in mode 1 with the record serialized as JSON.
            case R.id.tv_edit:
                // 编辑
                if (!enabled) {
                    return;
                }
                enabled = false;
                // 跳转供应商往来记录编辑界面
                Intent intent = new Intent(this, SuppAddRecordActivity.class);
                // 提交类型，1-编辑
                intent.putExtra("type", 1);
                String recordStr = new Gson().toJson(record); // 将对象序列化存储起来
                intent.putExtra("record", recordStr);
                // 请求码设置为200
                startActivityForResult(intent, 200);
                popupWindow.dismiss(); // 点击后关闭
                break;
            // Both views start a new top-level comment: replyPosition is null so the result goes
            // to the top of the list, and the view that was tapped chooses text or emoji input.
            case R.id.im_face:
            case R.id.tv_tips:
                // 发表评论
                if (inputDialog.isShowing()) {
                    return;
                }
                // 清除回复评论下标
                replyPosition = null;
                if (view.getId() == R.id.tv_tips) {
                    inputDialog.setInputMode("text");
                } else {
                    inputDialog.setInputMode("emo");
                }
                // 提示文本
                inputDialog.setHintText("输入评论...");
                replyPid = 0L;
                // A top-level comment is addressed to the record's follower, at level 1 with pid
                // 0.
                replyUserId = record.getFollowuid(); // 回复对象为记录跟进人
                replyLevel = 1;
                inputDialog.setName(record.getUsername());
                inputDialog.show();
                break;
            case R.id.iv_edit:
                // 弹出菜单
                showPopupMenu();
                break;
        }
    }

    /**
     * 显示弹出菜单
     */
    public final void showPopupMenu() {
        // A new focusable PopupWindow is built on each tap; its two items route back to onClick.
        View view = getLayoutInflater().inflate(R.layout.ext_report_dialog, null);

        // 将弹出的视图赋于popupWindow
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 获取元素
        TextView forwardedView = view.findViewById(R.id.tv_forwarded);
        // 绑定监听
        forwardedView.setOnClickListener(this);
        TextView editView = view.findViewById(R.id.tv_edit);
        editView.setOnClickListener(this);
        // The ids are compared as strings, so two numeric types holding the same value still
        // match.
        if (!userCompany.getUserId().toString().equals(record.getFollowuid().toString())) {
            // 当前用户不是该条记录的跟踪者，编辑不可见
            editView.setVisibility(View.GONE);
        }
        // Anchored below the activity's edit icon (the field, not the local editView); the offsets
        // are in pixels.
        popupWindow.showAsDropDown(this.editView, -330, 8);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edit screen sends back result code 200 with the edited record in "record"; any other
        // result is ignored.
        if (resultCode == 200 && data != null) {
            // 编辑完成，返回供应商往来记录
            record = new Gson().fromJson(data.getStringExtra("record"), ErpSupprecord.class);
            // fillRecordData runs again, and showRecordFiles clears the old file views first.
            fillRecordData();
            // 返回至列表界面
            setResult(200, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 关闭权限请求提示
        DialogUtils.dismissPermissionTips(permissions);
        // Only code 193 continues to the download, and only if every permission was granted; any
        // other request code opens the settings prompt.
        if (requestCode == 193) {
            // 授权后下载文件
            if (PermissionResultUtils.allGranted(grantResults)) {
                FileDownloader.download(this, downloadPath);
            }
        } else {
            DialogUtils.showPermissionSettingsDialog(this, "请求存储权限", "用于在添加、制作、上传、发布、分享、下载、识别图片和视频等场景中读取和写入相册和文件内");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables forward and edit each time the screen returns to the foreground, including
        // after those screens close.
        enabled = true;
    }

    /**
     * 添加评论保存回调类
     */
    class CommentSaveCallback extends ResponseCallback {

        /**
         * The activity, comment and position are stored at send time for use when the server
         * responds.
         */
        private final SuppRecordDetailActivity activity;

        private final WorkComment comment;

        private final Integer position;

        public CommentSaveCallback(SuppRecordDetailActivity activity, WorkComment comment, Integer position) {
            this.activity = activity;
            this.comment = comment;
            this.position = position;
        }

        @Override
        public void myRespones(String responseInfo) {
            super.myRespones(responseInfo);
            JSONObject jsonObject = JSON.parseObject(responseInfo);
            // The server returns the new comment id in "id"; it is set on the comment so it can be
            // replied to and listed in notIds.
            Long commentId = jsonObject.getLong("id");
            comment.setId(commentId);
            activity.runOnUiThread(new CommentAddRunnable(this, commentId));
        }
    }

    /**
     * 添加评论线程
     */
    class CommentAddRunnable implements Runnable {

        /**
         * Applies a saved comment to the adapter and counters; it runs on the UI thread.
         */
        private final CommentSaveCallback callback;

        private final Long commentId;

        public CommentAddRunnable(CommentSaveCallback callback, Long commentId) {
            this.callback = callback;
            this.commentId = commentId;
        }

        @Override
        public void run() {
            WorkComment pComment = null;
            // A null position means a top-level comment: it goes to index 0, and total is raised
            // so the paging check counts it.
            if (callback.position == null) {
                commentAdapter.addData(0, callback.comment);
                total += 1;
            } else {
                // 子评论
                pComment = commentAdapter.getItem(callback.position);
                // For a reply, the parent's reply count is raised and the reply is put at the head
                // of its child list before the row is redrawn.
                pComment.setReplyCount(pComment.getReplyCount() + 1);
                // 添加到回复评论数据中
                pComment.getChildCommentList().add(0, callback.comment);
                commentAdapter.notifyItemChanged(callback.position);
            }
            // Key 0 for a top-level comment or the parent id for a reply; the set is created on
            // first use. Posting comment 57 at top level leaves {0: [57]}.
            Set<Long> notIds = notIdsMap.get(pComment == null ? 0L : pComment.getId());
            if (notIds == null) {
                notIds = new HashSet<>();
            }
            notIds.add(commentId);
            notIdsMap.put(pComment == null ? 0L : pComment.getId(), notIds);
            // totalCount counts replies too, so it rises in both cases and both headers are
            // updated.
            totalCount += 1;
            commentTotalView.setText("评论 (" + totalCount + ")");
            commentTotalHitView.setText("评论 (" + totalCount + ")");
        }
    }
}
