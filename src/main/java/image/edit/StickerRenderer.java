/*
 * Flattens image stickers and the text sticker from their views onto a mutable copy of a source
 * bitmap. Like SaveImageTask, it inverts the main image view's display matrix so that on-screen
 * sticker positions map into bitmap pixels. renderToBitmap prepares the canvas and the inverse,
 * then calls drawStickers and drawTextStickers in that order. The paint view passed to the
 * constructor is not stored.
 */
package image.edit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.xinlan.imageeditlibrary.editimage.EditImageActivity;
import com.xinlan.imageeditlibrary.editimage.view.CustomPaintView;
import com.xinlan.imageeditlibrary.editimage.view.StickerView;
import com.xinlan.imageeditlibrary.editimage.view.TextStickerView;

import image.sticker.StickerItem;
import imageedit.Matrix3;

import java.util.LinkedHashMap;

/**
 * 负责贴纸渲染的工具类
 */
public class StickerRenderer {
    public EditImageActivity activity;
    public StickerView stickerView;
    public TextStickerView textStickerView;

    public StickerRenderer(EditImageActivity activity, StickerView stickerView, TextStickerView textStickerView, CustomPaintView paintView) {
        this.activity = activity;
        this.stickerView = stickerView;
        this.textStickerView = textStickerView;
    }

    /**
     * 渲染方法
     */
    public Bitmap renderToBitmap(Bitmap source) {
        // Read synchronously from the activity's main image, so the result reflects the view's
        // current zoom and pan.
        Matrix currentMetrics = activity.mainImage.getImageViewMatrix();
        Bitmap result = Bitmap.createBitmap(source).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);

        //计算出逆矩阵
        float[] values = new float[9];
        currentMetrics.getValues(values);
        Matrix3 m = new Matrix3(values).invert();
        Matrix matrix = new Matrix();
        // Example: a view matrix of scale 0.5 with translate 100 gives an inverse of scale 2 with
        // translate -200.
        matrix.setValues(m.getValues());

        // Image stickers are drawn first, so the text sticker appears above them.
        drawStickers(canvas, matrix);
        drawTextStickers(canvas, matrix);
        return result;
    }

    /**
     * 绘制贴图的方法
     */
    public void drawStickers(final Canvas canvas, Matrix invertMatrix) {
        // 绘制贴图贴片
        final LinkedHashMap<Integer, StickerItem> bank = stickerView.getBank();

        // LinkedHashMap keeps insertion order, so stickers added later are painted over earlier
        // ones.
        for (Integer id : bank.keySet()) {
            StickerItem item = bank.get(id);
            // postConcat changes the item's own matrix in place; every later use of that item sees
            // the inverse already applied.
            item.matrix.postConcat(invertMatrix);
            canvas.drawBitmap(item.bitmap, item.matrix, null);
        }
    }

    public void drawTextStickers(final Canvas canvas, Matrix matrix) {
        //计算缩放比例
        float[] value = new float[9];
        matrix.getValues(value);
        // Only translation (indices 2 and 5) and scale (0 and 4) are read; any skew or rotation
        // terms in the matrix are dropped, and the translation is truncated to whole pixels.
        final int translateX = (int) value[2];
        final int translateY = (int) value[5];
        final float scaleX = value[0];
        final float scaleY = value[4];
        //绘制新图像
        canvas.save();
        // With the canvas translated and then scaled, the text view's centre, scale and rotation
        // are all interpreted in screen coordinates.
        canvas.translate(translateX, translateY);
        canvas.scale(scaleX, scaleY);
        //绘制文字贴片
        textStickerView.drawText(canvas,
            textStickerView.centerX,
            textStickerView.centerY,
            textStickerView.textScale,
            textStickerView.textRotation);
        // Restores the canvas state saved before the translate and scale, so nothing drawn
        // afterwards inherits them.
        canvas.restore();
    }
}
