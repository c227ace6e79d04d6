/*
 * Binds each DemandComment to an item_demand_comment row. The row shows the avatar, the user name
 * (blank when null), the formatted creation time, the text and a grid of the comment's images. One
 * ImageLoader, made in the constructor, loads every avatar and thumbnail. Tapping a thumbnail
 * opens a preview of all that comment's images, starting at the one tapped.
 */
package com.example.dingtong.ui.find.finds.demand;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cc.shinichi.library.ImagePreview;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.find.DemandComment;
import com.example.dingtong.find.DemandCommentImage;
import com.google.android.flexbox.FlexboxLayout;
import com.makeramen.roundedimageview.RoundedImageView;

import util.StringUtils;
import image.ImageLoader;
import date.DateUtil;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.List;

public class DemandCommentAdapter extends BaseQuickAdapter<DemandComment, BaseViewHolder> {

    public Context context;
    public final ImageLoader imageLoader;

    public DemandCommentAdapter(Context context) {
        super(R.layout.item_demand_comment);
        this.context = context;
        imageLoader = new ImageLoader();
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, DemandComment item) {
        RoundedImageView avatar = baseViewHolder.getView(R.id.iv_avatar);
        TextView userName = baseViewHolder.getView(com.kc.openset.R.id.tv_name);
        TextView date = baseViewHolder.getView(R.id.tv_date);
        TextView content = baseViewHolder.getView(R.id.tv_content);
        FlexboxLayout flexboxLayout = baseViewHolder.getView(R.id.fl_image_list);

        imageLoader.displayImage(avatar, item.getAvatar());
        userName.setText(StringUtils.nullToEmpty(item.getUsername()));
        // Expects createTime to be set, since getTime() is called on it directly.
        date.setText(DateUtil.formatDate(item.getCreateTime().getTime()));
        content.setText(item.getContent());

        if (item.getImageList() != null && item.getImageList().size() > 0) {
            List<String> list = new ArrayList<>();

            // Recycled holders keep the thumbnails of the item they showed before. Clearing them
            // first stops images from piling up across items.
            flexboxLayout.removeAllViews();
            flexboxLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < item.getImageList().size(); i++) {

                DemandCommentImage image = item.getImageList().get(i);
                View view = View.inflate(context, R.layout.item_image, null);
                FrameLayout imageCancel = view.findViewById(R.id.cancel_image);
                RoundedImageView iv = view.findViewById(com.kc.openset.R.id.iv_image);
                // Hides the remove control from the shared item_image layout, because here the
                // images are only for viewing.
                imageCancel.setVisibility(View.GONE);

                imageLoader.displayImage(iv, image.getData());

                flexboxLayout.addView(view);

                // The preview list is built in the same order as the thumbnails, so position i in
                // the grid is position i in the preview. Every listener shares this list, and it
                // is complete by the time any tap can happen.
                list.add(image.getData());
                // A per-pass copy of i gives the anonymous listener a fixed value. Tapping the
                // third of four images opens the preview at index 2.
                int index = i;
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImagePreview
                                .getInstance()
                                .setContext(context)
                                .setIndex(index) // 点击处图片的position
                                .setImageList(list)
                                .setEnableClickClose(true)
                                .setEnableDragClose(true)
                                .start();
                    }
                });
            }
        } else {
            // A null or empty image list collapses the grid, so a recycled row shows no leftover
            // images.
            flexboxLayout.setVisibility(View.GONE);
        }
    }
}
