/*
 * Binding around one LinearLayout kept in tabMsgTipsRoot, returned unchanged by getRoot to meet
 * the ViewBinding interface.
 */
package com.example.dingtong.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TabMsgTipsBinding implements ViewBinding {
  @NonNull
  public LinearLayout tabMsgTipsRoot;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return tabMsgTipsRoot;
  }

}
