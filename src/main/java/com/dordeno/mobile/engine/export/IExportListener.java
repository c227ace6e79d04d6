package com.dordeno.mobile.engine.export;

import com.dordeno.mobile.engine.keep.Keep;

/**
 * Hears an export on the main thread: ready, running (percent), then success (the file), failure
 * or cancel, and finally the release of the exporter.
 */
@Keep
public interface IExportListener {
    void onExportReady();

    void onExportRunning(int progress);

    void onExportSuccess(String filePath);

    void onExportFailed(int errorCode, String errorMsg);

    void onExportCancel();

    void onProducerReleased();
}
