/*
 * Drives one camera engine by combining a native engine handle (mAMDV) with an Android Camera and
 * two worker threads. Public calls check and usually copy their arguments, wrap them in a
 * WorkThreadTaskItem and queue it on the control thread. mControlThreadCB either handles the task
 * itself or forwards a synchronous item to the camera thread, and the on* methods read the result
 * from that item after waitDone. mCameraWorkCB mostly calls native methods while holding
 * mEngineSyncObj. After each control task that does not return early, a 0x20000002 message
 * carrying the task type and result goes to mEventHandler. InitBasics must run first, connect
 * (through onConnect) creates the camera thread, and release tears everything down.
 */
package com.pririvex.engine;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import xiaoying.engine.audioprovider.AudioSourceObserver;
import xiaoying.engine.base.IQFontFinder;
import xiaoying.engine.base.IQTemplateAdapter;
import xiaoying.engine.base.QTemplateData;
import xiaoying.utils.LogUtils;
import xiaoying.utils.QCaptureParameters;
import xiaoying.utils.QPoint;
import xiaoying.utils.QRect;
import xiaoying.utils.WorkThread;
import xiaoying.utils.WorkThreadTaskItem;

/**
 * Abstract base: subclasses supply onStartPreview, onStopPreview, onTakePicture, the switch-camera
 * preview hooks, internal_onActiveRE and internal_onProcessData, which the worker callbacks below
 * invoke.
 */
public abstract class QBaseCamEngine {
	// VIDEO_ENCODER
	public static final int CE_TYPE_NONE = 0;
	public static final int CE_TYPE_VGA = 1;
	public static final int CE_TYPE_HD = 2;
	public static final int CE_TYPE_HD_EXT = 3;

	// Camera ID
	public static final int BACK_CAMERA = 0;
	public static final int FRONT_CAMERA = 1;
	 
	// recorder feature mode
	public static final long RECORDER_MODE_ENABLE_AMPLITUDE = 0x01;
	
	// camera FPS Range Index
	public static final int MIN_FPS_IDX = 0;
	/**
	 * Both indices address the two-element int arrays returned by
	 * Camera.Parameters.getSupportedPreviewFpsRange, as read in setCameraFPS.
	 */
	public static final int MAX_FPS_IDX = 1;
	
	// for debug
	public static final String BENCHMARK_CAM_CONNECT = "CAM_CONNECT";
	/**
	 * Only the disconnect and preview-callback keys are passed to PerfBenchmark in this class.
	 */
	public static final String BENCHMARK_CAM_DATA_PROCESS = "CAM_DATA_PROCESS";
	public static final String BENCHMARK_CAM_DISCONNECT = "CAM_DISCONNECT";
	public static final String BENCHMARK_CAM_PIC_CAPTURE = "CAM_PIC_CAPTURE";
	public static final String BENCHMARK_CAM_REC_START = "CAM_REC_START";
	public static final String BENCHMARK_CAM_REC_STOP = "CAM_REC_STOP";
	public static final String BENCHMARK_PREVIEW_CB = "PREVIEW_CB";
	public static final String BENCHMARK_PREVIEW_START = "PREVIEW_START";
	public static final String BENCHMARK_PREVIEW_STOP = "PREVIEW_STOP";

	// control thread name
	public final String CONTROL_T_NAME = "ControlThread";
	public final String CAMERA_T_NAME = "CameraThread";
	/**
	 * Created by onConnect and dropped by onDisconnect or stopCameraThread; nearly every on*
	 * forwarding method returns -1 or skips its work while this is null.
	 */
	public WorkThread mCameraWorkThread = null;
	/**
	 * Created lazily, and created again after being dropped, by autoStartControlThread; every
	 * public command queues its task here.
	 */
	public WorkThread mControlThread = null;

	// capture/preview size
	public int mCaptureWidth = 0;
	public int mCaptureHeight = 0;

	// object reference
	public QCameraConnectParam mCCP = null; // camera connect parameters
	public QCameraDisplayParam mCDP = null; // camera display parameters
	public QCameraExportParam mCEP = null; // camera export parameters
	public Handler mEventHandler = null; // call back message handler 
	/**
	 * stopPreview, release and onDisconnect issue a preview stop only while this is true.
	 */
	public boolean mIsPreviewOn = false; // flag about whether preview is started

	//for 3D preview
	static public class QCam3DHitTestRes {
		/**
		 * Passed as the res argument of nativeCEBase_3DHitTest; both fields start at 0 and are the
		 * parts the 3D transform and bound-box data refer to.
		 */
		public long mAtom3D = 0;
		public long m3DObj = 0;
	}
	/**
	 * Parameter for config IDs 12305 to 12310; setConfig queues it, and the camera thread hands
	 * the same object to nativeCEBase_SetConfig.
	 */
	static public class QCam3DTransformData {
		public QCam3DHitTestRes mTestRes = null;
		public float[] mfValue = null;
	}
	/**
	 * Parameter for config ID 12311, forwarded the same way as the transform data.
	 */
	static public class QCam3DBoundBoxData {
		public QCam3DHitTestRes mTestRes = null;
		public boolean mbDisplay = false;
	}
	public native int nativeCEBase_3DHitTest(long pamdv, QPoint pt, QCam3DHitTestRes res);
	/**
	 * Calls the native method directly on the caller's thread; it goes through neither worker
	 * thread and takes no mEngineSyncObj lock.
	 */
	public int CE3DHitTest(QPoint pt,QCam3DHitTestRes res) {
		return nativeCEBase_3DHitTest(mAMDV, pt, res);
	}

	// view port type for pick
	static public final int VIEW_PORT_PICK_RECT = 0x00000002;
	// video frame type for pick
	static public final int DEVICE_VIDEO_FRAME_PICK_RECT = 0x00000001;

	// calculate pick rect
	static public QRect calculatePickRect(int pickX, int pickY, int pickW, int pickH, int vpW, int vpH, int sw_hw) {
		// Needs no engine handle: only the given numbers are passed to the static native method.
		return  nativeCEBase_CalculatePickRect(pickX, pickY, pickW, pickH, vpW, vpH, sw_hw);
	}
	static private native QRect nativeCEBase_CalculatePickRect(int pickX, int pickY, int pickW, int pickH, int vpW, int vpH, int sw_hw);
	
	/**
	 * Monitor held around native engine calls and around opening or releasing mCameraDevice in the
	 * worker paths; release sets it to null.
	 */
	public Object mEngineSyncObj = new Object();
	public int mNativeType = 0;
	/**
	 * Native engine handle from nativeCEBase_Create, with 0 meaning none; getConfig, setConfig and
	 * getRecordDuration return early on 0, and release destroys the handle and zeroes it.
	 */
	public long mAMDV = 0;
	public boolean mUsingSWEnc = false;
	public Object mSurfaceTexture = null;
	public AudioSourceObserver mAudioSourceObserver = null;
	public QCamBgMusicInfoObserver mCamBgMusicInfoObserver = null;
	/**
	 * Written only on the camera thread by the SET_BACKGROUND_MODE task; DISCONNECT_FOR_SWITCH
	 * suspends rendering only when it is 1.
	 */
	public int mBackGroundStatus = 0;//0 , main stream  ,  1, background stream.
	/**
	 * Set by onSetFDAsync on the control thread before the matching native config is forwarded.
	 */
	public boolean mAsyncFD = false;
	public QBaseCamEngine() {

	}
	/**
	 * Creates the native engine and starts the control thread. If the handle comes back as 0 it
	 * logs, returns false and starts no thread, so every later call sees mAMDV == 0.
	 */
	public boolean InitBasics(int nativeType, boolean usingSWEnc, String codecPath) {
		mAMDV = nativeCEBase_Create(nativeType, usingSWEnc, codecPath);
		if (0 == mAMDV) {
			LogUtils.e(TAG, "QCamEngine() nativeCE Create failes");
			return false;
		}
		autoStartControlThread();
		return true;
	}
	/**
	 * Turns the four values into one Handler message; when no handler is set the event is dropped
	 * without any error.
	 */
	public void postEventFromNative(int msgType, int param1, int param2, Object obj) {
		if (null != mEventHandler) {
			Message message = mEventHandler.obtainMessage(msgType, param1, param2, obj);
			mEventHandler.sendMessage(message);
		}
	}	
	/**
	 * Hands each packet to the observer with a second argument of 0; packets are dropped while no
	 * observer is set.
	 */
	public void onAudioSourcePacket(byte[] data) {
		if (null != mAudioSourceObserver) {
			mAudioSourceObserver.onSourcePacket(data, 0);
		}
	}
	public Object getCamera() {
		return mCameraDevice;
	}
	/**
	 * Returns -1 when no observer is registered; otherwise returns whatever the observer returns.
	 */
	public int readBgMusicInfo(QCamBgMusicInfo bgMusicInfo) {
		int ret = -1;
		if (null != mCamBgMusicInfoObserver) {
			ret = mCamBgMusicInfoObserver.readCurrentBgMusicInfo(bgMusicInfo);
		}
		return ret;
	}

	public native int nativeCEBase_CancelRecord(long pamdv);
	public native long nativeCEBase_Create(int nativeType, boolean usingSWEnc, String codecPath);
	public native int nativeCEBase_DeActiveRE(long pamdv);
	public native int nativeCEBase_Destroy(long pamdv);
	public native int nativeCEBase_GetConfig(long pamdv, int cfgID);
	public native QTemplateData[] nativeCEBase_GetDivaTemplateData(long pamdv);
	public native int nativeCEBase_GetRecordDuration(long pamdv);
	public native int nativeCEBase_GetRecordStatus(long pamdv, QRecorderStatus status);
	public native QCamEffectInquiryResult[] nativeCEBase_InquireEffect(long pamdv, QCamEffectInquiryItem[] effectInquiryItemList);
	public native int nativeCEBase_PauseRecord(long pamdv, QPIPSourceMode sm);
	public native int nativeCEBase_RenderResume(long pamdv, SurfaceHolder sh);
	public native int nativeCEBase_RenderSuspend(long pamdv);
	public native int nativeCEBase_ResumeRecord(long pamdv, int EUC, QPIPSourceMode sm);
	public native int nativeCEBase_SetConfig(long pamdv, int cfgID, Object cfgValue);
	public native int nativeCEBase_SetDeviceVideoFrameSize(long pamdv, int width, int height);
	public native int nativeCEBase_SetEffect(long pamdv, QCamEffect[] effList);
	public native int nativeCEBase_SetFontFindingAdapter(long pamdv, IQFontFinder fontFindingADPT);
	public native int nativeCEBase_SetTemplateAdapter(long pamdv, IQTemplateAdapter templateADPT);
	public native int nativeCEBase_StartPublish(long pamdv);
	public native int nativeCEBase_StartRecord(long pamdv, QCameraExportParam cep, QPIPSourceMode sm);
	public native int nativeCEBase_StopPublish(long pamdv);
	public native int nativeCEBase_StopRecord(long pamdv);
	public native int nativeCEBase_UpdateEffect(long pamdv, QCamEffectUpdateItem[] effectUpdateItemList);
	public native int nativeCEBase_UpdateREWithoutSH(long pamdv, QCameraDisplayParam cdp, QPIPFrameParam fp);

