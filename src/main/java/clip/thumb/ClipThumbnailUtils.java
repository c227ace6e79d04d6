/*
 * Helpers for clip thumbnails: creating a thumbnail manager sized for a target box, fetching a
 * thumbnail at a given time, and picking a default time that skips the incoming transition.
 * Failures are logged and returned as int codes (2 for bad input, 0xFF002 for a thrown error)
 * rather than thrown, and calcCenteredRect supplies the sizing math for the manager.
 */
package clip.thumb;

import android.graphics.Rect;

import com.dordeno.mobile.engine.QELogger;
import com.dordeno.mobile.engine.entity.VeRange;
import com.dordeno.mobile.engine.utils.QESizeUtil;

import xiaoying.engine.base.QRange;
import xiaoying.engine.base.QVideoInfo;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QSceneClip;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QBitmap;

public class ClipThumbnailUtils {

    /**
     * 创建一个缩略图管理器
     *
     * @param clip         片段指针
     * @param width        缩略图宽度
     * @param height       缩略图高度
     * @param isForceFresh 不使用缓存
     */
    public static int createClipThumbnailManager(QClip clip, int width, int height, boolean isForceFresh) {
        // Zero or negative sizes are rejected before any clip property is read.
        if (clip == null || width <= 0 || height <= 0) {
            QELogger.e("ComThumbUtils", "createClipThumbnailManager fail: clip is null or iWidth and iHeight is 0");
            return 2;
        }

        Integer iClipType = (Integer) clip.getProperty(12289);
        if (iClipType == null) {
            QELogger.e("ComThumbUtils", "createClipThumbnailManager fail: iClipType is null");
            return 2;
        }
        // Only clips whose type property equals 2 are sized down below; all others keep the full
        // source frame size.
        boolean isImage = (2 == iClipType);
        QVideoInfo videoInfo = (QVideoInfo) clip.getProperty(12291);
        Rect rectSrcClip = new Rect(0, 0, videoInfo.get(3), videoInfo.get(4));
        Rect rectTagThumbnail = new Rect(0, 0, width, height);
        Rect tgdstRect = calcCenteredRect(rectSrcClip, rectTagThumbnail);
        // For those clips each side is the smaller of source and fitted size: a 1000x500 source
        // into a 200x200 box fits to 400x200, so the result is 400x200.
        int iWidth = isImage ? Math.min(rectSrcClip.width(), tgdstRect.width()) : videoInfo.get(3);
        int iHeight = isImage ? Math.min(rectSrcClip.height(), tgdstRect.height()) : videoInfo.get(4);
        // Both sides pass through QESizeUtil.calcAlignValue with 4 before the manager is created.
        return clip.createThumbnailManager(
                QESizeUtil.calcAlignValue(iWidth, 4),
                QESizeUtil.calcAlignValue(iHeight, 4),
                0x10002,
                isForceFresh,
                false
        );
    }

    /**
     * 获取缩略图
     *
     * @param clip         片段指针
     * @param bitmap       传入的空bitmap
     * @param time         时间
     * @param isForceFresh 不使用缓存
     */
    public static int getThumbnailByTime(QClip clip, QBitmap bitmap, int time, boolean isForceFresh) {
        if (clip == null || bitmap == null) {
            QELogger.e("ComThumbUtils", "getClipThumbnailByTime fail: clip or bitmap is null");
            return 2;
        }

        try {
            //场景片段取关键帧
            if (clip instanceof QSceneClip) {
                QSceneClip sceneClip = (QSceneClip) clip;
                return sceneClip.getKeyframe(bitmap, time, isForceFresh, 2);
            }
            return clip.getThumbnail(bitmap, time, isForceFresh);
        } catch (Throwable throwable) {
            QELogger.e("ComThumbUtils", "exception:" + throwable.getMessage());
            return 0xFF002;
        }
    }

    /**
     * 获取默认的缩略图时间
     *
     * @param storyboard
     * @param currentIndex
     */
    public static int getDefaultThumbnailTime(QStoryboard storyboard, int currentIndex) {
        int time = 0;
        if (storyboard == null) {
            QELogger.e("ComThumbUtils", "getDefaultClipThumbnailTime fail: storyboard is null");
            return time;
        }

        // The result is relative to the clip's own start: it is 0 for the first clip, when no
        // transition range exists, or when the range is null.
        QRange effectiveRange = storyboard.getClipTimeRange(currentIndex);
        if (effectiveRange != null) {
            VeRange veRange = new VeRange();
            veRange.setPosition(effectiveRange.get(0));
            veRange.setTimeLength(effectiveRange.get(1));

            int startTime = veRange.getPosition();
            int endTime = veRange.getLimitValue();
            // Example: position 5000 and a previous transition length of 1000 give temp 6000; if
            // the limit value is at least 6000 the method returns 6000 - 5000 = 1000, otherwise 0.
            if (currentIndex > 0) {
                QRange trans = storyboard.getTransitionTimeRange(currentIndex - 1);
                if (trans != null) {
                    int temp = veRange.getPosition() + trans.get(1);
                    if (endTime >= temp) {
                        startTime = temp;
                    }
                }
            }
            time = startTime - veRange.getPosition();
        }
        return time;
    }

    /**
     * 按源矩形比例计算铺满目标区域的居中矩形
     */
    public static Rect calcCenteredRect(Rect srcRect, Rect rectTarget) {
        // A null or empty source is returned as it is, so the result can be null.
        if (srcRect == null || srcRect.width() <= 0 || srcRect.height() <= 0) {
            return srcRect;
        }
        Rect dstRect = new Rect(0, 0, rectTarget.width(), rectTarget.height());
        // Cross-multiplying compares aspect ratios without division; a wider source keeps the
        // target height and widens, otherwise it keeps the width and grows taller, so the result
        // covers the target and may overflow it.
        if (srcRect.width() * rectTarget.height() > rectTarget.width() * srcRect.height()) {
            dstRect.right = srcRect.width() * rectTarget.height() / srcRect.height();
        } else {
            dstRect.bottom = srcRect.height() * rectTarget.width() / srcRect.width();
        }
        // dx and dy are zero or negative, so the rect moves left or up by half the overflow:
        // 400x200 in a 200x200 target gives dx -200 and spans -100 to 300.
        int dx = rectTarget.width() - dstRect.width();
        int dy = rectTarget.height() - dstRect.height();
        dstRect.left += dx / 2;
        dstRect.right += dx / 2;
        dstRect.top += dy / 2;
        dstRect.bottom += dy / 2;
        // Sizes under 2 are raised by setting right or bottom to 2.
        if (dstRect.width() < 2) {
            dstRect.right = 2;
        }
        if (dstRect.height() < 2) {
            dstRect.bottom = 2;
        }
        // Odd sizes are rounded up by one so both sides come out even, e.g. 301 becomes 302.
        if (dstRect.width() % 2 != 0) {
            dstRect.right += 1;
        }
        if (dstRect.height() % 2 != 0) {
            dstRect.bottom += 1;
        }
        return dstRect;
    }

}
