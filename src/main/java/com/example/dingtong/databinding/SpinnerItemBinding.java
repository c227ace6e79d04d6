/*
 * Root is a single TextView in a public field; getRoot returns it with its TextView type for
 * ViewBinding callers.
 */
package com.example.dingtong.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SpinnerItemBinding implements ViewBinding {
  @NonNull
  public TextView spinnerItemRoot;

  @Override
  @NonNull
  public TextView getRoot() {
    return spinnerItemRoot;
  }

}
