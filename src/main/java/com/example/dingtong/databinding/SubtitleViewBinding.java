/*
 * getRoot returns the public LinearLayout root field as is; this ViewBinding offers no direct
 * references to child views.
 */
package com.example.dingtong.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SubtitleViewBinding implements ViewBinding {
  @NonNull
  public LinearLayout subtitleViewRoot;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return subtitleViewRoot;
  }

}
