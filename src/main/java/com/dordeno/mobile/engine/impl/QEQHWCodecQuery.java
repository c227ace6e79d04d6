package com.dordeno.mobile.engine.impl;

/**
 * Tells the engine where the device's hardware codec capability file is.
 */
public class QEQHWCodecQuery {
    private volatile String capabilityFile;

    public QEQHWCodecQuery(String capabilityFile) {
        this.capabilityFile = capabilityFile;
    }

    /**
     * An empty path keeps the current file.
     */
    public void updateHWCodecCapFile(String path) {
        if (path != null && !path.isEmpty()) {
            capabilityFile = path;
        }
    }
}
