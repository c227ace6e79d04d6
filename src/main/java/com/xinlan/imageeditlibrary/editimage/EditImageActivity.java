/*
 * onCreate binds the views, routes every tool button to onClick, starts in MODE_NONE, and then
 * loads the picture either at once or after a download on a background thread. The mode field
 * decides which overlay layer is enabled and which panel shows, and each tool button toggles its
 * mode on or off. Filters rebuild mainBitmap from the untouched sourceBitmap. On save, a
 * SaveImageTask draws the drawing, sticker and text layers over mainBitmap and hands back the
 * finished bitmap, which is written to the cache and returned to the caller.
 */
package com.xinlan.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.dingtong.utlis.HttpUtils;
import com.google.gson.Gson;
import com.xinlan.imageeditlibrary.BaseActivity;
import com.xinlan.imageeditlibrary.R;
import com.xinlan.imageeditlibrary.editimage.adapter.FilterAdapter;
import com.xinlan.imageeditlibrary.editimage.view.CustomPaintView;
import com.xinlan.imageeditlibrary.editimage.view.ImageViewTouch;
import com.xinlan.imageeditlibrary.editimage.view.StickerView;
import com.xinlan.imageeditlibrary.editimage.view.TextStickerView;
import com.xinlan.imageeditlibrary.entity.Message;

import image.edit.SaveImageTask;
import image.edit.StickerRenderer;
import imageedit.AssetUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The image editor: draw, text, stickers and colour filters over a picture, then save. Opened on a
 * local file ("filePath", type 1) or on a chat image message ("message" as JSON, "token", type 2),
 * whose picture is fetched first. Saving writes the composed picture to the cache and answers
 * result 67 with its path under "res" and "type" "image".
 */
