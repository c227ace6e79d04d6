/*
 * getRoot returns the public LinearLayout root field unchanged, which is the whole of this
 * binding's ViewBinding contract here.
 */
package com.example.dingtong.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MySendUserViewBinding implements ViewBinding {
  @NonNull
  public LinearLayout mySendUserViewRoot;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return mySendUserViewRoot;
  }

}
