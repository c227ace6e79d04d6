/*
 * Static file helpers built on java.io and Android TextUtils: zip extraction, path splitting, size
 * formatting, copying and recursive deletion. Many helpers answer an empty or null path with a
 * neutral value (false, 0 or "") instead of throwing, and the copy helpers report failure as
 * false. unzip returns null when the archive cannot be opened and throws IOException for failures
 * after that.
 */
package com.dordeno.mobile.component.template.util;

import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * Returns the paths of the extracted files, each built as targetDir plus separator plus entry
     * name: entry "x/a.xyt" into "/t" gives "/t/x/a.xyt". Directory entries are created but not
     * listed.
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
                // Drops the trailing '/' of a directory entry name, so "x/" becomes the directory
                // "x".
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
                    // Example: entry "../e" into "/t" resolves to "/e", which lacks the "/t/"
                    // prefix; the added separator also rejects a sibling such as "/t2/e".
                    continue;
                }
                entryFile.getParentFile().mkdirs();
                // createNewFile returns false for an existing file, which FileOutputStream then
                // truncates, so extracting again overwrites it.
                entryFile.createNewFile();

                FileOutputStream fos = new FileOutputStream(entryFile);
                byte[] buff = new byte[8 * 1024];
                int len;
                // zis.read returns -1 at the end of the current entry, not of the archive, so each
                // file receives only its own bytes.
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


    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) return false;
        boolean isDelete = false;
        File file = new File(filePath);
        // Directories and missing paths give false; true means delete() was called without
        // throwing.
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
        // Example: ("a/b/c.txt", "/") gives "a/b".
        int pos = str.lastIndexOf(separator);
        if (pos == -1) {
            return "";
        }
        return str.substring(0, pos);
    }

    public static boolean fileExists(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    /**
     * An existing, non-empty file.
     */
    public static boolean isValidFile(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).isFile() && new File(filePath).length() > 0;
    }

    public static long getFileSize(String filePath) {
        // File.length is 0 for a missing file, so a missing file and an empty file look alike.
        return TextUtils.isEmpty(filePath) ? 0 : new File(filePath).length();
    }

    public static boolean makeDirs(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        // True when the directory already exists or all of its missing levels were created.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Puts an empty ".nomedia" file in the directory, so the gallery does not list its files.
     */
    public static void makeNoMediaFile(String dirPath) {
        try {
            new File(dirPath, ".nomedia").createNewFile();
        } catch (IOException ignored) {
        }
    }

    /**
     * The directory of a path, or "" when it has none.
     */
    public static String getParentPath(String filePath) {
        String parent = TextUtils.isEmpty(filePath) ? null : new File(filePath).getParent();
        return parent == null ? "" : parent;
    }

    /**
     * The file name without its directory and extension.
     */
    public static String getBaseName(String filePath) {
        // dot > 0 keeps hidden names whole: "/d/clip.mp4" gives "clip", while "/d/.nomedia" stays
        // ".nomedia".
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The extension with its dot (".mp4"), or "".
     */
    public static String getFileExtension(String filePath) {
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        // Only the last dot counts: "a.tar.gz" gives ".gz", while ".nomedia" gives "".
        return dot > 0 ? name.substring(dot) : "";
    }

    public static String removeExtension(String filePath) {
        int dot = filePath.lastIndexOf('.');
        int separator = filePath.lastIndexOf(File.separatorChar);
        // A dot before the last separator belongs to a directory: "/a.b/c" is returned unchanged,
        // and "/d/clip.mp4" becomes "/d/clip".
        return dot > separator ? filePath.substring(0, dot) : filePath;
    }

    /**
     * 0 when a file can be written at the path, 2 for an empty path, 4 when its directory cannot
     * be made.
     */
    public static int checkFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 2;
        }
        String parent = getParentPath(new File(filePath).getAbsolutePath());
        // The parent of the absolute path is created if needed and must be writable; a bare
        // "f.txt" is first resolved against the working directory.
        return makeDirs(parent) && new File(parent).canWrite() ? 0 : 4;
    }

    /**
     * Bytes free on the storage that holds the path (or its nearest existing directory).
     */
    public static long getFreeSpace(String filePath) {
        File file = new File(filePath).getAbsoluteFile();
        // Walks up to the nearest existing ancestor, since getUsableSpace gives 0 for a missing
        // path; with no existing ancestor the result is 0.
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file == null ? 0 : file.getUsableSpace();
    }

    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            // Locale.US forces a '.' decimal point: 1536 gives "1.50KB", 1023 gives "1023B" and
            // 1048576 gives "1.00MB".
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024.0));
    }

    public static boolean renameFile(String fromPath, String toPath) {
        return !TextUtils.isEmpty(fromPath) && !TextUtils.isEmpty(toPath) && new File(fromPath).renameTo(new File(toPath));
    }

    public static boolean copyFile(String fromPath, String toPath) {
        // Try-with-resources closes both streams; on failure false is returned, and toPath may
        // hold a partial copy.
        try (InputStream in = new FileInputStream(fromPath); OutputStream out = new FileOutputStream(toPath)) {
            copy(in, out);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    public static boolean copyAssetFile(String assetPath, String toPath, AssetManager assetManager) {
        // Works the same as copyFile, but reads the source from the app's assets.
        try (InputStream in = assetManager.open(assetPath); OutputStream out = new FileOutputStream(toPath)) {
            copy(in, out);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8 * 1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Deletes the directory with everything in it.
     */
    public static boolean deleteDir(String dirPath) {
        return !TextUtils.isEmpty(dirPath) && deleteRecursively(new File(dirPath));
    }

    private static boolean deleteRecursively(File file) {
        // Children are deleted first because File.delete fails on a non-empty directory. Only the
        // top-level delete decides the result, and a plain file has null children.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
