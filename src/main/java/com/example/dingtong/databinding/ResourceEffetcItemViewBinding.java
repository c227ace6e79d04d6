/*
 * getRoot returns resourceEffectItemViewRoot, a public LinearLayout field; note the field name
 * spells effect differently from the class name.
 */
package com.example.dingtong.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ResourceEffetcItemViewBinding implements ViewBinding {
  @NonNull
  public LinearLayout resourceEffectItemViewRoot;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return resourceEffectItemViewRoot;
  }

}
