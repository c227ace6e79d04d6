// Stand-in for DKPlayer's base video controller (the app names it VideoController): a layer over a
// VideoView that knows its player and passes each play state to the control components added to it.
package controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.List;

public abstract class VideoController extends FrameLayout {
    protected VideoView mediaPlayer;
    private final List<VideoView.OnStateChangeListener> components = new ArrayList<>();

    public VideoController(Context context) {
        this(context, null);
    }

    public VideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaPlayer(VideoView mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    /** Adds the controller's own components. */
    public abstract void setupComponents();

    /**
     * Adds a component: a view that is also a VideoView.OnStateChangeListener hears each play state.
     * A private component stays where it is in its own layout; any other is laid over the player.
     */
    public void addControlComponent(View component, boolean isPrivate) {
        if (component instanceof VideoView.OnStateChangeListener) components.add((VideoView.OnStateChangeListener) component);
        if (!isPrivate) {
            if (component.getParent() instanceof ViewGroup) ((ViewGroup) component.getParent()).removeView(component);
            addView(component);
        }
    }

    /** Called by the VideoView on each play state. */
    public void onPlayStateChanged(int playState) {
        for (VideoView.OnStateChangeListener component : components) component.onPlayStateChanged(playState);
    }
}
