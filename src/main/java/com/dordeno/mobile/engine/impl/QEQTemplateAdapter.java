/*
 * Answers the engine's template path and id lookups by asking the template listener from
 * EngineAccess on each call.
 */
package com.dordeno.mobile.engine.impl;

import com.dordeno.mobile.engine.EngineAccess;

import xiaoying.engine.base.IQTemplateAdapter;

/**
 * Lets the engine find templates through the wrapper's template lookup.
 */
public class QEQTemplateAdapter implements IQTemplateAdapter {
    @Override
    public String getTemplateFile(long templateId) {
        return EngineAccess.getTemplateListener().getTemplatePath(templateId);
    }

    @Override
    public long getTemplateID(String templateFile) {
        Long templateId = EngineAccess.getTemplateListener().getTemplateID(templateFile);
        // A null id from the listener reaches the engine as -1.
        return templateId == null ? -1 : templateId;
    }
}
