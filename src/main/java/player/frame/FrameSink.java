package player.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selrobex.starrtcsdk.core.player.StarPlayerScaleType;

import app.player.bridge.PlayerCallback;
import app.player.bridge.PlayerControl;
import app.player.bridge.PlayerTask;
import glview.ViewCallback;

/**
 * The render view a StarPlayer uses when the core draws with OpenGL (SelroBexCore.openGlEnabled):
 * the socket draws into its surface and is told of its view port through the ViewCallback it set.
 */
public class FrameSink extends SurfaceView implements PlayerControl, SurfaceHolder.Callback {
    public ViewCallback viewInfo;
    public PlayerCallback availableCallback;
    public PlayerTask destroyCallback;
    public boolean surfaceAvailable = false;
    public StarPlayerScaleType scaleType = StarPlayerScaleType.DRAW_TYPE_CENTER;
    public int watchId = -1;

    public FrameSink(Context context) {
        this(context, null);
    }

    public FrameSink(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setViewInfo(ViewCallback viewInfo) {
        this.viewInfo = viewInfo;
    }

    /** The scale type as the socket takes it: its position in StarPlayerScaleType. */
    public int getScaleType() {
        return scaleType.ordinal();
    }

    public void setDestroyCallback(PlayerTask task) {
        destroyCallback = task;
    }

    @Override
    public void addCallback(PlayerCallback callback) {
        availableCallback = callback;
        if (surfaceAvailable) {
            availableCallback.onCreated();
        }
    }

    @Override
    public void setKeepWatchId(int id) {
        watchId = id;
    }

    @Override
    public void setVideoSize(int width, int height, StarPlayerScaleType scaleType) {
        this.scaleType = scaleType;
        if (viewInfo != null) {
            viewInfo.refresh();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceAvailable = true;
        if (availableCallback != null) {
            availableCallback.onCreated();
        }
        // As in ScalableTextureView: a surface that comes back is handed to the socket again.
        if (destroyCallback != null) {
            destroyCallback.execute();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (viewInfo != null) {
            viewInfo.setViewPort(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceAvailable = false;
    }
}
