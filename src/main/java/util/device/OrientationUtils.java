package util.device;

public class OrientationUtils {
    /**
     * 将传感器 x/y 轴数值转换为手机方向角度
     *
     * @param x 传感器 x 轴数值
     * @param y 传感器 y 轴数值
     * @return 对应手机角度（度），可能值：0, 90, 180, 270, -1（未知）
     */
    public static int getOrientationAngle(float x, float y) {
        int roundedAngle = -1;
        // Readings where neither axis is above its threshold give -1. When both axes are equal, y
        // decides.
        if (Math.abs(x) > Math.abs(y)) {
            if (x > 4) {
                roundedAngle = 270;
            } else if (x < -4) {
                roundedAngle = 90;
            }
        } else {
            if (y > 7) {
                roundedAngle = 0;
            } else if (y < -7) {
                roundedAngle = 180;
            }
        }
        return roundedAngle;
    }
}
