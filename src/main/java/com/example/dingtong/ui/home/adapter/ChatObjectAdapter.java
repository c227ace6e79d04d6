/*
 * Binds each ChatObject into a row of the chat list: avatar, name, a last-message preview with
 * read state, time, unread badge, tags and any saved draft. Each bind wires the row's click,
 * delete and long-press actions to the ItemActionListener. The listener tells the row from the
 * delete button by the view it receives. Rows sit inside SwipeLayouts, and the adapter remembers
 * the one most recently opened. A touch on any row while that layout is remembered closes it and
 * swallows the touch instead of opening the chat.
 */
package com.example.dingtong.ui.home.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.example.dingtong.Myapplication;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.utlis.MyImageView;

import app.util.ContentFormatter;
import app.util.ItemActionListener;
import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import date.DateUtil;

public class ChatObjectAdapter extends BaseQuickAdapter<ChatObject, BaseViewHolder> {

    private Context context;
    private final ImageLoader imageLoader = new ImageLoader();
    private final Myapplication app;
    private List<SwipeLayout> swipeLayouts = new ArrayList<>();
    /**
     * Shared by all rows. A row's onOpen sets it and the row touch handler clears it, so only one
     * open layout is tracked at a time.
     */
    private SwipeLayout openedLayout;
    private ItemActionListener<ChatObject> itemListener;
    /**
     * The "data" preferences file, read on every bind to look up per-chat drafts.
     */
    private final SharedPreferences prefs;


