/*
 * Picks one camera backend and forwards the CameraSource calls to it, adding rotationOffset to its
 * rotations. On the first start it uses Camera2Controller when SelroBexCore.useCamera2 is set and
 * the API level is at least 23. Otherwise it uses CameraPreviewManager. The choice is kept in a
 * static field for all later calls. Until a backend is running, getCameraRotation works out a
 * rotation itself from legacy Camera info.
 */
package camera3;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;
import android.view.WindowManager;

import app.camera.FrameQueues;
import app.rtc.SelroBexCore;

/**
 * 单例模式
 * 相机的门面
 */
public class CameraFacade implements CameraSource {
    private static CameraFacade instance;
    /**
     * Tests by opening and then releasing the default camera. Any exception from Camera.open means
     * unavailable, while a null result still counts as available.
     */
    public static boolean isCameraAvailable(){
        boolean available = true;
        Camera camera = null;
        try {
            camera = Camera.open();
        } catch (Exception e) {
            available = false;
        }
        if (available && camera != null) {
            camera.release();
        }
        return available;
    }
    public static CameraFacade getInstance(){
        if(instance==null) instance = new CameraFacade();
        return instance;
    }
    /**
     * Static, so the backend chosen first applies to every caller.
     */
    private static CameraSource activeSource = null;
    private int rotationOffset = 0;


    @Override
    public int getCameraRotation(Context context){
        // While a backend runs, its rotation plus rotationOffset, wrapped to 0–359.
        if(activeSource != null && isRunning()) {
            return (activeSource.getCameraRotation(context)+rotationOffset)%360;
        }
        else {
            int facing = 0;
            int cameraCount = Camera.getNumberOfCameras();
            if(cameraCount == 0) return 0;
            // The same automatic choice as Camera2Controller, as a legacy index: -1 gives 1 when
            // there are two or more cameras. An index of cameraCount or more falls back to 0.
            if(SelroBexCore.cameraIndex == -1){
                facing = (cameraCount > 1 ? 1 : 0); // 1, 0
            }else {
                if(SelroBexCore.cameraIndex >= cameraCount){
                    facing = 0;
                }else {
                    facing = SelroBexCore.cameraIndex ;
                }
            }
            try {
                int deviceRotation = 0;
                android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
                android.hardware.Camera.getCameraInfo(facing, info);
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                int rotation = windowManager.getDefaultDisplay().getRotation();
                switch (rotation) {
                    case Surface.ROTATION_0:
                        deviceRotation = 0;
                        break;
                    case Surface.ROTATION_90:
                        deviceRotation = 90;
                        break;
                    case Surface.ROTATION_180:
                        deviceRotation = 180;
                        break;
                    case Surface.ROTATION_270:
                        deviceRotation = 270;
                        break;
                }
                // Front cameras add the display rotation, back cameras subtract it. Example: back
                // orientation 90 at ROTATION_90 gives 0.
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return (info.orientation + deviceRotation) % 360;
                } else {
                    return (info.orientation - deviceRotation + 360) % 360;
                }
            }catch (Exception e){
                // Any failure, such as an invalid camera index, gives 0.
                return 0;
            }
        }
    }

    @Override
    public void start(Context context, FrameQueues frameQueues, PreviewSize previewSize, boolean frameTimerEnabled) {
        if(activeSource == null){
            if(SelroBexCore.useCamera2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                activeSource = Camera2Controller.getInstance();
            else activeSource = CameraPreviewManager.getInstance();
        }
        while (activeSource == null){
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        activeSource.start(context,frameQueues,previewSize,frameTimerEnabled);
    }


    @Override
    public int getFacing() {
        // A cameraFacingOverride other than -1 wins. Otherwise the backend decides, so this call
        // before start throws NullPointerException.
        return SelroBexCore.cameraFacingOverride != -1 ? SelroBexCore.cameraFacingOverride : activeSource.getFacing();
    }

    @Override
    public int computeRotation(Context context) {
        if (activeSource != null)
            return (activeSource.computeRotation(context)+rotationOffset)%360;
        else {
            // With no backend, only the offset is returned.
            return rotationOffset%360;
        }
    }


    @Override
    public boolean isRunning() {
        if(activeSource!=null) return activeSource.isRunning();
        return false;
    }

    @Override
    public PreviewSize getPreviewSize() {
        if(activeSource!=null) return activeSource .getPreviewSize();
        return null;
    }

    @Override
    public void switchCamera() {
        activeSource.switchCamera();
    }

    @Override
    public void stop(FrameQueues frameQueues) {
        if(activeSource!=null)
            activeSource.stop(frameQueues);
    }



}
