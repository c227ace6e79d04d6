package beauty;

/**
 * One NV12 video frame handed to the beauty processor, with its place in the stream and its size.
 */
public class BeautyFrame {
    public long index;
    public byte[] data;
    public int dataLength;
    public int width;
    public int height;

    public void setIndex(long index) {
        this.index = index;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
