/*
 * Shows video on a TextureView and fits or crops it to the video's aspect ratio through the view's
 * transform matrix. The texture listener callbacks track whether a surface exists, wrap it lazily
 * in a Surface, release that wrapper on destruction, and notify the registered callback and task
 * when a texture appears. setVideoSize reads the view's own size, so it only acts after layout.
 * Each frame update raises a shared counter in SelroBexCore when this view's watch id matches the
 * core's.
 */
package player.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.selrobex.starrtcsdk.core.player.StarPlayerScaleType;

import java.util.concurrent.atomic.AtomicInteger;

import app.player.bridge.PlayerCallback;
import app.player.bridge.PlayerControl;
import app.player.bridge.PlayerTask;
import logging.Logger;
import app.rtc.SelroBexCore;

public class ScalableTextureView extends TextureView implements TextureView.SurfaceTextureListener, PlayerControl {
    public AtomicInteger videoWidth = new AtomicInteger(0);//视频宽度
    public AtomicInteger videoHeight = new AtomicInteger(0);//视频高度
    public Surface surface;
    public PlayerCallback availableCallback;
    public PlayerTask destroyCallback;
    /**
     * Set by the texture listener callbacks and read by addCallback, so a late registrant is still
     * told the surface exists.
     */
    public Boolean surfaceAvailable = false;
    /**
     * Compared with SelroBexCore.keepWatchId on every frame; the default -1 counts frames only if
     * the core also holds -1.
     */
    public int watchId = -1;

    public ScalableTextureView(Context context) {
        this(context, null);
    }

    public ScalableTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListener(context);
    }

    @Override
    public void addCallback(PlayerCallback callback) {
        availableCallback = callback;
        if (surfaceAvailable) {
            availableCallback.onCreated();
        }
    }

    @Override
    public void setZOrderOnTop(boolean onTop) {

    }

    @Override
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {

    }

    @Override
    public void setVideoSize(int width, int height, StarPlayerScaleType scaleType) {
        // Before layout the view size is zero, and the call returns without storing the video size
        // or changing the transform.
        if (getHeight() == 0 || getWidth() == 0) return;
        Logger.debug("=====starRenderResize=====", width + "/" + height);
        this.videoWidth.set(width);
        this.videoHeight.set(height);
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Despite the names, both ratios are width over height.
        float scaleViewRateHW = viewWidth * 1.0f / viewHeight;
        float scaleVideoRateHW = videoWidth.get() * 1.0f / videoHeight.get();
        float scaleX = 1.0f, scaleY = 1.0f;
        // By default the content fills the view and is cropped. For example, a 1080x1920 view
        // gives 0.5625 and a 1280x720 video gives 1.778, so scaleX = 1.778 / 0.5625 ≈ 3.16 and
        // scaleY = 1.
        if (scaleViewRateHW > scaleVideoRateHW) {
            scaleX = 1.0f;
            scaleY = scaleViewRateHW / scaleVideoRateHW;
        } else {
            scaleX = scaleVideoRateHW / scaleViewRateHW;
            scaleY = 1.0f;
        }
        float centerX = viewWidth / 2;
        float centerY = viewHeight / 2;
        // The pivot decides which edge of the view stays fixed while scaling
        switch (scaleType) {
            case DRAW_TYPE_CENTER:
                break;
            case DRAW_TYPE_TOP:
                centerY = 0;
                break;
            case DRAW_TYPE_BOTTOM:
                centerY = viewHeight;
                break;
            // The identity transform keeps the TextureView's default behaviour, which squeezes the
            // whole frame to the view's size.
            case DRAW_TYPE_STRETCH:
                scaleX = 1;
                scaleY = 1;
                centerX = 0;
                centerY = 0;
                break;
            // The frame fits inside the view with bars, so the other axis is shrunk; in the
            // example above scaleX = 1 and scaleY = 0.5625 / 1.778 ≈ 0.316.
            case DRAW_TYPE_TOTAL_GRAPH:
                if (scaleViewRateHW > scaleVideoRateHW) {
                    scaleX = scaleVideoRateHW / scaleViewRateHW;
                    scaleY = 1;
                } else {
                    scaleX = 1;
                    scaleY = scaleViewRateHW / scaleVideoRateHW;
                }
                break;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY, centerX, centerY);
        setTransform(matrix);
        postInvalidate();
    }

    public void initListener(Context context) {
        setSurfaceTextureListener(this);
    }

    public void setDestroyCallback(PlayerTask task) {
        destroyCallback = task;
    }

    /**
     * Wraps whatever getSurfaceTexture returns on the first call and reuses that wrapper until
     * onSurfaceTextureDestroyed releases and clears it.
     */
    public Surface getSurface() {
        if (surface == null) {
            surface = new Surface(this.getSurfaceTexture());
        }
        return surface;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Logger.debug("", "TextureView sonSurfaceTextureAvailable");
        surfaceAvailable = true;
        if (this.availableCallback != null) {
            this.availableCallback.onCreated();
        }
        // The task runs each time a texture becomes available, not on destruction.
        if (this.destroyCallback != null) {
            this.destroyCallback.execute();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.debug("", "TextureView onSurfaceTextureDestroyed");
        surfaceAvailable = false;
        if (this.surface != null) {
            this.surface.release();
        }
        // Clearing the field makes the next getSurface wrap the new texture instead of the
        // released one.
        this.surface = null;
        // Returning true tells the view to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Logger.debug("", "TextureView onSurfaceTextureSizeChanged" + width + "|" + height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        Logger.debug("", "TextureView onSurfaceTextureUpdated");
        if (watchId == SelroBexCore.keepWatchId) {
            SelroBexCore.frameCount++;
        }
    }

    @Override
    public void setKeepWatchId(int id) {
        watchId = id;
    }
}
