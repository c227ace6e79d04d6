package com.lannodor.editor;

import com.lannodor.listener.OnExportListener;

/**
 * Stand-in for Trinity's exporter of the editor's saved clips.
 */
public interface VideoExport {
    void export(VideoExportInfo info, OnExportListener listener);

    void cancel();
}
