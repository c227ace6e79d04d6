/*
 * Static helpers that read a color state list, a dimension, a drawable or an attribute index out
 * of a styled attribute array. The color and drawable getters first resolve a resource id through
 * AppCompatResources. If there is no id or nothing resolves, they fall back to the array's own
 * getter, with an extra plain-color step on old platform versions. The color getter is given
 * twice, once for TypedArray and once for TintTypedArray, and both use the same steps.
 */
package com.example.dingtong.ui.tiktok.video_edit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.annotation.StyleableRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;

public class MaterialResources {

  /**
   * There is no instance state; all members are static.
   */
  private MaterialResources() {}

  @Nullable
  public static ColorStateList getColorStateList(
      Context context, TypedArray attributes, @StyleableRes int index) {
    if (attributes.hasValue(index)) {
      // An id of 0 means the attribute holds no resource reference, for example a literal color,
      // so the code skips to the fallbacks.
      int resourceId = attributes.getResourceId(index, 0);

      if (resourceId != 0) {
        ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);

        if (value != null) {
          return value;
        }
      }
    }

    // On old platforms, fall back to a plain color value
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
      // -1 is the "not a color" marker; opaque white is also -1 (0xFFFFFFFF), so it skips this
      // step and is read by the final getter instead.
      int color = attributes.getColor(index, -1);

      if (color != -1) {
        return ColorStateList.valueOf(color);
      }
    }

    // This can return null when the attribute has no value.
    return attributes.getColorStateList(index);
  }

  public static int getDimensionPixelSize(
      Context context, TypedArray attributes, @StyleableRes int index, int fallbackValue) {
    TypedValue value = new TypedValue();

    // TYPE_ATTRIBUTE means the value points at a theme attribute; value.data holds that
    // attribute's id, which is then resolved against the context's theme.
    if (attributes.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
      // Return the value for the attribute.
      TypedArray attributeArray = context.getTheme().obtainStyledAttributes(new int[] {value.data});
      int attributeValue = attributeArray.getDimensionPixelSize(0, fallbackValue);
      // The temporary array is recycled once its single value has been read, and must not be used
      // after this.
      attributeArray.recycle();

      return attributeValue;
    } else {
      // A plain dimension, or fallbackValue if the index has no value.
      return attributes.getDimensionPixelSize(index, fallbackValue);
    }
  }

  @Nullable
  public static Drawable getDrawable(Context context, TypedArray attributes, @StyleableRes int index) {
    if (attributes.hasValue(index)) {
      int resourceId = attributes.getResourceId(index, 0);
      if (resourceId != 0) {
        Drawable value = AppCompatResources.getDrawable(context, resourceId);
        if (value != null) {
          return value;
        }
      }
    }

    // Reached when there is no resource id or AppCompat returned null; it may return null.
    return attributes.getDrawable(index);
  }

  /**
   * Gets the index of the passed attribute, if present, and falls back to the fallback index
   * otherwise.
   */
  @StyleableRes
  public static int getIndexWithValue(
      TypedArray attributes, @StyleableRes int attribute, @StyleableRes int fallbackAttribute) {
    if (attributes.hasValue(attribute)) {
      // The value for the first index exists, so return that
      return attribute;
    } else {
      // Return the second index, regardless of whether or not it has a value
      return fallbackAttribute;
    }
  }

  /**
   * TintTypedArray is a restricted AppCompat API, hence the lint suppression.
   */
  @SuppressLint("RestrictedApi")
  @Nullable
  public static ColorStateList getColorStateList(
      Context context, TintTypedArray attributes, @StyleableRes int index) {
    if (attributes.hasValue(index)) {
      int resourceId = attributes.getResourceId(index, 0);

      if (resourceId != 0) {
        ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);

        if (value != null) {
          return value;
        }
      }
    }

    // On old platforms, fall back to a plain color value
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
      int color = attributes.getColor(index, -1);

      if (color != -1) {
        return ColorStateList.valueOf(color);
      }
    }

    // Same final fallback as the TypedArray overload, and it can also return null.
    return attributes.getColorStateList(index);
  }
}
