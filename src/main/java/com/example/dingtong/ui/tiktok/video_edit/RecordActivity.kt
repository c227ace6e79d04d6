/*
 * Handles the capture step: launching the camera app, opening the album sheet, and chaining the
 * screens that follow by request code in onActivityResult. A photo goes to ImageEditActivity for
 * confirmation. A video is either sent back at once or passed to EditorActivity; the exported path
 * it returns is then passed on to CreateInformationActivity. Album picks arrive through
 * onMediaResult. captureFile is the one piece of state shared between launching the camera and
 * reading its result, so it is saved and restored across activity recreation.
 */
package com.example.dingtong.ui.tiktok.video_edit

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.example.dingtong.ui.JCamerActivity
import com.example.dingtong.ui.find.CreateInformationActivity
import com.example.dingtong.ui.tiktok.video_edit.entity.MediaItem
import com.example.dingtong.ui.tiktok.video_edit.fragment.AlbumFragment
import com.example.dingtong.utlis.VideoFrameHelper
import com.google.gson.Gson
import dingtong.saichuang.R
import java.io.File

/**
 * Takes a photo or records a video with the device's camera app, or picks from the album sheet.
 * Extras: "takingPhoto" (a photo may be taken and what is made goes straight back to be sent),
 * "onlyPhoto" (photos only) and "multiSelect".
 * Sending: a photo, once confirmed in ImageEditActivity, answers 67 ("type" "image", "res"), a video
 * 67 ("type" "video", "res", "bitmap" its poster), an album pick 96 with the items as JSON under
 * "data".
 * Publishing (no "takingPhoto"): the video, recorded or picked, goes through the editor to
 * CreateInformationActivity, whose answer (67 with the published "video") is handed back.
 */
class RecordActivity : AppCompatActivity(), View.OnClickListener {
    private var takingPhoto = false
    private var onlyPhoto = false
    private var multiSelect = true
    /**
     * The file the camera app writes into; onActivityResult reads it, and each camera tap replaces
     * it, so only the latest capture is checked.
     */
    private var captureFile: File? = null
    private var albumFragment: AlbumFragment? = null
    private lateinit var fl_album: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record)
        // Restored because the activity can be recreated while the camera app is in front, and the
        // result must still find the file.
        savedInstanceState?.getString(KEY_CAPTURE_FILE)?.let { captureFile = File(it) }
        takingPhoto = intent.getBooleanExtra("takingPhoto", false)
        onlyPhoto = intent.getBooleanExtra("onlyPhoto", false)
        multiSelect = intent.getBooleanExtra("multiSelect", true)
        fl_album = findViewById(R.id.fl_album)
        // The photo button shows when takingPhoto or onlyPhoto is set; the record button is hidden
        // only by onlyPhoto.
        findViewById<View>(R.id.tv_take_photo).visibility = if (takingPhoto || onlyPhoto) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tv_record).visibility = if (onlyPhoto) View.GONE else View.VISIBLE
        for (id in intArrayOf(R.id.tv_close, R.id.tv_take_photo, R.id.tv_record, R.id.tv_album)) {
            findViewById<View>(id).setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_close -> finish()
            R.id.tv_take_photo -> captureFile = JCamerActivity.startCamera(this, MediaStore.ACTION_IMAGE_CAPTURE, "jpg", REQUEST_PHOTO)
            R.id.tv_record -> captureFile = JCamerActivity.startCamera(this, MediaStore.ACTION_VIDEO_CAPTURE, "mp4", REQUEST_VIDEO)
            R.id.tv_album -> showBottomSheet()
        }
    }

    private fun showBottomSheet() {
        val fragment = AlbumFragment()
        // True in the same cases in which onMediaResult returns the pick directly instead of
        // opening the editor.
        fragment.sendMessage = takingPhoto || onlyPhoto
        fragment.onlyPhoto = onlyPhoto
        fragment.multiSelect = multiSelect
        albumFragment = fragment
        fl_album.visibility = View.VISIBLE
        supportFragmentManager.transaction { it.replace(R.id.fl_album, fragment) }
    }

    fun closeBottomSheet() {
        // The field is cleared first, so a repeat call returns early.
        val fragment = albumFragment ?: return
        albumFragment = null
        supportFragmentManager.transaction { it.remove(fragment) }
        fl_album.visibility = View.GONE
    }

    /**
     * The album's choice: sent back as it is, or, when publishing, edited.
     */
    fun onMediaResult(medias: List<MediaItem>) {
        // An empty pick is ignored and the activity stays open.
        if (medias.isEmpty()) {
            return
        }
        if (takingPhoto || onlyPhoto) {
            val data = Intent()
            // The items go back as one JSON array string under "data", with result code 96.
            data.putExtra("data", Gson().toJson(medias))
            setResult(96, data)
            finish()
        } else {
            val intent = Intent(this, EditorActivity::class.java)
            // Passed as an array; EditorActivity reads "medias" as an array and keeps only
            // MediaItem entries.
            intent.putExtra("medias", medias.toTypedArray())
            startActivityForResult(intent, REQUEST_EDIT)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        captureFile?.let { outState.putString(KEY_CAPTURE_FILE, it.path) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Read once, and used by both the photo and the video branches.
        val file = captureFile
        when (requestCode) {
            // Needs RESULT_OK and a non-empty file; a cancelled or empty capture does nothing and
            // leaves this screen open for another try.
            REQUEST_PHOTO -> if (resultCode == RESULT_OK && file != null && file.length() > 0) {
                val intent = Intent(this, ImageEditActivity::class.java)
                intent.putExtra("imgPath", file.path)
                startActivityForResult(intent, REQUEST_CONFIRM)
            }
            // The confirmation result is passed back unchanged; any other result code keeps this
            // screen open.
            REQUEST_CONFIRM -> if (resultCode == 67) {
                setResult(67, data)
                finish()
            }
            REQUEST_VIDEO -> if (resultCode == RESULT_OK && file != null && file.length() > 0) {
                if (takingPhoto) {
                    val result = Intent()
                    result.putExtra("type", "video")
                    result.putExtra("res", file.path)
                    // "bitmap" carries whatever VideoFrameHelper.extractVideoPoster returns for
                    // the recorded file.
                    result.putExtra("bitmap", VideoFrameHelper.extractVideoPoster(file.path))
                    setResult(67, result)
                    finish()
                } else {
                    val intent = Intent(this, EditorActivity::class.java)
                    intent.putExtra("videoPath", file.path)
                    startActivityForResult(intent, REQUEST_EDIT)
                }
            }
            // The editor answers 67 with the exported file under "res", which is passed to the
            // publish screen as "videoPath".
            REQUEST_EDIT -> if (resultCode == 67 && data != null) {
                val intent = Intent(this, CreateInformationActivity::class.java)
                intent.putExtra("videoPath", data.getStringExtra("res"))
                startActivityForResult(intent, REQUEST_PUBLISH)
            }
            // The publish screen's result is forwarded unchanged; any other code leaves this
            // screen open.
            REQUEST_PUBLISH -> if (resultCode == 67) {
                setResult(67, data)
                finish()
            }
        }
    }

    override fun onBackPressed() {
        if (albumFragment != null) {
            closeBottomSheet()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * The request codes tell apart the five screens this activity waits on; the key names
         * captureFile in the saved state.
         */
        private const val REQUEST_PHOTO = 1
        private const val REQUEST_VIDEO = 2
        private const val REQUEST_EDIT = 3
        private const val REQUEST_PUBLISH = 4
        private const val REQUEST_CONFIRM = 5
        private const val KEY_CAPTURE_FILE = "captureFile"
    }
}
