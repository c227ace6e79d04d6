/*
 * Robolectric tests, run with native graphics so bitmaps hold real pixels, drive EditImageActivity
 * as a user would and check the file it saves. Each activity test builds the activity from an
 * Intent, clicks its tool views and sends synthetic touches through drag. It then sleeps and idles
 * the main looper in a loop until the activity finishes, and checks result code 67 and the file
 * named by the "res" extra. layOut gives views that were never attached to a window a size, so
 * they bind items and map touches. Two smaller tests exercise TextStickerView dragging and
 * ProgressRequestBody on their own, and the last test serves the picture from the server that
 * TestSupport starts.
 */
package com.xinlan.imageeditlibrary.editimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.example.dingtong.AppTestRunner;
import com.example.dingtong.TestSupport;
import com.example.dingtong.utlis.HttpUtils;
import com.xinlan.imageeditlibrary.R;
import com.xinlan.imageeditlibrary.config.ProgressRequestBody;
import com.xinlan.imageeditlibrary.editimage.view.TextStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import listener.ProgressListener;
import okhttp3.RequestBody;
import okio.Buffer;

import standin.StandInServer;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {

    /**
     * Measures with EXACTLY specs and lays the view out at the origin, so a view the test never
     * attached gets the given size; without it the RecyclerView below has no size and
     * findViewHolderForAdapterPosition would give null.
     */
    static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Sends down, one move straight to the end point and up, 10 ms apart and sharing the down time
     * t, so the whole stroke goes from (x1, y1) to (x2, y2) in one step.
     */
    static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void drawingTextStickerAndFilterAreSavedIntoTheFile() throws Exception {
        // A solid 400x300 picture of colour (40, 90, 200) is written as PNG to the cache
        // directory, so the activity can load it by path and the saved size and colours can be
        // compared with it.
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "source.png");
        Bitmap blue = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.rgb(40, 90, 200));
        try (FileOutputStream out = new FileOutputStream(source)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra("filePath", source.getPath()).putExtra("type", 1);
        EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        // Runs the work the activity posted while starting, before any tool is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        // black and white
        activity.findViewById(R.id.tv_filter).performClick();
        RecyclerView filters = activity.findViewById(R.id.rv_filters);
        layOut(filters, 1080, 200);
        // The item at adapter position 1 is taken to be black and white: the check at (5, 5) below
        // needs red and blue within 12 of each other, while the source colour has a gap of 160.
        filters.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_item).performClick();
        // a red line across the picture, 40 pixels from its top
        activity.findViewById(R.id.tv_paint).performClick();
        float[] ends = {20, 40, 380, 40};
        // The ends are in picture pixels (x 20 to 380 at y 40); mapping them through the image
        // view's matrix turns them into the view coordinates the paint view is touched at, so the
        // line lands on picture row 40 whatever scale the picture is shown at.
        activity.mainImage.getImageViewMatrix().mapPoints(ends);
        drag(activity.paintView, ends[0], ends[1], ends[2], ends[3]);
        // a sticker and a text
        activity.findViewById(R.id.tv_sticker).performClick();
        ((LinearLayout) activity.findViewById(R.id.ll_stickers)).getChildAt(0).performClick();
        assertEquals(1, activity.stickerView.getBank().size());
        activity.findViewById(R.id.tv_text).performClick();
        ((EditText) activity.findViewById(R.id.et_text)).setText("已修改");
        activity.findViewById(R.id.tv_text_ok).performClick();
        assertEquals("已修改", activity.textStickerView.getText());

        activity.findViewById(R.id.tv_save).performClick();
        // Saving finishes later, so the loop sleeps and idles the looper up to 300 times (about 3
        // s) until the activity finishes; if it never does, the result checks below fail.
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(67, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("image", result.getStringExtra("type"));
        Bitmap saved = BitmapFactory.decodeFile(result.getStringExtra("res"));
        assertEquals(400, saved.getWidth());
        assertEquals(300, saved.getHeight());
        // (5, 5) lies away from the line at row 40 and from the centre, so it shows the filter
        // alone.
        int grey = saved.getPixel(5, 5);
        assertTrue(Math.abs(Color.red(grey) - Color.blue(grey)) < 12);
        // (200, 40) sits on the painted line; it must come out red even though the grey filter was
        // chosen before painting.
        int line = saved.getPixel(200, 40);
        assertTrue(Color.red(line) > 150 && Color.green(line) < 100);
        // the sticker (a coloured shape) and the white text sit on the picture's centre
        boolean coloured = false;
        boolean white = false;
        // Scans the 60x60 square around the centre (200, 150): a channel spread over 80 marks the
        // coloured sticker, all three channels over 230 mark the white text.
        for (int x = 170; x < 230; x++) {
            for (int y = 120; y < 180; y++) {
                int pixel = saved.getPixel(x, y);
                int spread = Math.max(Color.red(pixel), Math.max(Color.green(pixel), Color.blue(pixel)))
                        - Math.min(Color.red(pixel), Math.min(Color.green(pixel), Color.blue(pixel)));
                coloured |= spread > 80;
                white |= Color.red(pixel) > 230 && Color.green(pixel) > 230 && Color.blue(pixel) > 230;
            }
        }
        assertTrue(coloured);
        assertTrue(white);
    }

    @Test
    public void slowDragMovesTheText() {
        TextStickerView text = new TextStickerView(RuntimeEnvironment.getApplication());
        layOut(text, 400, 300);
        text.setText("文字");
        long t = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 150, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 0.5 px each end at x 205.
            text.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 200 + i * 0.5f, 150, 0));
        }
        // The centre must reach 205, so the small steps have to add up to the full 5 px from the
        // starting 200 rather than being dropped or rounded away one by one.
        assertEquals(205, text.centerX);
    }

    @Test
    public void anUploadBodyWrittenAgainReachesTheNewSinkWithItsProgressFromZero() throws Exception {
        // A one-element array, because the anonymous listener can only capture an effectively
        // final variable but still needs to store the last value.
        long[] progress = new long[1];
        ProgressRequestBody body = new ProgressRequestBody(RequestBody.create(null, new byte[10]),
                new ProgressListener() {
                    @Override
                    public void onProgress(long current, long total, boolean done) {
                        progress[0] = current;
                    }
                });
        // The first write goes to a throwaway buffer; the second must carry all 10 bytes into the
        // new sink and report 10, whereas a count carried over from the first write would reach
        // 20.
        body.writeTo(new Buffer());
        Buffer second = new Buffer();
        body.writeTo(second);
        assertEquals(10, second.size());
        assertEquals(10, progress[0]);
    }

    @Test
    public void chatImageIsFetchedFromTheServerBeforeEditing() throws Exception {
        TestSupport.startServer();
        // The token from logging in goes into the intent, for the activity to use when fetching
        // the picture.
        String token = TestSupport.loginAs("13800007002", "pass1234").getToken();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A blank 120x80 PNG is put under chat-image.png in StandInServer's FILES, which the
        // message below points at through /files/chat-image.png.
        StandInServer.FILES.put("chat-image.png", png.toByteArray());
        String message = "{\"type\":\"image\",\"data\":\"" + HttpUtils.getBaseUrl() + "/files/chat-image.png\"}";
        Intent intent = new Intent().putExtra("type", 2).putExtra("message", message).putExtra("token", token);
        EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        // Polls, as in the first test, until the fetched picture is set on the main image view.
        for (int i = 0; i < 300 && activity.mainImage.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(120, activity.mainImage.getDrawable().getIntrinsicWidth());

        activity.findViewById(R.id.tv_save).performClick();
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(67, shadowOf(activity).getResultCode());
        // The saved file keeps the fetched picture's width of 120, not the size it was shown at.
        assertEquals(120, BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("res")).getWidth());
    }
}
