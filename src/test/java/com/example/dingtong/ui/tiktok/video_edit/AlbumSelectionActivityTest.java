/*
 * Drives the album picker end to end under Robolectric. A MediaStoreFeed provider lists one photo
 * and one five-second video, and the test waits until the album's loader thread has put both rows
 * in the grid. It ticks both badges, opens the preview from the intent the album started, unticks
 * the photo there and sends. The preview's result is handed back to the album through the shadow.
 * The album must then finish with RESULT_OK and a Gson JSON list in the "data" extra that holds
 * only the video, with its path and duration.
 */
package com.example.dingtong.ui.tiktok.video_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.dingtong.AppTestRunner;
import com.example.dingtong.ui.tiktok.video_edit.entity.MediaItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

import dingtong.saichuang.R;

@RunWith(AppTestRunner.class)
public class AlbumSelectionActivityTest {

    /**
     * Measures at exact sizes and lays the view out at the origin so that a RecyclerView creates
     * its view holders; before this, findViewHolderForAdapterPosition finds none.
     */
    static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** Waits for the album's loader thread to hand its rows to the grid. */
    static RecyclerView grid(Activity activity, int rows) throws InterruptedException {
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // Polls at most 200 times with 10 ms sleeps, about two seconds, and idles the main looper
        // each round so the loader's posted adapter update can run. It stops as soon as the row
        // count is reached, and the assert below fails the test if the rows never arrive.
        for (int i = 0; i < 200 && grid.getAdapter().getItemCount() < rows; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(rows, grid.getAdapter().getItemCount());
        // Layout comes after the rows exist, so the holders tapped below are bound.
        layOut(grid, 1080, 1920);
        return grid;
    }

    static void tapBadge(RecyclerView grid, int position) {
        // Taps the select_count badge inside the cell, not the cell itself, then idles so the work
        // the click posts runs before the caller checks the screen.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.select_count).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsPreviewsAndReturnsTheChoice() throws Exception {
        MediaStoreFeed media = MediaStoreFeed.install();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        media.add(dir, "photo.jpg", "image/jpeg", 0);
        String clip = media.add(dir, "clip.mp4", "video/mp4", 5000);
        ActivityController<AlbumSelectionActivity> controller = Robolectric.buildActivity(AlbumSelectionActivity.class, new Intent()).setup();
        AlbumSelectionActivity activity = controller.get();

        RecyclerView grid = grid(activity, 2);
        // The video is ticked first and the photo second, so the send label counts two.
        tapBadge(grid, 1);
        tapBadge(grid, 0);
        assertEquals("发送(2)", ((TextView) activity.findViewById(R.id.tv_send)).getText().toString());

        // preview the choice, drop the photo there and send from the preview
        activity.findViewById(R.id.ll_preview).performClick();
        // Takes the intent the album started for its preview, so that the preview can be built
        // from it and the result matched back to it.
        Intent previewIntent = shadowOf(activity).getNextStartedActivity();
        AlbumPreviewActivity preview = Robolectric.buildActivity(AlbumPreviewActivity.class, previewIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        preview.findViewById(R.id.ll_selected).performClick();
        assertEquals("发送(1)", ((TextView) preview.findViewById(R.id.tv_send)).getText().toString());
        preview.findViewById(R.id.tv_send).performClick();
        assertEquals(67, shadowOf(preview).getResultCode());
        // The preview's result code 67 and its intent are delivered to the album as the answer to
        // that same intent, reaching its onActivityResult.
        shadowOf(activity).receiveResult(previewIntent, 67, shadowOf(preview).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The TypeToken keeps the generic List<MediaItem> type, which Gson needs in order to build
        // MediaItem elements.
        List<MediaItem> chosen = new Gson().fromJson(shadow.getResultIntent().getStringExtra("data"),
                new TypeToken<List<MediaItem>>() {
                }.getType());
        // Only the video remains because the photo was unticked in the preview.
        assertEquals(1, chosen.size());
        assertEquals(clip, chosen.get(0).getPath());
        assertEquals(5000, chosen.get(0).getDuration());
    }
}
