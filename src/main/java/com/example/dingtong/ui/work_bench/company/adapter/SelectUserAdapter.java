/*
 * Binds selected users into removable rows that show an avatar, the remark and the username. An
 * empty avatar URL falls back to a bundled user picture. Tapping the delete icon removes the row
 * from the adapter's data first, and then tells the ItemClickListener.
 */
package com.example.dingtong.ui.work_bench.company.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.home.entity.User;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.ItemClickListener;
import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

public class SelectUserAdapter extends BaseQuickAdapter<User, BaseViewHolder> {
    public Context context;
    public ItemClickListener<User> clickListener;
    public final ImageLoader imageLoader;
    public SelectUserAdapter(Context context, ItemClickListener<User> clickListener ) {
        super(R.layout.item_selected_product);
        this.clickListener = clickListener;
        this.imageLoader = new ImageLoader();
        this.context = context;
    }
    @Override
    public void convert(@NonNull BaseViewHolder helper, User item) {
        // This image view id comes from the com.kc.openset R class, not the app's own R.
        RoundedImageView iv_pro = helper.getView(com.kc.openset.R.id.iv_image);
        TextView tv_pro_name = helper.getView(R.id.tv_pro_name);
        TextView tv_spe_name = helper.getView(R.id.tv_spe_name);
        ImageView iv_del = helper.getView(R.id.iv_del);
        // An empty or null avatar skips the loader and shows the default user picture.
        if (!StringUtils.isEmpty(item.getAvater())){
            this.imageLoader.load(iv_pro, item.getAvater());
        }else {
            iv_pro.setImageDrawable(this.context.getDrawable(R.mipmap.userpic));
        }


        tv_pro_name.setText(item.getRemark());
        tv_spe_name.setText(item.getUsername());



        iv_del.setOnClickListener(v->{
            int position = helper.getAdapterPosition();
            // A negative position means the row is no longer bound to an adapter position, for
            // example after a quick second tap. The tap is then ignored so that remove is not
            // called with an invalid index.
            if (position < 0) {
                return;
            }
            // The item is removed from the adapter's data before the listener runs, so the
            // listener sees the list without it.
            remove(position);
            clickListener.onItemClick(v, helper.getAdapterPosition(), item );
        });

    }

}
