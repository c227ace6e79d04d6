package camera;

import android.hardware.Camera;

import camera.model.Point2;
import camera.model.Size2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 照片尺寸工具类
 * 负责照相尺寸的转换
 *
 */
public class CameraSizeUtils {

    /**
     * Convert Camera.Size to Size2
     * @param size 原始尺寸
     * @return 转换后的尺寸，size 为 null 时返回 null
     */
    public static Size2 convertSize(Camera.Size size) {
        if (size == null) {
            return null;
        }

        return new Size2(size.width, size.height);
    }

    /**
     * Convert a list of int pairs to Point2, skipping entries with fewer than two values
     * @return List<int[]> -> List<Point2>
     */
    public static List<Point2> parseSizes(List<int[]> list) {
        if (list == null) {
            // This empty list is immutable, unlike the list returned for non-null input.
            return Collections.emptyList();
        }
        List<Point2> ret = new ArrayList<>();
        for (final int[] cr : list) {
            if (cr == null || cr.length < 2) {
                continue;
            }
            ret.add(new Point2(cr[0], cr[1]));
        }
        return ret;
    }


    /**
     * Convert and sort descending by Size2.getArea()
     * @return List<Camera.Size> -> List<Size2>
     */
    public static List<Size2> sortedSizes(List<Camera.Size> collection) {
        // Null entries are skipped, and a null or empty input gives an empty list.
        List<Size2> sizes = new ArrayList<>();
        if (collection != null && collection.size() > 0) {
            for (Camera.Size size : collection) {
                if (size != null) {
                    sizes.add(CameraSizeUtils.convertSize(size));
                }
            }
        }
        Collections.sort(sizes, new Comparator<Size2>() {
            @Override
            public int compare(Size2 size1, Size2 size2) {
                // Sorts by area, largest first, so 1920*1080 = 2,073,600 comes before 1280*720 =
                // 921,600.
                return size2.getArea() - size1.getArea();
            }
        });
        return sizes;
    }
}
