/*
 * Base for editing operations run against an IEngine, with optional undo by storyboard snapshot.
 * run picks a path from the operation type and undo flags. A normal first run may snapshot the
 * storyboard into a backup and then go through syncRun. An undo- or redo-typed run with default
 * undo instead swaps the workspace with that backup. syncRun and the revert path share the same
 * steps afterwards: check for a stream size change, refresh the player, then save. isSuccess,
 * mOldStreamSize and mBackupStoryboard carry state between these steps, setOperateType must be
 * called before run to choose a path, and releaseAll frees the backup.
 */
package com.dordeno.mobile.engine.work;

import com.dordeno.mobile.engine.EngineAccess;
import com.dordeno.mobile.engine.task.IOperate;
import com.dordeno.mobile.engine.QELogger;
import com.dordeno.mobile.engine.entity.VeMSize;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.media.StoryboardThemeHelper;
import com.dordeno.mobile.engine.utils.QESizeUtil;

import xiaoying.engine.storyboard.QStoryboard;

public abstract class BaseOperate implements IOperate {

    @Keep
    public enum EngineWorkType {
        normal,
        undo,
        redo
    }

    private static final String TAG = "BaseOperate";
    /**
     * normal marks a first execution; undo and redo are set through setOperateType, and both make
     * isUndoHandled true.
     */
    private EngineWorkType mOperateType = EngineWorkType.normal;
    /**
     * Result of the last run, undo or revert; it gates the refresh, save and modifyData steps.
     */
    private boolean isSuccess = false;

    public boolean supportUndo = false;
    public boolean isDefaultUndo = true;
    private boolean isDoingUndo;
    /**
     * Storyboard copy owned by this operation; each default revert replaces it with a copy of the
     * state from just before the swap, and releaseAll uninits it.
     */
    private QStoryboard mBackupStoryboard = null;
    private Object operateTag = null;
    /**
     * Stream size sampled before the operation, compared afterwards to detect a size change.
     */
    private VeMSize mOldStreamSize = new VeMSize();
    /**
     * Set when the engine's size-change operation ran successfully; it forces a full-reload
     * ModifyData.
     */
    private boolean isHadSizeChangeOP = false;
    private boolean isNeedSavePrj = false;


    /**
     * the undo message handle inner
     */
    @Keep
    public boolean operateUndo(IEngine engine) {
        return false;
    }

    /**
     * performs the operation on the engine
     */
    @Keep
    public abstract boolean operateRun(IEngine engine);


    /**
     * do something about player
     */
    public void handleWithPlayer(IEngine engine, PlayerRefreshListener playerRefreshListener) {

    }

