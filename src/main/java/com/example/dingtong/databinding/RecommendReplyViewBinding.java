/*
 * getRoot returns the LinearLayout in the public root field as is, which is all this ViewBinding
 * implementation provides.
 */
package com.example.dingtong.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class RecommendReplyViewBinding implements ViewBinding {
  @NonNull
  public LinearLayout recommendReplyViewRoot;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return recommendReplyViewRoot;
  }

}
