package xiaoying.engine.base;

/**
 * Stand-in for a template file's raw data handed to the engine.
 */
public class QTemplateData {
    public long templateId;
    public byte[] data;
}
