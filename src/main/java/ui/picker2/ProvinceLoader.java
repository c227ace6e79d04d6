/*
 * Loads the non-null province list from a file path; annotated to run off the main thread.
 */
package ui.picker2;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;

import java.util.List;

/**
 * 地址Picker数据加载器
 */

public interface ProvinceLoader {
    @NonNull
    @WorkerThread
    List<ProvinceEntity> loadProvinces(@NonNull String filePath);
}
