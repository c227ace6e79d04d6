/*
 * Displays one work report and its threaded comments. The report arrives either as JSON in the
 * launching intent or through a fetch by id, and both paths end in initView, which finds the
 * views, binds the report and loads the first comment page. Tapping the input hint or a comment
 * fills the shared reply state (position, level, pid, reply user). The dialog's onSend reads that
 * state to build and post a WorkComment, and AddCommentCallback and AddCommentTask then show it
 * locally. Further comment pages load when the outer scroll view reaches its bottom.
 */
package com.example.dingtong.ui.work_bench.user_company;

import android.net.Uri;
import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import cc.shinichi.library.ImagePreview;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ColorUtils;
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
import com.example.dingtong.work.erp_entity.WorkReport;
import com.example.dingtong.work.erp_entity.WorkReportFile;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.Base64Encoder;
import app.util.DialogUtils;
import app.util.FileDownloader;
import app.util.ItemClickListener;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import util.StringChecks;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.reflect.TypeToken;

import date.DateUtil;

/**
 * @Description 工作汇报详情
 */
public class WorkReportDetailActivity extends AppCompatActivity implements View.OnClickListener, ItemClickListener<WorkComment>, ChildWorkCommentLayout.CommentActionListener {
    public Myapplication app;
    public ImageView backView; // 返回
    public ImageView editView; // 编辑
    public TextView titleView; // 汇报标题
    public RoundedImageView avatarView; // 头像
    public TextView userNameView; // 用户昵称
    public TextView timeView; // 创建时间
    public TextView finishWorkView; // 完成工作
    public TextView workSummaryView; // 工作总结
    public TextView workPlanView; // 工作计划
    public TextView workAssistView;
    public LinearLayout planLayout;
    public LinearLayout assistLayout;
    public LinearLayout recordFileLayout;

    public LinearLayout unFinishLayout; // 未完成工作
    public TextView unFinishView; // 未完成工作


    public FlexboxLayout photoLayout; // 图片容器
    public LinearLayout fileLayout; // 附件容器

    public WorkReport report; // 工作汇报

    public UserCompany userCompany; // 用户公司信息
    public ImageLoader imageLoader; // 图片加载器

    /***********************  评论 **************************/
    public InputTextMsgDialog inputDialog; // 评论输入框

    /**
     * Null when writing a top-level comment; otherwise the adapter position handed to postComment
     * as the parent position.
     */
    public Integer position; // 回复评论的对象
    /**
     * Kept between 1 and 3: onClick sets 1 for a top-level comment, and the reply handlers add one
     * to the tapped comment's level but cap it at 3.
     */
    public int level; // 回复的等级
    public Long pid; // 被回复的对象pid,<1是直接评论动态
    public Long replyUserId; // 回复的人的id
    public String replyUserName; // 评论三级讲 需要评论人名称

    public NonScrollableRecyclerView recyclerView; // 评论列表
    public WorkCommentAdapter adapter; // 评论适配器

    public NestedScrollView scrollView; // 滚动视图
    public TextView commentTotalView; // 评论总数
    public TextView commentTotalHitView; // 评论总数

    public TextView typeView; // 汇报类型

    public List<WorkComment> comments; // 评论列表，一级
    public Map<String, Object> queryParams; // 查询参数
    /**
     * Key 0L holds top-level ids, and any other key is a parent comment id. The values are ids of
     * comments posted from this screen, which later queries exclude.
     */
    public Map<Long,Set<Long>> notIdsMap; // 已加载的评论Id组

    /**
     * Starts at 1 in initView and is raised by the scroll listener before each further page. Only
     * page 1 forces a zero offset.
     */
    public int page; // 当前页
    /**
     * Server-reported count compared with the adapter size to decide whether more top-level pages
     * exist.
     */
    public long total; // 总数
    /**
     * The count shown in both comment labels. Each page response overwrites it, and AddCommentTask
     * raises it for every post, top-level or reply.
     */
    public long totalCount; // 总数
    /**
     * Set by the scroll listener before a page request and cleared on error or after the page is
     * shown, so only one page request is in flight.
     */
    public boolean loading; // 是否正在加载
    public TextView tipsView;
    public ImageView faceView;


