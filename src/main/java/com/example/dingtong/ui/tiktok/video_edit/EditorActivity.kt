/*
 * Keeps the clips of the edit in two lists that must stay index-aligned: the Trinity VideoEditor's
 * clips, which hold each trimmed time range, and clipItems, which hold each clip's source path,
 * length and size. Every add, delete or trim changes both at the same index, then selectClip
 * rebuilds the clip strip and the trim bars from the editor's ranges. While that rebuild sets the
 * bars, the binding flag keeps their change callbacks from trimming again. The tabs show one of
 * four panels, and the music panel loads its list the first time it is opened. Export first turns
 * open text boxes into drawables, then writes a timestamped file under the cache's editor folder.
 */
package com.example.dingtong.ui.tiktok.video_edit

import android.graphics.ColorMatrixColorFilter
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.example.dingtong.home.entity.FindMusic
import com.example.dingtong.ui.tiktok.video_edit.entity.Filter
import com.example.dingtong.ui.tiktok.video_edit.entity.MediaItem
import com.example.dingtong.ui.tiktok.video_edit.fragment.AlbumFragment
import com.example.dingtong.ui.tiktok.video_edit.fragment.MusicFragment
import com.example.dingtong.ui.tiktok.video_edit.text.AutoResizingEditText
import com.example.dingtong.ui.tiktok.video_edit.text.TextBoxDrawable
import com.example.dingtong.utlis.HttpUtils
import com.example.dingtong.utlis.ResponseCallback
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.lannodor.core.TrinityCore
import com.lannodor.editor.MediaClip
import com.lannodor.editor.TimeRange
import com.lannodor.editor.VideoEditor
import com.lannodor.editor.VideoExport
import com.lannodor.editor.VideoExportInfo
import com.xinlan.imageeditlibrary.editimage.EditImageActivity
import com.xinlan.imageeditlibrary.editimage.adapter.FilterAdapter
import dingtong.saichuang.R
import java.io.File
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * The video editor: the clips of the video in play order (Trinity's editor), each trimmed to a part
 * of its source; a music choice; a colour filter shown on the preview; text boxes over it. Clips
 * come from "medias" (album items) or "videoPath" (one video); more are picked in the album sheet
 * and added when it closes. "完成" exports the clips through Trinity into the cache, and the export
 * listener answers the caller with result 67 ("res", "bitmap", "type" "video"). The Trinity
 * stand-in joins the clips only: music, filter and text boxes stay in the editor.
 */
class EditorActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Built once in onCreate as a dialog that cannot be cancelled, so it stays up until code
     * dismisses it; tv_tips is its text, reset to a zero count each time export starts.
     */
    lateinit var loadDialog: AlertDialog
    lateinit var tv_tips: TextView
    lateinit var mTabLayout: TabLayout
    lateinit var videoEditor: VideoEditor
    /**
     * Index i here describes clip i in videoEditor; addClips, deleteClip and trim change both
     * lists at the same index in the same call.
     */
    val clipItems = arrayListOf<MediaItem>()
    /**
     * Index into clipItems of the clip shown in the preview and trim bars, or -1 when there are no
     * clips.
     */
    var selectedClip = -1
    /**
     * Set by bottomEvent; only used to colour the preview here.
     */
    var filter: Filter? = null
    /**
     * Set by the music fragment's onSelect callback.
     */
    var music: FindMusic? = null
    /**
     * Filled by finishTextBoxes, one drawable per non-blank box.
     */
    val textBoxes = arrayListOf<TextBoxDrawable>()
    private var albumFragment: AlbumFragment? = null
    private var musicFragment: MusicFragment? = null
    private var videoExport: VideoExport? = null
    /**
     * True only while selectClip sets the trim bars, so the onProgressChanged calls this causes
     * return from trim at once instead of replacing the clip and calling selectClip again.
     */
    private var binding = false
    private lateinit var iv_preview: ImageView
    private lateinit var ll_clips: LinearLayout
    private lateinit var tv_trim: TextView
    private lateinit var tv_music: TextView
    private lateinit var sb_trim_start: SeekBar
    private lateinit var sb_trim_end: SeekBar
    private lateinit var fl_text_boxes: FrameLayout
    private lateinit var fl_album: FrameLayout
    /**
     * Ordered like the tabs: 0 clip panel, 1 music container, 2 filter list, 3 text panel;
     * showPanel(position) makes only that index visible.
     */
    private lateinit var panels: List<View>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_editor)
        iv_preview = findViewById(R.id.iv_preview)
        ll_clips = findViewById(R.id.ll_clips)
        tv_trim = findViewById(R.id.tv_trim)
        tv_music = findViewById(R.id.tv_music)
        sb_trim_start = findViewById(R.id.sb_trim_start)
        sb_trim_end = findViewById(R.id.sb_trim_end)
        fl_text_boxes = findViewById(R.id.fl_text_boxes)
        fl_album = findViewById(R.id.fl_album)
        mTabLayout = findViewById(R.id.tab_layout)
        panels = listOf(findViewById(R.id.ll_clip_panel), findViewById(R.id.frame_container),
            findViewById(R.id.rv_filters), findViewById(R.id.ll_text_panel))
        // All six buttons share onClick, which tells them apart by view id.
        for (id in intArrayOf(R.id.iv_back, R.id.tv_next, R.id.tv_add_clip, R.id.tv_delete_clip, R.id.tv_add_text, R.id.tv_text_done)) {
            findViewById<View>(id).setOnClickListener(this)
        }

        val loadView = LayoutInflater.from(this).inflate(R.layout.load_dialog, null)
        tv_tips = loadView.findViewById(R.id.tv_tips)
        loadDialog = AlertDialog.Builder(this).setView(loadView).setCancelable(false).create()

        // A filter tap uses one adapter position to index the names, the images and
        // EditImageActivity.FILTERS, so all three need an entry for every position the adapter
        // shows.
        val filterNames = resources.getStringArray(R.array.filters)
        val filterImages = resources.getStringArray(R.array.filtersImg)
        val filterListener = EditorActivityFilterListener(this)
        val filterList = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_filters)
        filterList.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false)
        filterList.adapter = FilterAdapter(this) { position ->
            filterListener.invoke(Filter(filterNames[position], filterImages[position], EditImageActivity.FILTERS[position]))
        }

        // Tab order must match panels, since the tab position is passed straight to showPanel; the
        // colour state list follows each custom view's selected state, which the listener sets by
        // hand.
        for (title in arrayOf("剪辑", "音乐", "滤镜", "文字")) {
            val tabView = TextView(this)
            tabView.text = title
            tabView.gravity = Gravity.CENTER
            tabView.setTextColor(resources.getColorStateList(R.color.editor_tab_text, theme))
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(tabView))
        }
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.isSelected = true
                showPanel(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.isSelected = false
            }

            // A reselect shows the same panel again, for example after the panel was hidden some
            // other way.
            override fun onTabReselected(tab: TabLayout.Tab) {
                showPanel(tab.position)
            }
        })
        // The tabs were added before the listener, so it never heard the first tab being selected;
        // its view is marked here, and showPanel(0) at the end of onCreate shows its panel.
        mTabLayout.getTabAt(0)?.customView?.isSelected = true

        // Both bars share this listener; trim uses the bar passed in to decide which end to push
        // back when the ends meet.
        val trimListener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                trim(seekBar)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        }
        sb_trim_start.setOnSeekBarChangeListener(trimListener)
        sb_trim_end.setOnSeekBarChangeListener(trimListener)

        // The editor must exist before addClips, which inserts into it.
        videoEditor = TrinityCore.INSTANCE.createEditor(this)
        // "medias" arrives as a Serializable array; entries that are not MediaItem are dropped,
        // and a missing extra gives an empty list. When "videoPath" is also present it wins and
        // "medias" is ignored.
        val medias = (intent.getSerializableExtra("medias") as? Array<*>)?.filterIsInstance<MediaItem>() ?: listOf()
        val videoPath = intent.getStringExtra("videoPath")
        addClips(if (videoPath != null) listOf(videoItem(videoPath)) else medias)
        showPanel(0)
    }

    /**
     * A video given by its path alone: its length is read from the file.
     */
    private fun videoItem(path: String): MediaItem {
        val item = MediaItem(0, path, "video/mp4", 0, 0)
        // If the file cannot be read, the exception is swallowed and duration, width and height
        // stay 0, which gives a clip range of 0 to 0 and makes export fall back to the default
        // size.
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            // The retriever returns text: the length in milliseconds and the size in pixels; a
            // missing or non-numeric value becomes 0.
            item.duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull() ?: 0
            item.width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0
            item.height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
        } catch (e: Exception) {
        } finally {
            // In finally, so the retriever is released whether reading succeeded or threw.
            retriever.release()
        }
        return item
    }

    /**
     * Each clip starts whole: its range is the source's full length.
     */
    fun addClips(items: List<MediaItem>) {
        // clipItems.add appends, so the editor's insertClip must likewise add the clip at the end
        // for the two lists to stay aligned.
        for (item in items) {
            videoEditor.insertClip(MediaClip(item.path, TimeRange(0, item.duration.toLong())))
            clipItems.add(item)
        }
        // With no clips nothing is selected; if nothing was added the old selection stays;
        // otherwise the first new clip is selected. For example, with 3 clips, adding 2 makes size
        // 5 and selects 5 - 2 = 3.
        selectClip(if (clipItems.isEmpty()) -1 else if (items.isEmpty()) selectedClip else clipItems.size - items.size)
    }

    /**
     * The selection moves to the clip that took the deleted one's place, or to the new last clip.
     * Deleting index 2 of 3 selects min(2, 1) = 1; deleting the only clip selects -1.
     */
    fun deleteClip(index: Int) {
        videoEditor.removeClip(index)
        clipItems.removeAt(index)
        selectClip(Math.min(index, clipItems.size - 1))
    }

    /**
     * Rebuilds every cell on each call, including each trim step, so each cell's duration label
     * shows its clip's current trimmed length from the editor.
     */
    fun selectClip(index: Int) {
        selectedClip = index
        ll_clips.removeAllViews()
        for ((i, item) in clipItems.withIndex()) {
            val cell = LayoutInflater.from(this).inflate(R.layout.item_editor_clip, ll_clips, false)
            Glide.with(this).load(item.path).into(cell.findViewById(R.id.iv_clip))
            val range = videoEditor.getClip(i).timeRange
            cell.findViewById<TextView>(R.id.tv_clip_duration).text = time(range.endTime - range.startTime)
            cell.isSelected = i == index
            // Each cell's click handler captures its own index i.
            cell.setOnClickListener { selectClip(i) }
            ll_clips.addView(cell)
        }
        binding = true
        if (index >= 0) {
            val range = videoEditor.getClip(index).timeRange
            Glide.with(this).load(clipItems[index].path).into(iv_preview)
            // The max is set before the progress because a SeekBar clamps progress to its current
            // max, which may be the previous clip's shorter length. Both bars span the source's
            // full length in milliseconds.
            sb_trim_start.max = clipItems[index].duration
            sb_trim_end.max = clipItems[index].duration
            sb_trim_start.progress = range.startTime.toInt()
            sb_trim_end.progress = range.endTime.toInt()
            // Shows the trimmed start and end, then the whole edit's length as reported by the
            // editor.
            tv_trim.text = "${time(range.startTime)} - ${time(range.endTime)} / ${time(videoEditor.videoDuration)}"
        } else {
            iv_preview.setImageDrawable(null)
            tv_trim.text = ""
        }
        binding = false
    }

    /**
     * Moving either end trims the selected clip; the start stays before the end.
     */
    private fun trim(seekBar: SeekBar) {
        // Ignores bar changes made by selectClip itself, and changes made when no clip is
        // selected.
        if (binding || selectedClip < 0) {
            return
        }
        var start = sb_trim_start.progress
        var end = sb_trim_end.progress
        // When the ends meet or cross, the bar being moved is pushed back 1 ms from the other.
        // With end at 5000, dragging start to 6000 gives start 4999; with start at 4000, dragging
        // end to 3000 gives end 4001, capped at the bar's max.
        if (start >= end) {
            if (seekBar === sb_trim_start) start = Math.max(0, end - 1) else end = Math.min(sb_trim_end.max, start + 1)
        }
        // Replaces the clip with the same source and the new range, then selectClip moves the
        // dragged thumb back onto the adjusted value.
        videoEditor.replaceClip(selectedClip, MediaClip(clipItems[selectedClip].path, TimeRange(start.toLong(), end.toLong())))
        selectClip(selectedClip)
    }

    /**
     * Whole seconds, truncated, as mm:ss; minutes do not roll over into hours, so 3725000 ms gives
     * 3725 s and "62:05". The fixed locale keeps the output independent of the device's language.
     */
    private fun time(millis: Long): String {
        val seconds = millis / 1000
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60)
    }

    private fun showPanel(position: Int) {
        for ((i, panel) in panels.withIndex()) {
            panel.visibility = if (i == position) View.VISIBLE else View.GONE
        }
        // The music fragment is made only on the first visit to tab 1, and its list is fetched
        // only then; later visits only change panel visibility.
        if (position == 1 && musicFragment == null) {
            val fragment = MusicFragment()
            fragment.onSelect = { selected ->
                music = selected
                tv_music.text = "音乐：" + selected.title
            }
            musicFragment = fragment
            val musicRef = Ref.ObjectRef<androidx.fragment.app.Fragment>()
            musicRef.element = fragment
            supportFragmentManager.transaction(EditorActivityShowMusicAction(musicRef))
            loadMusic()
        }
    }

    /**
     * Fetches only the first page of 50 songs; the response's "data" field is parsed by Gson, and
     * a null result becomes an empty list.
     */
    private fun loadMusic() {
        val params = hashMapOf("pageNum" to 1, "pageSize" to 50)
        HttpUtils.request("/find/music/musicList", params, this, object : ResponseCallback(this) {
            override fun myRespones(response: String) {
                super.myRespones(response)
                val list = Gson().fromJson<List<FindMusic>>(JSON.parseObject(response).getString("data"), EditorActivityMusicListType().type)
                    ?: listOf()
                // The list is posted to the UI thread because it updates the fragment's views.
                runOnUiThread { musicFragment?.setMusicList(list) }
            }
        })
    }

    /**
     * A filter chosen in the filter list colours the preview.
     */
    fun bottomEvent(filter: Filter) {
        this.filter = filter
        // A filter without a colour matrix clears the preview's colour filter.
        iv_preview.colorFilter = filter.colorMatrix?.let { ColorMatrixColorFilter(it) }
    }

    /**
     * A text box is typed into at its place over the preview; the text shrinks to fit the box.
     */
    private fun addTextBox() {
        // Each new box is 240 x 96 dp centred in the text layer; at a density of 3 that is 720 x
        // 288 px. Boxes added one after another therefore sit on top of each other. Focus moves
        // into the new box so typing goes there.
        val box = AutoResizingEditText(this)
        box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f)
        box.setTextColor(Color.WHITE)
        box.hint = "输入文字"
        box.gravity = Gravity.CENTER
        val density = resources.displayMetrics.density
        fl_text_boxes.addView(box, FrameLayout.LayoutParams((240 * density).toInt(), (96 * density).toInt(), Gravity.CENTER))
        box.requestFocus()
    }

    /**
     * Finished text boxes are shown as outlined text fitted into their box; empty ones go.
     */
    private fun finishTextBoxes() {
        // Walks the children from last to first, so removing child i and putting its image back at
        // index i leaves the children still to be visited where they were, and keeps the stacking
        // order. Children already turned into images are skipped, so a second call adds nothing.
        for (i in fl_text_boxes.childCount - 1 downTo 0) {
            val box = fl_text_boxes.getChildAt(i) as? AutoResizingEditText ?: continue
            // The layout params are taken before removal so the image gets the box's exact size
            // and centring.
            val params = box.layoutParams
            fl_text_boxes.removeViewAt(i)
            if (box.text.isBlank()) {
                continue
            }
            val drawable = TextBoxDrawable()
            drawable.setText(box.text.toString())
            drawable.setTextBox(params.width, params.height)
            // Because the walk runs downward, boxes finished in one call are added here
            // last-on-screen first.
            textBoxes.add(drawable)
            val view = ImageView(this)
            view.setImageDrawable(drawable)
            fl_text_boxes.addView(view, i, params)
        }
    }

    /**
     * Each call makes a new fragment that replaces whatever is in the sheet's container; a
     * non-null albumFragment marks the sheet as open, which onBackPressed checks.
     */
    fun showBottomSheet() {
        val fragment = AlbumFragment()
        fragment.sendMessage = false
        albumFragment = fragment
        fl_album.visibility = View.VISIBLE
        supportFragmentManager.transaction { it.replace(R.id.fl_album, fragment) }
    }

    /**
     * The videos chosen in the album sheet are added as clips when it closes.
     */
    fun closeBottomSheet() {
        // The field is cleared first, so a second call returns at once and cannot add the same
        // picks twice.
        val fragment = albumFragment ?: return
        albumFragment = null
        // The selection is copied before the fragment is removed, so only this copy is added as
        // clips.
        val chosen = ArrayList(fragment.selectMedias)
        supportFragmentManager.transaction { it.remove(fragment) }
        fl_album.visibility = View.GONE
        addClips(chosen)
    }

    /**
     * Open text boxes are finished first. The output name carries the time in milliseconds, and
     * mkdirs does nothing when the folder already exists.
     */
    private fun export() {
        finishTextBoxes()
        val videoPath = Ref.ObjectRef<String>()
        val dir = File(cacheDir, "editor")
        dir.mkdirs()
        videoPath.element = File(dir, "edit_" + System.currentTimeMillis() + ".mp4").path
        val info = VideoExportInfo(videoPath.element)
        val first = clipItems.firstOrNull()
        // The size comes from the first clip; a missing clip or a 0 width or height, as when
        // videoItem could not read the file, falls back to 720 x 1280.
        info.width = if (first != null && first.width > 0) first.width else 720
        info.height = if (first != null && first.height > 0) first.height else 1280
        tv_tips.text = "加载中 0"
        loadDialog.show()
        val export = TrinityCore.INSTANCE.createExport(this)
        // Kept so onDestroy can cancel an export that is still running.
        videoExport = export
        export.export(info, EditorActivityExportListener(this, videoPath))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.tv_next -> export()
            R.id.tv_add_clip -> showBottomSheet()
            // Delete only acts when a clip is selected.
            R.id.tv_delete_clip -> if (selectedClip >= 0) deleteClip(selectedClip)
            R.id.tv_add_text -> addTextBox()
            R.id.tv_text_done -> finishTextBoxes()
        }
    }

    /**
     * With the album sheet open, back closes it and adds its picks as clips instead of leaving the
     * editor.
     */
    override fun onBackPressed() {
        if (albumFragment != null) {
            closeBottomSheet()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Null when no export was started.
        videoExport?.cancel()
    }
}
