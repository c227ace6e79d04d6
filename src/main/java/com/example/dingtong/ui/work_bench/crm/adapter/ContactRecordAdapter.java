/*
 * Shows contact records, with the contact name, record time, the employee's avatar and name, and
 * the record content. One shared ImageLoader loads the avatars, and the stored Context supplies
 * the fallback picture.
 */
package com.example.dingtong.ui.work_bench.crm.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.BusRecord;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.ItemClickListener;

import dingtong.saichuang.R;

import image.ImageLoader;

public class ContactRecordAdapter extends BaseQuickAdapter<BusRecord, BaseViewHolder> {
    /**
     * Created once per adapter and shared by every row.
     */
    public final ImageLoader imageLoader = new ImageLoader();
    public ItemClickListener<BusRecord> listener;
    public Context context;

    public ContactRecordAdapter(ItemClickListener<BusRecord> listener, Context context) {
        super(R.layout.item_bus_record_list);
        this.listener=listener;
        this.context=context;
    }


    @Override
    public void convert(@NonNull BaseViewHolder holder, BusRecord o) {
        TextView tvContactsName = holder.getView(R.id.tv_contacts_name);
        TextView recordTime = holder.getView(R.id.record_time);
        RoundedImageView ivAvatar = holder.getView(R.id.iv_avatar);
        TextView tvUserName = holder.getView(R.id.tv_user_name);
        TextView tvContent = holder.getView(R.id.tv_record_content);
        tvContactsName.setText(o.getName());
        recordTime.setText(o.getRecordtime()); // 交流时间
        // A null avatar shows the default picture. Setting it on every bind replaces any image
        // left on a reused view. An empty string is still passed to the loader.
        if (o.getUserAvatar()!=null){
            imageLoader.loadImage(ivAvatar, o.getUserAvatar());
        }else {
            ivAvatar.setImageDrawable(context.getDrawable(R.mipmap.userpic));
        }
        tvContent.setText(o.getContent()); // 记录说明
        // BufferType.NORMAL stores the name as plain, non-spannable text.
        tvUserName.setText(o.getUserName(), TextView.BufferType.NORMAL); // 员工名
    }


}
