/*
 * Flags views whose background or image drawable uses far more pixels than the view shows, and
 * reports each case as a strict-mode activity violation. For each visited view, checkView unwraps
 * the background, and for an ImageView also the image drawable. It runs each one through
 * collectOversizeInfo, and when that returns a map it adds the type, the view id and, for images,
 * the source. createReport then builds a ViolationError whose throwable's stack trace records the
 * view's ancestor path. pageName and imageUrl are set at construction and appear in every report
 * message.
 */
package view.monitor;

import android.content.res.Resources;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import app.config.ConfigManager;
import logging.Logger;
import reflect.FieldAccessor;
import app.strictmode.StrictModes;
import app.strictmode.ViolationError;
import com.taobao.monitor.olympic.plugins.bitmap.OverBitmapViolation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BigBitmapDetector implements ViewVisitor {
    public final String pageName;
    public final String imageUrl;

    public BigBitmapDetector(String pageName, String imageUrl) {
        this.pageName = pageName;
        this.imageUrl = imageUrl;
    }


    @Override
    public void visit(View view) {

        // Each visited view is checked independently, and one view can yield two reports: one for
        // the background and one for the image.
        checkView(view);

    }

    /**
     * 图片内存不低于阈值且像素数超过控件面积的2.25倍时返回描述信息，否则返回null
     */
    public final Map<String, String> collectOversizeInfo(View view, Drawable drawable) {
        // Only bitmap-backed drawable types are measured; vector, colour and other drawables
        // always pass.
        if (!isBitmapLike(drawable)) {
            return null;
        }

        // Measured size is used, so a view that has not been measured reports 0*0, and any image
        // over the memory threshold then counts as oversized.
        int windowWidth = view.getMeasuredWidth();
        int windowHeight = view.getMeasuredHeight();
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();

        int pixelCount = imageWidth * imageHeight;
        // Assumes 4 bytes per pixel; for example, 1024*1024 pixels gives 1048576 * 4 / 1024 = 4096
        // KB.
        int memorySizeKB = pixelCount * 4 / 1024;

        // The threshold in KB comes from config key BitmapSize and defaults to 512; smaller images
        // are never reported, whatever the view size.
        if (memorySizeKB < ConfigManager.getInt("BitmapSize", 512)) {
            return null;
        }

        // Example: a 4096 KB image of 1048576 pixels in a 300*300 view exceeds 90000 * 2.25 =
        // 202500, so it is reported.
        if (pixelCount > windowWidth * 2.25 * windowHeight) {

            Map<String, String> info = new HashMap<>();
            info.put("Drawable", drawable.getClass().getSimpleName());
            info.put("ViewSize", windowWidth + "*" + windowHeight);
            info.put("ImageSize", imageWidth + "*" + imageHeight + "=" + memorySizeKB + "KB");
            return info;
        }
        return null;
    }

    public final void checkView(View view) {
        // 背景检测
        Drawable drawable = unwrapDrawable(view.getBackground());
        // unwrapDrawable passes null through, so views without a background skip this check.
        if (drawable != null) {
            Map<String, String> image = collectOversizeInfo(view, drawable);
            if (image != null) {
                // The info map is copied so the extra keys are added to a separate map, not to the
                // one returned by collectOversizeInfo.
                Map<String, String> info = new HashMap<>(image);
                info.put("type", "background");
                info.put("viewId", getViewId(view));
                StrictModes.reportActivityViolation(createReport(view, info));
            }
        }

        // 图片检测， 如果是图片
        if (view instanceof ImageView) {
            // ImageView subclasses are included because instanceof matches any subclass.
            ImageView imageView = (ImageView) view;
            drawable = unwrapDrawable(imageView.getDrawable());
            if (drawable != null) {
                Map<String, String> image = collectOversizeInfo(view, drawable);
                if (image != null) {
                    Map<String, String> info = new HashMap<>(image);
                    info.put("type", "image");
                    info.put("viewId", getViewId(view));
                    info.put("src", getImageSrc(imageView));
                    StrictModes.reportActivityViolation(createReport(view, info));
                }
            }
        }
    }

    public final boolean isBitmapLike(Drawable drawable) {
        // AnimatedImageDrawable only exists from API 28 (P), so it is only tested on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return drawable instanceof BitmapDrawable
                    || drawable instanceof NinePatchDrawable
                    || drawable instanceof AnimationDrawable
                    || drawable instanceof AnimatedImageDrawable;
        }
        return drawable instanceof BitmapDrawable
                || drawable instanceof NinePatchDrawable
                || drawable instanceof AnimationDrawable;
    }

    /**
     * Returns the image URL for the two custom view classes, prefixing protocol-relative URLs with
     * http:. Otherwise it reads ImageView's private mResource field by reflection and converts the
     * id to a resource name. It returns an empty string when neither source gives a value, and it
     * may return null if getImageUrl returned null and no resource name was found.
     */
    public final String getImageSrc(ImageView imageView) {
        String strSrc = "";
        FieldAccessor accessor = FieldAccessor.on(imageView);

        try {
            boolean isCustomUrlImageView = isCustomUrlImageView(imageView);
            if (isCustomUrlImageView) {
                strSrc = (String) accessor.call("getImageUrl").get();
                if (strSrc != null && strSrc.startsWith("//")) {
                    strSrc = "http:" + strSrc;
                }
            }

        } catch (Exception ignored) {
            // A failed reflective call is only logged, and the method falls through to the
            // resource lookup.
            Logger.e(ignored);
        }

        try {
            if (TextUtils.isEmpty(strSrc)) {
                // Throws, and is logged, if the mResource field is absent or null on this
                // ImageView class.
                int mResourceId = (int) accessor.field("mResource").get();
                // Ids at or below 65535 are not looked up, so strSrc keeps its earlier value.
                if (mResourceId > 65535) {
                    try {
                        Resources res = imageView.getResources();
                        strSrc = res.getResourceName(mResourceId);
                    } catch (Exception ignored) {
                        ignored.getStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }

        return strSrc;
    }

    // 检查 class name
    public final boolean isCustomUrlImageView(ImageView imageView) {
        // Walks up the class chain and stops at ImageView or Object, so subclasses of the two
        // named views also match by simple name.
        Class<?> clazz = imageView.getClass();

        while (clazz != Object.class && clazz != ImageView.class) {
            String clsN = clazz.getSimpleName();

            if ("TUrlImageView".equals(clsN) || "LoadableImageView".equals(clsN)) {
                return true;
            }
            clazz = clazz.getSuperclass();

        }
        return false;
    }

    /**
     * Only one level of DrawableWrapper is removed, and only on API 23 (M) and above, where that
     * class exists.
     */
    public final Drawable unwrapDrawable(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (drawable instanceof DrawableWrapper) {
                return ((DrawableWrapper) drawable).getDrawable();
            }
        }
        return drawable;
    }

    public final ViolationError createReport(View view, Map<String, String> info) {

        //! 此处上报的path stack
        OverBitmapViolation overBitmapViolation = new OverBitmapViolation(info.toString());
        // The violation's message is the info map's toString, and its stack frames are the view's
        // ancestor path rather than a code location.
        overBitmapViolation.setStackTrace(buildStackTrace(view));

        ViolationError.ViolationErrorBuilder builder = new ViolationError.ViolationErrorBuilder("HA_BIG_BITMAP");
        // The URL goes through normalizeUrl, which drops the query and scheme; a null imageUrl
        // prints as null.
        builder.setMessage("图片内存远超控件实际大小" + pageName + ", url:" + UrlUtils.normalizeUrl(imageUrl) + "viewId:" + info.get("viewId"));
        builder.setThrowable(overBitmapViolation);
        builder.setExceptionMessage(pageName + "_viewId:" + info.get("viewId"));

        ViolationError violation = builder.build();

        return violation;
    }


    /**
     * Builds one frame per ancestor ViewGroup, starting with the immediate parent. The group's
     * class name is used as the class, and the child's index in that group is used as the line
     * number.
     */
    public final StackTraceElement[] buildStackTrace(View view) {
        ArrayList<StackTraceElement> parentPaths = new ArrayList<StackTraceElement>();

        ViewParent parentView = view.getParent();

        // Stops at the first parent that is not a ViewGroup, such as the view root or null.
        while (parentView instanceof ViewGroup) {


            ViewGroup parentViewGroup = (ViewGroup) parentView;
            parentPaths.add(new StackTraceElement(parentViewGroup.getClass().getSimpleName(), "view", "SubIndex", parentViewGroup.indexOfChild(view)));

            parentView = parentViewGroup.getParent();
            // view moves up too, so the next index is looked up for this group inside its own
            // parent.
            view = parentViewGroup;
        }

        StackTraceElement[] stackTraceElements = new StackTraceElement[parentPaths.size()];
        return parentPaths.toArray(stackTraceElements);
    }

    public final String getViewId(View view) {
        int viewId = view.getId();
        String viewIdStr = "NoResId";
        // Returns NoResId for ids at or below 65535 and when the name lookup throws.
        if (viewId > 65535) {
            try {
                Resources res = view.getResources();
                viewIdStr = res.getResourceName(viewId);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
        return viewIdStr;
    }
}
