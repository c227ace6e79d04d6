package xiaoying.engine.base.pcm;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Part of the engine stand-in: reads the samples of a 16-bit PCM WAV file (the only format the
 * stand-in decodes) as floats from -1 to 1, left channel only.
 */
public final class WavData {
    public final int sampleRate;
    public final float[] left;

    private WavData(int sampleRate, float[] left) {
        this.sampleRate = sampleRate;
        this.left = left;
    }

    public int durationMs() {
        return sampleRate == 0 ? 0 : (int) (left.length * 1000L / sampleRate);
    }

    /**
     * Returns null for a file that is not 16-bit PCM WAV.
     */
    public static WavData read(String path) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            if (!"RIFF".equals(tag(in))) {
                return null;
            }
            in.readInt();
            if (!"WAVE".equals(tag(in))) {
                return null;
            }
            int channels = 0;
            int sampleRate = 0;
            int bits = 0;
            while (true) {
                String chunk = tag(in);
                int size = littleInt(in);
                if ("fmt ".equals(chunk)) {
                    int format = littleShort(in);
                    channels = littleShort(in);
                    sampleRate = littleInt(in);
                    in.skipBytes(6);
                    bits = littleShort(in);
                    in.skipBytes(size - 16);
                    if (format != 1 || bits != 16 || channels <= 0) {
                        return null;
                    }
                } else if ("data".equals(chunk)) {
                    if (sampleRate == 0) {
                        return null;
                    }
                    int frames = size / (2 * channels);
                    float[] left = new float[frames];
                    for (int i = 0; i < frames; i++) {
                        left[i] = (short) littleShort(in) / 32768f;
                        in.skipBytes(2 * (channels - 1));
                    }
                    return new WavData(sampleRate, left);
                } else {
                    in.skipBytes(size);
                }
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static String tag(InputStream in) throws IOException {
        byte[] bytes = new byte[4];
        if (in.read(bytes) != 4) {
            throw new IOException("end of file");
        }
        return new String(bytes, "US-ASCII");
    }

    private static int littleShort(DataInputStream in) throws IOException {
        int b0 = in.readUnsignedByte();
        int b1 = in.readUnsignedByte();
        return b0 | (b1 << 8);
    }

    private static int littleInt(DataInputStream in) throws IOException {
        return littleShort(in) | (littleShort(in) << 16);
    }
}
