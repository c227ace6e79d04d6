/*
 * Carries the configuration that EngineCore.init reads. Instances are built through the nested
 * Builder, whose only required value is the license path given to its constructor; every other
 * setter is optional and returns the builder for chaining. The private constructor copies each
 * builder field across and puts in a DefaultTextPrepareListener when none was set, so
 * iTextPrepareListener starts out non-null.
 */
package com.dordeno.mobile.engine;

import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.listener.DefaultTextPrepareListener;
import com.dordeno.mobile.engine.listener.ITextPrepareListener;
import com.dordeno.mobile.engine.template.IEditTemplateListener;

/**
 * Engine 初始化时使用的配置参数.
 */
@Keep
public class QEInitData {

    /**
     * 引擎 license
     */
    public String licensePath;
    /**
     * 引擎工程目录.
     */
    public String projectDir;
    /**
     * Mask 相关资源的路径
     */
    public String segCacheDir;
    /**
     * Read back by EngineCore.getSkeletonCacheDir.
     */
    public String skeletonCacheDir;
    /**
     * 应用是否使用 "数贴" 功能.
     */
    public boolean isUseStuffClip;
    /**
     * Read by EngineCore.getHwCodecCapPath; QEEngineClient.updateHWCodecCapFile sends a new path
     * to the engine without changing this field.
     */
    public String hwCodecCapPath;
    /**
     * Returned by EngineCore.getCorruptImgPath.
     */
    public String corruptImgPath;
    /**
     * 文字准备监听, 未设置时使用默认实现.
     */
    public ITextPrepareListener iTextPrepareListener;
    /**
     * 需要外部实现. 这个接口目前主要是获取主题资源路径.
     */
    public IEditTemplateListener iExternalTemplateListener;

    /**
     * Private, so instances come only from Builder.build.
     */
    private QEInitData(Builder builder) {
        licensePath = builder.licensePath;
        projectDir = builder.projectDir;
        segCacheDir = builder.segCacheDir;
        skeletonCacheDir = builder.skeletonCacheDir;
        hwCodecCapPath = builder.hwCodecCapPath;
        corruptImgPath = builder.corruptImgPath;
        isUseStuffClip = builder.isUseStuffClip;
        iTextPrepareListener = builder.iTextPrepareListener;
        // A null listener is replaced here, so a default exists even when the builder setter was
        // never called.
        if (null == iTextPrepareListener) {
            iTextPrepareListener = new DefaultTextPrepareListener();
        }
        // May stay null; EngineCore's template wrapper then uses only the local lookups.
        iExternalTemplateListener = builder.iExternalTemplateListener;
    }

    @Keep
    public static final class Builder {
        private String licensePath;
        private String projectDir;
        private String segCacheDir;
        private String skeletonCacheDir;
        private String hwCodecCapPath;
        private String corruptImgPath;
        private boolean isUseStuffClip;
        private ITextPrepareListener iTextPrepareListener;
        private IEditTemplateListener iExternalTemplateListener;

        /**
         * The license path is the only constructor argument; every other field starts as null or
         * false.
         */
        public Builder(String licensePath) {
            this.licensePath = licensePath;
        }

        public Builder corruptImgPath(String corruptImgPath) {
            this.corruptImgPath = corruptImgPath;
            return this;
        }

        public Builder hwCodecCapPath(String hwCodecCapPath) {
            this.hwCodecCapPath = hwCodecCapPath;
            return this;
        }

        public Builder iExternalTemplateListener(IEditTemplateListener iExternalTemplateListener) {
            this.iExternalTemplateListener = iExternalTemplateListener;
            return this;
        }

        public Builder iTextPrepareListener(ITextPrepareListener iTextPrepareListener) {
            this.iTextPrepareListener = iTextPrepareListener;
            return this;
        }

        public Builder isUseStuffClip(boolean useStuffClip) {
            isUseStuffClip = useStuffClip;
            return this;
        }

        public Builder projectDir(String projectDir) {
            this.projectDir = projectDir;
            return this;
        }

        public Builder segCacheDir(String segCacheDir) {
            this.segCacheDir = segCacheDir;
            return this;
        }

        public Builder skeletonCacheDir(String skeletonCacheDir) {
            this.skeletonCacheDir = skeletonCacheDir;
            return this;
        }

        /**
         * Each call makes a new QEInitData from the builder's current values, so one builder can
         * produce several.
         */
        public QEInitData build() {
            return new QEInitData(this);
        }
    }
}
