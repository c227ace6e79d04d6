package com.dordeno.mobile.component.template.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * Returns null if the zip cannot be opened, otherwise the paths of extracted files.
     * Directories are not listed.
     */
    public static ArrayList<String> unzip(String zipFile, String targetDir) throws IOException {
        String strEntry; //保存每个zip的条目名称
        FileInputStream fis;
        try {
            fis = new FileInputStream(zipFile);

        } catch (Exception e) {
            return null;
        }
        ZipInputStream zis = new ZipInputStream(fis);
        ZipEntry entry; //每个zip条目的实例

        ArrayList<String> result = new ArrayList<>();

        while ((entry = zis.getNextEntry()) != null) {
            strEntry = entry.getName();
            if (entry.isDirectory()) {
                // Directory entry names end with "/". For example "a/b/" becomes "a/b".
                String dirName = strEntry.substring(0, strEntry.length() - 1);
                File dir = new File(targetDir + File.separator + dirName);
                dir.mkdirs();
            } else {
                String targetFilePath = targetDir;
                if (!targetFilePath.endsWith(File.separator)) {
                    targetFilePath += File.separator;
                }
                targetFilePath += strEntry;

                File entryFile = new File(targetFilePath);
                // 跳过会写到目标目录之外的条目
                if (!entryFile.getCanonicalPath()
                        .startsWith(new File(targetDir).getCanonicalPath() + File.separator)) {
                    continue;
                }
                entryFile.getParentFile().mkdirs();
                // If the file exists, createNewFile returns false, and the stream below overwrites
                // it.
                entryFile.createNewFile();

                FileOutputStream fos = new FileOutputStream(entryFile);
                byte[] buff = new byte[8 * 1024];
                int len;
                // read returns -1 at the end of the current entry, not the whole archive.
                while ((len = zis.read(buff)) != -1) {
                    fos.write(buff, 0, len);
                    fos.flush();
                }
                fos.close();
                result.add(targetFilePath);
            }
        }
        zis.close();
        try {
            fis.close();
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * Returns false for an empty path, a directory or a missing file.
     */
    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) return false;
        boolean isDelete = false;
        File file = new File(filePath);
        if (file.isFile()) {
            try {
                file.delete();
                isDelete = true;
            } catch (Exception e) {
                isDelete = false;
            }
        }
        return isDelete;
    }

    /**
     * 返回最后一个分隔符之前的部分，找不到时返回空字符串
     */
    public static String substringBeforeLast(String str, String separator) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        int pos = str.lastIndexOf(separator);
        if (pos == -1) {
            return "";
        }
        return str.substring(0, pos);
    }

}
