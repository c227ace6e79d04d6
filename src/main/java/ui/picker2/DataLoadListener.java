/*
 * Main-thread callback that receives both the province listener and the loader once picker data is
 * loaded.
 */
package ui.picker2;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

/**
 * Picker数据加载后的监听
 */
public interface DataLoadListener {
    @MainThread
    void onDataLoaded(@NonNull ProvinceListener listener, @NonNull ProvinceLoader loader);
}