public class EditImageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed to setResult instead of RESULT_OK (-1), so a caller has to test for 67 to get the
     * edited path.
     */
    public static final int RESULT_EDITED = 67;
    /**
     * Only one mode is active at a time, and tapping the active tool again returns to MODE_NONE.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_PAINT = 1;
    public static final int MODE_TEXT = 2;
    public static final int MODE_STICKER = 3;
    public static final int MODE_FILTER = 4;

    /**
     * Colour matrices of the filters, in the order of R.array.filters: original, black and white,
     * sepia, warm, cool, fresh.
     */
    public static final float[][] FILTERS = {
            null,
            {0.33f, 0.59f, 0.11f, 0, 0, 0.33f, 0.59f, 0.11f, 0, 0, 0.33f, 0.59f, 0.11f, 0, 0, 0, 0, 0, 1, 0},
            {0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0},
            {1.15f, 0, 0, 0, 10, 0, 1.05f, 0, 0, 0, 0, 0, 0.85f, 0, 0, 0, 0, 0, 1, 0},
            {0.85f, 0, 0, 0, 0, 0, 1.0f, 0, 0, 0, 0, 0, 1.15f, 0, 10, 0, 0, 0, 1, 0},
            {1.0f, 0, 0, 0, 0, 0, 1.1f, 0, 0, 10, 0, 0, 1.05f, 0, 10, 0, 0, 0, 1, 0},
    };

    /** The picture being edited; its matrix maps the picture onto the screen. */
    public ImageViewTouch mainImage;
    /**
     * Overlay layers on top of mainImage. On save, they are drawn in this order: drawing, then
     * stickers, then text on top.
     */
    public CustomPaintView paintView;
    public StickerView stickerView;
    public TextStickerView textStickerView;
    private View textPanel;
    private EditText textInput;
    private LinearLayout stickerList;
    private RecyclerView filterList;
    /**
     * sourceBitmap is the picture as decoded and is never changed. mainBitmap is what is shown and
     * saved: either the same object, or a filtered copy of it.
     */
    private Bitmap sourceBitmap;
    private Bitmap mainBitmap;
    private int mode = MODE_NONE;

    /**
     * Opens the editor on a local picture; the edited picture comes back under requestCode.
     */
    public static void start(Activity activity, String filePath, int requestCode) {
        Intent intent = new Intent(activity, EditImageActivity.class);
        intent.putExtra("filePath", filePath);
        // Type 1 marks a local file. onCreate also falls back to 1 when the extra is missing.
        intent.putExtra("type", 1);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        mainImage = findViewById(R.id.main_image);
        paintView = findViewById(R.id.paint_view);
        stickerView = findViewById(R.id.sticker_panel);
        textStickerView = findViewById(R.id.text_sticker_panel);
        textPanel = findViewById(R.id.ll_text_panel);
        textInput = findViewById(R.id.et_text);
        stickerList = findViewById(R.id.ll_stickers);
        filterList = findViewById(R.id.rv_filters);
        // All seven buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        for (int id : new int[]{R.id.tv_back, R.id.tv_save, R.id.tv_paint, R.id.tv_text, R.id.tv_sticker, R.id.tv_filter, R.id.tv_text_ok}) {
            findViewById(id).setOnClickListener(this);
        }
        filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter's position indexes FILTERS, so the order of its items has to match the
        // table.
        filterList.setAdapter(new FilterAdapter(this, position -> applyFilter(position)));
        // Runs before any picture exists, so every layer starts disabled and every panel starts
        // hidden.
        setMode(MODE_NONE);

        Intent intent = getIntent();
        // Only type 2 takes the message path; any other value, or a missing extra, reads filePath.
        if (intent.getIntExtra("type", 1) == 2) {
            // Gson returns null for a null JSON string, so a missing message reaches
            // loadImage(null), which shows the failure toast and closes the editor.
            Message message = new Gson().fromJson(intent.getStringExtra("message"), Message.class);
            fetchImage(message == null ? null : message.getData(), intent.getStringExtra("token"));
        } else {
            loadImage(intent.getStringExtra("filePath"));
        }
    }

    /**
     * A chat image is a local file (the sender's own) or an address on the server; an address is
     * fetched into the cache with the caller's token before editing.
     */
    private void fetchImage(String data, String token) {
        // A null value, or a path to an existing file, skips the download. Anything else is
        // treated as a server address.
        if (data == null || new File(data).isFile()) {
            loadImage(data);
            return;
        }
        // The download runs off the main thread, and loading hops back with runOnUiThread because
        // loadImage touches views.
        new Thread(() -> {
            // A time-stamped name keeps each download in its own file.
            File file = new File(getCacheDir(), "edit_source_" + System.currentTimeMillis());
            Request.Builder builder = new Request.Builder().url(HttpUtils.url(data));
            if (token != null) {
                builder.header("token", token);
            }
            try (Response response = HttpUtils.client.newCall(builder.build()).execute()) {
                // A non-2xx reply is turned into an exception, so it takes the same path as an I/O
                // failure: the file becomes null and the editor closes.
                if (!response.isSuccessful()) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    // Copies in 8 KiB chunks until read returns -1 at the end of the stream.
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            } catch (Exception e) {
                file = null;
            }
            // file is reassigned in the catch, so the lambda needs this effectively final copy.
            String path = file == null ? null : file.getPath();
            runOnUiThread(() -> loadImage(path));
        }).start();
    }

    /**
     * Pictures are read at most 2048 pixels on their long side. One that can't be read closes the
     * editor.
     */
    private void loadImage(String path) {
        // A download can finish after the user has left, so a finishing activity is not loaded
        // into.
        if (isFinishing()) {
            return;
        }
        Bitmap bitmap = null;
        if (path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions and decodes no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            // The factory is doubled until the long side fits. For example, with 5000×3000: 5000 >
            // 2048 gives 2, 2500 > 2048 gives 4, and 1250 stops the loop, so the picture decodes
            // at about 1250×750.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        if (bitmap == null) {
            Toast.makeText(this, R.string.image_load_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        sourceBitmap = bitmap;
        // Both fields point at the same bitmap until a filter is chosen.
        mainBitmap = bitmap;
        mainImage.setImageBitmap(mainBitmap);
    }

    /**
     * Only the layer of the current mode takes touches, and only its panel shows.
     */
    private void setMode(int mode) {
        this.mode = mode;
        paintView.setEnabled(mode == MODE_PAINT);
        textStickerView.setEnabled(mode == MODE_TEXT);
        stickerView.setEnabled(mode == MODE_STICKER);
        textPanel.setVisibility(mode == MODE_TEXT ? View.VISIBLE : View.GONE);
        ((View) stickerList.getParent()).setVisibility(mode == MODE_STICKER ? View.VISIBLE : View.GONE);
        filterList.setVisibility(mode == MODE_FILTER ? View.VISIBLE : View.GONE);
        // Stickers load lazily, the first time the panel opens. If loading adds nothing, the count
        // stays 0 and the next opening tries again.
        if (mode == MODE_STICKER && stickerList.getChildCount() == 0) {
            loadStickers();
        }
    }

    /**
     * The stickers shipped in assets/stickers are copied into the cache; tapping one puts it on the
     * sticker layer.
     */
    private void loadStickers() {
        String dir = new File(getCacheDir(), "stickers").getPath() + "/";
        try {
            AssetUtils.copyAssetDir(this, "stickers", dir);
        } catch (Exception e) {
            // If the copy fails, the list stays empty and no error is shown.
            return;
        }
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        // A 56 dp square in pixels, e.g. 168 px at density 3.
        int size = (int) (getResources().getDisplayMetrics().density * 56);
        for (File file : files) {
            Bitmap sticker = BitmapFactory.decodeFile(file.getPath());
            // Files that don't decode as pictures are skipped.
            if (sticker == null) {
                continue;
            }
            ImageView item = new ImageView(this);
            item.setImageBitmap(sticker);
            item.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            // Each tap adds this same bitmap to the sticker layer once more.
            item.setOnClickListener(v -> stickerView.addBitImage(sticker));
            stickerList.addView(item);
        }
    }

    /**
     * Filters work on the picture as loaded, so choosing another one replaces the last.
     */
    public void applyFilter(int position) {
        if (sourceBitmap == null) {
            return;
        }
        // Positions past the table fall back to the original, and entry 0 is null, which also
        // means original.
        float[] values = position < FILTERS.length ? FILTERS[position] : null;
        if (values == null) {
            // No copy is made; the unfiltered picture is shown again.
            mainBitmap = sourceBitmap;
        } else {
            // The source is drawn through the colour matrix into a new full-size copy. Each output
            // channel is its row applied to (R, G, B, A, 1). For example, black and white turns
            // pure red 255 into 0.33×255 ≈ 84 in each of R, G and B.
            mainBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(values)));
            new Canvas(mainBitmap).drawBitmap(sourceBitmap, 0, 0, paint);
        }
        mainImage.setImageBitmap(mainBitmap);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_paint) {
            setMode(mode == MODE_PAINT ? MODE_NONE : MODE_PAINT);
        } else if (id == R.id.tv_text) {
            setMode(mode == MODE_TEXT ? MODE_NONE : MODE_TEXT);
        } else if (id == R.id.tv_sticker) {
            setMode(mode == MODE_STICKER ? MODE_NONE : MODE_STICKER);
        } else if (id == R.id.tv_filter) {
            setMode(mode == MODE_FILTER ? MODE_NONE : MODE_FILTER);
        } else if (id == R.id.tv_text_ok) {
            // Replaces the text layer's text; the text panel stays open.
            textStickerView.setText(textInput.getText().toString());
        } else if (id == R.id.tv_save) {
            save();
        }
    }

    /**
     * Draws the drawing, the stickers and the text onto the picture in its own pixels and writes it
     * as a JPEG into the cache.
     */
    private void save() {
        // There is nothing to save until a picture has loaded, for example while a download is
        // still running.
        if (mainBitmap == null) {
            return;
        }
        // Built once, before the task runs, and then used inside drawLayers.
        StickerRenderer renderer = new StickerRenderer(this, stickerView, textStickerView, paintView);
        new SaveImageTask(this) {
            @Override
            public void drawLayers(Canvas canvas, Matrix matrix) {
                // Each layer is drawn through the matrix the task passes in, with the drawing at
                // the bottom.
                Bitmap paint = paintView.getPaintBit();
                if (paint != null) {
                    canvas.drawBitmap(paint, matrix, null);
                }
                renderer.drawStickers(canvas, matrix);
                // When the text layer has no text, it is left out.
                if (!TextUtils.isEmpty(textStickerView.getText())) {
                    renderer.drawTextStickers(canvas, matrix);
                }
            }

            @Override
            public void saveBitmap(Bitmap finalCreateBitmap) {
                File dir = new File(getCacheDir(), "edit");
                dir.mkdirs();
                // A millisecond time stamp names the file, e.g. edit_<millis>.jpg.
                File file = new File(dir, "edit_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    // JPEG at quality 90; JPEG keeps no alpha channel.
                    finalCreateBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (Exception e) {
                    // On failure the editor stays open, so saving can be tried again.
                    Toast.makeText(EditImageActivity.this, R.string.image_save_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("res", file.getPath());
                intent.putExtra("type", "image");
                // Answers with the file path under "res" and the type "image", then closes.
                setResult(RESULT_EDITED, intent);
                finish();
            }
        }.execute(mainBitmap);
    }
}
