package com.dordeno.mobile.engine.listener;

import com.dordeno.mobile.engine.keep.Keep;

/**
 * The text preparation hook handed to the engine at start; the app may supply its own.
 */
@Keep
public interface ITextPrepareListener {
}
