/*
 * Probes the microphone and camera by actually using them. checkMicrophone starts a mono 16-bit
 * 44.1 kHz recorder and reads one buffer. checkCamera opens a camera and writes its parameters
 * back unchanged. Every path releases the device it opened.
 */
package util.device;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class DeviceCheckUtils {
    /**
     * 录音权限检测
     */
    public static int checkMicrophone() {
        // Return codes: 1 means audio was read, -1 means the recorder never entered the recording
        // state, and -2 means starting threw or the read returned no data.
        int bufferSize = AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // The recorder's internal buffer is 100 times the minimum size, while a single read fills
        // only one minimum-size chunk.
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                44100, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize * 100);
        short[] point = new short[bufferSize];
        int readSize;
        try {
            audioRecord.startRecording();// 检测是否可以开始录音
        } catch (Exception e) {
            audioRecord.release();
            return -2;
        }
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
            audioRecord.release();
            return -1;
        } else {
            // 检测是否可以获取录音结果
            readSize = audioRecord.read(point, 0, point.length);
            // Zero and the negative error codes from read both count as failure.
            if (readSize <= 0) {
                audioRecord.stop();
                audioRecord.release();
                return -2;
            } else {
                audioRecord.stop();
                audioRecord.release();
                return 1;
            }
        }
    }

    /**
     * 是否有照相机权限
     * true为开启 false为关闭
     */
    public synchronized static boolean checkCamera(int cameraId) {
        // Any exception from open, getParameters or setParameters yields false. The finally block
        // releases the camera whenever open succeeded. Calls are serialized by synchronized.
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open(cameraId);
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            e.printStackTrace();
            isCanUse = false;
        } finally {
            if (mCamera != null) {
                mCamera.release();
            }
        }
        return isCanUse;
    }
}
