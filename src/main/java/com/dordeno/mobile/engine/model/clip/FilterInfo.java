package com.dordeno.mobile.engine.model.clip;

import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * A colour filter: its template and its strength from 0 to 100.
 */
@Keep
public class FilterInfo implements Serializable {
    public String filterPath;
    public int filterLevel = 100;

    public FilterInfo() {
    }

    public FilterInfo(FilterInfo other) {
        if (other != null) {
            this.filterPath = other.filterPath;
            this.filterLevel = other.filterLevel;
        }
    }
}