	/**
	 * Reads the config synchronously on the caller's thread instead of queueing it; returns -1
	 * while no native handle exists.
	 */
	public int getConfig(int cfgID) {
		int iRet = -1;
		if(0 == mAMDV) {
			return iRet;
		}
		iRet = nativeCEBase_GetConfig(mAMDV, cfgID);
		return iRet;
	}
	/**
	 * Routes by config ID. The IDs listed in the cases are queued as non-waiting control tasks, so
	 * the method returns 0 before they run and their result arrives only in the 0x20000002 event.
	 * Any other ID goes straight to nativeCEBase_SetConfig on the caller's thread, and that native
	 * result is returned. Returns -1 without a native handle.
	 */
	public int setConfig(int cfgID, Object cfgValue) {
		int iRet = 0;
		if(0 == mAMDV) {
			return -1;
		}

		WorkThreadTaskItem workTaskItem = null;
		switch(cfgID) {
		case 12289:
		case 12290:
		case 12291: { // face detection parameters
			// The ID travels with the value so that internal_onSetFDParam can pass the same one of
			// the three IDs to the native engine.
			FDParamItem fi = new FDParamItem();
			fi.cfgID = cfgID;
			fi.cfgValue = cfgValue;
			
			autoStartControlThread();
			// setConfig never calls waitDone on this item, so the caller does not learn whether
			// the task succeeded.
			workTaskItem = new WorkThreadTaskItem(false);
			workTaskItem.nTaskType = OPERATION_TASK_TYPE.SET_FD_PARAM;
			workTaskItem.taskParamObj = fi;
			
			mControlThread.addTask("setFDParam", workTaskItem);
			
			break;
		}
		case 12292: {			
			autoStartControlThread();
			workTaskItem = new WorkThreadTaskItem(false);
			
			workTaskItem.nTaskType = OPERATION_TASK_TYPE.SET_FLIP_MODE;
			workTaskItem.taskParamObj = cfgValue;
			
			mControlThread.addTask("setFlipFlag", workTaskItem);
			
			break;
		}
		case 12296: {
			autoStartControlThread();
			workTaskItem = new WorkThreadTaskItem(false);
			workTaskItem.nTaskType = OPERATION_TASK_TYPE.SET_BACKGROUND_MODE;
			workTaskItem.taskParamObj = cfgValue;
			mControlThread.addTask("setBackGroundStatus", workTaskItem);
			break;
		}
		case 12297: {
			autoStartControlThread();
			workTaskItem = new WorkThreadTaskItem(false);
			
			workTaskItem.nTaskType = OPERATION_TASK_TYPE.SET_OT_RECT;
			workTaskItem.taskParamObj = cfgValue;
			
			mControlThread.addTask("setOTRect", workTaskItem);		
		
			break;
		}
		case 12298: {
			autoStartControlThread();
			workTaskItem = new WorkThreadTaskItem(false);
			
			workTaskItem.nTaskType = OPERATION_TASK_TYPE.UNINIT_OT_HANDLE;

			mControlThread.addTask("uninitOTHandle", workTaskItem);
		
			break;			
		}
		case 12302: {
			autoStartControlThread();
			workTaskItem = new WorkThreadTaskItem(false);
			workTaskItem.nTaskType = OPERATION_TASK_TYPE.SET_CAPTURE_PARAMETERS;
			workTaskItem.taskParamObj = cfgValue;
			mControlThread.addTask("setCaptureParameters", workTaskItem);
			break;
		}
		case 12305: {
	        // This case and all later ones skip autoStartControlThread, so they rely on a control
	        // thread that already exists, for example the one InitBasics started.
	        workTaskItem = new WorkThreadTaskItem(false);
	        workTaskItem.nTaskType = OPERATION_TASK_TYPE.SET_3D_TRANSLATE;
	        workTaskItem.taskParamObj = cfgValue;
			mControlThread.addTask("set3DTranslate", workTaskItem);
			break;
		}
		case 12306: {
	        workTaskItem = new WorkThreadTaskItem(false);
	        workTaskItem.nTaskType = OPERATION_TASK_TYPE.SET_3D_ROTATE;
	        workTaskItem.taskParamObj = cfgValue;
			mControlThread.addTask("set3DRotate", workTaskItem);
			break;
		}
		case 12307: {
	        workTaskItem = new WorkThreadTaskItem(false);
	        workTaskItem.nTaskType = OPERATION_TASK_TYPE.SET_3D_SCALE;
	        workTaskItem.taskParamObj = cfgValue;
			mControlThread.addTask("set3DScale", workTaskItem);
			break;
		}
		case 12308: {
	        workTaskItem = new WorkThreadTaskItem(false);
	        workTaskItem.nTaskType = OPERATION_TASK_TYPE.SET_3D_TRANSLATE_CUR;
	        workTaskItem.taskParamObj = cfgValue;
			mControlThread.addTask("set3DTranslateCur", workTaskItem);
			break;
		}
		case 12309: {
	        workTaskItem = new WorkThreadTaskItem(false);
	        workTaskItem.nTaskType = OPERATION_TASK_TYPE.SET_3D_ROTATE_CUR;
	        workTaskItem.taskParamObj = cfgValue;
			mControlThread.addTask("set3DRotateCur", workTaskItem);
			break;
		}
		case 12310: {
	        workTaskItem = new WorkThreadTaskItem(false);
	        workTaskItem.nTaskType = OPERATION_TASK_TYPE.SET_3D_SCALE_CUR;
	        workTaskItem.taskParamObj = cfgValue;
			mControlThread.addTask("set3DScaleCur", workTaskItem);
			break;
		}
		case 12311: {
	        workTaskItem = new WorkThreadTaskItem(false);
	        workTaskItem.nTaskType = OPERATION_TASK_TYPE.SET_3D_BOUNDBOX;
	        workTaskItem.taskParamObj = cfgValue;
			mControlThread.addTask("set3DBoundBox", workTaskItem);
			break;
		}
		case 12312: {
			workTaskItem = new WorkThreadTaskItem(false);
	        workTaskItem.nTaskType = OPERATION_TASK_TYPE.SET_FLIP_STATE;
	        workTaskItem.taskParamObj = cfgValue;
			mControlThread.addTask("setFlipState", workTaskItem);
			break;
		}
		case 12314: {
			workTaskItem = new WorkThreadTaskItem(false);
	        workTaskItem.nTaskType = OPERATION_TASK_TYPE.SET_FD_ENABLE;
	        workTaskItem.taskParamObj = cfgValue;
			mControlThread.addTask("setFDEnable", workTaskItem);
			break;
		}
		case 12316: {
			LogUtils.d(TAG,"OPERATION_TASK_TYPE.SET_BACKGROUND_COLOR -- ");
			workTaskItem = new WorkThreadTaskItem(false);
	        workTaskItem.nTaskType = OPERATION_TASK_TYPE.SET_BACKGROUND_COLOR;
	        workTaskItem.taskParamObj = cfgValue;			
			mControlThread.addTask("setBackGroundColor", workTaskItem);
			break;
		}
		case 12318: {
			workTaskItem = new WorkThreadTaskItem(false);
	        workTaskItem.nTaskType = OPERATION_TASK_TYPE.SET_CAMERA_FREEZE;
	        workTaskItem.taskParamObj = cfgValue;
			mControlThread.addTask("setCameraFreezeFlag", workTaskItem);
			break;
		}
		case 12320: {
			workTaskItem = new WorkThreadTaskItem(false);
	        workTaskItem.nTaskType = OPERATION_TASK_TYPE.SET_CAMERA_ASYNC_FD;
	        workTaskItem.taskParamObj = cfgValue;
	        LogUtils.e("CAMMM", "CAMMM= FDDFFD value " + cfgValue);
			mControlThread.addTask("setCameraAsyncFD", workTaskItem);
			break;
		}
		default: {
			// Unrouted IDs run synchronously, and the native return code becomes this method's
			// result.
			iRet = nativeCEBase_SetConfig(mAMDV, cfgID, cfgValue);
		}
		}
		return iRet;
	}

	private static final String TAG = "QVCE_JAVA_Base";
	/**
	 * Opened by internal_onConnect or internal_onConnectForSwitchCam on the camera thread and
	 * released by onDisconnect or onDisconnectForSwitchCam; those paths touch it while holding
	 * mEngineSyncObj.
	 */
	public Camera mCameraDevice = null;
	
	public static final String VIRTUAL_CAPTURE_PREX = "XY_Virtual_Capture://";

// -----------------------定义命令类型------------------------------

	static public final class OPERATION_TASK_TYPE {
		/**
		 * Task codes read by both worker callbacks and sent as arg1 of the 0x20000002 event; the
		 * switches key on them, so every value must stay distinct (TAKE_PICTURE is 36 even though
		 * it sits between 26 and 27).
		 */
		static public final int CONNECT = 1;
		static public final int DISCONNECT = 2;
		static public final int STARTPREVIEW = 3;
		static public final int STOPPREVIEW = 4;
		static public final int STARTRECORD = 5;
		static public final int STOPRECORD = 6;
		static public final int PAUSERECORD = 7;
		static public final int RESUMERECORD = 8;
		static public final int ACTIVE_RENDER_ENGINE = 9;
		static public final int DEACTIVE_RENDER_ENGINE = 10;
		static public final int UPDATE_DISPLAY_WITHOUT_SH = 11;
		static public final int RE_ACTIVE_RENDER_ENGINE = 12;
		static public final int PROCESS_DATA = 13;
		static public final int CANCEL_RECORD = 14;
		static public final int SET_EFFECT = 15;
		static public final int UPDATE_EFFECT = 16;
		static public final int INQUIRE_EFFECT = 17;
		static public final int SET_FD_PARAM = 18;
		static public final int SET_FLIP_MODE = 19;
		static public final int DISCONNECT_FOR_SWITCH = 20;
		static public final int CONNECT_FOR_SWITCH = 21;
		static public final int STARTPREVIEW_FOR_SWITCH = 22;
		static public final int SET_BACKGROUND_MODE = 23;
		static public final int SET_OT_RECT = 24;
		static public final int UNINIT_OT_HANDLE = 25;
		static public final int SET_CAPTURE_PARAMETERS = 26;
		static public final int TAKE_PICTURE = 36;
		static public final int SET_3D_TRANSLATE = 27;
		static public final int SET_3D_ROTATE = 28;
		static public final int SET_3D_SCALE = 29;
		static public final int SET_3D_TRANSLATE_CUR = 30;
		static public final int SET_3D_ROTATE_CUR = 31;
		static public final int SET_3D_SCALE_CUR = 32;
		static public final int SET_3D_BOUNDBOX = 33;
		static public final int SET_FLIP_STATE = 34;
		static public final int SET_FD_ENABLE = 35;
		static public final int SET_BACKGROUND_COLOR = 37;
		static public final int SET_CAMERA_FREEZE = 38;
		static public final int START_PUBLISH = 39;
		static public final int STOP_PUBLISH = 40;
		static public final int SET_CAMERA_ASYNC_FD = 41;
	}

	/**
	 * Starts a new control thread when none exists or the current one is interrupted. Public
	 * commands call it first, so a command issued after stopControlThread still finds a thread.
	 */
	public void autoStartControlThread() {
		if (mControlThread == null || mControlThread.isInterrupted()) {
			mControlThread = new WorkThread(mControlThreadCB, CONTROL_T_NAME);
			// The control thread runs at foreground priority, while onConnect gives the camera
			// thread default priority.
			mControlThread.setOSThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
			mControlThread.setIdleMode(1);
			mControlThread.start();
			LogUtils.d(TAG, "autoStartControlThread run");
		}
	}

