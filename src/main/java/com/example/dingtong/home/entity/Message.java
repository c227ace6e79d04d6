/*
 * Holds one chat or notification message and turns its server type string into the integer view
 * type that a multi-item list adapter uses to pick a row layout. Equality and hashing use only id
 * and data. Ordering uses only create_time, so sorting a list of messages puts them in time order.
 * Extra attributes for each kind of message sit in the attached MessageExt, and a reply can embed
 * another Message through replyMsg. getSendStatus reports an unset send status as "1".
 */
package com.example.dingtong.home.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import math.MathUtil;

/**
 * 消息模型
 */
@SuppressWarnings("serial")
public class Message implements Serializable, Comparable<Message>, MultiItemEntity {
    /**
     * A fixed value keeps Java serialization from deriving a version from the class shape, so it
     * must be changed by hand when a field change makes old serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * getItemType returns this for a message whose remove is 1, and for the "system", "add_group"
     * and "remove_group" type strings.
     */
    public static final int INVALID_TYPE = -1;
    /**
     * The positive TYPE_* values are the item types for tip, notice, punch, approval and report
     * messages, and getItemType returns them for exact type-string matches. The value 35 that
     * getItemType returns for "supp_record" has no constant here.
     */
    public static final int TYPE_TIP = 1;       //提示消息
    public static final int TYPE_NOTICE = 2;    //通知消息
    public static final int TYPE_PUNCH = 3;     //签到消息
    public static final int TYPE_PUNCH_REPORT = 4;      //外勤签到消息
    public static final int TYPE_REPAIR_EXAMINE = 5;    //报修单内部审批提醒消息
    public static final int TYPE_LEAVE_EXAMINE = 6;     //假单审批提醒消息
    public static final int TYPE_OVER_TIME_EXAMINE = 7; //加班单审批提醒消息
    public static final int TYPE_OUT_GOING_EXAMINE = 8; //外出单审批提醒消息
    public static final int TYPE_EVECTION_EXAMINE = 9;  //出差单审批提醒消息
    public static final int TYPE_ITEM_USE_EXAMINE = 10; //物品使用单审批提醒消息
    public static final int TYPE_EXPENSE_EXAMINE = 11;  //费用单审批提醒消息
    public static final int TYPE_IMPREST_EXAMINE = 12;  //借支用款单审批提醒消息
    public static final int TYPE_SEAL_EXAMINE = 13;     //印章使用单审批提醒消息
    public static final int TYPE_VEHICLE_USE_EXAMINE = 14;  //用车单审批提醒消息
    public static final int TYPE_ITEM_REPAIR_EXAMINE = 15;  //物品维修审批提醒消息
    public static final int TYPE_OFFER_EXAMINE = 16;        //报价审批提醒消息
    public static final int TYPE_CUS_ORDER_EXAMINE = 17;   //销售单审批提醒消息
    public static final int TYPE_PU_ORDER_EXAMINE = 18;     //采购单审批提醒消息
    public static final int TYPE_PU_REQ_EXAMINE = 19;       //采购请求审批提醒消息
    public static final int TYPE_DELIVERY_EXAMINE = 20;     //出库单审批提醒消息
    public static final int TYPE_PUWARING_EXMAINE = 21;     //入库单审批提醒消息
    public static final int TYPE_PICKING_EXAMINE = 22;      //领用退料单审批提醒消息
    public static final int TYPE_RECON_EXAMINE = 23;        //对账单审批提醒消息
    public static final int TYPE_SUPP_RECON_EXAMINE = 24;   //供应商对账审批提醒消息
    public static final int TYPE_ENG_ORDER_EXAMINE = 25;   //工单审批提醒消息
    public static final int TYPE_PRO_WARE_EXAMINE = 26;     //生产入库审批提醒消息
    public static final int TYPE_RECEIVED_EXAMINE = 27;     //收款单审批提醒消息
    public static final int TYPE_SALE_INVOICE_EXAMINE = 28;     //销售发票审批提醒消息
    public static final int TYPE_PU_INVOICE_EXAMINE = 29;       //采购发票审批提醒消息
    public static final int TYPE_PU_SUPP_PAYEMT_EXAMINE = 30;     //供应商付款审批提醒消息
    public static final int TYPE_WAIT_HANDLE = 31;      //待办消息
    public static final int TYPE_PU_REQ_NOTICE = 32;    //采购请求通知消息
    public static final int TYPE_WORK_REPORT = 33;    //工作汇报
    public static final int TYPE_CUS_RECORD = 34;    //客户记录



