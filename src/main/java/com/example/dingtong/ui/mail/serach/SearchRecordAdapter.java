/*
 * Binds chat-record search results, one row per conversation, into chat_item rows. Each row shows
 * the avatar, name and unread count, plus how many matching records the conversation holds; the
 * time is always hidden. The company label, sub area and tag area are shown or hidden from the
 * chat type, company name, deptId and companyId. With type 0 the adapter acts as a preview,
 * turning rows from position 3 on into a 更多聊天记录 row. Both row views forward taps to the same
 * listener.
 */
package com.example.dingtong.ui.mail.serach;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.utlis.MyImageView;

import app.util.ItemClickListener;
import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

public class SearchRecordAdapter extends BaseQuickAdapter<ChatObject,BaseViewHolder> {

    public ItemClickListener<ChatObject> listener;
    public final ImageLoader imageLoader;


    public int type = 0;

    public SearchRecordAdapter(ItemClickListener<ChatObject> listener) {
        super(R.layout.chat_item);
        this.listener = listener;
        imageLoader = new ImageLoader();

    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, ChatObject c) {
        FrameLayout chat_item = holder.getView(R.id.chat_item);
        //联系人头像
        MyImageView iv_avatar = holder.getView(R.id.iv_avatar);
        //未读消息
        TextView tv_num = holder.getView(R.id.tv_unread_num);
        //备注
        TextView tv_name = holder.getView(com.kc.openset.R.id.tv_name);
        //消息
        TextView tv_content = holder.getView(R.id.tv_content);
        //时间
        TextView tv_time = holder.getView(R.id.tv_time);
        //下级标识
        FrameLayout sub_area = holder.getView(R.id.ll_inside);
        FrameLayout tag_area = holder.getView(R.id.ll_all);

        LinearLayout ll_more = holder.getView(R.id.ll_more);
        TextView tv_tips = holder.getView(R.id.tv_tips);
        //公司名称
        TextView tv_company_name = holder.getView(R.id.tv_company_name);

        // The @company label appears only for chat type "user" with a non-empty company name; a
        // null chat type hides it.
        if (!StringUtils.isEmpty(c.getCompanyName())) {
            if (c.getChatType() != null) {
                if (c.getChatType().equals("user")) {
                    tv_company_name.setText("@" + c.getCompanyName());
                    tv_company_name.setVisibility(View.VISIBLE);
                } else {
                    tv_company_name.setVisibility(View.GONE);
                }
            } else {
                tv_company_name.setVisibility(View.GONE);
            }
        } else {
            tv_company_name.setVisibility(View.GONE);
        }
        if (c.getDeptId() != 0) {
            sub_area.setVisibility(View.VISIBLE);
        } else {
            sub_area.setVisibility(View.GONE);
        }
        //判断是否是内部
        if (c.getCompanyId() != null && c.getCompanyId() != 0) {
            sub_area.setVisibility(View.VISIBLE);
        } else {
            sub_area.setVisibility(View.GONE);
        }
        // tag_area is visible only when deptId is 0 and companyId is nonzero. A null companyId
        // is treated like 0 here.
        if (c.getDeptId() != 0 || c.getCompanyId() == null || c.getCompanyId() == 0) {
            tag_area.setVisibility(View.GONE);
        } else {
            tag_area.setVisibility(View.VISIBLE);

        }
        imageLoader.load(iv_avatar,c.getAvater());
        // getNoReading is unboxed here and in toString below, so a null count would throw. The
        // count view is hidden when the count is zero.
        if (c.getNoReading() == 0) {
            tv_num.setVisibility(View.GONE);
        }

        tv_num.setText(c.getNoReading().toString());
        tv_name.setText(c.getName());
        // Shows getMsgNum followed by 条相关记录; for example, 4 gives "4条相关记录".
        tv_content.setText(c.getMsgNum() + "条相关记录");
        tv_time.setVisibility(View.GONE);


        // Preview mode: positions 0 to 2 show the chat row and later positions show the more row.
        // For other types this method leaves both visibilities as they are.
        if (type == 0 ) {
            if (holder.getAdapterPosition() < 3) {
                chat_item.setVisibility(View.VISIBLE);
                ll_more.setVisibility(View.GONE);
            } else {
                tv_tips.setText("更多聊天记录");
                chat_item.setVisibility(View.GONE);
                ll_more.setVisibility(View.VISIBLE);
            }
        }
        //条目的事件
        chat_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, holder.getAdapterPosition(), c);
            }
        });
        ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, holder.getAdapterPosition(), c);
            }
        });
    }

    /**
     * Affects only rows bound after the change; no refresh is triggered here.
     */
    public void setType(int type) {
        this.type = type;
    }
}
