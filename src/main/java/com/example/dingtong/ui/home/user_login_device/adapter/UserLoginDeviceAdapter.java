/*
 * Binds each UserLoginDevice to one row of the item_user_login_device layout. It picks an icon
 * from the item's type, then shows the device name and the last active time. A "this device" badge
 * is shown or hidden by comparing the item's device id with the local device's id.
 */
package com.example.dingtong.ui.home.user_login_device.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.DeviceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.home.entity.UserLoginDevice;

import dingtong.saichuang.R;

public class UserLoginDeviceAdapter extends BaseQuickAdapter<UserLoginDevice, BaseViewHolder> {

    /**
     * Used only in convert, to load the phone and computer drawables.
     */
    public Context context;

    public UserLoginDeviceAdapter(Context context){
        super(R.layout.item_user_login_device);
        this.context = context;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, UserLoginDevice item) {
        ImageView iv_icon = helper.getView(R.id.iv_icon);
        TextView tv_device_name = helper.getView(R.id.tv_device_name);
        TextView tv_last_login_time = helper.getView(R.id.tv_last_login_time);
        TextView tv_this_device = helper.getView(R.id.tv_this_device);

        // A type of 0 gets the phone icon, and any other value, such as 1 or -1, gets the computer
        // icon.
        if(item.getType() == 0){
            iv_icon.setImageDrawable(context.getDrawable(R.mipmap.phone3));
        }else{
            iv_icon.setImageDrawable(context.getDrawable(R.mipmap.computer));
        }

        tv_device_name.setText(item.getDeviceName());
        // The last login value is appended as it is to a fixed prefix. A value of 10:30 shows as
        // "上次活跃时间 10:30".
        tv_last_login_time.setText("上次活跃时间 " + item.getLastLoginTime());

        // The badge shows only when the item's device id equals DeviceUtils.getUniqueDeviceId(). A null device id simply
        // hides it.
        if(DeviceUtils.getUniqueDeviceId().equals(item.getDeviceId())){
            // Both branches set the visibility explicitly, because a recycled row may still carry
            // the state it had for another item.
            tv_this_device.setVisibility(View.VISIBLE);
        }else{
            tv_this_device.setVisibility(View.GONE);
        }
    }
}
