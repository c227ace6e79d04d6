/*
 * getRoot gives back the LinearLayout held in the public printjetRoot field; no other views are
 * exposed by this binding.
 */
package com.example.dingtong.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PrintjetBinding implements ViewBinding {
  @NonNull
  public LinearLayout printjetRoot;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return printjetRoot;
  }

}
