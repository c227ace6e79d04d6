/*
 * Binds BusDevice records into item_device rows and keeps the set of devices the user has picked.
 * convert fills each row, highlights the current keyword in the name and number, and in select
 * mode shows a tick for devices whose id is in selectedDevices. A row tap first calls
 * toggleSelect, which adds or removes the device by id and redraws the list, then passes the tap
 * to itemClickListener. Callers read the picks through getSelectedDevices or getSelectedCount and
 * can preload them with setSelectedDevices.
 */
package com.example.dingtong.ui.my.equipment;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.entity.BusDevice;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.ItemClickListener;
import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EquipmentAdapter extends BaseQuickAdapter<BusDevice, BaseViewHolder> {

    public Context context;
    /**
     * Search text to highlight; null or empty turns highlighting off. setKeyword stores it without
     * refreshing rows.
     */
    public String keyword;
    //定义选择的设备
    public List<BusDevice> selectedDevices;
    //选择状态0不可选，非0可选
    public  int selectMode;
    public final ForegroundColorSpan highlightSpan;

    public ItemClickListener<BusDevice> itemClickListener;


    public final ImageLoader imageLoader = new ImageLoader();
    /**
     * The context must be non-null because the highlight colour is resolved from its resources
     * here; selectMode 0 hides the tick frame and shows the creation time instead.
     */
    public EquipmentAdapter(Context context, int selectMode,ItemClickListener<BusDevice> itemClickListener) {
        super(R.layout.item_device);
        this.context = context;
        this.selectMode = selectMode;
        this.itemClickListener = itemClickListener;
        highlightSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.main));
    }

    //增加删除点击设备方法
    public void toggleSelect(BusDevice device) {
        // Created lazily, so a device can be toggled before any selection was set.
        if (selectedDevices == null) {
            selectedDevices = new ArrayList<>();
        }
        boolean isRemove = true;

        // Matching is by deviceId, not object identity, and every entry with that id is removed,
        // so a list holding the same id twice loses both in one call.
        Iterator<BusDevice> iterator = selectedDevices.iterator();
        while (iterator.hasNext()) {
            BusDevice selectType = iterator.next();
            if (device.getDeviceId().equals(selectType.getDeviceId())) {
                iterator.remove(); // 使用迭代器移除当前元素
                isRemove = false;
            }
        }

        // The device is added only when nothing was removed; e.g. toggling id 7 on [3] gives [3,
        // 7], and toggling it again gives [3].
        if (isRemove) {
            selectedDevices.add(device);
        }


        // Every row is rebound, not just the tapped one, so all ticks are checked against the
        // changed list.
        notifyDataSetChanged(); // 更新 UI
    }


    //绑定数据
    @Override
    public void convert(@NonNull BaseViewHolder holder, BusDevice device) {
       //获取控件
        LinearLayout ll_item = holder.getView(R.id.ll_item);
        TextView tv_number = holder.getView(R.id.tv_number);
        TextView tv_naming = holder.getView(R.id.tv_naming);
        TextView tv_unit_name =  holder.getView(R.id.tv_unit_name);
        TextView tv_place =  holder.getView(R.id.tv_place);
        LinearLayout ll_device_place =  holder.getView(R.id.ll_device_place);

        RoundedImageView iv_avatar = holder.getView(R.id.iv_avatar);
        RoundedImageView iv_image = holder.getView(com.kc.openset.R.id.iv_image);

        TextView tv_user_name =  holder.getView(R.id.tv_user_name);

        FrameLayout fl_checkBox = holder.getView(R.id.fl_checkBox);
        ImageView im_selected = holder.getView(R.id.im_selected);

        TextView tv_property_num = holder.getView(R.id.tv_property_num);
        LinearLayout ll_property_num = holder.getView(R.id.ll_property_num);

        TextView tv_create_time =  holder.getView(R.id.tv_create_time);

        //设置数据
        TextView tv_type =  holder.getView(R.id.tv_type);
        tv_type.setText(device.getTitle());

        // 设置资产编号
        if (StringUtils.isEmpty(device.getPropertyNum())) {
                ll_property_num.setVisibility(View.GONE);
        }else{
            ll_property_num.setVisibility(View.VISIBLE);
            tv_property_num.setText(device.getPropertyNum());
        }

        //编号
        tv_number.setText(device.getDeviceNum());
        //名称
        tv_naming.setText(device.getNaming());
        //单位
        tv_unit_name.setText(device.getType());

        //负责人
        if (device.getDeviceUsername()==null) {
            // Only a null username picks the placeholder text and default avatar; an empty name is
            // shown as it is and its avatar is still loaded.
            tv_user_name.setText("未设置负责人");
            iv_avatar.setImageDrawable(context.getDrawable(R.mipmap.userpic));
        }else{
            tv_user_name.setText(device.getDeviceUsername());
            imageLoader.load(iv_avatar,device.getDeviceUserAvatar());
        }
        //摆放位置
        if(StringUtils.isEmpty(device.getPlace())){
            ll_device_place.setVisibility(View.GONE);
        }else{
            ll_device_place.setVisibility(View.VISIBLE);
            tv_place.setText(device.getPlace());
        }

        //设备图片
        if (StringUtils.isEmpty(device.getImg())) {
            iv_image.setImageDrawable(context.getDrawable(R.mipmap.image_null));
        }else{
            imageLoader.load(iv_image,device.getImg());
        }
        //设置高亮
        if (!StringUtils.isEmpty(keyword)) {
            // Any exception raised while building a highlight is swallowed, which leaves the plain
            // text already set above.
            try {
                if (!StringUtils.isEmpty(tv_naming.getText().toString())) {
                    // indexOf is case-sensitive and finds only the first match; e.g. name "Pump
                    // A-12" with keyword "A-1" gives index 5 and end 8, so characters 5 to 7 are
                    // coloured.
                    int index = tv_naming.getText().toString().indexOf(keyword);
                    if (index != -1) {
                        // 高亮关键字部分
                        int endIndex = index + keyword.length();
                        SpannableStringBuilder spannable = new SpannableStringBuilder(tv_naming.getText().toString());
                        spannable.setSpan(highlightSpan, index, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_naming.setText(spannable);
                    }
                }

                // The device number gets the same first-match highlight, checked against its own
                // text.
                if (!StringUtils.isEmpty(tv_number.getText().toString())) {
                    int index = tv_number.getText().toString().indexOf(keyword);
                    if (index != -1) {
                        // 高亮关键字部分
                        int endIndex = index + keyword.length();
                        SpannableStringBuilder spannable = new SpannableStringBuilder(tv_number.getText().toString());
                        spannable.setSpan(highlightSpan, index, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_number.setText(spannable);
                    }
                }
            } catch (Exception e) {
            }
        }
        //设置是否可以选择
        if (selectMode != 0) {
            fl_checkBox.setVisibility(View.VISIBLE);
            tv_create_time.setVisibility(View.GONE);
            if (selectedDevices != null) {
                boolean isHave = false;
                for (BusDevice selectType : selectedDevices) {
                    // A device counts as selected if any entry shares its deviceId; getDeviceId()
                    // must be non-null here and in toggleSelect, because equals is called on it.
                    if (device.getDeviceId().equals(selectType.getDeviceId()) && !isHave) {
                        isHave = true;
                    }
                }
                if(isHave){
                    im_selected.setVisibility(View.VISIBLE);
                }else{
                    im_selected.setVisibility(View.GONE);
                }
            }
        }else{
            fl_checkBox.setVisibility(View.GONE);
            tv_create_time.setVisibility(View.VISIBLE);
            tv_create_time.setText(device.getProTime());
        }
        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is toggled before the listener runs, so the listener already sees the
                // updated list; this happens in every mode, selectMode 0 included. The position is
                // read at tap time, not at bind time.
                toggleSelect(device);
                 itemClickListener.onItemClick(v,holder.getAdapterPosition(),device);
            }
        });

    }
    /**
     * Never returns null. It creates and keeps an empty list if none exists, and returns the live
     * list, so changes the caller makes alter the adapter's selection.
     */
    public List<BusDevice> getSelectedDevices() {
        if (selectedDevices == null) {
            selectedDevices = new ArrayList<>();
        }
        return selectedDevices;
    }
    /**
     * Returns 0 when no list exists, without creating one.
     */
    public int getSelectedCount() {
       int count = 0;
        if (selectedDevices != null) {
            count = selectedDevices.size();
        }
        return count;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
    /**
     * Keeps the given reference itself; rows show the new selection only on their next bind,
     * because nothing is refreshed here.
     */
    public void setSelectedDevices(List<BusDevice> selectedDevices) {
        this.selectedDevices = selectedDevices;
    }
}
