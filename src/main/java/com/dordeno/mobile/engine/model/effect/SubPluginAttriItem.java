package com.dordeno.mobile.engine.model.effect;

import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * One adjustable attribute of a plugin template, with its range, step and current value.
 */
@Keep
public class SubPluginAttriItem implements Serializable {
    public int id;
    public int min_value;
    public int max_value;
    public int cur_value;
    public int step;
    public int control_type;
    public boolean is_support_key;
    public boolean is_unlimited_mode;
    public String name;
    public String wildcard;
    public String unit;
    public int precision;
    public int adjust_pos;
}