	/**
	 * Callback of the control thread: it runs each queued task and often blocks on a synchronous
	 * item forwarded to the camera thread.
	 */
	public WorkThread.WorkThreadCB mControlThreadCB = new WorkThread.WorkThreadCB() {
		
		// Runs one control task, stores its result in the item when the case does so, and then
		// posts the completion event, except in the two display cases that return early.
		@Override
		public void onClearTask(WorkThreadTaskItem workTaskItem) {

			LogUtils.d(TAG, "mControlThread CB:before run Task:" + workTaskItem.strTag);
			// Starts at 2, so a case whose parameter fails its instanceof check reports 2 in the
			// event. For most such cases nTaskResultCode stays unset; SET_EFFECT, UPDATE_EFFECT,
			// INQUIRE_EFFECT and SET_FD_PARAM write the 2 there as well.
			int taskResult = 2;

			QPIPSourceMode tmpPipSource = null;
			switch (workTaskItem.nTaskType) {
			
				case OPERATION_TASK_TYPE.CONNECT: { // 连接操作任务
					if (workTaskItem.taskParamObj instanceof QCameraConnectParam) {
						QCameraConnectParam connectParam = (QCameraConnectParam) workTaskItem.taskParamObj;
						taskResult = onConnect(connectParam);
						workTaskItem.nTaskResultCode = taskResult;
					}
					break;
				}
				case OPERATION_TASK_TYPE.DISCONNECT: { // 关闭连接操作任务【无参数】, result code is not stored
					taskResult = onDisconnect();
					break;
				}
				case OPERATION_TASK_TYPE.DISCONNECT_FOR_SWITCH: { // 关闭连接操作任务
					taskResult = onDisconnectForSwitchCam();
					workTaskItem.nTaskResultCode = taskResult;
					break;
				}
				case OPERATION_TASK_TYPE.CONNECT_FOR_SWITCH: { // 连接操作任务
					if(workTaskItem.taskParamObj instanceof QCameraConnectParam) {
						QCameraConnectParam connectParam = (QCameraConnectParam) workTaskItem.taskParamObj;
						taskResult = onConnectForSwitchCam(connectParam);
						workTaskItem.nTaskResultCode = taskResult;
					}
					break;
				}
				case OPERATION_TASK_TYPE.STARTPREVIEW: { // 开始预览任务
					if (workTaskItem.taskParamObj instanceof QCameraDisplayParam) {
						QCameraDisplayParam displayParam = (QCameraDisplayParam) workTaskItem.taskParamObj;
						taskResult = onStartPreview(displayParam);
						workTaskItem.nTaskResultCode = taskResult;
					}
					break;
				}
				case OPERATION_TASK_TYPE.STARTPREVIEW_FOR_SWITCH: { // 开始预览任务
					if (workTaskItem.taskParamObj instanceof QCameraDisplayParam) {
						QCameraDisplayParam cdp = (QCameraDisplayParam) workTaskItem.taskParamObj;
						taskResult = onStartPreviewForSwitchCam(cdp);
						workTaskItem.nTaskResultCode = taskResult;
					}
					break;
				}
				case OPERATION_TASK_TYPE.STOPPREVIEW: { // 停止预览任务【无参数】
					taskResult = onStopPreview();
					workTaskItem.nTaskResultCode = taskResult;
					break;
				}
				case OPERATION_TASK_TYPE.STARTRECORD: {	// 开始录制任务
					if (workTaskItem.taskParamObj instanceof RecordStartItem) {
						RecordStartItem rsi = (RecordStartItem) workTaskItem.taskParamObj;
						taskResult = onStartRecording(rsi);
						workTaskItem.nTaskResultCode = taskResult;
					}
					break;
				}
				case OPERATION_TASK_TYPE.STOPRECORD: { // 停止录制任务
					// Only non-waiting stop requests lower the control thread to background
					// priority while the stop runs, and the saved priority is restored afterwards.
					// A waiting caller keeps full priority, and any failure to change priority is
					// ignored.
					int priority = Process.getThreadPriority(Process.myTid());
					boolean syncTask = workTaskItem.isSyncTask();
					if (false == syncTask) {
						try {
							Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
						} catch (Exception e) {
						}
					}
					taskResult = onStopRecording();
					if (false == syncTask) {
						try {
							Process.setThreadPriority(priority);
						} catch (Exception e2) {
						}
					}
					workTaskItem.nTaskResultCode = taskResult;
					break;
				}
				case OPERATION_TASK_TYPE.TAKE_PICTURE: { // 拍照任务
					if (workTaskItem.taskParamObj instanceof TakPicItem) {
						TakPicItem tpi = (TakPicItem) workTaskItem.taskParamObj;
						taskResult = onTakePicture(tpi);
						workTaskItem.nTaskResultCode = taskResult;
					}
					break;
				}
				case OPERATION_TASK_TYPE.CANCEL_RECORD: { // 取消录制任务【无参数】
					taskResult = onCancelRecord();
					workTaskItem.nTaskResultCode = taskResult;
					break;
				} 
				case OPERATION_TASK_TYPE.PAUSERECORD: {	// 暂停录制任务	
					if (workTaskItem.taskParamObj instanceof QPIPSourceMode) {
						tmpPipSource = (QPIPSourceMode) workTaskItem.taskParamObj;
					}
					// Runs even without a source mode: a missing or wrongly typed parameter leaves
					// tmpPipSource null, and onPauseRecording then pauses without one.
					taskResult = onPauseRecording(tmpPipSource);
					workTaskItem.nTaskResultCode = taskResult;
					break;
				}
				case OPERATION_TASK_TYPE.RESUMERECORD: { // 继续录制任务
					if (workTaskItem.taskParamObj instanceof RecordResumeItem) {
						RecordResumeItem rri = (RecordResumeItem) workTaskItem.taskParamObj;
						taskResult = onResumeRecording(rri);
						workTaskItem.nTaskResultCode = taskResult;
					}
					break;
				}
				case OPERATION_TASK_TYPE.UPDATE_DISPLAY_WITHOUT_SH: {// 更改preview显示参数
					// Returns without posting any event when no camera thread exists, so a
					// listener waiting for this task type hears nothing.
					if (null == mCameraWorkThread) {
						return;
					}
					
					if (workTaskItem.taskParamObj instanceof DisplayUpdateItem) {
						DisplayUpdateItem dui = (DisplayUpdateItem) workTaskItem.taskParamObj;
						// The update is forwarded as a waiting item; once waitDone returns, its
						// result is copied back and dui.fp is uninitialised.
						WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
						taskItem.nTaskType = OPERATION_TASK_TYPE.UPDATE_DISPLAY_WITHOUT_SH;
						taskItem.taskParamObj = dui;
						mCameraWorkThread.addTask("Update Display without SH", taskItem);
						taskItem.waitDone();
						
						taskResult = taskItem.nTaskResultCode;
						if(dui.fp != null) {
							dui.fp.uninit();
						}
						workTaskItem.nTaskResultCode = taskResult;
					}
					break;
				}
				case OPERATION_TASK_TYPE.RE_ACTIVE_RENDER_ENGINE: {// 更换渲染窗口
					if( null == mCameraWorkThread) {
						return;
					}
					
					// Deactivates the render engine first and only then activates it with the new
					// display item. If the parameter is not a DisplayUpdateItem, the engine stays
					// deactivated and the event reports 2.
					WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
					taskItem.nTaskType = OPERATION_TASK_TYPE.DEACTIVE_RENDER_ENGINE;
					mCameraWorkThread.addTask("Deactive Render Engine", taskItem);
					taskItem.waitDone();
					
					if (workTaskItem.taskParamObj instanceof DisplayUpdateItem) {
						DisplayUpdateItem dui = (DisplayUpdateItem) workTaskItem.taskParamObj;
						taskItem = new WorkThreadTaskItem(true);
						taskItem.nTaskType = OPERATION_TASK_TYPE.ACTIVE_RENDER_ENGINE;
						taskItem.taskParamObj = dui;
						mCameraWorkThread.addTask("Active Render Engine", taskItem);
						taskItem.waitDone();

						taskResult = taskItem.nTaskResultCode;
						if(dui.fp != null) {
							dui.fp.uninit();
						}
						workTaskItem.nTaskResultCode = taskResult;
					}
					break;
				}
				case OPERATION_TASK_TYPE.SET_EFFECT: {// 设置effect list
					if (workTaskItem.taskParamObj instanceof QCamEffect[]) {
						QCamEffect[] tEffLst = (QCamEffect[]) workTaskItem.taskParamObj;
						taskResult = onSetEffect(tEffLst);
					}
					// On success the result is that of onSetEffect, which is 0 whenever a camera
					// thread exists; the native result stays inside the forwarded item.
					workTaskItem.nTaskResultCode = taskResult;
					break;
				}
				case OPERATION_TASK_TYPE.UPDATE_EFFECT: { // 更新effec list
					if (workTaskItem.taskParamObj instanceof QCamEffectUpdateItem[]) {
						QCamEffectUpdateItem[] uEffList = (QCamEffectUpdateItem[]) workTaskItem.taskParamObj;
						taskResult = onUpdateEffect(uEffList);
					}
					workTaskItem.nTaskResultCode = taskResult;
					break;
				}
				case OPERATION_TASK_TYPE.INQUIRE_EFFECT: { // 查询effect
					if (workTaskItem.taskParamObj instanceof QCamEffectInquiryItem[]) {
						QCamEffectInquiryItem[] iEffList = (QCamEffectInquiryItem[]) workTaskItem.taskParamObj;
						QCamEffectInquiryResult[] iRes = onInquireEffect(iEffList);
						workTaskItem.taskResultObj = iRes;
						// Success is fixed at 0 here; the result array travels in taskResultObj,
						// and inquireEffect reads it back only for waiting callers.
						taskResult = 0;
					}
					workTaskItem.nTaskResultCode = taskResult;
					break;
				}
				case OPERATION_TASK_TYPE.SET_FD_PARAM: {
					if (workTaskItem.taskParamObj instanceof FDParamItem) {
						FDParamItem dui = (FDParamItem) workTaskItem.taskParamObj;
						taskResult = onSetFDParam(dui);
					}
					workTaskItem.nTaskResultCode = taskResult;
					break;
				}
				case OPERATION_TASK_TYPE.SET_FLIP_MODE: {
					taskResult = onSetFlipFlag(workTaskItem.taskParamObj);
					workTaskItem.nTaskResultCode = taskResult;
					break;
				}
				case OPERATION_TASK_TYPE.SET_BACKGROUND_MODE: {
					taskResult = onSetBackGroundStatus(workTaskItem.taskParamObj);
					workTaskItem.nTaskResultCode = taskResult;
					break;
				}
				case OPERATION_TASK_TYPE.SET_OT_RECT: {
					if (workTaskItem.taskParamObj instanceof QRect) {
						QRect otRect = (QRect) workTaskItem.taskParamObj;
						taskResult = onSetOTRect(otRect);
						workTaskItem.nTaskResultCode = taskResult;
					}
					break;	
				}
				case OPERATION_TASK_TYPE.UNINIT_OT_HANDLE: {
					taskResult = onUnInitOTHandle();
					workTaskItem.nTaskResultCode = taskResult;
					break;	
				}
				case OPERATION_TASK_TYPE.SET_CAPTURE_PARAMETERS: {
					if (workTaskItem.taskParamObj instanceof QCaptureParameters) {
						QCaptureParameters cp = (QCaptureParameters) workTaskItem.taskParamObj;
						taskResult = onSetCaptureParameters(cp);
						workTaskItem.nTaskResultCode = taskResult;
					}
					break;	
				}		
				case OPERATION_TASK_TYPE.SET_3D_TRANSLATE:
				case OPERATION_TASK_TYPE.SET_3D_ROTATE:
				case OPERATION_TASK_TYPE.SET_3D_SCALE:
				case OPERATION_TASK_TYPE.SET_3D_TRANSLATE_CUR:
				case OPERATION_TASK_TYPE.SET_3D_ROTATE_CUR:
				case OPERATION_TASK_TYPE.SET_3D_SCALE_CUR: {
					// result code is only reported through the event message
					if (workTaskItem.taskParamObj instanceof QCam3DTransformData) {
						QCam3DTransformData v3D = (QCam3DTransformData) workTaskItem.taskParamObj;
						taskResult = onSet3DTransform(workTaskItem.nTaskType, v3D);
					}
					break;	
				}
				case OPERATION_TASK_TYPE.SET_3D_BOUNDBOX: {
					if (workTaskItem.taskParamObj instanceof QCam3DBoundBoxData) {
						QCam3DBoundBoxData tb = (QCam3DBoundBoxData) workTaskItem.taskParamObj;
						taskResult = onSet3DBoundBox(tb);
					}
					break;	
				}				
				case OPERATION_TASK_TYPE.SET_FLIP_STATE: {
					taskResult = onSetFlipState(workTaskItem.taskParamObj);
					workTaskItem.nTaskResultCode = taskResult;
					break;
				}				
				case OPERATION_TASK_TYPE.SET_FD_ENABLE: {
					taskResult = onSetFDEnable(workTaskItem.taskParamObj);
					workTaskItem.nTaskResultCode = taskResult;
					break;
				}				
				case OPERATION_TASK_TYPE.SET_BACKGROUND_COLOR: {
					taskResult = onSetBackGroundColor(workTaskItem.taskParamObj);
					workTaskItem.nTaskResultCode = taskResult;
					break;
				}				
				case OPERATION_TASK_TYPE.SET_CAMERA_FREEZE: {
					taskResult = onSetCameraFreezeFlag(workTaskItem.taskParamObj);
					workTaskItem.nTaskResultCode = taskResult;
					break;
				}
				case OPERATION_TASK_TYPE.START_PUBLISH: {
					taskResult = onStartPublish();
					workTaskItem.nTaskResultCode = taskResult;
					break;
				}
				case OPERATION_TASK_TYPE.STOP_PUBLISH: {
					taskResult = onStopPublish();
					workTaskItem.nTaskResultCode = taskResult;
					break;
				}
				case OPERATION_TASK_TYPE.SET_CAMERA_ASYNC_FD: {
					LogUtils.e("CAMMM", "CAMMM= FDDFFD SET_CAMERA_ASYNC_FD : " + workTaskItem.taskParamObj);
					taskResult = onSetFDAsync(workTaskItem.taskParamObj);
					workTaskItem.nTaskResultCode = taskResult;
					break;
				}
				default: {
					taskResult = 0;
				}
			// switch end
			}
			
			// The event carries the task type in arg1, the result in arg2 and the item itself as
			// obj, so the receiver can read nTaskResultCode or taskResultObj.
			if (null!= mEventHandler) {
				int msgType = 0x20000002;
				Message msg = mEventHandler.obtainMessage(msgType, workTaskItem.nTaskType, taskResult, workTaskItem);
				mEventHandler.sendMessage(msg);
				
				// After an effect change, the template data is read from the native engine on this
				// thread, and a second event (0x20000003) is sent only when the array is non-null
				// and non-empty.
				if(OPERATION_TASK_TYPE.SET_EFFECT == workTaskItem.nTaskType) {
					QTemplateData[] eflList = nativeCEBase_GetDivaTemplateData(mAMDV);
					if(null != eflList && 0 != eflList.length) {
						msg = mEventHandler.obtainMessage(0x20000003, workTaskItem.nTaskType, 0, eflList); 
						mEventHandler.sendMessage(msg);
					}
				}
			}
		}
		@Override
		public void onEvent(int nOpID, int arg1, int arg2, WorkThreadTaskItem workTaskItem) {
		}
	};

