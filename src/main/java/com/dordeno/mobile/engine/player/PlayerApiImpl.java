/*
 * Connects an editing workspace's storyboard to a native media player that draws on an
 * EditorPlayerView, and relays the player's state to registered listeners. A fill stores the
 * storyboard and its stream size. It then either builds the player right away (fillPlayer,
 * checkSurfaceReady, createOrFillPlayer) or hands a PlayerOPReInit to the workspace callback.
 * Player progress goes through progressCallback and sendPlayerMessage to a main-looper
 * PlayerHandler, which calls every listener. Edits arrive as RefreshEvents through refreshListener
 * into handleRefreshEvent, which either rebuilds the player or asks it to refresh part of the
 * storyboard. bindPlayerView must come before any fill, because every fill path returns early
 * while playerView is null.
 */
package com.dordeno.mobile.engine.player;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.dordeno.mobile.engine.media.EffectHelper;
import com.dordeno.mobile.engine.media.StoryboardThemeHelper;
import com.dordeno.mobile.engine.collection.UniqueList;
import com.dordeno.mobile.engine.task.NamedThreadPool;
import com.dordeno.mobile.engine.QELogger;
import com.dordeno.mobile.engine.entity.VeMSize;
import com.dordeno.mobile.engine.project._AbsWorkSpace;
import com.dordeno.mobile.engine.utils.QESizeUtil;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;
import com.dordeno.mobile.engine.work.operate.player.PlayerOPReInit;
import com.dordeno.mobile.engine.work.operate.player.PlayerOPReady;

import java.util.Iterator;

import xiaoying.engine.base.QDisplayContext;
import xiaoying.engine.base.QTransformInfo;
import xiaoying.engine.base.QUtils;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QBitmap;
import xiaoying.utils.QBitmapFactory;
import xiaoying.utils.QColorSpace;
import xiaoying.utils.QRect;

public class PlayerApiImpl implements PlayerAPI {
    private static final String TAG = "PlayerAPIImpl";
    /**
     * The player's event codes from progressCallback are used directly as Message.what, so these
     * constants must match the codes the player reports.
     */
    private final static int PLAYER_SET_READY = 1;
    private final static int PLAYER_SET_STOP = 2;
    private final static int PLAYER_SET_PLAYING = 3;
    private final static int PLAYER_SET_PAUSE = 4;
    private final static int PLAYER_SURFACE_SIZE_CHANGED = 6;


    /**
     * Set by fillStoryboardWithTime and read by the refresh, fill and save paths, which can run on
     * different threads.
     */
    private volatile QStoryboard storyboard;
    private EditorPlayerView playerView;
    /**
     * Stream size of the storyboard; while either value is zero, no fill path will create the
     * player.
     */
    private int previewWidth;
    private int previewHeight;
    private VeMSize surfaceSize = new VeMSize();
    /**
     * Display area that playerView computes for the aligned preview size; it is pushed to
     * listeners on every size change and copied by getSurfaceSize.
     */
    private volatile Rect displayRect=new Rect();
    private volatile QEMediaPlayer xyPlayer;
    /**
     * Frame rate passed to initPlayer; only TYPE_PLAYER_CHANGE_FPS changes it, and the change
     * takes effect through a refill.
     */
    public volatile int fps = 0;
    /**
     * Last position saved when the surface is resized or destroyed, so onSurfaceReady can
     * reinitialise the player at the same point.
     */
    private int currentTime;

    /**
     * True while checkSurfaceReady is waiting; fillPlayer and createOrFillPlayer return early
     * while it is set, so a second fill cannot start in the middle.
     */
    private volatile boolean checkingSurface = false;
    /**
     * Set from the start of a fill until initPlayer finishes, and again on surface loss or
     * destroy; handleRefreshEvent drops non-rebuild events while it is true.
     */
    private volatile boolean needRebuild = true;
    public PlayerHandler handler = null;
    private NamedThreadPool executor = new NamedThreadPool("checkSurface");
    /**
     * Receives the PlayerOPReInit and PlayerOPReady operations; destroy clears it, which stops
     * both from being sent.
     */
    public volatile _AbsWorkSpace.OperationHandler workSpaceCallback;

