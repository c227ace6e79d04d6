/*
 * Binding with one public LinearLayout field, saveInfoRoot, which getRoot returns directly to
 * satisfy ViewBinding for callers.
 */
package com.example.dingtong.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SaveinfoBinding implements ViewBinding {
  @NonNull
  public LinearLayout saveInfoRoot;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return saveInfoRoot;
  }

}