	/**
	 * Callback of the camera thread: each case does the native or camera work and writes
	 * nTaskResultCode, which the control-side on* method reads after waitDone.
	 */
	public WorkThread.WorkThreadCB mCameraWorkCB = new WorkThread.WorkThreadCB() {
		// worker thread relationship: UIThread <- mControlThread <- mCameraWorkThread
		@Override
		public void onClearTask(WorkThreadTaskItem workTaskItem) {
			// Starts at 0, so cases that make no native call, such as SET_BACKGROUND_MODE, report
			// success.
			int taskResult = 0;
			QCameraConnectParam ccp = null;

			switch (workTaskItem.nTaskType) {
			case OPERATION_TASK_TYPE.CONNECT: { // 建立连接
				if (workTaskItem.taskParamObj instanceof QCameraConnectParam) {
					ccp = (QCameraConnectParam) workTaskItem.taskParamObj;
					taskResult = internal_onConnect(ccp);
					if(taskResult != 0) {
						LogUtils.e(TAG, "internal_onConnect camera failed");
					}
				} else {
					LogUtils.e(TAG, "mCameraWorkThread CONNECT err!! param is not QCameraConnectParam");
					taskResult = -1;
				}
				workTaskItem.nTaskResultCode = taskResult;
				break;
			}
			case OPERATION_TASK_TYPE.DISCONNECT_FOR_SWITCH: { // 关闭连接
				// Rendering is suspended only when mBackGroundStatus is 1; in any other state this
				// step does nothing and reports 0.
				if (1 == mBackGroundStatus) {
					taskResult = nativeCEBase_RenderSuspend(mAMDV);
					if (taskResult != 0) {
						LogUtils.e(TAG, "CQD.connectForSwitchCam.nativeCEBase_RenderSuspend failed");
					}
				}
				workTaskItem.nTaskResultCode = taskResult;
				break;
			}
			case OPERATION_TASK_TYPE.CONNECT_FOR_SWITCH: { // 建立连接
				if (workTaskItem.taskParamObj instanceof QCameraConnectParam) {
					ccp = (QCameraConnectParam) workTaskItem.taskParamObj;
					taskResult = internal_onConnectForSwitchCam(ccp);
					if(taskResult != 0) {
						LogUtils.e(TAG, "internal_onConnectForSwitchCam camera failed");
					}
				} else {
					LogUtils.e(TAG, "mCameraWorkThread CONNECT_FOR_SWITCH err!! param is not QCameraConnectParam");
					taskResult = -1;
				}
				workTaskItem.nTaskResultCode = taskResult;
				break;
			}
			case OPERATION_TASK_TYPE.STARTPREVIEW_FOR_SWITCH: { // 开始预览
				if (workTaskItem.taskParamObj instanceof QCameraDisplayParam) {
					QCameraDisplayParam cdp = (QCameraDisplayParam) workTaskItem.taskParamObj;
					taskResult = internal_onStartPreviewForSwitchCam(cdp);
				} else {
					// A wrongly typed parameter returns without touching nTaskResultCode, so the
					// waiting onStartPreviewForSwitchCam returns whatever the item already held.
					return;
				}
				workTaskItem.nTaskResultCode = taskResult;
				break;
			}
			// The subclass receives the item itself, so any result code for these tasks has to be
			// written there.
			case OPERATION_TASK_TYPE.PROCESS_DATA: {
				internal_onProcessData(workTaskItem);
				return;
			}
			case OPERATION_TASK_TYPE.STARTRECORD: {
				RecordStartItem rsi = null;
				if (workTaskItem.taskParamObj instanceof RecordStartItem) {
					rsi = (RecordStartItem) workTaskItem.taskParamObj;
				} else {
					LogUtils.e(TAG,
							"mCameraWorkThread STARTRECORD err!! param is not QCameraExportParam");
				}
				// Runs even when the parameter is of the wrong type: rsi stays null and
				// internal_onStartRecord returns -1.
				taskResult = internal_onStartRecord(rsi);
				workTaskItem.nTaskResultCode = taskResult;
				break;
			}
			case OPERATION_TASK_TYPE.STOPRECORD: {
				taskResult = internal_onStopRecord();
				workTaskItem.nTaskResultCode = taskResult;
				if (taskResult != 0) {
					LogUtils.e(TAG, "onStopRecordInternal failed");
				}
				break;
			}
			case OPERATION_TASK_TYPE.UPDATE_DISPLAY_WITHOUT_SH: { //更新，非换窗口
				if (workTaskItem.taskParamObj instanceof DisplayUpdateItem) {
					DisplayUpdateItem dui = (DisplayUpdateItem) workTaskItem.taskParamObj;
					taskResult = internal_onUpdataDisplayIgnoreSH(dui);
					workTaskItem.nTaskResultCode = taskResult;
				} else {
					LogUtils.e(TAG, "mCameraWorkThread UPDATE_DISPLAY_WITHOUT_SH err!! param is not QCameraDisplayParam");
					workTaskItem.nTaskResultCode = -1;
				}
				break;
			}
			case OPERATION_TASK_TYPE.ACTIVE_RENDER_ENGINE: { // 激活渲染引擎
				internal_onActiveRE(workTaskItem);
				return;
			}
			case OPERATION_TASK_TYPE.DEACTIVE_RENDER_ENGINE: { // 去激活渲染引擎
				taskResult = internal_onDeActiveRE();
				workTaskItem.nTaskResultCode = taskResult;
				if (taskResult != 0 ) {
					LogUtils.e(TAG, "internal_onDeActiveRE failed");   
				}
				break;	
			}
			case OPERATION_TASK_TYPE.CANCEL_RECORD: {
				taskResult = internal_onCancelRecord();
				workTaskItem.nTaskResultCode = taskResult;
				break;
			}
			case OPERATION_TASK_TYPE.SET_EFFECT: {
				if (workTaskItem.taskParamObj instanceof QCamEffect[]) {
					QCamEffect[] tEffLst = (QCamEffect[]) workTaskItem.taskParamObj;
					taskResult = internal_onSetEffect(tEffLst);
					workTaskItem.nTaskResultCode = taskResult;
				} else {
					LogUtils.e(TAG, "mCameraWorkThread SET_EFFECT err!!! input is not QCamEffect[]");
					workTaskItem.nTaskResultCode = -1;
				}
				break;
			}
			case OPERATION_TASK_TYPE.UPDATE_EFFECT: {
				if (workTaskItem.taskParamObj instanceof QCamEffectUpdateItem[]) {
					QCamEffectUpdateItem[] uEffList = (QCamEffectUpdateItem[]) workTaskItem.taskParamObj;
					taskResult = internal_onUpdateEffect(uEffList);
					workTaskItem.nTaskResultCode = taskResult;
				} else {
					LogUtils.e(TAG, "mCameraWorkThread UPDATE_EFFECT err!!! input is not QCamEffectUpdateItem[]");
					workTaskItem.nTaskResultCode = -1;
				}
				break;
			}
			case OPERATION_TASK_TYPE.INQUIRE_EFFECT: { // 查询effect
				if (workTaskItem.taskParamObj instanceof QCamEffectInquiryItem[]) {
					QCamEffectInquiryItem[] iEffList = (QCamEffectInquiryItem[]) workTaskItem.taskParamObj;
					QCamEffectInquiryResult[] iRes = internal_onInquireEffect(iEffList);
					workTaskItem.taskResultObj = iRes;
				} else {
					LogUtils.e(TAG, "mCameraWorkThread UPDATE_EFFECT err!!! input is not QCamEffectUpdateItem[]");
					workTaskItem.nTaskResultCode = -1;
				}
				return;
			}
			case OPERATION_TASK_TYPE.SET_FD_PARAM: {
				if (workTaskItem.taskParamObj instanceof FDParamItem) {
					FDParamItem fd = (FDParamItem) workTaskItem.taskParamObj;
					taskResult = internal_onSetFDParam(fd);
					workTaskItem.nTaskResultCode = taskResult;
				} else {
					workTaskItem.nTaskResultCode = -1;
				}
				break;
			}
			case OPERATION_TASK_TYPE.SET_OT_RECT: {
				if (workTaskItem.taskParamObj instanceof QRect) {
					QRect otRect = (QRect) workTaskItem.taskParamObj;
					taskResult = nativeCEBase_SetConfig(mAMDV, 12297, otRect);	
				} else {
					taskResult = 2;
				}
				workTaskItem.nTaskResultCode = taskResult;
				break;
			}
			case OPERATION_TASK_TYPE.UNINIT_OT_HANDLE: {
				// The task item itself is passed as the native config value.
				taskResult = nativeCEBase_SetConfig(mAMDV, 12298, workTaskItem);	
				workTaskItem.nTaskResultCode = taskResult;
				break;
			}
			case OPERATION_TASK_TYPE.SET_FLIP_MODE: {
				taskResult = nativeCEBase_SetConfig(mAMDV, 12292, workTaskItem.taskParamObj);
				workTaskItem.nTaskResultCode = taskResult;
				break;
			}
			case OPERATION_TASK_TYPE.SET_BACKGROUND_MODE: {
				// Accepts any object whose string form is an integer: Integer 1 becomes "1" and
				// then 1, and the String "0" becomes 0. A non-numeric value makes parseInt throw
				// NumberFormatException; onSetBackGroundStatus filters out null before forwarding.
				mBackGroundStatus = Integer.parseInt(String.valueOf(workTaskItem.taskParamObj));
				workTaskItem.nTaskResultCode = taskResult;
				break;
			}
			case OPERATION_TASK_TYPE.SET_CAPTURE_PARAMETERS: {
				if (workTaskItem.taskParamObj instanceof QCaptureParameters) {
					QCaptureParameters cp = (QCaptureParameters) workTaskItem.taskParamObj;
					taskResult = nativeCEBase_SetConfig(mAMDV, 12302, cp);
				} else {
					taskResult = 2;
				}
				workTaskItem.nTaskResultCode = taskResult;
				break;	
			}				
			// These six cases map each task type back to the config ID that setConfig used to
			// queue it (SET_3D_TRANSLATE to 12305, up to SET_3D_SCALE_CUR to 12310), so both
			// tables must change together.
			case OPERATION_TASK_TYPE.SET_3D_TRANSLATE: {
				if (workTaskItem.taskParamObj instanceof QCam3DTransformData) {
					QCam3DTransformData v3D = (QCam3DTransformData) workTaskItem.taskParamObj;
					taskResult = nativeCEBase_SetConfig(mAMDV, 12305, v3D);
				} else {
					taskResult = 2;
				}
				workTaskItem.nTaskResultCode = taskResult;
				break;	
			}				
			case OPERATION_TASK_TYPE.SET_3D_ROTATE: {
				if (workTaskItem.taskParamObj instanceof QCam3DTransformData) {
					QCam3DTransformData v3D = (QCam3DTransformData) workTaskItem.taskParamObj;
					taskResult = nativeCEBase_SetConfig(mAMDV, 12306, v3D);
				} else {
					taskResult = 2;
				}
				workTaskItem.nTaskResultCode = taskResult;
				break;	
			}				
			case OPERATION_TASK_TYPE.SET_3D_SCALE: {
				if (workTaskItem.taskParamObj instanceof QCam3DTransformData) {
					QCam3DTransformData v3D = (QCam3DTransformData) workTaskItem.taskParamObj;
					taskResult = nativeCEBase_SetConfig(mAMDV, 12307, v3D);
				} else {
					taskResult = 2;
				}
				workTaskItem.nTaskResultCode = taskResult;
				break;	
			}				
			case OPERATION_TASK_TYPE.SET_3D_TRANSLATE_CUR: {
				if (workTaskItem.taskParamObj instanceof QCam3DTransformData) {
					QCam3DTransformData v3D = (QCam3DTransformData) workTaskItem.taskParamObj;
					taskResult = nativeCEBase_SetConfig(mAMDV, 12308, v3D);
				} else {
					taskResult = 2;
				}
				workTaskItem.nTaskResultCode = taskResult;
				break;	
			}				
			case OPERATION_TASK_TYPE.SET_3D_ROTATE_CUR: {
				if (workTaskItem.taskParamObj instanceof QCam3DTransformData) {
					QCam3DTransformData v3D = (QCam3DTransformData) workTaskItem.taskParamObj;
					taskResult = nativeCEBase_SetConfig(mAMDV, 12309, v3D);
				} else {
					taskResult = 2;
				}
				workTaskItem.nTaskResultCode = taskResult;
				break;	
			}				
			case OPERATION_TASK_TYPE.SET_3D_SCALE_CUR: {
				if (workTaskItem.taskParamObj instanceof QCam3DTransformData) {
					QCam3DTransformData v3D = (QCam3DTransformData) workTaskItem.taskParamObj;
					taskResult = nativeCEBase_SetConfig(mAMDV, 12310, v3D);
				} else {
					taskResult = 2;
				}
				workTaskItem.nTaskResultCode = taskResult;
				break;	
			}				
			case OPERATION_TASK_TYPE.SET_3D_BOUNDBOX: {
				if (workTaskItem.taskParamObj instanceof QCam3DBoundBoxData) {
					QCam3DBoundBoxData tb = (QCam3DBoundBoxData) workTaskItem.taskParamObj;
					taskResult = nativeCEBase_SetConfig(mAMDV, 12311, tb);
				} else {
					taskResult = 2;
				}
				workTaskItem.nTaskResultCode = taskResult;
				break;	
			}				
			case OPERATION_TASK_TYPE.SET_FLIP_STATE:
				taskResult = nativeCEBase_SetConfig(mAMDV, 12312, workTaskItem.taskParamObj);
				workTaskItem.nTaskResultCode = taskResult;
				break;			
			case OPERATION_TASK_TYPE.SET_FD_ENABLE:
				taskResult = nativeCEBase_SetConfig(mAMDV, 12314, workTaskItem.taskParamObj);
				workTaskItem.nTaskResultCode = taskResult;
				break;			
			case OPERATION_TASK_TYPE.SET_BACKGROUND_COLOR:
				LogUtils.d(TAG, "OPERATION_TASK_TYPE.SET_BACKGROUND_COLOR ++ ");
				taskResult = nativeCEBase_SetConfig(mAMDV, 12316, workTaskItem.taskParamObj);
				workTaskItem.nTaskResultCode = taskResult;
				break;			
			case OPERATION_TASK_TYPE.SET_CAMERA_FREEZE:
				taskResult = nativeCEBase_SetConfig(mAMDV, 12318, workTaskItem.taskParamObj);
				workTaskItem.nTaskResultCode = taskResult;
				break;
			case OPERATION_TASK_TYPE.START_PUBLISH:
				taskResult = internal_onStartPublish();
				workTaskItem.nTaskResultCode = taskResult;
				break;
			case OPERATION_TASK_TYPE.STOP_PUBLISH:
				taskResult = internal_onStopPublish();
				workTaskItem.nTaskResultCode = taskResult;
				break;
			case OPERATION_TASK_TYPE.SET_CAMERA_ASYNC_FD:
				LogUtils.e("CAMMM", "CAMMM= FDDFFD SET_CAMERA_ASYNC_FDdd  : " + workTaskItem.taskParamObj);
				taskResult = nativeCEBase_SetConfig(mAMDV, 12320, workTaskItem.taskParamObj);
				workTaskItem.nTaskResultCode = taskResult;
				break;
			default: {
				return;
			}
			}
		}

		// Event type -5 marks the item as failed with -1; every other event is ignored.
		@Override
		public void onEvent(int nEventType, int arg1, int arg2, WorkThreadTaskItem workTaskItem) {
			if (-5 == nEventType) {
				workTaskItem.nTaskResultCode = -1;
			}
		}
	};

	/**
	 * Returns 0 in every case; with sync false the outcome is visible only in the CANCEL_RECORD
	 * event.
	 */
	public int cancelRecording(boolean sync) {
		LogUtils.d(TAG, "before call cancelRecording()");

		autoStartControlThread();

		WorkThreadTaskItem workTaskItem = new WorkThreadTaskItem(sync);
		workTaskItem.nTaskType = OPERATION_TASK_TYPE.CANCEL_RECORD;
		mControlThread.addTask("cancelRecord", workTaskItem);
		workTaskItem.waitDone();

		LogUtils.d(TAG, "after call cancelRecording()");
		return 0;
	}

