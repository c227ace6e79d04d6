/*
 * Unlike the other timeline overlay binding, this root is a RelativeLayout; getRoot returns the
 * public field with that type unchanged.
 */
package com.example.dingtong.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TimelineInvertOverlayBinding implements ViewBinding {
  @NonNull
  public RelativeLayout timelineInvertOverlayRoot;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return timelineInvertOverlayRoot;
  }

}
