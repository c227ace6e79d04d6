/*
 * Main-thread callback that receives the non-null list of provinces once the address picker data
 * has loaded.
 */
package ui.picker2;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;

import java.util.List;

/**
 * Picker数据加载成功后回调
 */
public interface ProvinceListener {
    @MainThread
    void onProvincesLoaded(@NonNull List<ProvinceEntity> list);
}
