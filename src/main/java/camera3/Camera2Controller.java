/*
 * Runs a Camera2 device to stream YUV preview frames to one or more FrameQueues consumers, and
 * reports the sensor rotation relative to the display. start records the first consumer, picks a
 * camera id and calls openCamera. openCamera tears down the previous session through resetCamera2,
 * picks an output size with initSDK, builds an ImageReader on a new HandlerThread and asks
 * CameraManager to open the device. stateCallback then builds the capture session and starts a
 * repeating preview request. Each image is copied into the shared yPlane/uPlane/vPlane buffers,
 * and deliverFrame hands them to every registered consumer, optionally also on a timer. stop
 * removes a consumer and releases the camera when none remain.
 */
package camera3;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.Logger;
import app.camera.FrameQueues;
import app.rtc.SelroBexCore;

public class Camera2Controller implements CameraSource {
    String logTag = "StarCamera2";
    /**
     * 摄像头角度
     */
    private int cameraRotation = 0;
    //相机的ID索引
    int cameraIndex = 0;
    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static Camera2Controller instance;
    public static Camera2Controller getInstance() {
        if(instance == null) instance = new Camera2Controller();
        return instance;
    }

    /**
     * Checked by every callback and timer so late frames are dropped. It is cleared by stop when
     * the last consumer leaves, by a failed open and by an unsupported size.
     */
    private Boolean    running = false; // 正在运行？
    /**
     * Raw List of FrameQueues consumers. If it is empty, start opens the camera; otherwise start
     * only adds the consumer. When it becomes empty, stop tears the camera down. Adding the same
     * queue twice stores it twice, and each stop call removes one entry.
     */
    private List       callbacks = new ArrayList<FrameQueues>(); // 和引擎的连接

    /**
     * When true, openCamera also starts frameTimer, which delivers the latest copied planes again
     * on a fixed period, even when no new image has arrived.
     */
    private boolean frameTimerEnabled = false;
    //视频大小
    PreviewSize previewSize;
    /**
     * Read for each consumer in deliverFrame. While it is false, frames still count in
     * framesProcessed but go to no consumer.
     */
    AtomicBoolean deliverAllowed = new AtomicBoolean(true);
    // Camera2设参数---------------------------------------------------------------
    // 系统相机管理器
    private CameraManager cameraManager;
    // 当前相机ID
    private String cameraId;
    // CPU线程
    private HandlerThread backgroundThread;
    /**
     * Runs on backgroundThread. The image listener, the device and session callbacks and the
     * repeating request all run on this handler.
     */
    private Handler       backgroundHandler;
    // 相机对象
    private CameraDevice   cameraDevice;
    /**
     * Created with maxImages 1, so each image must be closed before the reader can hand out the
     * next one.
     */
    private ImageReader    imageReader;
    /**
     * Logs the capture and delivery counters once per second, then sets both back to zero.
     */
    private Timer          statusTimer;
    private Timer          frameTimer = null;
    private CameraCaptureSession captureSession;
    // 相机ID
    private String[] cameraIds = null;
    // 相机最初始大小
    PreviewSize      initialSize;
    /**
     * Has one permit, taken before the openCamera request. It is given back in onOpened, when the
     * open call itself throws, or in onError for a device other than cameraDevice. resetCamera2
     * acquires it too, so teardown waits while an open is pending.
     */
    final Semaphore cameraLock = new Semaphore(1);
    /**
     * Static, so one value applies to every instance. initSDK asks the camera for sizes in this
     * format, and the listener copies planes only for YUV_420_888 or NV21.
     */
    public static int imageFormat = ImageFormat.YUV_420_888;
    /**
     * Saved by start and later used by updateRotation to reach the WindowManager.
     */
    private Context context;
    /**
     * Set by switchCamera and cleared once the new session's preview request starts, so a second
     * switch inside that window is ignored.
     */
    private boolean switching = false;
    // ---------------------------------------------------------------
    @SuppressLint("NewApi")
    @Override
    public void start(Context context, FrameQueues frameQueues, PreviewSize previewSize, boolean frameTimerEnabled) {
        // 如果相机刚启动
        if (callbacks.size()==0) {
            try {
                Logger.info("StarCamera2", "initSDK camera:" + previewSize.width + "|" + previewSize.height + "|" + Camera2Controller.imageFormat);
                // running must be set before openCamera, because openCamera returns at once when
                // running is false.
                running = true;
                this.frameTimerEnabled = frameTimerEnabled;
                this.context = context;
                this.callbacks.add(frameQueues);
                this.previewSize = previewSize;

                // 备份最初的视频大小
                initialSize = new PreviewSize();
                // initialSize keeps the requested dimensions because initSDK overwrites
                // previewSize with the size it chose. Every reopen, switches included, matches
                // against the original request. Example: a 640x480 request that got 720x480 still
                // asks for at least 640x480 on the next switch.
                initialSize.width = this.previewSize.width;
                initialSize.height = this.previewSize.height;

                // Clearing the planes makes the listener size new buffers from the first image of
                // the new stream.
                yPlane = null;
                uPlane = null;
                vPlane = null;
                cameraManager = (CameraManager) this.context.getSystemService(Context.CAMERA_SERVICE);

                try {
                    //getCameraIdList获得可用相机设备的相机ID
                    cameraIds = cameraManager.getCameraIdList();//获取可用相机设备列表
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }

                // With no camera ids, the method returns with running still true and the consumer
                // still registered.
                if (cameraIds == null || cameraIds.length <= 0) {
                    Logger.info(logTag, " @@@@@@  this device has no camera  @@@@@@");
                    return;
                }
                Logger.info(logTag, "camera ids count" + cameraIds.length);

                // A SelroBexCore.cameraIndex of -1 means automatic choice: the id at position 1
                // when there are two or more cameras, otherwise position 0. Any other value is
                // used directly as the id string. cameraIndex is parsed from the id, so a
                // non-numeric id throws NumberFormatException, which the catch below logs.
                if (SelroBexCore.cameraIndex == -1) {
                    // -1: 有多个相机时取第二个，否则取第一个
                    cameraId = (cameraIds.length > 1 ? cameraIds[1] : cameraIds[0]);
                    cameraIndex = Integer.parseInt(cameraId);
                } else {
                    cameraId = (SelroBexCore.cameraIndex + "");
                    cameraIndex = Integer.parseInt(cameraId);
                }

                // init=true keeps the cameraId chosen above instead of switching it.
                openCamera(true, cameraIndex);// start
            }catch (Exception e){
                Logger.error("StarCamera2",e.getMessage());
            }
        }else {
            // The camera is already running, so the extra consumer just joins the delivery list
            // and gets the same frames.
            this.callbacks.add(frameQueues);
        }
    }

