/*
 * getRoot returns the LinearLayout held in the public timelineOverlayRoot field; the class exposes
 * nothing else to callers.
 */
package com.example.dingtong.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TimelineOverlayBinding implements ViewBinding {
  @NonNull
  public LinearLayout timelineOverlayRoot;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return timelineOverlayRoot;
  }

}
