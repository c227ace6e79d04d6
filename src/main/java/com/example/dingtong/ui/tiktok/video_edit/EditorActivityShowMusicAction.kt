/*
 * Transaction action that replaces the frame container's content with the music fragment under the
 * tag "music", reading the fragment from its reference only when invoked.
 */
package com.example.dingtong.ui.tiktok.video_edit

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import dingtong.saichuang.R
import kotlin.jvm.internal.Ref

class EditorActivityShowMusicAction(private val musicFragment: Ref.ObjectRef<Fragment>) :
    (FragmentTransaction) -> Unit {
    override fun invoke(it: FragmentTransaction) {
        it.replace(R.id.frame_container, musicFragment.element, "music")
    }
}
