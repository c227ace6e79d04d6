// Stand-in for citypicker's OnCustomCityPickerItemClickListener: told the entries picked in a
// CustomCityPicker.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CustomCityData;

public interface OnCustomCityPickerItemClickListener {
    /** Levels the wheel type leaves out come as null. */
    void onSelected(CustomCityData province, CustomCityData city, CustomCityData district);
}
