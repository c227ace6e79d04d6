package com.lannodor.editor;

/**
 * Stand-in for Trinity's editor: the clips of the video being edited, in play order. The clips are
 * kept where the export reads them.
 */
public interface VideoEditor {
    int insertClip(MediaClip clip);

    int replaceClip(int index, MediaClip clip);

    int removeClip(int index);

    MediaClip getClip(int index);

    /**
     * Sum of the clips' time ranges, in milliseconds.
     */
    long getVideoDuration();
}
