/*
 * Runs on the controller's background handler to take the next Image from the ImageReader, count
 * the capture, and copy its three planes into byte arrays held by Camera2Controller. When the
 * controller's frame timer is off, the frame is delivered at once; otherwise CaptureTimeoutTask
 * delivers the stored planes on its own schedule.
 */
package camera3;

import android.media.Image;
import android.media.ImageReader;

public class ImageReadTask implements Runnable {
    public final ImageAvailableListener listener;
    public final ImageReader reader;

    public ImageReadTask(ImageAvailableListener listener, ImageReader reader) {
        this.listener = listener;
        this.reader = reader;
    }

    @Override
    public void run() {
        Image image = reader.acquireNextImage();
        if (null != image) {
            Camera2Controller.nextCaptureCount(listener.controller);
            //获取Image中的画面数据
            // 取出planes缓存
            Image.Plane[] planes = image.getPlanes();
            // Plane arrays are allocated once, sized from the first image's remaining bytes, and
            // reused for every later image.
            if (Camera2Controller.getYPlane(listener.controller) == null || Camera2Controller.getUPlane(listener.controller) == null || Camera2Controller.getVPlane(listener.controller) == null) {
                Camera2Controller.setYPlane(listener.controller, new byte[planes[0].getBuffer().remaining()]);
                Camera2Controller.setUPlane(listener.controller, new byte[planes[1].getBuffer().remaining()]);
                Camera2Controller.setVPlane(listener.controller, new byte[planes[2].getBuffer().remaining()]);
            }
            // Each get copies the plane data, so the arrays keep the frame after the Image is
            // closed.
            planes[0].getBuffer().get(Camera2Controller.getYPlane(listener.controller));
            planes[1].getBuffer().get(Camera2Controller.getUPlane(listener.controller));
            planes[2].getBuffer().get(Camera2Controller.getVPlane(listener.controller));
            // The Image is closed only after delivery, and only when acquireNextImage returned
            // one.
            if (!Camera2Controller.isFrameTimerEnabled(listener.controller))
                Camera2Controller.invokeDeliverFrame(listener.controller);
            //关闭当前Image
            image.close();
        }
    }
}