    /**
     * The STYPE_* values are all negative and lie between -2 and -10, so they cannot clash with
     * INVALID_TYPE, with the positive TYPE_* values or with the 0 that getItemType returns when
     * nothing matches.
     */
    public static final int STYPE_TEXT = -2;//文字类
    public static final int STYPE_AUDIO = -3;//语音类
    public static final int STYPE_IMAGE = -4;//图片类
    public static final int STYPE_VIDEO = -5;//视频类
    public static final int STYPE_EMO = -6;//表情类
    public static final int STYPE_CARD = -7;//名片类
    public static final int STYPE_FILE = -8;//文件类
    public static final int STYPE_INVITE_JOIN_COMPANY = -9;//加入团队请求
    public static final int STYPE_LOCATION = -10;//定位

    /**
     * Together with data, this is the only field that equals and hashCode look at.
     */
    private String id;
    private Integer from_id;        //发送人ID
    private String from_name;
    private String from_avater;
    private Integer to_id;          //接收人ID(接收人为用户)
    private String to_name;
    private String to_avater;
    /**
     * The elements are raw Maps, so the shape of each history entry is not checked by the
     * compiler.
     */
    private List<Map> historyMsg;//历史消息
    private String conversationId;
    private MessageExt options;
    private String nextId;
    private int normal;
    /**
     * Starts at 0 so compareTo can unbox it on a fresh instance. If it is set to null, compareTo
     * throws a NullPointerException when it calls doubleValue.
     */
    private Long create_time = 0l;      //创建时间
    private String chat_type;           //消息来源
    private String type;                //消息类型
    private String data;                //消息内容
    /**
     * Starts at 0. getItemType treats exactly 1 as removed. A null here makes the first test in
     * getItemType throw, and the method then returns 0.
     */
    private Integer remove = 0;         //是否移除
    /**
     * Read it through getSendStatus, which puts "1" in place of null. toString prints the raw
     * field, so it can show null.
     */
    private String sendStatus;          //发送状态 为空时视为"1"
    private String companyName;
    private boolean load;
    /**
     * Starts true, so a message is marked for local saving unless a caller clears the flag.
     */
    private boolean saveLocal = true;   //是否保存 默认保存
    private String replyMsgId;          //回复id
    private String replyContent;        //回复content
    /**
     * Message is Serializable, so an embedded reply is written out along with this message.
     */
    private Message replyMsg;           //回复msg
    private boolean isSendCall;         //是否是发出的消息
    private boolean isSaved;            //是否是保存的消息
    private String deviceNumber;        //设备号
    /**
     * This is a Set, so listing the same user id twice keeps only one entry.
     */
    private Set<Integer> atIds;         //@的id的数组
    private boolean winMessage = false;     //是否是在消息窗说的消息
    private Integer chatObjId;          //聊天对象id

    //AI字段
    private boolean isDeepThinking = true;//是否是深度思考消息
    private String previousResponseId;//上一次回复id
    private Integer atId;//艾特的id

