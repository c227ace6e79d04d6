/*
 * Orders Camera.Size objects by pixel count, smaller first, for SizeSorter.
 */
package camera3;

import android.hardware.Camera;

import java.util.Comparator;

public class PreviewSizeComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareSizes((Camera.Size) o1,
                (Camera.Size) o2);
    }

    public int compareSizes(Camera.Size size1, Camera.Size size2) {
        int numPixels1 = size1.width * size1.height;
        int numPixels2 = size2.width * size2.height;
        // Example: 640x480 against 320x240 gives 307200 - 76800 = 230400, a positive result, so
        // the larger size sorts later.
        return numPixels1 - numPixels2;
    }


}