    @Override
    public int getFacing(){
      // Gives 1 only when cameraIndex is 1, otherwise 0. It reads the index, not the facing of the
      // device.
      return  getCameraIndex() == 1 ? 1 :0;
    }


    /**
     * 计算旋转角度
     * @api 21
     */
    @Override
    @RequiresApi(api = 21)
    public int computeRotation(Context context) {
        // Repeats the camera choice from start so rotation can be computed before the camera
        // opens. As a side effect it overwrites cameraIds, cameraId and cameraIndex.
        try {
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

            try {
                //getCameraIdList获得可用相机设备的相机ID
                cameraIds = cameraManager.getCameraIdList();//获取可用相机设备列表
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
            if (cameraIds != null && cameraIds.length > 0) {
                Logger.info(logTag, "camera ids count" + cameraIds.length);

                if (SelroBexCore.cameraIndex == -1) {
                    // -1: 有多个相机时取第二个，否则取第一个
                    cameraId = (cameraIds.length > 1 ? cameraIds[1] : cameraIds[0]);
                    cameraIndex = Integer.parseInt(cameraId);
                } else {
                    cameraId = (SelroBexCore.cameraIndex + "");
                    cameraIndex = Integer.parseInt(cameraId);
                }
            }

            int deviceRotation = 0;
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            // The camera2 id string is parsed as a legacy Camera index to read the sensor
            // orientation and facing. A null or non-numeric id throws, and the method returns 0.
            android.hardware.Camera.getCameraInfo(Integer.parseInt(cameraId), info);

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
            // Front cameras add the display rotation. Example: sensor orientation 270 at
            // ROTATION_90 gives (270+90)%360 = 0.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraRotation = (info.orientation + deviceRotation) % 360;
            } else {
                // Back cameras subtract the display rotation. Adding 360 before the modulo keeps
                // the result non-negative. Example: orientation 0 at ROTATION_270 gives
                // (0-270+360)%360 = 90.
                cameraRotation = (info.orientation - deviceRotation + 360) % 360;
            }
            Logger.info(logTag, " cameraID=" + cameraId + "| deviceRotation=" + rotation + "|cameraRotation = " + cameraRotation);
            return cameraRotation;
        }catch (Exception e){
            Logger.error("StarCamera",e.getMessage());
            return 0;
        }

    }

