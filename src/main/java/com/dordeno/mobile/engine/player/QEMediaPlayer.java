/*
 * Wraps an engine QPlayer and the QSessionStream it plays behind a play, pause and seek
 * controller, and turns the engine's session callbacks into PlayerListener events. initPlayer
 * opens a stream for a storyboard, initialises the player with this object as its state listener,
 * and activates the stream. The player counts as usable only after onSessionStatus gets status 1
 * and sets prepared. Most calls take the read side of a fair read-write lock and return early
 * unless prepared, while initPlayer, releasePlayerStream and unInitPlayer try for the write side
 * for up to two seconds. seek posts an operation to operationSink, while handleSeek and seekTo
 * move the player and share seekTime and currentTime with the callback.
 */
package com.dordeno.mobile.engine.player;

import android.graphics.Rect;

import com.dordeno.mobile.engine.EngineAccess;
import com.dordeno.mobile.engine.QELogger;
import com.dordeno.mobile.engine.entity.VeMSize;
import com.dordeno.mobile.engine.entity.VeRange;
import com.dordeno.mobile.engine.project._AbsWorkSpace;
import com.dordeno.mobile.engine.utils.RangeConverter;
import com.dordeno.mobile.engine.work.operate.player.PlayerOPSeek;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import xiaoying.engine.base.IQSessionStateListener;
import xiaoying.engine.base.QDisplayContext;
import xiaoying.engine.base.QRange;
import xiaoying.engine.base.QSessionState;
import xiaoying.engine.base.QSessionStream;
import xiaoying.engine.base.QSessionStreamOpenParam;
import xiaoying.engine.base.QTransformInfo;
import xiaoying.engine.base.QVideoInfo;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.player.QPlayer;
import xiaoying.engine.player.QPlayerState;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QBitmap;
import xiaoying.utils.QRect;
import xiaoying.utils.QSize;

public class QEMediaPlayer implements IPlayerController, IQSessionStateListener {
    public QSessionStream stream;//播放数据源
    public QPlayer player;//播放器

    /**
     * Last known position, which getCurrentPlayerTime returns without asking the engine; seeks and
     * every handled session callback write it, callbacks capping it at the session duration.
     */
    public volatile int currentTime;

    /**
     * Receiver of the PlayerOPSeek operations that seek posts; initPlayer sets it and unInitPlayer
     * clears it.
     */
    public volatile _AbsWorkSpace.OperationHandler operationSink;

    /**
     * Only the status 1 session callback sets this true, and releasePlayerStream and unInitPlayer
     * clear it; nearly every other call returns early while it is false.
     */
    public volatile boolean prepared = false;
    /**
     * Last value passed to enableDisplay, recorded even when there is no player.
     */
    public volatile boolean displayEnabled = false;
    /**
     * True from a successful activeStream in initPlayer until deactivateStream or closeStream;
     * seeking, state queries and most effect calls require it.
     */
    public volatile boolean hasActivedStream = false;
    /**
     * While true, play and the play branch of playOrPause return 5 without starting playback;
     * pausing still works.
     */
    public volatile boolean playLock = false;

    //播放器事件回调接口
    public PlayerListener listener;

    /**
     * Status of the last session callback handled to the end; with lastTime it throttles progress
     * events, and both are reset to 0 by unInitPlayer and by status 1.
     */
    public int lastState = 0;

    /**
     * Time sent with the last progress event (event 3).
     */
    public int lastTime = 0;

    /**
     * Target of a pending seek, or -1 when none; the status 3 callback holds back pause events
     * until the reported time equals it.
     */
    public volatile int seekTime = -1;//单独辅助变量，帮助界面逻辑操作

