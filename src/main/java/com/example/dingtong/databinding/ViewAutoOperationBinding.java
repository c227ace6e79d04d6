/*
 * Holds a FrameLayout root in a public field and returns that exact object from getRoot,
 * satisfying ViewBinding with nothing extra.
 */
package com.example.dingtong.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewAutoOperationBinding implements ViewBinding {
  @NonNull
  public FrameLayout viewAutoOperationRoot;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return viewAutoOperationRoot;
  }

}