	// capture picture
	public int capturePicture(String saveFile, int quality) {
		return -1;
	}
	
	/**
	 * Checks the parameter and copies it, so the caller may change or reuse its own object
	 * afterwards. The CONNECT task is queued without waiting and 0 is returned at once, so success
	 * or failure arrives only in the event. A camera ID of -1 passes this check;
	 * internal_onConnect rejects it later with 0x00004001.
	 */
	public int connect(QCameraConnectParam param) {
		if (null == param || null == param.sh_only_for_connect ) {
			LogUtils.e(TAG, "connect error: invalid param!");
			return 0x00004001;
		}

		// A nonzero result from copying is returned unchanged, and nothing is queued.
		QCameraConnectParam tmpCCP = new QCameraConnectParam();
		int iRet = QCameraUtils.CopyCameraConnectParam(tmpCCP, param);
		if(0 != iRet) {
			return iRet;
		}

		LogUtils.d(TAG, "before call connect()");

		autoStartControlThread();

		WorkThreadTaskItem workTaskItem = new WorkThreadTaskItem(false);
		workTaskItem.nTaskType = OPERATION_TASK_TYPE.CONNECT;
		workTaskItem.taskParamObj = tmpCCP;
		mControlThread.addTask("connect", workTaskItem);
		LogUtils.d(TAG, "end call connect()");
		return 0;
	}
	
	/**
	 * Second step of a camera switch, after disconnectForSwitchCam has released the device but
	 * kept the camera thread. onConnectForSwitchCam fails with -1 when no camera thread exists,
	 * and the reopen fails with 0x00004001 while a device is still open.
	 */
	public int connectForSwitchCam(QCameraConnectParam param) {
		if (null == param || null == param.sh_only_for_connect || -1 == param.iCameraID) {
			LogUtils.e(TAG, "connect error: invalid param!");
			return 0x00004001;
		}

		QCameraConnectParam tmpCCP = new QCameraConnectParam();
		int iRet = QCameraUtils.CopyCameraConnectParam(tmpCCP, param);
		if(0 != iRet) {
			return iRet;
		}
		
		autoStartControlThread();

		WorkThreadTaskItem workTaskItem = new WorkThreadTaskItem(false);
		workTaskItem.nTaskType = OPERATION_TASK_TYPE.CONNECT_FOR_SWITCH;
		workTaskItem.taskParamObj = tmpCCP;
		mControlThread.addTask("connect", workTaskItem);
		
		return 0;
	}

	/**
	 * Does nothing and returns 0 without a camera thread; otherwise it waits on a DISCONNECT task,
	 * whose result is not stored.
	 */
	public int disconnect() {
		if(null == mCameraWorkThread) {
			return 0;
		}
		
		LogUtils.d(TAG, "before call disconnect()");

		autoStartControlThread();

		WorkThreadTaskItem workTaskItem = new WorkThreadTaskItem(true);
		workTaskItem.nTaskType = OPERATION_TASK_TYPE.DISCONNECT;
		mControlThread.addTask("disconnect", workTaskItem);
		workTaskItem.waitDone();

		LogUtils.d(TAG, "after call disconnect()");
		return 0;
	}
	
	/**
	 * Queues the first step of a camera switch without waiting; the later connect and preview
	 * tasks queued behind it on the control thread run after it.
	 */
	public int disconnectForSwitchCam() {
		autoStartControlThread();
		WorkThreadTaskItem workTaskItem = new WorkThreadTaskItem(false);
		workTaskItem.nTaskType = OPERATION_TASK_TYPE.DISCONNECT_FOR_SWITCH;
		mControlThread.addTask("switch_cam_disconnect", workTaskItem);
		
		return 0;
	}

	/**
	 * Reads directly from the native engine on the caller's thread; returns 0, not -1, while no
	 * handle exists.
	 */
	public int getRecordDuration() {
		int iRet = 0;
		if(0 == mAMDV) {
			return iRet;
		}
		
		iRet = nativeCEBase_GetRecordDuration(mAMDV);

		return iRet;		
	}
	
	/**
	 * Calls the native method directly with whatever mAMDV holds, without checking for 0.
	 */
	public int getRecordStatus(QRecorderStatus qrs) {
		return nativeCEBase_GetRecordStatus(mAMDV, qrs);
	}

	/**
	 * Returns null for a null or empty list. The list is duplicated before queueing, and results
	 * come back only when sync is true; asynchronous callers always get null and must read the
	 * INQUIRE_EFFECT event.
	 */
	public QCamEffectInquiryResult[] inquireEffect(boolean sync,
			QCamEffectInquiryItem[] iEffLst) {
		QCamEffectInquiryResult[] iRes = null;
		if (null == iEffLst || 0 == iEffLst.length) {
			return iRes;
		}
		QCamEffectInquiryItem[] tEffLst = QCameraUtils.DuplicateEffectInquiryList(iEffLst);

		autoStartControlThread();

		WorkThreadTaskItem workTaskItem = new WorkThreadTaskItem(sync);
		workTaskItem.nTaskType = OPERATION_TASK_TYPE.INQUIRE_EFFECT;
		workTaskItem.taskParamObj = tEffLst;
		mControlThread.addTask("inquireEffect", workTaskItem);
		workTaskItem.waitDone();
		// The cast relies on the control thread having stored a QCamEffectInquiryResult[] (or
		// null) in taskResultObj.
		if (sync) {
			iRes = (QCamEffectInquiryResult[]) workTaskItem.taskResultObj;
		} else {
			iRes = null;
		}
		return iRes;
	}
	
	/**
	 * Tears down synchronously on the caller's thread in a fixed order: stop recording, stop
	 * preview when on, disconnect the camera and its thread, stop both threads, destroy the native
	 * handle, then drop every reference. The native destroy comes after the threads are stopped.
	 */
	public void release() {
		onStopRecording();
		if (mIsPreviewOn) {
			onStopPreview();
		}
		onDisconnect();

		stopCameraThread();
		stopControlThread();

		if (mAMDV != 0) {
			LogUtils.d(TAG, "before call nativeCE_UnInit()");
			nativeCEBase_Destroy(mAMDV);
			LogUtils.d(TAG, "after call nativeCE_UnInit()");
			mAMDV = 0;
		}

		mCCP = null;
		mCDP = null;
		mCEP = null;
		mIsPreviewOn = false;
		mEngineSyncObj = null;
		mCameraWorkThread = null;
		mControlThread = null;
		mControlThreadCB = null;
		mEventHandler = null;
	}

	/**
	 * The source mode is copied when present; a null mode stays null and means a pause without
	 * one.
	 */
	public int pauseRecording(boolean sync, QPIPSourceMode sm) {
		QPIPSourceMode pm = null;
		if (null != sm) {
			pm = new QPIPSourceMode(sm);
		}

		LogUtils.d(TAG, "before call pauseRecording()");

		autoStartControlThread();

		WorkThreadTaskItem workTaskItem = new WorkThreadTaskItem(sync);
		workTaskItem.nTaskType = OPERATION_TASK_TYPE.PAUSERECORD;
		workTaskItem.taskParamObj = pm;
		mControlThread.addTask("pauseRecord", workTaskItem);
		workTaskItem.waitDone();

		LogUtils.d(TAG, "after call pauseRecording()");

		return 0;
	}
	
	/**
	 * The UEC argument is stored in rri.EUC, and a non-null source mode is copied before queueing.
	 */
	public int resumeRecording(boolean sync, int UEC, QPIPSourceMode sm) {
		LogUtils.d(TAG, "before call resumeRecording()");

		autoStartControlThread();

		WorkThreadTaskItem workTaskItem = new WorkThreadTaskItem(sync);
		workTaskItem.nTaskType = QBaseCamEngine.OPERATION_TASK_TYPE.RESUMERECORD;
		RecordResumeItem rri = new RecordResumeItem();
		rri.EUC = UEC;
		if (null != sm) {
			rri.sm = new QPIPSourceMode(sm);
		}

		workTaskItem.taskParamObj = rri;
		mControlThread.addTask("resumeRecord", workTaskItem);
		workTaskItem.waitDone();

		LogUtils.d(TAG, "after call resumeRecording()");
		
		return 0;
	}
	
	public int setAudioSourceObserver(AudioSourceObserver observer) {
		mAudioSourceObserver = observer;
		return 0;
	}
	
	/**
	 * Returns -1 for a null or empty list. The list is duplicated because internal_onSetEffect
	 * hands the list it receives to ReleaseEffectList after the native call, so the caller's own
	 * array is never passed there.
	 */
	public int setEffect(boolean sync, QCamEffect[] effLst) {
		if (null == effLst || 0 == effLst.length) {
			return -1;
		}
		// Each call returns 0 once queued; the native outcome is reported only in the SET_EFFECT
		// event.
		QCamEffect[] tEffLst = QCameraUtils.DuplicateEffectList(effLst);

		LogUtils.d(TAG, "before call setEffect()");

		autoStartControlThread();

		WorkThreadTaskItem workTaskItem = new WorkThreadTaskItem(sync);
		workTaskItem.nTaskType = OPERATION_TASK_TYPE.SET_EFFECT;
		workTaskItem.taskParamObj = tEffLst;
		mControlThread.addTask("setEffect", workTaskItem);
		workTaskItem.waitDone();

		LogUtils.d(TAG, "after call setEffect()");
		
		return 0;
	}

	public void setEventHandler(Handler eventHandler) {
		mEventHandler = eventHandler;
	}

	public void setQCamBgMusicInfoObserver(QCamBgMusicInfoObserver observer) {
		mCamBgMusicInfoObserver = observer;
	}

	/**
	 * Returns 2 when the parameter, its viewPort or its surface holder is null.
	 */
	public int startPreview(boolean sync, QCameraDisplayParam cdp) {
		if (null == cdp || null == cdp.viewPort || null == cdp.sh_only_for_preview) {
			LogUtils.e(TAG, "startPreivew error: invalid param");
			return 0x00000002;
		}

		QCameraDisplayParam dp = new QCameraDisplayParam();
		// A nonzero result from copying into dp is returned before anything is queued.
		int iRet = QCameraUtils.CopyCameraDisplayParam(dp, cdp);
		if(0 != iRet) {
			return iRet;
		}

		LogUtils.d(TAG, "before call startPreview()");

		autoStartControlThread();

		WorkThreadTaskItem workTaskItem = new WorkThreadTaskItem(sync);
		workTaskItem.nTaskType = OPERATION_TASK_TYPE.STARTPREVIEW;
		workTaskItem.taskParamObj = cdp;
		mControlThread.addTask("startPreview", workTaskItem);
		workTaskItem.waitDone();

		LogUtils.d(TAG, "after call startPreview()");
		return 0;
	}
	
	public int startPreviewForSwitchCam(boolean sync, QCameraDisplayParam cdp) {
		if (null == cdp || null == cdp.viewPort || null == cdp.sh_only_for_preview) {
			LogUtils.e(TAG, "startPreviewForSwitchCam error: invalid param");
			return 0x00000002;
		}

		QCameraDisplayParam dp = new QCameraDisplayParam();
		int iRet = QCameraUtils.CopyCameraDisplayParam(dp, cdp);
		if(0 != iRet) {
			return iRet;
		}
		
		autoStartControlThread();

		WorkThreadTaskItem workTaskItem = new WorkThreadTaskItem(sync);
		workTaskItem.nTaskType = OPERATION_TASK_TYPE.STARTPREVIEW_FOR_SWITCH;
		workTaskItem.taskParamObj = cdp;
		mControlThread.addTask("startPreviewForSwitch", workTaskItem);
		workTaskItem.waitDone();

		return 0;
	}

	public int startPublish(boolean sync) {
		LogUtils.d(TAG, "before call startPublish()");
		
		autoStartControlThread();
		
		WorkThreadTaskItem workTaskItem = new WorkThreadTaskItem(sync);
		workTaskItem.nTaskType = OPERATION_TASK_TYPE.START_PUBLISH;
		mControlThread.addTask("startPublish", workTaskItem);
		workTaskItem.waitDone();
		
		LogUtils.d(TAG, "after call startPublish()");
		
		return 0;
	}
	
	/**
	 * Returns 2 for a null export parameter. The export parameter and source mode are copied into
	 * a RecordStartItem, so later changes by the caller do not reach the recording.
	 */
	public int startRecording(boolean sync, QCameraExportParam cep, QPIPSourceMode sm) {
		if (null == cep) {
			return 2;
		}
		QCameraExportParam ep = new QCameraExportParam();
		int iRet = QCameraUtils.CopyCameraExportParam(ep, cep);
		if(0 != iRet) {
			LogUtils.e(TAG, "startRecoring err: copy cep fails");
			return iRet;
		}

		QPIPSourceMode m = null;
		if (null != sm) {
			m = new QPIPSourceMode(sm);
		}

		RecordStartItem rsi = new RecordStartItem();
		rsi.cep = ep;
		rsi.sm = m;

		LogUtils.d(TAG, "before call startRecording()");

		autoStartControlThread();

		WorkThreadTaskItem workTaskItem = new WorkThreadTaskItem(sync);
		workTaskItem.nTaskType = OPERATION_TASK_TYPE.STARTRECORD;
		workTaskItem.taskParamObj = rsi;
		mControlThread.addTask("startRecord", workTaskItem);
		workTaskItem.waitDone();

		LogUtils.d(TAG, "after call startRecording()");
		return 0;
	}
	
	/**
	 * Interrupts the camera thread and drops the reference; a later onConnect creates a new one.
	 */
	public void stopCameraThread() {
		if (mCameraWorkThread != null) {
			mCameraWorkThread.interrupt();
			mCameraWorkThread = null;
		}
	}

