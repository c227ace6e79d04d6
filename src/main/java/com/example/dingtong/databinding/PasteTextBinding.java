/*
 * Binding whose root is a PasteWithTextView rather than a platform layout; getRoot returns the
 * public field with that narrower type.
 */
package com.example.dingtong.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.example.dingtong.ui.tiktok.video_edit.view.PasteWithTextView;

public final class PasteTextBinding implements ViewBinding {
  @NonNull
  public PasteWithTextView pasteTextRoot;

  @Override
  @NonNull
  public PasteWithTextView getRoot() {
    return pasteTextRoot;
  }

}
