package app.camera;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.Logger;

/**
 * Shared hand-off queues between capture, rotation and encode threads; the bounded ones keep only
 * the newest capacity entries.
 */
public class FrameQueues {
    public BlockingQueue cameraQueue;
    public BlockingQueue previewQueue;
    public BlockingQueue waitRotationQueue;
    public BlockingQueue encodeQueue;
    public BlockingQueue renderFrameQueue;
    public BlockingQueue rotatedQueue;
    public BlockingQueue<Integer> existMatrixIndexQueue;
    public AtomicBoolean stopped;
    public BlockingQueue<Integer> waitEncodeMatrixIdxQueue;
    /**
     * Bound used by the add methods: with 2 queued, adding a third discards the oldest, so
     * consumers see the latest two.
     */
    public int capacity = 2;

    public FrameQueues() {
        cameraQueue = new LinkedBlockingQueue();
        previewQueue = new LinkedBlockingQueue();
        // allocated but never kept
        new LinkedBlockingQueue();
        new LinkedBlockingQueue();
        waitRotationQueue = new LinkedBlockingQueue();
        encodeQueue = new LinkedBlockingQueue();
        new LinkedBlockingQueue();
        renderFrameQueue = new LinkedBlockingQueue();
        rotatedQueue = new LinkedBlockingQueue();
        existMatrixIndexQueue = new LinkedBlockingQueue();
        stopped = new AtomicBoolean(false);
        waitEncodeMatrixIdxQueue = new LinkedBlockingQueue();
        new LinkedBlockingQueue();
    }

    public void reset() {
        try {
            // Sets stopped only once; nothing in this class sets it back, so after reset every add
            // method returns without queueing.
            stopped.compareAndSet(false, true);
            cameraQueue.clear();
            previewQueue.clear();
            renderFrameQueue.clear();
            existMatrixIndexQueue.clear();
            // empty entries release any thread blocked in take()
            waitRotationQueue.clear();
            // Put directly instead of through addWaitRotationData, which would ignore it now that
            // stopped is set; frameData is empty, sideData and extraData are null.
            waitRotationQueue.put(new Packet(new byte[0], null, null));
            encodeQueue.clear();
            encodeQueue.put(new byte[0]);

            Logger.debug("shareObject", "waitRotationQueue len=" + rotatedQueue.size());
            Logger.debug("shareObject", "waitEncodeQueue len=" + encodeQueue.size());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("Exception", e.getMessage());
        }
    }

    /**
     * Blocks until an entry arrives; returns null if interrupted, and after reset may return the
     * empty Packet.
     */
    public Packet takeWaitRotationData() {
        Logger.debug("shareObject", "takeWaitRotationData len" + waitRotationQueue.size() + this.toString());

        try {
            return (Packet) waitRotationQueue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void addWaitRotationData(Packet data) {
        if (stopped.get()) {
            return;
        }
        if (data == null) {
            return;
        }

        Logger.debug("shareObject", "addWaitRotationData len" + waitRotationQueue.size() + this.toString());
        try {
            // Drop-oldest: take() removes the head so the new entry fits within capacity.
            if (waitRotationQueue.size() == capacity) {
                waitRotationQueue.take();
            }
            waitRotationQueue.add(data);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored after reset or for null data; keeps at most capacity buffers, dropping the oldest.
     */
    public void addWaitEncodeData(byte[] data) {
        if (stopped.get()) {
            return;
        }
        if (data == null) {
            return;
        }

        Logger.debug("@@@@@@@ shareObject", "addWaitEncodeData len" + encodeQueue.size());
        try {
            if (encodeQueue.size() == capacity) {
                Logger.debug("HardEncoder shareObject", "addWaitEncodeData drop");
                encodeQueue.take();
            }
            encodeQueue.add(data);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks until data arrives; null on interrupt, a zero-length array after reset.
     */
    public byte[] takeWaitEncodeData() {
        Logger.debug("@@@@@@@ shareObject", "takeWaitEncodeData len" + encodeQueue.size());
        try {
            return (byte[]) encodeQueue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void addCameraFrameIndex(int frameIndex) {
        if (stopped.get()) {
            return;
        }

        Logger.debug("shareObject", "addCameraFrameIndex len" + existMatrixIndexQueue.size());
        try {
            if (existMatrixIndexQueue.size() == capacity) {
                existMatrixIndexQueue.take();
            }
            existMatrixIndexQueue.add(frameIndex);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when interrupted, which callers cannot tell apart from a queued index 0.
     */
    public int takeCameraFrameIndex() {
        Logger.debug("shareObject", "addCameraFrameIndex len" + existMatrixIndexQueue.size());
        try {
            return existMatrixIndexQueue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void addEncodeFrameIndex(int frameIndex) {
        if (stopped.get()) {
            return;
        }

        Logger.debug("shareObject", "addEncodeFrameIndex len" + waitEncodeMatrixIdxQueue.size());
        try {
            if (waitEncodeMatrixIdxQueue.size() == capacity) {
                waitEncodeMatrixIdxQueue.take();
            }
            waitEncodeMatrixIdxQueue.add(frameIndex);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same contract as takeCameraFrameIndex: blocks, and yields 0 on interrupt.
     */
    public int takeEncodeFrameIndex() {
        Logger.debug("shareObject", "takeEncodeFrameIndex len" + waitEncodeMatrixIdxQueue.size());
        try {
            return waitEncodeMatrixIdxQueue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Inner, not static, so each Packet is tied to a FrameQueues instance.
     */
    public class Packet {
        public byte[] frameData;
        public byte[] sideData;
        public byte[] extraData;

        public Packet(byte[] data, byte[] sideData,byte[] extraData) {
            this.frameData = data;
            this.sideData = sideData;
            this.extraData = extraData;
        }

        public byte[] getFrameData() {
            return frameData;
        }

        public byte[] getSideData() {
            return sideData;
        }

        public byte[] getExtraData() {
            return extraData;
        }
    }
}