	public void stopControlThread() {
		if (mControlThread != null) {
			mControlThread.interrupt();
			mControlThread = null;
		}
	}
	
	/**
	 * The flag is cleared before queueing, so a second call made while the first is still pending
	 * returns 0 at once.
	 */
	public int stopPreview(boolean sync) {
		LogUtils.d(TAG, "before call stopPreview()");

		if (mIsPreviewOn == false) {
			return 0;
		}
		mIsPreviewOn = false;

		autoStartControlThread();

		WorkThreadTaskItem workTaskItem = new WorkThreadTaskItem(sync);
		workTaskItem.nTaskType = OPERATION_TASK_TYPE.STOPPREVIEW;
		mControlThread.addTask("stopPreview", workTaskItem);
		workTaskItem.waitDone();

		LogUtils.d(TAG, "after call stopPreview()");
		return 0;
	}

	public int stopPublish(boolean sync) {
		LogUtils.d(TAG, "before call stopPublish()");
		
		autoStartControlThread();
		WorkThreadTaskItem  workTaskItem = new WorkThreadTaskItem(sync);
		workTaskItem.nTaskType = OPERATION_TASK_TYPE.STOP_PUBLISH;
		mControlThread.addTask("stopPublish", workTaskItem);
		workTaskItem.waitDone();
		
		LogUtils.d(TAG, "after call stopPublish()");
		
		return 0;
	}

	public int stopRecording(boolean sync) {
		LogUtils.d(TAG, "before call stopRecording()");

		autoStartControlThread();

		WorkThreadTaskItem workTaskItem = new WorkThreadTaskItem(sync);
		workTaskItem.nTaskType = OPERATION_TASK_TYPE.STOPRECORD;
		mControlThread.addTask("stopRecord", workTaskItem);
		workTaskItem.waitDone();

		LogUtils.d(TAG, "after call stopRecording()");
		return 0;
	}
	
	/**
	 * Always waits, whatever is passed; quality keeps the TakPicItem default of 90 because only
	 * path and front are set.
	 */
	public int takePicture(String path, boolean front) {
		
		autoStartControlThread();
		
		TakPicItem tpItem = new TakPicItem();
		tpItem.path = path;
		tpItem.front = front;
		
		WorkThreadTaskItem workTaskItem = new WorkThreadTaskItem(true);
		workTaskItem.nTaskType = OPERATION_TASK_TYPE.TAKE_PICTURE;
		workTaskItem.taskParamObj = tpItem;
		mControlThread.addTask("takePicture", workTaskItem);
		workTaskItem.waitDone();

		LogUtils.d(TAG, "after call takePicture()");
		return 0;
	}

	/**
	 * Returns -1 for a null parameter or while mCDP is unset, and cdp.sh_only_for_preview must be
	 * non-null for the comparison. A different surface holder triggers a waiting
	 * deactivate-and-activate cycle; the same holder only queues a non-waiting update that does
	 * not replace the holder.
	 */
	public int updateDisplayParam(QCameraDisplayParam cdp, QPIPFrameParam fp) {
		if (null == cdp || null == mCDP) {
			return -1;
		}
		
		DisplayUpdateItem dui = new DisplayUpdateItem();
		dui.protectREOperation = true;
		
		QCameraDisplayParam tmpCDP = new QCameraDisplayParam();
		int iRet = QCameraUtils.CopyCameraDisplayParam(tmpCDP, cdp);
		if(0 != iRet) {
			return iRet;
		} else {
			dui.cdp = tmpCDP;
		}
		if(null != fp) {
			// The frame parameter is duplicated because the control thread calls uninit on the
			// copy after the camera thread finishes with it.
			dui.fp = fp.duplicate();
		}
		
		// Compared with equals against the last stored display parameter;
		// internal_onUpdataDisplayIgnoreSH copies new parameters into mCDP, which changes what
		// this check sees on the next call.
		boolean isSHChange = !cdp.sh_only_for_preview.equals(mCDP.sh_only_for_preview);
		autoStartControlThread();
		if (isSHChange) {
			WorkThreadTaskItem taskItem = new WorkThreadTaskItem(false);
			taskItem.nTaskType = OPERATION_TASK_TYPE.RE_ACTIVE_RENDER_ENGINE;
			taskItem.taskParamObj = dui;
			mControlThread.addTask("ReActive Render Engine", taskItem);
			taskItem.waitDone();
		} else {
			WorkThreadTaskItem taskItem = new WorkThreadTaskItem(false);
			taskItem.nTaskType = OPERATION_TASK_TYPE.UPDATE_DISPLAY_WITHOUT_SH;
			taskItem.taskParamObj = dui;
			mControlThread.addTask("Update Display without SH", taskItem);
		}
		
		return iRet;
	}
	
	public int updateEffect(boolean sync, QCamEffectUpdateItem[] uEffLst) {

		if (null == uEffLst || 0 == uEffLst.length) {
			return -1;
		}

		QCamEffectUpdateItem[] tEffLst = QCameraUtils
				.DuplicateEffectUpdateList(uEffLst);

		LogUtils.d(TAG, "before call updateEffect()");

		autoStartControlThread();

		WorkThreadTaskItem workTaskItem = new WorkThreadTaskItem(sync);
		workTaskItem.nTaskType = OPERATION_TASK_TYPE.UPDATE_EFFECT;
		workTaskItem.taskParamObj = tEffLst;
		mControlThread.addTask("updateEffect", workTaskItem);
		workTaskItem.waitDone();

		LogUtils.d(TAG, "after call updateEffect()");
		return 0;
	}

	// 类内类
	public class RecordStartItem {
		/**
		 * Built by startRecording from copies; the start paths then copy cep again into mCEP,
		 * which onStopRecording reads.
		 */
		public QCameraExportParam cep = null;
		public QPIPSourceMode sm = null;

		public RecordStartItem() {
			cep = null;
			sm = null;
		}
	}

	public class RecordResumeItem {
		/**
		 * EUC is passed unchanged as the second argument of nativeCEBase_ResumeRecord.
		 */
		public int EUC = 0;
		public QPIPSourceMode sm = null;
		public RecordResumeItem() {
			EUC = 0;
			sm = null;
		}
	}

	public class DisplayUpdateItem {
		/**
		 * The camera-thread handlers read cdp and fp, and the control thread calls uninit on fp
		 * after each update.
		 */
		public QCameraDisplayParam cdp = null;
		public QPIPFrameParam fp = null;
		public boolean protectREOperation = true;

		public DisplayUpdateItem() {
			cdp = null;
			fp = null;
			protectREOperation = true;
		}
	}

	public class PIPUpdateItem {
		public int srcIdx = 0;
		public QPIPSource pipSrc = null;

		public PIPUpdateItem() {
			srcIdx = 0;
			pipSrc = null;
		}
	}

	public class TemplateParam {
		public String file = null;
		public int confixIdx = 0;

		public TemplateParam() {
			file = null;
			confixIdx = 0;
		}
	}

	public class DivaItem {
		public String filter = null;
		public String lyrics = null;

		public DivaItem() {
			filter = null;
			lyrics = null;
		}
	}
	
	public class FDParamItem {
		/**
		 * Keeps the original config ID so that internal_onSetFDParam can forward the same ID with
		 * its value.
		 */
		public int cfgID = 0;
		public Object cfgValue = null;
		public FDParamItem() {
			cfgID = 0;
			cfgValue = null;
		}
	}
	
	public class TakPicItem {
		/**
		 * Defaults are set both here and in the constructor: quality 90, and front true until
		 * takePicture overwrites it.
		 */
		public int quality = 90;
		public String path = null;
		public boolean front = true;
		public TakPicItem() {
			quality = 90;
			path = null;
			front = true;
		}
	}
		
	/**
	 * Returns -1 without a camera thread; otherwise it waits for the camera thread and returns 0,
	 * whatever the native cancel returned.
	 */
	public int onCancelRecord() {
		int iRet = -1;
		if(null == mCameraWorkThread) {
			return iRet;
		}
		WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
		taskItem.nTaskType = OPERATION_TASK_TYPE.CANCEL_RECORD;
		mCameraWorkThread.addTask("onCancelRecord", taskItem);
		taskItem.waitDone();
		return 0;
	}
	
	public abstract int onTakePicture(TakPicItem tpi);

	/**
	 * Runs on the control thread. It creates and starts a new camera thread on every call, then
	 * waits on a CONNECT item and returns the code internal_onConnect wrote into it.
	 */
	public int onConnect(QCameraConnectParam param) {
		mCameraWorkThread = new WorkThread(mCameraWorkCB, CAMERA_T_NAME);
		mCameraWorkThread.setOSThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
		mCameraWorkThread.start();

		WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
		taskItem.nTaskType = OPERATION_TASK_TYPE.CONNECT;
		taskItem.taskParamObj = param;
		mCameraWorkThread.addTask("InternalConnect", taskItem);
		taskItem.waitDone();

		return taskItem.nTaskResultCode;
	}
	
	public int onConnectForSwitchCam(QCameraConnectParam param) {
		if(null == mCameraWorkThread) {
			return -1;
		}
		WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
		taskItem.nTaskType = OPERATION_TASK_TYPE.CONNECT_FOR_SWITCH;
		taskItem.taskParamObj = param;
		mCameraWorkThread.addTask("InternalConnect", taskItem);
		taskItem.waitDone();
		
		return taskItem.nTaskResultCode;
	}
	
	/**
	 * Stops the preview first when it is on, then releases the camera under the lock and
	 * interrupts the camera thread. It runs from the DISCONNECT task or directly from release, and
	 * always returns 0.
	 */
	public int onDisconnect() {
		LogUtils.d(TAG, "enter onDisconnect()");
		if (mIsPreviewOn) {
			onStopPreview();
		}

		PerfBenchmark.startBenchmark(BENCHMARK_CAM_DISCONNECT);
		if (mCameraDevice != null) {
			synchronized (mEngineSyncObj) {
				mCameraDevice.release();
				mCameraDevice = null;
			}
		}
		if (mCameraWorkThread != null) {
			mCameraWorkThread.interrupt();
			mCameraWorkThread = null;
		}
		PerfBenchmark.endBenchmark(BENCHMARK_CAM_DISCONNECT);

		LogUtils.d(TAG, "exit onDisconnect()");

		return 0;
	}

	/**
	 * Returns 0 with nothing to do when no device or camera thread exists. Otherwise it runs the
	 * camera-thread step, then the subclass's switch preview stop, then releases the device under
	 * the lock. The camera thread is kept, so connectForSwitchCam can reuse it.
	 */
	public int onDisconnectForSwitchCam() {
		if (mCameraDevice == null || mCameraWorkThread == null) {
			return 0;
		}
		
		WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
		taskItem.nTaskType = OPERATION_TASK_TYPE.DISCONNECT_FOR_SWITCH;
		mCameraWorkThread.addTask("InternalDisConnect", taskItem);
		taskItem.waitDone();
		// Runs only after the camera-thread step has finished, because waitDone returns first.
		onStopPreviewForSwitchCam();
		
		synchronized(mEngineSyncObj) {
			PerfBenchmark.startBenchmark(BENCHMARK_CAM_DISCONNECT);
			if (mCameraDevice != null) {
				mCameraDevice.release();
				mCameraDevice = null;
			}
			PerfBenchmark.endBenchmark(BENCHMARK_CAM_DISCONNECT);
		}
		
		return 0;
	}
	
	/**
	 * Returns 0 whenever a camera thread exists; the native result stays in the forwarded item.
	 */
	public int onUpdateEffect(QCamEffectUpdateItem[] uEffLst) {

		if (null == mCameraWorkThread) {
			return -1;
		}

		WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
		taskItem.nTaskType = OPERATION_TASK_TYPE.UPDATE_EFFECT;
		taskItem.taskParamObj = uEffLst;
		mCameraWorkThread.addTask("updateEffect", taskItem);
		taskItem.waitDone();

		return 0;
	}

	public QCamEffectInquiryResult[] onInquireEffect(QCamEffectInquiryItem[] iEffLst) {

		if (null == mCameraWorkThread) {
			return null;
		}

		WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
		taskItem.nTaskType = OPERATION_TASK_TYPE.INQUIRE_EFFECT;
		taskItem.taskParamObj = iEffLst;
		mCameraWorkThread.addTask("inquireEffect", taskItem);
		taskItem.waitDone();

		return (QCamEffectInquiryResult[]) taskItem.taskResultObj;
	}

	/**
	 * Runs on the control thread itself rather than the camera thread; the engine lock is taken
	 * only when a source mode is given.
	 */
	public int onPauseRecording(QPIPSourceMode sm) {
		int iRet = 0;
		
		if (null == sm) {
			iRet = nativeCEBase_PauseRecord(mAMDV, null);			
		} else {
			synchronized(mEngineSyncObj) {
				iRet = nativeCEBase_PauseRecord(mAMDV, sm);
			}
		}

		return iRet;
	}

	public int onResumeRecording(RecordResumeItem rri) {

		if (null == rri) {
			return -1;
		}

		int iRet = 0;
		if(null == rri.sm) {
			iRet = nativeCEBase_ResumeRecord(mAMDV, rri.EUC, null);
		} else {
			synchronized(mEngineSyncObj) {
				iRet = nativeCEBase_ResumeRecord(mAMDV, rri.EUC, rri.sm);
			}
		}

		return iRet;
		
	}

