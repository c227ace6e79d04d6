/*
 * Shows the comments of one video in a RecyclerView and lets the user post comments and replies,
 * like comments and open a commenter's profile. Lists are fetched page by page by loadComments,
 * and CommentListCallback and CommentListUpdater write the results back through this fragment's
 * getters and setters. Those classes share page, total, comments, selectedComment and
 * groupPosition with this fragment. Posting goes from showInputDialog to the dialog's onSend and
 * then to sendComment, which inserts the confirmed comment either at the top or into the parent
 * row chosen by position. Likes change on screen first and are then sent, and likeInProgress
 * blocks overlapping requests. initViews, run from onCreateView, creates the adapter and presenter
 * that all of this relies on.
 */
package com.example.dingtong.ui.mail.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.example.dingtong.MainActivity;
import com.example.dingtong.entity.Video;
import com.example.dingtong.find.Comment;
import com.example.dingtong.find.CommentUp;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.find.finds.comment.CommentAdapter;
import com.example.dingtong.ui.find.finds.comment.InputTextMsgDialog;
import com.example.dingtong.ui.find.finds.comment.VerticalCommentLayout;
import com.example.dingtong.ui.find.info.InformationActivity;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.google.gson.Gson;

import app.util.DialogUtils;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import presenter.CommentPresenter;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ui.util.CommentItemListener;

/**
 * Registers itself as the comment layout's action listener, the adapter's load-more listener and
 * the item listener, so taps on rows arrive in onChildClick, onItemAction, onExpandClick or
 * onLikeClick.
 */
public class CommentFragment extends Fragment implements VerticalCommentLayout.CommentActionListener , BaseQuickAdapter.RequestLoadMoreListener, CommentItemListener {

    /**
     * Each entry point sets this hint before calling showInputDialog, which copies it into the
     * dialog.
     */
    public String replyHint;
    /**
     * The server's comment count, set by CommentListCallback from each list response;
     * onLoadMoreRequested stops paging once the adapter holds at least this many items.
     */
    public long total;
    public InputTextMsgDialog inputDialog;
    /**
     * The distance scrolled when the dialog opens for a clicked view, kept so that dismissing the
     * dialog scrolls back by the same amount.
     */
    public int scrollOffset;
    public CommentAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * The page number of the top-level list, sent as "page" and advanced by onLoadMoreRequested.
     */
    public int page;
    public TextView emptyTipsView;
    public Video video;

    /**
     * The row and comment whose replies are being expanded; CommentListUpdater writes the loaded
     * replies into selectedComment and rebinds the row at groupPosition.
     */
    public int groupPosition;
    public Comment selectedComment;
    /**
     * True while a like or unlike request is waiting for its answer.
     */
    public boolean likeInProgress;
    public MainActivity activity;
    public View rootView;
    public List<Comment> comments;
    public DynamicFragment dynamicFragment;
    public CommentPresenter presenter;
    public RecyclerView.ItemAnimator itemAnimator;
    /**
     * Ids of top-level comments posted here; each list request sends them as "notIds".
     */
    public List<Integer> notIds;
    public LoginUser loginUser;
    /**
     * Cleared when a profile opens and set again in onResume, so repeated taps launch
     * InformationActivity only once until the user comes back.
     */
    public boolean profileClickable;
    /**
     * The row index of the last tapped item; sendComment reads it to find the parent when a reply
     * is confirmed.
     */
    public int position;


    /**
     * Starts a top-level comment on the video, with pid 0 and level 1, replying to the video's
     * author.
     */
    private void onInputAreaClick(View view){
        replyHint = "留下你的精彩评论吧~~";
        inputDialog.setInputMode("text");
        showInputDialog(null, video.getUserId(), 1, 0, video.getNickname());
    }

    private void onEmojiClick(View view){
        replyHint = "留下你的精彩评论吧~~";
        inputDialog.setInputMode("emo");
        showInputDialog(null, video.getUserId(), 1, 0, video.getNickname());
    }

