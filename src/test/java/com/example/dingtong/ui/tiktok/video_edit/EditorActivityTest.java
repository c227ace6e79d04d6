/*
 * Tests the video editor under Robolectric. The first test logs in, adds one music entry on the
 * server, and opens the editor with two zero-filled clips of 4 and 6 seconds. It then works
 * through the trim, music, filter and text tabs in turn. Export must finish with result code 67, a
 * file of 8000 bytes and a clips.txt listing both paths in order. The second test opens the editor
 * without clips and expects export to show and then close its loading dialog while the screen
 * stays open. Two helpers lay a view out so its rows exist and poll a condition while idling the
 * main looper.
 */
package com.example.dingtong.ui.tiktok.video_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.example.dingtong.AppTestRunner;
import com.example.dingtong.TestSupport;
import com.example.dingtong.ui.tiktok.video_edit.entity.MediaItem;
import com.example.dingtong.ui.tiktok.video_edit.fragment.MusicFragment;
import com.example.dingtong.ui.tiktok.video_edit.text.AutoResizingEditText;
import com.example.dingtong.ui.tiktok.video_edit.text.TextBoxDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import dingtong.saichuang.R;

@RunWith(AppTestRunner.class)
public class EditorActivityTest {

    static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Checks the condition up to 300 times with 10 ms sleeps, about three seconds, idling the main
     * looper between checks. The final assert makes a timeout fail the test instead of letting it
     * carry on.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    static MediaItem video(String name, int size, int millis) throws Exception {
        // Each clip is a real file of size zero bytes in the cache directory, so the export's
        // output length can be checked against the input sizes.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        // The name's hash serves as the item id, so a.mp4 and b.mp4 get different ids; both are
        // 640 by 360 videos.
        MediaItem item = new MediaItem(name.hashCode(), file.getPath(), "video/mp4", 640, 360);
        // The duration in milliseconds is what the editor's total duration is summed from.
        item.setDuration(millis);
        return item;
    }

    @Test
    public void clipsAreTrimmedDecoratedAndExported() throws Exception {
        String token = TestSupport.loginAs("13800007001", "pass1234").getToken();
        Map<String, String> piece = new HashMap<>();
        piece.put("title", "晨光");
        piece.put("author", "乐队");
        piece.put("time", "03:20");
        // Exactly one music entry is added, so the music list is expected to hold one row.
        TestSupport.post("/find/music/addMusic", piece, token);

        MediaItem a = video("a.mp4", 3000, 4000);
        MediaItem b = video("b.mp4", 5000, 6000);
        Intent intent = new Intent().putExtra("medias", new MediaItem[]{a, b});
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        // The total is 4000 + 6000 = 10000 ms.
        assertEquals(10000, activity.getVideoEditor().getVideoDuration());

        // trim the second clip to its first three seconds
        ((LinearLayout) activity.findViewById(R.id.ll_clips)).getChildAt(1).performClick();
        ((SeekBar) activity.findViewById(R.id.sb_trim_end)).setProgress(3000);
        // The second clip now runs 3000 ms, so 4000 + 3000 = 7000.
        assertEquals(7000, activity.getVideoEditor().getVideoDuration());

        // the music list comes from the server
        activity.getMTabLayout().getTabAt(1).select();
        // The music tab fetches its list over HTTP, so the adapter is only read after the request
        // has returned.
        TestSupport.awaitHttp();
        MusicFragment musicFragment = (MusicFragment) activity.getSupportFragmentManager().findFragmentByTag("music");
        assertEquals(1, musicFragment.getAdapter().getItemCount());
        RecyclerView music = (RecyclerView) musicFragment.getView();
        // The fragment's view is laid out so that row 0 has a holder to click.
        layOut(music, 1080, 400);
        music.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("晨光", activity.getMusic().getTitle());

        // a filter colours the preview
        activity.getMTabLayout().getTabAt(2).select();
        RecyclerView filters = activity.findViewById(R.id.rv_filters);
        layOut(filters, 1080, 200);
        // The second filter's ll_item is tapped; the expected name and a colour filter on the
        // preview image show it was applied.
        filters.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_item).performClick();
        assertEquals("黑白", activity.getFilter().getName());
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_preview)).getColorFilter());

        // a text box
        activity.getMTabLayout().getTabAt(3).select();
        activity.findViewById(R.id.tv_add_text).performClick();
        FrameLayout boxes = activity.findViewById(R.id.fl_text_boxes);
        ((AutoResizingEditText) boxes.getChildAt(0)).setText("新品上市");
        activity.findViewById(R.id.tv_text_done).performClick();
        // After tv_text_done, the first child of the text box container is read as an ImageView
        // whose drawable carries the typed text.
        TextBoxDrawable box = (TextBoxDrawable) ((ImageView) boxes.getChildAt(0)).getDrawable();
        assertEquals("新品上市", box.getText().toString());
        // the text is laid out no taller than its box
        assertTrue(box.layout().getHeight() <= box.getIntrinsicHeight());

        activity.findViewById(R.id.tv_next).performClick();
        // Export runs in the background, so the test waits until the activity is finishing before
        // it reads the result.
        await(activity::isFinishing);
        assertEquals(67, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("video", result.getStringExtra("type"));
        // 8000 bytes is 3000 + 5000, the full sizes of both clip files, although the second clip
        // was trimmed.
        assertEquals(8000, new File(result.getStringExtra("res")).length());
        assertEquals(Arrays.asList(a.getPath(), b.getPath()),
                Files.readAllLines(new File(activity.getFilesDir(), "trinity/clips.txt").toPath()));
    }

    @Test
    public void exportWithoutClipsFailsAndStays() throws Exception {
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, new Intent()).setup().get();
        activity.findViewById(R.id.tv_next).performClick();
        // The loading dialog is up right after the click; the wait below then needs it to close
        // while the activity keeps running.
        assertTrue(activity.getLoadDialog().isShowing());
        await(() -> !activity.getLoadDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