    /**
     * Two objects count as equal only if they are of exactly the same runtime class and have the
     * same id and data. Objects.equals lets null match null. For example, two messages with id "5"
     * and data "hi" are equal even if their create_time, sender or status differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Message message = (Message) o;
        return Objects.equals(id, message.id) &&
                Objects.equals(data, message.getData());
    }

    /**
     * The hash is built from the same two fields as equals, so equal messages hash alike. If id or
     * data changes after the message goes into a hash-based collection, later lookups in that
     * collection will miss it.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, data);
    }

    public Integer getAtId() {
        return atId;
    }

    public Set<Integer> getAtIds() {
        return atIds;
    }

    public Integer getChatObjId() {
        return chatObjId;
    }

    public String getChat_type() {
        return chat_type;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getConversationId() {
        return conversationId;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public String getData() {
        return data;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public String getFrom_avater() {
        return from_avater;
    }

    public Integer getFrom_id() {
        return from_id;
    }

    public String getFrom_name() {
        return from_name;
    }

    public List<Map> getHistoryMsg() {
        return historyMsg;
    }

    public String getId() {
        return id;
    }

    /**
     * Walks an if/else chain over the exact, case-sensitive type string and returns the first
     * matching constant. A message with remove equal to 1 gives INVALID_TYPE whatever its type.
     * Content types give the negative STYPE_* values, and notice and approval types give the
     * positive TYPE_* values. For example, type "image" with remove 0 gives STYPE_IMAGE (-4).
     */
    @Override
    public int getItemType() {
        // 未匹配的类型或解析异常时返回0
        int result = 0;
        try {
            // The remove check comes first. Its type.equals calls run before any null test, so a
            // null type or a null remove throws here. The empty catch below swallows that, and the
            // method returns 0.
            if (remove == 1 ||
                    type.equals("system") ||
                    type.equals("add_group") ||
                    type.equals("remove_group")){
                return INVALID_TYPE;
            } else if (type != null && (type.equals("text") || type.equals("pay_success"))) {
                return STYPE_TEXT;
            } else if (type != null && type.equals("audio")) {
                return STYPE_AUDIO;
            } else if (type != null && type.equals("image")) {
                return STYPE_IMAGE;
            } else if (type != null && type.equals("video")) {
                return STYPE_VIDEO;
            } else if (type != null && type.equals("emo")) {
                return STYPE_EMO;
            } else if (type != null && type.equals("card")) {
                return STYPE_CARD;
            } else if (type != null && type.equals("file")) {
                return STYPE_FILE;
            } else if (type != null && type.equals("invite_join_company")) {
                return STYPE_INVITE_JOIN_COMPANY;
            } else if (type != null && type.equals("location")) {
                return STYPE_LOCATION;
            } else if (type != null && type.equals("device_notice")) {
                return TYPE_TIP;
            } else if (type != null && type.equals("report_notice")) {
                return TYPE_NOTICE;
            } else if (type != null && type.equals("punch")) {
                return TYPE_PUNCH;
            } else if (type != null && type.equals("punch_report")) {
                return TYPE_PUNCH_REPORT;
            } else if (type != null && type.equals("repair_examine")) {
                return TYPE_REPAIR_EXAMINE;
            } else if (type != null && type.equals("leave_examine")) {
                return TYPE_LEAVE_EXAMINE;
            } else if (type != null && type.equals("over_time_examine")) {
                return TYPE_OVER_TIME_EXAMINE;
            } else if (type != null && type.equals("out_going_examine")) {
                return TYPE_OUT_GOING_EXAMINE;
            } else if (type != null && type.equals("evection_examine")) {
                return TYPE_EVECTION_EXAMINE;
            } else if (type != null && type.equals("item_use_examine")) {
                return TYPE_ITEM_USE_EXAMINE;
            } else if (type != null && type.equals("expense_examine")) {
                return TYPE_EXPENSE_EXAMINE;
            } else if (type != null && type.equals("imprest_examine")) {
                return TYPE_IMPREST_EXAMINE;
            } else if (type != null && type.equals("seal_examine")) {
                return TYPE_SEAL_EXAMINE;
            } else if (type != null && type.equals("vehicle_use_examine")) {
                return TYPE_VEHICLE_USE_EXAMINE;
            } else if (type != null && type.equals("item_repair_examine")) {
                return TYPE_ITEM_REPAIR_EXAMINE;
            } else if (type != null && type.equals("offer_examine")) {
                return TYPE_OFFER_EXAMINE;
            } else if (type != null && type.equals("cus_order_examine")) {
                return TYPE_CUS_ORDER_EXAMINE;
            } else if (type != null && type.equals("pu_order_examine")) {
                return TYPE_PU_ORDER_EXAMINE;
            } else if (type != null && type.equals("pu_req_examine")) {
                return TYPE_PU_REQ_EXAMINE;
            } else if (type != null && type.equals("delivery_examine")) {
                return TYPE_DELIVERY_EXAMINE;
            } else if (type != null && type.equals("puwareing_exmaine")) {
                return TYPE_PUWARING_EXMAINE;
            } else if (type != null && type.equals("picking_examine")) {
                return TYPE_PICKING_EXAMINE;
            } else if (type != null && type.equals("recon_examine")) {
                return TYPE_RECON_EXAMINE;
            } else if (type != null && type.equals("supp_recon_examine")) {
                return TYPE_SUPP_RECON_EXAMINE;
            } else if (type != null && type.equals("eng_order_examine")) {
                return TYPE_ENG_ORDER_EXAMINE;
            } else if (type != null && type.equals("pro_ware_examine")) {
                return TYPE_PRO_WARE_EXAMINE;
            } else if (type != null && type.equals("received_examine")) {
                return TYPE_RECEIVED_EXAMINE;
            } else if (type != null && type.equals("sale_invoice_examine")) {
                return TYPE_SALE_INVOICE_EXAMINE;
            } else if (type != null && type.equals("pu_invoice_examine")) {
                return TYPE_PU_INVOICE_EXAMINE;
            } else if (type != null && type.equals("pu_supp_payment_examine")) {
                return TYPE_PU_SUPP_PAYEMT_EXAMINE;
            }else if (type != null && type.equals("wait_handle")) {
                return TYPE_WAIT_HANDLE;
            }else if (type != null && type.equals("pu_req_notice")) {
                return TYPE_PU_REQ_NOTICE;
            } else if (type != null && type.equals("work_report")) {
                return TYPE_WORK_REPORT;
            } else if (type != null && type.equals("cus_record")) {
                return TYPE_CUS_RECORD;
            } else if (type != null && type.equals("supp_record")) {
                return 35;
            }
        } catch (Exception e) {
        }
        // Reached when the string matches no branch or when the try block threw. The 0 equals none
        // of the declared TYPE_* or STYPE_* constants.
        return result;
    }