	/**
	 * Returns -1 for a missing item or export parameter, or when creating the output folder
	 * throws. For example, an export path of "video.mp4" has no parent, so getParentFile returns
	 * null and dir.exists() throws NullPointerException, giving -1. Codec type 0 starts recording
	 * on the control thread; any other type forwards to the camera thread, and this branch returns
	 * the initial 0.
	 */
	public int onStartRecording(RecordStartItem rsi) {
		int iRet = 0;

		if (null == rsi || null == rsi.cep) {
			return -1;
		}

		// mkdirs is called only when the parent folder does not exist; its boolean result is not
		// checked.
		try {
			File videoFile = new File(rsi.cep.exportFilePath);
			File dir = videoFile.getParentFile();
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} catch (Exception e) {
			return -1;
		}

		// mCEP keeps the codec type, so onStopRecording takes the same branch (control thread or
		// camera thread) that the start used.
		if (0 == rsi.cep.videoCodecType) {
			if (null == mCEP) {
				mCEP = new QCameraExportParam();
			}
			
			QCameraUtils.CopyCameraExportParam(mCEP, rsi.cep);
			synchronized(mEngineSyncObj) {
				iRet = nativeCEBase_StartRecord(mAMDV, mCEP, rsi.sm);
				if (0 != iRet) {
					LogUtils.e(TAG, "onStartRecording native startRecord fails");
				}
			}
		} else {
			// Without a camera thread, a non-zero codec type returns -1 before anything is
			// started.
			if (null == mCameraWorkThread) {
				return -1;
			}
			WorkThreadTaskItem taskItem = new WorkThreadTaskItem(false);
			taskItem.nTaskType = QBaseCamEngine.OPERATION_TASK_TYPE.STARTRECORD;
			taskItem.taskParamObj = rsi;
			mCameraWorkThread.addTask("startRecord", taskItem);
			taskItem.waitDone();
		}
		return iRet;
	}

	public int onStartPublish() {
		if (null == mCameraWorkThread) {
			return -1;
		}
		
		WorkThreadTaskItem workTaskItem = new WorkThreadTaskItem(true);
		workTaskItem.nTaskType = OPERATION_TASK_TYPE.START_PUBLISH;
		mCameraWorkThread.addTask("startPublish", workTaskItem);
		workTaskItem.waitDone();
		
		return 0;
	}
	
	public int onStopPublish() {
		if (null == mCameraWorkThread) {
			return -1;
		}
		
		WorkThreadTaskItem workTaskItem = new WorkThreadTaskItem(true);
		workTaskItem.nTaskType = OPERATION_TASK_TYPE.STOP_PUBLISH;
		mCameraWorkThread.addTask("stopPublish", workTaskItem);
		workTaskItem.waitDone();
		
		return 0;
	}
	
	/**
	 * Returns -1 when no recording parameters were ever stored. Codec type 0 stops on the calling
	 * thread under the lock; any other type waits on the camera thread and returns 0.
	 */
	public int onStopRecording() {

		if (null == mCEP) {
			return -1;
		}
		if (0 == mCEP.videoCodecType) {
			synchronized(mEngineSyncObj) {
				return nativeCEBase_StopRecord(mAMDV);
			}
		} else {
			if (null == mCameraWorkThread) {
				return -1;
			}
			WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
			taskItem.nTaskType = OPERATION_TASK_TYPE.STOPRECORD;
			mCameraWorkThread.addTask("stopRecord", taskItem);
			taskItem.waitDone();
		}
		return 0;
	}

	/**
	 * Returns 0 once the camera thread has run the task; the native code stays in the forwarded
	 * item.
	 */
	public int onSetEffect(QCamEffect[] tEffLst) {
		if (null == mCameraWorkThread) {
			return -1;
		}

		WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
		taskItem.nTaskType = OPERATION_TASK_TYPE.SET_EFFECT;
		taskItem.taskParamObj = tEffLst;
		mCameraWorkThread.addTask("setEffect", taskItem);
		taskItem.waitDone();

		return 0;
	}

	public int onSetFDParam(FDParamItem fi) {
		if (null == mCameraWorkThread) {
			return -1;
		}

		WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
		taskItem.nTaskType = OPERATION_TASK_TYPE.SET_FD_PARAM;
		taskItem.taskParamObj = fi;
		mCameraWorkThread.addTask("setFDParam", taskItem);
		taskItem.waitDone();
		
		return 0;
	}
	
	public abstract int onStartPreview(QCameraDisplayParam cdp);
	public abstract int onStopPreview();

	public int onStartPreviewForSwitchCam(QCameraDisplayParam cdp) {
		if(null != mCameraWorkThread) {
			WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
			taskItem.nTaskType = OPERATION_TASK_TYPE.STARTPREVIEW_FOR_SWITCH;
			taskItem.taskParamObj = cdp;
			mCameraWorkThread.addTask("InternalConnect", taskItem);
			taskItem.waitDone();
			return taskItem.nTaskResultCode;
		} 
		
		return -1;
	}
	
	public abstract int onStopPreviewForSwitchCam();
	
	/**
	 * A null value or a missing camera thread gives -1; otherwise it returns 0 after the camera
	 * thread runs, whatever the native result.
	 */
	public int onSetFlipFlag(Object value) {
		if (null != value && null != mCameraWorkThread) {
			WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
			taskItem.nTaskType = OPERATION_TASK_TYPE.SET_FLIP_MODE;
			taskItem.taskParamObj = value;
			mCameraWorkThread.addTask("SetFlipFlag", taskItem);
			taskItem.waitDone();
			return 0;
		}
		
		return -1;
	}
	
	/**
	 * The null check matters here: the camera thread's parseInt of String.valueOf(null) would
	 * throw.
	 */
	public int onSetBackGroundStatus(Object value) {
		if (null != value && null != mCameraWorkThread) {
			WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
			taskItem.nTaskType = OPERATION_TASK_TYPE.SET_BACKGROUND_MODE;
			taskItem.taskParamObj = value;
			mCameraWorkThread.addTask("SetBackGroundStatus", taskItem);
			taskItem.waitDone();
			
			return 0;
		}
		
		return -1;
	}
	
	/**
	 * This and the following forwarders return the camera thread's nTaskResultCode, so native
	 * failures do reach the control thread's event.
	 */
	public int onSetOTRect(QRect value) {
		if(null == mCameraWorkThread) {
			return -1;
		}
		WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
		taskItem.nTaskType = OPERATION_TASK_TYPE.SET_OT_RECT;
		taskItem.taskParamObj = value;
		mCameraWorkThread.addTask("SetOTRect", taskItem);
		taskItem.waitDone();
		
		return taskItem.nTaskResultCode;
	}
	
	public int onUnInitOTHandle() {
		if(null == mCameraWorkThread) {
			return -1;
		}
		WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
		taskItem.nTaskType = OPERATION_TASK_TYPE.UNINIT_OT_HANDLE;
		mCameraWorkThread.addTask("UnInitOTHandle", taskItem);
		taskItem.waitDone();
		
		return taskItem.nTaskResultCode;
	}

	public int onSetCaptureParameters(QCaptureParameters cp) {
		if(null == mCameraWorkThread) {
			return -1;
		}
		WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
		taskItem.nTaskType = OPERATION_TASK_TYPE.SET_CAPTURE_PARAMETERS;
		taskItem.taskParamObj = cp;
		mCameraWorkThread.addTask("SetCaptureParameters", taskItem);
		taskItem.waitDone();
		
		return taskItem.nTaskResultCode;
	}
	
	public int onSet3DTransform(int eTaskType, QCam3DTransformData v3D) {
		if(null == mCameraWorkThread) {
			return -1;
		}
		WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
		taskItem.nTaskType = eTaskType;
		taskItem.taskParamObj = v3D;
		mCameraWorkThread.addTask("Set3DTransform", taskItem);
		taskItem.waitDone();
		
		return taskItem.nTaskResultCode;
	}
	
	public int onSet3DBoundBox(QCam3DBoundBoxData tb) {
		if(null == mCameraWorkThread) {
			return -1;
		}
		WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
		taskItem.nTaskType = OPERATION_TASK_TYPE.SET_3D_BOUNDBOX;
		taskItem.taskParamObj = tb;
		mCameraWorkThread.addTask("Set3DBoundBox", taskItem);
		taskItem.waitDone();
		
		return taskItem.nTaskResultCode;
	}
	
	public int onSetFlipState(Object value) {
		if(null == mCameraWorkThread) {
			return -1;
		}
		WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
		taskItem.nTaskType = OPERATION_TASK_TYPE.SET_FLIP_STATE;
		taskItem.taskParamObj = value;
		mCameraWorkThread.addTask("SetFlipState", taskItem);
		taskItem.waitDone();
		
		return taskItem.nTaskResultCode;
	}

	public int onSetFDEnable(Object value) {
		if(null == mCameraWorkThread) {
			return -1;
		}
		WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
		taskItem.nTaskType = OPERATION_TASK_TYPE.SET_FD_ENABLE;
		taskItem.taskParamObj = value;
		mCameraWorkThread.addTask("SetFDEnable", taskItem);
		taskItem.waitDone();
		
		return taskItem.nTaskResultCode;
	}

	public int onSetBackGroundColor(Object value) {
		if(null == mCameraWorkThread) {
			return -1;
		}
		WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
		taskItem.nTaskType = OPERATION_TASK_TYPE.SET_BACKGROUND_COLOR;
		taskItem.taskParamObj = value;
		mCameraWorkThread.addTask("SetBackGroundColor", taskItem);
		taskItem.waitDone();
		
		return taskItem.nTaskResultCode;
	}

	public int onSetCameraFreezeFlag(Object value) {
		if(null == mCameraWorkThread) {
			return -1;
		}
		WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
		taskItem.nTaskType = OPERATION_TASK_TYPE.SET_CAMERA_FREEZE;
		taskItem.taskParamObj = value;
		mCameraWorkThread.addTask("SetCameraFreezeFlag", taskItem);
		taskItem.waitDone();
		
		return taskItem.nTaskResultCode;
	}

	/**
	 * The cast throws ClassCastException for a non-Boolean value; null casts fine and gives false
	 * through Boolean.TRUE.equals.
	 */
	public int onSetFDAsync(Object value) {
		if(null == mCameraWorkThread) {
			return -1;
		}
		// mAsyncFD is updated before the native config is applied, so it changes even if the
		// camera-thread step fails.
		mAsyncFD = Boolean.TRUE.equals((Boolean)value);
		WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
		taskItem.nTaskType = OPERATION_TASK_TYPE.SET_CAMERA_ASYNC_FD;
		taskItem.taskParamObj = value;
		mCameraWorkThread.addTask("SetFDAsync", taskItem);
		LogUtils.e("CAMMM", "CAMMM= FDDFFD onSetFDAsync : " + mAsyncFD);
		taskItem.waitDone();
		
		return taskItem.nTaskResultCode;
	}
	
	// link effectengine
	public abstract void internal_onActiveRE(WorkThreadTaskItem workTaskItem);

	/**
	 * Called on the camera thread; the lock serialises the cancel with other native engine calls.
	 */
	public int internal_onCancelRecord() {
		int iRet = -1;
		synchronized(mEngineSyncObj) {
			iRet = nativeCEBase_CancelRecord(mAMDV);
		}
		return iRet;
	}

	public int internal_onDeActiveRE() {
		int iRet = -1;
		synchronized(mEngineSyncObj) {
			iRet = nativeCEBase_DeActiveRE(mAMDV);
		}
		return iRet;
	}
	
	public abstract void internal_onProcessData(WorkThreadTaskItem workTaskItem);

	/**
	 * Runs on the camera thread. It rejects bad parameters and an already open device with
	 * 0x00004001, copies the parameters into mCCP, opens the camera, checks that its parameters
	 * are non-empty and applies the basic engine config. Failures during open or the check release
	 * the device and return -1, while a nonzero config result is returned with the device still
	 * open.
	 */
	public int internal_onConnect(QCameraConnectParam ccp) {

		if (null == ccp || null == ccp.sh_only_for_connect || -1 == ccp.iCameraID) {
			LogUtils.e(TAG, "internal_onConnect error: invalid param!");
			return 0x00004001;
		}

		int iRet = 0;
		synchronized (mEngineSyncObj) {
			// The preview-callback benchmark is reset before each connect attempt.
			PerfBenchmark.release(BENCHMARK_PREVIEW_CB);
			if (null == mCameraDevice) {
				try {
					LogUtils.d(TAG, "before call Camera.open(), "+ccp.iCameraID);
					if (null == mCCP) {
						mCCP = new QCameraConnectParam();
					}
					iRet = QCameraUtils.CopyCameraConnectParam(mCCP, ccp);
					if(0 != iRet) {
						LogUtils.e(TAG, "internal_onConnect CopyCameraConnectParam err!");
						return -1;
					}
					
					// open the camera
					mCameraDevice = Camera.open(mCCP.iCameraID);
					if (null == mCameraDevice) {
						return -1;
					}
					Camera.Parameters cameras_Parameters = mCameraDevice.getParameters();
					// A camera whose flattened parameters are empty is treated as a failed open.
					// It is released and nulled before the throw, so the catch block finds nothing
					// left to release.
					if (null == cameras_Parameters || TextUtils.isEmpty(cameras_Parameters.flatten()) ) {
						mCameraDevice.release();
						mCameraDevice = null;
						throw new Exception("CameraDevice Parameters is empty");
					}
					
					// Called after mCCP is filled, because setBasicConfigOnConnect reads
					// mCCP.iCameraID.
					iRet = setBasicConfigOnConnect(ccp);
					if(iRet != 0) {
						LogUtils.e(TAG, "setBasicConfigOnConnect() err=0x"+Integer.toHexString(iRet));
					}
				} catch (Exception e) {
					try {
						if (mCameraDevice != null) {
							mCameraDevice.release();
							mCameraDevice = null;
						}
					}catch(Throwable t) {
						
					}
					e.printStackTrace();
					iRet = -1;
				}
			} else {
				LogUtils.e(TAG, "internal_onConnect Err: already connect!!");
				return 0x00004001;
			}
		}

		return iRet;
	}
	
