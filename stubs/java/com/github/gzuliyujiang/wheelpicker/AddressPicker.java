// Stand-in for AndroidPicker's AddressPicker: province / city / county wheels over the address data
// of the app's assets; confirm hands the picked entities to the OnAreaSelectedListener.
package com.github.gzuliyujiang.wheelpicker;

import android.content.Context;

import androidx.annotation.NonNull;

import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;

import java.util.List;

import ui.picker2.OnAreaSelectedListener;
import ui.picker2.ProvinceListener;
import ui.picker2.ProvinceLoader;

public class AddressPicker extends LinkagePicker implements ProvinceListener {
    private final ProvinceLoader loader;
    private OnAreaSelectedListener onAddressPickedListener;
    private boolean loaded;
    private String[] defaultValue;

    public AddressPicker(Context context) {
        super(context);
        loader = new AssetAddressLoader(context);
    }

    /** 0: province, city and county; 1: province and city; otherwise the province only. */
    public void setAddressMode(int mode) {
        // Mode 2 gives the province wheel alone in this stub, while AndroidPicker's AddressMode
        // uses 2 for city and county.
        getWheelLayout().setLevels(mode == 0 ? 3 : mode == 1 ? 2 : 1);
    }

    public void setOnAddressPickedListener(OnAreaSelectedListener listener) {
        this.onAddressPickedListener = listener;
    }

    /** The names the wheels turn to when the data is there. */
    public void setDefaultValue(String province, String city, String county) {
        defaultValue = new String[]{province, city, county};
        if (loaded) getWheelLayout().setDefaultValue(province, city, county);
    }

    @Override
    public void show() {
        if (!loaded) onProvincesLoaded(loader.loadProvinces(AssetAddressLoader.ADDRESS_FILE));
        super.show();
    }

    @Override
    public void onProvincesLoaded(@NonNull List<ProvinceEntity> list) {
        loaded = true;
        getWheelLayout().setData(list, item -> item instanceof ProvinceEntity ? ((ProvinceEntity) item).getCityList()
                : item instanceof CityEntity ? ((CityEntity) item).getCountyList() : null);
        if (defaultValue != null) getWheelLayout().setDefaultValue(defaultValue[0], defaultValue[1], defaultValue[2]);
    }

    @Override
    protected void onOk() {
        if (onAddressPickedListener != null) {
            onAddressPickedListener.onAreaSelected((ProvinceEntity) getWheelLayout().getFirstItem(),
                    (CityEntity) getWheelLayout().getSecondItem(), (CountyEntity) getWheelLayout().getThirdItem());
        }
    }
}