    public String getNextId() {
        return nextId;
    }

    public int getNormal() {
        return normal;
    }

    public MessageExt getOptions() {
        return options;
    }

    public String getPreviousResponseId() {
        return previousResponseId;
    }

    public Integer getRemove() {
        return remove;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public Message getReplyMsg() {
        return replyMsg;
    }

    public String getReplyMsgId() {
        return replyMsgId;
    }

    /**
     * A null status comes back as "1". A caller therefore cannot tell an unset status from an
     * explicit "1" through this getter.
     */
    public String getSendStatus() {
        return sendStatus == null ? "1" : sendStatus;
    }

    public String getTo_avater() {
        return to_avater;
    }

    public Integer getTo_id() {
        return to_id;
    }

    public String getTo_name() {
        return to_name;
    }

    public String getType() {
        return type;
    }

    public boolean isDeepThinking() {
        return isDeepThinking;
    }

    public boolean isLoad() {
        return load;
    }

    public boolean isSaveLocal() {
        return saveLocal;
    }

    public boolean isSaved() {
        return isSaved;
    }

    public boolean isSendCall() {
        return isSendCall;
    }

    public boolean isWinMessage() {
        return winMessage;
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

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDeepThinking(boolean deepThinking) {
        isDeepThinking = deepThinking;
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
        this.options = options;
    }

    public void setPreviousResponseId(String previousResponseId) {
        this.previousResponseId = previousResponseId;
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

    public void setSaved(boolean saved) {
        isSaved = saved;
    }

    public void setSendCall(boolean sendCall) {
        isSendCall = sendCall;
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

    public void setWinMessage(boolean winMessage) {
        this.winMessage = winMessage;
    }

    /**
     * Lists only part of the state. It leaves out replyMsg, historyMsg, atIds and the flags, so
     * printing a message does not recurse into an embedded reply.
     */
    @Override
    public String toString() {
        return "Message{" +
                "id=" + id +
                ", from_avater='" + from_avater + '\'' +
                ", from_name='" + from_name + '\'' +
                ", from_id=" + from_id +
                ", to_id=" + to_id +
                ", to_name=" + to_name +
                ", to_avater='" + to_avater + '\'' +
                ", chat_type='" + chat_type + '\'' +
                ", type='" + type + '\'' +
                ", data='" + data + '\'' +
                ", options='" + options + '\'' +
                ", create_time=" + create_time +
                ", remove=" + remove +
                ", sendStatus='" + sendStatus + '\'' +
                ", chatObjId='" + chatObjId + '\'' +
                '}';
    }

    /**
     * Orders by create_time alone. Both times are turned into doubles and passed to
     * MathUtil.compare, and the result is cast to int. Two messages with the same create_time
     * compare as 0 even when equals says they differ. This matters for sorted sets and maps, which
     * would keep only one of them.
     */
    @Override
    public int compareTo(Message o) {
        return (int) MathUtil.compare(create_time.doubleValue(), o.getCreate_time().doubleValue());
    }
}
