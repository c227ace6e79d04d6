/*
 * getRoot returns the FrameLayout in the public viewCheckRoot field, the only view this binding
 * exposes.
 */
package com.example.dingtong.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewCheckBinding implements ViewBinding {
  @NonNull
  public FrameLayout viewCheckRoot;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return viewCheckRoot;
  }

}
