/*
 * Covers an activity's content with a tiled, rotated text watermark built from the company name
 * and DateUtil.getNowString(), and can also set FLAG_SECURE on the window. getInstance returns one
 * shared helper whose color, text size and angle are copied into each WatermarkDrawable. attach
 * and apply simply call addWatermark. The watermark is drawn only when hasPermission returns false
 * for "system:shuiyin", and FLAG_SECURE is added only when it returns false for "system:jietu". A
 * missing company or company name skips both steps.
 */
package app.util;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.UserCompany;

import date.DateUtil;

public class WatermarkHelper {
    public static WatermarkHelper instance;
    /**
     * Each drawable copies these values when it is created, so changes affect only later
     * drawWatermark calls.
     */
    public String text="";
    public int color=0xAEE1DFDF;
    public float textSize=14f;
    public float angle=-25f;
    public static WatermarkHelper getInstance(){
        if (instance==null){
            synchronized (WatermarkHelper.class){
                instance=new WatermarkHelper();
            }
        }
        return instance;
    }

    /**
     * text is overwritten on each call. Each call that draws adds another overlay, so repeated
     * calls stack layers.
     */
    public void addWatermark(Activity activity){
        Myapplication application = (Myapplication) activity.getApplication();
        UserCompany company = application.getCompanyInfo();
        if (company!=null&&company.getName()!=null){
            text=company.getName()+"_"+ DateUtil.getNowString();
            if (!application.hasPermission("system:shuiyin")){
                drawWatermark(activity,text);
            }
            if (!application.hasPermission("system:jietu")){
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

    public void attach(Activity activity) {
        addWatermark(activity);
    }

    public void apply(Activity activity) {
        addWatermark(activity);
    }

    /**
     * 仅绘制水印
     */
    public void addWatermarkOnly(Activity activity){
        Myapplication application = (Myapplication) activity.getApplication();
        UserCompany company = application.getCompanyInfo();
        if (company!=null&&company.getName()!=null){
            text=company.getName()+"_"+ DateUtil.getNowString();
            if (!application.hasPermission("system:shuiyin")){
                drawWatermark(activity,text);
            }
        }
    }

    /**
     * Adds a full-size FrameLayout, with the drawable as its background, as the last child of the
     * content view, so it draws above the views already there.
     */
    public void drawWatermark(Activity activity, String text){
        WatermarkDrawable drawable=new WatermarkDrawable();
        WatermarkDrawable.setText(drawable,text);
        WatermarkDrawable.setColor(drawable,color);
        WatermarkDrawable.setTextSize(drawable,textSize);
        WatermarkDrawable.setAngle(drawable,angle);

        ViewGroup layout = activity.findViewById(android.R.id.content);
        FrameLayout frameLayout = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(params);
        frameLayout.setBackground(drawable);
        layout.addView(frameLayout);
    }

    /**
     * Draws the text in staggered rows on a rotated canvas. Its fields are filled in through the
     * static setters below.
     */
    public static class  WatermarkDrawable extends Drawable {
        public Paint paint = new Paint();
        public String text;
        public int color;
        public float textSize;
        public float angle;

        @Override
        public void draw(@NonNull Canvas canvas) {
            // The bounds' right and bottom are used as width and height. max is the diagonal, so
            // the rows still cover the area after rotation. For example, 1080 by 1920 gives max
            // 2202 and step 367, with six rows at y = 367, 734, 1101, 1468, 1835 and 2202.
            int width = getBounds().right;
            int height = getBounds().bottom;
            int max = (int) Math.sqrt(width * width + height * height);
            paint.setColor(color);
            // textSize is in dp and is converted to pixels on every draw.
            paint.setTextSize(DensityUtil.dpToPx(textSize));
            paint.setAntiAlias(true);
            float textWidth = paint.measureText(text);
            int index = 0;
            int step = max / 6;
            canvas.drawColor(Color.TRANSPARENT);
            // The canvas is rotated about its origin by angle degrees, which is -25 by default.
            canvas.rotate(angle);
            // 每行交错半个间隔，平铺整个对角线范围
            for (int y = step; y <= max; y += step) {
                // Odd rows start one text width further right, and each copy is followed by a gap
                // of one text width. For example, with text width 200 and width 1080, even rows
                // draw at x = -1080, -680, and so on up to 920, while odd rows draw at -880 up to
                // 720.
                float x = -width + (index++ % 2) * textWidth;
                for (; x < width; x += 2 * textWidth) {
                    canvas.drawText(text, x, y, paint);
                }
            }
            canvas.save();
            canvas.restore();
        }

        /**
         * setAlpha and setColorFilter do nothing, so transparency comes only from the alpha of
         * color.
         */
        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
        /**
         * These static setters take the target drawable as their first argument and assign the
         * field directly.
         */
        public static void setText(WatermarkDrawable util, String text) {
            util.text = text;
        }

        public static void setColor(WatermarkDrawable util, int color) {
            util.color = color;
        }

        public static void setTextSize(WatermarkDrawable util, float textSize) {
            util.textSize = textSize;
        }
        public static void setAngle(WatermarkDrawable util, float angle) {
            util.angle = angle;
        }

    }


}
