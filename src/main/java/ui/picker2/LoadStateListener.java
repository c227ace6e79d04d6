package ui.picker2;

import androidx.annotation.NonNull;

import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;

import java.util.List;

/**
 * Picker数据加载状态回调
 */
public interface LoadStateListener
{
    // 开始回调
    void onLoadStart();

    // 结束回调
    void onLoadEnd(@NonNull List<ProvinceEntity> list);
}
