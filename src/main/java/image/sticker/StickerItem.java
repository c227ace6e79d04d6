package image.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * One sticker on the sticker layer: its picture and the matrix that places the picture on the
 * layer (view coordinates).
 */
public class StickerItem {
    public Bitmap bitmap;
    public Matrix matrix = new Matrix();

    /**
     * Centres the sticker on a layer of the given size, at most half the layer's width wide.
     */
    public StickerItem(Bitmap bitmap, int layerWidth, int layerHeight) {
        this.bitmap = bitmap;
        float scale = 1f;
        if (layerWidth > 0 && bitmap.getWidth() > layerWidth / 2) {
            scale = (layerWidth / 2f) / bitmap.getWidth();
        }
        matrix.postScale(scale, scale);
        matrix.postTranslate((layerWidth - bitmap.getWidth() * scale) / 2, (layerHeight - bitmap.getHeight() * scale) / 2);
    }

    public boolean contains(float x, float y) {
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        return bounds.contains(x, y);
    }

    public void move(float dx, float dy) {
        matrix.postTranslate(dx, dy);
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
    }
}
