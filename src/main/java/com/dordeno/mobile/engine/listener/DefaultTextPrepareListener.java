package com.dordeno.mobile.engine.listener;

import com.dordeno.mobile.engine.keep.Keep;

/**
 * The text preparation hook used when the app supplies none.
 */
@Keep
public class DefaultTextPrepareListener implements ITextPrepareListener {
}
