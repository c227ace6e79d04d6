/*
 * Binding whose public FrameLayout field viewUploadFile2Root is returned unchanged by getRoot,
 * keeping the FrameLayout return type for callers.
 */
package com.example.dingtong.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewUploadFile2Binding implements ViewBinding {
  @NonNull
  public FrameLayout viewUploadFile2Root;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return viewUploadFile2Root;
  }

}
