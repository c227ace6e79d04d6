package app.util;

import android.content.Context;

import cc.shinichi.library.ImagePreview;

public class ImagePreviewHelper {
    public static void showImagePreview(String resource,Context context){
        System.out.println("aaaaa" + resource);
        // Passes the context, 0, the resource and two true flags, then calls I().
        ImagePreview.k()
                .C(context)
                .H(0)
                .F(resource)
                .D(true)
                .E(true)
                .I();
    }
}
