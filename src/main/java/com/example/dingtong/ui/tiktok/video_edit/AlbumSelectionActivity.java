/*
 * Hosts an AlbumFragment that fills fl_container. The fragment receives the onlyPhoto, multiSelect
 * and sendMessage flags from the launching intent, with defaults false, true and true. The
 * fragment gives its final list to complete(), which returns it as JSON.
 */
package com.example.dingtong.ui.tiktok.video_edit;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.util.StatusBarUtil;

import com.example.dingtong.ui.tiktok.video_edit.entity.MediaItem;
import com.example.dingtong.ui.tiktok.video_edit.fragment.AlbumFragment;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import java.util.List;

public class AlbumSelectionActivity extends AppCompatActivity {
    private boolean multiSelect;
    private boolean onlyPhoto;
    private boolean sendMessage;
    private FrameLayout fl_container;
    private AlbumFragment albumFragment;

    /**
     * The flags are set on the fragment before the add transaction is committed, so they are in
     * place when the fragment is attached.
     */
    private void initView() {
        fl_container = findViewById(R.id.fl_container);
        FragmentManager fragmentManager = getSupportFragmentManager();
        albumFragment = new AlbumFragment();
        albumFragment.setMultiSelect(multiSelect);
        albumFragment.setOnlyPhoto(onlyPhoto);
        albumFragment.setSendMessage(sendMessage);
        fragmentManager.beginTransaction().add(R.id.fl_container, albumFragment).commit();

    }

    /**
     * Serializes the list with Gson under "data", returns RESULT_OK and finishes.
     */
    public void complete(List<MediaItem> mediaItems){
        Intent intent = new Intent();
        intent.putExtra("data", new Gson().toJson(mediaItems));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this,true,com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_album_selection);
        Intent intent = getIntent();

        onlyPhoto = intent.getBooleanExtra("onlyPhoto",false);
        multiSelect = intent.getBooleanExtra("multiSelect",true);
        sendMessage = intent.getBooleanExtra("sendMessage",true);

        // Called after the flags are read, because initView passes them to the fragment.
        initView();
    }
}
