/*
 * Binds each WorkWaitHandle to an item_erp row. The row has a header built from the type title,
 * the to-do content, the submitter name, the creation time and the avatar, plus a tinted status
 * badge and a block of label/value detail rows chosen by the item's type code. Rows are recycled,
 * so convert first clears the detail block and restores the icon, then rebuilds everything from
 * the item. Clicks and long presses go to the ItemActionListener given at construction. A keyword
 * set through setKeyword highlights its first match in the content text the next time a row is
 * bound.
 */
package com.example.dingtong.ui.work_bench.user_company.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import app.util.ItemActionListener;
import util.StringUtils;
import app.view.InfoRowView;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.home.entity.WorkWaitHandle;
import com.example.dingtong.work.erp_entity.BusContacts;
import com.example.dingtong.work.erp_entity.BusCustomer;
import com.example.dingtong.work.erp_entity.ErpCusorder;
import com.example.dingtong.work.erp_entity.ErpDelivery;
import com.example.dingtong.work.erp_entity.ErpPuorder;
import com.example.dingtong.work.erp_entity.ErpPureq;
import com.example.dingtong.work.erp_entity.ErpPuwareing;
import com.example.dingtong.work.erp_entity.ErpRecon;
import com.example.dingtong.work.erp_entity.ErpSuprecon;
import com.makeramen.roundedimageview.RoundedImageView;

import dingtong.saichuang.R;

import image.ImageLoader;

public class WaitHandleAdapter extends BaseQuickAdapter<WorkWaitHandle, BaseViewHolder> {
    public Context context;
    public final ImageLoader imageLoader = new ImageLoader();
    /**
     * One span coloured with R.color.main, built once from the constructor's context and reused
     * for every highlighted row.
     */
    public final ForegroundColorSpan highlightSpan;
    public ItemActionListener<WorkWaitHandle> itemClickListener;
    /**
     * Null or empty means no highlighting is applied.
     */
    public String keyword;

    public void setKeyword(String keyword) {
        // Only stores the value; rows already on screen keep their old highlight until they are
        // bound again, for example after the caller refreshes the adapter.
        this.keyword = keyword;
    }

