/*
 * Callback interface that receives one YTActRefData result object.
 */
package detect.callback;

import com.tencent.youtu.ytposedetect.data.YTActRefData;

public interface ActRefDataCallback {
    void onResult(YTActRefData mYTActRefData);
}
