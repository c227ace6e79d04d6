/*
 * Tests the recording and punch-photo screens while the test plays the device's camera app.
 * cameraApp takes the screen's pending start-for-result request, checks its action, writes the
 * given bytes to the EXTRA_OUTPUT uri through the content resolver and answers RESULT_OK. The
 * video tests expect result code 67, type "video" and the written file's path in "res", also when
 * the activity was recreated while the camera was in front. The photo test expects
 * JCamerActivity.RESULT_PHOTO and a decodable 320-pixel-wide image with coloured pixels in its
 * lower left quarter. NATIVE graphics mode gives real pixels for compressing, decoding and
 * getPixel.
 */
package com.example.dingtong.ui.tiktok.video_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.example.dingtong.AppTestRunner;
import com.example.dingtong.TestSupport;
import com.example.dingtong.ui.JCamerActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;

import dingtong.saichuang.R;

/**
 * The device's camera app is played by the test: it writes the picture or video where the screen
 * asked (EXTRA_OUTPUT) and answers RESULT_OK.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordActivityTest {

    @Before
    public void freshFileProvider() throws Exception {
        TestSupport.freshFileProvider();
    }

    static void cameraApp(Activity activity, String action, byte[] content) throws Exception {
        // Reads the latest request the screen started for a result; its intent is kept so the
        // answer below is matched to it.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writing through the resolver puts the bytes wherever the screen's uri points, as a
        // camera app would.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(content);
        }
        // No data intent is passed, so the screen has to find the capture through the uri it chose
        // itself.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
    }

    static byte[] jpeg() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // A fresh 320 by 240 ARGB bitmap has no colour, so the JPEG is a black picture; any
        // coloured pixel found later must come from the watermark.
        Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void recordedVideoGoesBackToTheSender() throws Exception {
        Intent intent = new Intent().putExtra("takingPhoto", true);
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
        activity.findViewById(R.id.tv_record).performClick();
        // 4096 bytes are written, and that is the length the returned file must have.
        cameraApp(activity, MediaStore.ACTION_VIDEO_CAPTURE, new byte[4096]);

        assertTrue(activity.isFinishing());
        assertEquals(67, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("video", result.getStringExtra("type"));
        assertEquals(4096, new File(result.getStringExtra("res")).length());
    }

    @Test
    public void aVideoRecordedWhileTheScreenWasRecreatedStillGoesBack() throws Exception {
        Intent intent = new Intent().putExtra("takingPhoto", true);
        ActivityController<RecordActivity> controller = Robolectric.buildActivity(RecordActivity.class, intent).setup();
        controller.get().findViewById(R.id.tv_record).performClick();
        // the screen is rotated while the camera app is in front
        RecordActivity activity = controller.recreate().get();
        cameraApp(activity, MediaStore.ACTION_VIDEO_CAPTURE, new byte[4096]);

        assertTrue(activity.isFinishing());
        assertEquals(67, shadowOf(activity).getResultCode());
        assertEquals(4096, new File(shadowOf(activity).getResultIntent().getStringExtra("res")).length());
    }

    @Test
    public void punchPhotoComesBackWatermarked() throws Exception {
        // The address extra is the text the screen is expected to draw on the photo together with
        // the time.
        Intent intent = new Intent().putExtra("type", 2).putExtra("address", "北京市海淀区");
        JCamerActivity activity = Robolectric.buildActivity(JCamerActivity.class, intent).setup().get();
        activity.findViewById(R.id.tv_take_photo).performClick();
        cameraApp(activity, MediaStore.ACTION_IMAGE_CAPTURE, jpeg());

        assertEquals(JCamerActivity.RESULT_PHOTO, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("image", result.getStringExtra("type"));
        Bitmap photo = BitmapFactory.decodeFile(result.getStringExtra("res"));
        assertNotNull(photo);
        assertEquals(320, photo.getWidth());
        // the time and the address are written in white over the black photo's lower left corner
        boolean marked = false;
        // Scans x 0 to 159 and y 120 to 239, the lower left quarter of the 320 by 240 picture. The
        // mask drops alpha, so any non-black pixel counts as the watermark, and the loops stop at
        // the first one.
        for (int x = 0; x < 160 && !marked; x++) {
            for (int y = 120; y < 240 && !marked; y++) {
                marked = (photo.getPixel(x, y) & 0xFFFFFF) != 0;
            }
        }
        assertTrue(marked);
    }
}