    public WaitHandleAdapter(Context context, ItemActionListener<WorkWaitHandle> itemClickListener) {
        super(R.layout.item_erp);
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.highlightSpan = new ForegroundColorSpan(context.getColor(R.color.main));
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, WorkWaitHandle item) {
        // 获取所有相关的View引用
        LinearLayout ll_item = holder.getView(R.id.ll_item);
        // Holds only the per-type detail rows; the header and status views are separate and are
        // overwritten further down on every bind.
        LinearLayout ll_content_wait = holder.getView(R.id.ll_content_wait);
        ImageView iv_icon = holder.getView(R.id.im_icon);
        // 获取所有TextView引用
        TextView tv_company_name = holder.getView(R.id.tv_company_name);
        TextView tv_d1 = holder.getView(R.id.tv_d1);
        TextView tv_co_number = holder.getView(R.id.tv_co_number);
        TextView tvStatus = holder.getView(R.id.tv_status);
        TextView tv_user_name = holder.getView(R.id.tv_user_name);
        TextView tv_time = holder.getView(R.id.tv_create_time);
        RoundedImageView iv_avatar = holder.getView(R.id.iv_avatar);

        // 重置
        ll_content_wait.removeAllViews();
        iv_icon.setVisibility(View.VISIBLE);
        // The icon's visibility, image and red tint are set on every bind, so each row starts from
        // the same look whatever the recycled view last showed.
        iv_icon.setImageDrawable(context.getDrawable(R.mipmap.wait_handle));
        iv_icon.setColorFilter(ColorUtils.getColor(R.color.qmui_config_color_red));

        // 根据待办类型添加详情行
        switch (item.getType()) {
            case 0:
                if (item.getExamine() != null) {
                    ExExamine examine = item.getExamine();
                    // New InfoRowView instances are created on each bind because the block was
                    // emptied above.
                    InfoRowView infoRowView = new InfoRowView(context);
                    InfoRowView infoRowView2 = new InfoRowView(context);
                    infoRowView.setContent("提交人：", examine.getSubUsername());
                    infoRowView2.setContent("提交时间：", examine.getSubTime());
                    ll_content_wait.addView(infoRowView);
                    ll_content_wait.addView(infoRowView2);
                }
                break;
            case 1:
                if (item.getBusCustomer() != null) {
                    BusCustomer busCustomer = item.getBusCustomer();
                    InfoRowView infoRowView = new InfoRowView(context);
                    infoRowView.setContent("客户名称：", busCustomer.getFullname());
                    ll_content_wait.addView(infoRowView);
                    // The customer-type row is added only when the title is non-empty, so a type 1
                    // item shows one or two rows.
                    if(StringUtils.isNotEmpty(busCustomer.getSuppsetTitle())){
                        InfoRowView infoRowView2 = new InfoRowView(context);
                        infoRowView2.setContent("客户类型：", busCustomer.getSuppsetTitle());
                        ll_content_wait.addView(infoRowView2);
                    }
                }
                break;
            case 2:
                if (item.getBusContacts() != null) {
                    BusContacts busContacts = item.getBusContacts();
                    InfoRowView infoRowView = new InfoRowView(context);
                    InfoRowView infoRowView2 = new InfoRowView(context);
                    infoRowView.setContent("客户名称：", busContacts.getCusName());
                    infoRowView2.setContent("跟进人：", busContacts.getName());
                    ll_content_wait.addView(infoRowView);
                    ll_content_wait.addView(infoRowView2);
                }
                break;
            case 3:
                if (item.getErpCusorder() != null) {
                    ErpCusorder erpCusorder = item.getErpCusorder();
                    InfoRowView infoRowView = new InfoRowView(context);
                    InfoRowView infoRowView2 = new InfoRowView(context);
                    infoRowView.setContent("客户名称：", erpCusorder.getFullname());
                    infoRowView2.setContent("流水号：", erpCusorder.getConumber());
                    ll_content_wait.addView(infoRowView);
                    ll_content_wait.addView(infoRowView2);
                }
                break;
            case 4:
                if (item.getErpPuorder() != null) {
                    ErpPuorder erpPuorder = item.getErpPuorder();
                    InfoRowView infoRowView = new InfoRowView(context);
                    InfoRowView infoRowView2 = new InfoRowView(context);
                    infoRowView.setContent("供应商名称：", erpPuorder.getFullname());
                    infoRowView2.setContent("流水号：", erpPuorder.getConumber());
                    ll_content_wait.addView(infoRowView);
                    ll_content_wait.addView(infoRowView2);
                }
                break;
            case 5:
                if (item.getErpPureq() != null) {
                    ErpPureq erpPureq = item.getErpPureq();
                    InfoRowView infoRowView = new InfoRowView(context);
                    InfoRowView infoRowView2 = new InfoRowView(context);
                    InfoRowView infoRowView3 = new InfoRowView(context);
                    infoRowView.setContent("请购单号：", erpPureq.getNumber());
                    infoRowView2.setContent("采购类型：", erpPureq.getTypeTitle());
                    infoRowView3.setContent("请购人：", erpPureq.getBiddername());
                    ll_content_wait.addView(infoRowView);
                    ll_content_wait.addView(infoRowView2);
                    ll_content_wait.addView(infoRowView3);
                }
                break;
            case 6:
                if (item.getErpDelivery() != null) {
                    ErpDelivery erpDelivery = item.getErpDelivery();
                    InfoRowView infoRowView = new InfoRowView(context);
                    InfoRowView infoRowView2 = new InfoRowView(context);
                    InfoRowView infoRowView3 = new InfoRowView(context);
                    infoRowView.setContent("客户名称：", erpDelivery.getFullname());
                    infoRowView2.setContent("出库单号：", erpDelivery.getNumber());
                    infoRowView3.setContent("出库日期：", erpDelivery.getDetime());
                    ll_content_wait.addView(infoRowView);
                    ll_content_wait.addView(infoRowView2);
                    ll_content_wait.addView(infoRowView3);
                }
                break;
            case 7:
                if (item.getErpPuwareing() != null) {

                    ErpPuwareing erpPuwareing = item.getErpPuwareing();
                    InfoRowView infoRowView = new InfoRowView(context);
                    InfoRowView infoRowView2 = new InfoRowView(context);
                    InfoRowView infoRowView3 = new InfoRowView(context);
                    infoRowView.setContent("供应商名称：", erpPuwareing.getFullname());
                    infoRowView2.setContent("入库单号：", erpPuwareing.getNumber());
                    infoRowView3.setContent("入库日期：", erpPuwareing.getWarehousingtime());
                    ll_content_wait.addView(infoRowView);
                    ll_content_wait.addView(infoRowView2);
                    ll_content_wait.addView(infoRowView3);
                }
                break;
            // Types 8 and 10 share the ErpRecon rows, labelled with a customer name. Types 9 and
            // 11 below use ErpSuprecon, labelled with a supplier name, and otherwise show the same
            // three rows.
            case 8:
            case 10:
                if (item.getErpRecon() != null) {
                    ErpRecon erpRecon = item.getErpRecon();
                    InfoRowView infoRowView = new InfoRowView(context);
                    InfoRowView infoRowView2 = new InfoRowView(context);
                    InfoRowView infoRowView3 = new InfoRowView(context);
                    infoRowView.setContent("客户名称：", erpRecon.getFullname());
                    infoRowView2.setContent("对账单号：", erpRecon.getNumber());
                    infoRowView3.setContent("对账日期：", erpRecon.getRecontime());
                    ll_content_wait.addView(infoRowView);
                    ll_content_wait.addView(infoRowView2);
                    ll_content_wait.addView(infoRowView3);
                }
                break;
            case 9:
            case 11:
                if (item.getErpSuprecon() != null) {
                    ErpSuprecon erpSuprecon = item.getErpSuprecon();
                    InfoRowView infoRowView = new InfoRowView(context);
                    InfoRowView infoRowView2 = new InfoRowView(context);
                    InfoRowView infoRowView3 = new InfoRowView(context);
                    infoRowView.setContent("供应商名称：", erpSuprecon.getFullname());
                    infoRowView2.setContent("对账单号：", erpSuprecon.getNumber());
                    infoRowView3.setContent("对账日期：", erpSuprecon.getRecontime());
                    ll_content_wait.addView(infoRowView);
                    ll_content_wait.addView(infoRowView2);
                    ll_content_wait.addView(infoRowView3);
                }
                break;
        }

        // 设置数据到View
        tv_company_name.setText(item.getTypeTitle() + "提醒");
        tv_d1.setText("待办内容：");
        // Setting a fresh plain string here also drops any highlight span left from the row's
        // previous item before the keyword check below runs again.
        tv_co_number.setText(item.getContent());
        tv_user_name.setText(item.getName());
        tv_time.setText(item.getCreateTime());

        // wrap a drawable and tint it with a different color
        Drawable drawable = DrawableCompat.wrap(tvStatus.getBackground().mutate());
        // Status 0 shows the pending badge and 1 the handled badge; any other value, negative ones
        // included, falls to the "handle later" badge.
        if (item.getStatus() == 0) {
            tvStatus.setText("待处理");
            tvStatus.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.wupin_bg_bg));
        } else if (item.getStatus() == 1) {
            tvStatus.setText("已处理");
            tvStatus.setTextColor(ColorUtils.getColor(R.color.yes_ex));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.yes_ex_bg));
        } else {
            tvStatus.setText("稍后处理");
            tvStatus.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.ing_ex_bg));
        }

        // 加载头像
        imageLoader.load(iv_avatar, item.getUserAvatar());

        // 设置点击监听
        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens rather than at bind time, so it
                // reflects moves made after binding.
                itemClickListener.onItemClick(v, holder.getAdapterPosition(), item);
            }
        });

        ll_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                itemClickListener.onItemLongClick(v, holder.getAdapterPosition(), item);
                // Returning true consumes the long press, so the click listener does not also
                // fire when the finger lifts.
                return true;
            }
        });

        // Any exception thrown while building the highlight is swallowed, which leaves the content
        // shown without a highlight.
        try {
            // 高亮搜索关键词
            if (!StringUtils.isEmpty(keyword) && !StringUtils.isEmpty(tv_co_number.getText().toString())) {
                String text = tv_co_number.getText().toString();
                // indexOf is case-sensitive and finds only the first match. With content "订单A12A1"
                // and keyword "A1", start is 2 and end is 4, so only the first "A1" is coloured.
                int start = text.indexOf(keyword);
                if (start != -1) {
                    int end = start + keyword.length();
                    // The span covers [start, end) with exclusive bounds, so text inserted at
                    // either edge would not take the highlight colour.
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(tv_co_number.getText().toString());
                    spannableString.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_co_number.setText(spannableString);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
