/*
 * Exposes the native media, chat and VoIP functions to Java. Most methods are native declarations,
 * and the Java methods add logging, argument checks and mapping before the native call.
 * setScheduleConfig fills the static VoIP server address, which doVoipCalling and doVoipResponse
 * send with the per-instance credentials, so it has to succeed before those calls or they send an
 * empty IP and port 0. The view setters wrap each drawing target in a callback that the FrameSink
 * keeps, so its later refresh and resize calls reach native code with the right owner and view
 * ids. clearGLSurfaceView drops those callbacks again.
 */
package com.selrobex.starrtcsdk.socket;

import android.view.Surface;

import com.selrobex.starrtcsdk.api.XHConstants;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.Logger;
import server.ServerInfo;
import app.rtc.BusinessIndexUtils;
import app.rtc.SelroBexCore;
import listener.EventListener;
import message.ChatMessage;
import app.push.PushTarget;
import player.frame.FrameSink;
import glview.ViewCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java bridge to the native starCore and selroBex libraries. The VoIP server address is static and
 * shared by every instance, while the credentials and view maps belong to each instance.
 */
public class StarSocket {
	static{
		// Runs once, when the class initialises. If either library cannot be loaded, an
		// UnsatisfiedLinkError is thrown and the class cannot be used, so no native method here is
		// reachable.
		System.loadLibrary("starCore");
		System.loadLibrary("selroBex");
	}


	private native void chatroomEmojiTest(String msg);
	private native void msgServerEmojiTest(String msg);
	private native int msgServerStart(String ip, int port, String agentId, String userId, String token);
	private native void msgServerStop();
	private native void interface_configLog(int logLevel, int fileEnable, int consoleEnable);
	private native void interface_setLogFile(String path);
	private native void interface_writeLogd(String msg);
	private native void interface_writeLoge(String msg);
	private native void interface_writeLogv(String msg);

	/**
	 * Written by startVoipSchedule2 and shared by every instance, so the most recent call wins.
	 */
	public static String voipSchedule = null;
	/**
	 * Stays empty, with port 0, until setScheduleConfig parses a config that resolves; any VoIP
	 * call made before that passes these defaults to native code.
	 */
	public static String voipServerIp = "";
	public static int voipServerPort = 0;
	/**
	 * Only read here, where it is copied into the ServerInfo built by startVoipSchedule2. It is
	 * null, and localPort is 0, if nothing assigns them.
	 */
	public static String localAddress;
	public static int localPort;

	public String logTag = "StarSocket";
	public EventListener eventListener = null;
	/**
	 * Two levels: boxed Integer owner id mapped to an inner map, which maps the view id as a
	 * decimal string to its SurfaceCallback. Created lazily by setGLSurfaceView.
	 */
	public Map glSurfaceViews;
	/**
	 * Owner id mapped to PreviewCallback for the small and big preview. Both are created lazily
	 * and reset to null by clearGLSurfaceView.
	 */
	public Map previewSmallViews;
	public Map previewBigViews;
	
	/**
	 * The listener is used without a null check in startVoipSchedule2 and on the send-failure path
	 * of sendMessageToChatRoom, so a null listener makes those throw NullPointerException.
	 */
	public StarSocket(EventListener l){
		new AtomicBoolean(false);
		eventListener = l;
	}
	/**
	 * The three log helpers forward the text unchanged to the native logger, one per level.
	 */
	public void writeLogDebug(String msg){
		interface_writeLogd(msg);
	}
	public void writeLogVerbose(String msg) {
		interface_writeLogv(msg);
	}
	public void writeLogError(String msg) {
		interface_writeLoge(msg);
	}
	public void doVoipCalling(String msg) {
		Logger.debug(logTag, "=====doVoipCalling=====");
		// The business index is derived from the message itself, and the credentials are instance
		// fields; agentId and userId are null unless assigned.
		interface_voipCalling(StarSocket.voipServerIp, StarSocket.voipServerPort, agentId, userId, starToken, msg, BusinessIndexUtils.getIndex(msg));
	}
	/**
	 * Does not contact any server. It records the given address, builds a TCP ServerInfo stamped
	 * with the current time and reports success at once.
	 */
	public void startVoipSchedule2(final String ipPort){
		Logger.debug(logTag, "startVoipSchedule();");
		StarSocket.voipSchedule = ipPort;
		ServerInfo result = new ServerInfo();
		result.ip = StarSocket.voipSchedule;
		result.protocol = "TCP";
		result.srcAddress = localAddress;
		result.srcPort = localPort;
		result.time = System.currentTimeMillis();
		// The listener runs on the caller's thread before this method returns, so it sees
		// voipSchedule already updated.
		eventListener.onEvent("STAR_EVENT_VOIP_SCHEDULE_OK", result);
	}
	/**
	 * Only logs; no recorder is started here.
	 */
	public void startAudioRecorder2(){
		Logger.debug(logTag, "startAudioRecorder()");
	}


