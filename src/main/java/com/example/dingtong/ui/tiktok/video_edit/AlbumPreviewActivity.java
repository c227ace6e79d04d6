/*
 * Shows a full-screen, horizontally paged preview of media items that arrive as JSON. The user can
 * select items, edit the current one, and send the selection back as the result. onCreate reads
 * the intent extras, and initView wires the RecyclerView to a paging layout manager and page
 * listener. A worker thread then reads more MediaStore rows and posts each one to the main-thread
 * handler, which appends it to the adapter. The fields position (current page), dk_video (that
 * page's player, or null) and selectMedias (the selection) are shared by playback, selection and
 * editing.
 */
package com.example.dingtong.ui.tiktok.video_edit;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.dueeeke.videoplayer.player.VideoView;
import com.example.dingtong.ui.tiktok.ViewPagerLayoutManager;
import com.example.dingtong.ui.tiktok.video_edit.adapter.AlbumAdapter;
import com.example.dingtong.ui.tiktok.video_edit.entity.MediaItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import app.util.ItemClickListener;
import app.util.ViewAnimationUtils;

import dingtong.saichuang.R;

import statusbar.StatusBarHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pager.OnPageChangeListener;

public class AlbumPreviewActivity extends AppCompatActivity implements View.OnClickListener {
    private FrameLayout fl_bottom;
    private FrameLayout fl_title;
    private TextView tv_send;
    private LinearLayout ll_edit;
    /**
     * When false, removeOther keeps at most one selected entry, and a selected item shows
     * fl_checkBox instead of a number.
     */
    private boolean multiSelect;
    private FrameLayout fl_checkBox;
    private LinearLayout ll_selected;
    private TextView select_count;
    private ImageView iv_back;
    private RecyclerView rc_list;
    private List<MediaItem> mediaItems;
    private List<MediaItem> selectMedias;
    /**
     * Adapter index of the visible page; only onPageSelected changes it after onCreate.
     */
    private int position;

