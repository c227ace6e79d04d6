package com.lannodor.listener;

/**
 * Stand-in for Trinity's export callback (Trinity, the video editing library, is not rebuilt).
 * Progress goes from 0 to 1.
 */
public interface OnExportListener {
    void onExportProgress(float progress);

    void onExportComplete();

    void onExportFailed(int errorCode);

    void onExportCanceled();
}
