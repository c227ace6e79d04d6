/*
 * Drives the legacy android.hardware.Camera API as one shared frame source: start opens a camera
 * for the first registered FrameQueues and later calls only add queues, while stop releases the
 * device when the last queue leaves. openCamera applies configureParameters and selectPreviewSize,
 * starts preview into a SurfaceTexture and schedules FrameCheckTask every second. onPreviewFrame
 * keeps the newest frame in lastFrame, and dispatchFrame pushes it to every queue either at once
 * or from FrameDispatchTask on uploadTimer, reopening the camera once ten dispatch calls have
 * found no new frame. frameCount and uploadCount are shared with FrameCheckTask, which logs and
 * zeroes them.
 */
package camera3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import logging.Logger;
import app.camera.FrameQueues;
import app.rtc.SelroBexCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraPreviewManager implements android.hardware.Camera.PreviewCallback, CameraSource {

    public String tag = "StarCamera";
    public Camera.Parameters parameters;
    /**
     * Set true by start once a camera exists and cleared by stopCamera2; openCamera does nothing
     * while it is false, and isRunning reports it.
     */
    public Boolean enabled = false;
    public Camera camera = null;
    public int cameraCount = 0;
    public int cameraId = 0;
    public int cameraRotation = 0;
    public SurfaceTexture surfaceTexture;
    /**
     * Newest preview buffer from onPreviewFrame; the same array reference goes to every queue, and
     * it is nulled by start and when the camera id toggles.
     */
    public byte[] lastFrame;
    /**
     * Byte size of one preview frame, computed in configureParameters from the size and format the
     * device accepted; openCamera sizes the callback buffer from it.
     */
    public int frameSize = 0;
    public int previewFormat = ImageFormat.NV21;
    public Context context;
    /**
     * Registered FrameQueues, matched by identity in stop; the camera stays open while this list
     * is non-empty.
     */
    public List callbacks = new ArrayList<FrameQueues>();
    /**
     * The PreviewSize object passed to start, kept by reference: selectPreviewSize overwrites its
     * width and height with the chosen size, cropLeft is compared against supported fps range
     * bounds, and cropTop is the upload period in milliseconds.
     */
    public PreviewSize previewConfig;
    /**
     * Copy of the width and height first requested in start; each reopen selects a size from
     * these, not from the size already written into previewConfig.
     */
    public PreviewSize lastConfig;
    public Timer uploadTimer;
    /**
     * When true, frames are dispatched by uploadTimer; when false, onPreviewFrame dispatches each
     * frame directly.
     */
    public boolean uploadEnabled = false;
    /**
     * Checked per queue in dispatchFrame; while false, dispatch calls are still counted but no
     * queue receives a frame.
     */
    public AtomicBoolean callbackEnabled = new AtomicBoolean(true);
    /**
     * Set by switchCamera to drop further requests until openCamera or stopCamera2 clears it.
     */
    public boolean switching = false;
    /**
     * Frames received since FrameCheckTask last zeroed it; dispatchFrame also compares it with
     * lastFrameCount to detect a stalled camera.
     */
    public int frameCount = 0;
    public int uploadCount = 0;
    public Timer checkTimer;
    /**
     * Sequence number given to queued frames; it grows once per queue for every dispatched frame.
     */
    public int frameIndex = 0;
    public byte[] frameBuffer;
    /**
     * Shared by all instances and read before start: true uses setPreviewCallbackWithBuffer with
     * queued buffers, false uses setPreviewCallback.
     */
    public static AtomicBoolean frameBufferEnabled = new AtomicBoolean(true);

    public static CameraPreviewManager instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static CameraPreviewManager getInstance() {
        if (instance == null)
            instance = new CameraPreviewManager();
        return instance;
    }

    @Override
    public int getCameraRotation(Context context) {
        return cameraRotation;
    }

    @Override
    public void start(Context context, FrameQueues frameQueues, PreviewSize config, boolean canUpload) {
        // Only the first registration opens the camera; later calls just add their queue, and
        // their config and canUpload arguments are ignored.
        if (callbacks.size() == 0) {
            try {
                Logger.debug(tag, "initSDK camera:" + config.width + "|" + config.height + "|" + previewFormat);
                Logger.debug(tag, "initSDK camera: frameBufferEnabel " + frameBufferEnabled.get());
                if (hasCamera(context)) {
                    enabled = true;
                    uploadEnabled = canUpload;
                    // The texture is the preview target handed to setPreviewTexture in openCamera;
                    // frames themselves are read through the preview callback.
                    surfaceTexture = new SurfaceTexture(10);
                    this.context = context;
                    callbacks.add(frameQueues);
                    previewConfig = config;
                    if (frameBufferEnabled.get())
                        frameBuffer = new byte[config.width * config.height * 3 / 2];
                    // lastConfig keeps the requested size, because selectPreviewSize later writes
                    // the chosen size into previewConfig.
                    lastConfig = new PreviewSize();
                    lastConfig.height = previewConfig.height;
                    lastConfig.width = previewConfig.width;
                    lastFrame = null;
                    cameraCount = Camera.getNumberOfCameras();
                    // A cameraIndex of -1 selects automatically (id 1 when two or more cameras
                    // exist, otherwise id 0); any other value is used as the id directly.
                    if (SelroBexCore.cameraIndex == -1) {
                        if (cameraCount > 1) {
                            cameraId = 1;
                        } else {
                            cameraId = 0;
                        }
                    } else {
                        cameraId = SelroBexCore.cameraIndex;
                    }
                    // enabled is true here, so openCamera reopens the current cameraId instead of
                    // toggling it.
                    openCamera(enabled, cameraId);
                    //启动发送actionTimer
                    if (canUpload) {
                        startUploadTimer();
                    }
                }
            } catch (Exception e) {
                Logger.error("StarCamera", e.getMessage());
            }
        } else {
            callbacks.add(frameQueues);
        }
    }

    @Override
    public int getFacing() {
        // Reports 1 when the active id is 1 and 0 otherwise, so it follows the id number rather
        // than CameraInfo.facing.
        int cameraFacing = 0;
        try {
            if (getCameraId() == 1) {
                cameraFacing = 1;
            }
        } catch (Exception e) {
            Logger.error("StarCamera", e.getMessage());
        }
        return cameraFacing;
    }

    @Override
    public int computeRotation(Context context) {
        // Recomputes cameraId with the same rule as start, replacing any id set by switchCamera.
        // Returns 0 on any exception.
        try {
            int deviceRotation = 0;
            cameraCount = Camera.getNumberOfCameras();
            if (SelroBexCore.cameraIndex == -1) {
                if (cameraCount > 1) {
                    cameraId = 1;
                } else {
                    cameraId = 0;
                }
            } else {
                cameraId = SelroBexCore.cameraIndex;
            }
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);
            // Get the device's current rotation relative to its "native" orientation.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int deviceOrientation = wm.getDefaultDisplay().getRotation();
            switch (deviceOrientation) {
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
                default:
                    deviceRotation = 0;
                    break;
            }
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Front camera example: orientation 270 with the display at 90 gives (270+90)%360
                // = 0.
                cameraRotation = (cameraInfo.orientation + deviceRotation) % 360;
            } else { // back-facing
                // Back camera example: orientation 90 with the display at 270 gives
                // (90-270+360)%360 = 180; adding 360 keeps the result non-negative.
                cameraRotation = (cameraInfo.orientation - deviceRotation + 360) % 360;
            }
            Logger.debug(tag, " cameraID=" + cameraId + "| deviceRotation=" + deviceOrientation + "|cameraRotation = " + cameraRotation);
            return cameraRotation;
        } catch (Exception e) {
            Logger.error("StarCamera", e.getMessage());
        }
        return 0;
    }

    @Override
    public boolean isRunning() {
        return enabled;
    }

    @Override
    public PreviewSize getPreviewSize() {
        return previewConfig;
    }

    @Override
    public void switchCamera() {
        Logger.debug("StarCamera", "switchCamera()");
        // A request that arrives while a switch is in progress is ignored.
        if (switching) return;
        switching = true;
        // false with -1 makes openCamera toggle between ids 0 and 1.
        openCamera(false, -1);
    }

    @Override
    public void stop(FrameQueues frameQueues) {
        Logger.debug(tag, "stopCamera()");
        // Only the first identical entry is removed, and the break leaves the loop right after the
        // list changes.
        for (Object obj : callbacks) {
            if (obj == frameQueues) {
                callbacks.remove(obj);
                break;
            }
        }
        // The device is released only when no queue remains; stopping a queue that was never
        // registered on an empty list still runs stopCamera2.
        if (callbacks.size() == 0) {
            stopCamera2();
        }
    }

    public final void stopCamera2() {
        try {
            Logger.debug("StarCamera", "stopCamera(0)");
            // Timers are cancelled before the device is touched, so no new dispatch or check is
            // scheduled during release.
            if (uploadTimer != null) {
                uploadTimer.cancel();
                uploadTimer = null;
                Logger.debug("StarCamera", "stopCamera(1)");
            }

            if (checkTimer != null) {
                checkTimer.cancel();
                checkTimer = null;
            }

            if (camera != null) {
                if (surfaceTexture != null) {
                    surfaceTexture = null;
                }
                camera.stopPreview();
                // The callback is cleared with the same API that installed it, as chosen by
                // frameBufferEnabled.
                if (frameBufferEnabled.get()) {
                    camera.setPreviewCallbackWithBuffer(null);
                    frameBuffer = null;
                } else {
                    camera.setPreviewCallback(null);
                }
                camera.release();
                camera = null;
                Logger.debug("StarCamera", "stopCamera(2)");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("Exception", e.getMessage());
        }finally {
            // Reset even when release throws, so a later start can open again and switchCamera is
            // not blocked.
            enabled = false;
            switching = false;
        }
    }

    public int getCameraId() {
        return cameraId;
    }

    public final void configureParameters(Camera camera) {
        // The parameter shadows the camera field; all calls here go to the device just opened.
        parameters = camera.getParameters();
        // Sizes come from the originally requested lastConfig; on success previewConfig holds the
        // chosen size that the next lines read.
        boolean previewSizeSelected = selectPreviewSize(lastConfig.width, lastConfig.height);
        if (!previewSizeSelected) {
            String msg = "camera " + cameraId + " can not suport the preview size " + previewConfig.width + "x" + previewConfig.height;
            Logger.error(tag, msg);
            SelroBexCore.logger.error(msg, null);
            // Without a usable size the device is released and enabled is cleared.
            stopCamera2();
            return;
        }
        parameters.setPreviewFormat(previewFormat);
        parameters.setPreviewSize(previewConfig.width, previewConfig.height);

        List fpsRanges = camera.getParameters().getSupportedPreviewFpsRange();
        // A range is set only for camera id 0: the first supported range whose bounds contain
        // previewConfig.cropLeft, else the first range listed. For example, with ranges
        // [15000,15000] and [7000,30000] and cropLeft 20000, the second is chosen.
        if (cameraId == 0) {
            if (fpsRanges.size() > 0) {
                boolean seting = false;
                for (int i = 0; i < fpsRanges.size(); i++) {
                    if (((int[]) fpsRanges.get(i))[0] <= previewConfig.cropLeft
                            && ((int[]) fpsRanges.get(i))[1] >= previewConfig.cropLeft) {
                        seting = true;
                        parameters.setPreviewFpsRange(((int[]) fpsRanges.get(i))[0], ((int[]) fpsRanges.get(i))[1]);
                        Logger.debug(tag, "setting:" + ((int[]) fpsRanges.get(i))[0] + "|" + ((int[]) fpsRanges.get(i))[1]);
                        break;
                    }
                }
                if (!seting) {
                    parameters.setPreviewFpsRange(((int[]) fpsRanges.get(0))[0], ((int[]) fpsRanges.get(0))[1]);
                    Logger.debug(tag, "setting:" + ((int[]) fpsRanges.get(0))[0] + "|" + ((int[]) fpsRanges.get(0))[1]);
                }
            }
        }
        List focusModes = camera.getParameters().getSupportedFocusModes();
        String focusModeStr = "";
        for (int i = 0; i < focusModes.size(); i++) {
            focusModeStr += focusModes.get(i) + "|";
        }
        Logger.debug(tag, focusModeStr);
        // Preference is continuous video, then infinity, then the first supported mode; the test
        // is a substring search in the joined mode list.
        if (focusModes.size() > 0) {
            if (focusModeStr.indexOf(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) == -1) {
                if (focusModeStr.indexOf(Camera.Parameters.FOCUS_MODE_INFINITY) == -1) {
                    parameters.setFocusMode((String) focusModes.get(0));
                    Logger.debug(tag, "seting:" + (String) focusModes.get(0));
                } else {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
                    Logger.debug(tag, "seting:" + Camera.Parameters.FOCUS_MODE_INFINITY);
                }
            } else {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                Logger.debug(tag, "seting:" + Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
        }
        // A rejected parameter set is only printed; the values are read back next, so frameSize
        // matches what the device actually uses.
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        parameters = camera.getParameters();
        int w = parameters.getPreviewSize().width;
        int h = parameters.getPreviewSize().height;
        // Bytes per frame = width*height*bitsPerPixel/8; NV21 has 12 bits, so 640x480 gives
        // 460800.
        int frame_size = ((w * h) * ImageFormat.getBitsPerPixel(parameters.getPreviewFormat())) / 8;
        frameSize = frame_size;
        Logger.debug(tag, "frame_size = " + frame_size + ", w = " + w + ", h = " + h);
        // cameraRotation is refreshed for the id just configured.
        computeRotation(cameraId);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // frameCount feeds both the per-second log in FrameCheckTask and the stall check in
        // dispatchFrame.
        frameCount++;
        if (frameBufferEnabled.get()) {
            // A fresh buffer is queued each time, so the filled one stays with the queues.
            frameBuffer = new byte[data.length];
            camera.addCallbackBuffer(frameBuffer);
        }
        lastFrame = data;
        // Without the upload timer each frame is dispatched on the callback; with it,
        // FrameDispatchTask sends lastFrame at its own pace, and frames arriving in between
        // replace one another.
        if (!uploadEnabled) {
            dispatchFrame();
        }
    }

    /**
     * isSwitch true reopens the current cameraId; false with appointCameraId >= 0 opens that id if
     * it exists; false with -1 toggles between ids 0 and 1 when at least two cameras exist. start
     * and dispatchFrame pass true, and switchCamera passes false with -1.
     */
    public final void openCamera(Boolean isSwitch, int appointCameraId) {
        try {
            //先关闭
            if (!enabled) return;
            if (!hasCamera(context)) return;
            // A toggle request on a single-camera device ends here, before the running camera is
            // touched, and releases the switching guard.
            if (!isSwitch && appointCameraId < 0 && Camera.getNumberOfCameras() <= 1) {
                switching = false;
                return;
            }
            // The held device is released before another is opened: callback detached, preview
            // stopped, then release.
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            cameraCount = Camera.getNumberOfCameras();
            if (!isSwitch) {
                if (appointCameraId >= 0) {
                    if (appointCameraId > cameraCount - 1) {
                        return;
                    }
                    cameraId = appointCameraId;
                } else {
                    if (cameraCount <= 1) {
                        return;
                    } else {
                        // lastFrame is dropped so a frame from the previous camera is not
                        // dispatched after the toggle.
                        lastFrame = null;
                        // Toggle: id 1 becomes 0, and any other id becomes 1.
                        if (cameraId == 1) {
                            cameraId = 0;
                        } else {
                            cameraId = 1;
                        }
                        lastFrame = null;
                    }
                }
            }
            try {
                camera = Camera.open(cameraId);
                if (camera != null) {
                    // configureParameters also sets frameSize, which sizes the callback buffer
                    // below.
                    configureParameters(camera);
                    if (surfaceTexture != null) {
                        camera.setPreviewTexture(surfaceTexture);
                    }
                    if (frameBufferEnabled.get()) {
                        camera.setPreviewCallbackWithBuffer(this);
                        // In buffer mode the camera fills only queued buffers, so one frameSize
                        // buffer is queued before startPreview, and onPreviewFrame queues each
                        // next one.
                        frameBuffer = new byte[frameSize];
                        camera.addCallbackBuffer(frameBuffer);
                    } else {
                        camera.setPreviewCallback(this);
                    }
                    camera.startPreview();
                    if (checkTimer != null) {
                        checkTimer.cancel();
                        checkTimer = null;
                    }
                    // Any earlier check timer is cancelled, and a new FrameCheckTask runs now and
                    // then every 1000 ms.
                    checkTimer = new Timer();
                    checkTimer.schedule(new FrameCheckTask(this), 0, 1000);
                }
            } catch (Exception e) {
                Logger.debug(tag, "CameraChanged_error");
                e.printStackTrace();
                Logger.error("Exception", e.getMessage());
            } finally {
                // Cleared on success or failure, so switchCamera accepts the next request.
                switching = false;
            }
        } catch (Exception e) {
            Logger.error("StarCamera", e.getMessage());
        }
    }

    /**
     * Sorts the given list in place by ascending pixel count through PreviewSizeComparator.
     */
    public static class SizeSorter {
        public void sortSizes(List sizes) {
            Collections.sort(sizes, new PreviewSizeComparator());
        }
    }

    /**
     * Picks a supported size at least minWidth by minHeight and writes it into previewConfig,
     * returning false when none qualifies or on error. After the sort by area, the scan runs from
     * the largest area down if the first entry is wider than the last, otherwise from the smallest
     * up. Example: sizes 320x240, 640x480 and 1280x720 with a minimum of 600x400 scan upward and
     * choose 640x480.
     */
    public boolean selectPreviewSize(int minWidth, int minHeight) {
        try {
            // Relies on parameters loaded by configureParameters; the returned list is sorted in
            // place.
            List previewSizes = parameters.getSupportedPreviewSizes();
            // Sort sizes into ascending order

            new SizeSorter().sortSizes(previewSizes);

            for (int i = 0; i < previewSizes.size(); i++) {
                Camera.Size size = (Camera.Size) previewSizes.get(i);
                Logger.debug(tag, "Preview Size:" + size.width + "x" + size.height);
            }
            if (((Camera.Size) previewSizes.get(0)).width > ((Camera.Size) previewSizes.get(previewSizes.size() - 1)).width) {
                for (int i = previewSizes.size() - 1; i >= 0; i--) {
                    Camera.Size size = (Camera.Size) previewSizes.get(i);
                    int width = size.width;
                    int height = size.height;
                    if (width >= minWidth && height >= minHeight) {
                        previewConfig.width = width;
                        previewConfig.height = height;
                        return true;
                    }
                }
            } else {
                for (int i = 0; i < previewSizes.size(); i++) {
                    Camera.Size size = (Camera.Size) previewSizes.get(i);
                    int width = size.width;
                    int height = size.height;
                    if (width >= minWidth && height >= minHeight) {
                        previewConfig.width = width;
                        previewConfig.height = height;
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("StarCamera", e.getMessage());
        }
        return false;
    }

    /**
     * Sets cameraRotation for the given id with the same formula as computeRotation(Context), but
     * leaves cameraId unchanged and has no default branch, so an unknown display rotation counts
     * as 0; exceptions reach the caller.
     */
    @SuppressLint("NewApi")
    public final void computeRotation(int cameraId) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);

        int deviceRotation = 0;
        // Get the device's current rotation relative to its "native" orientation.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int deviceOrientation = wm.getDefaultDisplay().getRotation();
        switch (deviceOrientation) {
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
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            cameraRotation = (cameraInfo.orientation + deviceRotation) % 360;
        } else { // back-facing
            cameraRotation = (cameraInfo.orientation - deviceRotation + 360) % 360;
        }
        Logger.debug(tag, " cameraID=" + cameraId + "| deviceRotation=" + deviceOrientation + "|cameraRotation = " + cameraRotation);
    }

    /**
     * True when the device reports at least one camera; false when it reports none or the query
     * throws.
     */
    public final boolean hasCamera(Context context) {
        try {
            int rqNumberOfCameras = Camera.getNumberOfCameras();
            if (rqNumberOfCameras > 0) {
                return true;
            } else {
                Logger.error(tag, "no camera on this device");
                return false;
            }
        } catch (Exception e) {
            Logger.error("StarCamera", e.getMessage());
            return false;
        }
    }

    /**
     * A cancelled Timer cannot take new tasks, so any previous timer is replaced.
     * FrameDispatchTask then runs at once and every previewConfig.cropTop milliseconds; a value of
     * 50 gives 20 dispatches per second.
     */
    public final void startUploadTimer() {
        if (uploadTimer != null) {
            uploadTimer.cancel();
            uploadTimer = null;
            uploadTimer = new Timer();
        } else {
            uploadTimer = new Timer();
        }
        uploadTimer.schedule(new FrameDispatchTask(this), 0, previewConfig.cropTop);
    }

    /**
     * frameCount seen by the previous dispatchFrame call; it starts at -1 so the first call counts
     * as a new frame.
     */
    public int lastFrameCount = -1;
    /**
     * Dispatch calls that found no new frame; it is not reset when frames resume, only after
     * reaching 10.
     */
    public int staleCount = 0;

    public final void dispatchFrame() {
        //上传视频内容给engine
        uploadCount++;
        try {
            if (enabled) {
                // When no frame has arrived since the last call, the tenth such call reopens the
                // same id if CameraFacade reports the camera available, and the count restarts
                // either way.
                if (lastFrameCount == frameCount) {
                    staleCount++;
                    if (staleCount == 10) {
                        Logger.debug("StarCamera", "Check Camera enable!");
                        if (CameraFacade.isCameraAvailable()) {
                            Logger.debug("StarCamera", "Check Camera enable! true");
                            openCamera(true, cameraId);
                        } else {
                            Logger.debug("StarCamera", "Check Camera enable! false");
                        }
                        staleCount = 0;
                    }
                } else {
                    lastFrameCount = frameCount;
                    // Each queue gets the same lastFrame array and its own frameIndex: with two
                    // queues and frameIndex 5, they receive 5 and 6, and the next frame starts at
                    // 7.
                    if (lastFrame != null) {
                        for (Object obj : callbacks) {
                            FrameQueues frameQueues = (FrameQueues) obj;
                            // Null entries are skipped, and callbackEnabled false suppresses
                            // delivery to all queues.
                            if (frameQueues != null && callbackEnabled.get()) {
                                frameQueues.addWaitRotationData(frameQueues.new Packet(lastFrame, null, null));
                                frameQueues.addCameraFrameIndex(frameIndex++);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(tag, e.getMessage());
        }
    }
}
