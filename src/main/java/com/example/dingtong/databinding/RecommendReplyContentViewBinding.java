/*
 * Exposes a single LinearLayout as its root through a public field, and getRoot returns exactly
 * that field for ViewBinding users.
 */
package com.example.dingtong.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class RecommendReplyContentViewBinding implements ViewBinding {
  @NonNull
  public LinearLayout recommendReplyContentViewRoot;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return recommendReplyContentViewRoot;
  }

}
