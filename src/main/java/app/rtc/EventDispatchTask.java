/*
 * Routes one named event and its payload to whichever callbacks and listeners are registered on
 * the core reached through the holder, and runs the side effects some events need, such as
 * starting codecs, tearing down calls, updating player sizes and managing the heartbeat timer.
 * run() first checks a group of one-shot request callbacks that are cleared after use and returns
 * early for them. Every other event falls through a chain of independent blocks, each guarded by
 * its own callback being non-null. The same event name can therefore act in more than one block,
 * as the video resize event does. All state read or changed lives in SelroBexCore and the holder,
 * so the order of calls inside each case matters.
 */
package app.rtc;

import java.util.Timer;

import server.ServerInfo;
import cd.TextUtil;
import logging.Logger;
import message.ChatMessage;
import stream.RemoteStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable that dispatches a named event and its value to the registered listeners and callbacks.
 */
public class EventDispatchTask implements Runnable {
        /**
         * Gives access to the core whose callbacks, maps and codecs are read, and owns the
         * heartbeat timer fields that several VoIP cases stop or replace.
         */
        public final SelroBexCore.SocketHandler holder;
        /**
         * Selects the branch in run(); matching is exact string equality, so names that differ
         * from the cases below in spelling or case reach no branch and the task does nothing for
         * them.
         */
        public final String eventName;
        /**
         * Payload whose type depends on the event: a String, boxed Integer, JSONObject, JSONArray,
         * ServerInfo or ChatMessage. Each case casts it to the type it expects, so a payload of
         * another type throws ClassCastException out of run() and skips every later block.
         */
        public final Object value;

        /**
         * Only stores the three values; nothing is read from the core until run() executes, so the
         * callbacks seen are those registered at run time, not at construction.
         */
        public EventDispatchTask(SelroBexCore.SocketHandler holder, String eventName, Object value) {
            this.holder = holder;
            this.eventName = eventName;
            this.value = value;
        }