    /**
     * Handed out by getRefreshListener so editing code can lock playback, request refreshes and
     * grab effect frames without touching the player directly.
     */
    private PlayerRefreshListener refreshListener = new PlayerRefreshListener() {
        @Override
        public void setPlayerForcePause(boolean lock) {
            if (xyPlayer != null) {
                xyPlayer.setPlayLock(lock);
            }
        }

        @Override
        public void onRefreshPlayer(RefreshEvent event) {
            handleRefreshEvent(event);
        }

        @Override
        public int fillCurEffectFrame(QEffect effect, QBitmap qBitmap, int nOption) {
            if (xyPlayer != null) {
                return xyPlayer.getEffectFrame(effect, qBitmap, nOption);
            }
            // Nonzero result when no player exists; elsewhere in this class a getEffectFrame
            // result of 0 is treated as success.
            return 1;
        }
    };

    private UniqueList<QEPlayerListener> playerListeners = new UniqueList<QEPlayerListener>() {
        @Override
        public void onAdded(QEPlayerListener item) {
            // A newly added listener gets the current display rect and a refresh at once, so it
            // does not have to wait for the next size change.
            if (item != null && displayRect != null) {
                item.onSizeChanged(displayRect);
                item.onPlayerRefresh();
            }
        }
    };

    private QEMediaPlayer.PlayerListener progressCallback = (event, curPosition) ->
            sendPlayerMessage(event, curPosition);

    public PlayerApiImpl(_AbsWorkSpace.OperationHandler handler) {
        // Bound to the main looper, so listener callbacks run on the UI thread whichever thread
        // the player reports from.
        this.handler = new PlayerHandler(Looper.getMainLooper());
        workSpaceCallback = handler;
    }

    public class PlayerHandler extends Handler {
        public PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAYER_SET_READY:
                    int duration = msg.arg1;
                    QELogger.e(TAG, "createOrFillPlayer ready");
                    notifyPlayerStatus(QEPlayerListener.PlayerStatus.STATUS_READY, duration);
                    break;
                case PLAYER_SET_STOP:
                    notifyPlayerStatus(QEPlayerListener.PlayerStatus.STATUS_STOP, msg.arg1);
                    break;

