/*
 * Receives the province, city and county the address picker has selected, one entity per level.
 */
package ui.picker2;

import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;

/**
 * 地址Picker选中监听
 */
public interface OnAreaSelectedListener {
    void onAreaSelected(ProvinceEntity province, CityEntity city, CountyEntity county);
}
