package imageedit;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

public class RectUtils {

    /**
     * 缩放 矩形, 按照中心点
     * @param rectF      原始矩形
     * @param scaleValue 缩放系数
     */
    public static void scaleRect(RectF rectF, float scaleValue){
        float width = rectF.width();
        //根据 缩放系数 计算出来 宽和高 相对原来的增量
        float passWidth = (width * scaleValue - width) / 2;
        float height = rectF.height();
        float passHeight = (height * scaleValue - height) / 2;
        //扩大 左上角, 右下角 的坐标
        rectF.left = rectF.left - passWidth;
        rectF.top = rectF.top - passHeight;
        rectF.right = rectF.right + passWidth;
        rectF.bottom = rectF.bottom + passHeight;
    }

    /**
     * 旋转坐标 函数
     * @param point    原始点
     * @param rotateX  旋转中心的 X 坐标
     * @param rotateY  旋转中心的 Y 坐标
     * @param rotation 旋转的角度 单位 : 度
     */
    public static void rotatePoint(Point point, float rotateX, float rotateY, float rotation) {
        float cos = (float) Math.cos(Math.toRadians(rotation));
        float sin = (float) Math.sin(Math.toRadians(rotation));
        int newPointX = (int) ((point.x - rotateX) * cos + rotateX - (point.y - rotateY) * sin);
        int newPointY = (int) (rotateY + (point.y - rotateY) * cos + (point.x - rotateX) * sin);
        point.set(newPointX, newPointY);
    }

    /**
     * 绕指定点旋转矩形中心, 平移矩形
     * @param rectF    原始矩形
     * @param rotateX  旋转中心的 X 坐标
     * @param rotateY  旋转中心的 Y 坐标
     * @param rotation 旋转的角度 单位 : 度
     */
    public static void rotateRect(RectF rectF, float rotateX, float rotateY, float rotation) {
        float cx = rectF.centerX();
        float cy = rectF.centerY();
        float cos = (float) Math.cos(Math.toRadians(rotation));
        float sin = (float) Math.sin(Math.toRadians(rotation));
        float newCX = cx - rotateX;
        float newCY = cy - rotateY;
        float x = rotateX + newCX * cos - newCY * sin;
        float y = rotateY + newCY * cos + newCX * sin;
        rectF.offset(x - cx, y - cy);
    }

    /**
     * 高和宽扩大在原来的基础上, 宽不大于参照宽时取参照宽, 高是叠加
     * @param originRect 被扩大的 矩形
     * @param referRect 参照矩形
     * @param offset 高度额外增加的偏移
     * @param minHeight 叠加时最小的高
     */
    public static void extendRect(Rect originRect, Rect referRect, int offset, int minHeight) {
        if (originRect == null || referRect == null) {
            return;
        }
        int left = originRect.left;
        int top = originRect.top;
        int right = originRect.right;
        int bottom = originRect.bottom;

        int newRight = right;
        int newBottom = bottom;

        if (originRect.width() <= referRect.width()) {
            newRight = left + referRect.width();
        }
        //原来bottom 的基础上, 叠加上 偏移, 再叠加上 minHeight 和参照矩形的高的最大值
        newBottom = bottom + offset + Math.max(referRect.height(), minHeight);

        originRect.set(left, top, newRight, newBottom);
    }

}
