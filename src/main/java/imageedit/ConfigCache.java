/*
 * Caches settings in the private "config" SharedPreferences behind a lazily created singleton.
 * Booleans are stored as JSON SpSaveModel records, and getFreshBoolean honours them only while
 * they are inside their validity window.
 */
package imageedit;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.xinlan.imageeditlibrary.editimage.model.SpSaveModel;

/**
 * 配置缓存.
 *
 */
public class ConfigCache {

    public SharedPreferences preferences;
    public static ConfigCache instance;

    /**
     * Not synchronized; the first Context passed creates the instance, and later contexts are
     * ignored.
     */
    public static ConfigCache getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigCache(context);
        }
        return instance;
    }

    public ConfigCache(Context context) {
        preferences = context.getSharedPreferences("config",Context.MODE_PRIVATE);
        preferences.edit();
    }

    /**
     * 读取未过期的布尔配置, 不存在或已过期时返回默认值.
     */
    public boolean getFreshBoolean(String key, boolean valueDefault) {
        String saveJson = preferences.getString(key, "");
        if (!TextUtils.isEmpty(saveJson)) {
            SpSaveModel<Boolean> spSaveModel = JSON.parseObject(saveJson, new TypeReference<SpSaveModel<Boolean>>() {
            });
            // The stored record's currentTime is used as the save timestamp, and its saveTime as
            // the validity length in seconds.
            long currentTime = spSaveModel.getCurrentTime();
            if (isFresh(currentTime, spSaveModel.getSaveTime())) {
                return spSaveModel.getValue();
            } else {
                return valueDefault;
            }
        }
        return valueDefault;
    }

    /**
     * 距离保存时间是否还在有效时长内
     *
     * @param lastTime 保存时的时间戳(毫秒)
     * @param minute 有效时长(秒)
     */
    public boolean isFresh(long lastTime, int minute) {
        // Whole seconds are compared: a record saved 90,500 ms ago counts as 90 s, which is fresh
        // with a limit of 120 and stale with a limit of 90.
        long currentTime = System.currentTimeMillis();
        return (currentTime - lastTime) / 1000 < minute;
    }

}