	/**
	 * Same open and check sequence as internal_onConnect, but without setBasicConfigOnConnect, so
	 * the engine keeps the template, font and face-detection config from the first connect.
	 */
	public int internal_onConnectForSwitchCam(QCameraConnectParam ccp) {
		
		if (null == ccp || null == ccp.sh_only_for_connect || -1 == ccp.iCameraID) {
			LogUtils.e(TAG, "internal_onConnectForSwitchCam error: invalid param!");
			return 0x00004001;
		}
		
		int iRet = 0;
		
		synchronized(mEngineSyncObj) {
			PerfBenchmark.release(BENCHMARK_PREVIEW_CB);
			if (null == mCameraDevice) {
				try {
					LogUtils.d(TAG, "before call Camera.open(), "+ccp.iCameraID);
					
					if (null == mCCP) {
						mCCP = new QCameraConnectParam();
					}
					iRet = QCameraUtils.CopyCameraConnectParam(mCCP, ccp);
					if(0 != iRet) {
						LogUtils.e(TAG, "internal_onConnect CopyCameraConnectParam err!");
						return -1;
					}
					// open the camera
					mCameraDevice = Camera.open(mCCP.iCameraID);
					if (null == mCameraDevice) {
						return -1;
					}
					Camera.Parameters cameras_Parameters = mCameraDevice.getParameters();
					if (null == cameras_Parameters || TextUtils.isEmpty(cameras_Parameters.flatten())) {
						mCameraDevice.release();
						mCameraDevice = null;
						throw new Exception("CameraDevice Parameters is empty");
					}
				}catch(Exception e) {
					try {
						if (null != mCameraDevice) {
							mCameraDevice.release();
							mCameraDevice = null;
						}	
					} catch (Throwable t) {
						
					}
					e.printStackTrace();
					
					iRet = -1;
				}
			}
			else {
				LogUtils.e(TAG, "internal_onConnect Err: already connect!!");
				return 0x00004001;
			}
		}
		
		return iRet;
	}
	
	public abstract int internal_onStartPreviewForSwitchCam(QCameraDisplayParam cdp);

	/**
	 * Returns -1 for a null item; otherwise the native result for the stored config ID.
	 */
	public int internal_onSetFDParam(FDParamItem fi) {
		int iRet = -1;
		if (null == fi) {
			return iRet;
		}
		synchronized(mEngineSyncObj) {
			iRet = nativeCEBase_SetConfig(mAMDV, fi.cfgID, fi.cfgValue);
		}
		return iRet;
	}
	
	public QCamEffectInquiryResult[] internal_onInquireEffect(QCamEffectInquiryItem[] iEffLst) {
		synchronized(mEngineSyncObj) {
			return nativeCEBase_InquireEffect(mAMDV, iEffLst);
		}
	}
	
	/**
	 * Runs on the camera thread with the duplicated list made by setEffect.
	 */
	public int internal_onSetEffect(QCamEffect[] tEffLst) {

		int iRet = 0;

		synchronized(mEngineSyncObj) {
			iRet = nativeCEBase_SetEffect(mAMDV, tEffLst);
		}

		// The list is released only after the native call returns, so the native engine has
		// finished reading it.
		QCameraUtils.ReleaseEffectList(tEffLst);
		
		return iRet;
	}

	public int internal_onStartPublish() {
		int iRet = -1;
		synchronized(mEngineSyncObj) {
			iRet = nativeCEBase_StartPublish(mAMDV);
		}
		return iRet;
	}

	public int internal_onStopPublish() {
		int iRet = -1;
		synchronized(mEngineSyncObj) {
			iRet = nativeCEBase_StopPublish(mAMDV);
		}
		return iRet;
	}
	
	/**
	 * Stores the export parameters in mCEP before starting, so onStopRecording later sees the same
	 * codec type.
	 */
	public int internal_onStartRecord(RecordStartItem rsi) {
		if(null == rsi || null == rsi.cep) {
			return -1;
		}
		
		int iRet = -1;
		if (null == mCEP) {
			mCEP = new QCameraExportParam();
		}
		// A nonzero result from copying is returned before the native start is attempted.
		iRet = QCameraUtils.CopyCameraExportParam(mCEP, rsi.cep);
		if(0 != iRet) {
			LogUtils.e(TAG, "onStartRecording err: copy cep fails");
			return iRet;
		}

		synchronized(mEngineSyncObj) {
			iRet = nativeCEBase_StartRecord(mAMDV, mCEP, rsi.sm);
			if (0 != iRet) {
				LogUtils.e(TAG, "internal_onStartRecord native startRecord fails");
			}
		}
		PerfBenchmark.release(BENCHMARK_PREVIEW_CB);
		return iRet;
	}

	public int internal_onStopRecord() {
		int iRet = 0;
		synchronized(mEngineSyncObj) {
			iRet = nativeCEBase_StopRecord(mAMDV);
		}

		return iRet;		
	}

	/**
	 * Returns -1 without a stored display parameter. The new parameters are copied into mCDP
	 * before the native update, so updateDisplayParam compares against them even if the native
	 * call fails.
	 */
	public int internal_onUpdataDisplayIgnoreSH(DisplayUpdateItem dui) {
		if(null == dui || null == dui.cdp || null == mCDP) {
			return -1;
		}        
		
		// A nonzero copy result is returned, and the native update is skipped.
		int iRet = QCameraUtils.CopyCameraDisplayParam(mCDP, dui.cdp);
		if(0 != iRet) {
			return iRet;
		}
		synchronized(mEngineSyncObj) {
			iRet = nativeCEBase_UpdateREWithoutSH(mAMDV, dui.cdp, dui.fp);
		}
		
		return iRet;
	}
	
	public int internal_onUpdateEffect(QCamEffectUpdateItem[] uEffLst) {
		synchronized(mEngineSyncObj) {
			return nativeCEBase_UpdateEffect(mAMDV, uEffLst);
		}
	}
	
	/**
	 * Pushes the connect-time settings to the native engine; each failure is only logged. The
	 * returned code is that of the last call (config 12321), so earlier failures do not show in
	 * it.
	 */
	public int setBasicConfigOnConnect(QCameraConnectParam ccp) {

		// The template adapter is set even when null, whereas the font adapter, app context and
		// face-detection data file are set only when present (an empty file path is skipped too).
		int iRet = nativeCEBase_SetTemplateAdapter(mAMDV, ccp.templateAdapter);
		if (iRet !=0 ) {
			LogUtils.e(TAG,"nativeCE_SetTemplateAdapter err="+iRet);
		}

		if(null != ccp.fontFindingAdapter) {
			iRet = nativeCEBase_SetFontFindingAdapter(mAMDV, ccp.fontFindingAdapter);
			if (iRet !=0 ) {
				LogUtils.e(TAG,"nativeCEBase_SetFontFindingAdapter err="+iRet);
			}
		}
		if(null != ccp.appCtx) {
			iRet = nativeCEBase_SetConfig(mAMDV, 16385, ccp.appCtx);
			if (iRet !=0 ) {
				LogUtils.e(TAG,"nativeCEBase_SetConfig cfg=16385 err="+iRet);
			}
		}
		
		if(null != ccp.FDDataFile && 0 != ccp.FDDataFile.length()) {
			iRet = nativeCEBase_SetConfig(mAMDV, 16387, ccp.FDDataFile);
			if (iRet !=0 ) {
				LogUtils.e(TAG,"nativeCEBase_SetConfig cfg=16387 err="+iRet);
			}
		}
		
		iRet = nativeCEBase_SetConfig(mAMDV, 16386, ccp.FDInterval);
		if (iRet !=0 ) {
			LogUtils.e(TAG,"nativeCEBase_SetConfig cfg=16386 err="+iRet);
		}
		
		iRet = nativeCEBase_SetConfig(mAMDV, 16388, ccp.FDMode);
		if (iRet !=0 ) {
			LogUtils.e(TAG,"nativeCEBase_SetConfig cfg=16388 err="+iRet);
		}

		// Sends TRUE only when mCCP.iCameraID equals FRONT_CAMERA (1); any other ID, including
		// BACK_CAMERA, sends FALSE.
		Boolean bCameraID = Boolean.FALSE;
		if(FRONT_CAMERA == mCCP.iCameraID) {
			bCameraID = Boolean.TRUE;
		}
		iRet = nativeCEBase_SetConfig(mAMDV, 12321, bCameraID);
		if (iRet != 0 ) {
			LogUtils.e(TAG,"nativeCEBase_SetConfig cfg=12321 err="+iRet);
		}
		
		return iRet;
	}

	
	/**
	 * Chooses a preview FPS range and writes it into the given parameters; it does not apply them
	 * to the camera. Any exception, for example from the supported-range query, is caught and
	 * logged, and the parameters are left unchanged.
	 */
	public void setCameraFPS(Camera.Parameters parameters) {
		if (null == parameters) {
			return;
		}
		try {
			List<int[]> tmpFpsList = parameters.getSupportedPreviewFpsRange();
			
			// Front camera: every range whose max reaches the running maximum updates it, and a
			// variable range also becomes the candidate. For example, with ranges [15000,15000],
			// [15000,30000], [30000,30000], index 1 becomes the variable candidate and index 2
			// only updates the fixed index, so [15000,30000] is set.
			if (FRONT_CAMERA == mCCP.iCameraID) {
				final int INVALID_FPS_IDX = -1;
				// index of the last variable range reaching the highest max fps
				int minFPS_IDX = INVALID_FPS_IDX;
				int maxFPS_IDX = INVALID_FPS_IDX;
				int maxFPS = 0; 
				if (null != tmpFpsList) {
					Iterator itr = tmpFpsList.iterator();
					int fpsRangeIdx = 0;
					while (itr.hasNext()) {
						int[] tmpRange = (int[]) (itr.next());
						// The >= comparison lets a later range with an equal max replace an
						// earlier one, so among ties the last one in the list wins.
						if (tmpRange[MAX_FPS_IDX] >= maxFPS) {
							maxFPS = tmpRange[MAX_FPS_IDX];
							if (tmpRange[MAX_FPS_IDX] != tmpRange[MIN_FPS_IDX]) {
								minFPS_IDX = fpsRangeIdx;
								maxFPS_IDX = minFPS_IDX;
							} else {
								maxFPS_IDX = fpsRangeIdx;
							}
						}
						fpsRangeIdx++;
					}
					
					// fall back to a fixed range if no variable range was found
					if(INVALID_FPS_IDX == minFPS_IDX) {
						minFPS_IDX = maxFPS_IDX;
					}

					if(INVALID_FPS_IDX != minFPS_IDX) {
						int[] tmpRange = (int[]) tmpFpsList.get(minFPS_IDX);
						
						parameters.setPreviewFpsRange(tmpRange[MIN_FPS_IDX], tmpRange[MAX_FPS_IDX]);
					}
				}
			} else { //rear camera
				// Rear camera: looks for ranges whose min is at least 30000, keeping the first
				// found and lowering its max when a later range has the same min and a smaller
				// max.
				int minFps = 30000;
				int maxFps = 0;
				long maxFpsSize = 0;
				int maxFpsIdx = -1;
				
				if (null != tmpFpsList) {
					Iterator itr = tmpFpsList.iterator();
					
					int fpsRangeIdx = 0;
					while (itr.hasNext()) {
						int[] tmpRange = (int[]) itr.next();
						//find max min fps
						if (tmpRange[MIN_FPS_IDX] >= minFps) {
							// maxFps of 0 marks that no qualifying range has been taken yet.
							if (maxFps == 0) {
								//update min/max fps
								minFps = tmpRange[MIN_FPS_IDX];
								maxFps = tmpRange[MAX_FPS_IDX];
							} else if (minFps == tmpRange[MIN_FPS_IDX] && maxFps > tmpRange[MAX_FPS_IDX]) {
								//update min/max fps
								maxFps = tmpRange[MAX_FPS_IDX];
							}
						}
						
						// The product is computed in int before widening, which holds only while
						// it stays below 2^31; 30000 * 30000 = 900,000,000 fits. A strict
						// comparison means ties keep the earlier index.
						if (maxFpsSize < tmpRange[MIN_FPS_IDX] * tmpRange[MAX_FPS_IDX]) {
							maxFpsSize = tmpRange[MIN_FPS_IDX] * tmpRange[MAX_FPS_IDX];
							maxFpsIdx = fpsRangeIdx;
						}
						fpsRangeIdx ++;
					}
				
					final int MAX_SUPPORTED_FPS_RANGE_SIZE = tmpFpsList.size();
					// Fallback when no range has a min of at least 30000: the largest-product
					// range is used. For example, with [15000,20000] and [10000,30000] both
					// products are 300,000,000, so index 0 wins and [15000,20000] is set.
					if (maxFps == 0 && -1 != maxFpsIdx && maxFpsIdx < MAX_SUPPORTED_FPS_RANGE_SIZE) {
						int[] tmpRange = (int[]) tmpFpsList.get(maxFpsIdx);
						minFps = tmpRange[MIN_FPS_IDX];
						maxFps = tmpRange[MAX_FPS_IDX];
					}
					
					if (maxFps != 0) {
						parameters.setPreviewFpsRange(minFps, maxFps);
					}
				}
			}
		}catch(Exception e) {
			// Only logged; the parameters keep any range already set before the exception.
			LogUtils.e(TAG, "setCameraFPS negotiate FPS exception");
		}
	}
}
