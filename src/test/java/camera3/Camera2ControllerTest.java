package camera3;

import static app.camera.CameraRecorderTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Size;

import com.example.dingtong.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import app.camera.FrameQueues;
import app.rtc.SelroBexCore;

/**
 * The camera2 source opens Robolectric's camera at the smallest size that holds
 * the capture size, starts its preview session, and releases everything when its last queue stops.
 * (Robolectric's ImageReader gives images no planes outside its native graphics mode, so camera2
 * frames are not delivered here; CameraRecorderTest feeds frames.)
 */
@RunWith(AppTestRunner.class)
public class Camera2ControllerTest {

    @Test
    public void previewStartsOnTheCameraAndStopsWithTheLastQueue() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.YUV_420_888, new Size(320, 240))
                .addOutputSize(ImageFormat.YUV_420_888, new Size(1280, 720))
                .addOutputSize(ImageFormat.YUV_420_888, new Size(800, 600))
                .build());
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", back);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        SelroBexCore.cameraIndex = 0;

        Camera2Controller controller = Camera2Controller.getInstance();
        FrameQueues recording = new FrameQueues();
        FrameQueues preview = new FrameQueues();
        PreviewSize size = new PreviewSize();
        size.width = 640;
        size.height = 480;
        controller.start(app, recording, size, false);
        controller.start(app, preview, size, false);
        assertTrue(controller.isRunning());
        assertTrue("the preview session is configured", await(() -> Camera2Controller.getCaptureSession(controller) != null));
        assertNotNull(Camera2Controller.getCameraDevice(controller));
        assertEquals(800, Camera2Controller.getImageReader(controller).getWidth());
        assertEquals(600, controller.getPreviewSize().height);
        assertEquals(90, controller.getCameraRotation(app));

        controller.stop(recording);
        assertTrue("another queue still uses the camera", controller.isRunning());
        assertNotNull(Camera2Controller.getCameraDevice(controller));
        controller.stop(preview);
        assertFalse(controller.isRunning());
        assertNull(Camera2Controller.getCameraDevice(controller));
        assertNull(Camera2Controller.getCaptureSession(controller));
        assertNull(Camera2Controller.getImageReader(controller));
    }

    @Test
    public void switchingWithASingleCameraKeepsThePreview() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.YUV_420_888, new Size(640, 480)).build());
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", back);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        SelroBexCore.cameraIndex = 0;

        Camera2Controller controller = Camera2Controller.getInstance();
        FrameQueues queue = new FrameQueues();
        PreviewSize size = new PreviewSize();
        size.width = 640;
        size.height = 480;
        controller.start(app, queue, size, false);
        assertTrue(await(() -> Camera2Controller.getCaptureSession(controller) != null));

        controller.switchCamera();
        assertNotNull("the only camera stays open", Camera2Controller.getCameraDevice(controller));
        assertNotNull(Camera2Controller.getCaptureSession(controller));
        controller.stop(queue);
        assertNull(Camera2Controller.getCameraDevice(controller));
    }
}
