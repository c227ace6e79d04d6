/*
 * Binds company join applications into swipeable rows that show the applicant's avatar, name,
 * target company and creation time. Each row's status decides whether an agree button or a status
 * label is shown. Taps on the row, the agree button and the delete button all go to the single
 * ActionListener with the view, the current position and the item. The adapter keeps track of one
 * open swipe row in `currentSwipe`. When a swipe opens, its listener sets that field, and the next
 * touch on any row's content closes that row instead of counting as a click.
 */
package com.example.dingtong.ui.work_bench.company.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.example.dingtong.work.entity.ApplyCompany;
import com.makeramen.roundedimageview.RoundedImageView;

import dingtong.saichuang.R;

import image.ImageLoader;

import date.DateUtil;

import listener.ActionListener;

import java.util.ArrayList;
import java.util.List;

public class ApplyListAdapter extends BaseQuickAdapter<ApplyCompany, BaseViewHolder> {
    public List<SwipeLayout> swipeLayouts = new ArrayList<>(); //需要一个集合管理员打开的item
    /**
     * Set by the swipe listener's onOpen callback and cleared by the next touch on any row's content.
     */
    public SwipeLayout currentSwipe;//当前的滑动 item
    /**
     * Receives every tap from the row body, the agree button and the delete button, so the
     * listener must tell them apart by the view it is given.
     */
    public ActionListener clickListener;
    public final ImageLoader imageLoader = new ImageLoader();


    public ApplyListAdapter (ActionListener clickListener) {
        super(R.layout.item_apply_company);
        this.clickListener = clickListener;
    }
    @Override
    public void convert(@NonNull BaseViewHolder helper, ApplyCompany item) {
        SwipeLayout sl = helper.getView(R.id.swipe);
        swipeLayouts.add(sl);
        TextView tv_delete = helper.getView(R.id.tv_delete);
        LinearLayout linearLayout = helper.getView(R.id.ll_item);
        RoundedImageView iv_avatar = helper.getView(R.id.iv_avatar);
        TextView  apply_name = helper.getView(R.id.apply_name);
        TextView  tv_tips = helper.getView(R.id.tv_tips);
        TextView  tv_agree = helper.getView(R.id.tv_agree);
        TextView  tv_status = helper.getView(R.id.tv_status);
        TextView  tv_create_time = helper.getView(R.id.tv_create_time);
        LinearLayout  ll_status = helper.getView(R.id.ll_status);

        //调用方法进行加载
        imageLoader.load(iv_avatar, item.getUserAvatar());
        apply_name.setText(item.getName());
        tv_tips.setText("申请加入"+item.getCompanyName());

        // Rows are recycled, so both status widgets are hidden again before the switch. Without
        // this reset, an agree button or status label left over from a previously bound item would
        // stay visible.
        tv_agree.setVisibility(View.GONE);
        ll_status.setVisibility(View.GONE);
        // The position is read with getAdapterPosition when the click happens, not captured at
        // bind time, so it follows any moves made after binding.
        tv_delete.setOnClickListener(v -> clickListener.onAction(v, helper.getAdapterPosition(), item));
        tv_create_time.setText(DateUtil.formatDate(item.getCreateTime()));
        // Status 0 shows the agree button, while 1 and 2 show the status strip with their own
        // text. Any other value leaves both hidden, because of the reset above.
        switch (item.getStatus()){
            case 0: // 申请中
                tv_agree.setVisibility(View.VISIBLE);
                break;
            case 1: // 你同意了
                ll_status.setVisibility(View.VISIBLE);
                tv_status.setText("已同意");
                break;
            case 2: // 你拒绝了
                ll_status.setVisibility(View.VISIBLE);
                tv_status.setText("已拒绝");
                break;
        }
        linearLayout.setOnClickListener(v -> clickListener.onAction(v, helper.getAdapterPosition(), item));
        tv_agree.setOnClickListener(v -> clickListener.onAction(v, helper.getAdapterPosition(), item));
        // The touch listener runs before the click listener. Returning true consumes the touch, so
        // the row click set above does not fire while a swipe is open. Returning false lets the
        // click go through.
        linearLayout.setOnTouchListener((v,event) ->{
            /** 有删除开关打开，则在点击时执行如下操作 **/
            if (currentSwipe != null){
                // 1.首先关闭开的item
                currentSwipe.close();
                // 2.把已关闭的item设置为null
                currentSwipe = null;
                // 3.跳过本次点击事件的执行，只执行关闭开着的item，防止点击事件冲突
                return true;
            }
            return false;
        });

        /** 将打开的item对象保存 **/
        sl.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                currentSwipe = sl;
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) { }

            @Override
            public void onStartOpen(SwipeLayout layout) { }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {}

            @Override
            public void onClose(SwipeLayout layout) {   }

            @Override
            public void onStartClose(SwipeLayout layout) { }
        });
        // A deleted item hides its whole swipe layout. The explicit VISIBLE branch is needed so
        // that a recycled view shows again for an item that is not deleted.
        if (item.isDel()){
            sl.setVisibility(View.GONE);
        }else {
            sl.setVisibility(View.VISIBLE);
        }
    }
}
