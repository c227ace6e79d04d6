/*
 * getRoot satisfies ViewBinding by returning the NestedScrollView stored in the public root field,
 * without any extra work.
 */
package com.example.dingtong.databinding;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

public final class MyContentBinding implements ViewBinding {
  @NonNull
  public NestedScrollView myContentRoot;

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return myContentRoot;
  }

}