	public native void interface_stopCodec(int isVoip, int sessionId);
	/**
	 * isVoip and sessionId are passed through unchanged.
	 */
	public void stopCodec(int isVoip, int sessionId){
        Logger.debug(logTag, "@#@# stopcodec(stopDec:" + isVoip + " ,oid:" + sessionId + ")");
		interface_stopCodec(isVoip, sessionId);
	}
	public native void interface_stopVoip(int sessionId);
	public void stopStarVoip2(int sessionId){
		Logger.debug(logTag, "stopStarVoip("+sessionId+")");
		interface_stopVoip(sessionId);
		Logger.debug(logTag, "stopStarVoip("+sessionId+")OK");
	}

	public native int interface_setSurface(Surface obj,int oid,int id);
	/**
	 * The native call takes its arguments in a different order (surface, owner, view), so swapping
	 * them here would bind the surface to the wrong ids.
	 */
	public void setSurfaceView(int ownerId,int viewId,Surface surface){
		Logger.debug(logTag, "=====GL_SetSurfaceView=====upId:"+viewId+" oid="+ownerId);
		interface_setSurface(surface,ownerId,viewId);
	}

	public native void interface_setOpenGLViewPort(int id,int width,int height,int oid);
	public native void interface_refreshOpenGLSurface(int id,int oid);
	public native int interface_setOpenGLSurface(int ownerId,int viewId);

	public native void interface_setOpenGLScaleType(int id,int scaleType,int oid);
	/**
	 * Records a callback for this owner and view, hands it to the sink, then sets up the native
	 * surface in a fixed order: surface, then viewport from the sink's current size, then scale
	 * type.
	 */
	public void setGLSurfaceView(int ownerId,int viewId,FrameSink glbase){
		Logger.debug(logTag, "=====GL_setGLSurfaceView=====upId:"+viewId+" oid="+ownerId);
		if(glSurfaceViews == null){
			glSurfaceViews = new HashMap();
		}
		// The int key is autoboxed to Integer here and in put/get, so all three look up the same
		// entry.
		if(!glSurfaceViews.containsKey(ownerId)){
			Map ownerViews = new HashMap();
			glSurfaceViews.put(ownerId, ownerViews);
		}
		
		Map ownerViews = (Map) glSurfaceViews.get(ownerId);
		// Inner keys are strings, for example view 7 is stored under "7", so any lookup in the
		// inner map must use the string form.
		String viewIdStr = viewId+"";
		// The callback keeps only the two ids; the sink argument is accepted but not stored.
		SurfaceCallback sCallback = new SurfaceCallback(ownerId,viewId,glbase);
		// After this, the sink's refresh and setViewPort calls go to native code with this owner
		// and view id.
		glbase.setViewInfo(sCallback);
		// Registering the same owner and view again replaces the earlier callback.
		ownerViews.put(viewIdStr, sCallback);
		glSurfaceViews.put(ownerId, ownerViews);
		
		// The native surface is created before the viewport and scale type are applied to it.
		interface_setOpenGLSurface(ownerId,viewId);
		Logger.debug(logTag, "viewPortSize upid="+viewId+" w="+glbase.getWidth()+" h="+glbase.getHeight()+" oid="+ownerId);
		interface_setOpenGLViewPort(viewId,glbase.getWidth(),glbase.getHeight(),ownerId);
		interface_setOpenGLScaleType(viewId,glbase.getScaleType(),ownerId);
	}

