/*
 * The root view is itself a RecyclerView, held in a public field that getRoot returns with its
 * RecyclerView type intact.
 */
package com.example.dingtong.databinding;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class RecyclerViewBinding implements ViewBinding {
  @NonNull
  public RecyclerView recyclerViewRoot;

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return recyclerViewRoot;
  }

}
