/*
 * Binds ErpSupprecord contact records into item_bus_record_list rows showing the contact name, the
 * record time, the author's avatar, the record content and the author's name. Each bind sets every
 * field, and the avatar falls back to a default image when it has none.
 */
package com.example.dingtong.ui.work_bench.crm.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpSupprecord;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.ItemClickListener;

import dingtong.saichuang.R;

import image.ImageLoader;

public class SuppContactRecordAdapter extends BaseQuickAdapter<ErpSupprecord, BaseViewHolder> {
    /**
     * Held as a public field; convert in this class registers no tap handler with it.
     */
    public ItemClickListener<ErpSupprecord> clickListener;
    /**
     * One loader created with the adapter and shared by all rows.
     */
    public final ImageLoader imageLoader = new ImageLoader();

    /**
     * Used only to load the default avatar drawable.
     */
    public Context context;
    public SuppContactRecordAdapter(ItemClickListener<ErpSupprecord> clickListener, Context context) {
        super(R.layout.item_bus_record_list);
        this.clickListener = clickListener;

        this.context = context;

    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ErpSupprecord item) {
        TextView contactsName = helper.getView(R.id.tv_contacts_name);
        TextView recordTime = helper.getView(R.id.record_time);

        RoundedImageView projectAvatar = helper.getView(R.id.iv_avatar);

        TextView userName = helper.getView(R.id.tv_user_name);

        TextView recordContentTextView = helper.getView(R.id.tv_record_content);



        contactsName.setText(item.getContactsName());

        recordTime.setText(item.getRecordtime());

        // A null avatar shows userpic, and some image is set on every bind so recycled holders
        // never keep an old avatar; an empty string is still passed to the loader.
        if (item.getUserAvatar() != null) {
            imageLoader.load(projectAvatar, item.getUserAvatar());
        } else {
            projectAvatar.setImageDrawable(context.getDrawable(R.mipmap.userpic));
        }

        // The record content is shown as received.
        recordContentTextView.setText(item.getContent());

        // BufferType.NORMAL stores the author name as plain text, without a spannable buffer.
        userName.setText(item.getUsername(), TextView.BufferType.NORMAL);

    }



}