	/**
	 * Removes the GL views of one owner, but clears the preview maps of every owner.
	 */
	public void clearGLSurfaceView(int ownerId){
		Logger.debug(logTag, "=====xxGL_clearGLSurfaceView=====  oid="+ownerId);
		if(glSurfaceViews != null && glSurfaceViews.containsKey(ownerId)){
			((Map) glSurfaceViews.get(ownerId)).clear();
			// Boxes the id so the key matches the Integer used when the entry was put.
			glSurfaceViews.remove(Integer.valueOf(ownerId));
		}
		if(previewBigViews != null){
			previewBigViews.clear();
		}
		if(previewSmallViews != null){
			previewSmallViews.clear();
		}
		// Nulling the maps makes setPreviewGLSurfaceView allocate fresh ones on its next call.
		previewBigViews = null;
		previewSmallViews = null;
	}
	
	/**
	 * An inner, non-static class, so it can call this instance's native refresh and viewport
	 * methods and use its logTag.
	 */
	public class SurfaceCallback implements ViewCallback {
		
		public int ownerId;
		public int viewId;
		public SurfaceCallback(int oid,int rId,FrameSink l){
			ownerId = oid;
			viewId = rId;
		}
		
		@Override
		public void refresh() {
			Logger.debug(logTag, "=====interface_refreshOpenGLSurface=====upId:"+viewId+" oid="+ownerId);
			// count refreshes of the view the core is tracking
			if(SelroBexCore.refreshCountUpId==viewId){
				// The counter and the id it watches are static on SelroBexCore, so refreshes are
				// counted across all sockets, and only for the matching view id.
				SelroBexCore.refreshCount++;
			}
			// The native refresh takes the view id first and the owner id second, the reverse of
			// the constructor.
			interface_refreshOpenGLSurface(viewId,ownerId);
		}

		@Override
		public void setViewPort(int width, int height) {
			Logger.debug(logTag, "=====GL_setOpenGLViewPort=====upId:"+viewId+"|width:"+width+"|height:"+height);
			// Forwards the sink's new size for this view; the order is view, width, height, owner.
			interface_setOpenGLViewPort(viewId,width,height,ownerId);
		}
		
	}
	
	public native void interface_init_log_dir(String path);


	public native int joinChatRoom(String type, int roomId, String userId, String nickName, String avatar, String token);
	public native int sendChat(String msg);

	public native int createChatRoom(String type, int roomName, String roomDesc, String roomBg, String customData, int manageLevel, int universe, String bakData);
	public native int createAndJoinChatRoom(String type, int roomName, String roomDesc, String roomBg, String customData, int manageLevel, int universe, String bakData);
	public native int deleteChatRoom();
	public native int queryAllChatRoomList(String type, int universe, String onerPage, String bakData);
	public native int getAllUserList(int type);
	public native int getALiveUserNum();
	public native int getPushMode();
	public native int setPushMode(String mode);
	public native int banToSendMsg(String roomId, int mode);
	public native int kickOutUser(String userId);
	public native int sendSystemMsgToUser(int universe, String msgId, int nickName, String data, String backData);
	public native int sendSystemGroupMsg(int universe, String msgId, int nickName, String data, String backData);
	public native int sendGroupMsg(String roomId,int data,String nickName,int targetLen,String msgId,String backData,int sequence);
	public native int sendMsg(int srcLen, String data, int nickName, String targetLen, String msgId, int backData);
	/**
	 * Maps message fields onto sendMsg's positional parameters: msgIndex, targetId, a fixed 0, the
	 * content, a single space and a fixed 0.
	 */
	public void sendMessageToChatRoom(ChatMessage star_chat_message) {
		int seq = sendMsg(star_chat_message.msgIndex, star_chat_message.targetId, 0, star_chat_message.getContent(), " ", 0);
        Logger.debug(logTag, "sendOnlineMessage:"+seq);
        // A negative result is reported as SOCK_SEND_MSG_FAILED with the message's msgIndex; zero
        // or a positive value is only logged as the sequence.
        if(seq<0){
        	eventListener.onEvent("SOCK_SEND_MSG_FAILED", star_chat_message.msgIndex);
        }
	}
	public native void stopChatRoomConnection();
	public native void createChatRoom();
	public native void queryRoomOnlineNumber(String type);