        /**
         * A case in one block does not stop later blocks from running unless it returns; an
         * unchecked exception in any cast or parse ends the whole dispatch at that point.
         */
        @Override
        public void run() {
            // Request-and-reply events: each finds at most one pending callback, reports success
            // or failure, clears it and returns, so no listener block below ever sees these event
            // names.
            switch (eventName) {
                case "SOCK_GET_ALIVE_USER_NUM_SUCCESS":
                    if (SelroBexCore.getAliveUserNumCallback(holder.core) != null) {
                        SelroBexCore.getAliveUserNumCallback(holder.core).onSuccess(value);
                    }
                    // Clearing runs whether or not a callback was set, so each registered callback
                    // receives at most one reply; a second reply for the same request finds null
                    // and is dropped.
                    SelroBexCore.clearAliveUserNumCallback(holder.core, null);
                    return;
                case "SOCK_GET_ALIVE_USER_LIST_SUCCESS":
                    if (SelroBexCore.getAliveUserListCallback(holder.core) != null) {
                        SelroBexCore.getAliveUserListCallback(holder.core).onSuccess(value);
                    }
                    SelroBexCore.clearAliveUserListCallback(holder.core, null);
                    return;
                case "SOCK_GET_ALIVE_USER_LIST_FAILED":
                    if (SelroBexCore.getAliveUserListCallback(holder.core) != null) {
                        // value.toString() here needs a non-null payload or it throws
                        // NullPointerException, whereas the (String) casts in the save and delete
                        // failures below pass a null payload through unchanged.
                        SelroBexCore.getAliveUserListCallback(holder.core).onFailed(value.toString());
                    }
                    SelroBexCore.clearAliveUserListCallback(holder.core, null);
                    return;
                case "STAR_CHATROOM_EVENT_SAVE_TO_LIST_OK":
                    if (SelroBexCore.getSaveListCallback(holder.core) != null) {
                        SelroBexCore.getSaveListCallback(holder.core).onSuccess(value);
                    }
                    SelroBexCore.clearSaveListCallback(holder.core, null);
                    return;
                case "STAR_CHATROOM_EVENT_SAVE_TO_LIST_FAILED":
                    if (SelroBexCore.getSaveListCallback(holder.core) != null) {
                        // The payload must be a String or null; any other type throws
                        // ClassCastException before the clear call below, leaving the callback
                        // registered.
                        SelroBexCore.getSaveListCallback(holder.core).onFailed((String) value);
                    }
                    SelroBexCore.clearSaveListCallback(holder.core, null);
                    return;
                case "STAR_CHATROOM_EVENT_DELETE_FROM_LIST_OK":
                    if (SelroBexCore.getDeleteListCallback(holder.core) != null) {
                        SelroBexCore.getDeleteListCallback(holder.core).onSuccess(value);
                    }
                    SelroBexCore.clearDeleteListCallback(holder.core, null);
                    return;
                case "STAR_CHATROOM_EVENT_DELETE_FROM_LIST_FAILED":
                    if (SelroBexCore.getDeleteListCallback(holder.core) != null) {
                        SelroBexCore.getDeleteListCallback(holder.core).onFailed((String) value);
                    }
                    SelroBexCore.clearDeleteListCallback(holder.core, null);
                    return;
                case "STAR_CHATROOM_EVENT_QUERY_ALL_LIST_OK":
                    if (SelroBexCore.getQueryAllListCallback(holder.core) != null) {
                        try {
                            // value must be a JSON object string with all three keys; a missing
                            // key throws JSONException and is reported through onFailed() below.
                            org.json.JSONObject jsonObject = new org.json.JSONObject((String) value);
                            // Each list arrives as one comma-joined string; for example "a,b,c"
                            // splits into three elements, while an empty string splits into a
                            // single empty element rather than an empty array.
                            String roomIdListStr = jsonObject.getString("roomIdList");
                            String[] roomIdList = roomIdListStr.split(",");
                            String creatorListStr = jsonObject.getString("creatorList");
                            String[] creatorList = creatorListStr.split(",");
                            String userDefineDataListStr = jsonObject.getString("userDefineDataList");
                            String[] userDefineDataList = userDefineDataListStr.split(",");
                            // Only the user-defined data array is passed to onSuccess.
                            SelroBexCore.getQueryAllListCallback(holder.core).onSuccess(userDefineDataList);
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                            // Reports the JSON parse error text through the same callback; because
                            // the catch does not rethrow, the clear call after this block still
                            // runs.
                            SelroBexCore.getQueryAllListCallback(holder.core).onFailed(e.getMessage());
                        }
                    }
                    SelroBexCore.clearQueryAllListCallback(holder.core, null);
                    return;
                case "STAR_CHATROOM_EVENT_QUERY_ALL_LIST_FAILED":
                    if (SelroBexCore.getQueryAllListCallback(holder.core) != null) {
                        SelroBexCore.getQueryAllListCallback(holder.core).onFailed((String) value);
                    }
                    SelroBexCore.clearQueryAllListCallback(holder.core, null);
                    return;
            }

            // Send results carry a boxed Integer payload; a value of another type throws
            // ClassCastException here.
            if(SelroBexCore.getMessageCallback(holder.core) != null) {
                if (eventName.equals("SOCK_SEND_MSG_SUCESS")) {
                    SelroBexCore.getMessageCallback(holder.core).onSendMessageSuccess((Integer) value);
                } else if (eventName.equals("SOCK_SEND_MSG_FAILED")) {
                    SelroBexCore.getMessageCallback(holder.core).onSendMessageFailed((Integer) value);
                }
            }
            // Group operation results; failure texts for create, delete, add user, remove user and
            // push mode pass through formatMessage, while both query failures deliver the raw
            // string.
            if(SelroBexCore.getGroupCallback(holder.core)!=null){
                switch (eventName){
                    case "SOCK_CREATE_GROUP_SUCCESS":
                        SelroBexCore.getGroupCallback(holder.core).onCreateGroupSuccess((String) value);
                        break;
                    case "SOCK_CREATE_GROUP_FAILED":
                        // Failure texts pass through formatMessage before delivery; success values
                        // and the query-list failures go through as they are.
                        SelroBexCore.getGroupCallback(holder.core).onCreateGroupFailed(TextUtil.formatMessage((String) value));
                        break;
                    case "SOCK_DELETE_GROUP_SUCCESS":
                        SelroBexCore.getGroupCallback(holder.core).onDeleteGroupSuccess((String) value);
                        break;
                    case "SOCK_DELETE_GROUP_FAILED":
                        SelroBexCore.getGroupCallback(holder.core).onDeleteGroupFailed(TextUtil.formatMessage((String) value));
                        break;
                    case "SOCK_ADDUSER_TO_GROUP_SUCCESS":
                        SelroBexCore.getGroupCallback(holder.core).onAddUserToGroupSuccess((String) value);
                        break;
                    case "SOCK_ADDUSER_TO_GROUP_FAILED":
                        SelroBexCore.getGroupCallback(holder.core).onAddUserToGroupFailed(TextUtil.formatMessage((String) value));
                        break;
                    case "SOCK_QUERY_GROUP_LIST_FAILED":
                        SelroBexCore.getGroupCallback(holder.core).onQueryGroupListFailed((String) value);
                        break;
                    case "SOCK_QUERY_GROUP_LIST_SUCCESS":
                        // The success payload is cast to a JSONArray here, whereas the member-list
                        // success below expects a JSONObject; sending the other type throws
                        // ClassCastException.
                        SelroBexCore.getGroupCallback(holder.core).onQueryGroupListSuccess((JSONArray) value);
                        break;
                    case "SOCK_DELUSER_TO_GROUP_SUCCESS":
                        SelroBexCore.getGroupCallback(holder.core).onDeleteUserFromGroupSuccess((String) value);
                        break;
                    case "SOCK_DELUSER_TO_GROUP_FAILED":
                        SelroBexCore.getGroupCallback(holder.core).onDeleteUserFromGroupFailed(TextUtil.formatMessage((String) value));
                        break;
                    case "SOCK_SEND_GROUP_MSG_SUCESS":
                        // The (int) cast unboxes an Integer, so a null payload throws
                        // NullPointerException and a non-Integer throws ClassCastException.
                        SelroBexCore.getGroupCallback(holder.core).onSendGroupMessageSuccess((int) value);
                        break;
                    case "SOCK_SEND_GROUP_MSG_FAILED":
                        SelroBexCore.getGroupCallback(holder.core).onSendGroupMessageFailed((int) value);
                        break;
                    case "SOCK_QUERY_GROUP_MEMBER_LIST_SUCCESS":
                        SelroBexCore.getGroupCallback(holder.core).onQueryGroupMemberListSuccess((JSONObject) value);
                        break;
                    case "SOCK_QUERY_GROUP_MEMBER_LIST_FAILED":
                        SelroBexCore.getGroupCallback(holder.core).onQueryGroupMemberListFailed((String) value);
                        break;
                    case "SOCK_SET_PUSH_MODE_SUCCESS":
                        SelroBexCore.getGroupCallback(holder.core).onSetPushModeSuccess((String) value);
                        break;
                    case "SOCK_SET_PUSH_MODE_FAILED":
                        SelroBexCore.getGroupCallback(holder.core).onSetPushModeFailed(TextUtil.formatMessage((String) value));
                        break;
                }
            }

            if(SelroBexCore.getVoipCallback(holder.core)!=null) {
                switch (eventName) {
                    case "STAR_EVENT_VOIP_CALLING_OK":
                        // The heartbeat started by the calling ack is stopped before the caller is
                        // told the call is up.
                        holder.stopHeartbeat();
                        SelroBexCore.getVoipCallback(holder.core).onCallingOk((String)value);
                        // The codec is started before the audio recorder; both are skipped
                        // when no codec is set.
                        if(SelroBexCore.getVoipCodec(holder.core) != null) {
                            SelroBexCore.getVoipCodec(holder.core).start();
                            holder.core.socket.startAudioRecorder2();
                        }
                        break;

                    // STARVIDEO_EVENT_VIDEO_RESIZE is also handled in the live block and the video
                    // view block; with several of those callbacks set, the same player gets updateSize()
                    // with the same size more than once.
                    case "STARVIDEO_EVENT_VIDEO_RESIZE":
                        try {
                            // All four integer keys plus isBig must be present; a missing key
                            // throws JSONException, which is caught, so no player is resized for
                            // that event.
                            int oId = ((JSONObject)value).getInt("oId");
                            int upId = ((JSONObject)value).getInt("upId");
                            int videoWidth = ((JSONObject)value).getInt("videoWidth");
                            int videoHeight = ((JSONObject)value).getInt("videoHeight");
                            // An upId equal to the watched id picks a local player by oId from the
                            // big or small map; for example keepWatchId 5, upId 5, isBig true
                            // resizes bigPlayers.get(oId). Any other upId resizes the player found
                            // by oId in the remote players map.
                            if (upId == holder.core.getKeepWatchId()) {
                                if (((JSONObject)value).getBoolean("isBig")) {
                                    // Both the key check and the null check are needed so a
                                    // present key mapped to null is skipped instead of calling
                                    // updateSize on null.
                                    if (SelroBexCore.getBigPlayers(holder.core).containsKey(oId) && SelroBexCore.getBigPlayers(holder.core).get(oId) != null) {
                                        SelroBexCore.getBigPlayers(holder.core).get(oId).updateSize(videoWidth, videoHeight);
                                    }
                                } else {
                                    if (SelroBexCore.getSmallPlayers(holder.core).containsKey(oId) && SelroBexCore.getSmallPlayers(holder.core).get(oId) != null) {
                                        SelroBexCore.getSmallPlayers(holder.core).get(oId).updateSize(videoWidth, videoHeight);
                                    }
                                }
                            } else {
                                if (SelroBexCore.getRemotePlayers(holder.core).containsKey(oId) && SelroBexCore.getRemotePlayers(holder.core).get(oId) != null) {
                                    SelroBexCore.getRemotePlayers(holder.core).get(oId).updateSize(videoWidth, videoHeight);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case "STAR_EVENT_VOIP_STOP_OK":
                        // Stops the heartbeat for every stop code before any reporting or teardown
                        // runs.
                        holder.stopHeartbeat();
                        // Only stop codes 0 and 1 send message 1002 to farVoipTarget and report
                        // onError with a fixed text; the null check keeps the (int) unboxing from
                        // throwing.
                        if (value != null && (((int) value) == 0 || ((int) value) == 1)) {
                            holder.core.sendVoipMessage(holder.core.farVoipTarget, 1002, null);
                            SelroBexCore.getVoipCallback(holder.core).onError("无人接听");
                        }

                        // Teardown runs for every stop code, after any error report above, so
                        // onStopOk("") always follows onError() when both happen.
                        Logger.log(SelroBexCore.appContext, "STAR_EVENT_VOIP_STOP_OK livePusher stop");
                        if(SelroBexCore.getVoipCodec(holder.core) != null) {
                            // Ends the call on the codec's camera id with false as the second
                            // argument; without a codec this step is skipped but the callback and
                            // flags below are still reset.
                            holder.core.endCall(SelroBexCore.getVoipCodec(holder.core).getCameraId(), false, SelroBexCore.getVoipCodec(holder.core));
                        }
                        Logger.log(SelroBexCore.appContext, "STAR_EVENT_VOIP_STOP_OK Codec stop");
                        SelroBexCore.getVoipCallback(holder.core).onStopOk("");
                        // callActive is read from SelroBexCore directly rather than through
                        // holder.core, so it is one flag shared by every core, while the p2p flag
                        // and VoIP status are reset per core.
                        SelroBexCore.callActive.set(false);
                        SelroBexCore.getP2pActive(holder.core).set(false);
                        SelroBexCore.setVoipStatus(holder.core, "");
                        break;

                    case "STARVIDEO_EVENT_VOIP_GET_REALTIME_DATA":
                        try {
                            // The data entry must hold a byte array; another stored type throws
                            // ClassCastException, which this catch does not handle.
                            byte[] data = (byte[])((JSONObject)value).get("data");
                            int dataLength = ((JSONObject)value).getInt("dataLength");
                            // Data is delivered only when the array is present, non-empty and
                            // matches the declared length; for example dataLength 320 with a
                            // 320-byte array passes, while 320 with 160 bytes or a length of 0 is
                            // dropped.
                            if(data != null && dataLength > 0 && data.length == dataLength) {
                                SelroBexCore.getVoipCallback(holder.core).onRealtimeData(data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case "STAR_EVENT_VOIP_SCHEDULE_OK":
                        // The schedule result is stored first and then read back, so the JSON
                        // below reflects the stored ServerInfo; a non-ServerInfo payload throws
                        // ClassCastException before anything is stored.
                        SelroBexCore.setServerInfo(holder.core, (ServerInfo) value);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // Protocol, IP and port are copied under the three keys shown; on a
                            // JSONException the partly filled object is still passed on.
                            jsonObject.put("VoIP_protocal_type", SelroBexCore.getServerInfo(holder.core).protocol);
                            jsonObject.put("VoIP_server_IP", SelroBexCore.getServerInfo(holder.core).ip);
                            jsonObject.put("VoIP_server_Port", SelroBexCore.getServerInfo(holder.core).port);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The JSON object is handed to JsonCacheRunnable on a new thread, so run()
                        // returns without waiting for that work.
                        new Thread(new JsonCacheRunnable(this, jsonObject)).start();
                        break;

                    case "STAR_EVENT_VOIP_CALLING_ACK":
                        // The previous heartbeat is stopped before its fields are overwritten;
                        // otherwise the old Timer would lose its only reference here while still
                        // scheduled.
                        holder.stopHeartbeat();
                        holder.heartbeatTimer = new Timer();
                        holder.heartbeatTask = new AliveTimerTask(this);
                        // Runs the alive task immediately (delay 0) and then every 3000 ms until
                        // one of the cases that call stopHeartbeat() runs.
                        holder.heartbeatTimer.schedule(holder.heartbeatTask, 0L, 3000L);
                        break;

                    case "STAR_EVENT_VOIP_RESPONSE_OK":
                        // Answering side of a call: it reports success and starts the codec and
                        // audio recorder like the calling-ok case, but does not stop the
                        // heartbeat.
                        SelroBexCore.getVoipCallback(holder.core).onResponseOk((String)value);
                        if(SelroBexCore.getVoipCodec(holder.core) != null) {
                            SelroBexCore.getVoipCodec(holder.core).start();
                            holder.core.socket.startAudioRecorder2();
                        }
                        break;

                    case "STAR_EVENT_VOIP_ERROR":
                        holder.stopHeartbeat();
                        // Errors and calling failures stop the heartbeat and deliver the text
                        // through formatMessage; the response failure below formats but leaves the
                        // heartbeat running.
                        SelroBexCore.getVoipCallback(holder.core).onError(TextUtil.formatMessage((String) value));
                        break;

                    case "STAR_EVENT_VOIP_CALLING_FAIL":
                        holder.stopHeartbeat();
                        SelroBexCore.getVoipCallback(holder.core).onCallingFailed(TextUtil.formatMessage((String) value));
                        break;

                    case "STAR_EVENT_VOIP_RESPONSE_FAIL":
                        SelroBexCore.getVoipCallback(holder.core).onResponseFailed(TextUtil.formatMessage((String) value));
                        break;

                    case "STAR_EVENT_VOIP_TRANS_STATE":
                        // The transport state arrives as a boxed Integer and is unboxed here, so a
                        // null payload throws NullPointerException.
                        SelroBexCore.getVoipCallback(holder.core).onTransportState((int) value);
                        break;

                }
            }

            if(SelroBexCore.getP2pCallback(holder.core) != null) {
                switch (eventName) {
                    case "STAR_EVENT_VOIP_P2P_CONNECT_OK":
                        // The connected flag is updated before the callback runs; a connect
                        // failure or error sets it to false, and only a successful connect also
                        // stops the heartbeat.
                        SelroBexCore.setP2pConnected(holder.core, true);
                        holder.stopHeartbeat();
                        if(SelroBexCore.getP2pCallback(holder.core) != null) {
                            SelroBexCore.getP2pCallback(holder.core).onP2pConnectOk();
                        }
                        break;
                    case "STAR_EVENT_VOIP_P2P_CONNECT_FAIL":
                        SelroBexCore.setP2pConnected(holder.core, false);
                        if(SelroBexCore.getP2pCallback(holder.core) != null) {
                            SelroBexCore.getP2pCallback(holder.core).onP2pConnectFailed();
                        }
                        break;
                    case "STAR_EVENT_VOIP_P2P_CONNECT_ERROR":
                        SelroBexCore.setP2pConnected(holder.core, false);
                        if(SelroBexCore.getP2pCallback(holder.core) != null) {
                            SelroBexCore.getP2pCallback(holder.core).onP2pConnectError((String)value);
                        }
                        break;
                }
            }

            // The resize handling here runs once per event before the listener loop, not once per
            // listener, and it resizes only the remote streams whose upId matches the event.
            if(SelroBexCore.getLiveCallbacks(holder.core) != null) {
                if (eventName.equals("STARVIDEO_EVENT_VIDEO_RESIZE")) {
                    JSONObject obj = (JSONObject) value;
                    try {
                        int oId = ((JSONObject)value).getInt("oId");
                        int upId = obj.getInt("upId");
                        int videoWidth = obj.getInt("videoWidth");
                        int videoHeight = obj.getInt("videoHeight");
                        if (upId == holder.core.getKeepWatchId()) {
                            if (obj.getBoolean("isBig")) {
                                if (SelroBexCore.getBigPlayers(holder.core).containsKey(oId) && SelroBexCore.getBigPlayers(holder.core).get(oId) != null) {
                                    SelroBexCore.getBigPlayers(holder.core).get(oId).updateSize(videoWidth, videoHeight);
                                }
                            } else {
                                if (SelroBexCore.getSmallPlayers(holder.core).containsKey(oId) && SelroBexCore.getSmallPlayers(holder.core).get(oId) != null) {
                                    SelroBexCore.getSmallPlayers(holder.core).get(oId).updateSize(videoWidth, videoHeight);
                                }
                            }
                        } else {
                            // For a remote upId, every stream in the oId list whose upId equals
                            // the event's upId is resized; for example oId 7 with streams of upId
                            // 3 and 4 and an event upId 4 resizes only the second.
                            if (SelroBexCore.getRemoteStreamMap(holder.core).containsKey(oId) && SelroBexCore.getRemoteStreamMap(holder.core).get(oId) != null) {
                                for (RemoteStream remoteStream : SelroBexCore.getRemoteStreamMap(holder.core).get(oId)) {
                                    if (remoteStream.upId == upId) {
                                        remoteStream.player.updateSize(videoWidth, videoHeight);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The size is read again on each pass; every listener is offered the event through
                // two switches, one for source-side events and one for VDN-side events, and each
                // name matches in at most one.
                for (int i = 0; i < SelroBexCore.getLiveCallbacks(holder.core).size(); i++) {
                    switch (eventName) {
                        case "STARLIVE_EVENT_LIVE_ADD_UPLOADER":
                            SelroBexCore.getLiveCallbacks(holder.core).get(i).onAddUploader((org.json.JSONObject) value);
                            break;
                        case "STARLIVE_EVENT_LIVE_REMOVE_UPLOADER":
                            SelroBexCore.getLiveCallbacks(holder.core).get(i).onRemoveUploader((org.json.JSONObject) value);
                            break;
                        case "STARVIDEO_EVENT_SRC_GET_REALTIME_DATA":
                            try {
                                byte[] data = (byte[])((JSONObject)value).get("data");
                                int dataLength = ((JSONObject)value).getInt("dataLength");
                                String upId = ((JSONObject)value).getString("upId");
                                if(data != null && dataLength > 0 && data.length == dataLength) {
                                    // Source realtime data goes to each listener with the upId
                                    // string; the same length check as the VoIP case drops empty
                                    // or mismatched arrays.
                                    SelroBexCore.getLiveCallbacks(holder.core).get(i).onRealtimeData(data, upId);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case "STARLIVE_EVENT_LIVE_APPLY_UPLOAD_OK":
                            // Each listener is told the upload was applied, then the codec and
                            // audio recorder are started inside the loop, so with several
                            // listeners these start calls repeat once per listener.
                            SelroBexCore.getLiveCallbacks(holder.core).get(i).onApplyOk((String) value);
                            if(SelroBexCore.getLiveCodec(holder.core) != null) {
                                SelroBexCore.getLiveCodec(holder.core).start();
                                holder.core.socket.startAudioRecorder2();
                            }
                            break;
                        case "STARLIVE_EVENT_LIVE_APPLY_UPLOAD_FAILED":
                            SelroBexCore.getLiveCallbacks(holder.core).get(i).onApplyFailed((String) value);
                            break;
                        case "STARLIVE_EVENT_LIVE_GET_ONLINE_NUMBER":
                            SelroBexCore.getLiveCallbacks(holder.core).get(i).onOnlineNumber((int) value);
                            break;
                        case "STARLIVE_EVENT_LIVE_SRC_CHANNEL_CREATE_OK":
                            // Create success and failure share one callback, told apart by the
                            // boolean flag with the payload text passed in both cases.
                            SelroBexCore.getLiveCallbacks(holder.core).get(i).onChannelCreate(true, (String) value);
                            break;
                        case "STARLIVE_EVENT_LIVE_SRC_CHANNEL_CREATE_FAILE":
                            SelroBexCore.getLiveCallbacks(holder.core).get(i).onChannelCreate(false, (String) value);
                            break;
                        case "STARLIVE_EVENT_LIVE_SRC_PUSH_RTMP_OK":
                            SelroBexCore.getLiveCallbacks(holder.core).get(i).onPushRtmpOk((String) value);
                            break;
                        case "STARLIVE_EVENT_LIVE_SRC_PUSH_RTMP_FAILED":
                            SelroBexCore.getLiveCallbacks(holder.core).get(i).onPushRtmpFailed((String) value);
                            break;
                        case "STARLIVE_EVENT_LIVE_SRC_STOP_PUSH_RTMP_OK":
                            SelroBexCore.getLiveCallbacks(holder.core).get(i).onStopPushRtmpOk((String) value);
                            break;
                        case "STARLIVE_EVENT_LIVE_SRC_STOP_PUSH_RTMP_FAILED":
                            SelroBexCore.getLiveCallbacks(holder.core).get(i).onStopPushRtmpFailed((String) value);
                            break;
                        case "STARLIVE_EVENT_LIVE_SRC_ERROR":
                            SelroBexCore.getLiveCallbacks(holder.core).get(i).onError(TextUtil.formatMessage((String) value));
                            break;
                        case "STARLIVE_EVENT_LIVE_SRC_STOP_OK":
                            if(SelroBexCore.getLiveCodec(holder.core) != null) {
                                // Only the entries keyed by this codec's getCameraId() are removed;
                                // the VDN stop case below clears the maps completely.
                                SelroBexCore.getLiveStreamMap(holder.core).remove(Integer.valueOf(SelroBexCore.getLiveCodec(holder.core).getCameraId()));
                                SelroBexCore.getRemoteStreamMap(holder.core).remove(Integer.valueOf(SelroBexCore.getLiveCodec(holder.core).getCameraId()));
                                SelroBexCore.getLiveUpIdMap(holder.core).remove(Integer.valueOf(SelroBexCore.getLiveCodec(holder.core).getCameraId()));
                                // After the maps are cleaned, the room state is set to 1 for the
                                // codec's camera id and the call is stopped before the codec
                                // itself is stopped and the source callback cleared.
                                holder.core.setRoomState(1, SelroBexCore.getLiveCodec(holder.core).getCameraId());
                                holder.core.stopCall(SelroBexCore.getLiveCodec(holder.core).getCameraId());
                                SelroBexCore.getLiveCodec(holder.core).stop();
                                SelroBexCore.clearLiveSrcCallback(holder.core, null);
                            }
                            // Source-side stops report 1 and VDN-side stops report 0, letting a
                            // listener tell which side ended.
                            SelroBexCore.getLiveCallbacks(holder.core).get(i).onStopOk(1);
                            break;

                    }
                    switch (eventName) {
                        case "STARVIDEO_EVENT_VDN_GET_REALTIME_DATA":
                            try {
                                byte[] data = (byte[])((JSONObject)value).get("data");
                                int dataLength = ((JSONObject)value).getInt("dataLength");
                                String upId = ((JSONObject)value).getString("upId");
                                if(data != null && dataLength > 0 && data.length == dataLength) {
                                    // VDN realtime data follows the same rules as the source case
                                    // above and reaches the same onRealtimeData method.
                                    SelroBexCore.getLiveCallbacks(holder.core).get(i).onRealtimeData(data, upId);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case "STARLIVE_EVENT_LIVE_VDN_GET_ONLINE_NUMBER":
                            SelroBexCore.getLiveCallbacks(holder.core).get(i).onOnlineNumber((int) value);
                            break;
                        case "STARLIVE_EVENT_LIVE_VDN_CHANNEL_CLOSED":
                            SelroBexCore.getLiveCallbacks(holder.core).get(i).onChannelClosed();
                            break;
                        case "STARLIVE_EVENT_LIVE_VDN_CHANNEL_LEAVE":
                            SelroBexCore.getLiveCallbacks(holder.core).get(i).onChannelLeave();
                            break;
                        case "STARLIVE_EVENT_LIVE_VDN_NETWORK_BAD":
                            SelroBexCore.getLiveCallbacks(holder.core).get(i).onNetworkBad();
                            break;
                        case "STARLIVE_EVENT_LIVE_VDN_APPLY_DOWNLOAD_OK":
                            // A download apply success is reported through onApplyOk, the same
                            // method used for upload success, with no codec started on this side.
                            SelroBexCore.getLiveCallbacks(holder.core).get(i).onApplyOk((String) value);
                            break;
                        case "STARLIVE_EVENT_LIVE_VDN_APPLY_DOWNLOAD_FAILED":
                            SelroBexCore.getLiveCallbacks(holder.core).get(i).onApplyFailed(TextUtil.formatMessage((String) value));
                            break;
                        case "STARLIVE_EVENT_LIVE_VDN_STOP_OK":
                            // Both maps are cleared completely, and this runs once per listener;
                            // later clears find them already empty.
                            SelroBexCore.getRemoteStreamMap(holder.core).clear();
                            SelroBexCore.getLiveUpIdMap(holder.core).clear();
                            SelroBexCore.getLiveCallbacks(holder.core).get(i).onStopOk(0);
                            break;
                        case "STARLIVE_EVENT_LIVE_VDN_ERROR":
                            SelroBexCore.getLiveCallbacks(holder.core).get(i).onError(TextUtil.formatMessage((String) value));
                            break;
                    }
                }
            }

            // Either a view or a render callback being set is enough to resize; the logic matches
            // the live block, so a resize event can update the same player from up to three
            // blocks.
            if (SelroBexCore.getVideoViewCallback(holder.core) != null || SelroBexCore.getVideoRenderCallback(holder.core) != null) {
                if (eventName.equals("STARVIDEO_EVENT_VIDEO_RESIZE")) {
                    try {
                        int oId = ((JSONObject)value).getInt("oId");
                        int upId = ((JSONObject)value).getInt("upId");
                        int videoWidth = ((JSONObject)value).getInt("videoWidth");
                        int videoHeight = ((JSONObject)value).getInt("videoHeight");
                        if (upId == holder.core.getKeepWatchId()) {
                            if (((JSONObject)value).getBoolean("isBig")) {
                                if (SelroBexCore.getBigPlayers(holder.core).containsKey(oId) && SelroBexCore.getBigPlayers(holder.core).get(oId) != null) {
                                    SelroBexCore.getBigPlayers(holder.core).get(oId).updateSize(videoWidth, videoHeight);
                                }
                            } else {
                                if (SelroBexCore.getSmallPlayers(holder.core).containsKey(oId) && SelroBexCore.getSmallPlayers(holder.core).get(oId) != null) {
                                    SelroBexCore.getSmallPlayers(holder.core).get(oId).updateSize(videoWidth, videoHeight);
                                }
                            }
                        } else {
                            if (SelroBexCore.getRemoteStreamMap(holder.core).containsKey(oId) && SelroBexCore.getRemoteStreamMap(holder.core).get(oId) != null) {
                                for (RemoteStream remoteStream : SelroBexCore.getRemoteStreamMap(holder.core).get(oId)) {
                                    if (remoteStream.upId == upId) {
                                        remoteStream.player.updateSize(videoWidth, videoHeight);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (SelroBexCore.getEchoCallback(holder.core) != null) {
                switch (eventName) {
                    case "STAR_VOIP_ECHO_FIN":
                        // The echo result is always reported as successful under the fixed "data"
                        // label with the payload text; value must be non-null for toString().
                        SelroBexCore.getEchoCallback(holder.core).onBackfill(true, "data", value.toString());
                        break;
                }
            }

            // Each chat room listener is offered the event in turn; an exception while handling
            // one listener stops the loop, so later listeners miss that event.
            if (SelroBexCore.getChatRoomListeners(holder.core) != null) {
                for (int i=0; i<SelroBexCore.getChatRoomListeners(holder.core).size(); i++) {
                    switch (eventName) {
                        case "STAR_CHATROOM_EVENT_ERROR":
                            // Uses value.toString(), so any non-null payload type is accepted and
                            // formatted before delivery.
                            SelroBexCore.getChatRoomListeners(holder.core).get(i).onError(TextUtil.formatMessage(value.toString()));
                            break;
                        case "STAR_CHATROOM_EVENT_SEND_MSG_NO_FEE":
                            SelroBexCore.getChatRoomListeners(holder.core).get(i).onSendMessageNoFee();
                            break;
                        case "STAR_CHATROOM_EVENT_CREATE_FAILED":
                            // Create failure is delivered as plain text without formatMessage,
                            // unlike the join, delete, kick and ban failures.
                            SelroBexCore.getChatRoomListeners(holder.core).get(i).onCreateFailed(value.toString());
                            break;
                        case "STAR_CHATROOM_EVENT_CREATE_OK":
                            // value must read as "id:number", e.g. "r1:12" gives onCreateOk("r1", 12).
                            // Without a colon the index throws ArrayIndexOutOfBoundsException; a
                            // non-numeric second part throws NumberFormatException.
                            String[] contents = value.toString().split(":");
                            SelroBexCore.getChatRoomListeners(holder.core).get(i).onCreateOk(contents[0], Integer.parseInt(contents[1]));
                            break;
                        case "STAR_CHATROOM_EVENT_JOIN_FAILED":
                            String[] contents3 = value.toString().split(":");
                            // The part after the first colon is the error text; for example
                            // "r1:bad" gives onJoinFailed("r1", formatted "bad"), while "r1:bad:x"
                            // passes only "bad" because split keeps later parts separate.
                            SelroBexCore.getChatRoomListeners(holder.core).get(i).onJoinFailed(contents3[0], TextUtil.formatMessage(contents3[1]));
                            break;
                        case "STAR_CHATROOM_EVENT_JION_OK":
                            String[] contents2 = value.toString().split(":");
                            // Same "id:number" form as create; for example "r2:40" gives
                            // onJoinOk("r2", 40).
                            SelroBexCore.getChatRoomListeners(holder.core).get(i).onJoinOk(contents2[0], Integer.parseInt(contents2[1]));
                            break;
                        case "STAR_CHATROOM_EVENT_REV_MSG":
                            // Both received-message cases need a ChatMessage payload; the plain
                            // and private events differ only in which listener method they call.
                            SelroBexCore.getChatRoomListeners(holder.core).get(i).onReceiveMessage((ChatMessage) value);
                            break;
                        case "STAR_CHATROOM_EVENT_REV_PRIVATE_MSG":
                            SelroBexCore.getChatRoomListeners(holder.core).get(i).onReceivePrivateMessage((ChatMessage) value);
                            break;
                        case "STAR_CHATROOM_EVENT_DELETE_FAILED":
                            String[] contents5 = value.toString().split(":");
                            SelroBexCore.getChatRoomListeners(holder.core).get(i).onDeleteFailed(contents5[0], TextUtil.formatMessage(contents5[1]));
                            break;
                        case "STAR_CHATROOM_EVENT_DELETE_OK":
                            SelroBexCore.getChatRoomListeners(holder.core).get(i).onDeleteOk(value.toString());
                            break;
                        case "STAR_CHATROOM_EVENT_GET_ONLINE_NUMBER":
                            String[] contents6 = value.toString().split(":");
                            // The online count uses the same "id:number" form; for example "r1:8"
                            // reports 8 for room r1.
                            SelroBexCore.getChatRoomListeners(holder.core).get(i).onOnlineNumber(contents6[0], Integer.parseInt(contents6[1]));
                            break;
                        case "STAR_CHATROOM_EVENT_KICK_OUT_FAILED":
                            String[] contents7 = value.toString().split(":");
                            SelroBexCore.getChatRoomListeners(holder.core).get(i).onKickOutFailed(contents7[0], TextUtil.formatMessage(contents7[1]));
                            break;
                        case "STAR_CHATROOM_EVENT_KICK_OUT_OK":
                            SelroBexCore.getChatRoomListeners(holder.core).get(i).onKickOutOk(value.toString());
                            break;
                        case "STAR_CHATROOM_EVENT_BAN_USER_FAILED":
                            String[] contents8 = value.toString().split(":");
                            // Three colon-separated parts are needed, e.g. "r1:30:text" gives
                            // onBanUserFailed("r1", 30, formatted "text"); fewer parts throw
                            // ArrayIndexOutOfBoundsException.
                            SelroBexCore.getChatRoomListeners(holder.core).get(i).onBanUserFailed(contents8[0], Integer.parseInt(contents8[1]), TextUtil.formatMessage(contents8[2]));
                            break;
                        case "STAR_CHATROOM_EVENT_BAN_USER_OK":
                            String[] contents9 = value.toString().split(":");
                            SelroBexCore.getChatRoomListeners(holder.core).get(i).onBanUserOk(contents9[0], Integer.parseInt(contents9[1]));
                            break;
                        case "STAR_CHATROOM_EVENT_SELF_BANNED":
                            // The ban payload is a boxed Integer, unboxed here, unlike the other
                            // chat room events that parse numbers out of strings.
                            SelroBexCore.getChatRoomListeners(holder.core).get(i).onSelfBanned((int) value);
                            break;
                        case "STAR_CHATROOM_EVENT_SELF_KICKED":
                            SelroBexCore.getChatRoomListeners(holder.core).get(i).onSelfKicked();
                            break;
                        case "STAR_CHATROOM_EVENT_STOP_OK":
                            SelroBexCore.getChatRoomListeners(holder.core).get(i).onStopOk();
                            break;
                    }
                }
            }

            // Connection-level events for the socket listener; only the online and offline cases
            // change core state.
            if(SelroBexCore.getSocketListener(holder.core) != null) {
                switch (eventName) {
                    case "SOCK_FATAL_ERROR":
                        SelroBexCore.getSocketListener(holder.core).onFatalError();
                        break;
                    case "SOCK_DUPLICATE_LOGIN":
                        SelroBexCore.getSocketListener(holder.core).onDuplicateLogin();
                        break;
                    case "SOCK_AGENT_LOGIN_SUCCESS":
                        SelroBexCore.getSocketListener(holder.core).onLoginSuccess();
                        break;
                    case "SOCK_AGENT_LOGIN_FAILED":
                        SelroBexCore.getSocketListener(holder.core).onLoginFailed(TextUtil.formatMessage((String) value));
                        break;
                    case "SOCK_CONN_IS_ONLINE":
                        // The online flag is recorded in the core before the listener runs, and
                        // the offline case below sets it to false in the same order.
                        SelroBexCore.setSocketOnline(holder.core, true);
                        SelroBexCore.getSocketListener(holder.core).onOnline();
                        break;
                    case "SOCK_CONN_IS_OFFLINE":
                        SelroBexCore.setSocketOnline(holder.core, false);
                        SelroBexCore.getSocketListener(holder.core).onOffline();
                        break;
                    case "SOCK_SOCKET_DISCONNECT":
                        SelroBexCore.getSocketListener(holder.core).onDisconnect();
                        break;
                }
            }
        }
    }
