/*
 * Drives the engine wrapper end to end under Robolectric: each engine test initialises
 * `QEEngineClient` with a license path and project folder, opens a workspace through an async
 * listener, and applies edits with `handleOperation`. Edits land asynchronously, so each step is
 * followed by `await`, which runs the main looper until the expected clip count, duration, theme
 * or effect list shows up. Videos exist only as files whose length and size are registered with
 * the shadowed media reader. One test checks `OperateHistory` alone, with no engine. The player
 * test builds a view whose surface is ready before the player is bound to it.
 */
package com.dordeno.mobile.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.dordeno.mobile.component.template.XytLogger;
import com.dordeno.mobile.component.template._SdkXytMgr;
import com.dordeno.mobile.component.template.db.sqlite.XytDao;
import com.dordeno.mobile.component.template.model.FromType;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.engine.entity.VeRange;
import com.example.dingtong.AppTestRunner;
import com.dordeno.mobile.engine.export.IExportListener;
import com.dordeno.mobile.engine.model.clip.ClipAddItem;
import com.dordeno.mobile.engine.model.effect.EffectAddItem;
import com.dordeno.mobile.engine.model.export.ExportParams;
import com.dordeno.mobile.engine.player.EditorPlayerView;
import com.dordeno.mobile.engine.player.IPlayerController;
import com.dordeno.mobile.engine.player.QEPlayerListener;
import com.dordeno.mobile.engine.project.IQEWorkSpace;
import com.dordeno.mobile.engine.project.QEStoryBoardResult;
import com.dordeno.mobile.engine.project.QEWorkSpaceListener;
import com.dordeno.mobile.engine.slide.ISlideWorkSpace;
import com.dordeno.mobile.engine.slide.QESlideShowResult;
import com.dordeno.mobile.engine.slide.QESlideWorkSpaceListener;
import com.dordeno.mobile.engine.work.BackupOperate;
import com.dordeno.mobile.engine.work.OperateHistory;
import com.dordeno.mobile.engine.work.operate.clip.ClipOPAdd;
import com.dordeno.mobile.engine.work.operate.clip.ClipOPSpeed;
import com.dordeno.mobile.engine.work.operate.clip.ClipOPTrimRange;
import com.dordeno.mobile.engine.work.operate.effect.EffectOPAdd;
import com.dordeno.mobile.engine.work.operate.theme.ThemeOPApply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The engine wrapper's project work over the engine stand-in: a project is created, edited (clips,
 * trim, theme, effect, undo and redo), saved, loaded and exported; a slide show is made from a
 * theme.
 */
@RunWith(AppTestRunner.class)
public class ProjectWorkTest {

    /**
     * Polls `done` up to 300 times, running queued main-looper work and sleeping 10 ms between
     * polls, so a callback gets about three seconds plus looper time. The last call is asserted,
     * so a timeout fails the test instead of returning quietly.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /** A file the platform's media reader knows as a video of the given length. */
    static String video(File dir, String name, int millis) throws Exception {
        // The file's bytes are not a real video; only its path matters, because the metadata below
        // is keyed to that path.
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        DataSource source = DataSource.toDataSource(file.getPath());
        // Duration, width and height are what the engine reads back, so a 4000 ms file counts for
        // 4000 ms on the storyboard.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        return file.getPath();
    }

