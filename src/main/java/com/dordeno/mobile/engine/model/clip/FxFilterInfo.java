package com.dordeno.mobile.engine.model.clip;

import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * A special-effect filter: its template.
 */
@Keep
public class FxFilterInfo implements Serializable {
    public String filterPath;
}
