/*
 * onCreate reads the requested type and address and wires the close, camera and album buttons. The
 * camera button calls startCamera and keeps the returned target file in photoFile;
 * onSaveInstanceState and onCreate carry its path across recreation so onActivityResult can still
 * find it. The album button shows an AlbumFragment, whose choice comes back through complete. Both
 * paths end in deliver, which watermarks the photo when type is 2 and then returns result 98. Back
 * closes an open album before it closes the activity.
 */
package com.example.dingtong.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.example.dingtong.ui.tiktok.video_edit.entity.MediaItem;
import com.example.dingtong.ui.tiktok.video_edit.fragment.AlbumFragment;

import dingtong.saichuang.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Takes a photo with the device's camera app, or picks one from the album, and answers result 98
 * with its path under "res" and "type" "image". With "type" 2 the photo gets a watermark of the
 * time and the "address" passed in (a punch photo).
 */
public class JCamerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Callers must check for 98, not RESULT_OK.
     */
    public static final int RESULT_PHOTO = 98;
    private static final int REQUEST_CAMERA = 1;
    private int type;
    private String address;
    /**
     * Written by the camera app, not by this activity; it is saved in onSaveInstanceState so a
     * recreated activity can still read the capture.
     */
    private File photoFile;
    private AlbumFragment albumFragment;

    /**
     * Starts the device's camera app (a photo or video capture action) writing into a new file of
     * this app, which is returned; none when the device has no camera app.
     */
    public static File startCamera(Activity activity, String action, String extension, int requestCode) {
        // getExternalFilesDir returns null when external storage is unavailable, so the method
        // falls back to a "camera" folder in internal storage.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "camera");
        }
        // The result is ignored; the call does nothing when the folder already exists.
        dir.mkdirs();
        // A millisecond timestamp gives each capture a new file, such as camera_<millis>.jpg.
        File file = new File(dir, "camera_" + System.currentTimeMillis() + "." + extension);
        // FileProvider.getUriForFile throws IllegalArgumentException when the folder is outside
        // the provider's configured paths.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grant lets the camera app write to this app's content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可用的相机", Toast.LENGTH_SHORT).show();
            // onClick stores this null in photoFile, so onActivityResult then ignores any result.
            return null;
        }
        return file;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jcamer);
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
        // Defaults to 3 when absent; only 2 changes behavior.
        type = getIntent().getIntExtra("type", 3);
        address = getIntent().getStringExtra("address");
        findViewById(R.id.tv_close).setOnClickListener(this);
        findViewById(R.id.tv_take_photo).setOnClickListener(this);
        findViewById(R.id.tv_album).setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getPath());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_close) {
            finish();
        } else if (id == R.id.tv_take_photo) {
            photoFile = startCamera(this, MediaStore.ACTION_IMAGE_CAPTURE, "jpg", REQUEST_CAMERA);
        } else if (id == R.id.tv_album) {
            albumFragment = new AlbumFragment();
            albumFragment.setOnlyPhoto(true);
            albumFragment.setMultiSelect(false);
            findViewById(R.id.fl_album).setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_album, albumFragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // length() > 0 rejects an OK result where the camera wrote nothing. A cancelled capture
        // leaves its empty file behind.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && photoFile != null && photoFile.length() > 0) {
            deliver(photoFile.getPath());
        }
    }

    /**
     * The photo chosen in the album.
     */
    public void complete(List<MediaItem> mediaItems) {
        // An empty choice delivers nothing, and the activity stays open.
        if (mediaItems.isEmpty()) {
            return;
        }
        // Multi-select is off, so only the first item counts.
        deliver(mediaItems.get(0).getPath());
    }

    private void deliver(String path) {
        if (type == 2) {
            path = watermark(path);
            // On failure there is a toast but no result, and the activity stays open.
            if (path == null) {
                Toast.makeText(this, R.string.image_save_failed, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("type", "image");
        intent.putExtra("res", path);
        setResult(RESULT_PHOTO, intent);
        finish();
    }

    /**
     * Writes a copy of the photo with the time and the address in its lower left corner.
     */
    private String watermark(String path) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return null;
        }
        // The decoded bitmap may be immutable, and a Canvas needs a mutable one, so it is copied.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // Scales with the width: at width 1080 the size is 45 px, line is 58.5 and the baseline
        // starts 58.5 px above the bottom. The minimum of 12 keeps narrow images legible.
        paint.setTextSize(Math.max(12, bitmap.getWidth() / 24f));
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        float line = paint.getTextSize() * 1.3f;
        float y = bitmap.getHeight() - line;
        // The address takes the bottom line and the time goes one line above it; without an
        // address the time sits at the bottom. The left margin is line / 2.
        if (!TextUtils.isEmpty(address)) {
            canvas.drawText(address, line / 2, y, paint);
            y -= line;
        }
        canvas.drawText(time, line / 2, y, paint);
        // Written to the cache folder as JPEG quality 90; the source file is left unchanged.
        File file = new File(getCacheDir(), "watermark_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            // Returning null makes deliver show the save-failed toast.
            return null;
        }
        return file.getPath();
    }

    @Override
    public void onBackPressed() {
        if (albumFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(albumFragment).commit();
            albumFragment = null;
            findViewById(R.id.fl_album).setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
