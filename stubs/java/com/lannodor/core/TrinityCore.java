/*
 * Both the editor and the export use one text file of clip paths in app storage. Each editor
 * change rewrites that file, and an export reads it again on its own thread. An export therefore
 * sees the clips as of the last save, whichever editor from the same app made it.
 */
package com.lannodor.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lannodor.editor.MediaClip;
import com.lannodor.editor.VideoEditor;
import com.lannodor.editor.VideoExport;
import com.lannodor.editor.VideoExportInfo;
import com.lannodor.listener.OnExportListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Trinity, the video editing library (not rebuilt: no decoder or encoder). Trinity's
 * editor keeps its clips in the app's files ("trinity/clips.txt", one file path a line); the
 * export writes those clips' files one after the other into the output file, reporting progress
 * (0 to 1), completion, failure or cancellation on the main thread. With no clips to export it
 * fails with ERROR_NO_CLIP. The editor (createEditor) starts empty and writes that file on every
 * change of its clips.
 */
public final class TrinityCore {
    public static final TrinityCore INSTANCE = new TrinityCore();
    public static final int ERROR_NO_CLIP = -1;
    public static final int ERROR_WRITE = -2;

    private TrinityCore() {
    }

    /**
     * The file in which the editor keeps its clips.
     */
    private static File clipListFile(Context context) {
        return new File(context.getFilesDir(), "trinity/clips.txt");
    }

    public VideoEditor createEditor(Context context) {
        return new FileVideoEditor(clipListFile(context));
    }

    private static final class FileVideoEditor implements VideoEditor {
        private final File file;
        private final List<MediaClip> clips = new ArrayList<>();

        FileVideoEditor(File file) {
            this.file = file;
            save();
        }

        @Override
        public int insertClip(MediaClip clip) {
            clips.add(clip);
            return save();
        }

        @Override
        public int replaceClip(int index, MediaClip clip) {
            clips.set(index, clip);
            return save();
        }

        @Override
        public int removeClip(int index) {
            clips.remove(index);
            return save();
        }

        @Override
        public MediaClip getClip(int index) {
            return clips.get(index);
        }

        @Override
        public long getVideoDuration() {
            long duration = 0;
            for (MediaClip clip : clips) {
                duration += clip.getTimeRange().getEndTime() - clip.getTimeRange().getStartTime();
            }
            return duration;
        }

        private int save() {
            file.getParentFile().mkdirs();
            try (PrintWriter writer = new PrintWriter(file)) {
                for (MediaClip clip : clips) {
                    writer.println(clip.getPath());
                }
                return 0;
            } catch (Exception e) {
                return ERROR_WRITE;
            }
        }
    }

    public VideoExport createExport(Context context) {
        return new FileVideoExport(context.getApplicationContext());
    }

    private static final class FileVideoExport implements VideoExport {
        private final Context context;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private volatile boolean cancelled;

        FileVideoExport(Context context) {
            this.context = context;
        }

        @Override
        public void export(final VideoExportInfo info, final OnExportListener listener) {
            cancelled = false;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    List<File> clips = readClips();
                    if (clips.isEmpty()) {
                        post(() -> listener.onExportFailed(ERROR_NO_CLIP));
                        return;
                    }
                    File output = new File(info.getPath());
                    File parent = output.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    long total = 0;
                    for (File clip : clips) {
                        total += clip.length();
                    }
                    long written = 0;
                    try (OutputStream out = new FileOutputStream(output)) {
                        byte[] buffer = new byte[64 * 1024];
                        // Each clip's whole file is copied byte for byte. The clip's time range
                        // and the info's width and height are never used, whereas Trinity decodes
                        // the clips and re-encodes them to those settings.
                        for (File clip : clips) {
                            try (InputStream in = new FileInputStream(clip)) {
                                int read;
                                while ((read = in.read(buffer)) > 0) {
                                    if (cancelled) {
                                        break;
                                    }
                                    out.write(buffer, 0, read);
                                    written += read;
                                    final float progress = total == 0 ? 1f : written / (float) total;
                                    post(() -> listener.onExportProgress(progress));
                                }
                            }
                        }
                    } catch (Exception e) {
                        post(() -> listener.onExportFailed(ERROR_WRITE));
                        return;
                    }
                    if (cancelled) {
                        post(listener::onExportCanceled);
                    } else {
                        post(listener::onExportComplete);
                    }
                }
            }, "Trinity-export");
            thread.start();
        }

        private List<File> readClips() {
            List<File> clips = new ArrayList<>();
            File list = clipListFile(context);
            if (!list.isFile()) {
                return clips;
            }
            try (BufferedReader reader = new BufferedReader(new FileReader(list))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    File clip = new File(line.trim());
                    if (clip.isFile()) {
                        clips.add(clip);
                    }
                }
            } catch (Exception ignored) {
            }
            return clips;
        }

        private void post(Runnable runnable) {
            mainHandler.post(runnable);
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