    /**
     * 查询评论
     *
     * @param id 查询评论的id
     */
    public final void loadComments(Long id) {
        // Top-level ids posted from this screen; the same map also feeds loadReplies under parent
        // ids.
        Set<Long> strNot = notIdsMap.get(0L);
        queryParams.put("pid", id.toString());
        queryParams.put("notIds", strNot); // 查询排除的策略

        // The offset counts only rows that came from earlier pages. Example: on page 2 with 18
        // rows shown, 2 of which were posted here, the offset is 18 - 2 = 16.
        queryParams.put("offset", page == 1 ? 0 : adapter.getData().size() - (strNot == null ? 0 : strNot.size()));

        HttpUtils.postJsonObjectsSecure("/erp/comment/getCommentList", queryParams, this, new ResponseCallback() {

            @Override
            public void error() {
                super.error();
                loading = false;
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject result = JSON.parseObject(response);
                String data = result.getString("data");
                // Both counts come from each response, replacing any local increments made since
                // the last page.
                total = result.getLong("total");
                totalCount = result.getLong("totalCount");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<WorkComment>>() {
                }.getType();
                final List<WorkComment> rows = gson.fromJson(data, listType);

                // Views may only be changed on the main thread. The new rows are appended to the
                // shared comments list, which is then handed to the adapter again. rows is null
                // when "data" is absent or null, since Gson returns null for null input.
                runOnUiThread(() -> {
                    if (rows != null) {
                        comments.addAll(rows);
                    }
                    // 1. 刷新列表
                    adapter.setNewData(comments);
                    // 2. 刷新评论总数
                    commentTotalView.setText("评论 (" + totalCount + ")");
                    commentTotalHitView.setText("评论 (" + totalCount + ")");
                    // Cleared only after the page is shown, so the scroll listener cannot start
                    // the next page before this one is in the adapter.
                    loading = false;
                });
            }
        });
    }

    /**
     * 评论提交
     * 直接评论 {@link WorkCommentAdapter#addData(int, Object)}
     * 回复评论添加到父评论的子评论列表
     */
    public final void postComment(WorkComment comment, Integer parentPosition) {
        // The report is attached so the server can tie the comment to it. A null parentPosition
        // sends AddCommentTask down the top-level path.
        comment.setWorkReport(report);
        HttpUtils.postJsonStringSecure("/erp/comment/addWorkComment", new Gson().toJson(comment), this, new AddCommentCallback(this, comment, parentPosition));
    }

