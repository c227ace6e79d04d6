/*
 * The root here is a plain TextView, not a layout; getRoot returns the public field typed as
 * TextView directly.
 */
package com.example.dingtong.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SimpleSpinnerItemBinding implements ViewBinding {
  @NonNull
  public TextView simpleSpinnerItemRoot;

  @Override
  @NonNull
  public TextView getRoot() {
    return simpleSpinnerItemRoot;
  }

}
