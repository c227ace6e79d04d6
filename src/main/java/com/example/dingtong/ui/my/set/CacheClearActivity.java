/*
 * Shows the total size of the app's cache directory and offers a bottom sheet for deleting groups
 * of its subfolders. `initView` first computes the total, then builds the sheet, which also
 * creates the adapter, then `initData` fills that adapter with three groups ("其他", "图片", "视频").
 * Each group holds folder names and their size. Submitting deletes every folder of each selected
 * group under APP_DATA_DIR/cache, closes the sheet and recomputes the total. `initData` needs the
 * adapter, so it must run after `showClearDialog`.
 */
package com.example.dingtong.ui.my.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.entity.CacheObject;
import com.example.dingtong.ui.my.set.adapter.CacheObjectAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.util.NumberFormatUtil;
import app.util.StatusBarUtil;

import dingtong.saichuang.R;

import app.view.AppPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CacheClearActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_cache_size;
    private TextView tv_clear;
    /**
     * Rebuilt on each `updateCacheSize` call from APP_DATA_DIR + "/cache".
     */
    private File cacheDir;
    /**
     * Created inside `showClearDialog` and later filled by `initData`.
     */
    private CacheObjectAdapter adapter;


    /**
     * Builds the three groups with their sizes computed at this moment, then replaces the
     * adapter's data in the order other, image, video.
     */
    public void initData() {
        List<CacheObject> list = new ArrayList<>();
        CacheObject other = new CacheObject();
        other.setTitle("其他");
        // These names are resolved under APP_DATA_DIR/cache/ when a group is deleted.
        List<String> otherFolders = Arrays.asList("com_qq_e_download", "effect", "filter", "ksadsdk");
        other.setFolders(otherFolders);
        other.setSize(CacheObject.getFoldersSize(otherFolders));

        CacheObject image = new CacheObject();
        image.setTitle("图片");
        List<String> imageFolders = Arrays.asList("image", "image-cache");
        image.setFolders(imageFolders);
        image.setSize(CacheObject.getFoldersSize(imageFolders));

        CacheObject video = new CacheObject();
        video.setTitle("视频");
        List<String> videoFolders = Arrays.asList("video-cache");
        video.setFolders(videoFolders);
        video.setSize(CacheObject.getFoldersSize(videoFolders));
        list.add(other);
        list.add(image);
        list.add(video);
        adapter.setNewData(list);
    }

    public void updateCacheSize() {
        cacheDir = new File(AppPaths.APP_DATA_DIR + "/cache");
        // `length()` returns 0 when the directory doesn't exist, so a missing cache shows "0MB".
        // Otherwise `FileUtils.getLength` supplies the size that is shown.
        if (cacheDir.length() > 0) {
            long size = FileUtils.getLength(cacheDir);
            tv_cache_size.setText(NumberFormatUtil.formatFileSize(size));
        } else {
            tv_cache_size.setText("0MB");
        }
    }

    /**
     * Built once in `initView` and shown again on each tap of the clear button.
     */
    private BottomSheetDialog dialog;

    /**
     * Builds the sheet without showing it, and creates the adapter as a side effect.
     */
    public void showClearDialog() {
        //得到资源布局
        View v = View.inflate(this, R.layout.dialog_cache_object_list, null);
        ImageView iv_dialog_close = v.findViewById(R.id.dialog_close);
        RecyclerView recy_list = v.findViewById(R.id.recy_list);
        TextView tv_title = v.findViewById(R.id.tv_title);
        TextView tv_submit = v.findViewById(R.id.tv_submit);
        tv_title.setText("缓存清理");
        dialog = new BottomSheetDialog(CacheClearActivity.this, R.style.GroupListTheme);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only groups flagged as selected are deleted; every folder they list is removed
                // as a path under the cache directory.
                List<CacheObject> data = adapter.getData();
                for (CacheObject cacheObject : data) {
                    if (cacheObject.isSelected()) {
                        List<String> folders = cacheObject.getFolders();
                        for (String folder : folders) {
                            File file = new File(AppPaths.APP_DATA_DIR + "/cache/" + folder);
                            FileUtils.delete(file);
                        }
                    }
                }
                dialog.dismiss();
                // The total is recomputed after deletion, so the header reflects the cleared
                // folders.
                updateCacheSize();
            }
        });
        //设置LayoutManager
        recy_list.setLayoutManager(new LinearLayoutManager(this));


        // The assignment stores the new adapter in the field at the same time as attaching it, and
        // `initData` relies on this.
        recy_list.setAdapter(adapter = new CacheObjectAdapter());

        //添加一个空数据时候显示的View
        View nullView = View.inflate(this, R.layout.null_view, null);
        // Shown by the adapter when its list is empty.
        adapter.setEmptyView(nullView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_cache_size = findViewById(R.id.tv_cache_size);
        tv_clear = findViewById(R.id.tv_clear);
        tv_clear.setOnClickListener(this);
        updateCacheSize();
        // Must come before `initData`, which uses the adapter created here.
        showClearDialog();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_clear:
                // Reuses the sheet already built in `initView`.
                dialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(R.layout.activity_cache_clear);
        initView();
    }
}
