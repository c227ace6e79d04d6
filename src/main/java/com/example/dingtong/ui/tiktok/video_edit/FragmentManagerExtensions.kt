/*
 * Opens a fragment transaction, lets the action add its operations, then commits the transaction
 * for the caller.
 */
@file:JvmName("EditorActivityKt")

package com.example.dingtong.ui.tiktok.video_edit

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

fun FragmentManager.transaction(action:(trans:FragmentTransaction)->Unit){
    val trans = beginTransaction()
    action(trans)
    trans.commit()
}
