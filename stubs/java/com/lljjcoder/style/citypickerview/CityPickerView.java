// Stand-in for citypicker's CityPickerView: province / city / district wheels over the address
// data of the app's assets (read by the AndroidPicker stand-in's loader and shown in its
// LinkagePicker), styled by a CityConfig; confirm hands the picked places to the listener.
package com.lljjcoder.style.citypickerview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import com.github.gzuliyujiang.wheelpicker.AssetAddressLoader;
import com.github.gzuliyujiang.wheelpicker.LinkagePicker;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.util.ArrayList;
import java.util.List;

public class CityPickerView {
    private static final List<String> GAT = java.util.Arrays.asList("香港特别行政区", "澳门特别行政区", "台湾省");
    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;

    public void init(Context context) {
        this.context = context;
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        List<ProvinceEntity> provinces = new ArrayList<>();
        for (ProvinceEntity province : new AssetAddressLoader(context).loadProvinces(AssetAddressLoader.ADDRESS_FILE)) {
            if (config.showGAT || !GAT.contains(province.getName())) provinces.add(province);
        }
        // Cancelling tells the listener nothing here, while citypicker's listener also has an
        // onCancel.
        LinkagePicker picker = new LinkagePicker(context) {
            @Override
            protected void onOk() {
                Object province = getWheelLayout().getFirstItem();
                Object city = getWheelLayout().getSecondItem();
                Object district = getWheelLayout().getThirdItem();
                if (listener != null) {
                    // Each picked place is rebuilt from its shown name only. Citypicker's beans
                    // also carry the place's id, which these beans do not hold.
                    listener.onSelected(province == null ? null : new ProvinceBean(province.toString()),
                            city == null ? null : new CityBean(city.toString()),
                            district == null ? null : new DistrictBean(district.toString()));
                }
            }
        };
        picker.setTitle(config.title);
        picker.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, config.titleTextSize);
        picker.getTitleView().setTextColor(Color.parseColor(config.titleTextColor));
        picker.getHeaderView().setBackgroundColor(Color.parseColor(config.titleBackgroundColor));
        picker.getOkView().setText(config.confirmText);
        picker.getOkView().setTextColor(Color.parseColor(config.confirmTextColor));
        picker.getOkView().setTextSize(TypedValue.COMPLEX_UNIT_SP, config.confirmTextSize);
        picker.getCancelView().setText(config.cancelText);
        picker.getCancelView().setTextColor(Color.parseColor(config.cancelTextColor));
        picker.getCancelView().setTextSize(TypedValue.COMPLEX_UNIT_SP, config.cancelTextSize);
        picker.getWheelLayout().setData(provinces, item -> item instanceof ProvinceEntity ? ((ProvinceEntity) item).getCityList()
                : item instanceof CityEntity ? ((CityEntity) item).getCountyList() : null);
        picker.getWheelLayout().setLevels(config.wheelType.ordinal() + 1);
        picker.getWheelLayout().setCyclic(config.provinceCyclic, config.cityCyclic, config.districtCyclic);
        picker.show();
    }
}
