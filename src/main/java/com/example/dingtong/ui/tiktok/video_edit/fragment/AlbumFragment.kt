/*
 * Shows device images and videos from MediaStore in a three-column grid, lets the user select
 * items and preview them, and hands the selection back to the hosting activity. onViewCreated
 * builds the adapter and starts loadVideo on the IO dispatcher. loadVideo queries with the filter
 * from getSelectionArgsForSingleMediaCondition and posts each row to handler, which adds it to the
 * adapter on its looper. The preview screen reports back through onActivityResult, either updating
 * the selection or finishing. The fields type, cursor and navigate are shared between the UI
 * callbacks, the loader and the lifecycle methods.
 */
package com.example.dingtong.ui.tiktok.video_edit.fragment

import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.dingtong.config.my_view.AlbumScreen
import com.example.dingtong.ui.JCamerActivity
import com.example.dingtong.ui.tiktok.video_edit.AlbumPreviewActivity
import com.example.dingtong.ui.tiktok.video_edit.AlbumSelectionActivity
import com.example.dingtong.ui.tiktok.video_edit.EditorActivity
import com.example.dingtong.ui.tiktok.video_edit.RecordActivity
import com.example.dingtong.ui.tiktok.video_edit.adapter.MediaAdapter
import com.example.dingtong.ui.tiktok.video_edit.entity.MediaItem
import com.example.dingtong.ui.tiktok.video_edit.view.SpacesItemDecoration
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import app.util.DensityUtil
import app.util.ViewAnimationUtils

