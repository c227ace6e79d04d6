/*
 * Tells whether the device runs MIUI by loading build.prop from the system root directory into a
 * Properties object and checking whether any of three keys is present. hasAnyProperty creates a
 * fresh BuildPropReader on each call and turns a read failure into false, so false can mean either
 * that no key was found or that the file could not be read. isMiuiStub returns false without
 * checking anything.
 */
package com.example.dingtong.utlis;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 这个类仅用于检测是不是miui系统而已，不要用作其他判断因为可能由于获取失败
 */
public class MiuiUtils {

    public static boolean isMiui() {
        final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
        final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
        final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

        // One present key is enough; their values are never read.
        return hasAnyProperty(KEY_MIUI_VERSION_CODE, KEY_MIUI_VERSION_NAME, KEY_MIUI_INTERNAL_STORAGE);
    }

    public static boolean isMiuiStub() {
        return false;
    }

    /**
     * 判断输入参数中是否有指定的属性
     *
     * @param propertyNames 需要检测的参数
     */
    public static boolean hasAnyProperty(String... propertyNames) {
        // Null or no names gives false without opening the file.
        if (propertyNames == null || propertyNames.length == 0) {
            return false;
        }

        try {
            final BuildPropReader reader = BuildPropReader.create();
            for (String propertyName : propertyNames) {
                final String value = reader.getProperty(propertyName);
                // Only presence counts: a key with an empty value still gives true, and the first
                // present key ends the loop.
                if (value != null) {
                    return true;
                }
            }
        } catch (IOException ignore) {
        }

        return false;
    }


    /**
     * 从指定路径读取prop文件的工具类
     */
    public static final class BuildPropReader {
        public final Properties props;

        /**
         * Reads build.prop from the system root directory. A missing file
         * throws FileNotFoundException, which hasAnyProperty turns into false.
         */
        public BuildPropReader() throws IOException {
            props = new Properties();
            File file = new File(
                    Environment.getRootDirectory()
                            .toString(),
                    "build.prop");
            file.setReadable(true);
            props.load(new FileInputStream(file));
        }

        public static BuildPropReader create() throws IOException {
            return new BuildPropReader();
        }

        public String getProperty(String prop) {
            // Null when the key is absent from the loaded file, which hasAnyProperty reads as not
            // present.
            return props.getProperty(prop);
        }

    }
}
