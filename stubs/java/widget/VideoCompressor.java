// Stand-in for the video transcoder the chat uses before it uploads a video (no video engine is
// rebuilt here): it writes no compressed file and reports that, so the caller sends the original.
package widget;

import compress.CompressListener;

public class VideoCompressor {

    public static void compress(String inputPath, String outputPath, int width, int height, int bitRate, CompressListener listener) {
        listener.onStart();
        listener.onFinish(false);
    }
}
