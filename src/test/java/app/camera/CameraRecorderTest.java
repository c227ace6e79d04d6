package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;

import com.example.dingtong.AppTestRunner;
import com.selrobex.starrtcsdk.api.XHConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import app.push.PushTarget;
import app.rtc.SelroBexCore;
import camera3.CameraPreviewManager;

/** Recording from the camera feeds the hardware encoder, and stops cleanly. */
@RunWith(AppTestRunner.class)
public class CameraRecorderTest {
    /** H.264 parameter sets (SPS, PPS) and a key frame: what this test's encoder writes for each frame. */
    static final byte[] ENCODED = {0, 0, 0, 1, 0x67, 0x42, 0, 0x1e, 0, 0, 0, 1, 0x68, (byte) 0xce, 0x38, (byte) 0x80,
            0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84};

    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
        return true;
    }

    /**
     * A back camera and Robolectric's codec as the hardware encoder, whose first output is its
     * parameter sets and its later ones frames; returns the count of inputs it has encoded.
     */
    private static AtomicInteger backCameraAndEncoder(Context app) {
        AtomicInteger encoded = new AtomicInteger();
        ShadowMediaCodec.addEncoder(SelroBexCore.videoMimeType, new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 10,
                (ByteBuffer in, ByteBuffer out) -> {
                    encoded.incrementAndGet();
                    in.position(in.limit());
                    out.put(ENCODED);
                }));
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);

        SelroBexCore.appContext = app;
        SelroBexCore.useCamera2 = false;
        SelroBexCore.cameraIndex = 0;
        SelroBexCore.cropType = XHConstants.XHCropTypeEnum.STAR_VIDEO_CONFIG_480BW_640BH_SMALL_NONE;
        SelroBexCore.applyCropType(SelroBexCore.cropType);
        SelroBexCore.bigFps = 15;
        SelroBexCore.bigBitRate = 600;
        assertTrue(SelroBexCore.initHardEncode(true));
        return encoded;
    }

    @Test
    public void recordingFromTheCameraFeedsTheHardwareEncoder() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AtomicInteger encoded = backCameraAndEncoder(app);
        assertNotNull(SelroBexCore.portraitSps);

        CameraRecorder recorder = new CameraRecorder();
        recorder.init(app, new PushTarget(1), SelroBexCore.cropType, "PUSHER_TYPE_VOIP",
                XHConstants.XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO, 3);
        assertNotNull(recorder.hardEncoder);
        int probed = encoded.get();
        recorder.start();
        Camera camera = CameraPreviewManager.getInstance().camera;
        assertTrue(shadowOf(camera).isPreviewing());

        byte[] frame = new byte[640 * 480 * 3 / 2];
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue("a camera frame reaches the encoder", await(() -> encoded.get() > probed));
        // The encoder's first output is its parameter sets; the frames after it are sent on. (The
        // camera's once-a-second check may take one of these two for a repeat of the last frame.)
        shadowOf(camera).invokePreviewCallback(frame);
        shadowOf(camera).invokePreviewCallback(frame);
        // The socket logs each encoded frame it is handed.
        assertTrue("the encoded frame is sent", await(() -> ShadowLog.getLogsForTag("StarSocket").stream()
                .anyMatch(log -> log.msg.contains("pushVideoNalu=====  dataLen = " + ENCODED.length + " oid = 3"))));

        recorder.stop();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(CameraPreviewManager.getInstance().camera);
        assertNull(recorder.hardEncoder);
        assertFalse(recorder.running.get());
    }

    @Test
    public void aRecorderStoppedOnceRecordsAgainAfterANewStart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AtomicInteger encoded = backCameraAndEncoder(app);
        byte[] frame = new byte[640 * 480 * 3 / 2];

        CameraRecorder recorder = new CameraRecorder();
        for (int session = 1; session <= 2; session++) {
            recorder.init(app, new PushTarget(1), SelroBexCore.cropType, "PUSHER_TYPE_VOIP",
                    XHConstants.XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO, 3);
            recorder.start();
            Camera camera = CameraPreviewManager.getInstance().camera;
            // Each frame of this session reaches the encoder, one after the other.
            for (int i = 0; i < 3; i++) {
                int before = encoded.get();
                shadowOf(camera).invokePreviewCallback(frame);
                assertTrue("frame " + i + " of session " + session + " reaches the encoder",
                        await(() -> encoded.get() > before));
            }
            recorder.stop();
            assertTrue(shadowOf(camera).isReleased());
        }
    }
}
