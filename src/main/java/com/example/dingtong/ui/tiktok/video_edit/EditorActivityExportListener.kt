/*
 * Handles export callbacks for the editor: every outcome closes the loading dialog, progress shows
 * a rounded-up percentage, and success returns the video path, a poster frame and the type to the
 * caller.
 */
package com.example.dingtong.ui.tiktok.video_edit

import android.content.Intent
import com.blankj.utilcode.util.FileUtils
import com.example.dingtong.utlis.VideoFrameHelper
import com.lannodor.listener.OnExportListener
import kotlin.jvm.internal.Ref
import kotlin.math.ceil
import math.MathUtil

class EditorActivityExportListener(private val activity: EditorActivity,
                                   private val videoPath: Ref.ObjectRef<String>) : OnExportListener {
    override fun onExportComplete() {
        activity.loadDialog.dismiss()
        val intent = Intent()
        val s = VideoFrameHelper.extractVideoPoster(videoPath.element)
        intent.putExtra("res", videoPath.element)
        intent.putExtra("bitmap", s)

        intent.putExtra("type", "video")

        activity.setResult(67, intent)

        activity.finish()
    }

    override fun onExportFailed(errCode: Int) {
        activity.loadDialog.dismiss()
    }

    override fun onExportCanceled() {
        // A canceled export removes its partial output, while a failed one leaves the file in
        // place.
        FileUtils.delete(videoPath.element)
        activity.loadDialog.dismiss()
    }

    override fun onExportProgress(progress: Float) {
        // Progress is a fraction, so 0.423 times 100 gives 42.3, which rounds up to 43.
        val i = ceil(MathUtil.multiply(progress, 100.0)).toInt()
        activity.tv_tips.text = "加载中 $i"
    }
}
