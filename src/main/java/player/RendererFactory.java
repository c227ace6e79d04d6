package player;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.Renderer;

import com.google.android.exoplayer2.metadata.MetadataOutput;

import com.google.android.exoplayer2.text.TextOutput;

/**
 * Only drmSessionManager is annotated Nullable; the handler, listeners and outputs carry no such
 * mark and are expected to be present.
 */
public interface RendererFactory {

    /**
     * Builds the renderers for playback.
     *
     * @param handler Handler to use when invoking callbacks on the renderers.
     * @param videoRendererEventListener An event listener for video renderers.
     * @param audioRendererEventListener An event listener for audio renderers.
     * @param textRendererOutput An output for text renderers.
     * @param metadataRendererOutput An output for metadata renderers.
     * @param drmSessionManager May be null.
     * @return The renderers.
     */
    Renderer[] createRenderers(
            Handler handler,
            com.google.android.exoplayer2.video.VideoRendererEventListener videoRendererEventListener,
            AudioRendererEventListener audioRendererEventListener,
            TextOutput textRendererOutput,
            MetadataOutput metadataRendererOutput,
            @Nullable com.google.android.exoplayer2.drm.DrmSessionManager drmSessionManager);
}
