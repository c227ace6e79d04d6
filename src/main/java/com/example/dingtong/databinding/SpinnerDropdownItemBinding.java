/*
 * getRoot returns the LinearLayout stored in the public root field, so dropdown rows built with
 * this binding expose only that root.
 */
package com.example.dingtong.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SpinnerDropdownItemBinding implements ViewBinding {
  @NonNull
  public LinearLayout spinnerDropdownItemRoot;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return spinnerDropdownItemRoot;
  }

}
