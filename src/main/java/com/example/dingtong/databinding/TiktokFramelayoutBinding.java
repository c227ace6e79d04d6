/*
 * getRoot returns the FrameLayout in the public tiktokFrameLayoutRoot field, keeping the
 * FrameLayout return type for callers who need it.
 */
package com.example.dingtong.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TiktokFramelayoutBinding implements ViewBinding {
  @NonNull
  public FrameLayout tiktokFrameLayoutRoot;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return tiktokFrameLayoutRoot;
  }

}
