// Stand-in for citypicker's OnCityItemClickListener: told the places picked in a CityPickerView.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

public class OnCityItemClickListener {
    /** The district (or the city) is null when the wheel type leaves it out. */
    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
    }
}
