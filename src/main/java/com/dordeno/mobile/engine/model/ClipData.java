/*
 * Holds one clip's state for the workspace as plain fields behind getters and setters, with no
 * checks on the values stored. clone starts from a field-by-field copy and then gives the copy its
 * own trim range, dest range, transition and position objects, so edits to those through the copy
 * leave the original alone. cloneLists applies clone to each clip of a list and returns a new
 * list.
 */
package com.dordeno.mobile.engine.model;

import com.dordeno.mobile.engine.entity.VeMSize;
import com.dordeno.mobile.engine.entity.VeRange;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.clip.ClipPosInfo;
import com.dordeno.mobile.engine.model.clip.CrossInfo;

import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.clip.QEffect;

/**
 * What the workspace knows of one clip: its id and file, the size of its picture, the part of the
 * file it plays (trim range), where it plays on the timeline (dest range), its speed, rotation,
 * position and mirroring, whether it is muted, and the transition to the next clip.
 */
@Keep
public class ClipData implements Cloneable {

    /**
     * Mirroring of the clip's picture; each new clip starts at NONE.
     */
    @Keep
    public enum Mirror {
        NONE,
        X,
        Y,
        XY
    }

    private String uniqueId;
    private String clipFilePath;
    private boolean isVideo;
    private VeMSize sourceSize;
    private VeRange trimRange;
    private VeRange destRange;
    /**
     * Starts at 1.0 on every new clip.
     */
    private float timeScale = 1.0f;
    private int rotateAngle;
    private ClipPosInfo clipPosInfo;
    private Mirror mirror = Mirror.NONE;
    private boolean isMute;
    private CrossInfo crossInfo;

    /**
     * Only the id, file and video flag are set here; size, ranges, position and transition stay
     * null until their setters run.
     */
    public ClipData(String uniqueId, String clipFilePath, boolean isVideo) {
        this.uniqueId = uniqueId;
        this.clipFilePath = clipFilePath;
        this.isVideo = isVideo;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getClipFilePath() {
        return clipFilePath;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public VeMSize getSourceSize() {
        return sourceSize;
    }

    public void setSourceSize(VeMSize sourceSize) {
        this.sourceSize = sourceSize;
    }

    public VeRange getTrimRange() {
        return trimRange;
    }

    /**
     * Stores the given object itself, not a copy, so later changes made through the caller's
     * reference show up in this clip too.
     */
    public void setTrimRange(VeRange trimRange) {
        this.trimRange = trimRange;
    }

    public VeRange getDestRange() {
        return destRange;
    }

    public void setDestRange(VeRange destRange) {
        this.destRange = destRange;
    }

    public float getTimeScale() {
        return timeScale;
    }

    public void setTimeScale(float timeScale) {
        this.timeScale = timeScale;
    }

    public int getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(int rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public ClipPosInfo getClipPosInfo() {
        return clipPosInfo;
    }

    public void setClipPosInfo(ClipPosInfo clipPosInfo) {
        this.clipPosInfo = clipPosInfo;
    }

    public Mirror getMirror() {
        return mirror;
    }

    public void setMirror(Mirror mirror) {
        this.mirror = mirror;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public CrossInfo getCrossInfo() {
        return crossInfo;
    }

    public void setCrossInfo(CrossInfo crossInfo) {
        this.crossInfo = crossInfo;
    }

    @Override
    public ClipData clone() throws CloneNotSupportedException {
        // Object.clone copies each field by reference, so the lines below swap in new objects for
        // the mutable ones; sourceSize is not replaced and stays shared with the original.
        ClipData copy = (ClipData) super.clone();
        copy.trimRange = trimRange == null ? null : new VeRange(trimRange);
        copy.destRange = destRange == null ? null : new VeRange(destRange);
        // The copy takes whatever QEffect.copyOf returns for the position.
        copy.clipPosInfo = clipPosInfo == null ? null : QEffect.copyOf(clipPosInfo);
        // The CrossInfo copy constructor carries over path, duration and cfgIndex.
        copy.crossInfo = crossInfo == null ? null : new CrossInfo(crossInfo);
        return copy;
    }

    /**
     * A list of copies; null gives an empty list and a clip that cannot be copied is left out.
     */
    public static List<ClipData> cloneLists(List<ClipData> clips) {
        List<ClipData> copies = new ArrayList<>();
        if (clips != null) {
            for (ClipData clip : clips) {
                try {
                    // A null element in the list would throw NullPointerException here.
                    copies.add(clip.clone());
                } catch (CloneNotSupportedException ignored) {
                }
            }
        }
        // Always a new list, empty when the input is null or empty.
        return copies;
    }
}
