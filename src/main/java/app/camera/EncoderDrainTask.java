package app.camera;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

import app.rtc.SelroBexCore;
import logging.Logger;

/**
 * Pulls encoded H.264 output from the recorder's encoder and sends it to SelroBexCore until the
 * recorder is stopped.
 */
public class EncoderDrainTask implements Runnable {
    public final ScreenRecorder recorder;

    public EncoderDrainTask(ScreenRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        while (!recorder.stopped.get()) {
            // Idles in 15 ms steps until startDrainThread sets running.
            if (!recorder.running.get()) {
                try {
                    Thread.sleep(15);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Logger.error("Exception", e.getMessage());
                }
                continue;
            }

            // If dequeueOutputBuffer throws, the index stays -1, which equals
            // INFO_TRY_AGAIN_LATER, so a failure is handled like a timeout with a 15 ms sleep.
            int outputBufferIndex = -1;
            try {
                // Timeout is in microseconds: 10000 us waits at most 10 ms.
                outputBufferIndex = recorder.encoder.dequeueOutputBuffer(recorder.bufferInfo, 10000);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("Exception", e.getMessage());
            } catch (Throwable e) {
                e.printStackTrace();
                Logger.error("Exception", e.getMessage());
            }
            Logger.debug("XHScreenRecorder", "dequeue output buffer index=" + outputBufferIndex);

            if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                recorder.logOutputFormat();
            } else if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                Logger.info("XHScreenRecorder", "retrieving buffers time out!");
                try {
                    Thread.sleep(15);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Logger.error("Exception", e.getMessage());
                }
            } else if (outputBufferIndex >= 0) {
                ByteBuffer encodedData = recorder.encoder.getOutputBuffer(outputBufferIndex);

                // Codec config output is dropped; start() sends the SPS and PPS from SelroBexCore
                // instead.
                if ((recorder.bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    Logger.info("XHScreenRecorder", "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    recorder.bufferInfo.size = 0;
                }

                if (recorder.bufferInfo.size == 0) {
                    Logger.info("XHScreenRecorder", "info.size == 0, drop it.");
                    encodedData = null;
                } else {
                    Logger.info("XHScreenRecorder",
                            "got buffer, info: size=" + recorder.bufferInfo.size
                                    + ", presentationTimeUs=" + recorder.bufferInfo.presentationTimeUs
                                    + ", offset=" + recorder.bufferInfo.offset);
                }

                if (encodedData != null) {
                    final byte[] bytes = new byte[recorder.bufferInfo.size];
                    encodedData.get(bytes);
                    SelroBexCore.getInstance().sendVideoData(bytes, recorder.sessionId);
                    Logger.debug("XHScreenRecorder", "sent " + recorder.bufferInfo.size + " bytes to muxer...");
                }

                // Every dequeued index is released, including dropped ones, or the encoder runs
                // out of output buffers.
                recorder.encoder.releaseOutputBuffer(outputBufferIndex, false);
            }
        }
    }
}
