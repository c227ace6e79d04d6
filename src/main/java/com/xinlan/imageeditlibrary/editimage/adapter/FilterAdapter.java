/*
 * Feeds a RecyclerView one item per filter name and pairs each name with a preview image decoded
 * from assets at the same array index. The selected index gets a red border and the others a dark
 * one. Tapping an item first informs the listener, then moves the selection and rebinds every
 * item.
 */
package com.xinlan.imageeditlibrary.editimage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.xinlan.imageeditlibrary.R;

import callback.OnFilterClickListener;

import java.io.IOException;
import java.io.InputStream;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * 数据加载
     */
    public final AssetManager assets;
    /**
     * Runs parallel to filterNames: index i in both arrays describes the same filter, and this
     * array must be at least as long, since getItemCount counts filterNames.
     */
    public final String[] filterImagePaths;
    public final String[] filterNames;
    /**
     * Starts at 0, so the first filter shows as selected until another one is tapped.
     */
    public int selectedIndex = 0;
    public OnFilterClickListener listener;

    static {
        // 拼接缓存目录路径（结果未被使用）
        new StringBuilder().append(Environment.getExternalStoragePublicDirectory("Android").toString())
                .append("/data/example.imageedit/cache/");
    }


    public FilterAdapter(Context context, OnFilterClickListener listener) {
        this.context = context;
        this.listener = listener;
        filterNames = context.getResources().getStringArray(R.array.filters);
        filterImagePaths = context.getResources().getStringArray(R.array.filtersImg);
        assets = context.getAssets();
    }
    public void setSelectedIndex(int selectedIndex){
        this.selectedIndex = selectedIndex;
        // The whole list is rebound so the old item loses its red border and the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return filterNames.length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        try {
            // Each bind opens and decodes the asset again; if opening throws, setText inside the
            // try is skipped too, so the title is left as it was.
            InputStream inputStream = assets.open(filterImagePaths[position]);
            //获取assets资源路径
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            //通过inputStream 解析成bitmap
            viewHolder.filterImage.setImageBitmap(bitmap);
            //设置显示的bitmap
            viewHolder.titleView.setText(filterNames[position]);

        } catch (IOException e) {
            //加载失败时忽略
        }
        // The border is set outside the try, so it still follows the selection when the image
        // fails to load.
        if(position == selectedIndex){
            viewHolder.filterImage.setBorderColor(ColorUtils.getColor(R.color.materialcolorpicker__red));
        }else{
            viewHolder.filterImage.setBorderColor(ColorUtils.getColor(R.color.hint_foreground_material_dark));
        }
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time, which is why the lint check is
                // suppressed; the listener sees it before the selection changes.
                listener.onFilterClick(position);
                setSelectedIndex(position);
            }
        });

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View filterView = LayoutInflater.from(context).inflate(R.layout.item_filters, parent, false);
        return new ViewHolder(filterView);

    }


    /**
     * Looks up the three views once per inflated item, so binding does not search the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView filterImage;
        public TextView titleView;
        public LinearLayout  itemLayout;

        public ViewHolder(View filterView) {
            super(filterView);
            filterImage = filterView.findViewById(R.id.iv_image);
            titleView = filterView.findViewById(R.id.tv_title);
            itemLayout = filterView.findViewById(R.id.ll_item);
        }
    }


}
