/*
 * Lists order attachments from ErpOrderfile, with file name, an optional type badge, an optional
 * description row, upload time, uploader name and avatar. Each row has a preview button and a
 * download button. Preview is handled here: it opens WebViewActivity on an online-preview page for
 * the encoded file path. Download is handed to the caller's ItemClickListener with the row
 * position. The Context is kept for building and starting the preview intent.
 */
package com.example.dingtong.ui.work_bench.erp.adapter;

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
import com.example.dingtong.work.erp_entity.ErpOrderfile;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.Base64Encoder;
import app.util.ItemClickListener;
import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.nio.charset.StandardCharsets;

/**
 * 订单文件Adapter
 */
public class OrderFileAdapter extends BaseQuickAdapter<ErpOrderfile, BaseViewHolder> {
    public final ImageLoader avatarLoader = new ImageLoader();
    public Context context;
    public ItemClickListener<ErpOrderfile> itemClickListener;

    public OrderFileAdapter(Context context, ItemClickListener<ErpOrderfile> itemClickListener) {
        super(R.layout.item_order_file_list);
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, ErpOrderfile item) {
        LinearLayout llDesc = holder.getView(R.id.ll_desc);
        TextView tvFileName = holder.getView(R.id.tv_file_name);
        TextView tvFileType = holder.getView(R.id.tv_file_type);
        TextView tvFileDesc = holder.getView(R.id.tv_file_desc);
        TextView tvTime = holder.getView(R.id.tv_time);
        // This view id comes from com.kc.openset.R rather than the app's R class, so the row
        // layout must contain a view with that id.
        TextView tvName = holder.getView(com.kc.openset.R.id.tv_name);
        RoundedImageView ivAvatar = holder.getView(R.id.iv_avatar);
        LinearLayout llPreview = holder.getView(R.id.ll_preview);
        LinearLayout llDownload = holder.getView(R.id.ll_download);
        tvFileName.setText(item.getFilename());
        // The type badge is shown only when the type name is non-empty, and it is hidden for null
        // or empty values.
        if (StringUtils.isNotEmpty(item.getFileTypeName())) {
            tvFileType.setText(item.getFileTypeName());
            tvFileType.setVisibility(View.VISIBLE);
        } else {
            tvFileType.setVisibility(View.GONE);
        }
        // The description row is hidden when the title is empty, but its text is still set below.
        if (StringUtils.isEmpty(item.getFiletitle())) {
            llDesc.setVisibility(View.GONE);
        } else {
            llDesc.setVisibility(View.VISIBLE);
        }
        tvFileDesc.setText(item.getFiletitle());
        tvTime.setText(item.getUploadtime());
        tvName.setText(item.getUploadName());
        avatarLoader.loadImage(ivAvatar, item.getUserAvatar());
        // The badge is tinted even when it is hidden, so it is already colored if a later bind
        // shows it.
        Drawable wrapDrawable = DrawableCompat.wrap(tvFileType.getBackground());
        tvFileType.setTextColor(ColorUtils.getColor(R.color.yes_ex));
        DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.yes_ex_bg));
        llPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty path makes the preview tap do nothing.
                if (StringUtils.isEmpty(item.getFilepath())) {
                    return;
                }
                Intent intent = new Intent(context, WebViewActivity.class);
                // The path's UTF-8 bytes are encoded with Base64Encoder, and Uri.encode then
                // escapes characters such as '+', '/' and '=' that Base64 output can contain, so
                // the whole value arrives as one query parameter.
                String path = Base64Encoder.encode(item.getFilepath().getBytes(StandardCharsets.UTF_8));
                intent.putExtra("url", "http://preview.example:8012/onlinePreview?url=" + Uri.encode(path));
                intent.putExtra("preview", 1);
                // Starting an activity from a non-Activity Context without FLAG_ACTIVITY_NEW_TASK
                // throws, so the constructor's Context is expected to be an Activity.
                context.startActivity(intent);
            }
        });

        llDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download itself is left to the caller. The position is read at click time
                // and can be RecyclerView.NO_POSITION while the row is being removed.
                itemClickListener.onItemClick(v, holder.getAdapterPosition(), item);
            }
        });
    }
}