    /**
     * 相机是否正在运行
     */
    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public PreviewSize getPreviewSize(){
        // After a successful open, this holds the size initSDK chose, which can be larger than the
        // request.
        return previewSize;
    }

    /**
     * Returns the value cached by the last computeRotation or updateRotation. The context argument
     * is not used.
     */
    @Override
    public int getCameraRotation(Context context){ return cameraRotation; }


    // 交换前后摄像头
    @Override
    @SuppressLint("NewApi")
    public void switchCamera(){
        Logger.info(logTag, "switchCamera()");
        // Ignored while a switch is in progress, or when fewer than two ids are known. cameraIds
        // is filled by start or computeRotation.
        if (switching || cameraIds == null || cameraIds.length <= 1) {
            return;
        }
        switching = true;
        // A specifyIndex of -1 makes openCamera switch between the first two ids.
        openCamera(false, -1);// switch camera
    }

    /**
     * 关闭相机
     */
    @Override
    @SuppressLint("NewApi")
    public void stop(FrameQueues frameQueues) {
        // Removes only the first entry that is the same object as frameQueues. Breaking right
        // after remove keeps the for-each iterator from running on the changed list.
        for (FrameQueues callback:((List<FrameQueues>) callbacks)) {
            if (callback==frameQueues){
                this.callbacks.remove(callback);
                break;
            }
        }
        // Teardown happens only once no consumer is left. Passing an unregistered queue to an
        // already empty list also runs it.
        if(callbacks.size()==0) {
            running = false;
            Logger.info(logTag, "stopCamera()");
            resetCamera2();
        }
    }
    /**
     * 获得相机索引
     */
    public int getCameraIndex() {
        return cameraIndex;
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    private void openCamera(Boolean init, int specifyIndex) {
        try {
            // Does nothing if stopped or if no ids were loaded.
            if(!running) return;
            if (cameraIds == null) return;
            // Runs first, so the old device, reader, timers and background thread are closed
            // before new ones are made. It also waits on cameraLock for any open still pending.
            resetCamera2();
            // swich camera
            if (!init) {
                // A non-negative specifyIndex selects a position in cameraIds. An out-of-range
                // position returns here, leaving the camera closed.
                if (specifyIndex >= 0) {
                    if (specifyIndex > (cameraIds.length - 1)) return;
                    this.cameraIndex = specifyIndex;
                    cameraId = cameraIds[this.cameraIndex];
                } else {
                    if (cameraIds.length <= 1) return;
                    // -1 moves from the first id to the second, or from any other id back to the
                    // first, so switching only visits positions 0 and 1.
                    if (cameraId.equals(cameraIds[0])) {
                        cameraId = cameraIds[1];
                        cameraIndex = 1;
                    } else {
                        cameraId = cameraIds[0];
                        cameraIndex = 0;
                    }
                }
            }


            // initSDK writes a size of at least the original request into previewSize. If no size
            // fits, the else branch logs the failure and clears running.
            if (initSDK(initialSize.width, initialSize.height)) {
                if (captureSession != null) {
                    captureSession.close();
                    captureSession = null;
                }
                if (cameraDevice != null) {
                    cameraDevice.close();
                    cameraDevice = null;
                }
                if (imageReader != null) {
                    imageReader.close();
                    imageReader = null;
                }

                yPlane = null;
                uPlane = null;
                vPlane = null;

                // A new HandlerThread is needed for each open because resetCamera2 quit the
                // previous one.
                backgroundThread = new HandlerThread("Camera2Background");
                backgroundThread.start();
                backgroundHandler = new Handler(backgroundThread.getLooper());

                Logger.info(logTag, "video size: " + previewSize.width + "x" + previewSize.height);
                imageReader = ImageReader.newInstance(previewSize.width, previewSize.height, imageFormat, 1);

                imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                    @Override
                    public void onImageAvailable(ImageReader reader) {
                        if (!running) return;
                        // Counts every callback, including ones that yield no image; statusTimer
                        // resets it each second.
                        captureCount++;
                        /**
                         *  YUV420描述
                         */
                        if (imageFormat == ImageFormat.YUV_420_888 || imageFormat == ImageFormat.NV21) {
                            Image image = reader.acquireLatestImage();
                            if (image != null) {////imagePlanes[0]= Y  ； imagePlanes[1]=  U ； imagePlanes[2]=V
                                Image.Plane[] imagePlanes = image.getPlanes();
                                // Buffers are sized once per stream from the first image's row
                                // strides: Y gets rowStride*height, and U and V each get
                                // rowStride*height/2. Example: at 640x480 with a row stride of
                                // 640, Y is 307200 bytes and each chroma array is 153600.
                                if (yPlane == null) {

                                    yPlane = new byte[imagePlanes[0].getRowStride() * previewSize.height];
                                    uPlane = new byte[imagePlanes[1].getRowStride() * previewSize.height / 2];
                                    vPlane = new byte[imagePlanes[2].getRowStride() * previewSize.height / 2];

                                    // If the Y plane holds more bytes than computed, yPlane is
                                    // cleared and this image is skipped, so sizing runs again on
                                    // the next image.
                                    if (yPlane.length < imagePlanes[0].getBuffer().remaining()) {
                                        yPlane = null;
                                        image.close();
                                        return;
                                    }
                                }

                                // Each copy takes min(array length, remaining bytes), so array
                                // bytes past the plane's remaining data keep their earlier
                                // contents.
                                imagePlanes[0].getBuffer().get(yPlane, 0, Math.min(yPlane.length, imagePlanes[0].getBuffer().remaining()));
                                imagePlanes[1].getBuffer().get(uPlane, 0, Math.min(uPlane.length, imagePlanes[1].getBuffer().remaining()));
                                imagePlanes[2].getBuffer().get(vPlane, 0, Math.min(vPlane.length, imagePlanes[2].getBuffer().remaining()));
                                // Delivery runs on the background thread before this image is
                                // closed.
                                deliverFrame();
                            }
                            if (image != null) {
                                image.close();
                            }
                        }
                    }
                }, backgroundHandler);

                // Cleared again after the listener is installed, so deliverFrame, including timer
                // calls, does nothing until a new image has been copied.
                yPlane = null;
                uPlane = null;
                vPlane = null;

                // open camera
                try {
                    // Waits up to 2.5 seconds for the permit. A timeout throws, the catch below
                    // handles it, and running is cleared.
                    if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                        throw new RuntimeException("Time out waiting to lock camera opening.");
                    }

                    try {
                        // On success, the permit stays held until stateCallback runs. If the call
                        // throws, the permit is given back here and the exception is rethrown.
                        cameraManager.openCamera(cameraId, stateCallback, backgroundHandler);
                    } catch (Exception e2) {
                        cameraLock.release();
                        throw e2;
                    }

                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    running = false;
                }

                if (frameTimerEnabled) {
                    startFrameTimer();
                }

                if (statusTimer != null) {
                    statusTimer.cancel();
                    statusTimer = null;
                }
                // Any earlier status timer was cancelled above. Each second it logs captureCount
                // (images arriving) against framesProcessed (deliveries, timer ones included),
                // then zeroes both.
                statusTimer = new Timer();
                /**
                 *  time interval to show perfomance in log
                 */
                statusTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Logger.info(logTag, " cameraId = " + cameraId + " <<<<< camera fps : " + captureCount + " 、>>>>> sdk fps : " + framesProcessed);
                        captureCount = 0;
                        framesProcessed = 0;
                    }
                }, 0, 1000);
            } else {
                String msg = "camera " + cameraIndex + " can not suport the preview size " + previewSize.width + "x" + previewSize.height;
                Logger.error(logTag,msg);
                SelroBexCore.logger.error(msg, null);
                // No size fits, so the stream counts as stopped, but the consumers stay
                // registered.
                running = false;
            }
        }catch (Exception e){
            Logger.error("StarCamera",e.getMessage());
        }

    }

    /**
     * Listener callbacks in the current one-second window.
     */
    int captureCount = 0;

    /**
     * deliverFrame calls that passed the null checks in the current window.
     */
    int framesProcessed = 0;

    /**
     * Plane copies reused for every image of the stream. null means they are not yet sized for the
     * current stream.
     */
    byte[] yPlane;
    byte[] uPlane;
    byte[] vPlane;
    /**
     * Goes up once per consumer per delivered frame, not once per frame. Example: with two
     * consumers, the first gets 0, 2, 4 and the second gets 1, 3, 5.
     */
    int frameSequence = 0;

    /**
     * Replaces any running frame timer with one that calls deliverFrame at once and then every
     * previewSize.cropTop milliseconds. Timer.schedule throws IllegalArgumentException for a
     * period of zero or less, which openCamera's outer catch logs.
     */
    private void startFrameTimer(){
        if (frameTimer != null) {
            frameTimer.cancel();
            frameTimer = null;
            frameTimer = new Timer();
        } else {
            frameTimer = new Timer();
        }
        // start timer
        frameTimer.schedule(new TimerTask() {
            @SuppressLint("NewApi")
            @Override
            public void run() {

                // Each tick checks running, since the timer thread can still fire after stop until
                // resetCamera2 cancels it.
                if(!running) return;

                deliverFrame();

            }

        }, 0, previewSize.cropTop);
    }

    @SuppressLint("NewApi")
    private void deliverFrame() {
        // Nothing is delivered until the listener has filled all three planes for the current
        // stream.
        if(!running || yPlane==null || uPlane==null || vPlane==null) return;

        framesProcessed ++;

        if(callbacks.size()>0) {
            for (FrameQueues callback : (List<FrameQueues>) callbacks) {
                // deliverAllowed is read for each consumer, so a change during the loop can reach
                // some consumers of one frame and not others.
                if (callback != null && deliverAllowed.get()) {
                    // Each consumer gets its own Packet built from the shared plane arrays, then
                    // the next sequence number.
                    callback.addWaitRotationData(callback.new Packet(yPlane, uPlane, vPlane));
                    callback.addCameraFrameIndex(frameSequence++);
                }
            }
        }
    }

    /**
     * Acquires cameraLock with no timeout, so it blocks until a pending open reaches
     * stateCallback. It then closes the session, device and reader, cancels both timers, stops the
     * background thread and gives the permit back in finally.
     */
    private void resetCamera2() {
        Logger.info(logTag,"resetCamera()");
        try {
            this.cameraLock.acquire();
            if(captureSession!=null) {
                // Below API 21 the Camera2 close calls are skipped, but the fields are still
                // cleared.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    captureSession.close();
                }
                captureSession = null;
            }
            if(cameraDevice!=null) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cameraDevice.close();
                }
                cameraDevice = null;
            }
            if(imageReader!=null) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imageReader.close();
                }
                imageReader=null;
            }
            if(frameTimer!=null){
                frameTimer.cancel();
                frameTimer=null;
            }

            if(statusTimer!=null){
                statusTimer.cancel();
                statusTimer=null;
            }
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                stopBackgroundThread();
            }
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            cameraLock.release();
        }
    }

    /**
     * Stops the background thread and its {@link Handler}.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void stopBackgroundThread() {
        // quitSafely lets messages already queued run first.
        if(backgroundThread!=null) {
            backgroundThread.quitSafely();
            try {
                // The join is skipped when called on the background thread itself, as from
                // onDisconnected, because a thread cannot wait for its own end.
                if (Thread.currentThread() != backgroundThread) backgroundThread.join();
                backgroundThread = null;
                backgroundHandler = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新相机旋转角度
     */
    @SuppressLint("NewApi")
    private void updateRotation(String cameraId) {
        // Same computation as computeRotation, for the cameraId already chosen and with the
        // context saved by start. It runs each time a device opens.
        int deviceRotation = 0;
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(Integer.parseInt(cameraId), info);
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
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            cameraRotation = (info.orientation + deviceRotation) % 360;
        } else {
            cameraRotation = (info.orientation - deviceRotation + 360) % 360;
        }
        Logger.info(logTag, " cameraID=" + cameraId + "| deviceRotation=" + rotation + "|cameraRotation = " + cameraRotation);
    }

    /**
     * 创建相机的Session
     */
    @SuppressLint({"MissingPermission", "NewApi"})
    private CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            // The permit from openCamera is given back first, even if running is false, so a
            // resetCamera2 waiting on it can continue.
            cameraLock.release();
            // If stopped during the open, no session is built.
            if (!running) return;
            updateRotation(cameraId);

            try {
                cameraDevice = camera;
                List<Surface> surfaces = new ArrayList<Surface>();
                // The reader surface is the only target of the preview request. The SurfaceTexture
                // surface is part of the session but is added to no request.
                Surface previewSurface = imageReader.getSurface();// Preview Surface

                SurfaceTexture texture = new SurfaceTexture(10);
                // Buffer size matches the size initSDK chose, the same as the reader.
                texture.setDefaultBufferSize(previewSize.width, previewSize.height);

                Surface cs = new Surface(texture);

                // Preview Surface
                surfaces.add(previewSurface);

                // Capture Surface
                surfaces.add(cs);

                if (camera != null) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        camera.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {

                            @SuppressLint("NewApi")
                            @Override
                            public void onConfigured(CameraCaptureSession cameraCaptureSession) {// 必须等待Session配置完毕后，再开启Camera的预览
                                try {
                                    // The session can finish configuring after stop or teardown.
                                    // In that case it is not stored and no request starts.
                                    if(running==false || cameraDevice==null) return;
                                    captureSession = cameraCaptureSession;
                                    // Camera预览
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                        // The repeating preview request targets only the reader,
                                        // so every frame reaches onImageAvailable. The null
                                        // capture callback means per-frame results are not
                                        // observed.
                                        CaptureRequest.Builder builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);// 设置预览模版&Preview Request
                                        builder.addTarget(previewSurface);
                                        cameraCaptureSession.setRepeatingRequest(builder.build(), null, backgroundHandler);

                                        // The switch is complete once the new preview is running,
                                        // so switchCamera is accepted again.
                                        if (switching) {
                                            switching = false;
                                        }
                                        Logger.info(logTag, "预览已开始");
                                    }

                                } catch (CameraAccessException e) {
                                    Logger.error(logTag, "开启预览错误：" + 0 + "," + e.toString());
                                } catch (Exception e) {
                                    Logger.error(logTag, "onConfigured 错误：" + e.toString());
                                }
                            }

                            @SuppressLint("NewApi")
                            @Override
                            public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    // Configuration failed, so the stored device is closed and
                                    // cleared. The reader and timers stay until the next
                                    // resetCamera2.
                                    cameraDevice.close();
                                    cameraDevice = null;
                                }
                            }
                        }, backgroundHandler);
                    }
                }
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
            catch (Error ex) {
                ex.printStackTrace();
            }
            catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            // This runs on the background thread, so stopBackgroundThread skips its join.
            resetCamera2();
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            // The permit is given back only when the failing device is not the stored
            // cameraDevice, which is the case for an error before onOpened stored it.
            if (cameraDevice != camera) cameraLock.release();
            camera.close();
        }
    };

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean initSDK(int w, int h) {
        try {
            int outW = w;
            int outH = h;
            boolean match = false;
            CameraCharacteristics cameraProperty = cameraManager.getCameraCharacteristics(cameraId);// 获取相机特征属性
            StreamConfigurationMap map = cameraProperty.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);//获取map属性
            // A null map throws NullPointerException, which is caught below. An empty array fails
            // at sizes[0] with an exception that is not caught here and reaches the caller.
            Size[] sizes = map.getOutputSizes(imageFormat);
            // Sorted by ascending area through AreaComparator.
            Arrays.sort(sizes, new AreaComparator());
            for (int i = 0; i < sizes.length; i++) {
                Logger.info(logTag, "Preview Size:" + sizes[i].getWidth() + "x" + sizes[i].getHeight());
            }
            // Compares only the widths of the smallest-area and largest-area entries. If the
            // smallest-area size is wider, the search starts at the largest area and takes the
            // largest size that fits. Otherwise it starts at the smallest and takes the smallest
            // that fits. Example: a 640x480 request among 320x240, 720x480 and 1280x720 runs
            // upward and picks 720x480.
            boolean large2small = sizes[0].getWidth() > sizes[sizes.length - 1].getWidth();
            if(large2small){
                for (int i = sizes.length - 1; i >= 0; i--) {//从最大开始识别
                    Size s = sizes[i];
                    if (s.getWidth() >= outW && s.getHeight() >= outH) {
                        previewSize.width = s.getWidth();
                        previewSize.height = s.getHeight();
                        Logger.info(logTag, "Selected Preview Size:" + s.getWidth() + "x" + s.getHeight());
                        match = true;
                        break;
                    }
                }
            }else {
                for (int i = 0; i < sizes.length; i++) {
                    Size s = sizes[i];
                    if (s.getWidth() >= outW && s.getHeight() >= outH) {
                        previewSize.width = s.getWidth();
                        previewSize.height = s.getHeight();
                        Logger.info(logTag, "Selected Preview Size:" + s.getWidth() + "x" + s.getHeight());
                        match = true;
                        break;
                    }
                }
            }
            return match;

        } catch (CameraAccessException e) {
            e.printStackTrace();
            return false;

        } catch (NullPointerException e) {
            System.out.println("出现错误。");
            return false;
        }
    }

    /**
     * Raw Comparator; compare casts both arguments to Size, so other element types throw
     * ClassCastException.
     */
    public static class AreaComparator implements Comparator {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public int compare(Object one, Object other) {
            Size left = (Size) one;
            Size right = (Size) other;
            return compareArea(left, right);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public int compareArea(Size left, Size right) {
            // Negative when left has the smaller area, so Arrays.sort orders by width*height
            // ascending. Equal areas give 0 and keep their input order, because the object sort is
            // stable.
            return (left.getWidth() * left.getHeight() - right.getWidth() * right.getHeight());
        }
    }

    // Access for the callback and task classes of this package (DeviceStateCallback,
    // CaptureSessionCallback, ImageReadTask, StatsTask, CaptureTimeoutTask, CameraEnableWaiter).
    static CameraDevice getCameraDevice(Camera2Controller c) { return c.cameraDevice; }
    static void setCameraDevice(Camera2Controller c, CameraDevice device) { c.cameraDevice = device; }
    static Semaphore getCameraLock(Camera2Controller c) { return c.cameraLock; }
    static void setSwitching(Camera2Controller c, boolean switching) { c.switching = switching; }
    static String getCameraId(Camera2Controller c) { return c.cameraId; }
    static CameraManager getCameraManager(Camera2Controller c) { return c.cameraManager; }
    static Handler getBackgroundHandler(Camera2Controller c) { return c.backgroundHandler; }
    static ImageReader getImageReader(Camera2Controller c) { return c.imageReader; }
    static CameraCaptureSession getCaptureSession(Camera2Controller c) { return c.captureSession; }
    static void setCaptureSession(Camera2Controller c, CameraCaptureSession session) { c.captureSession = session; }
    static boolean getRunning(Camera2Controller c) { return c.running; }
    static Timer getStatusTimer(Camera2Controller c) { return c.statusTimer; }
    static void setStatusTimer(Camera2Controller c, Timer timer) { c.statusTimer = timer; }
    static int getCaptureCount(Camera2Controller c) { return c.captureCount; }
    static void setCaptureCount(Camera2Controller c, int count) { c.captureCount = count; }
    /**
     * The same increment the image listener applies to captureCount.
     */
    static void nextCaptureCount(Camera2Controller c) { c.captureCount++; }
    static int getFramesProcessed(Camera2Controller c) { return c.framesProcessed; }
    static void setFramesProcessed(Camera2Controller c, int count) { c.framesProcessed = count; }
    static byte[] getYPlane(Camera2Controller c) { return c.yPlane; }
    static void setYPlane(Camera2Controller c, byte[] plane) { c.yPlane = plane; }
    static byte[] getUPlane(Camera2Controller c) { return c.uPlane; }
    static void setUPlane(Camera2Controller c, byte[] plane) { c.uPlane = plane; }
    static byte[] getVPlane(Camera2Controller c) { return c.vPlane; }
    static void setVPlane(Camera2Controller c, byte[] plane) { c.vPlane = plane; }
    static boolean isFrameTimerEnabled(Camera2Controller c) { return c.frameTimerEnabled; }
    static void invokeDeliverFrame(Camera2Controller c) { c.deliverFrame(); }
    /**
     * Passes init and specifyIndex through unchanged; openCamera's rules apply.
     */
    static void invokeOpenCamera(Camera2Controller c, boolean init, int specifyIndex) { c.openCamera(init, specifyIndex); }
    static void invokeUpdateRotation(Camera2Controller c, String cameraId) { c.updateRotation(cameraId); }

}