    public ChatObjectAdapter(Context context, ItemActionListener<ChatObject> itemListener) {
        super(R.layout.chat_list_item);
        app = (Myapplication) context.getApplicationContext();
        this.context = context;
        this.prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        this.itemListener = itemListener;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, ChatObject item) {
        SwipeLayout swipeLayout = holder.getView(R.id.swipe);
        swipeLayouts.add(swipeLayout);

        final FrameLayout ll_total = holder.getView(R.id.chat_item);
        // A top value of 0 gets a white background; any other value gets the status colour.
        if (item.getTop() == 0) {
            ll_total.setBackground(context.getDrawable(com.kwad.sdk.R.color.white));
        } else {
            ll_total.setBackground(context.getDrawable(R.color.status));
        }

        final TextView tv_delete = holder.getView(R.id.tv_delete);

        final MyImageView iv_avatar = holder.getView(R.id.iv_avatar);
        final TextView tv_unread_num = holder.getView(R.id.tv_unread_num);
        final TextView tv_name = holder.getView(com.kc.openset.R.id.tv_name);
        final TextView tv_content = holder.getView(R.id.tv_content);
        final TextView tv_company_name = holder.getView(R.id.tv_company_name);
        final TextView tv_time = holder.getView(R.id.tv_time);
        final TextView tv_at = holder.getView(R.id.tv_at);
        final TextView tv_draft = holder.getView(R.id.tv_draft);
        final ImageView iv_normal = holder.getView(R.id.iv_normal);
        final FrameLayout ll_inside = holder.getView(R.id.ll_inside);
        final FrameLayout ll_all = holder.getView(R.id.ll_all);
        final TextView tv_inside = holder.getView(R.id.tv_inside);
        tv_inside.setText("内部");
        tv_at.setVisibility(item.getAt().intValue() == 1 ?View.VISIBLE:View.GONE);
        ll_inside.setVisibility(item.getDeptId() != 0 ?View.VISIBLE:View.GONE);
        iv_normal.setVisibility(item.getNormal() != 0 ?View.VISIBLE:View.GONE);
        // This company/official check decides ll_inside's final visibility and replaces the
        // department-based value set just above. A non-zero company id shows the "内部" (internal)
        // tag. Otherwise chat id 1 of type "user" shows the tag relabelled "官方" (official), and
        // every other chat hides it.
        if (item.getCompanyId()!=null && item.getCompanyId() != 0) ll_inside.setVisibility(View.VISIBLE);
        else {
            if (item.getChatId() == 1 && "user".equals(item.getChatType())) {
                ll_inside.setVisibility(View.VISIBLE);
                tv_inside.setText("官方");
            } else ll_inside.setVisibility(View.GONE);
        }
        // The ll_all tag shows only for a company chat with no department, for example deptId 0
        // with companyId 5.
        if (item.getDeptId() == 0 && item.getCompanyId() != null && item.getCompanyId() != 0) ll_all.setVisibility(View.VISIBLE);
        else ll_all.setVisibility(View.GONE);

        imageLoader.load(iv_avatar, item.getAvater());
        // A zero unread count hides the badge, but its text is still set on every bind, so a
        // recycled row always carries this chat's count.
        if (item.getNoReading() == 0) {
            tv_unread_num.setVisibility(View.GONE);
        } else {
            tv_unread_num.setVisibility(View.VISIBLE);
        }
        tv_unread_num.setText(item.getNoReading().toString());
        tv_name.setText(item.getName());
        String content = item.getLastMsg();
        // Prefixes the preview by read status. Status 1 shows "已读" (read) for "user" chats; other
        // chat types get the read count from the application, so 3 gives "3人已读 • hello". Status 2
        // shows "已送达" (delivered) and 3 shows "发送失败" (send failed). Null or any other value leaves
        // the raw last message.
        if (item.getReadStatus()!= null && item.getReadStatus().equals(1)){
            if ("user".equals(item.getChatType())){
                content = "已读 • " + item.getLastMsg();
            } else {
                content =app.getReadRecordCount(item.getLastMsgId()) + "人已读 • " + item.getLastMsg();
            }
        } else if (item.getReadStatus()!= null && item.getReadStatus().equals(2)){
            content = "已送达" + " • "+item.getLastMsg();
        } else if (item.getReadStatus()!= null && item.getReadStatus().equals(3)){
            content = "发送失败" + " • "+item.getLastMsg();
        }
        
        tv_content.setText(ContentFormatter.format(context, tv_content, content));
        tv_content.setTextColor(context.getColor(R.color.text_color));
        tv_time.setText(DateUtil.formatTime(item.getLasTime(), false));
        // 获取草稿
        String draftKey = "chatDraft_" + item.getChatId() + "_" + item.getChatType();
        String draft = prefs.getString(draftKey, null);
        
        // 判断草稿是否存在
        if (!StringUtils.isEmpty(draft)) {
            tv_content.setText(ContentFormatter.format(context, tv_content, draft));
            tv_at.setVisibility(View.GONE);
            tv_draft.setVisibility(View.VISIBLE);
        } else {
            tv_draft.setVisibility(View.GONE);
        }

        // The "@company" suffix appears only on "user" chats that carry a non-empty company name.
        if (!StringUtils.isEmpty(item.getCompanyName()) && item.getChatType() != null && item.getChatType().equals("user")) {
            tv_company_name.setText("@" + item.getCompanyName());
            tv_company_name.setVisibility(View.VISIBLE);
        } else {
            tv_company_name.setVisibility(View.GONE);
        }

        // The position is read from the holder at click time rather than captured at bind, so it
        // reflects later inserts or removals.
        ll_total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.onItemClick(v, holder.getAdapterPosition(), item);
            }
        });

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.onItemClick(v, holder.getAdapterPosition(), item);
            }
        });

        ll_total.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                itemListener.onItemLongClick(v, holder.getAdapterPosition(), item);

                // Returning false leaves the long press unconsumed, so the platform may still
                // deliver a click when the finger lifts.
                return false;
            }
        });

        // While a layout is open, returning true consumes the touch, so the first tap after a
        // swipe only closes that layout and does not reach the row's click.
        ll_total.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (openedLayout != null) {
                    openedLayout.close();
                    openedLayout = null;
                    return true;
                }
                return false;
            }
        });

        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onOpen(SwipeLayout swipeLayout1) {
                // Stores the layout captured at bind time. The remaining swipe callbacks are
                // empty.
                openedLayout = swipeLayout;
            }

            @Override
            public void onUpdate(SwipeLayout swipeLayout, int i, int i1) {

            }

            @Override
            public void onStartOpen(SwipeLayout swipeLayout) {

            }

            @Override
            public void onHandRelease(SwipeLayout swipeLayout, float v, float v1) {

            }

            @Override
            public void onClose(SwipeLayout swipeLayout) {

            }

            @Override
            public void onStartClose(SwipeLayout swipeLayout) {

            }
        });

    }
}
