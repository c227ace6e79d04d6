/*
 * Shows a vertical list of FindMusic entries in a RecyclerView built in code, with no layout file.
 * setMusicList puts a new list into the adapter. A tap marks that row's id as selected and then
 * passes the item to onSelect.
 */
package com.example.dingtong.ui.tiktok.video_edit.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.dingtong.home.entity.FindMusic
import com.example.dingtong.ui.tiktok.video_edit.adapter.FindMusicAdapter

/**
 * The editor's music list; a tap highlights the piece and reports it.
 */
class MusicFragment : Fragment() {
    /**
     * The adapter is made together with the fragment, so setMusicList works both before and after
     * the view exists.
     */
    val adapter = FindMusicAdapter()
    /**
     * When this is null, a tap only moves the highlight.
     */
    var onSelect: ((FindMusic) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = RecyclerView(inflater.context)
        recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val music = adapter.getItem(position)
            // The selection is set before onSelect runs, so the listener already sees the new
            // piece highlighted.
            adapter.setSelectedId(music.id)
            onSelect?.invoke(music)
        }
        return recyclerView
    }

    fun setMusicList(list: List<FindMusic>) {
        adapter.setNewData(list)
    }
}
