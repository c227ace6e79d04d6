/*
 * getRoot hands back the public root FrameLayout field as is; the class adds no view lookup or
 * inflation code.
 */
package com.example.dingtong.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MyBarcodeScannerBinding implements ViewBinding {
  @NonNull
  public FrameLayout myBarcodeScannerRoot;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return myBarcodeScannerRoot;
  }

}