    static IQEWorkSpace workSpace(boolean load, String url) throws Exception {
        // A one-slot array lets the anonymous listener hand the workspace back to this method,
        // which then waits for the slot to fill.
        IQEWorkSpace[] result = new IQEWorkSpace[1];
        QEWorkSpaceListener listener = new QEWorkSpaceListener() {
            @Override
            public void onSuccess(IQEWorkSpace workSpace) {
                result[0] = workSpace;
            }

            @Override
            public void onError(QEStoryBoardResult error) {
                // An engine error becomes an assertion failure raised from the callback, rather
                // than leaving `await` to time out without a reason.
                throw new AssertionError(error.toString());
            }
        };
        if (load) {
            QEEngineClient.loadProject(url, listener);
        } else {
            QEEngineClient.createNewProject(listener);
        }
        await(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void projectIsEditedSavedLoadedAndExported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = app.getFilesDir();
        // The project directory ends with "/", so project files are named by appending to this
        // path.
        assertTrue(QEEngineClient.init(app, new QEInitData.Builder(new File(dir, "license").getPath())
                .projectDir(new File(dir, "projects").getPath() + "/").build()));
        String a = video(dir, "a.mp4", 4000);
        String b = video(dir, "b.mp4", 6000);

        IQEWorkSpace w = workSpace(false, null);
        // Two clips are added in one operation at index 0, in list order: a (4000 ms) and then b
        // (6000 ms).
        w.handleOperation(new ClipOPAdd(0, Arrays.asList(new ClipAddItem(a, null), new ClipAddItem(b, null))));
        await(() -> w.getClipAPI().getClipList().size() == 2);
        // The storyboard lasts as long as its clips end to end: 4000 + 6000 = 10000.
        assertEquals(10000, w.getStoryboardAPI().getDuration());
        // moving a copy of a clip leaves the workspace's clip where it was
        w.getClipAPI().getClipByIndex(0).getClipPosInfo().centerPosX = 1;
        // A delta of 0 means any value other than exactly 1 passes.
        assertNotEquals(1f, w.getClipAPI().getClipList().get(0).getClipPosInfo().centerPosX, 0f);
        // The trim acts on clip 1 (b), and its second value works as a length: 4000 + 2000 = 6000,
        // the duration awaited next.
        w.handleOperation(new ClipOPTrimRange(1, new VeRange(1000, 2000)));
        await(() -> w.getStoryboardAPI().getDuration() == 6000);
        // Undo restores the untrimmed 10000 ms storyboard, and redo reapplies the trim. Both are
        // awaited because they finish asynchronously.
        w.undo();
        await(() -> w.getStoryboardAPI().getDuration() == 10000);
        w.redo();
        await(() -> w.getStoryboardAPI().getDuration() == 6000);

        // themes and effects are templates, installed from their files
        File theme = new File(dir, "0x0100000000000007.xyt");
        File sticker = new File(dir, "0x0500000000000009.xyt");
        // Empty files are enough here, since each template's id is taken as the number in its file
        // name.
        new FileOutputStream(theme).close();
        new FileOutputStream(sticker).close();
        // Starting at -1 lets a callback that reports zero installs be told apart from one that
        // has not run yet.
        int[] installed = {-1};
        _SdkXytMgr.asyncBatchInstall(Arrays.asList(theme.getPath(), sticker.getPath()), FromType.Local,
                (list, failed) -> installed[0] = list.size());
        await(() -> installed[0] == 2);
        w.handleOperation(new ThemeOPApply(theme.getPath()));
        // The applied theme is checked by id, the same number the theme file's name carries.
        await(() -> w.getStoryboardAPI().getThemeId() == 0x0100000000000007L);
        EffectAddItem item = new EffectAddItem();
        item.filePath = sticker.getPath();
        item.destRange = new VeRange(0, 1000);
        // The sticker is added to effect group 8 at index 0, covering the first 1000 ms. The same
        // group is read back below.
        w.handleOperation(new EffectOPAdd(8, 0, item));
        await(() -> w.getEffectAPI().getEffectList(8).size() == 1);
        // Undoing the effect leaves the theme and the trim in place, which is the state the saved
        // project must keep.
        w.undo();
        await(() -> w.getEffectAPI().getEffectList(8).isEmpty());

        // The save must finish before loading, because the second workspace is opened from the
        // same project URL and reads only what was written.
        w.saveProjectNow();
        IQEWorkSpace loaded = workSpace(true, w.getProjectUrl());
        // The loaded project matches the edits that survived undo and redo: two clips, the trimmed
        // 6000 ms, and the theme id.
        assertEquals(2, loaded.getClipAPI().getClipList().size());
        assertEquals(6000, loaded.getStoryboardAPI().getDuration());
        assertEquals(0x0100000000000007L, loaded.getStoryboardAPI().getThemeId());

        ExportParams params = new ExportParams();
        params.outputPath = new File(dir, "out.mp4").getPath();
        String[] exported = new String[1];
        // `startExport` returns an object that must be non-null for the export to have started;
        // results arrive only through the listener.
        assertNotNull(loaded.startExport(params, new IExportListener() {
            public void onExportReady() {
            }

            public void onExportRunning(int progress) {
            }

            public void onExportSuccess(String filePath) {
                exported[0] = filePath;
            }

            public void onExportFailed(int errorCode, String errorMsg) {
                // A failure also fills the slot, so `await` ends at once and the path assertion
                // fails while showing the error code.
                exported[0] = "failed " + errorCode;
            }

            public void onExportCancel() {
            }

            public void onProducerReleased() {
            }
        }));
        await(() -> exported[0] != null);
        assertEquals(params.outputPath, exported[0]);
        // A non-empty output file shows that export wrote data, beyond simply reporting success.
        assertTrue(new File(exported[0]).length() > 0);

        String picture = new File(dir, "p.png").getPath();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real PNG is written, so the slide show gets one decodable picture and one
            // registered video.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ISlideWorkSpace[] slides = new ISlideWorkSpace[1];
        // The slide project is built from the installed theme id and the two media paths, in
        // order.
        QEEngineClient.createNewSlideProject(0x0100000000000007L, Arrays.asList(picture, a), new QESlideWorkSpaceListener() {
            public void onSuccess(ISlideWorkSpace workSpace) {
                slides[0] = workSpace;
            }

            public void onError(QESlideShowResult result) {
                throw new AssertionError(result.toString());
            }
        });
        await(() -> slides[0] != null);
        // Each input file becomes one slide, so two paths give two slides.
        assertEquals(2, slides[0].getSlideInfoList().size());
        assertEquals(0x0100000000000007L, slides[0].getSlideThemeId());

        // a template installed and uninstalled in one run leaves no row for the next start
        XytLogger.getInstance().unInstall(0x0500000000000009L, null);
        // `XytDao` reads the stored template rows directly, so the check covers what a later start
        // would find, not only memory.
        for (XytInfo info : new XytDao().queryAll()) {
            assertNotEquals(0x0500000000000009L, info.ttidLong);
        }
    }

    @Test
    public void refusedSpeedChangeLeavesUndoToTheEditBefore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = app.getFilesDir();
        assertTrue(QEEngineClient.init(app, new QEInitData.Builder(new File(dir, "license").getPath())
                .projectDir(new File(dir, "projects").getPath() + "/").build()));
        IQEWorkSpace w = workSpace(false, null);
        // One 4000 ms clip is added, then trimmed to its first 2000 ms.
        w.handleOperation(new ClipOPAdd(0, Arrays.asList(new ClipAddItem(video(dir, "a.mp4", 4000), null))));
        await(() -> w.getClipAPI().getClipList().size() == 1);
        w.handleOperation(new ClipOPTrimRange(0, new VeRange(0, 2000)));
        await(() -> w.getStoryboardAPI().getDuration() == 2000);
        // the engine refuses speed 0, so undo takes back the trim
        w.handleOperation(new ClipOPSpeed(0, 0f, false));
        // The duration returning to the full 4000 ms shows that undo reversed the trim. The
        // refused speed change added no entry on top of it.
        w.undo();
        await(() -> w.getStoryboardAPI().getDuration() == 4000);
    }