    /**
     * Player found inside the current page's view when that page is a video; null otherwise.
     */
    private VideoView dk_video;
    private ViewPagerLayoutManager mViewPagerLayoutManager;
    private boolean sendMessage;
    private boolean onlyPhoto;
    private AlbumAdapter adapter;
    private Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    private String ORDER_BY = MediaStore.Files.FileColumns._ID + " DESC";
    /**
     * loadAlbum reads columns by index 0 to 5, so this order must match those reads.
     */
    private String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT,
            MediaStore.Video.VideoColumns.DURATION,
    };
    /**
     * Created during activity construction on the main thread, so the adapter is only changed on
     * that thread; what == 1 carries one MediaItem built by loadAlbum.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                MediaItem mediaItem= (MediaItem) msg.obj;
                adapter.addData(mediaItem);
            }
        }
    };
    /**
     * Set true in onResume and false when an editor is launched, so repeated taps on ll_edit start
     * only one editor until the user returns.
     */
    private boolean navigate;
    private String queryString;
    /**
     * Shared by the loader thread and onDestroy; both touch it only inside synchronized(this).
     */
    private Cursor cursor;
    private void initView() {
        ll_edit = findViewById(R.id.ll_edit);
        ll_edit.setOnClickListener(this);

        tv_send = findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);

        fl_checkBox = findViewById(R.id.fl_checkBox);

        ll_selected = findViewById(R.id.ll_selected);
        ll_selected.setOnClickListener(this);

        select_count = findViewById(R.id.select_count);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        rc_list = findViewById(R.id.rc_list);

        fl_title = findViewById(R.id.fl_title);
        fl_title.setOnClickListener(this);
        fl_bottom = findViewById(R.id.fl_bottom);
        fl_bottom.setOnClickListener(this);

        setSendText();
        mViewPagerLayoutManager = new ViewPagerLayoutManager(this, LinearLayoutManager.HORIZONTAL);
        rc_list.setLayoutManager(mViewPagerLayoutManager);
        // A tap on a page toggles the title and bottom bars, then toggles play or pause when the
        // current page has a player.
        adapter = new AlbumAdapter(AlbumPreviewActivity.this,new ItemClickListener<MediaItem>(){
            @Override
            public void onItemClick(View view, int position, MediaItem item) {
                ViewAnimationUtils.toggleFadeVisibility(fl_title);
                ViewAnimationUtils.toggleFadeVisibility(fl_bottom);
                if(dk_video==null)return;
                if(dk_video.isPlaying()){
                    dk_video.pause();
                }else{
                    dk_video.start();

                }
            }
        });
        rc_list.setAdapter(adapter);
        adapter.setNewData(mediaItems);
        // Jumps to the starting page before the listener is attached; onInitComplete then plays
        // that page.
        mViewPagerLayoutManager.scrollToPositionWithOffset(position,0);
        mViewPagerLayoutManager.setPageListener(new OnPageChangeListener() {
            @Override
            public void onInitComplete() {
                playVideo();
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Only the player of the current page is released, because dk_video only ever
                // refers to that page.
                if(AlbumPreviewActivity.this.position==position){
                    if(dk_video!=null){
                        dk_video.release();
                    }
                }
            }

            @Override
            public void onPageSelected(int position, boolean isNext) {
                // Reselecting the same page returns early, so the running video is not restarted.
                if (AlbumPreviewActivity.this.position == position){
                    return;
                }
                AlbumPreviewActivity.this.position=position;
                playVideo();
            }
        });
    }
    //加载本地相册
    private void loadAlbum() {
        // Continues after the passed-in list: queryString is combined with "_id < last id", in
        // descending _id order. If the last passed item has id 500, rows 499, 498 and so on are
        // added. mediaItems must be non-empty, or get(size - 1) throws.
        cursor = getContentResolver().query(QUERY_URI,
                PROJECTION,
                queryString+" and _id<"+mediaItems.get(mediaItems.size()-1).getId(),
                new String[]{},
                ORDER_BY);
        while (true) {
            // Each row is read under the lock, so onDestroy cannot close the cursor halfway
            // through a read; after a close, the isClosed check ends the loop.
            synchronized (this) {
            if (cursor.isClosed() || !cursor.moveToNext()) break;
            try {
                Long id = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION[0]));
                String path = "";
                // On Android 10 and above, the path is fetched by a second query on this row's
                // content URI rather than read from the main cursor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    //如果是高版本 Android 10
                    String uri = QUERY_URI.buildUpon().appendPath(id.toString()).build().toString();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor actualImageCursor = getContentResolver().query(Uri.parse(uri), proj, null, null, null);
                    actualImageCursor.moveToFirst();
                    path = actualImageCursor.getString(actualImageCursor.getColumnIndex(proj[0]));
                    actualImageCursor.close();
                } else {
                    //如果是低于 Android 10 的版本
                    path = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[1]));
                }
                String type = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[2]));
                int width = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[3]));
                int height = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[4]));
                int duration = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[5]));
                MediaItem mediaItem=new MediaItem(id,path,type,width, height);
                mediaItem.setDuration(duration);
                Message message=new Message();
                message.what=1;
                message.obj=mediaItem;
                handler.sendMessage(message);
            }catch (Exception e){
                break;
            }
            }
        }
        // Closes the cursor unless onDestroy already did.
        synchronized (this) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        System.out.println("aaaaa"+adapter.getItemCount());
    }
    /**
     * Takes child 0 as the current page's view, which fits a pager showing one page at a time. If
     * no child is attached yet, it returns without updating the selection badge.
     */
    private void playVideo(){
        MediaItem mediaItem=adapter.getItem(position);
        if(mediaItem.getType().contains("video")){
            View itemView=rc_list.getChildAt(0);
            if(itemView==null)return;
            dk_video=itemView.findViewById(R.id.dk_video);
            dk_video.start();
        }else{
            dk_video=null;
        }
        checkSelected(mediaItem);
    }
    /**
     * count ends as the 1-based index of the last entry with the same id. If the item is third in
     * selectMedias, multi-select shows "3"; single-select shows fl_checkBox instead.
     */
    private void checkSelected(MediaItem mi) {
        int count = 0;
        for (int i = 0; i < selectMedias.size(); i++) {
            MediaItem mediaItem = selectMedias.get(i);
            if (mi.getId() == mediaItem.getId()) {
                count = i + 1;
            }
        }
        if (count > 0) {
            if (multiSelect) {
                select_count.setText(count+"");
            }else{
                fl_checkBox.setVisibility(View.VISIBLE);
            }
            select_count.setBackgroundResource(R.drawable.media_select);
        } else {
            select_count.setText("");
            select_count.setBackgroundResource(R.drawable.media_select_normal);
            fl_checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the button label. onlyPhoto is checked last, so it overrides the sendMessage choice
     * and shows ll_edit again. A count is appended only in multi-select with a non-empty
     * selection; with two items the label is the text plus "(2)".
     */
    private void setSendText() {
        String text="发送";
        if (!sendMessage) {
            ll_edit.setVisibility(View.GONE);
            text="下一步";
        }
        if (onlyPhoto) {
            ll_edit.setVisibility(View.VISIBLE);
            text="完成";
        }
        if(selectMedias.size()>0&&multiSelect){
            tv_send.setText(text+"("+ selectMedias.size()+")");
        }else{
            tv_send.setText(text);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 67 is the request code used for both editors. The current item's path is replaced by the
        // returned "res". For a video, the old player is released and the list rebound, so
        // playVideo picks up the new view.
        if (resultCode == 67) {
            String res = data.getStringExtra("res");
            MediaItem mediaItem=adapter.getItem(position);
            mediaItem.setPath(res);
            adapter.setData(position,mediaItem);
            if(mediaItem.getType().contains("video")){
                if(dk_video!=null){
                    dk_video.release();
                }
                adapter.notifyDataSetChanged();
                playVideo();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send:
                // Sending with nothing selected sends the current item alone.
                if(selectMedias.size()==0){
                    selectMedias.add(adapter.getItem(position));
                }
                Intent intent=new Intent();
                intent.putExtra("selectedData",new Gson().toJson(selectMedias));
                setResult(67,intent);
                finish();
                break;
            case R.id.ll_edit:
                MediaItem mediaItem=adapter.getItem(position);
                // Reads the item first, then ignores the tap while an editor launch is pending.
                if(!navigate){
                    return;
                }
                navigate=false;
                if (mediaItem.getType().contains("image")) {
                        Intent intent1 = new Intent(this, EditImageActivity.class);
                        intent1.putExtra("filePath", mediaItem.getPath());
                        intent1.putExtra("type", 1);
                        startActivityForResult(intent1, 67);
                }else if (mediaItem.getType().contains("video")) {
                    List<MediaItem> mediaItemList = new ArrayList<>();
                    mediaItemList.add(mediaItem);
                    Intent intent1 = new Intent(this, EditorActivity.class);
                    // The single item travels as an Object array under "medias".
                    intent1.putExtra("medias", mediaItemList.toArray());
                    intent1.putExtra("takingPhoto", true);
                    startActivityForResult(intent1, 67);
                }
                break;
            case R.id.ll_selected:
                MediaItem mediaItem1=adapter.getItem(position);
                // In single-select, other entries are dropped first, so addOrDelete just toggles
                // this one. The 999 result is set without finishing, so it is delivered whenever
                // the activity later closes, unless send replaces it.
                if (!multiSelect) {
                    removeOther(mediaItem1);
                }
                addOrDelete(mediaItem1);
                checkSelected(mediaItem1);
                Intent intent1=new Intent();
                intent1.putExtra("selectedData",new Gson().toJson(selectMedias));
                setResult(999,intent1);
                break;

        }
    }

    /**
     * Keeps only entries whose id equals the given item's id. Removing through the iterator avoids
     * ConcurrentModificationException during the loop.
     */
    private void removeOther(MediaItem mediaItem1) {
        Iterator<MediaItem> iterator = selectMedias.iterator();
        while (iterator.hasNext()) {
            MediaItem next = iterator.next();
            if (mediaItem1.getId() != next.getId()) {
                //这里使用了Java里面迭代器组件自带的 remove() 方法移除
                iterator.remove();
            }
        }
    }

    /**
     * Toggles by id: removes the first match, or adds the item stamped with the current page
     * position, then refreshes the label.
     */
    private void addOrDelete(MediaItem mediaItem1) {
        boolean flag = false;
        for (int i = 0; i < selectMedias.size(); i++) {
            MediaItem mediaItem = selectMedias.get(i);
            if (mediaItem1.getId() == mediaItem.getId()) {
                //删除
                selectMedias.remove(i);
                flag = true;
                break;
            }
        }
        if (!flag) {
            //添加
            mediaItem1.setPosition(position);
            selectMedias.add(mediaItem1);
        }
        setSendText();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setTranslucent(this,0,null);
        getWindow().setNavigationBarColor(ColorUtils.getColor(R.color.black_all));
        setContentView(R.layout.activity_album_preview);
        Intent intent=getIntent();
        String data = intent.getStringExtra("data");
        String selectedData = intent.getStringExtra("selectedData");
        queryString=intent.getStringExtra("queryString");
        // Starting page, defaulting to 0.
        position = intent.getIntExtra("position",0);
        sendMessage = intent.getBooleanExtra("sendMessage",true);
        onlyPhoto = intent.getBooleanExtra("onlyPhoto",false);
        multiSelect = intent.getBooleanExtra("multiSelect",true);

        Type type = new TypeToken<List<MediaItem>>() {
        }.getType();
        // Both "data" and "selectedData" must hold JSON lists, since later code calls size() and
        // get() on the results.
        mediaItems = new Gson().fromJson(data, type);
        selectMedias = new Gson().fromJson(selectedData, type);

        initView();
        // Started after initView so that adapter and mediaItems exist before rows arrive.
        new Thread(()->loadAlbum()).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(dk_video!=null){
            dk_video.release();
        }
        // Same lock as the loader, so the close cannot happen in the middle of a row read.
        synchronized (this) {
            if(cursor!=null&&!cursor.isClosed()){
                cursor.close();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(dk_video!=null){
            dk_video.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables ll_edit after returning from an editor.
        navigate=true;
        // Resumes the current video if there is one; any failure in this lookup is ignored.
        try {
            if(adapter!=null){
                MediaItem mediaItem=adapter.getItem(position);
                if(mediaItem.getType().contains("video")){
                    if(dk_video!=null){
                        dk_video.start();
                    }
                }
            }
        }catch (Exception e){

        }
    }
}