    @Keep
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent event = new PlayerRefreshListener.RefreshEvent();
        event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REOPEN;
        return event;
    }

    /**
     * The default asks consumers for a full reload of effects and clips, and marks the storyboard
     * with no resolution change.
     */
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mEffectModifyData = new ModifyData.EffectModifyData();
        modifyData.mClipModifyData = new ModifyData.ClipModifyData(ModifyData.ModifyType.MODIFY_TYPE_NEED_RELOAD);
        modifyData.mStoryboardModifyData = new ModifyData.StoryboardModifyData(false);
        return modifyData;
    }

    public Object getOperateTag() {
        return operateTag;
    }

    public void setOperateTag(Object operateTag) {
        this.operateTag = operateTag;
    }

    @Keep
    public void handleDestory() {
    }

    @Keep
    public boolean isDefaultUndo() {
        return isDefaultUndo;
    }

    @Keep
    public boolean isPlayerNeedPause() {
        return true;
    }

    @Keep
    public void setDefaultUndo(boolean undo) {
        isDefaultUndo = undo;
    }

    @Keep
    public boolean supportUndo() {
        return supportUndo;
    }


    @Keep
    public final boolean success() {
        return isSuccess;
    }

    @Keep
    public final EngineWorkType getOperateType() {
        return mOperateType;
    }

    @Keep
    public final boolean isUndoHandled() {
        return getOperateType() != EngineWorkType.normal;
    }

    @Keep
    @Override
    public String getTaskEqualKey() {
        return null;
    }

    /**
     * Runs operateRun alone, with no pause, refresh or save; syncRun uses it, and so does
     * refreshStreamSize on the size-change operation.
     */
    @Keep
    public final boolean operate(IEngine engine) {
        return operateRun(engine);
    }

    /**
     * Swaps the workspace with the backup. If current state is A and the backup is B, afterwards
     * the engine holds a copy of B and the backup is a copy of A, so a second revert brings back
     * A.
     */
    private boolean execDftRevert(IEngine engine, PlayerRefreshListener playerRefreshListener) {
        // With no backup there is nothing to restore, so it fails and leaves the workspace and
        // player untouched.
        if (mBackupStoryboard == null) {
            isSuccess = false;
            return isSuccess;
        }
        if (playerRefreshListener != null){
            playerRefreshListener.setPlayerForcePause(true);
        }
        QStoryboard currentStoryboard = engine.getQStoryboard();
        // The current state is copied before restoreWorkSpace replaces it, so it can become the
        // next backup.
        QStoryboard backupStoryboard = backupStoryboard(engine.getQStoryboard());
        // A copy is restored rather than mBackupStoryboard itself, because mBackupStoryboard is
        // uninited below.
        QStoryboard bkTemp = backupStoryboard(mBackupStoryboard);
        engine.restoreWorkSpace(bkTemp);

        // These steps are gated by success(), which here still holds the previous result, since
        // isSuccess is set only further down.
        refreshPlayAndSave(engine, playerRefreshListener);
        if (currentStoryboard != null) {
            currentStoryboard.unInit();
        }
        if (mBackupStoryboard != null) {
            mBackupStoryboard.unInit();
        }
        mBackupStoryboard = backupStoryboard;
        isSuccess = true;
        if (playerRefreshListener != null){
            playerRefreshListener.setPlayerForcePause(false);
        }
        return isSuccess;
    }

    /**
     * Creates a storyboard on the shared engine and duplicates the source into it; the caller owns
     * the copy and must unInit it, and the source must be non-null.
     */
    private QStoryboard backupStoryboard(QStoryboard sourceStoryboard) {
        QStoryboard streamStoryboard = new QStoryboard();
        streamStoryboard.init(EngineAccess.getQEngine(), null);
        sourceStoryboard.duplicate(streamStoryboard);
        return streamStoryboard;
    }

    /**
     * The stream size step comes first, so any size-change operation has already changed the
     * storyboard before the player refresh and the save.
     */
    private void refreshPlayAndSave(IEngine editor, PlayerRefreshListener playerRefreshListener) {
        refreshStreamSize(editor, playerRefreshListener);
        refreshPlayer(editor, playerRefreshListener);
        saveProject(editor);
    }

    private void saveProject(IEngine editor) {
        try {
            // Saves only when the flag is set and the operation succeeded; exceptions are
            // swallowed, so a save failure never changes the result.
            if (isNeedSavePrj && success() && editor != null) {
                editor.saveWorkSpace();
            }
        } catch (Throwable e) {
        }

    }

    private void refreshStreamSize(IEngine editor, PlayerRefreshListener playerRefreshListener) {
        try {
            if (success() && editor != null && playerRefreshListener != null) {
                VeMSize newStreamSize = StoryboardThemeHelper.getStreamSize(editor.getQStoryboard());
                // mOldStreamSize is assigned from getStreamSize before each run, so a null there
                // is replaced with an empty size for the comparison.
                if (mOldStreamSize == null) {
                    mOldStreamSize = new VeMSize();
                }
                if (QESizeUtil.checkSizeChange(newStreamSize, mOldStreamSize)) {
                    // On a default undo or redo the restored storyboard already has its own size,
                    // so only a reload follows; otherwise the engine's size-change operation is
                    // run directly and its result recorded.
                    if (isDefaultUndo() && isUndoHandled()) {
                        // only reload prj
                    } else {
                        BaseOperate operate = editor.createSizeChangeOperate(newStreamSize, mOldStreamSize);
                        if (operate != null) {
                            isHadSizeChangeOP = operate.operate(editor);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Errors are logged and not rethrown, so the operation's success is unaffected.
            e.printStackTrace();
            QELogger.e(TAG, e.getMessage());
        }
    }

    private void refreshPlayer(IEngine editor, PlayerRefreshListener playerRefreshListener) {
        try {
            if (success() && editor != null && playerRefreshListener != null) {
                PlayerRefreshListener.RefreshEvent playerEvent = playRefreshEvent(editor);
                if (playerEvent != null) {
                    playerRefreshListener.onRefreshPlayer(playerEvent);
                }
                QELogger.d(TAG, "refreshPlayer: eventtype=" + playerEvent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * A default revert of an undo-supporting operation asks for a rebuild; otherwise the subclass
     * chooses, and a null event means no player refresh.
     */
    private PlayerRefreshListener.RefreshEvent playRefreshEvent(IEngine editor) {
        PlayerRefreshListener.RefreshEvent event = null;
        if (isUndoHandled() && isDefaultUndo() && supportUndo()) {
            event = new PlayerRefreshListener.RefreshEvent();
            event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REBUILD;
        } else {
             event = getPlayRefreshEvent(editor);
        }
        return event;
    }

    @Keep
    public final boolean syncRun(IEngine editor, PlayerRefreshListener playerRefreshListener) {
        // pause before
        if (isPlayerNeedPause() && playerRefreshListener != null) {
            // The pause is conditional, but the unpause below happens whenever a listener is
            // given.
            playerRefreshListener.setPlayerForcePause(true);
        }
        // The size is sampled before operateRun so refreshStreamSize can compare against it;
        // editor must be non-null.
        mOldStreamSize = StoryboardThemeHelper.getStreamSize(editor.getQStoryboard());
        isSuccess = operate(editor);
        if (isSuccess) {
            handleWithPlayer(editor, playerRefreshListener);

            refreshPlayAndSave(editor, playerRefreshListener);
        }
        if (playerRefreshListener != null) {
            playerRefreshListener.setPlayerForcePause(false);
        }
        return success();
    }

    /**
     * With supportUndo and default undo on a normal-typed operation, it snapshots and then runs;
     * an undo or redo type with default undo reverts, whatever supportUndo says, and operateRun is
     * not called; any other case runs without a snapshot.
     */
    public final boolean run(IEngine engine, PlayerRefreshListener playerRefreshListener) {
        isDoingUndo = false;
        if (supportUndo() && isDefaultUndo() && !isUndoHandled()) {
            // The snapshot is taken before operateRun so that the pre-edit state can be restored
            // later.
            mBackupStoryboard = backupStoryboard(engine.getQStoryboard());
        } else {
            if (isUndoHandled() && isDefaultUndo()) {
                mOldStreamSize = StoryboardThemeHelper.getStreamSize(engine.getQStoryboard());
                return execDftRevert(engine, playerRefreshListener);
            }
        }
        return syncRun(engine, playerRefreshListener);
    }

    /**
     * Default undo swaps with the backup like the redo path of run; otherwise operateUndo runs,
     * followed by refresh and save on success.
     */
    public final boolean undo(IEngine engine, PlayerRefreshListener playerRefreshListener) {
        isDoingUndo = true;
        mOldStreamSize = StoryboardThemeHelper.getStreamSize(engine.getQStoryboard());
        if (isDefaultUndo()) {
            return execDftRevert(engine, playerRefreshListener);
        }
        isSuccess = operateUndo(engine);
        if (isSuccess) {
            refreshPlayAndSave(engine, playerRefreshListener);
        }
        return success();
    }

    public final void setOperateType(EngineWorkType engineWorkType) {
        mOperateType = engineWorkType;
    }


    @Keep
    public void setNeedSavePrj(boolean needSavePrj) {
        isNeedSavePrj = needSavePrj;
    }


    @Keep
    public void setSupportUndo(boolean can) {
        supportUndo = can;
    }


    @Keep
    public final boolean isDoingUndo() {
        return isDoingUndo;
    }


    public final QStoryboard getBackupStoryboard() {
        return mBackupStoryboard;
    }


    /**
     * Errors from unInit are ignored, and the reference is cleared, so a later default revert
     * fails; the subclass hook runs last.
     */
    public final void releaseAll() {
        if (mBackupStoryboard != null) {
            try {
                mBackupStoryboard.unInit();
            } catch (Throwable e) {
            }
        }
        mBackupStoryboard = null;
        handleDestory();
    }

    /**
     * Returns null unless the last step succeeded. After a size change, or a default revert of an
     * undo-supporting operation, it returns a full reload instead of the subclass's data.
     */
    public final ModifyData modifyData() {
        if (success()){
            if (isHadSizeChangeOP || (isUndoHandled() && isDefaultUndo() && supportUndo())) {
                ModifyData modifyData = new ModifyData();
                modifyData.mEffectModifyData = new ModifyData.EffectModifyData();
                modifyData.mClipModifyData = new ModifyData.ClipModifyData(ModifyData.ModifyType.MODIFY_TYPE_NEED_RELOAD);
                modifyData.mStoryboardModifyData = new ModifyData.StoryboardModifyData(false);
                return modifyData;
            }
            return getModifyData();
        }
        return null;
    }

}