    /**
     * 加载更多子评论
     *
     * @param comment  父评论
     * @param position 父评论在列表中的位置
     */
    public final void loadReplies(WorkComment comment, int position) {
        Set<Long> strNot = notIdsMap.get(comment.getId());
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", "5");
        params.put("pid", comment.getId());
        params.put("notIds", strNot);
        // Same exclusion rule as loadComments, but per parent and five replies at a time. Example:
        // 3 replies shown, 1 posted here, so the offset is 3 - 1 = 2.
        params.put("offset", comment.getChildCommentList().size() - (strNot == null ? 0 : strNot.size()));

        HttpUtils.postJsonObjectsSecure("/erp/comment/getCommentList", params, this, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject result = JSON.parseObject(response);
                String data = result.getString("data");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<WorkComment>>() {
                }.getType();
                final List<WorkComment> replies = gson.fromJson(data, listType);
                runOnUiThread(() -> {
                    // New replies are appended after the existing children, and notifyItemChanged
                    // redraws the parent row together with its child list.
                    comment.getChildCommentList().addAll(replies);
                    adapter.notifyItemChanged(position);

                });
            }
        });

    }

    /**
     * 加载工作汇报
     *
     * @param reportId 工作汇报id
     */
    public final void loadReport(Integer reportId) {
        // The loading dialog is dismissed on both the error path and the success path.
        DialogUtils.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("id", reportId.toString());
        HttpUtils.getWithParamsSecure("/erp/work-report/getWorkReportById", params, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                JSONObject result = JSON.parseObject(response);
                Gson gson = new Gson();
                // The report must be set before initView, since initView and bindReport read its
                // fields.
                report = gson.fromJson(result.getString("data"), WorkReport.class);
                runOnUiThread(() -> {
                    initView();
                });
            }
        });
    }

    // 加载该评论的更多回复
    @Override
    public void onLoadMoreClick(View view, int position) {
        this.position = position;
        loadReplies(adapter.getItem(position), position);
    }

    @Override
    public void onItemClick(View view, int position, WorkComment comment) {
        if (inputDialog.isShowing()) {
            // 正在输入不响应
            return;
        }
        this.position = position;
        // Example: a top-level comment of level 1 gives a reply of level 2, while a level-3
        // comment still gives level 3.
        if (comment.getLevel() >= 3) {
            this.level = 3;
        } else {
            this.level = comment.getLevel() + 1;
        }
        // Every reply points at the top-level comment of its thread. Replying to top-level comment
        // 7 (pid 0) gives pid 7, and replying to its reply 12 (pid 7) also gives pid 7.
        this.pid = comment.getPid().equals(0L) ? comment.getId() : comment.getPid();
        this.replyUserId = comment.getUserId();
        this.replyUserName = comment.getUserName();
        inputDialog.setHintText("回复 @" + comment.getUserName() + "：");
        inputDialog.setName(comment.getUserName());
        inputDialog.show();
    }

    @Override
    public void onReplyClick(View view, WorkComment comment, int position) {
        if (inputDialog.isShowing()) {
            // 正在输入不响应
            return;
        }
        this.position = position;
        if (comment.getLevel() >= 3) {
            this.level = 3;
        } else {
            this.level = comment.getLevel() + 1;
        }
        this.pid = comment.getPid().equals(0L) ? comment.getId() : comment.getPid();
        this.replyUserId = comment.getUserId();
        // onSend attaches the name when the level is 3.
        this.replyUserName = comment.getUserName();
        inputDialog.setHintText("回复 @" + comment.getUserName() + "：");
        inputDialog.setName(comment.getUserName());
        inputDialog.show();
    }

    @Override
    public void onCommentLongClick(View view, WorkComment comment, int position) {

    }

    /**
     * 渲染文件 分类渲染图片和文件
     *
     * @param fileList 文件列表
     */
    public final void renderFiles(List<WorkReportFile> fileList) {
        // Both containers are cleared first, so rebinding after an edit does not duplicate
        // thumbnails or file rows.
        photoLayout.removeAllViews();
        fileLayout.removeAllViews();

        List<String> imagePathList = new ArrayList<>();
        // Counts images only, so each thumbnail's preview index matches its slot in imagePathList
        // even when files are mixed in. Example: image, file, image gives the indices 0 and 1.
        int index = -1; // 图片索引
        for (WorkReportFile file : fileList) {
            if (file.getFileType() == 0) {
                // 图片
                imagePathList.add(file.getFilePath());
                index++;
                photoLayout.setVisibility(View.VISIBLE);
                View imageView = View.inflate(this, R.layout.item_image, null);
                RoundedImageView ivImage = imageView.findViewById(com.kc.openset.R.id.iv_image);
                FrameLayout cancelFrameLayout = imageView.findViewById(R.id.cancel_image);
                imageLoader.display(ivImage, file.getFilePath());
                photoLayout.addView(imageView);

                cancelFrameLayout.setVisibility(View.GONE);
                // The listener needs an effectively final copy of the index. imagePathList is
                // shared and fully filled by the time of a click, so the preview can move through
                // every image.
                int finalIndex = index;
                ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImagePreview
                                .getInstance()
                                .setContext(WorkReportDetailActivity.this)
                                .setIndex(finalIndex)
                                .setImageList(imagePathList)
                                .setEnableClickClose(true)
                                .setEnableDragClose(true)
                                .start();
                    }
                });

            } else {
                // 文件
                fileLayout.setVisibility(View.VISIBLE);
                View fileItem = View.inflate(this, R.layout.item_file, null);
                TextView tvName = fileItem.findViewById(R.id.tv_filename);
                TextView tvSize = fileItem.findViewById(R.id.tv_file_size);
                tvSize.setVisibility(View.GONE);
                ImageView ivDown = fileItem.findViewById(R.id.iv_del);
                LinearLayout llItem = fileItem.findViewById(R.id.ll_item);
                tvName.setText(file.getFileName());
                fileLayout.addView(fileItem);
                LinearLayout.LayoutParams fileItemParams = (LinearLayout.LayoutParams) llItem.getLayoutParams();
                fileItemParams.rightMargin = 0;
                fileItemParams.leftMargin = 0;
                Drawable downLoad = getDrawable(R.mipmap.download);
                ivDown.setImageDrawable(downLoad);
                ivDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Without storage permission the tap only shows the rationale and asks for
                        // permission. The download needs another tap after permission is granted.
                        if (!PermissionUtils.hasStoragePermissions(WorkReportDetailActivity.this)) {

                            DialogUtils.showPermissionTips(WorkReportDetailActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                            ActivityCompat.requestPermissions(WorkReportDetailActivity.this, new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0xC1);
                            return;
                        }
                        FileDownloader.downloadFile(WorkReportDetailActivity.this, file.getFilePath());
                    }
                });
                llItem.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(WorkReportDetailActivity.this, WebViewActivity.class);
                                // The file path is turned into UTF-8 bytes, Base64-encoded and
                                // then URI-encoded to form the preview service's url parameter.
                                intent.putExtra("url", "http://files.example:8012/onlinePreview?url=" + Uri.encode(Base64Encoder.encode(file.getFilePath().getBytes(StandardCharsets.UTF_8))));
                                intent.putExtra("preview", 1);
                                startActivity(intent);
                            }
                        }
                );
            }
        }

    }

    /**
     * 初始化界面
     */
    public final void initView() {

        // Comment paging state and the fixed query fields: 18 top-level comments per page, and
        // type "0" matching the type onSend gives new comments.
        page = 1;
        queryParams = new HashMap<>();
        queryParams.put("contentId", report.getId().toString());
        queryParams.put("type", "0");
        queryParams.put("pageSize", "18");
        // Created before any post or page load reads it, since AddCommentTask and both loaders
        // look it up without null checks on the map.
        notIdsMap = new HashMap<>();
        inputDialog = new InputTextMsgDialog(this, R.style.dialog);
        inputDialog.setHint("输入评论...");
        inputDialog.setLightStatusBar();


        // 绑定消失事件和发送事件
        inputDialog.bindDismissListenerAndName(new InputTextMsgDialog.CommentSendListener() {
            @Override
            public void onSend(String commentText, boolean sendChat) {
                //3. 存储到服务器
                WorkComment comment = new WorkComment();
                comment.setImgpath(userCompany.getUserAvatar());
                comment.setUserName(userCompany.getName());
                comment.setContent(commentText);
                comment.setSendChat(sendChat);
                comment.setCreateTime(DateUtil.now());
                comment.setContentId(report.getId());
                comment.setType(0);
                // 确定评论等级{如果一级则level=1,二级则level=2,三级则level=3}
                comment.setLevel(level);
                comment.setPid(pid);
                comment.setReplyId(replyUserId);
                // 如果level==3
                if (level == 3) {
                    comment.setReplyName(replyUserName);
                }
                // position is null for a top-level comment, which makes AddCommentTask insert at
                // the head of the list instead of under a parent.
                postComment(comment, position);
            }

            @Override
            public void dismiss() {

            }
        }, report.getUserName());


        LinearLayout commentLayout = findViewById(R.id.ll_comment);
        scrollView = findViewById(com.lannodor.R.id.scrollView);
        commentTotalView = findViewById(R.id.tv_comment_total);
        commentTotalHitView = findViewById(R.id.tv_comment_total_hit);
        typeView = findViewById(R.id.tv_type);
        fileLayout = findViewById(R.id.ll_file);
        photoLayout = findViewById(R.id.fbl_photo);

        recordFileLayout = findViewById(R.id.ll_record_file);


        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);

        editView = findViewById(R.id.iv_edit);
        editView.setOnClickListener(this);

        titleView = findViewById(R.id.tv_title);

        avatarView = findViewById(R.id.iv_avatar);

        userNameView = findViewById(R.id.tv_user_name);

        timeView = findViewById(R.id.tv_time);

        finishWorkView = findViewById(R.id.tv_finish_work);

        workSummaryView = findViewById(R.id.tv_work_summary);

        workPlanView = findViewById(R.id.tv_work_plan);

        workAssistView = findViewById(R.id.tv_work_assist);

        planLayout = findViewById(R.id.ll_plan);
        assistLayout = findViewById(R.id.ll_assist);

        recyclerView = findViewById(R.id.rc_list);
        tipsView = findViewById(R.id.tv_tips);
        tipsView.setOnClickListener(this);
        faceView = findViewById(R.id.im_face);
        faceView.setOnClickListener(this);


        unFinishLayout = findViewById(R.id.ll_un_finish_work);
        unFinishView = findViewById(R.id.tv_un_finish_work);


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WorkCommentAdapter(this, this);
        recyclerView.setAdapter(adapter);

        // 设置空界面
        View emptyView = View.inflate(this, R.layout.null_view, null);
        TextView nullTips = emptyView.findViewById(R.id.null_tips);
        nullTips.setText("暂无评论...");
        adapter.setEmptyView(emptyView);

        // This listener only ends the load-more footer once every top-level comment is shown.
        // Pages themselves are requested by the scroll listener below.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (adapter.getData().size() >= total) {
                    adapter.loadMoreEnd(false);
                    return;
                }

            }
        }, recyclerView);
        // 设置滚动到底部显示加载视图事件
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The last child of the scroll view holds the content. The bottom is reached when
                // the viewport's lower edge (height + scrollY) reaches that child's bottom.
                View contentView = scrollView.getChildAt(scrollView.getChildCount() - 1);
                if (contentView != null && scrollView.getHeight() + scrollView.getScrollY() >= contentView.getBottom()) {
                    // 当前已经滑动到底部
                    if (adapter.getData().size() >= total) {
                        adapter.loadMoreEnd(false);
                        return;
                    }
                    // Scroll events keep firing while a page is loading, so this guard prevents
                    // duplicate requests and double page increments.
                    if (loading) {
                        return;
                    }
                    loading = true;
                    page++;
                    // 加载下一页评论
                    loadComments(0L);
                }
            }
        });

        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The second count label is shown only once the view has scrolled past the top of
                // the comment section.
                if (scrollY > commentLayout.getTop()) {
                    commentTotalHitView.setVisibility(View.VISIBLE);
                } else {
                    commentTotalHitView.setVisibility(View.GONE);
                }
            }
        });


        // bindReport needs the views found above, so it must run after the findViewById calls.
        bindReport();

        // The list must exist before loadComments, because its callback appends every page to it.
        comments = new ArrayList<>();

        // 先加载评论
        loadComments(0L);
    }

    public final void bindReport() {
        //2. 绑定field
        Drawable background = typeView.getBackground();
        // The wrapped drawable lets the tint below colour the label's background for each report
        // type.
        Drawable wrapDrawable = DrawableCompat.wrap(background);

        // -1 is a daily report, 0 weekly, 1 monthly and 2 other. Any other value leaves the label
        // as the layout defines it.
        switch (report.getReportType()) {
            case -1:

                typeView.setText("日报");
                typeView.setTextColor(ColorUtils.getColor(R.color.yellow));
                DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.wupin_bg_bg));
                break;
            case 0:

                typeView.setText("周报");
                typeView.setTextColor(ColorUtils.getColor(R.color.ing_ex));
                DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.ing_ex_bg));
                break;
            case 1:

                typeView.setText("月报");
                typeView.setTextColor(ColorUtils.getColor(R.color.yes_ex));
                DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.yes_ex_bg));
                break;
            case 2:

                typeView.setText("其他报告");
                typeView.setTextColor(ColorUtils.getColor(R.color.yes_ex));
                DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.yes_ex_bg));
                break;
        }

        titleView.setText(report.getTitle());
        imageLoader.display(avatarView, report.getImgpath());
        userNameView.setText(report.getUserName());
        timeView.setText(report.getCreateTime());
        finishWorkView.setText(report.getFinishWork());
        workSummaryView.setText(report.getWorkSummary());


        //ll_plan && ll_assist
        if (StringChecks.isNotEmpty(report.getWorkPlan())) {
            planLayout.setVisibility(View.VISIBLE);
            workPlanView.setText(report.getWorkPlan());
        } else {
            planLayout.setVisibility(View.GONE);
        }

        if (StringChecks.isNotEmpty(report.getWorkAssist())) {
            assistLayout.setVisibility(View.VISIBLE);
            workAssistView.setText(report.getWorkAssist());
        } else {
            assistLayout.setVisibility(View.GONE);
        }

        //ll_un_finish_work
        if (StringChecks.isNotEmpty(report.getUnfinishWork())) {
            unFinishLayout.setVisibility(View.VISIBLE);
            unFinishView.setText(report.getUnfinishWork());
        } else {
            unFinishLayout.setVisibility(View.GONE);
        }

        // 工作汇报文件和图片绑定
        if (report.getWorkReportFiles() != null && report.getWorkReportFiles().size() > 0) {
            recordFileLayout.setVisibility(View.VISIBLE);
            renderFiles(report.getWorkReportFiles());
        } else {
            recordFileLayout.setVisibility(View.GONE);

        }

    }

    public PopupWindow popupWindow; // 更多菜单

    /**
     * 显示菜单
     */
    public final void showMoreMenu() {
        View view = getLayoutInflater().inflate(R.layout.ext_report_dialog, null);
        // The popup is created focusable, so a touch outside it or the back key dismisses it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView forwardedView = view.findViewById(R.id.tv_forwarded);
        forwardedView.setOnClickListener(this);
        TextView editView = view.findViewById(R.id.tv_edit);
        editView.setOnClickListener(this);
        // Editing is offered only to the report's author. The ids are compared as strings, so
        // values of different numeric types still match by value.
        if (!userCompany.getUserId().toString().equals(report.getUserId().toString())) {
            editView.setVisibility(View.GONE);
        }
        // 显示在编辑按钮下方
        popupWindow.showAsDropDown(this.editView, -330, 8);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 201 carries the edited report as JSON. The screen rebinds it and passes the
        // same result on to its own caller.
        if (resultCode == 201 && data != null) {
            Gson gson = new Gson();
            report = gson.fromJson(data.getStringExtra("workReport"), WorkReport.class);
            bindReport();
            setResult(201, data);
        }
        if (resultCode == 799) {
            ToastUtils.show(this, "转发成功");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_tips:
            case R.id.im_face:

                if (inputDialog.isShowing()) {
                    // 正在输入不响应
                    return;
                }
                // Writing a top-level comment: no parent position, pid 0, level 1, addressed to
                // the report's author.
                position = null;
                if (view.getId() == R.id.tv_tips) {
                    inputDialog.setInputMode("text");
                } else {
                    inputDialog.setInputMode("emo");
                }
                inputDialog.setHintText("输入评论...");
                pid = 0L;
                replyUserId = report.getUserId();
                level = 1;
                inputDialog.setName(report.getUserName());
                inputDialog.show();

                break;
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_edit:
                showMoreMenu();
                break;

            case R.id.tv_edit:
                // clickable blocks a second tap from starting another editor or forward screen;
                // onResume sets it back.
                if (!clickable) return;
                clickable = false;
                Intent intent = new Intent(this, AddWorkReportActivity.class);
                intent.putExtra("workReport", new Gson().toJson(this.report));
                intent.putExtra("type", 1);
                startActivityForResult(intent, 200);
                popupWindow.dismiss();
                break;

            case R.id.tv_forwarded:
                if (!clickable) return;
                clickable = false;
                popupWindow.dismiss();
                // The department list is emptied before the picker opens, which starts it with no
                // earlier selection.
                app.setDeptList(new ArrayList<>());
                Intent forwardedIntent = new Intent(this, DeptManagerActivity.class);
                forwardedIntent.putExtra("companyId", userCompany.getCompanyId());
                forwardedIntent.putExtra("title", userCompany.getCompanyName());
                forwardedIntent.putExtra("type", 5);
                Message message = new Message();
                message.setChat_type("user");
                message.setType("work_report");
                message.setData("[工作汇报] " + this.report.getUserName() + "‘" + DateUtil.formatDate(this.report.getCreateTime()) + "’提交的汇报");
                message.setRemove(0);
                // parseInt throws NumberFormatException if the report id is outside the int range.
                message.setAtId(Integer.parseInt(this.report.getId().toString()));
                MessageExt ext = new MessageExt();
                ext.setSubName(this.report.getUserName());
                ext.setLocationTitle(this.report.getTitle());
                ext.setLocationDetail(this.report.getFinishWork());
                ext.setPoster(userCompany.getName());
                message.setOptions(ext);

                forwardedIntent.putExtra("message", new Gson().toJson(message));
                startActivityForResult(forwardedIntent, 799);
                break;
        }
    }

    /**
     * 是否可以点击
     */
    public boolean clickable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_work_report_detail);

        app = (Myapplication) getApplication();
        // The current user's company info is used by onSend for the author fields and by
        // showMoreMenu for the author check.
        userCompany = app.getCompanyInfo();
        imageLoader = new ImageLoader();

        Intent intent = getIntent();
        int type = intent.getIntExtra("type", 0);
        // Type 0 means the caller passed the report as JSON under "report". Any other type fetches
        // it by "reportId", which defaults to 0.
        if (type == 0) {
            Gson gson = new Gson();
            this.report = gson.fromJson(intent.getStringExtra("report"), WorkReport.class);
            initView();
        } else {
            // 加载工作汇报
            loadReport(intent.getIntExtra("reportId", 0));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enabled on every return to this screen, such as after the editor or forward screen
        // closes.
        clickable = true;
    }

}
