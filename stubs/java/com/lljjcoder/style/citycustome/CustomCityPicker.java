// Stand-in for citypicker's CustomCityPicker: wheels over the caller's CustomCityData tree (shown
// in the AndroidPicker stand-in's LinkagePicker), levels and look from a CustomConfig; confirm
// hands the picked entries to the listener.
package com.lljjcoder.style.citycustome;

import android.content.Context;
import android.graphics.Color;

import com.github.gzuliyujiang.wheelpicker.LinkagePicker;
import com.lljjcoder.Interface.OnCustomCityPickerItemClickListener;
import com.lljjcoder.bean.CustomCityData;
import com.lljjcoder.citywheel.CustomConfig;

public class CustomCityPicker {
    private final Context context;
    private CustomConfig config = new CustomConfig.Builder().build();
    private OnCustomCityPickerItemClickListener listener;

    public CustomCityPicker(Context context) {
        this.context = context;
    }

    public void setCustomConfig(CustomConfig config) {
        this.config = config;
    }

    public void setOnCustomCityPickerItemClickListener(OnCustomCityPickerItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        // Cancelling the picker tells the listener nothing here, while citypicker's listener also
        // has an onCancel.
        LinkagePicker picker = new LinkagePicker(context) {
            @Override
            protected void onOk() {
                if (listener != null) {
                    listener.onSelected((CustomCityData) getWheelLayout().getFirstItem(),
                            (CustomCityData) getWheelLayout().getSecondItem(), (CustomCityData) getWheelLayout().getThirdItem());
                }
            }
        };
        picker.setTitle(config.title);
        picker.getHeaderView().setBackgroundColor(Color.parseColor(config.titleBackgroundColor));
        picker.getWheelLayout().setData(config.cityData, item -> item == null ? null : ((CustomCityData) item).getList());
        picker.getWheelLayout().setLevels(config.wheelType.ordinal() + 1);
        picker.getWheelLayout().setCyclic(config.provinceCyclic, config.cityCyclic, config.districtCyclic);
        picker.show();
    }
}
