package com.dordeno.mobile.engine.player;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dordeno.mobile.engine.entity.VeMSize;
import com.dordeno.mobile.engine.keep.Keep;

/**
 * The view a workspace's player shows in. It tells the player when its surface is ready or gone,
 * and places the picture, scaled to fit and centred, inside itself.
 */
@Keep
public class EditorPlayerView extends SurfaceView implements PlayerSurfaceProvider, SurfaceHolder.Callback {
    private Callback2 playerListener;
    private final VeMSize surfaceSize = new VeMSize();

    public EditorPlayerView(Context context) {
        this(context, null);
    }

    public EditorPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setIPlayerListener(Callback2 listener) {
        this.playerListener = listener;
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return getHolder();
    }

    @Override
    public VeMSize getPreviewSize() {
        return new VeMSize(getWidth(), getHeight());
    }

    public VeMSize getSurfaceSize() {
        return new VeMSize(surfaceSize.width, surfaceSize.height);
    }

    /**
     * True while the surface does not yet cover the view, e.g. after the view was resized.
     */
    public boolean needChangeSurfaceSize(int streamWidth, int streamHeight) {
        return surfaceSize.width != getWidth() || surfaceSize.height != getHeight();
    }

    /**
     * The rectangle a stream of the given size is shown in: as large as fits the view, centred.
     */
    public Rect calculateResultRect(int streamWidth, int streamHeight) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (streamWidth <= 0 || streamHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return new Rect(0, 0, viewWidth, viewHeight);
        }
        int width = viewWidth;
        int height = (int) ((long) viewWidth * streamHeight / streamWidth);
        if (height > viewHeight) {
            height = viewHeight;
            width = (int) ((long) viewHeight * streamWidth / streamHeight);
        }
        int left = (viewWidth - width) / 2;
        int top = (viewHeight - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceSize.width = width;
        surfaceSize.height = height;
        if (playerListener != null) {
            playerListener.onSurfaceReady();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceSize.width = 0;
        surfaceSize.height = 0;
        if (playerListener != null) {
            playerListener.onSurfaceDestroyed();
        }
    }
}
