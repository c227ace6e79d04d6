/*
 * Binds Fans records into item_fans_list rows: avatar, display name, an optional introduction, and
 * a follow button whose label and style follow focusState. Taps on the whole row and on the follow
 * button both go to the same OnFansItemChildClickListener, which tells them apart by view id.
 */
package com.example.dingtong.ui.my.fans;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.find.Fans;
import com.makeramen.roundedimageview.RoundedImageView;

import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import listener.OnFansItemChildClickListener;

public class FansListAdapter extends BaseQuickAdapter<Fans, BaseViewHolder> {

    public final Context context;
    /**
     * Raw listener type, so items are passed to it unchecked.
     */
    public final OnFansItemChildClickListener listener;
    public final ImageLoader imageLoader;

    public FansListAdapter(@Nullable Context context,OnFansItemChildClickListener listener) {
        super(R.layout.item_fans_list);
        this.context=context;
        this.listener = listener;
        imageLoader=new ImageLoader();
    }


    @Override
    public void convert(@NonNull BaseViewHolder holder, Fans item) {
        RoundedImageView iv_avatar=holder.getView(R.id.iv_avatar);
        LinearLayout linearLayout = holder.getView(R.id.ll_item);
        TextView tv_name=holder.getView(com.kc.openset.R.id.tv_name);
        TextView tv_introduce=holder.getView(R.id.tv_introduce);
        TextView tv_focus=holder.getView(R.id.tv_focus);
        LinearLayout ll_focus=holder.getView(R.id.ll_focus);
        //设置头像信息
        imageLoader.load(iv_avatar,item.getAvatar());

        // An empty introduction hides its line instead of leaving a blank gap.
        if(StringUtils.isEmpty(item.getIntroduce())){
            tv_introduce.setVisibility(View.GONE);
        }else{
            tv_introduce.setVisibility(View.VISIBLE);
            tv_introduce.setText(item.getIntroduce());
        }

        // A non-empty friend remark is shown in place of the nickname.
        if(StringUtils.isEmpty(item.getFriendRemark())){
            tv_name.setText(item.getNickname());
        }else{
            tv_name.setText(item.getFriendRemark());
        }
        //设置关注状态
        if(item.getFocusState()==0) {
            // States 0 and 2 get white text on round_focus_bg (follow, follow back); 1 and 3 get
            // black text on round_tag_bg (following, mutual). Any other value leaves the text and
            // style this recycled row had before.
            tv_focus.setText("关注");
            tv_focus.setTextColor(context.getColor(com.kwad.sdk.R.color.white));
            ll_focus.setBackground(context.getDrawable(R.drawable.round_focus_bg));
        }else if(item.getFocusState()==1) {
            tv_focus.setText("已关注");
            tv_focus.setTextColor(context.getColor(com.kwad.sdk.R.color.black));
            ll_focus.setBackground(context.getDrawable(R.drawable.round_tag_bg));
        }else if(item.getFocusState()==2) {
            tv_focus.setText("回关");
            tv_focus.setTextColor(context.getColor(com.kwad.sdk.R.color.white));
            ll_focus.setBackground(context.getDrawable(R.drawable.round_focus_bg));
        }else if(item.getFocusState()==3) {
            tv_focus.setText("互相关注");
            tv_focus.setTextColor(context.getColor(com.kwad.sdk.R.color.black));
            ll_focus.setBackground(context.getDrawable(R.drawable.round_tag_bg));
        }
        ll_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at click time, so it matches the row's current place even after
                // earlier items changed; it can be RecyclerView.NO_POSITION (-1) while the row is
                // being removed.
                listener.onItemChildClick(v,holder.getAdapterPosition(),item);
            }
        });
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemChildClick(v,holder.getAdapterPosition(),item);
            }
        });
    }
}