    @Test
    public void undoingABackupLeavesTheUndoCountAndRedoBringsItsTagBack() {
        OperateHistory history = new OperateHistory();
        BackupOperate backup = new BackupOperate("before");
        // The backup is pushed under the tag "before", the same tag looked up at the end.
        history.push(backup, "before");
        history.takeUndo();
        // `undoCount` stays 0 both after the backup moves to redo and after it comes back, so
        // backups are not counted as undo steps.
        assertEquals(0, history.undoCount());
        history.takeRedo();
        assertEquals(0, history.undoCount());
        // `assertSame` requires the very instance pushed, so redo must restore the original object
        // rather than a copy.
        assertSame(backup, history.findUndoByTag("before"));
    }

    @Test
    public void playbackInAPlayRangeStopsAtItsEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = app.getFilesDir();
        assertTrue(QEEngineClient.init(app, new QEInitData.Builder(new File(dir, "license").getPath())
                .projectDir(new File(dir, "projects").getPath() + "/").build()));
        IQEWorkSpace w = workSpace(false, null);
        // A 10000 ms clip leaves room for a play range well inside it.
        w.handleOperation(new ClipOPAdd(0, Arrays.asList(new ClipAddItem(video(dir, "a.mp4", 10000), null))));
        await(() -> w.getClipAPI().getClipList().size() == 1);

        // a player view whose surface is ready, as a device gives it
        Surface surface = new Surface(new SurfaceTexture(0));
        // Both overrides hand the player a surface that already exists, so binding does not wait
        // for a surface callback that never comes on this host.
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        EditorPlayerView view = new EditorPlayerView(app) {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return holder;
            }
        };
        // Measure and layout use 640×360, the size registered for the video, before
        // `surfaceChanged` reports the same size.
        view.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 640, 360);
        view.surfaceChanged(view.getHolder(), 0, 640, 360);
        int[] paused = {-1};
        int[] stopped = {-1};
        boolean[] ready = {false};
        w.getPlayerAPI().registerListener(new QEPlayerListener() {
            public void onPlayerCallback(PlayerStatus status, int progress) {
                // `|=` keeps ready true once set, even as later statuses arrive.
                ready[0] |= status == PlayerStatus.STATUS_READY;
                if (status == PlayerStatus.STATUS_PAUSE) {
                    paused[0] = progress;
                } else if (status == PlayerStatus.STATUS_STOP) {
                    stopped[0] = progress;
                }
            }

            public void onSizeChanged(Rect displayRect) {
            }

            public void onPlayerRefresh() {
            }
        });
        w.getPlayerAPI().bindPlayerView(view, 0);
        // the player reports ready 20 ms after it is built
        for (int i = 0; i < 300 && !ready[0]; i++) {
            // `idleFor` moves the looper clock forward 20 ms per round, which the delayed ready
            // report needs; a plain `idle` would never reach it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(ready[0]);

        IPlayerController player = w.getPlayerAPI().getPlayerControl();
        // 0 is the success code for both `setPlayRange` and `play`. The range runs from 1000 to
        // 3000.
        assertEquals(0, player.setPlayRange(1000, 3000));
        player.seek(2500);
        // A seek to 2500, inside the range, is reported as a pause at that exact position.
        await(() -> paused[0] == 2500);
        assertEquals(0, player.play());
        await(() -> stopped[0] >= 0);
        // Playback from 2500 stops at the range end, 3000, rather than running to the clip's 10000
        // ms end.
        assertEquals(3000, stopped[0]);
    }
}
