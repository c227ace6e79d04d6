package xiaoying.engine.base;

/**
 * Stand-in for the engine's template lookup: from a template id to its file, and back.
 */
public interface IQTemplateAdapter {
    String getTemplateFile(long templateId);

    long getTemplateID(String templateFile);
}
