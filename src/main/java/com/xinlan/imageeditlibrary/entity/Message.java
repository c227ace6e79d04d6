/*
 * A serializable chat message record with from_ and to_ identity fields, a data string, type and
 * status fields, flags, and an optional nested reply Message. Most members get or set a single
 * field; getSendStatus substitutes a default for null, and toString prints a chosen subset of
 * fields.
 */
package com.xinlan.imageeditlibrary.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.example.dingtong.home.entity.MessageExt;

public class Message implements Serializable {
    /**
     * Fixed at 1 so stored instances stay readable after compatible field changes; changing it
     * makes previously serialized messages fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private Integer atId;
    /**
     * Kept by reference and not copied, so later changes to the caller's set show through here.
     */
    private Set<Integer> atIds;
    private String chat_type;
    private String companyName;
    /**
     * Starts at 0L rather than null, so unboxing getCreate_time() does not throw unless
     * setCreate_time(null) was called.
     */
    private Long create_time = 0L;
    private String data;
    private String deviceNumber;
    private String from_avater;
    private Integer from_id;
    private String from_name;
    /**
     * Raw Map elements, and serializing the message needs the list and every map's contents to be
     * Serializable as well.
     */
    private List<Map> historyMsg;
    private String id;
    private boolean load;
    private String nextId;
    private int normal;
    /**
     * Serialization writes this object too, so a non-null value must be of a Serializable type or
     * writing the message throws NotSerializableException.
     */
    private MessageExt options;
    private String replyContent;
    /**
     * A whole nested Message, serialized along with this one; replyMsgId and replyContent are
     * separate fields that this class does not keep in step with it.
     */
    private Message replyMsg;
    private String replyMsgId;
    /**
     * Defaults to 0 instead of null, like create_time.
     */
    private Integer remove = 0;
    private String sendStatus;
    /**
     * Defaults to true, while the other two boolean flags default to false.
     */
    private boolean saveLocal = true;
    private String to_avater;
    private Integer to_id;
    private String to_name;
    private String type;
    private boolean isSendCall = false;

    private Integer chatObjId;

    public Integer getAtId() {
        return this.atId;
    }

    public Set<Integer> getAtIds() {
        return this.atIds;
    }

    public Integer getChatObjId() {
        return chatObjId;
    }

    public String getChat_type() {
        return this.chat_type;
    }

    public String getCompanyName() {
        return this.companyName;
    }

    public Long getCreate_time() {
        return this.create_time;
    }

    public String getData() {
        return this.data;
    }

    public String getDeviceNumber() {
        return this.deviceNumber;
    }

    public String getFrom_avater() {
        return this.from_avater;
    }

    public Integer getFrom_id() {
        return this.from_id;
    }

    public String getFrom_name() {
        return this.from_name;
    }

    public List<Map> getHistoryMsg() {
        return this.historyMsg;
    }

    public String getId() {
        return this.id;
    }

    public boolean isLoad() {
        return this.load;
    }

    public String getNextId() {
        return this.nextId;
    }

    public int getNormal() {
        return this.normal;
    }

    public MessageExt getOptions() {
        return this.options;
    }

    public Integer getRemove() {
        return this.remove;
    }

    public String getReplyContent() {
        return this.replyContent;
    }

    public Message getReplyMsg() {
        return this.replyMsg;
    }

    public String getReplyMsgId() {
        return this.replyMsgId;
    }

    /**
     * Calling setSendStatus(null) brings this default back; toString reads the field directly, so
     * it prints null where this getter returns "1".
     */
    public String getSendStatus() {
        // 未设置时默认为 "1"
        return this.sendStatus == null ? "1" : this.sendStatus;
    }

    public boolean isSaveLocal() {
        return this.saveLocal;
    }

    public boolean isSendCall() {
        return this.isSendCall;
    }

    public String getTo_avater() {
        return this.to_avater;
    }

    public Integer getTo_id() {
        return this.to_id;
    }

    public String getTo_name() {
        return this.to_name;
    }

    public String getType() {
        return this.type;
    }

    public void setAtId(Integer atId) {
        this.atId = atId;
    }

    public void setAtIds(Set<Integer> atIds) {
        this.atIds = atIds;
    }

    public void setChatObjId(Integer chatObjId) {
        this.chatObjId = chatObjId;
    }

    public void setChat_type(String chat_type) {
        this.chat_type = chat_type;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public void setFrom_avater(String from_avater) {
        this.from_avater = from_avater;
    }

    public void setFrom_id(Integer from_id) {
        this.from_id = from_id;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public void setHistoryMsg(List<Map> historyMsg) {
        this.historyMsg = historyMsg;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLoad(boolean load) {
        this.load = load;
    }

    public void setNextId(String nextId) {
        this.nextId = nextId;
    }

    public void setNormal(int normal) {
        this.normal = normal;
    }

    public void setOptions(MessageExt options) {
    }

    public void setRemove(Integer remove) {
        this.remove = remove;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setReplyMsg(Message replyMsg) {
        this.replyMsg = replyMsg;
    }

    public void setReplyMsgId(String replyMsgId) {
        this.replyMsgId = replyMsgId;
    }

    public void setSaveLocal(boolean saveLocal) {
        this.saveLocal = saveLocal;
    }

    public void setSendCall(boolean isSendCall) {
        this.isSendCall = isSendCall;
    }

    public void setSendStatus(String sendStatus) {
        this.sendStatus = sendStatus;
    }

    public void setTo_avater(String to_avater) {
        this.to_avater = to_avater;
    }

    public void setTo_id(Integer to_id) {
        this.to_id = to_id;
    }

    public void setTo_name(String to_name) {
        this.to_name = to_name;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Leaves out atIds, historyMsg, replyMsg and some other fields, so printing a message
        // never walks into its reply chain; options and chatObjId are printed in quotes, to_name
        // is not.
        return "Message{id=" + this.id + ", from_avater='" + this.from_avater + '\'' + ", from_name='" + this.from_name + '\'' + ", from_id=" + this.from_id + ", to_id=" + this.to_id + ", to_name=" + this.to_name + ", to_avater='" + this.to_avater + '\'' + ", chat_type='" + this.chat_type + '\'' + ", type='" + this.type + '\'' + ", data='" + this.data + '\'' + ", options='" + this.options + '\'' + ", create_time=" + this.create_time + ", remove=" + this.remove + ", sendStatus='" + this.sendStatus + '\'' + ", chatObjId='" + this.chatObjId + '\'' + '}';
    }
}