    /**
     * Reentrant, so play can call isPlaying and seekTo, which take the read lock again while it is
     * held, and initPlayer can call releasePlayerStream while holding the write lock.
     */
    public volatile ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);

    /**
     * enableDisplay(false) records displayEnabled as false and asks the new, not yet initialised
     * player to disable display; enableDisplay swallows any exception from that.
     */
    public QEMediaPlayer() {
        player = new QPlayer();
        enableDisplay(false);
    }

    @Override
    public int play() {
        QELogger.e("_QEMediaPlayer", "play");
        try {
            seekTime = -1;
            lock.readLock().lock();
            if (playLock) {
                return 5;
            }
            if (!prepared || player == null) {
                QELogger.e("_QEMediaPlayer", "play:fail");
                return 2;
            }
            if (isPlaying()) {
                return 0;
            }

            VeRange veRange = getPlayerRange();
            int iTime = 0;
            if (veRange != null) {
                // When the cached position sits exactly at the range end, playback restarts from
                // the range start; e.g. position 1000, length 4000 and currentTime 5000 seek to
                // 1000 first, while currentTime 4999 plays from where it is.
                if (veRange.getPosition() + veRange.getTimeLength() == getCurrentPlayerTime()) {
                    iTime = veRange.getPosition();
                    seekTo(iTime);
                    return player.play();
                }
            }
            return player.play();
        } catch (Throwable e) {
            QELogger.e("_QEMediaPlayer", "play exception:" + e.getMessage());
            e.printStackTrace();
            QELogger.e("_QEMediaPlayer", "play:fail");
            return 2;
        } finally {
            lock.readLock().unlock();
        }

    }

    @Override
    public int pause() {
        QELogger.e("_QEMediaPlayer", "pause");
        try {
            lock.readLock().lock();
            if (!prepared || player == null) {//已释放资源
                QELogger.e("_QEMediaPlayer", "pause:fail");
                return 2;
            }
            if (isPlaying()) {
                return player.pause();
            }
            return 0;
        } catch (Throwable e) {
            QELogger.e("_QEMediaPlayer", "play exception:" + e.getMessage());
            e.printStackTrace();
            QELogger.e("_QEMediaPlayer", "pause:fail");
            return 2;
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public int playOrPause() {
        // Follows the rules of play and pause, except that playLock is checked only on the play
        // branch, so a locked player can still be paused through here.
        try {
            seekTime = -1;
            lock.readLock().lock();

            if (!prepared || player == null) {
                QELogger.e("_QEMediaPlayer", "playOrPause:fail");
                return 2;
            }
            if (isPlaying()) {
                QELogger.e("_QEMediaPlayer", "playOrPause:pause");
                return player.pause();
            } else {
                if (playLock) {
                    return 5;
                }
                VeRange veRange = getPlayerRange();
                int iTime = 0;
                if (veRange != null) {
                    if (veRange.getPosition() + veRange.getTimeLength() == getCurrentPlayerTime()) {
                        iTime = veRange.getPosition();
                        seekTo(iTime);
                        QELogger.e("_QEMediaPlayer", "playOrPause:play-0");
                        return player.play();
                    }
                }
                QELogger.e("_QEMediaPlayer", "playOrPause:play");
                return player.play();
            }
        } catch (Throwable e) {
            QELogger.e("_QEMediaPlayer", "playOrPause:exception:" + e.getMessage());
            QELogger.e("_QEMediaPlayer", "playOrPause:fail");
            return 2;
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public int setVolume(int leftVolume) {
        // Passes the value straight to the engine; 2 when unprepared or when the engine throws.
        try {
            lock.readLock().lock();

            if (!prepared || player == null) {//已释放资源
                return 2;
            }

            return player.setVolume(leftVolume);
        } catch (Throwable e) {
            return 2;
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public int setPlayRange(int startTime, int endTime) {
        // The range is stored as start plus length under property 32769, the key seekTo and
        // getPlayerRange also read; e.g. (2000, 5000) becomes position 2000, length 3000. Returns
        // 0 on success and 1 for a negative time, an unprepared player, an engine error or an
        // exception.
        QELogger.e("_QEMediaPlayer", "setPlayRange=" + startTime + "," + endTime);
        try {
            lock.readLock().lock();
            String errMsg;
            if (!prepared || player == null || startTime < 0 || endTime < 0) {
                errMsg = "setPlayRange:fail";
            } else {
                QRange qTimeRange = new QRange(startTime, endTime - startTime);
                int iresult = player.setProperty(32769, qTimeRange);
                if (iresult == 0) {
                    return 0;
                }
                errMsg = "setPlayRange error:" + iresult;
            }
            QELogger.e("_QEMediaPlayer", errMsg);
        } catch (Throwable e) {
            QELogger.e("_QEMediaPlayer", "playOrPause:exception:" + e.getMessage());
        } finally {
            lock.readLock().unlock();
        }
        return 1;
    }

    public final void releasePlayerStream() {
        // Frees only the stream and leaves the player initialised. Nothing is released if the
        // write lock is not won within two seconds or the player is not prepared.
        QELogger.e("_QEMediaPlayer", "releasePlayerSteam");
        boolean isTryLock = false;
        try {
            isTryLock = lock.writeLock().tryLock(2, TimeUnit.SECONDS);

            if (isTryLock && prepared) {//player和stream都已经准备就绪
                // prepared is cleared before teardown so read-side calls that run later return
                // early; deactivation comes before close so the player lets go of the stream
                // before it is freed.
                this.prepared = false;

                deactivateStream();
                closeStream();
            }
        } catch (Throwable ex) {
        } finally {
            try {
                if (isTryLock) {
                    lock.writeLock().unlock();
                }
            } catch (Throwable ex) {
            }
        }
    }

    /**
     * 播放器初始化
     */
    public boolean initPlayer(QStoryboard task, PlayerSurfaceProvider _engine, Rect displayRect
            , PlayerListener listener, _AbsWorkSpace.OperationHandler operationSink
            , int decodeMode, int fps) {
        // Returns false if the write lock is not won within two seconds, if player is null (as
        // unInitPlayer or a failure further down leaves it), or on any engine failure. Success
        // does not yet make the player prepared; that waits for the status 1 callback.
        QELogger.e("_QEMediaPlayer", "initPlayer");
        boolean isTryLock = false;

        try {
            isTryLock = lock.writeLock().tryLock(2, TimeUnit.SECONDS);

            if (isTryLock && null != player) {
                seekTime = -1;

                int result;
                // The old stream is released and the player uninitialised so the player is
                // initialised fresh below.
                releasePlayerStream();
                player.unInit();

                // The Android rect is copied field by field into the engine's rect type.
                QRect rect = new QRect();
                rect.top = displayRect.top;
                rect.bottom = displayRect.bottom;
                rect.left = displayRect.left;
                rect.right = displayRect.right;
                QDisplayContext displayContext = new QDisplayContext(rect, rect, 0, 0, 0, 0x00010001, 1);
                displayContext.setSurfaceHolder(_engine.getSurfaceHolder());

                QSessionStream _stream = new QSessionStream();
                QSessionStreamOpenParam streamOpenParam = new QSessionStreamOpenParam();
                streamOpenParam.mDecoderUsageType = 4;
                streamOpenParam.mFrameSize.mWidth = 0;
                streamOpenParam.mFrameSize.mHeight = 0;
                // Render target is the provider's preview size, and resample mode and rotation are
                // the values the display context built above holds.
                VeMSize mSize = _engine.getPreviewSize();
                streamOpenParam.mRenderTargetSize.mWidth = mSize.width;
                streamOpenParam.mRenderTargetSize.mHeight = mSize.height;
                streamOpenParam.mResampleMode = displayContext.getResampleMode();
                streamOpenParam.mRotation = displayContext.getRotation();
                streamOpenParam.mFps = fps;
                result = _stream.open(1, task, streamOpenParam);
                // On failure this returns before stream, listener and operationSink are replaced,
                // so listener and operationSink keep their previous values.
                if (result != 0) {
                    return false;
                }

                this.stream = _stream;
                this.listener = listener;
                this.operationSink = operationSink;

                // Registering this object routes session states to onSessionStatus; listener is
                // stored just above, and onSessionStatus drops callbacks while listener is null.
                result = player.init(EngineAccess.getQEngine(), this);
                if (result != 0) {
                    return false;
                }

                enableDisplay(false);
                result = player.setDisplayContext(displayContext);
                if (result != 0) {
                    // After this failure player is null, so later initPlayer calls return false at
                    // the null check.
                    player.unInit();
                    player = null;
                    return false;
                }

                result = player.activeStream(stream, decodeMode, false);
                if (result != 0) {
                    player.unInit();
                    player = null;
                    return false;
                }
                hasActivedStream = true;

                player.setProperty(32775, 25);
                // enableDisplay(false) above already set displayEnabled to false, so this keeps
                // the display off unless another thread enabled it meanwhile; resumeDisplay turns
                // it on.
                enableDisplay(displayEnabled);
            } else {
                return false;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                if (isTryLock) {
                    lock.writeLock().unlock();
                }
            } catch (Throwable ex) {
            }
        }
        return true;
    }

    /**
     * 释放播放器资源
     */
    public void unInitPlayer() {
        // Tears down display, stream and player only when prepared; the fields reset in finally
        // are cleared even when the lock is not won or nothing is released. After a release here
        // player is null and initPlayer returns false.
        QELogger.e("_QEMediaPlayer", "unInitPlayer");
        seekTime = -1;

        boolean isTryLock = false;
        try {
            isTryLock = lock.writeLock().tryLock(2, TimeUnit.SECONDS);

            if (isTryLock && prepared) {//player和stream都已经准备好了
                this.prepared = false;
                enableDisplay(false);

                if (null != player) {
                    deactivateStream();
                    player.unInit();
                    player = null;
                }

                closeStream();
            }
        } catch (Throwable ex) {
        } finally {
            try {
                if (isTryLock) {
                    lock.writeLock().unlock();
                }
            } catch (Throwable ex) {
            }

            operationSink = null;
            lastState = 0;
            lastTime = 0;
        }
    }

    public final void deactivateStream() {
        // Takes no lock of its own; releasePlayerStream and unInitPlayer call it under the write
        // lock.
        if (null != player && hasActivedStream) {
            player.deactiveStream();
            hasActivedStream = false;
        }
    }

    public final void closeStream() {
        // hasActivedStream is cleared even when there is no stream.
        if (null != stream) {
            stream.close();
            stream = null;
        }
        hasActivedStream = false;
    }

    public final boolean enableDisplay(boolean isEnable) {
        // Takes no lock. The engine call takes the inverted flag, and true comes back only when it
        // returns 0.
        try {
            QELogger.e("_QEMediaPlayer", "enableDisplay isEnable=" + isEnable);
            this.displayEnabled = isEnable;

            if (null == player) {
                return false;
            }

            int iRet = player.disableDisplay(!isEnable);
            return (iRet == 0);
        } catch (Throwable ex) {
            return false;
        }
    }

    /**
     * 播放恢复显示
     */
    public void resumeDisplay() {
        // Turns the display on and redraws; does nothing when unprepared, and errors are
        // swallowed.
        try {
            lock.readLock().lock();

            if (!prepared || player == null) {//已释放资源
                return;
            }

            enableDisplay(true);
            player.displayRefresh();
        } catch (Throwable ex) {
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * 刷新显示
     */
    public int refreshDisplay() {
        // Returns 0 on success, the engine's nonzero code on failure, and 1 when unprepared or on
        // an exception. handleDisplayTransform, refreshEffect and unlockEffect call it while
        // already holding the read lock.
        try {
            lock.readLock().lock();

            if (!prepared || player == null) {//已释放资源
                return 1;
            }

            int iResult = player.displayRefresh();

            if (iResult != 0) {
                return iResult;
            }
        } catch (Throwable ex) {
            return 1;
        } finally {
            lock.readLock().unlock();
        }

        return 0;
    }

    public int setOutputSize(VeMSize size) {
        try {
            lock.readLock().lock();

            if (!prepared || player == null) {//已释放资源
                return 1;
            }

            // A null size is not treated as an error: 0 comes back and nothing is changed.
            if (size == null) {
                return 0;
            }

            return player.setProperty(32774, new QSize(size.width, size.height));
        } catch (Throwable ex) {
        } finally {
            lock.readLock().unlock();
        }

        return 1;
    }

    /**
     * Returns the engine's result, or 1 when unprepared or on an exception.
     */
    public int setDisplayContext(QDisplayContext displayContext) {
        try {
            lock.readLock().lock();

            if (!prepared || player == null) {//已释放资源
                return 1;
            }

            return player.setDisplayContext(displayContext);
        } catch (Throwable ex) {
        } finally {
            lock.readLock().unlock();
        }

        return 1;
    }

    /**
     * currentTime keeps the raw time; seekTo sets seekTime to the time it clamps to. Only the value
     * passed to seekTo is raised to 0.
     */
    public void handleSeek(int iTime, boolean isPlay) {
        // Both fields are written before the lock is taken, so they change even when the call then
        // returns early.
        this.currentTime = iTime;
        seekTime = iTime;

        try {
            lock.readLock().lock();

            if (!prepared || player == null) {
                return;
            }

            if (!hasActivedStream) {
                return;
            }

            QELogger.d("_QEMediaPlayer", "seek() called with: time = [" + iTime + "], playAfterSeek = [" + isPlay + "]");
            // A negative time reaches seekTo as 0, which overwrites currentTime with it; e.g. -300
            // with a range starting at 0 leaves seekTime 0, which the pause callback does not wait
            // for since it waits only while seekTime > 0.
            seekTo(Math.max(iTime, 0));
            // play resets seekTime to -1, while pause leaves it so the status 3 callback waits for
            // the target time.
            if (isPlay) {
                play();
            } else {
                pause();
            }
        } catch (Throwable ex) {
        } finally {
            lock.readLock().unlock();
        }
    }

    public int seekTo(int iTime) {
        // These are recorded before clamping; seekTime is set again to the clamped time before the
        // player seeks.
        this.currentTime = iTime;
        seekTime = iTime;

        try {
            lock.readLock().lock();

            // Returns 2 when unprepared, without an active stream or on an exception, and
            // otherwise the engine's seek result.
            if (!prepared || player == null || !hasActivedStream) {
                return 2;
            }

            // 将时间限制在播放范围内
            QRange qRange = null;
            qRange = (QRange) player.getProperty(32769);
            if (null != qRange) {
                // Times before the range start move to one past it and times after its end to one
                // before it; e.g. position 1000, length 5000: 500 becomes 1001, 7000 becomes 5999,
                // while 1000 and 6000 are kept. A length of 0 skips the upper bound.
                int iPos = qRange.get(0);
                if (iTime < iPos) {
                    iTime = iPos + 1;
                }
                int iDur = qRange.get(1);
                int iRangeEnd = iPos + iDur;
                if (iTime > iRangeEnd && iDur > 0) {
                    iTime = iRangeEnd - 1;
                }
            }

            seekTime = iTime;
            return player.seekTo(iTime);
        } catch (Throwable ex) {
        } finally {
            lock.readLock().unlock();
        }
        return 2;
    }

    @Override
    public void seek(int iTime) {
        // Seeks without starting playback afterwards.
        seek(iTime, false);
    }

    @Override
    public void seek(int iTime, boolean isPlay) {
        // With no operationSink nothing happens, not even the field updates; the player moves only
        // when the sink runs the PlayerOPSeek.
        if (null != operationSink) {
            this.currentTime = iTime;
            seekTime = iTime;

            PlayerOPSeek playerOPSeek = new PlayerOPSeek(iTime, isPlay);
            operationSink.onOperate(playerOPSeek);
        }
    }

    @Override
    public int getPlayerDuration() {
        // -1 when unprepared, when state or video info is missing, or on an exception; otherwise
        // the value at index 5 of the player's video info.
        int duration = -1;
        try {
            lock.readLock().lock();

            if (prepared && null != player) {
                QPlayerState qPlayerState = (QPlayerState) player.getState();
                if (null != qPlayerState) {
                    QVideoInfo qVideoInfo = qPlayerState.getVideoInfo();
                    if (null != qVideoInfo) {
                        duration = qVideoInfo.get(5);
                    }
                }
            }
        } catch (Throwable ex) {
        }

        lock.readLock().unlock();

        return duration;
    }

    @Override
    public int getCurrentPlayerTime() {
        // Returns the cached position; it makes no engine call and needs no lock.
        return currentTime;
    }

    @Override
    public VeRange getPlayerRange() {
        // 播放范围
        VeRange playerRange = null;

        try {
            lock.readLock().lock();

            if (prepared && null != player) {
                QRange range = (QRange) (player.getProperty(32769));
                if (null != range) {
                    playerRange = RangeConverter.toVeRange(range);
                }
            }
        } catch (Throwable ex) {
        }

        lock.readLock().unlock();

        return playerRange;
    }

    @Override
    public boolean isStop() {
        // 是否处于停止
        boolean isStop = false;
        try {
            lock.readLock().lock();

            if (prepared && null != player && hasActivedStream) {
                QPlayerState qPlayerState = (QPlayerState) player.getState();
                if (null != qPlayerState) {
                    isStop = qPlayerState.get(0) == 4;
                }
            }
        } catch (Throwable ex) {
        }

        lock.readLock().unlock();

        return isStop;
    }

    @Override
    public boolean isPlaying() {
        // 是否处于播放状态
        boolean isPlaying = false;
        try {
            lock.readLock().lock();

            if (prepared && null != player && hasActivedStream) {
                QPlayerState qPlayerState = (QPlayerState) player.getState();
                if (null != qPlayerState) {
                    isPlaying = qPlayerState.get(0) == 2;
                }
            }
        } catch (Throwable ex) {
        }

        lock.readLock().unlock();

        return isPlaying;
    }

    @Override
    public boolean isPause() {
        // 是否暂停
        boolean isPause = false;
        try {
            lock.readLock().lock();

            if (prepared && null != player && hasActivedStream) {
                QPlayerState qPlayerState = (QPlayerState) player.getState();
                if (null != qPlayerState) {
                    isPause = qPlayerState.get(0) == 3;
                }
            }
        } catch (Throwable ex) {
        }

        lock.readLock().unlock();

        return isPause;
    }

    /**
     * 播放回调函数
     */
    @Override
    public int onSessionStatus(QSessionState qSessionState) {
        // A state is handled when its status is 4 or its error code is 0 or 268455950; anything
        // else returns 9428996 without touching fields. A null listener returns 0 before any field
        // changes, so prepared is never set without a listener.
        int iCurrentTime = qSessionState.getCurrentTime();
        int errorcode = qSessionState.getErrorCode();
        QELogger.d("_QEMediaPlayer", "getStatus:" + qSessionState.getStatus() + ";iCurrentTime=" + iCurrentTime + ";errorcode:" + errorcode + ";duration:" + qSessionState.getDuration()
                + "old：" + qSessionState.orignalSeekTime);
        if (qSessionState.getStatus() == 4 || errorcode == 0
                || 268455950 == errorcode) {
            if (null == listener) {
                return 0;
            }

            if (268455950 == errorcode) {
                // This error code first sends event 5 carrying the code, then the status is
                // handled as usual.
                listener.onPlayerEvent(5, errorcode);
            }

            // The reported time is capped at the duration, e.g. 10040 with duration 10000 gives
            // 10000.
            int currentTime = Math.min(qSessionState.getDuration(), iCurrentTime);
            switch (qSessionState.getStatus()) {
                case 2:
                    this.currentTime = currentTime;
                    // 播放进度变化较小时不重复回调
                    int timeDiff = Math.abs(lastTime - currentTime);
                    // E.g. lastTime 1000 and status still 2: time 1020 (diff 20) sends nothing and
                    // lastTime stays 1000, so time 1025 (diff 25) sends event 3 and lastTime
                    // becomes 1025.
                    if (lastState != qSessionState.getStatus() || timeDiff >= 25) {
                        listener.onPlayerEvent(3, currentTime);
                        this.lastTime = currentTime;
                    }
                    break;
                case 3:
                    this.currentTime = currentTime;
                    // 等待seek目标位置的暂停回调
                    if (seekTime > 0 && seekTime != this.currentTime) {
                        return 0;
                    }
                    seekTime = -1;
                    listener.onPlayerEvent(4, currentTime);
                    break;
                case 4:
                    this.currentTime = currentTime;
                    listener.onPlayerEvent(2, currentTime);
                    break;
                case 1:
                    // prepared is set after the listener hears event 1, and lastState ends as 1
                    // below.
                    this.lastTime = 0;
                    this.lastState = 0;
                    this.currentTime = currentTime;
                    listener.onPlayerEvent(1, currentTime);
                    this.prepared = true;
                    break;
                default:
                    // Unknown statuses leave lastState unchanged.
                    return 1044484;
            }
            this.lastState = qSessionState.getStatus();
            return 0;
        }
        return 9428996;
    }

    public QTransformInfo getDisplayTransform() {
        // Reads property 32777; null when unprepared, without an active stream, unset or on an
        // exception.
        try {
            lock.readLock().lock();

            if (!prepared || player == null || !hasActivedStream) {
                return null;
            }

            Object object = player.getProperty(32777);
            if (null == object) {
                return null;
            }

            return (QTransformInfo) object;
        } catch (Throwable ex) {
        } finally {
            lock.readLock().unlock();
        }

        return null;
    }

    public int handleDisplayTransform(QTransformInfo qTransformInfo) {
        // Writes the same property getDisplayTransform reads and redraws on success; 1 when
        // unprepared, without an active stream or on an exception.
        try {
            lock.readLock().lock();

            if (!prepared || player == null || !hasActivedStream) {
                return 1;
            }

            int iRet = player.setProperty(32777, qTransformInfo);
            if (iRet == 0) {
                iRet = refreshDisplay();
            }

            QELogger.e("_QEMediaPlayer", "handleDisplayTransform:" + iRet);
            return iRet;
        } catch (Throwable ex) {
        } finally {
            lock.readLock().unlock();
        }

        return 1;
    }

    public int refreshEffect(QClip qClip, QEffect qEffect, int iOperateType) {
        // The display is redrawn after a successful refresh unless the operate type is 11; returns
        // the engine or redraw code, or 1 on a failed precondition or an exception.
        try {
            lock.readLock().lock();

            if (!prepared || qClip == null || player == null || !hasActivedStream) {
                return 1;
            }

            int iRet = player.refreshStream(qClip, iOperateType, qEffect);
            if (iRet == 0) {
                if (iOperateType != 11) {
                    iRet = refreshDisplay();
                }
            }

            QELogger.e("_QEMediaPlayer", "refreshEffect:" + iRet);
            return iRet;
        } catch (Throwable ex) {
        } finally {
            lock.readLock().unlock();
        }

        return 1;
    }

    public int lockEffect(QEffect qEffect) {
        // Unlike refreshEffect, this does not require an active stream.
        QELogger.e("_QEMediaPlayer", "lockEffect");
        try {
            lock.readLock().lock();

            if (!prepared || player == null || qEffect == null) {
                return 1;
            }

            return player.lockStuffUnderEffect(qEffect);
        } catch (Throwable ex) {
        } finally {
            lock.readLock().unlock();
        }

        return 1;
    }

    public int unlockEffect(QEffect qEffect) {
        // There is no prepared check here, so the engine unlock runs even when unprepared, though
        // refreshDisplay then returns 1.
        QELogger.e("_QEMediaPlayer", "unlockEffect");
        try {
            lock.readLock().lock();

            if (player == null || qEffect == null) {
                return 1;
            }

            int iRet = player.unlockStuffUnderEffect(qEffect);
            if (iRet == 0) {
                iRet = refreshDisplay();
            }

            return iRet;
        } catch (Throwable ex) {
        } finally {
            lock.readLock().unlock();
        }

        return 1;
    }

    /**
     * 播放回调接口
     */
    public interface PlayerListener {
        /**
         * onSessionStatus sends event 1 with the time at status 1, 3 for progress during status 2,
         * 4 at status 3, 2 at status 4, and 5 with the error code.
         */
        void onPlayerEvent(int event, int value);
    }

    public int getEffectFrame(QEffect qEffect, QBitmap qBitmap, int iFlag) {
        // Fills qBitmap with the effect's current frame; 1 on a failed precondition or an
        // exception.
        try {
            lock.readLock().lock();

            if (!prepared || qEffect == null || player == null || !hasActivedStream) {
                return 1;
            }

            return player.getCurEffectFrame(qEffect, iFlag, qBitmap);
        } catch (Throwable ex) {
        } finally {
            lock.readLock().unlock();
        }

        return 1;
    }

    public void setPlayLock(boolean isPlayLock) {
        // Setting the lock also pauses playback; clearing it does not resume.
        playLock = isPlayLock;

        if (playLock) {
            pause();
        }
    }


}
