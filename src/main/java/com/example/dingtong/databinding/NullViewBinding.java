/*
 * Holds one LinearLayout in a public field; getRoot simply returns it to meet the ViewBinding
 * interface, nothing more.
 */
package com.example.dingtong.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class NullViewBinding implements ViewBinding {
  @NonNull
  public LinearLayout nullViewRoot;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return nullViewRoot;
  }

}
