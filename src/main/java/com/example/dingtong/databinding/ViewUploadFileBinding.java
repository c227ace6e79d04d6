/*
 * getRoot returns the public FrameLayout root field; this binding exposes only that single root
 * view to callers.
 */
package com.example.dingtong.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewUploadFileBinding implements ViewBinding {
  @NonNull
  public FrameLayout viewUploadFileRoot;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return viewUploadFileRoot;
  }

}