                case PLAYER_SURFACE_SIZE_CHANGED: {
                    // Posted by createOrFillPlayer after initPlayer; each listener gets the new
                    // displayRect before its refresh call.
                    UniqueList<QEPlayerListener> listenerList = playerListeners;
                    for (QEPlayerListener item : listenerList) {
                        item.onSizeChanged(displayRect);
                        item.onPlayerRefresh();
                    }
                }
                break;
                case PLAYER_SET_PLAYING: {
                    int time = msg.arg1;
                    notifyPlayerStatus(QEPlayerListener.PlayerStatus.STATUS_PLAYING, time);
                }
                break;
                case PLAYER_SET_PAUSE: {
                    int time = msg.arg1;
                    notifyPlayerStatus(QEPlayerListener.PlayerStatus.STATUS_PAUSE, time);
                }
                break;
                default:
                    break;
            }
        }
    }

    private QDisplayContext createDisplayContext(int width, int height, int rotate, SurfaceHolder surfaceHolder, boolean bSurface)
    {
        // Returns null for a zero or negative size. A valid size gives a context whose two
        // rectangles both cover the full width and height.
        if (width <= 0 || height <= 0)
        {
            return null;
        }
        QRect viewport = new QRect(0, 0, width, height);
        int nFlag = (bSurface) ? 65537 : 65538;
        QDisplayContext _Context = new QDisplayContext(viewport, viewport, 0, 0, 0, nFlag, rotate);
        _Context.setSurfaceHolder(surfaceHolder);
        return _Context;
    }

    /**
     * Shares the instance lock with handleRefreshEvent and changePlayerDisplay, so a transform or
     * refresh cannot interleave with a rebuild.
     */
    private synchronized void createOrFillPlayer(int progress) {
        int curPosition = progress;
        QELogger.e(TAG, "createOrFillPlayer,getDuration=" + storyboard.getDuration());
        if (playerView == null || storyboard == null || previewWidth == 0 || previewHeight == 0) {
            return;
        }

        if (checkingSurface) {
            return;
        }
        // Set before the early returns below, so a fill that stops at the resize branch leaves
        // refresh events blocked until a later fill completes.
        needRebuild = true;

        if (xyPlayer == null) {
            QELogger.e(TAG, "createOrFillPlayer new XYMediaPlayer");
            xyPlayer = new QEMediaPlayer();
        }
        int alignWidth = QESizeUtil.calcAlignValue(previewWidth, 2);
        int alignHeight = QESizeUtil.calcAlignValue(previewHeight, 2);
        // If the view's surface must change size, the current player is resized and this call
        // returns without initPlayer.
        if (playerView.needChangeSurfaceSize(alignWidth, alignHeight)) {
            resizeSurface(new VeMSize(alignWidth, alignHeight), playerView.getSurfaceSize());
            return;
        }
        displayRect = playerView.calculateResultRect(alignWidth, alignHeight);

        xyPlayer.initPlayer(storyboard, playerView, displayRect, progressCallback, workSpaceCallback, curPosition, fps);
        // needRebuild is cleared and listeners are told of the new size only after initPlayer has
        // used the new displayRect.
        needRebuild = false;
        handler.sendEmptyMessage(PLAYER_SURFACE_SIZE_CHANGED);
        QELogger.e(TAG, "createOrFillPlayer done");
    }

    private void sendPlayerMessage(int what, int curPosition) {
        if (handler == null) {
            return;
        }
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = curPosition;
        // READY is not forwarded to listeners here. After 20 ms a PlayerOPReady carrying the
        // position goes to the workspace, and listeners get STATUS_READY only when
        // handleRefreshEvent handles TYPE_PLAYER_READY.
        if (what == PLAYER_SET_READY) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (workSpaceCallback != null) {
                        PlayerOPReady op = new PlayerOPReady(curPosition);
                        workSpaceCallback.onOperate(op);
                    }
                }
            }, 20);
        } else {
            if (what == PLAYER_SET_PAUSE || what == PLAYER_SET_PLAYING) {
                // Drops any queued message of the same kind so only the newest position is
                // delivered; for example, queued PLAYING at 100 followed by a new one at 140
                // yields one callback, at 140.
                handler.removeMessages(what);
            }
            handler.sendMessage(msg);
        }
    }

    private void notifyPlayerStatus(QEPlayerListener.PlayerStatus playerStatus, int currentTimeStamp) {
        Iterator<QEPlayerListener> iterator = playerListeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onPlayerCallback(playerStatus, currentTimeStamp);
        }
    }

    public void fillStoryboard(QStoryboard storyboard) {
        fillStoryboardWithTime(storyboard, 0, false);
    }

    /**
     * With bFillNow the fill runs on the calling thread and can block for about a second while the
     * surface is polled. Otherwise the workspace gets a reinit operation at that time. Preview
     * dimensions change only when a stream size is available.
     */
    public void fillStoryboardWithTime(QStoryboard storyboard, int time, boolean bFillNow) {
        this.storyboard = storyboard;
        QELogger.e(TAG, "fillStoryBoard:" + this.storyboard);
        VeMSize veMSize = StoryboardThemeHelper.getStreamSize(this.storyboard);
        if (veMSize != null) {
            previewWidth = veMSize.width;
            previewHeight = veMSize.height;
        }
        if (bFillNow) {
            fillPlayer(time);
        } else {
            sendReinitOperation(time);
        }
    }

    private void sendReinitOperation(int time) {
        if (workSpaceCallback != null) {
            PlayerOPReInit opReInit = new PlayerOPReInit(time);
            workSpaceCallback.onOperate(opReInit);
        }
    }

    /**
     * Repeats the guards of createOrFillPlayer so that no surface polling starts when the player
     * could not be built anyway.
     */
    private void fillPlayer(int progress) {
        QELogger.e(TAG, "createOrFillPlayer progress:" + progress);
        if (playerView == null || storyboard == null || previewWidth == 0 || previewHeight == 0) {
            return;
        }

        if (checkingSurface) {
            QELogger.e(TAG, "createOrFillPlayer isCheckingSurfaceReady = true reentry,return");
            return;
        }

        checkSurfaceReady(progress);

    }

    // Polls the surface every 20 ms and gives up after 50 tries.
    private void checkSurfaceReady(int progress) {
        QELogger.e(TAG, "createOrFillPlayer checkSurfaceReady");

        int maxLoopTime = 0;
        int length = 20;
        // Records why the most recent check failed (101 for a null holder, 102 for a null surface,
        // 103 for an invalid surface); this is logged only on giving up.
        int errorCode = 0;
        String errorMsg = "null";
        // The holder is read once and never reassigned, so a null holder never passes the loop
        // condition and always ends in the timeout.
        SurfaceHolder curSurfaceHolder = playerView.getSurfaceHolder();
        while ((curSurfaceHolder == null || curSurfaceHolder.getSurface() == null ||
                !curSurfaceHolder.getSurface().isValid())) {
            // Set inside the loop, so the flag is raised only when at least one wait happens.
            checkingSurface = true;
            try {
                Thread.sleep(length);
                maxLoopTime++;
                if (curSurfaceHolder == null) {
                    errorCode = 101;
                    errorMsg = "fillPlayer surfaceHolder == null";
                    QELogger.e(TAG, errorMsg);
                } else if (curSurfaceHolder.getSurface() == null) {
                    errorCode = 102;
                    errorMsg = "fillPlayer surfaceHolder.getSurface() == null";
                    QELogger.e(TAG, errorMsg);
                } else if (!curSurfaceHolder.getSurface().isValid()) {
                    errorCode = 103;
                    errorMsg = "fillPlayer !surfaceHolder.getSurface().isValid()";
                    QELogger.e(TAG, errorMsg);
                } else {
                    errorCode = 0;
                    errorMsg = "null";
                }

                // The count is checked after each sleep, so the 51st sleep ends the wait after
                // about 1020 ms, and no player is created.
                if (maxLoopTime > 50) {
                    QELogger.e(TAG, "createOrFillPlayer Player Surface Error > 40 times: " +
                            "errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                    checkingSurface = false;
                    return;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                QELogger.e(TAG, "player checkSurfaceReady InterruptedException");
                // An interrupt also gives up without building the player, but clears the flag
                // first so later fills are not blocked.
                checkingSurface = false;
                return;
            }
        }
        // Cleared before the call because createOrFillPlayer returns at once while the flag is
        // set.
        checkingSurface = false;
        createOrFillPlayer(progress);
    }

    /**
     * Saves the current time, applies the new output size and pauses. It then reopens the whole
     * data clip with the same mode that TYPE_REOPEN uses, and seeks back only if that reopen
     * returned 0. Finally it attaches a fresh display context built from clipSize on the view's
     * holder.
     */
    public void resizeSurface(VeMSize surfaceSize, VeMSize clipSize) {
        if (xyPlayer == null) {
            return;
        }
        int progress = xyPlayer.getCurrentPlayerTime();
        currentTime = progress;
        xyPlayer.setOutputSize(surfaceSize);
        xyPlayer.pause();
        int nRet = xyPlayer.refreshEffect(storyboard.getDataClip(), null, 11);
        if (nRet == 0) {
            xyPlayer.handleSeek(progress, false);
        }
        QDisplayContext _Context = createDisplayContext(clipSize.width, clipSize.height, 1, playerView.getSurfaceHolder(), true);
        xyPlayer.setDisplayContext(_Context);
        xyPlayer.refreshDisplay();
    }

    @Override
    public void bindPlayerView(EditorPlayerView playerView, int progress) {
        if (playerView == null) {
            return;
        }
        QELogger.e(TAG, "bindPlayerView");
        this.playerView = playerView;
        this.playerView.setIPlayerListener(new PlayerSurfaceProvider.Callback2() {
            @Override
            public void onSurfaceReady() {
                // Reinitialises at the position saved when the surface was destroyed or resized.
                sendReinitOperation(currentTime);
            }

            @Override
            public void onSurfaceDestroyed() {
                needRebuild = true;
                // The position is read through getPlayerControl before xyPlayer is released,
                // because that method returns the same field that is nulled just below.
                int curTime = 0;
                if (getPlayerControl() != null) {
                    curTime = getPlayerControl().getCurrentPlayerTime();
                }
                currentTime = curTime;
                if (xyPlayer != null) {
                    xyPlayer.unInitPlayer();
                    xyPlayer = null;
                }
                if (handler != null) {
                    // Pending player messages are discarded, then one PAUSE with the saved time is
                    // sent so listeners end in a paused state.
                    handler.removeCallbacksAndMessages(null);
                    Message msg = new Message();
                    msg.what = PLAYER_SET_PAUSE;
                    msg.arg1 = currentTime;
                    handler.sendMessage(msg);
                }
            }
        });
        sendReinitOperation(progress);
    }

    public void destroy() {
        QELogger.e(TAG, "destroy");
        // Listeners and the workspace callback are cleared first, and the handler is nulled, so
        // sendPlayerMessage drops any player event that arrives during teardown.
        needRebuild = true;
        playerListeners.clearAll();
        workSpaceCallback = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        try {
            executor.clearQueue();
            executor.shutdown();
        } catch (Throwable throwable) {
        }
        executor = null;
        if (xyPlayer != null) {
            xyPlayer.unInitPlayer();
        }
        if (playerView != null) {
            playerView.setIPlayerListener(null);
            playerView = null;
        }
        xyPlayer = null;
    }

    @Override
    public boolean isPlayerReady() {
        // True as soon as a player object exists, even before initPlayer, because
        // createOrFillPlayer creates the object before it can return at the resize branch.
        return xyPlayer != null;
    }

    @Override
    public void registerListener(QEPlayerListener listener) {
        playerListeners.addUnique(listener);
    }

    @Override
    public void unregisterListener(QEPlayerListener listener) {
        playerListeners.removeItem(listener);
    }

    @Override
    public synchronized void changePlayerDisplay(QTransformInfo transformInfo) {
        if (xyPlayer == null) {
            return;
        }
        xyPlayer.handleDisplayTransform(transformInfo);
    }

    @Override
    public QTransformInfo getCurDisplayTransform() {
        if (xyPlayer == null) {
            return null;
        }
        return xyPlayer.getDisplayTransform();
    }

    public PlayerRefreshListener getRefreshListener() {
        return refreshListener;
    }

    @Override
    public VeMSize getPreviewSize() {
        return playerView != null ? playerView.getPreviewSize() : new VeMSize();
    }

    @Override
    public VeMSize getSurfaceSize() {
        // Logs the values from the previous call, then overwrites and returns the same shared
        // object, so every caller sees the latest size.
        QELogger.d(TAG, "getSurfaceSize width=" + surfaceSize.width + ",height=" + surfaceSize.height);
        surfaceSize.height = displayRect.height();
        surfaceSize.width = displayRect.width();
        return surfaceSize;
    }

    @Override
    public IPlayerController getPlayerControl() {
        return xyPlayer;
    }

    @Override
    public int getPlayerFPS() {
        return fps;
    }

    /**
     * The local currentTime hides the field. Events are ignored until a storyboard is set.
     */
    public synchronized void handleRefreshEvent(PlayerRefreshListener.RefreshEvent event) {
        if (event == null || storyboard == null) return;
        QELogger.e(TAG, "handleRefreshPlayer: " + event.toString());
        int duration = storyboard.getDuration();
        int currentTime = 0;
        if (xyPlayer != null) {
            currentTime = xyPlayer.getCurrentPlayerTime();
        }

        VeMSize veMSize = StoryboardThemeHelper.getStreamSize(storyboard);
        // A reinit request or a changed stream size turns the event into a rebuild. This also
        // changes the caller's event. The start position is then clamped: with duration 10000, a
        // seekTime of 12000 gives 10000; a seekTime of -1 with the player at 10000 gives 9998; the
        // result is never below 0.
        if (event.refreshType == PlayerRefreshListener.OperaRefreshType.TYPE_PLAYER_REINIT || (veMSize != null && (previewWidth != veMSize.width || previewHeight != veMSize.height))) {
            if (veMSize != null) {
                previewWidth = veMSize.width;
                previewHeight = veMSize.height;
            }
            event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REBUILD;
            int progress = event.seekTime;
            Math.max(progress, 0);
            progress = event.seekTime;
            if (progress >= 0) {
                progress = Math.min(progress, duration);
            } else {
                progress = Math.min(currentTime, duration - 2);
            }
            fillPlayer(Math.max(progress, 0));
            return;
        }
        // All other events need a player that has finished building.
        if (xyPlayer == null || needRebuild) {
            return;
        }

        // A duration that differs from the player's, for example after clips are added, forces a
        // full rebuild whatever was requested.
        if (xyPlayer.getPlayerDuration() != duration) {
            event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REBUILD;
        }

        QClip dataClip;
        int progress;
        QEffect effect;
        int nSeekTime;
        switch (event.refreshType) {
            case TYPE_REBUILD:
                progress = event.seekTime;
                if (progress < 0) {
                    progress = Math.min(currentTime, duration - 2);
                }
                fillPlayer(Math.max(progress, 0));
                break;
            case TYPE_REFRESH_CLIP:
                dataClip = storyboard.getClip(event.clipIndex);
                xyPlayer.refreshEffect(dataClip, null, 5);
                break;
            case TYPE_REFRESH_CLIPEFFECT:
                dataClip = storyboard.getClip(event.clipIndex);
                effect = null;
                // An effect is looked up only for a nonzero groupId and a non-negative index;
                // otherwise the refresh gets a null effect.
                if (event.groupId != 0 && event.effectIndex >= 0) {
                    effect = EffectHelper.getEffect(dataClip, event.groupId, event.effectIndex);
                }
                xyPlayer.refreshEffect(dataClip, effect, 2);
                break;
            case TYPE_REFRESH_EFFECT:
                dataClip = storyboard.getDataClip();
                effect = null;
                if (event.groupId != 0 && event.effectIndex >= 0) {
                    effect = EffectHelper.getEffect(storyboard, event.groupId, event.effectIndex);
                }
                xyPlayer.refreshEffect(dataClip, effect, 2);
                break;
            case TYPE_REFRESH_EFFECT_ADD:
                dataClip = storyboard.getDataClip();
                effect = null;
                if (event.groupId != 0 && event.effectIndex >= 0) {
                    effect = EffectHelper.getEffect(storyboard, event.groupId, event.effectIndex);
                }
                xyPlayer.refreshEffect(dataClip, effect, 1);
                break;
            case TYPE_REFRESH_EFFECT_ALL:
                dataClip = storyboard.getDataClip();
                effect = null;
                if (event.groupId != 0 && event.effectIndex >= 0) {
                    effect = EffectHelper.getEffect(storyboard, event.groupId, event.effectIndex);
                }
                xyPlayer.refreshEffect(dataClip, effect, 6);
                break;
            case TYPE_REFRESH_EFFECT_AND_CLIP_ALL:
                dataClip = storyboard.getDataClip();
                xyPlayer.refreshEffect(dataClip, null, 5);
                break;
            case TYPE_REFRESH_EFFECT_ALL_MUSIC:
                dataClip = storyboard.getDataClip();
                xyPlayer.refreshEffect(dataClip, null, 7);
                break;
            case TYPE_REOPEN:
                // A failed reopen returns without seeking. On success the player seeks to
                // seekTime, or, when seekTime is negative, to the current time limited to two
                // units before the end.
                int nRet = xyPlayer.refreshEffect(storyboard.getDataClip(), null, 11);
                if (nRet != 0) {
                    return;
                }

                nSeekTime = event.seekTime;
                if (nSeekTime >= 0) {
                    nSeekTime = event.seekTime;
                } else {
                    nSeekTime = Math.min(currentTime, duration - 2);
                }
                xyPlayer.handleSeek(nSeekTime, event.isAutoPlay);
                break;
            case TYPE_CLIP_REOPEN:
                // Pauses before reopening a single clip; no seek follows, unlike TYPE_REOPEN.
                xyPlayer.pause();
                QClip qClip = storyboard.getClip(event.clipIndex);
                xyPlayer.refreshEffect(qClip, null, 11);
                break;
            case TYPE_PLAYER_SEEK:
                nSeekTime = event.seekTime;
                if (nSeekTime >= 0) {
                    xyPlayer.handleSeek(nSeekTime, event.isAutoPlay);
                } else {
                    nSeekTime = Math.min(currentTime, duration - 2);
                    xyPlayer.handleSeek(nSeekTime, event.isAutoPlay);
                }
                break;
            case TYPE_PLAYER_READY:
                if (xyPlayer != null) {
                    // The display resumes first, then STATUS_READY reaches listeners on the main
                    // thread with the event's seekTime.
                    xyPlayer.resumeDisplay();
                }
                Message message = new Message();
                message.what = PLAYER_SET_READY;
                message.arg1 = event.seekTime;
                handler.sendMessage(message);
                break;
            case TYPE_PLAYER_CHANGE_FPS:
                progress = event.seekTime;
                if (progress < 0) {
                    progress = Math.min(currentTime, duration - 2);
                }
                // fps is stored before the refill so that initPlayer picks up the new rate.
                fps = event.fps;
                fillPlayer(Math.max(progress, 0));
                break;
            case TYPE_REFRESH_DISPLAY:
                xyPlayer.refreshDisplay();
                break;
            case TYPE_LOCK_EFFECT:
                // Unlike the refresh cases, lock and unlock look up the effect without checking
                // groupId or effectIndex.
                QEffect qEffect = EffectHelper.getEffect(storyboard, event.groupId, event.effectIndex);
                xyPlayer.lockEffect(qEffect);
                break;
            case TYPE_UNLOCK_EFFECT:
                QEffect unqEffect = EffectHelper.getEffect(storyboard, event.groupId, event.effectIndex);
                xyPlayer.unlockEffect(unqEffect);
                break;
        }
    }

    @Override
    public int savePaintGroupFramePng(int effectIndex, String filePath) {
        // Returns 2 when there is no storyboard, or when there is no bitmap or player. Otherwise
        // it returns getEffectFrame's nonzero code, or, on success, the result of saving the frame
        // as a PNG.
        if (storyboard == null) {
            return 2;
        }
        QClip dataClip = storyboard.getDataClip();
        QEffect qEffect = EffectHelper.getEffect(dataClip, 107, effectIndex);
        VeMSize veMSize = StoryboardThemeHelper.getStreamSize(storyboard);
        // A blank 32-bit ARGB bitmap at the storyboard's stream size receives the frame of the
        // chosen effect in group 107.
        QBitmap bitmap = QBitmapFactory.createQBitmapBlank(veMSize.width, veMSize.height, QColorSpace.QPAF_RGB32_A8R8G8B8);
        if (bitmap != null && xyPlayer != null) {
            int nRet = xyPlayer.getEffectFrame(qEffect, bitmap, 0);
            if (nRet != 0) {
                return nRet;
            }
            return QUtils.SavePngFromQBitmap(bitmap, filePath);
        }
        return 2;
    }
}
