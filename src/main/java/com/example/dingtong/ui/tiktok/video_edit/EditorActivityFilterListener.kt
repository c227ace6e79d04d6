/*
 * When a filter is picked, applies it through the activity, then unmarks the custom view of the
 * currently selected tab.
 */
package com.example.dingtong.ui.tiktok.video_edit

import com.example.dingtong.ui.tiktok.video_edit.entity.Filter

class EditorActivityFilterListener(private val activity: EditorActivity) : (Filter) -> Unit {

    override fun invoke(it: Filter) {
        activity.bottomEvent(it)
        activity.mTabLayout.getTabAt(activity.mTabLayout.selectedTabPosition)?.customView?.isSelected = false
    }
}
