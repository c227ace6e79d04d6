/*
 * Opens the ImagePreview viewer on one image at index 0, closable by click or drag. The resource
 * is also printed to standard output.
 */
package app.util;

import android.content.Context;

import cc.shinichi.library.ImagePreview;

public class ImagePreviewHelper {
    public static void showImagePreview(String resource,Context context){
        System.out.println("aaaaa" + resource);
        ImagePreview.getInstance()
                .setContext(context)
                .setIndex(0)
                .setImage(resource)
                .setEnableClickClose(true)
                .setEnableDragClose(true)
                .start();
    }
}
