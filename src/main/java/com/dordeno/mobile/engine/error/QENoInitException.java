package com.dordeno.mobile.engine.error;

import com.dordeno.mobile.engine.keep.Keep;

/**
 * Thrown when the engine wrapper is used before it was initialised, or set up wrongly.
 */
@Keep
public class QENoInitException extends RuntimeException {
    public QENoInitException() {
        super("engine wrapper is not initialised");
    }

    public QENoInitException(String message) {
        super(message);
    }
}