	public native int sendPrivateChat(String msg, String userId);
	public native int saveToChatRoomList(String roomId, int universe, String userId,int listIndex,String customData,String backData);
	public native int delFromChatRoomList(String roomId, int universe, String userId,int listIndex,String backData);

	public native int applyAddUserToGroup(int sender, String receiver, String data,String customData);
	public native int applyRemoveUserToGroup(int sender, String receiver, String data);
	public native int applyCreateGroup(int sender, String receiver, String data);
	public native int applyDelGroup(int sender, String receiver);
	public native int applyGetGroupList(int sender);
	public native int applyGetUserList(int sender, String receiver);
	public native int applySetGroupPushIgnore(String groupId);
	public native int applyUnsetGroupPushIgnore(String groupId);


	public String agentId,userId,starToken="";
	/**
	 * On any parse or lookup error the static server IP and port keep whatever values they had
	 * before.
	 */
	public void setScheduleConfig(String config){
		Logger.debug(logTag, "=====VOIP:setScheduleConfig=====" + config);
		try {
			JSONObject jn = new JSONObject(config);
			// The value is discarded, but getString throws JSONException when the key is missing,
			// so a config without it never updates the address.
			jn.getString("VoIP_protocal_type");
			voipServerIp = InetAddress.getByName(jn.getString("VoIP_server_IP")).getHostAddress();
			// If the port key is missing, the IP above has already been updated while the port
			// keeps its old value.
			voipServerPort = jn.getInt("VoIP_server_Port");

		} catch (JSONException e) {
			// Errors are only printed; no event or return value tells the caller that parsing
			// failed.
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}
	public native void interface_voipCalling(String ip,int port,String agentId,String userId,String token,String cer,int index);
	public native void interface_voipResponse(String ip,int port,String agentId,String userId,String token,String cer,int index);
	public native void interface_voipEchoTest(String ip,int port);
	public native void interface_voipSpeedTest(String ip,int port);
	public void doVoipResponse(String msg){
		Logger.debug(logTag, "=====VOIP:doVoipResponse=====");
		// Built the same way as doVoipCalling, sending the shared server address, this instance's
		// credentials and an index derived from the message.
		interface_voipResponse(voipServerIp, voipServerPort, agentId, userId, starToken, msg, BusinessIndexUtils.getIndex(msg));
	}

	public void pushVideoNalu(byte[] data,int oid){
		// Null frames are dropped silently; the length sent to native code is always the full
		// array length.
		if(data==null) return;
		Logger.verbose(logTag,".=====pushVideoNalu=====  dataLen = "+data.length+" oid = "+oid);
		interface_insertVideoNalu(data,data.length,oid);
	}

	/**
	 * isBig is unboxed, so it must not be null. The frame is dropped silently unless dataLen
	 * equals the array length exactly, for example 1000 bytes with dataLen 1000.
	 */
	public void pushVideoRaw(Boolean isBig,byte[] data,int dataLen,int oid){
		if(data==null) return;
		if(data.length!=dataLen) return;
		Logger.verbose(logTag,".=====pushVideoRaw=====  isBig:"+isBig+" dataLen = "+data.length+" oid = "+oid);
		// Converts the flag to 1 for true and 0 for false for the native call.
		int isBigInt = 0;
		if(isBig){
			isBigInt = 1;
		}
		interface_insertVideoRaw(data,dataLen,isBigInt,oid);
	}
	/**
	 * The type argument is passed in the native call's isBig position, and the full array length
	 * is used as the frame length.
	 */
	public void pushVideoPreview(int type,int isFront,int rotation,byte[] data,int oid){
		if(data==null) return;
		Logger.verbose(logTag,".=====pushVideoPreview=====  isBig:"+type+" dataLen = "+data.length+" oid = "+oid);
		interface_insertPreviewRawNv12(type,data,data.length,isFront,rotation,23,oid);
	}


	public native void interface_startTransVoipData();
	public native void interface_stopLoopback(int oid);
	public native void interface_setPeerStreamDownloadConfig(byte[] data,int len);
	public native void interface_setVdnDownloadStreamConfig(byte[] data,int len);
	public native void interface_setUploader(String rtmp);
	public native void interface_unsetUploader(String rtmp);
	public native void interface_muteUploader(String rtmp);
	public native void interface_unmuteUploader(String rtmp);
	public native void interface_pushRtmp(String rtmp);

	public native int interface_setPreviewSurfaceSmall(Surface obj,int oid);
	public native int interface_setPreviewOpenGLSurfaceSmall(int oid);
	public native void interface_setPreviewOpenGLViewPortSmall(int width,int height,int oid);
	public native void interface_setPreviewOpenGLScaleTypeSmall(int scaleType,int oid);
	public native void interface_refreshPreviewOpenGLSurfaceSmall(int oid);

	public native int interface_setPreviewSurfaceBig(Surface obj,int oid);
	public native int interface_setPreviewOpenGLSurfaceBig(int oid);
	public native void interface_setPreviewOpenGLViewPortBig(int width,int height,int oid);
	public native void interface_setPreviewOpenGLScaleTypeBig(int scaleType,int oid);
	public native void interface_refreshPreviewOpenGLSurfaceBig(int oid);

	public native int interface_ARGBToNV21(int width,int height,byte[] src,int[] dst,int mode);
	public native int interface_NV21ToARGB(int width,int height,int[] src,byte[] dst,int mode);
	public native int interface_cropSmall(int destWidth,int destHeight,byte[] src,byte[] des,int srcWidth,int srcHeight,int mode);
	public native int interface_rotateAndCropVideoRawToNV12(int srcWidth, int srcHeight, byte[] dstY, byte[] dstUV, int cropWidth, final byte[] yBufAndroid, final int yStride, final byte[] uvBufAndroid, final int uvStride, final byte[] nv12Java, int rotation, int cameraIsFront, int orientation, int mode);
	public native int interface_rotateAndCropToNV12(int srcWidth, int srcHeight
			, final byte[] yBufAndroid, final int yStride
			, final byte[] uBufAndroid, final int uStride
			, final byte[] vBufAndroid, final int vStride
			, byte[] nv12Java, int destWidth
			, int destHeight, int rotation, int cameraIsFront);

	public native void interface_insertVideoNalu(byte[] data, int len, int oid);
	public native void interface_insertVideoRaw(byte[] data, int len, int type, int oid);
	public native void interface_insertPreviewRawNv12(int isBig, byte[] data, int len, int isFront, int rotation, int codeType, int ownerId);

	public native void interface_insertAudioRaw(byte[] data, int len);
	public native void interface_insertRealtimeData(int type, byte[] data, int len);
	public native void interface_insertProcessedRawAudio(byte[] data, int len);

	public native int interface_getRelativeTime();

	public native void interface_saveFile(int oid);
	
	public native void interface_queryVdnChannelOnlineNumber();
	public native void interface_querySrcChannelOnlineNumber(String channelId);

	public native int interface_startVoipEncoder(int audioSampleRateInHz,int audioChannels,int audioBitRate,byte[] spsBig,int spsLenBig,byte[] ppsBig,int ppsLenBig,byte[] spsSmall,int spsLenSmall,byte[] ppsSmall,int ppsLenSmall,int isFront,int oid);
	public native int interface_startVoipDirectLinkEncoder(int audioSampleRateInHz,int audioChannels,int audioBitRate,byte[] spsBig,int spsLenBig,byte[] ppsBig,int ppsLenBig,byte[] spsSmall,int spsLenSmall,byte[] ppsSmall,int ppsLenSmall,int isFront,int oid);
	public native int interface_initLoopbackEncoder(int audioSampleRateInHz,int audioChannels,int audioBitRate,byte[] spsBig,int spsLenBig,byte[] ppsBig,int ppsLenBig,byte[] spsSmall,int spsLenSmall,byte[] ppsSmall,int ppsLenSmall,int isFront,int oid);
 	public native int interface_startLiveSrcEncoder(int audioSampleRateInHz,int audioChannels,int audioBitRate,byte[] spsBig,int spsLenBig,byte[] ppsBig,int ppsLenBig,byte[] spsSmall,int spsLenSmall,byte[] ppsSmall,int ppsLenSmall,int isFront,int oid);
	public native void interface_connectFarVoip(String ip);
	public native void interface_closeFarVoip();
	public native void interface_sendMsgDataToFar(String msg,int index);
	/**
	 * Picks the native encoder by pusher type string. Each branch sends fixed audio settings
	 * (16000 Hz, one channel), the bit rate from pushTarget and the SPS/PPS buffers unchanged, and
	 * returns the native result as is.
	 */
	public int startPusherEncoder(PushTarget pushTarget,byte[] bigSps, int bigSpsLen
			, byte[] bigPps, int bigPpsLen
			, byte[] smallSps, int smallSpsLen
			, byte[] smallPps, int smallPpsLen
			, String type, int isFrontInt, int index){
		int ret;
		// The constant is on the left, so a null type matches no branch and ends at -1.
		if("PUSHER_TYPE_VOIP".equals(type)){
			// Computed only for the log line below; it is not passed to the encoder.
			String starCodecTypeSmall = XHConstants.XHCodecTypeEnum.STAR_VIDEO_ENC_CONFIG_NOT_USE.toString();
			Logger.debug("@#@# Setting","initVoipEncoder: |starCodecTypeSmall = "+starCodecTypeSmall+"|audioSampleRateInHz = 16000|audioChannels = 1|audioBitRate = "+pushTarget.audioBitRate+"|spsBig = "+bigSps+"|spsLenBig = "+bigSpsLen+"|ppsBig = "+bigPps+"|ppsLenBig = "+bigPpsLen+"|spsSmall = "+smallSps+"|spsLenSmall = "+smallSpsLen+"|ppsSmall = "+smallPps+"|ppsLenSmall = "+smallPpsLen+"|scheduleServer = "+voipServerIp+"|schedulePort = "+voipServerPort+"|agentId = "+agentId+"|userid = "+userId+"|rotation = "+isFrontInt+"|oid = "+index);
			ret = interface_startVoipEncoder(16000,1,pushTarget.audioBitRate,bigSps, bigSpsLen, bigPps, bigPpsLen, smallSps, smallSpsLen, smallPps, smallPpsLen,isFrontInt,index);
			Logger.debug("Setting","initVoipEncoder() = "+ret);
			return ret;
		}
		else if("PUSHER_TYPE_LOOP".equals(type)){
			// Loopback branch, for example type PUSHER_TYPE_LOOP, calls
			// interface_initLoopbackEncoder with the same arguments as the VoIP branch.
			Logger.debug("@#@# Setting","interface_initLoopbackEncoder: |audioSampleRateInHz = 16000|audioChannels = 1|audioBitRate = "+pushTarget.audioBitRate+"|spsBig = "+bigSps+"|spsLenBig = "+bigSpsLen+"|ppsBig = "+bigPps+"|ppsLenBig = "+bigPpsLen+"|spsSmall = "+smallSps+"|spsLenSmall = "+smallSpsLen+"|ppsSmall = "+smallPps+"|ppsLenSmall = "+smallPpsLen+"|rotation = "+isFrontInt+"|oid = "+index);
			ret = interface_initLoopbackEncoder(16000,1,pushTarget.audioBitRate,bigSps, bigSpsLen, bigPps, bigPpsLen, smallSps, smallSpsLen, smallPps, smallPpsLen,isFrontInt,index);
			Logger.debug("","interface_initLoopbackEncoder = "+ret);
			return ret;
		}
		else if("PUSHER_TYPE_LIVE".equals(type)){
			// Live branch, taken for PUSHER_TYPE_LIVE.
			Logger.debug("@#@# Setting","interface_startLiveSrcEncoder: |audioSampleRateInHz = 16000|audioChannels = 1|audioBitRate = "+pushTarget.audioBitRate+"|spsBig = "+bigSps+"|spsLenBig = "+bigSpsLen+"|ppsBig = "+bigPps+"|ppsLenBig = "+bigPpsLen+"|spsSmall = "+smallSps+"|spsLenSmall = "+smallSpsLen+"|ppsSmall = "+smallPps+"|ppsLenSmall = "+smallPpsLen+"|rotation = "+isFrontInt+"|oid = "+index);
			ret = interface_startLiveSrcEncoder(16000,1,pushTarget.audioBitRate,bigSps, bigSpsLen, bigPps, bigPpsLen, smallSps, smallSpsLen, smallPps, smallPpsLen,isFrontInt,index);
			Logger.debug("","interface_startLiveSrcEncoder = "+ret);
			return ret;
		}
		else if("PUSHER_TYPE_VOIP_P2P".equals(type)){
			// Direct-link branch, taken for PUSHER_TYPE_VOIP_P2P, calls
			// interface_startVoipDirectLinkEncoder.
			Logger.debug("@#@# Setting","interface_startVoipDirectLinkEncoder: |audioSampleRateInHz = 16000|audioChannels = 1|audioBitRate = "+pushTarget.audioBitRate+"|spsBig = "+bigSps+"|spsLenBig = "+bigSpsLen+"|ppsBig = "+bigPps+"|ppsLenBig = "+bigPpsLen+"|spsSmall = "+smallSps+"|spsLenSmall = "+smallSpsLen+"|ppsSmall = "+smallPps+"|ppsLenSmall = "+smallPpsLen+"|rotation = "+isFrontInt+"|oid = "+index);
			ret = interface_startVoipDirectLinkEncoder(16000,1,pushTarget.audioBitRate,bigSps, bigSpsLen, bigPps, bigPpsLen, smallSps, smallSpsLen, smallPps, smallPpsLen,isFrontInt,index);
			Logger.debug("","interface_startLiveSrcEncoder = "+ret);
			return ret;
		}
		// Any other type string makes no native call and returns -1.
		return -1;
	}



	public native void interface_stopStarVoipDirectLink(int oid);
	public native void interface_initStarVoipDirectLink();

	public native void interface_setAudioType(int audioType,int oid);

	public native void interface_doAndroidConfig(int phoneType,int width,int height,int audioType,int audioChannelCount,int audioSampleRate);
	public native void interface_doGlobalSetting(int callMod,int audioMod,int videoEncodeMod,int videoDecodeMod,int P2PMod,int testDisableP2P,int networkTimeout,int jitterBufferCount,int traceAudio,int traceNetworkData,int traceVideo,int audioCacheReceiverTime,int audioCacheSenderTime,int videoCacheReceiverTime,int videoCacheSnederTime,int videoJitterBufferMaxPacketCount,int videoJitterBufferFastMotionOffset);

	/**
	 * Only isFront equal to 1 selects the big preview surface; 0, 2 or any other value selects the
	 * small one.
	 */
	public void setPreviewSurfaceView(int id, int isFront, Surface handle) {
		Logger.debug(logTag, "=====GL_setPreviewSurfaceView=====isBig:"+isFront+" oid="+id);
		if(isFront==1){
			interface_setPreviewSurfaceBig(handle,id);
		}
		else{
			interface_setPreviewSurfaceSmall(handle,id);
		}
	}
	/**
	 * Uses the same rule as setPreviewSurfaceView: only isFront 1 selects big. Each map keeps one
	 * callback per owner id, so calling again for the same owner and size replaces the callback.
	 * Native setup follows the order surface, viewport, scale type.
	 */
	public void setPreviewGLSurfaceView(int id, int isFront, FrameSink glbase) {
		Logger.debug(logTag, "=====GL_setPreviewGLSurfaceView=====isBig:"+isFront+" oid="+id);
		if(isFront==1){
			if(previewBigViews == null){
				previewBigViews = new HashMap();
			}
			PreviewCallback pCallback = new PreviewCallback(id,isFront,glbase);
			// Keyed by the boxed owner id, unlike the string view keys in glSurfaceViews.
			previewBigViews.put(id, pCallback);
			glbase.setViewInfo(pCallback);
			interface_setPreviewOpenGLSurfaceBig(id);
			Logger.debug("Setting", "interface_setPreviewOpenGLViewPortBig "+" w="+glbase.getWidth()+" h="+glbase.getHeight()+" oid="+id);
			interface_setPreviewOpenGLViewPortBig(glbase.getWidth(),glbase.getHeight(),id);
			interface_setPreviewOpenGLScaleTypeBig(glbase.getScaleType(),id);
		}
		else{
			if(previewSmallViews == null){
				previewSmallViews = new HashMap();
			}
			PreviewCallback pCallback = new PreviewCallback(id,isFront,glbase);
			// Small preview path, the same steps as the big one but using the small native
			// variants.
			previewSmallViews.put(id, pCallback);
			glbase.setViewInfo(pCallback);
			interface_setPreviewOpenGLSurfaceSmall(id);
			Logger.debug("Setting", "interface_setPreviewOpenGLViewPortSmall "+" w="+glbase.getWidth()+" h="+glbase.getHeight()+" oid="+id);
			interface_setPreviewOpenGLViewPortSmall(glbase.getWidth(),glbase.getHeight(),id);
			interface_setPreviewOpenGLScaleTypeSmall(glbase.getScaleType(),id);
		}
	}
	/**
	 * Sends a preview sink's refresh and resize calls to the big or small native preview
	 * functions, chosen by the flag stored at construction.
	 */
	public class PreviewCallback implements ViewCallback {

		public int ownerId;
		public int isBig;
		/**
		 * The sink argument is not stored; only the owner id and the big or small flag are kept.
		 */
		public PreviewCallback(int id,int isFront,FrameSink l){
			ownerId = id;
			isBig = isFront;
		}

		@Override
		public void refresh() {
			// The same rule as at registration: only 1 means big, so the callback always reaches
			// the surface it registered.
			if(isBig==1){
				interface_refreshPreviewOpenGLSurfaceBig(ownerId);
			}
			else{
				interface_refreshPreviewOpenGLSurfaceSmall(ownerId);
			}
		}

		@Override
		public void setViewPort(int width, int height) {
			Logger.debug(logTag, "=====GL_setOpenGLViewPortPreview=====isBig:"+isBig+"|width:"+width+"|height:"+height);
			// The new size from the sink is sent to the big or small preview viewport of this
			// owner, chosen by the stored flag.
			if(isBig==1){
				interface_setPreviewOpenGLViewPortBig(width,height,ownerId);
			}
			else{
				interface_setPreviewOpenGLViewPortSmall(width,height,ownerId);
			}
		}

	}

	public native void interface_setRuntimeVideoEnable(int enable);
	public native void interface_setRuntimeAudioEnable(int enable);


	public native void interface_stopLiveDownload();
	public native void interface_stopPushRtmp();
	public native void interface_stopUploadSrcServer();
	public native void interface_deleteChannel();
	public native int interface_starLiveApplyDownload(String screenName,int mode,String accessId,String channelId,String publicKey,String url,int channelType);
	public native int interface_starLiveCreateLoginChannel(String screenName,int mode,String bulletinKey,String appId,String vdnId,String vdnUrl, int vdnType, String vdnPtlType, String vdnKey, int disableLatencyBatch);
	public native int interface_starLiveCreatePublicChannel(String screenName,int mode,String bulletinKey,String appId,String key,String province, int disableDispatch, String url, int enableVoIP);
	public native int interface_starLiveCreateGroupChannel(String screenName,int mode,String bulletinKey,String appId,String key,String province, String uploadType, String urlSource);
	public native int interface_starLiveCreateBroadcastChannel(String screenName,int mode,String bulletinKey,String accessId,String ingestKey,String phoneIp, int lessonId, String teacher, int channelType);
	public native int interface_starLiveStartUploadSrcServer(String screenName,int mode,String bulletinKey,String appId,String vdnId,String vdnUrl, int disableLatencyBatch, int enableVoIP);

	public native int interface_starReportStats(String agentId,String userId,String statsType,String statsData,String backData);
}