import dingtong.saichuang.R

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlbumFragment : Fragment() {


    companion object {
        private const val DURATION = "duration"
        /**
         * The Files table holds images and videos together, so one URI serves every filter mode
         * and only the selection string changes.
         */
        private val QUERY_URI = MediaStore.Files.getContentUri("external")
        /**
         * Order matters: loadVideo reads each column through PROJECTION[0] to PROJECTION[5].
         */
        private val PROJECTION = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.Video.Media.DURATION,
        )
        /**
         * Highest _ID first, so items arrive in descending _ID order.
         */
        private const val ORDER_BY = MediaStore.Files.FileColumns._ID + " DESC"
        /**
         * Non-empty images whose MIME type is not image/gif.
         */
        private const val SELECTION_NOT_GIF =
            MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE +
                    " AND " + MediaStore.MediaColumns.SIZE + ">0" + " AND " + MediaStore.Images.Media.MIME_TYPE + "!='image/gif'"
    }

    /**
     * Cursor of the latest query, kept so onDestroy and a filter change can close it; loadVideo
     * checks isClosed on every step, so closing it stops a running load.
     */
    lateinit var cursor: Cursor
    /**
     * Cleared at the start of each load and refilled by handler, one item per posted message.
     */
    private val medias = arrayListOf<MediaItem>()
    private lateinit var mAdapter: MediaAdapter
    private lateinit var tv_send: TextView
    private lateinit var album_screen: AlbumScreen
    private lateinit var fl_bottom: FrameLayout
    /**
     * Blocks repeated taps from opening several previews; set false when a preview opens and true
     * again in onResume.
     */
    private var navigate = true
    var type = 0    // 0：图片和视频  1：视频  2：图片
    /**
     * When false, the query shows only videos and the button reads 下一步; onlyPhoto overrides both
     * and limits the list to non-GIF images.
     */
    var sendMessage = true
    var onlyPhoto = false
    var multiSelect = true
    /**
     * Reads the adapter's live selection, so it may only be used after onViewCreated has set
     * mAdapter.
     */
    val selectMedias: MutableList<MediaItem>
        get() = mAdapter.selectMedia

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_video, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cursor is assigned only once loadVideo has run its query, so it may still be
        // uninitialized here.
        if (this::cursor.isInitialized) cursor.close()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 999 means the preview returned with an edited selection; 67 means the user confirmed in
        // the preview, so the selection is applied and complete() runs at once.
        when (resultCode) {
            999 -> {
                val selectedData = data?.getStringExtra("selectedData")
                // The selection comes back as a JSON list under "selectedData", and the TypeToken
                // keeps its generic element type for Gson.
                val selectMediaList = Gson().fromJson<MutableList<MediaItem>>(
                    selectedData,
                    object : TypeToken<MutableList<MediaItem>>() {}.type
                )
                mAdapter.selectMedia = selectMediaList
                // An empty selection hides the bottom bar by pushing it 55dp below the edge;
                // otherwise the margin of 0 shows it. Here the margin is set directly rather than
                // animated.
                if (selectMediaList.size == 0) {
                    val bottomMarginPx = DensityUtil.dpToPx(-55f)
                    val layoutParams = fl_bottom.layoutParams as LinearLayout.LayoutParams
                    layoutParams.bottomMargin = bottomMarginPx
                } else {
                    val layoutParams = fl_bottom.layoutParams as LinearLayout.LayoutParams
                    layoutParams.bottomMargin = 0
                }
            }

            67 -> {
                val selectedData = data?.getStringExtra("selectedData")
                val selectMediaList = Gson().fromJson<MutableList<MediaItem>>(
                    selectedData,
                    object : TypeToken<MutableList<MediaItem>>() {}.type
                )
                mAdapter.selectMedia = selectMediaList
                complete()
            }
        }

    }

    override fun onResume() {
        super.onResume()
        navigate = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        album_screen = view.findViewById(R.id.album_screen)
        fl_bottom = view.findViewById(R.id.fl_bottom)
        tv_send = view.findViewById(R.id.tv_send)

        if (!sendMessage) {
            tv_send.text = "下一步"
            album_screen.setDataList(mutableListOf("全部视频"))
        }


        // The callback branches on the clicked view: select_count means the selection changed, and
        // media_image opens the preview at that item.
        mAdapter = MediaAdapter { v, i, mediaItem ->
            if (v.id == R.id.select_count) { // 选中
                if (mAdapter.selectMedia.size > 0) {
                    ViewAnimationUtils.animateBottomMargin(fl_bottom, 0)
                    // Builds the button label. With sendMessage true, multiSelect true and 3 items
                    // selected it reads "发送(3)"; with onlyPhoto it reads "完成(3)"; in single-select
                    // mode it has no count.
                    var text = if (sendMessage) {
                        "发送"
                    } else {
                        "下一步"
                    }
                    if (onlyPhoto) {
                        text = "完成"
                    }
                    if (multiSelect) {
                        tv_send.text = "$text(${mAdapter.selectMedia.size})"
                    } else {
                        tv_send.text = "$text"
                    }
                } else {
                    val bottomMarginPx = DensityUtil.dpToPx(-55f)
                    ViewAnimationUtils.animateBottomMargin(fl_bottom, bottomMarginPx)
                }
            } else if (v.id == R.id.media_image) {   // 点击大图
                if (!navigate) {
                    return@MediaAdapter
                }
                navigate = false

                // The preview receives the full current list and the selection as JSON, the same
                // query filter, the tapped position and all three flags, and it answers via
                // request code 999.
                val intent = Intent(activity, AlbumPreviewActivity::class.java)

                val newDataList = arrayListOf<MediaItem>()
                newDataList.addAll(mAdapter.mMedias)

                val gson2MediaItem = Gson().toJson(newDataList)
                intent.putExtra("data", gson2MediaItem)

                val gson = Gson()
                val selectedData = gson.toJson(mAdapter.selectMedia)
                intent.putExtra("selectedData", selectedData)
                intent.putExtra(
                    "queryString",
                    getSelectionArgsForSingleMediaCondition()
                )
                intent.putExtra("position", i)
                intent.putExtra("sendMessage", sendMessage)
                intent.putExtra("onlyPhoto", onlyPhoto)
                intent.putExtra("multiSelect", multiSelect)
                startActivityForResult(intent, 999)
            }
        }.apply {
            // Inside apply an unqualified multiSelect would name the adapter's own property, so
            // the fragment's value is reached through the qualified this.
            multiSelect = this@AlbumFragment.multiSelect
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        val gridLayoutManager = GridLayoutManager(activity, 3)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = mAdapter

        // Converts 2dp to whole pixels for the grid spacing.
        val space = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            2f,
            resources.displayMetrics
        ).toInt()
        recyclerView.addItemDecoration(SpacesItemDecoration(space, 4))


        // The query runs off the main thread; loadVideo switches to Main itself before it touches
        // the adapter.
        GlobalScope.launch(Dispatchers.IO) {
            // 在 IO 线程执行耗时操作 读取
            loadVideo(type)
        }


        tv_send.setOnClickListener {
            complete()
        }

        // The close action depends on the host: a bottom sheet closes in RecordActivity and
        // EditorActivity, and AlbumSelectionActivity finishes. Other hosts ignore the tap.
        view.findViewById<View>(R.id.close).setOnClickListener {
            val activity = activity
            when (activity) {
                is RecordActivity -> {
                    activity.closeBottomSheet()
                }

                is EditorActivity -> {
                    activity.closeBottomSheet()
                }

                is AlbumSelectionActivity -> {
                    activity.finish()
                }
            }
        }


        // 消费标题栏的点击事件
        view.findViewById<View>(R.id.fl_title).setOnClickListener { }
        // Opens the preview at the position of the first selected item, or at 0 when nothing is
        // selected.
        view.findViewById<View>(R.id.ll_preview).setOnClickListener {

            if (!navigate) {
                return@setOnClickListener
            }
            navigate = false

            var i = 0
            if (selectMedias.size > 0) {
                val mediaItem = selectMedias[0]
                i = mediaItem.position
            }
            val intent = Intent(activity, AlbumPreviewActivity::class.java)

            val newDataList = arrayListOf<MediaItem>()
            newDataList.addAll(mAdapter.mMedias)

            val gson2MediaItem = Gson().toJson(newDataList)
            intent.putExtra("data", gson2MediaItem)

            val gson = Gson()
            val selectedData = gson.toJson(mAdapter.selectMedia)
            intent.putExtra("selectedData", selectedData)
            intent.putExtra(
                "queryString",
                getSelectionArgsForSingleMediaCondition()
            )
            intent.putExtra("position", i)
            intent.putExtra("sendMessage", sendMessage)
            intent.putExtra("onlyPhoto", onlyPhoto)
            intent.putExtra("multiSelect", multiSelect)
            startActivityForResult(
                intent,
                999
            )
        }

        // A reload happens only if the filter really changed. The old cursor is closed first, so a
        // load still in progress leaves its loop before the new one fills the list.
        album_screen.setListener {
            if (type != it) {
                type = it
                mAdapter.type = type

                GlobalScope.launch(Dispatchers.IO) {
                    if (this@AlbumFragment::cursor.isInitialized) cursor.close()
                    loadVideo(type)
                }
            }
        }
    }

    /**
     * Only stores the value; the list is not reloaded until loadVideo runs again.
     */
    suspend fun setType(type: Int) {
        this.type = type
    }

    /**
     * Clears the old items, queries with the current filter and posts one MediaItem per row to
     * handler. Nothing loads if the fragment has no activity. The first exception ends the whole
     * load, not just the current row, so later rows are dropped.
     */
    suspend fun loadVideo(type: Int) {
        medias.clear()
        withContext(Dispatchers.Main) {
            mAdapter.clearMedias()
        }
        activity?.let {
            val cursor = it.contentResolver.query(
                QUERY_URI,
                PROJECTION,
                getSelectionArgsForSingleMediaCondition(),
                arrayOf(),
                ORDER_BY
            )!!
            this@AlbumFragment.cursor = cursor

            // The loop ends when the cursor is closed elsewhere or when moveToNext throws, which
            // can happen if it is closed mid-call.
            while (try { !cursor.isClosed && cursor.moveToNext() } catch (e: Exception) { false }) {
                if (cursor.isClosed) {
                    break
                }
                try {
                    val id = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION[0]))
                    val path: String
                    // On Android Q and later the file path is read with a second query on the
                    // item's own content URI; if that query returns null, path becomes an empty
                    // string.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val contentUri = QUERY_URI.buildUpon()
                            .appendPath(id.toString()).build()
                        val pathCursor = it.contentResolver.query(
                            Uri.parse(contentUri.toString()),
                            arrayOf(MediaStore.Video.Media.DATA),
                            null,
                            null,
                            null
                        )

                        pathCursor?.let {
                            it.moveToFirst()
                        }
                        path = pathCursor?.getString(pathCursor.getColumnIndex(MediaStore.Video.Media.DATA))
                            ?: ""
                        pathCursor?.close()
                    } else {
                        path = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[1]))
                    }
                    val mimeType = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[2]))
                    val width = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[3]))
                    val height = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[4]))
                    val duration = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[5]))

                    val media = MediaItem(id, path, mimeType, width, height)
                    media.duration = duration

                    // what carries the type this load started with and obj carries the item, so
                    // the adapter can tell which filter mode each item belongs to.
                    val handlerMatch = Message()
                    handlerMatch.what = type  // type
                    handlerMatch.obj = media
                    handler.sendMessage(handlerMatch)


                } catch (e: Exception) {
                    break
                }
            }
            cursor.close()
        }
    }

    /**
     * The no-argument Handler handles messages on the looper of the thread that builds the
     * fragment. It adds items to medias and the adapter in arrival order, which is descending _ID.
     */
    var handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val mediaItem = msg.obj as MediaItem
            medias.add(mediaItem)
            mAdapter.addMedia(mediaItem, msg.what)
        }
    }


    /**
     * Passes the current selection to the host's result method. Hosts other than RecordActivity,
     * AlbumSelectionActivity and JCamerActivity get nothing.
     */
    private fun complete() {
        val selectMenia = selectMedias
        when (activity) {
            is RecordActivity -> {
                val activity = activity as RecordActivity
                activity.onMediaResult(selectMenia)
            }

            is AlbumSelectionActivity -> {
                val activity = activity as AlbumSelectionActivity
                activity.complete(selectMenia)
            }

            is JCamerActivity -> {
                val activity = activity as JCamerActivity
                activity.complete(selectMenia)
            }
        }

    }

    /**
     * The checks run in order: onlyPhoto first, then video-only (type 1 or sendMessage false),
     * then images (type 2), else images and videos. For example, type 2 with sendMessage false
     * still yields videos.
     */
    private fun getSelectionArgsForSingleMediaCondition(): String {
        val condition: String
        if (onlyPhoto) { // 只限照片
            condition =
                SELECTION_NOT_GIF
        } else if (type == 1 || sendMessage == false) {    // 视频
            condition = getSelectionArgsForSingleMediaCondition(
                getDurationCondition(0, 0),
            )
        } else if (type == 2) {   // 图片
            condition = SELECTION_NOT_GIF
        } else {
            condition = ("(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                    + ") AND " + MediaStore.MediaColumns.SIZE + ">0")
        }
        return condition
    }

    /**
     * Limits the query to non-empty videos and adds the given extra clause.
     */
    private fun getSelectionArgsForSingleMediaCondition(condition: String): String {
        return MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO +
                " AND " + MediaStore.MediaColumns.SIZE + ">0" +
                " AND " + condition
    }

    /**
     * A max of 0 means the 300000 ms cap. The lower bound is at least 1000, so the "%s" is always
     * "=". For (0, 0) the result is "1000 <=duration and duration <= 300000", keeping videos from
     * 1 s to 5 min.
     */
    private fun getDurationCondition(max: Long, min: Long): String {
        val configMax = if (max != 0L) Math.min(300000L, max) else 300000L
        return String.format(
            Locale.CHINA,
            "%d <%s " + DURATION + " and " + DURATION + " <= %d",
            Math.max(min, 1000L),
            if (Math.max(min, 1000L) == 0L) "" else "=",
            configMax
        )
    }
}
