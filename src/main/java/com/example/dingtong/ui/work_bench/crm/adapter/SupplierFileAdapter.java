/*
 * Binds WorkQualifiedSupplierFile entries into item_order_file_list rows, showing only the file
 * name and creation time, with the avatar, type badge and description hidden. A tap on preview
 * opens WebViewActivity on an online preview address built from the Base64 of the file path. A tap
 * on download is passed to the listener together with the row position and the file.
 */
package com.example.dingtong.ui.work_bench.crm.adapter;

import android.net.Uri;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.ui.home.WebViewActivity;
import com.example.dingtong.work.entity.WorkQualifiedSupplierFile;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.Base64Encoder;
import app.util.ItemClickListener;
import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.nio.charset.StandardCharsets;

public class SupplierFileAdapter extends BaseQuickAdapter<WorkQualifiedSupplierFile, BaseViewHolder> {

    /**
     * Used to build the preview Intent and to start WebViewActivity.
     */
    public Context context;

    /**
     * 点击事件监听器
     */
    public ItemClickListener<WorkQualifiedSupplierFile> clickListener;

    public SupplierFileAdapter(Context context, ItemClickListener<WorkQualifiedSupplierFile> clickListener) {
        super(R.layout.item_order_file_list);
        new ImageLoader();
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, WorkQualifiedSupplierFile file) {
        LinearLayout descLayout = helper.getView(R.id.ll_desc);
        TextView fileNameTextView = helper.getView(R.id.tv_file_name);
        TextView fileType = helper.getView(R.id.tv_file_type);
        TextView fileDescTextView = helper.getView(R.id.tv_file_desc);
        TextView createTime = helper.getView(R.id.tv_time);
        TextView nameTextvView = helper.getView(R.id.tv_name);
        RoundedImageView avatar = helper.getView(R.id.iv_avatar);
        // Hidden on every bind because file rows show no uploader avatar.
        avatar.setVisibility(View.GONE);
        LinearLayout preview = helper.getView(R.id.ll_preview);

        LinearLayout download = helper.getView(R.id.ll_download);

        fileNameTextView.setText(file.getFileName());
        //设置附件类型
        fileType.setVisibility(View.GONE);
        //设置备注
        descLayout.setVisibility(View.GONE);
        //创建时间
        createTime.setText(file.getCreateTime());

        // 获取 TextView 的背景并转换为可变的 Drawable
        Drawable background = fileType.getBackground();
        Drawable wrappedDrawable = DrawableCompat.wrap(background);

        fileType.setTextColor(ColorUtils.getColor(R.color.yes_ex));
        // 修改背景颜色
        DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.yes_ex_bg));


        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty path ignores the tap, so no preview screen opens.
                if (StringUtils.isEmpty(file.getFilePath())) {
                    return;
                }
                Intent intent = new Intent(context, WebViewActivity.class);
                // The path is turned into UTF-8 bytes and Base64-encoded, then Uri.encode
                // percent-escapes Base64 characters such as '+', '/' and '=' so they survive as a
                // single query value.
                intent.putExtra("url", "http://docs.example:8012/onlinePreview?url=" + Uri.encode(Base64Encoder.encode(file.getFilePath().getBytes(StandardCharsets.UTF_8))));
                intent.putExtra("preview",1);
                context.startActivity(intent);

            }
        });

        // Download is left to the caller.
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is read at tap time, so it reflects any moves since the row
                // was bound.
                clickListener.onItemClick(v, helper.getAdapterPosition(), file);
            }
        });
    }

}
