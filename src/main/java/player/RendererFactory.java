package player;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.audio.a_2;
import com.google.android.exoplayer2.m_2;

import drm.DrmCrypto;

import metadata.MetadataOutput;

import text.TextOutput;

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
    m_2[] createRenderers(
            Handler handler,
            com.google.android.exoplayer2.video.c_2 videoRendererEventListener,
            a_2 audioRendererEventListener,
            TextOutput textRendererOutput,
            MetadataOutput metadataRendererOutput,
            @Nullable com.google.android.exoplayer2.drm.b_2<DrmCrypto> drmSessionManager);
}
