package com.dordeno.mobile.component.template.model;

import com.dordeno.mobile.engine.keep.Keep;

/**
 * An extra file of a template, found by its file id and sub template id; filePath is filled in
 * next to the template file.
 */
@Keep
public class XytExtraInfo {
    public int fileID;
    public int subTemplateID;
    public String fileName;
    public String filePath;
}
