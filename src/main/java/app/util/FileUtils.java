/*
 * File helpers for content URIs and file names. They look up display names and MIME subtypes, size
 * files, choose file-type icons, and turn a URI into a local File. getFileFromUri either reads a
 * path from the DATA column or copies the stream into the cache directory through copyToTempFile.
 * copyToTempFile also keeps the latest copy in the static tempFile. getFilePath and copyToFile
 * work as a pair: the first builds a cache path from the display name, and the second copies a
 * URI's content to a given path.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.ImageView;

import androidx.documentfile.provider.DocumentFile;

import com.blankj.utilcode.util.ColorUtils;

import dingtong.saichuang.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import math.MathUtil;

public class FileUtils {
    public static File tempFile;
    /**
     * Returns null when the query gives no cursor or no row. The cursor is closed in finally on
     * every path.
     */
    public static String getDisplayName(Uri uri, Context context) {
        String displayName = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return displayName;
    }

    /**
     * Divides the byte count by 1024 for KB and again for MB through MathUtil.divide. MB is chosen
     * only when the MB value is above 1; otherwise the result is in KB. There is no space before
     * the unit.
     */
    public static String formatFileSize(File file) {

        double sizek = MathUtil.divide((double)file.length(), 1024d);
        double sizem = MathUtil.divide(sizek, 1024d);
        return sizem>1? sizem+"M" : sizek+"KB";
    }

    /**
     * Applies the same two divisions as formatFileSize and returns the MB figure as a number.
     */
    public static double getFileSizeMb(File file) {
        return MathUtil.divide(MathUtil.divide((double)file.length(), 1024d), 1024d);

    }

    /**
     * Returns "" when there is no dot. Any extension containing doc or xls, such as docx or xlsx,
     * is replaced by the Word OpenXML MIME subtype. Other extensions come back lower-cased. For
     * example, "Report.PDF" gives "pdf", while "a.XLSX" gives the Word subtype.
     */
    public static String getFileExtension(String fileName) {
        int lastDotIndex = fileName.lastIndexOf('.');
        if (lastDotIndex == -1) {
            return "";
        } else {
            String docOrXls = fileName.substring(lastDotIndex + 1).toLowerCase();
            if(docOrXls.contains("doc") || docOrXls.contains("xls")){
                return "vnd.openxmlformats-officedocument.wordprocessingml.document";
            }
            return docOrXls;
        }
    }

    /**
     * Returns the part after the last slash of the resolver's MIME type, such as pdf from
     * application/pdf. Returns null when the resolver reports no type.
     */
    public static String getMimeSubtype(Uri uri,Context context) {
        String mimeType = context.getContentResolver().getType(uri);
        if (mimeType != null) {
            int slashIndex = mimeType.lastIndexOf('/');
            return mimeType.substring(slashIndex + 1);
        }
        return null;
    }

    /**
     * Streams the document into a new cache file whose name starts with "temp" and ends with "."
     * plus ext. The file is stored in tempFile and returned. Any exception is printed and gives
     * null.
     */
    public static File copyToTempFile(DocumentFile documentFile, String ext,Context context) {
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(documentFile.getUri());
            tempFile =     File.createTempFile("temp", "."+ext, context.getCacheDir());
            FileOutputStream outputStream = new FileOutputStream(tempFile);

            byte[] buffer = new byte[1024];
            int bytesRead;

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            outputStream.close();
            inputStream.close();
            return tempFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses getFileExtension, so matching is case-insensitive. Only jpg, jpeg, png, bmp, tiff and
     * tif return true, and a name with no dot gives "", which returns false.
     */
    public static boolean isImageFile(String fileName){
        String fileExtension = getFileExtension(fileName);
        if(fileExtension.equals("jpg")||
                fileExtension.equals("jpeg") ||
                fileExtension.equals("png") ||
                fileExtension.equals("bmp") ||
                fileExtension.equals("tiff") ||
                fileExtension.equals("tif"))
            return true;
        else return false;
    }
    /**
     * Chooses a drawable from the lower-cased text after the last dot. Unknown extensions and any
     * exception get the generic file icon tinted with R.color.file, while known types get their
     * icon with no color filter.
     */
    public static void setFileIcon(Context context, ImageView imageView, String fileName) {
        try {
            int lastDotIndex = fileName.lastIndexOf('.');
            if (lastDotIndex == -1) {
                imageView.setImageDrawable(context.getDrawable(R.mipmap.file));
                imageView.setColorFilter(ColorUtils.getColor(R.color.file));
            }
            // When there is no dot, lastDotIndex + 1 is 0, so the whole lower-cased name is
            // switched on. For example, "readme" falls through to the default case.
            String fileExtension = fileName.substring(lastDotIndex + 1).toLowerCase();
            // Clearing the filter here means only the default and failure paths leave a tint,
            // whatever filter the view had before.
            imageView.setColorFilter(null);
            switch (fileExtension) {
                case "jpg":
                case "jpeg":
                case "png":
                case "bmp":
                case "gif":
                case "tiff":
                case "tif":
                    imageView.setImageDrawable(context.getDrawable(R.mipmap.f_image));
                    break;
                case "txt":
                    imageView.setImageDrawable(context.getDrawable(R.mipmap.f_txt));
                    break;

                case "pdf":
                    imageView.setImageDrawable(context.getDrawable(R.mipmap.f_pdf));
                    break;

                case "doc":
                case "docx":
                    imageView.setImageDrawable(context.getDrawable(R.mipmap.f_doc));
                    break;
                case "xlsx":
                case "xls":
                    imageView.setImageDrawable(context.getDrawable(R.mipmap.f_xls));
                    break;

                case "ppt":
                case "pptx":
                    imageView.setImageDrawable(context.getDrawable(R.mipmap.f_ppt));
                    break;
                case "rar":
                case "zip":
                case "7z":
                    imageView.setImageDrawable(context.getDrawable(R.mipmap.f_zip));
                    break;

                case "mp3":
                case "wav":
                case "aac":
                    imageView.setImageDrawable(context.getDrawable(R.mipmap.f_audio));
                    break;

                case "mp4":
                case "m4v":
                case "avi":
                case "mov":
                case "mkv":
                case "flv":
                    imageView.setImageDrawable(context.getDrawable(R.mipmap.f_video));
                    break;
                case "apk":
                    imageView.setImageDrawable(context.getDrawable(R.mipmap.f_apk));
                    break;
                default:
                    imageView.setImageDrawable(context.getDrawable(R.mipmap.file));
                    imageView.setColorFilter(ColorUtils.getColor(R.color.file));
                    break;
            }
        } catch (Exception e) {
            imageView.setImageDrawable(context.getDrawable(R.mipmap.file));
            imageView.setColorFilter(ColorUtils.getColor(R.color.file));
        }
    }

    /**
     * A null uri gives null. Document URIs are copied to a temp file, and other URIs resolve
     * through the DATA column, or are copied too when it gives no path.
     */
    public static File getFileFromUri(Uri uri,String ext, Context context) {
        if(uri == null){
            return null;
        }
        // The ext argument only sets the temp file's suffix. A URI resolved through the DATA
        // column keeps its own name.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            return copyToTempFile(DocumentFile.fromSingleUri(context,uri),ext, context);
        } else {
            String[] projection = {MediaStore.Files.FileColumns.DATA};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            String filePath = null;
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws if the provider's row has no DATA column, and that
                // exception is not caught here.
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                filePath = cursor.getString(columnIndex);
                cursor.close();
            }
            // When the query gives no row or no path, the content is copied like a document's.
            return filePath == null ? copyToTempFile(DocumentFile.fromSingleUri(context, uri), ext, context) : new File(filePath);
        }
    }


    /**
     * Where a picked document is copied: the cache directory, under the document's display name.
     */
    public static String getFilePath(Uri uri, Context context) {
        return new File(context.getCacheDir(), safeName(getDisplayName(uri, context))).getAbsolutePath();
    }

    /**
     * Keeps only the part after the last '/', so "a/b.txt" becomes "b.txt" and "a/" becomes "".
     * Null, empty, "." and ".." all become "temp".
     */
    private static String safeName(String name) {
        if (name != null) {
            name = name.substring(name.lastIndexOf('/') + 1);
        }
        if (name == null || name.isEmpty() || name.equals(".") || name.equals("..")) {
            return "temp";
        }
        return name;
    }

    /**
     * Copies the content at uri to path and returns the copy.
     */
    public static File copyToFile(Uri uri, String path, Context context) {
        // The target file is created or truncated. Any IOException, including a failed open, is
        // rethrown as an IllegalStateException that names the URI. Both streams are closed by
        // try-with-resources.
        File file = new File(path);
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
             FileOutputStream outputStream = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot copy " + uri, e);
        }
        return file;
    }
}
