package com.dordeno.mobile.engine.template;

import com.dordeno.mobile.engine.keep.Keep;

/**
 * Finds templates: a theme's extra files, the id of a template file and the file of a template id.
 */
@Keep
public interface IEditTemplateListener {
    String getTemplateExternalFile(long templateId, int groupCode, int subGroup);

    Long getTemplateID(String templateCode);

    String getTemplatePath(Long templateId);
}
