package xiaoying.engine.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import xiaoying.engine.QEngine;
import xiaoying.utils.QBitmap;

/**
 * Stand-in for the engine's person segmentation. It has no model: the mask of an image is its own
 * alpha channel, white where the image is opaque and black where it is transparent.
 */
public class QSegmentUtils {
    private boolean created;

    public int Create(QEngine engine, Context context, String modelPath) {
        created = engine != null;
        return created ? 0 : 2;
    }

    public QBitmap GetMaskByBMPByImgPath(String path, int flag) {
        Bitmap image = created ? BitmapFactory.decodeFile(path) : null;
        if (image == null) {
            return null;
        }
        Bitmap mask = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int alpha = image.getPixel(x, y) >>> 24;
                mask.setPixel(x, y, 0xff000000 | (alpha << 16) | (alpha << 8) | alpha);
            }
        }
        return new QBitmap(mask);
    }

    public int Destroy() {
        created = false;
        return 0;
    }
}