    /**
     * Handles taps inside a reply under the top-level row at position. The avatar or name opens
     * the replier's profile. Any other tap starts a level-3 reply whose pid is that top-level
     * row's id and whose target is the tapped reply's author.
     */
    @Override
    public void onChildClick(View view, Comment comment, int position) {
        this.position = position;
        Comment c = adapter.getItem(position);
        int id = view.getId();
        if (id == R.id.iv_header || id == R.id.tv_user_name) {
            if(!profileClickable){
                return;
            }
            profileClickable = false;
            Intent intent = new Intent(activity, InformationActivity.class);
            intent.putExtra("userId", comment.getUserId());
            this.startActivity(intent);
        } else {
            this.replyHint = "回复 @" + comment.getNickname() + ":";
            this.inputDialog.setInputMode("text");
            this.showInputDialog((View) null, comment.getUserId(), 3, c.getId(), comment.getNickname());
        }
    }

    public void sendComment(final Comment comment) {
        // Gson leaves null fields out by default, so the request carries no client time.
        comment.setCreateTime(null);
        Gson gson = new Gson();
        String json = gson.toJson(comment);
        HttpUtils.postJsonString("/find/comment/sendComment", json, activity, new ResponseCallback(activity)
        {
            @Override
            public void myRespones(String info)
            {
                super.myRespones(info);
                // On success the comment takes the "id" from the response and a local timestamp,
                // so it can be shown without reloading the list.
                comment.setAuthorId(video.getUserId());
                comment.setCreateTime(new Date().toString());
                JSONObject object = JSON.parseObject(info);
                Integer objectId = object.getInteger("id");
                comment.setId(objectId);
                ThreadUtils.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A pid of 0 means top-level: the comment goes to row 0 and its id joins
                        // notIds. Otherwise it goes to the head of the reply list of the row at
                        // position, that row's reply count and flag are updated, and only that row
                        // is rebound.
                        if(comment.getPid()==0){
                            // The animator is removed so the insert and full refresh show no
                            // animation.
                            recyclerView.setItemAnimator(null);
                            adapter.addData(0, comment);
                            adapter.notifyDataSetChanged();
                            recyclerView.scrollToPosition(0);
                            notIds.add(comment.getId());
                        }else {
                            Comment c = comments.get(position);
                            List<Comment> childCommentList = c.getChildCommentList();
                            childCommentList.add(0, comment);
                            c.setChildCommentList(childCommentList);
                            c.setExistComment(true);
                            c.setChildCommentNum(c.getChildCommentNum()+1);
                            adapter.notifyItemChanged(position);
                        }
                        // Any successful post hides the empty hint and raises the video's comment
                        // count by one, then pushes the updated video to the feed list and to the
                        // activity.
                        emptyTipsView.setVisibility(View.GONE);
                        video.setCommentNum(video.getCommentNum()+1);
                        dynamicFragment.updateVideoInList(video);
                        activity.showFindVideo(video);
                    }
                });

            }
        });

    }

    public final void dismissInputDialog() {
        if (this.inputDialog != null && this.inputDialog.isShowing()) {
            this.inputDialog.dismiss();
        }
    }

    /**
     * A pid of 0 asks for top-level comments, and a comment id asks for that comment's replies.
     * page is read when the map is built, so callers may change it right after this call returns.
     * CommentListCallback appends the result when loadMore is true and replaces the list
     * otherwise.
     */
    public void loadComments(Integer pid, boolean loadMore){
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("limit", "10");
        map.put("pid", pid);
        map.put("notIds", notIds);
        map.put("informationId", video.getId().toString());
        HttpUtils.postJsonObjects("/find/comment/commentList", map, activity, new CommentListCallback(this, activity, loadMore, pid));
    }

    /**
     * Closes any open dialog, then makes its send build a Comment from the logged-in user, the
     * video and the given replyId, level and pid. For example, replying through rl_group on
     * comment 42 gives pid 42 and level 2.
     */
    public final void showInputDialog(View clickedView, Integer replyId, Integer level, int pid, String replyName){
        dismissInputDialog();
        if (clickedView != null) {
            // The clicked view's top is scrolled by here, and the dialog's dismiss scrolls back by
            // its negative.
            scrollOffset = clickedView.getTop();
            scrollBy(scrollOffset);
        }
        inputDialog.setTextSendListener(new InputTextMsgDialog.TextSendListener(){
            @Override
            public void onSend(String info) {
                // Sending is refused unless realNameAuthe equals 1; the verification notice is
                // shown instead and nothing is posted.
                if (loginUser.getRealNameAuthe() != 1) {
                    DialogUtils.showViolationNoticeWithText("实名认证", "尊敬的用户您好，根据《星河社区规范》，发布评论功能，需实名认证才能使用，是否立即认证？", activity);
                    return;
                }
                Comment comment = new Comment();
                comment.setUserId(loginUser.getId());
                comment.setInformationId(video.getId());
                comment.setPid(pid);
                comment.setContent(info);
                comment.setUpNumber(0);
                comment.setReplyId(replyId);
                comment.setLevel(level);
                comment.setNickname(loginUser.getNickname());
                comment.setReplyName(replyName);
                comment.setChildCommentNum(0);
                comment.setAvater(loginUser.getAvater());
                sendComment(comment);
            }
            @Override
            public void dismiss() {
                scrollBy(-scrollOffset);
                dismissInputDialog();
            }
        });
        inputDialog.setHint(replyHint);
        showDialog();
    }

    public final void attachPresenter() {
        if (this.presenter != null) {
            this.presenter.attach(this.recyclerView);
        }
    }

    /**
     * Must run after rootView is inflated. It also keeps the default animator in itemAnimator, so
     * onExpandClick can restore it after posting or liking set the animator to null.
     */
    public final void initViews() {
        this.adapter = new CommentAdapter(this, this);
        this.presenter = new CommentPresenter();
        ImageView emoji = rootView.findViewById(R.id.im_face);
        this.recyclerView = rootView.findViewById(R.id.dialog_bottomsheet_rv_lists);
        LinearLayout input_area = rootView.findViewById(R.id.input_area);
        emptyTipsView = rootView.findViewById(R.id.tv_empty_tips);
        input_area.setOnClickListener(this::onInputAreaClick);
        emoji.setOnClickListener(this::onEmojiClick);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.adapter.setLoadMoreView(new SimpleLoadMoreView());
        this.adapter.setOnLoadMoreListener(this, this.recyclerView);
        itemAnimator = recyclerView.getItemAnimator();
        this.recyclerView.setAdapter(this.adapter);
        this.attachPresenter();
    }

    /**
     * Failures from smoothScrollBy are printed and swallowed, so scrolling never stops the dialog
     * from opening or closing.
     */
    public void scrollBy(int distance) {
        try
        {
            this.recyclerView.smoothScrollBy(0, distance);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public final void showDialog() {
        this.inputDialog.show();
    }


    /**
     * "up" posts to the up endpoint and any other state posts to cancelUp. likeInProgress is
     * cleared when the request answers or fails, so further like clicks stay blocked until then.
     */
    public void sendCommentLike(Comment comment, String  state) {
        CommentUp commentUp = new CommentUp();
        commentUp.setUserId(loginUser.getId());
        commentUp.setCommentId(comment.getId());
        commentUp.setInformationId(video.getId());
        // The body always carries state 0; only the endpoint tells a like from a cancel.
        commentUp.setState(0);
        if(state.equals("up")){
            String json = new  Gson().toJson(commentUp);
            HttpUtils.postJsonString("/find/comment-up/up", json, activity, new ResponseCallback(activity)
            {
                @Override
                public void myRespones(String s)
                {
                    super.myRespones(s);
                    likeInProgress = false;
                }

                @Override
                public void error()
                {
                    super.error();
                    likeInProgress = false;
                }
            });
        }else{
            String json = new  Gson().toJson(commentUp);
            HttpUtils.postJsonString("/find/comment-up/cancelUp", json, activity, new ResponseCallback(activity)
            {
                @Override
                public void myRespones(String s)
                {
                    super.myRespones(s);
                    likeInProgress = false;
                }

                @Override
                public void error()
                {
                    super.error();
                    likeInProgress = false;
                }
            });
        }
    }

    /**
     * Requests page 1 of replies and keeps the top-level page counter as it was. The first page of replies then
     * replaces the selected comment's child list, because loadMore is false.
     */
    @Override
    public void onExpandClick(View view, int position) {
        groupPosition = position;
        selectedComment = comments.get(position);
        int topPage = page;
        page = 1;
        // Restores the saved animator, which posting and liking set to null, so the expanded
        // replies animate in.
        recyclerView.setItemAnimator(itemAnimator);

        loadComments(selectedComment.getId(), false);
        page = topPage;
    }

    //点赞
    @Override
    public void onLikeClick(View view, Comment comment, int position) {
        // Optimistic toggle: with upNumber 5 and up false, the row shows 6 and up true at once and
        // then "up" is sent. A second tap before the answer only shows a toast.
        if(!likeInProgress){
            likeInProgress = true;
            comment.setUpNumber(comment.getUpNumber()+ (comment.getUp() ? -1 : 1));
            comment.setUp(!comment.getUp());
            recyclerView.setItemAnimator(null);
            adapter.notifyItemChanged(position);
            sendCommentLike(comment, (comment.getUp()) ? "up" : "cancel");
        }else {
            ToastUtils.show(getContext(),"点击太快啦~");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity comes from MainActivity's static accessor and serves as the context for
        // requests and launches.
        activity = (MainActivity) MainActivity.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_comment, container, false);
        initViews();
        return rootView;
    }


    @Override
    public void onLoadMoreRequested() {
        // The adapter size includes comments added locally. For example, with a total of 23 and 20
        // rows loaded, paging moves to page 3; with 23 rows loaded, paging ends.
        if (this.adapter.getData().size() >= this.total) {
            this.adapter.loadMoreEnd(false);
        } else {
            ++this.page;
            this.loadComments(0, true);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables profile taps on return, such as coming back from InformationActivity.
        profileClickable = true;
    }

    /**
     * Actions on a top-level row: rl_group starts a level-2 reply with pid set to this comment's
     * id, and the header or name opens the profile. ll_like toggles the like as onLikeClick does
     * and also writes the comment back into comments at position.
     */
    @Override
    public void onItemAction(View view, int position, Comment comment) {
        if(comment == null){
            return;
        }
        this.position = position;
        switch (view.getId()){
            case R.id.rl_group:
                this.replyHint = "回复 @" + comment.getNickname() + ":";
                this.inputDialog.setInputMode("text");
                this.showInputDialog((View) null, comment.getUserId(), 2, comment.getId(), comment.getNickname());
                break;
            case R.id.iv_header:
            case R.id.tv_user_name:
                if(!profileClickable){
                    return;
                }
                profileClickable = false;
                Intent intent = new Intent(activity, InformationActivity.class);
                intent.putExtra("userId", comment.getUserId());
                this.startActivity(intent);
                break;
            case R.id.ll_like:
                if(!likeInProgress){
                    likeInProgress = true;
                    comment.setUpNumber(comment.getUpNumber()+ (comment.getUp() ? -1 : 1));
                    comment.setUp(!comment.getUp());
                    comments.set(position, comment);
                    recyclerView.setItemAnimator(null);
                    adapter.notifyItemChanged(position);
                    sendCommentLike(comment, (comment.getUp()) ? "up" : "cancel");
                }else {
                    ToastUtils.show(activity,"点击太快啦~");
                }
                break;
            default:
                break;
        }

    }

    /**
     * CommentListUpdater reads and writes this fragment's state after a list response through the
     * getters and setters below.
     */
    public CommentAdapter getAdapter() {
        return adapter;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public TextView getEmptyTipsView() {
        return emptyTipsView;
    }

    public Video getVideo() {
        return video;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public Comment getSelectedComment() {
        return selectedComment;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public DynamicFragment getDynamicFragment() {
        return dynamicFragment;
    }
}
