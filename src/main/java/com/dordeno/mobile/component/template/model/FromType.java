package com.dordeno.mobile.component.template.model;

import com.dordeno.mobile.engine.keep.Keep;

/**
 * Where an installed template came from: built into the app, a developer folder or the device's
 * storage.
 */
@Keep
public enum FromType {
    Local(0),
    DEV(1),
    SDCard(2);

    private final int value;

    FromType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
