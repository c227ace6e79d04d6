/*
 * Binds chat Message objects to RecyclerView rows for the chat screen. It picks one of several
 * layouts by item type and, within each, a left side for the other party or a right side for the
 * current user. The data list runs newest-first: addData at index 0 inserts a new message and
 * schedules a scroll, time headers compare each row with the older one after it, and send status
 * goes to the newest own message. convert first sets the shared parts and records the side in
 * isSelf, which its per-type switch then reads. Taps go to ChatActivity or AiActionListener, or
 * toggle selection while selectMode is on.
 */
package com.example.dingtong.ui.home.chat.adapter;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.ProgressBarView;
import com.example.dingtong.home.entity.Location;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.Message;
import com.example.dingtong.home.entity.MessageExt;
import com.example.dingtong.ui.home.chat.AmapActivity;
import com.example.dingtong.ui.home.chat.ChatActivity;
import com.example.dingtong.ui.mail.user_base.UserBaseActivity;
import com.example.dingtong.ui.work_bench.company.ApplyJoinCompanyActivity;
import com.example.dingtong.ui.work_bench.crm.CusRecordDetailActivity;
import com.example.dingtong.ui.work_bench.erp.supp.SuppRecordDetailActivity;
import com.example.dingtong.ui.work_bench.user_company.WorkReportDetailActivity;
import com.example.dingtong.utlis.MyImageView;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.ContentFormatter;
import app.util.DensityUtil;
import app.util.FileUtils;
import util.StringUtils;

import app.view.InfoRowView;

import dingtong.saichuang.R;

import image.ImageLoader;

import listener.AiActionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import pl.droidsonroids.gif.GifImageView;

import date.DateUtil;

/**
 * Multi-type adapter. The number a Message reports as its item type picks both the layout
 * registered in the constructor and the branch taken in convert. Adding a message kind therefore
 * needs an addItemType call and a matching case in convert; a type with no case falls into
 * convert's default text branch.
 */
public class ChatListAdapter extends BaseMultiItemQuickAdapter<Message, BaseViewHolder> {
    /**
     * When true, rows from the other party show the sender's name above the bubble. It is read on
     * each bind, so a change shows only after the rows are bound again; setShowNickname does not
     * trigger a rebind.
     */
    public boolean showNickname;
    /**
     * Scratch flag for the row being bound. convert sets it true for own messages and false for
     * others before its type switch reads it. System rows (-1) skip that step and keep the
     * previous row's value, which the -1 branch never reads.
     */
    public boolean isSelf;
    /**
     * Logged-in user. Its id is compared with each message's from_id to choose the side, with
     * reply option ids to choose the quoted sender name, and in autoPlayAudio to skip own voice
     * messages.
     */
    public LoginUser user;
    /**
     * One loader shared by all rows for avatars, images, video posters, card avatars and reply
     * previews, called with the target view and a source string.
     */
    public final ImageLoader imageLoader;

    /**
     * Application object used as the message store here: it looks up replied-to messages, returns
     * group read counts, persists changes made through update, and receives markMessageRemoved
     * calls when a voice message is played.
     */
    public Myapplication app;
    /**
     * Receives onMessageClick and onMessageLongClick with the view, the holder's adapter position
     * and the message. Most bubbles forward taps to it only when select mode is off.
     */
    public AiActionListener listener;
    /**
     * Host screen. Gives access to chatObject and the target name for status and reply labels,
     * plays voice messages, fills the input box for re-editing, scrolls the list, and starts
     * detail screens.
     */
    public ChatActivity activity;
    /**
     * Every listener reads this through isInSelectMode() when it fires rather than when it is set,
     * so a listener attached before a mode change still behaves according to the current mode.
     */
    public boolean selectMode;   //是否是多选模式
    /**
     * null until setSelectMode is first called. updateCheckState and toggleSelection use it
     * without a null check; they are reached only while select mode is on, and turning the mode on
     * through setSelectMode creates the list first.
     */
    public List<Message> selectedMessages;

    /**
     * Starts with no data (super(null)) and registers one layout per item type. Messages are added
     * later through addData and the library's data methods, and each binds through convert.
     */
    public ChatListAdapter(ChatActivity activity, LoginUser user,Myapplication app, AiActionListener listener) {
        super(null);
        this.user = user;
        this.app=app;
        imageLoader = new ImageLoader();
        this.listener = listener;
        this.activity = activity;
        // Type -1 uses the system layout. convert skips the side, avatar, checkbox and status
        // block for it, since this layout has only the notice and the re-edit link.
        addItemType(-1, R.layout.message_system);
        // Types 0 and -2 share the text layout. convert has no case for either, so both reach its
        // default branch together with any other unmatched type.
        addItemType(0, R.layout.message_text);
        addItemType(-2, R.layout.message_text);
        // Types -3 through -10 each have their own layout, and convert has a case for each that
        // reads the matching views by id.
        addItemType(-3, R.layout.message_audio);
        addItemType(-4, R.layout.message_image);
        addItemType(-5, R.layout.message_video);
        addItemType(-6, R.layout.message_emo);
        addItemType(-7, R.layout.message_card);
        addItemType(-8, R.layout.message_file);
        addItemType(-9, R.layout.message_join_company);
        addItemType(-10, R.layout.message_location);
        // Types 33, 34 and 35 share one card layout; convert tells them apart again with
        // getItemViewType to choose which fields fill the card.
        addItemType(33, R.layout.message_work_report);
        addItemType(34, R.layout.message_work_report);
        addItemType(35, R.layout.message_work_report);
    }

    /**
     * Runs on the worker thread started by addData. It sleeps 50 ms there so the caller's thread
     * is not blocked, then posts scrollToBottom to the UI thread, because views may only be
     * touched on that thread. An interrupt during the sleep skips the scroll without any error.
     */
    private void scrollChatToBottom() {
        try {
            Thread.sleep(50);
            // getActivity() returns the same ChatActivity as the activity field, so this simply
            // runs the activity's own scroll on its UI thread.
            activity.runOnUiThread(() -> getActivity().scrollToBottom());
        } catch (InterruptedException e) {

        }


    }

    /**
     * Removes the first message whose id equals messageId and stops, so a second entry with the
     * same id would stay. Nothing happens when no id matches. Every stored message needs a
     * non-null id, since equals is called on it.
     */
    public void delete(String messageId) {
        //删除消息列表中的数据
        for (int i = 0; i < getData().size(); i++) {
            Message msg = getData().get(i);
            if (msg.getId().equals(messageId)) {
                getData().remove(i);
                // A full rebind rather than a single-item removal refreshes the neighbours too:
                // the time header and the status label of a row depend on the rows next to it, so
                // removing one row can change what another shows.
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Index 0 is the newest end of the list. A new message goes there directly and triggers a full
     * rebind, because the previous newest row may lose its status label or time header; a
     * background thread then scrolls to it. Other indexes use the library's own insert, with no
     * scroll.
     */
    @Override
    public void addData(int index, @NonNull Message data) {
        if (index == 0) {
            getData().add(0, data);
            notifyDataSetChanged();
            // The scroll runs on a new thread because scrollChatToBottom sleeps first; sleeping
            // here on the caller's thread would stall it for 50 ms.
            new Thread(() -> scrollChatToBottom()).start();
        } else {
            super.addData(index, data);
        }
    }

    /**
     * 根据语音长度计算并设置语音气泡长度
     * @param auto       语音气泡布局
     * @param time       语音长度(秒)
     */
    public void setAudioBubbleWidth(LinearLayout auto, int time) {
        //获取设置语音气泡长度的组件
        LinearLayout.LayoutParams linearParams =
                (LinearLayout.LayoutParams) auto.getLayoutParams();

        //根据语音实际长度计算气泡长度
        int off = 60 + time * 3;//语音条长度算法
        // Width grows by 3 dp per second from a 60 dp base and stops at 150 dp, which is reached
        // at 30 seconds. Example: 10 s gives 60 + 30 = 90 dp; 45 s gives 195, which is capped to
        // 150. A time of 0 gives the 60 dp minimum.
        if (off > 150) {
            off = 150;
        }
        // The dp value is turned into pixels because LayoutParams widths are in pixels. The cast
        // just above requires the bubble's parent to be a LinearLayout; any other parent type
        // throws ClassCastException.
        linearParams.width = DensityUtil.dpToPx(off);//单位是dp
        // Setting the params back makes the view request a new layout, so the width change takes
        // effect at once.
        auto.setLayoutParams(linearParams);

    }

    /**
     * 根据消息id判断是否打钩
     * @param imSelected
     * @param item
     */
    public void updateCheckState(ImageView imSelected, Message item) {
        // Membership is tested by id, not by object identity, because update can replace a list
        // entry with a different Message object that has the same id, while selectedMessages still
        // holds the old object.
        boolean contains = false;
        for (int j = 0; j < selectedMessages.size(); j++) {
            Message message= selectedMessages.get(j);
            if(item.getId().equals(message.getId())) {
                contains=true;
                break;
            }
        }
        // The checkmark is set from the list on every bind, because a recycled holder may still
        // show the checkmark of the row it displayed before.
        if(contains) {
            imSelected.setVisibility(View.VISIBLE);
        }else {
            imSelected.setVisibility(View.GONE);
        }
    }


    //更新选中状态
    public void toggleSelection(ImageView imSelected, Message item) {
        // The checkmark's visibility serves as the record of whether this row is selected, so it
        // must agree with selectedMessages; updateCheckState restores that agreement each time the
        // row binds.
        boolean isAdd=(imSelected.getVisibility()==View.GONE);
        if(isAdd){
            imSelected.setVisibility(View.VISIBLE);
            // Adds the object this row is bound to, with no duplicate check; the visibility test
            // above keeps a row from being added twice while its checkmark stays in sync.
            selectedMessages.add(item);
        }else {
            imSelected.setVisibility(View.GONE);
            // Removal matches by id, the same rule used by updateCheckState, so it removes an
            // entry even when it is a different object than the one bound now.
            for (int j = 0; j < selectedMessages.size(); j++) {
                if(item.getId().equals(selectedMessages.get(j).getId())) {
                    selectedMessages.remove(j); //移除选中
                }
            }
        }
    }

    /**
     * Entering or leaving select mode always starts with an empty selection: the list is created
     * on first use and cleared on later calls. A full rebind then shows or hides the checkbox
     * frame on every non-system row.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if(selectedMessages==null){
            selectedMessages=new ArrayList<>();
        }else {
            selectedMessages.clear();
        }
        notifyDataSetChanged();
    }



    /**
     * Binds one row in two stages: shared parts first (checkbox, side, avatar, send status, time
     * header), then a switch on the item type for the message body. Visibilities, texts and
     * listeners are set again on every call because holders are recycled between rows of the same
     * type; a view a branch does not touch keeps whatever the previous row left on it.
     */
    @Override
    public void convert(@NonNull BaseViewHolder holder, Message item) {
        // message and item refer to the same object; listeners use message for callbacks and item
        // for selection.
        Message message = item;
        //公共组件
        TextView tv_time = holder.getView(R.id.tv_time);  //消息时间
        FrameLayout fl_checkBox=holder.getView(R.id.fl_checkBox);// 勾选框
        ImageView imSelected=holder.getView(R.id.im_selected);
        LinearLayout left_layout = holder.getView(R.id.left_layout); //左侧消息
        ImageView left_avatar = holder.getView(R.id.left_avatar);   //左侧头像
        TextView tv_from_nickname = holder.getView(R.id.tv_from_nickname);   //显示昵称
        LinearLayout right_layout = holder.getView(R.id.right_layout); //右侧消息
        ImageView right_avatar = holder.getView(R.id.right_avatar);   //右侧头像
        ImageView iv_send_fail = holder.getView(R.id.iv_send_fail);//消息发送失败
        TextView tv_msg_state = holder.getView(R.id.tv_msg_state);//消息状态
        LinearLayout ll_item=holder.getView(R.id.ll_item); //消息主体
        // The holder's view type is the same number the constructor registered, so it selects both
        // the layout already inflated and the branch taken below.
        int type = holder.getItemViewType();

        // System rows have no checkbox, avatars or status, so the whole side block is skipped for
        // them and isSelf keeps its old value.
        if (type != -1) {
            //多选模式下显示勾选框
            fl_checkBox.setVisibility(selectMode?View.VISIBLE:View.GONE);
            if(!selectMode){
                imSelected.setVisibility(View.GONE);
            }else {
                updateCheckState(imSelected,item);
            }

            //条目点击
            ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isInSelectMode()){
                        toggleSelection(imSelected,item);
                    }
                }
            });
            // Side rule: a message is the user's own when its from_id equals the logged-in user's
            // id; from_id must be non-null here. Example: user id u1 and from_id u1 show the right
            // layout and hide the left.
            if (message.getFrom_id().equals(user.getId())) {  //我方
                left_layout.setVisibility(View.GONE);   //左侧消息不显示
                right_layout.setVisibility(View.VISIBLE);
                // Status 2 marks a failed send and shows the failure icon; any other status hides
                // it, including for recycled holders that showed it before.
                if ("2".equals(message.getSendStatus())) {
                    iv_send_fail.setVisibility(View.VISIBLE);

                } else {
                    iv_send_fail.setVisibility(View.GONE);
                }

                imageLoader.load(right_avatar,message.getFrom_avater());
                // Own avatar tap toggles selection in select mode; otherwise it opens the sender's
                // profile with type 2, adding addType 2 only when the message's chat type is
                // group.
                right_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isInSelectMode()) {
                            toggleSelection(imSelected, item);
                        } else {
                            //打开用户详情
                            Intent intent = new Intent(getActivity(), UserBaseActivity.class);
                            intent.putExtra("userId", message.getFrom_id());
                            intent.putExtra("type", 2);
                            if ("group".equals(message.getChat_type())) {
                                intent.putExtra("addType", 2);
                            }
                            getActivity().startActivity(intent);
                        }
                    }
                });
                // In select mode the long press returns false and is left unconsumed, so no
                // message menu opens while messages are being picked.
                right_avatar.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (isInSelectMode()) return false;
                        getListener().onMessageLongClick(v, holder.getAdapterPosition(), message);
                        return true;
                    }
                });
                // The failure icon has no select-mode check, so a tap on it reaches onMessageClick
                // in either mode.
                iv_send_fail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        getListener().onMessageClick(v, holder.getAdapterPosition(), message);
                    }
                });
                // Recorded for the type switch below, which reads isSelf instead of comparing ids
                // again in each branch.
                isSelf =true;


                //消息状态
                if (message.getSendStatus()!=null &&  getActivity().chatObject!=null &&
                        ((getActivity().chatObject.getChatType().equals("user") && holder.getAdapterPosition()==0)
                            ||(getActivity().chatObject.getChatType().equals("group")&& message.getId().equals(getFirstSelfMessageId())))) {
                    // Status text appears on a single own row. In a one-to-one chat that is the
                    // row at adapter position 0, the newest, when it is own; in a group it is the
                    // newest own message found by getFirstSelfMessageId. Example: own group
                    // messages at positions 0 and 3 show status only at 0. A null sendStatus or no
                    // chatObject hides it.
                    tv_msg_state.setVisibility(View.VISIBLE);
                    // The colour is reset first because status 2 turns the text red, and a
                    // recycled view would otherwise keep red for a later row with another status.
                    tv_msg_state.setTextColor(ColorUtils.getColor(R.color.text_color));

                    String sendStatus=message.getSendStatus();
                    switch (sendStatus){
                        // Status 0 reads as delivered for text but as sending for every other
                        // type, whose upload may still be running.
                        case "0":
                            if(message.getType().equals("text")){
                                tv_msg_state.setText("已送达");
                            }else {
                                tv_msg_state.setText("发送中");
                            }
                            break;
                        // Status 1 always reads as delivered.
                        case "1":
                            tv_msg_state.setText("已送达");
                            break;
                        case "2":
                            tv_msg_state.setText("发送失败");
                            tv_msg_state.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
                            break;
                        // Read: in a group chat the plain label is replaced by a count from the
                        // app store, so a count of 4 shows as 4 followed by the read-by label.
                        case "3":
                            tv_msg_state.setText("已读");
                            if(getActivity().chatObject.getChatType().equals("group")){
                                tv_msg_state.setText(app.getReadRecordCount(message.getId())+"人已读");
                            }
                            break;
                        // Status -1 shows the processing label. A status not listed in this switch
                        // keeps the text the view already held.
                        case "-1":
                            tv_msg_state.setText("正在处理");
                            break;
                    }
                }else {
                    tv_msg_state.setVisibility(View.GONE);
                }
            } else {   //对方
                // The other party's rows never show send status, so the label is hidden before the
                // left layout is shown.
                tv_msg_state.setVisibility(View.GONE);
                left_layout.setVisibility(View.VISIBLE);
                right_layout.setVisibility(View.GONE);
                // Sender names appear only when showNickname is on; the name comes from the
                // message itself, not from a contact lookup.
                if(showNickname){
                    tv_from_nickname.setText(message.getFrom_name());
                    tv_from_nickname.setVisibility(View.VISIBLE);

                }else {
                    tv_from_nickname.setVisibility(View.GONE);
                }
                imageLoader.load(left_avatar,message.getFrom_avater());
                // Same tap rules as the own avatar: select mode toggles, otherwise the sender's
                // profile opens with type 2, plus addType 2 in group chats.
                left_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isInSelectMode()) {
                            toggleSelection(imSelected, item);
                        } else {
                            //打开用户详情
                            Intent intent = new Intent(getActivity(), UserBaseActivity.class);
                            intent.putExtra("userId", message.getFrom_id());
                            intent.putExtra("type", 2);
                            if ("group".equals(message.getChat_type())) {
                                intent.putExtra("addType", 2);
                            }
                            getActivity().startActivity(intent);
                        }
                    }
                });

                // Long press on the other party's avatar is reported like a bubble long press, and
                // is left unconsumed in select mode.
                left_avatar.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (isInSelectMode()) return false;
                        getListener().onMessageLongClick(v, holder.getAdapterPosition(), message);
                        return true;
                    }
                });
                // Read by the type switch below to choose the left-side views.
                isSelf=false;

            }
        }


        //聊天时间
        try {
            // The list runs newest-first, so the last data index holds the oldest message, which
            // always gets a time header.
            if (holder.getAdapterPosition() == getData().size() - 1) {  //第一个信息
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText(DateUtil.formatChatTime(message.getCreate_time(),true));
            } else if (holder.getAdapterPosition() < getItemCount() - 1) {  //第一条以外的信息
                Message lastMsg = getItem(holder.getAdapterPosition() + 1);    //当前信息的上一条
                if (message.getCreate_time() - lastMsg.getCreate_time() > 60 * 1000 * 3) {  //上下条间隔大于3分钟，显示
                    tv_time.setVisibility(View.VISIBLE);
                    tv_time.setText(DateUtil.formatChatTime(message.getCreate_time(),true));
                } else {
                    tv_time.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any failure while reading the neighbour or formatting the time hides the header
            // instead of breaking the bind.
            tv_time.setVisibility(View.GONE);
        }

        //根据类型不同来设置不同的消息显示
        switch (type) {
            case -1:  //系统消息
                // System row views; the re-edit link and tips block exist only in this layout.
                TextView tv_tips = holder.getView(R.id.tv_tips);
                TextView tv_again_edit = holder.getView(R.id.tv_again_edit);
                LinearLayout ll_tips = holder.getView(R.id.ll_tips);
                // Hidden by default so a recycled system row does not keep a re-edit link from the
                // row it showed before.
                tv_again_edit.setVisibility(View.GONE);
                // remove equal to 1 marks a recalled message, which markMessageRecalled sets;
                // other values show the message data as a plain notice.
                if (message.getRemove()==1) {
                    String tips = "";
                    if (!message.getFrom_id().equals(user.getId())) {
                        // Someone else's recall names them in quotes; the user's own recall uses
                        // the second-person wording.
                        tips = "\"" + message.getFrom_name() + "\"撤回了一条消息";
                    } else {
                        tips = "你撤回了一条消息";
                        // An own recalled text message can be edited again only within 3 minutes
                        // of creation, judged against the device clock at bind time. The link
                        // stays until the row binds again, even after the 3 minutes pass.
                        if (new Date().getTime() - message.getCreate_time() < 60 * 1000 * 3 && message.getType().equals("text")) {
                            tv_again_edit.setVisibility(View.VISIBLE);

                        } else {
                            tv_again_edit.setVisibility(View.GONE);
                        }
                    }
                    tv_tips.setText(tips);
                } else {
                    // A notice with empty data hides the whole tips block, so an empty system
                    // message takes no space.
                    if(StringUtils.isNotEmpty(message.getData())){
                        tv_tips.setText(message.getData());
                        ll_tips.setVisibility(View.VISIBLE);
                    }else {
                        ll_tips.setVisibility(View.GONE);
                    }

                }
                // Re-edit copies the recalled message's data back into the input box through the
                // activity; in select mode the tap is ignored.
                tv_again_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isInSelectMode()){
                            return;
                        }
                        getActivity().setInputText(message.getData());
                    }
                });
                break;
            // Every type without its own case lands here, including 0 and -2. Within the text
            // layout, the message type then picks plain text, a group notice, a call record or an
            // underlined link.
            default: //文本
                if (!isSelf) { //对方
                    LinearLayout left_text_bubble = holder.getView(R.id.left_text_bubble);
                    TextView left_msg = holder.getView(R.id.left_msg);//文本消息
                    LinearLayout ll_left_reply_content = holder.getView(R.id.ll_left_reply_content);
                    // formatMessage receives the target view as well as the raw data; its result
                    // is shown for plain text and used as the body of notices and links.
                    SpannableString spannable = ContentFormatter.formatMessage(activity,left_msg, message.getData());
                    ImageView iv_left_call=holder.getView(R.id.iv_left_call);
                    // The call icon starts hidden; only call messages turn it on, so recycled rows
                    // do not keep it.
                    iv_left_call.setVisibility(View.GONE);
                    // Group notices show a label line followed by the formatted message text.
                    if(message.getType().equals("group_notice")){
                        left_msg.setText("群公告\n"+spannable);
                    }else if(message.getType().equals("video_call")||message.getType().equals("audio_call")){
                        iv_left_call.setVisibility(View.VISIBLE);
                        if(message.getType().equals("video_call")){
                            iv_left_call.setImageDrawable(getActivity().getDrawable(R.mipmap.video_call));
                        }else {
                            iv_left_call.setImageDrawable(getActivity().getDrawable(R.mipmap.voice_call));
                        }
                        String dataStr=message.getData();
                        // For call messages atId carries the outcome: 1 cancelled, 2 rejected, 3
                        // not answered. Any other value keeps the message data as the shown text.
                        // Left-side wording treats the other party as the one who cancelled.
                        switch (message.getAtId()){
                            case 1:
                                dataStr="对方已取消";
                                break;
                            case 2:
                                dataStr="已拒绝";
                                break;
                            case 3:
                                dataStr="未应答";
                                break;
                        }
                        left_msg.setText(dataStr);
                    }else {
                        left_msg.setText(spannable);
                        // Links are shown underlined. htmlEncode escapes characters such as angle
                        // brackets and ampersands first, so Html.fromHtml treats the text as text,
                        // not as markup.
                        if(StringUtils.isLink(message.getData())){
                            left_msg.setText(Html.fromHtml("<u>"+TextUtils.htmlEncode(spannable.toString())+"</u>"));
                        }
                    }


                    // The reply preview needs both replyContent and options; without either the
                    // block is hidden.
                    if(message.getReplyContent()!=null && message.getOptions()!=null){//设置回复
                        ll_left_reply_content.setVisibility(View.VISIBLE);
                        TextView tv_left_reply_from_name=holder.getView(R.id.tv_left_reply_from_name);//回复的用户
                        TextView tv_left_reply_text=holder.getView(R.id.tv_left_reply_text);//回复消息
                        ImageView iv_left_reply_image=holder.getView(R.id.iv_left_reply_image);
                        FrameLayout fl_left_reply_video=holder.getView(R.id.fl_left_reply_video);
                        RoundedImageView iv_left_reply_poster=holder.getView(R.id.iv_left_reply_poster);
                        LinearLayout ll_left_reply_audio=holder.getView(R.id.ll_left_reply_audio);
                        TextView tv_left_reply_audio_second=holder.getView(R.id.tv_left_reply_audio_second);
                        LinearLayout ll_left_reply_card=holder.getView(R.id.ll_left_reply_card);
                        TextView tv_left_reply_card_name=holder.getView(R.id.tv_left_reply_card_name);
                        RoundedImageView iv_left_reply_card_avatar=holder.getView(R.id.iv_left_reply_card_avatar);

                        // All five preview kinds start hidden because a recycled holder may still
                        // show a previous row's kind. At most one is turned on below; none shows
                        // beside the name when the quoted message lacks the options its kind
                        // needs.
                        tv_left_reply_text.setVisibility(View.GONE);
                        iv_left_reply_image.setVisibility(View.GONE);
                        fl_left_reply_video.setVisibility(View.GONE);
                        ll_left_reply_audio.setVisibility(View.GONE);
                        ll_left_reply_card.setVisibility(View.GONE);

                        String subName=message.getOptions().getSubName();
                        String replyContent= message.getReplyContent();

                        // Quoted sender name: subName when the quoted author's id, kept in
                        // options, equals the current user; otherwise the chat's target name from
                        // the activity, falling back to subName when that is null.
                        String replyFromName=user.getId().equals(message.getOptions().getId())?subName:getActivity().getTargetName()==null?subName:getActivity().getTargetName();
                        tv_left_reply_from_name.setText(replyFromName+"：");
                        // The quoted message is fetched from the app store by replyMsgId and kept
                        // on this message through setReplyMsg, so later code can reach it without
                        // another lookup.
                        Message replyMsg = app.getMessageById(message.getReplyMsgId());
                        message.setReplyMsg(replyMsg);
                        // Text replies, and replies whose quoted message is not found in the
                        // store, show replyContent formatted by formatReply.
                        if(replyMsg!=null && !replyMsg.getType().equals("text")) {
                            switch (replyMsg.getType()){
                                case "audio":
                                    // Audio, video, card, location and file previews read the
                                    // quoted message's options; when those are null the case
                                    // breaks with no preview shown beside the name.
                                    if(replyMsg.getOptions()==null){
                                        break;
                                    }
                                    ll_left_reply_audio.setVisibility(View.VISIBLE);
                                    // Audio preview shows only the length in seconds taken from
                                    // options time.
                                    tv_left_reply_audio_second.setText(replyMsg.getOptions().getTime()+"");
                                    break;
                                case "image":
                                    // The image preview needs no options: the quoted message's
                                    // data is used directly as the image source.
                                    iv_left_reply_image.setVisibility(View.VISIBLE);
                                    imageLoader.load(iv_left_reply_image,replyMsg.getData());
                                    break;
                                case "video":
                                    if(replyMsg.getOptions()==null){
                                        break;
                                    }
                                    fl_left_reply_video.setVisibility(View.VISIBLE);
                                    imageLoader.load(iv_left_reply_poster,replyMsg.getOptions().getPoster());
                                    break;
                                case "card":
                                    if(replyMsg.getOptions()==null){
                                        break;
                                    }
                                    ll_left_reply_card.setVisibility(View.VISIBLE);
                                    tv_left_reply_card_name.setText(replyMsg.getData());
                                    imageLoader.load(iv_left_reply_card_avatar,replyMsg.getOptions().getAvater());

                                    break;
                                case "location":
                                    if(replyMsg.getOptions()==null){
                                        break;
                                    }
                                    // Location reuses the card row, showing the quoted data as the
                                    // label and the poster where a card shows an avatar.
                                    ll_left_reply_card.setVisibility(View.VISIBLE);
                                    tv_left_reply_card_name.setText(replyMsg.getData());
                                    imageLoader.load(iv_left_reply_card_avatar,replyMsg.getOptions().getPoster());

                                    break;
                                case "file":
                                    if(replyMsg.getOptions()==null){
                                        break;
                                    }
                                    // File reuses the card row, with options deviceName as the
                                    // label and an icon that FileUtils picks from the file data.
                                    ll_left_reply_card.setVisibility(View.VISIBLE);
                                    tv_left_reply_card_name.setText(replyMsg.getOptions().getDeviceName());
                                    FileUtils.setFileIcon(activity,iv_left_reply_card_avatar,replyMsg.getData());
                                    break;
                                // Quoted types not listed fall back to the quoted text, the same
                                // as a text reply.
                                default:
                                    tv_left_reply_text.setVisibility(View.VISIBLE);
                                    tv_left_reply_text.setText(ContentFormatter.formatReply(activity,tv_left_reply_text,replyContent));//设置回复的内容
                                    break;
                            }
                        }else {
                            tv_left_reply_text.setVisibility(View.VISIBLE);
                            tv_left_reply_text.setText(ContentFormatter.formatReply(activity,tv_left_reply_text,replyContent));//设置回复的内容
                        }

                        // A tap on the quote toggles selection in select mode; otherwise it goes
                        // to onMessageClick with this message, whose reply message was set above.
                        ll_left_reply_content.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(isInSelectMode()){
                                    toggleSelection(imSelected,item);
                                    return;
                                }
                                getListener().onMessageClick(v,holder.getAdapterPosition(),message);
                            }
                        });
                    }else {
                        ll_left_reply_content.setVisibility(View.GONE);
                    }
                    // A bubble tap toggles selection in select mode, otherwise it is forwarded to
                    // the listener with the holder's current adapter position.
                    left_text_bubble.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isInSelectMode()){
                                toggleSelection(imSelected,item);
                                return;
                            }
                             getListener().onMessageClick(v, holder.getAdapterPosition(), message);
                        }
                    });
                    // Long press opens the message menu through the listener; returning false in
                    // select mode leaves the press unconsumed.
                    left_text_bubble.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(isInSelectMode()) return false;
                            getListener().onMessageLongClick(v, holder.getAdapterPosition(), message);
                            return true;
                        }
                    });
                } else { //我方
                    // The own text bubble mirrors the left branch with right-side views; only the
                    // call outcome wording differs.
                    LinearLayout right_text_bubble = holder.getView(R.id.right_text_bubble);
                    TextView right_msg = holder.getView(R.id.right_msg);
                    LinearLayout ll_right_reply_content = holder.getView(R.id.ll_right_reply_content);
                    SpannableString str = ContentFormatter.formatMessage(activity,right_msg, message.getData());
                    ImageView iv_right_call=holder.getView(R.id.iv_right_call);
                    // Hidden first, as on the left side, so only call messages show the icon.
                    iv_right_call.setVisibility(View.GONE);
                    if(message.getType().equals("group_notice")){
                        right_msg.setText("群公告\n"+str);
                    }else if(message.getType().equals("video_call")||message.getType().equals("audio_call")){
                        iv_right_call.setVisibility(View.VISIBLE);
                        if(message.getType().equals("video_call")){
                            iv_right_call.setImageDrawable(getActivity().getDrawable(R.mipmap.video_call));
                        }else {
                            iv_right_call.setImageDrawable(getActivity().getDrawable(R.mipmap.voice_call));
                        }
                        String dataStr=message.getData();
                        // The same atId outcome codes as the left side, worded from the caller's
                        // side: 1 cancelled by the user, 2 rejected by the other party, 3 not
                        // answered by the other party.
                        switch (message.getAtId()){
                            case 1:
                                dataStr="已取消";
                                break;
                            case 2:
                                dataStr="对方已拒绝";
                                break;
                            case 3:
                                dataStr="对方未应答";
                                break;
                        }
                        right_msg.setText(dataStr);
                    }else {
                        right_msg.setText(str);
                        // Own links are underlined the same way, with the text escaped by
                        // htmlEncode before Html.fromHtml reads it.
                        if(StringUtils.isLink(message.getData())){
                            right_msg.setText(Html.fromHtml("<u>"+TextUtils.htmlEncode(str.toString())+"</u>"));
                        }
                    }


                    // The own-side preview also needs both the quoted text and options.
                    if(message.getReplyContent()!=null && message.getOptions()!=null){//设置回复
                        ll_right_reply_content.setVisibility(View.VISIBLE);
                        TextView tv_right_reply_from_name=holder.getView(R.id.tv_right_reply_from_name);//回复的用户
                        TextView tv_right_reply_text=holder.getView(R.id.tv_right_reply_text);//回复消息
                        ImageView iv_right_reply_image=holder.getView(R.id.iv_right_reply_image);
                        FrameLayout fl_right_reply_video=holder.getView(R.id.fl_right_reply_video);
                        RoundedImageView iv_right_reply_poster=holder.getView(R.id.iv_right_reply_poster);
                        LinearLayout ll_right_reply_audio=holder.getView(R.id.ll_right_reply_audio);
                        TextView tv_right_reply_audio_second=holder.getView(R.id.tv_right_reply_audio_second);
                        LinearLayout ll_right_reply_card=holder.getView(R.id.ll_right_reply_card);
                        TextView tv_right_reply_card_name=holder.getView(R.id.tv_right_reply_card_name);
                        RoundedImageView iv_right_reply_card_avatar=holder.getView(R.id.iv_right_reply_card_avatar);

                        // Every preview kind is hidden first so that exactly the quoted message's
                        // kind shows, or none when it lacks options.
                        tv_right_reply_text.setVisibility(View.GONE);
                        iv_right_reply_image.setVisibility(View.GONE);
                        fl_right_reply_video.setVisibility(View.GONE);
                        ll_right_reply_audio.setVisibility(View.GONE);
                        ll_right_reply_card.setVisibility(View.GONE);

                        String subName=message.getOptions().getSubName();
                        String replyContent= message.getReplyContent();
                        // Same name rule as the left side: subName for a quote of the user's own
                        // message, else the activity's target name, or subName when that is null.
                        String replyFromName=user.getId().equals(message.getOptions().getId())?subName:getActivity().getTargetName()==null?subName:getActivity().getTargetName();
                        tv_right_reply_from_name.setText(replyFromName+"：");
                        // The quoted message is looked up by id in the app store and stored on
                        // this message.
                        Message replyMsg = app.getMessageById(message.getReplyMsgId());
                        message.setReplyMsg(replyMsg);

                        // A missing quoted message or a text one falls to the quoted-text display
                        // in the else branch.
                        if(replyMsg!=null && !replyMsg.getType().equals("text")){
                            switch (replyMsg.getType()){
                                case "audio":
                                    if(replyMsg.getOptions()==null){
                                        break;
                                    }
                                    ll_right_reply_audio.setVisibility(View.VISIBLE);
                                    tv_right_reply_audio_second.setText(replyMsg.getOptions().getTime()+"");
                                    break;
                                case "image":
                                    iv_right_reply_image.setVisibility(View.VISIBLE);
                                    imageLoader.load(iv_right_reply_image,replyMsg.getData());
                                    break;
                                case "video":
                                    if(replyMsg.getOptions()==null){
                                        break;
                                    }
                                    fl_right_reply_video.setVisibility(View.VISIBLE);
                                    imageLoader.load(iv_right_reply_poster,replyMsg.getOptions().getPoster());
                                    break;
                                case "card":
                                    if(replyMsg.getOptions()==null){
                                        break;
                                    }
                                    ll_right_reply_card.setVisibility(View.VISIBLE);
                                    tv_right_reply_card_name.setText(replyMsg.getData());
                                    imageLoader.load(iv_right_reply_card_avatar,replyMsg.getOptions().getAvater());

                                    break;
                                case "location":
                                    if(replyMsg.getOptions()==null){
                                        break;
                                    }
                                    ll_right_reply_card.setVisibility(View.VISIBLE);
                                    tv_right_reply_card_name.setText(replyMsg.getData());
                                    imageLoader.load(iv_right_reply_card_avatar,replyMsg.getOptions().getPoster());

                                    break;
                                case "file":
                                    if(replyMsg.getOptions()==null){
                                        break;
                                    }
                                    ll_right_reply_card.setVisibility(View.VISIBLE);
                                    tv_right_reply_card_name.setText(replyMsg.getOptions().getDeviceName());
                                    FileUtils.setFileIcon(activity,iv_right_reply_card_avatar,replyMsg.getData());
                                    break;
                                // Unlisted quoted types show the quoted text, formatted by
                                // formatReply.
                                default:
                                    tv_right_reply_text.setVisibility(View.VISIBLE);
                                    tv_right_reply_text.setText(ContentFormatter.formatReply(activity,tv_right_reply_text,replyContent));//设置回复的内容
                                    break;
                            }
                        }else {
                            tv_right_reply_text.setVisibility(View.VISIBLE);
                            tv_right_reply_text.setText(ContentFormatter.formatReply(activity,tv_right_reply_text,replyContent));//设置回复的内容
                        }

                        // The quote follows the same tap rules as the bubble: select mode toggles,
                        // otherwise onMessageClick.
                        ll_right_reply_content.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(isInSelectMode()){
                                    toggleSelection(imSelected,item);
                                    return;
                                }
                                getListener().onMessageClick(v,holder.getAdapterPosition(),message);
                            }
                        });
                    }else {
                        ll_right_reply_content.setVisibility(View.GONE);
                    }


                    // Own text bubbles register the long press before the tap; the two listeners
                    // are independent, so the order of these calls does not change behaviour.
                    right_text_bubble.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(isInSelectMode()) return false;
                            getListener().onMessageLongClick(v, holder.getAdapterPosition(), message);
                            return true;
                        }
                    });

                    right_text_bubble.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isInSelectMode()){
                                toggleSelection(imSelected,item);
                                return;
                            }
                             getListener().onMessageClick(v, holder.getAdapterPosition(), message);
                        }
                    });
                }

                break;
            case -3: //语音
                // Other party's voice message; options must be non-null here, since length, played
                // state and transcript all come from it.
                if (!isSelf) { //对方
                    LinearLayout left_autoWidth = holder.getView(R.id.left_autoWidth);
                    LinearLayout left_audio = holder.getView(R.id.left_audio);
                    TextView left_audio_second = holder.getView(R.id.left_audio_second);
                    TextView tv_audio_tip = holder.getView(R.id.tv_audio_tip);  //语音未播放提示
                    LinearLayout ll_left_to_text = holder.getView(R.id.ll_left_to_text);
                    ImageView left_to_text_load = holder.getView(R.id.left_to_text_load);
                    GifImageView left_play_image=holder.getView(R.id.left_play_image);
                    TextView left_to_text = holder.getView(R.id.left_to_text);

                    left_audio.setVisibility(View.VISIBLE);
                    // audioStatus 0 means not yet played and shows the unplayed tip; a tap or
                    // autoPlayAudio sets it to 1.
                    if(message.getOptions().getAudioStatus()==0){//未播放
                        tv_audio_tip.setVisibility(View.VISIBLE);
                    }else {
                        tv_audio_tip.setVisibility(View.GONE);
                    }
                    left_audio_second.setText(message.getOptions().getTime()+"");
                    // Bubble width follows the voice length through setAudioBubbleWidth, capped at
                    // 150 dp from 30 seconds on.
                    setAudioBubbleWidth(left_autoWidth,message.getOptions().getTime());
                    // The audio source is stored in the bubble's tag and read back on tap, so the
                    // listener always plays the value bound last to this view.
                    left_autoWidth.setTag(message.getData());

                    // The transcript block starts hidden and opens only when showToText is set.
                    // Empty transcript text means conversion is still pending, so the loading
                    // image shows and the text is cleared.
                    ll_left_to_text.setVisibility(View.GONE);
                    if(message.getOptions().isShowToText()){//显示转文字
                        ll_left_to_text.setVisibility(View.VISIBLE);
                        if(StringUtils.isEmpty(message.getOptions().getToText())){
                            left_to_text_load.setVisibility(View.VISIBLE);
                            left_to_text.setText("");
                        }else {
                            left_to_text_load.setVisibility(View.GONE);
                            left_to_text.setText(message.getOptions().getToText());
                        }
                    }
                    // Outside select mode a tap hides the tip, calls app.markMessageRemoved with 0
                    // and sets audioStatus to 1 in memory, so a later rebind of this row no longer
                    // shows the tip; the activity then plays the tagged source into this row's GIF
                    // view at this position.
                    left_autoWidth.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isInSelectMode()){
                                toggleSelection(imSelected,item);
                                return;
                            }
                            tv_audio_tip.setVisibility(View.GONE);
                            app.markMessageRemoved(message.getId(),0);
                            message.getOptions().setAudioStatus(1);
                            getActivity().playAudioMessage((String) v.getTag(), left_play_image, holder.getAdapterPosition());
                        }
                    });
                    // Voice long press is handled like other bubbles: listener menu outside select
                    // mode, unconsumed inside it.
                    left_autoWidth.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(isInSelectMode()) return false;
                            getListener().onMessageLongClick(v, holder.getAdapterPosition(), message);
                            return true;
                        }
                    });
                } else { //我方
                    LinearLayout right_autoWidth = holder.getView(R.id.right_autoWidth);
                    LinearLayout right_audio = holder.getView(R.id.right_audio);
                    TextView right_audio_second = holder.getView(R.id.right_audio_second);

                    LinearLayout ll_right_to_text = holder.getView(R.id.ll_right_to_text);
                    ImageView right_to_text_load = holder.getView(R.id.right_to_text_load);
                    GifImageView right_play_image=holder.getView(R.id.right_play_image);
                    TextView right_to_text = holder.getView(R.id.right_to_text);

                    right_audio.setVisibility(View.VISIBLE);
                    // Own voice length carries a trailing quote mark as a seconds sign; the left
                    // side shows only the number.
                    right_audio_second.setText(message.getOptions().getTime()+"\"");
                    setAudioBubbleWidth(right_autoWidth,message.getOptions().getTime());
                    right_autoWidth.setTag(message.getData());

                    ll_right_to_text.setVisibility(View.GONE);
                    // Own messages use the same transcript rule: shown only when showToText is
                    // set, with the loading image while the text is empty.
                    if(message.getOptions().isShowToText()){//显示转文字
                        ll_right_to_text.setVisibility(View.VISIBLE);
                        if(StringUtils.isEmpty(message.getOptions().getToText())){
                            right_to_text_load.setVisibility(View.VISIBLE);
                            right_to_text.setText("");
                        }else {
                            right_to_text_load.setVisibility(View.GONE);
                            right_to_text.setText(message.getOptions().getToText());
                        }
                    }
                    // An own voice tap calls markMessageRemoved and plays, but leaves audioStatus
                    // unchanged; own rows have no unplayed tip to update.
                    right_autoWidth.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isInSelectMode()){
                                toggleSelection(imSelected,item);
                                return;
                            }
                            app.markMessageRemoved(message.getId(),0);
                            getActivity().playAudioMessage((String) v.getTag(), right_play_image, holder.getAdapterPosition());
                        }
                    });
                    right_autoWidth.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(isInSelectMode()) return false;
                            getListener().onMessageLongClick(v, holder.getAdapterPosition(), message);
                            return true;
                        }
                    });
                }

                break;
            case -4:  //图片
                // Own image: the send status decides between the uploaded image and the local file
                // with optional progress.
                if (isSelf) { //我方
                    RoundedImageView right_im_msg = holder.getView(R.id.right_im_msg);
                    ProgressBarView image_progress = holder.getView(R.id.image_progress);
                    // Statuses 1 and 3 load the uploaded image from data. Other statuses treat
                    // data as a local file path and show that file directly.
                    if(("1".equals(message.getSendStatus()) || "3".equals(message.getSendStatus()))){
                        image_progress.setVisibility(View.GONE);
                        imageLoader.load(right_im_msg,message.getData());
                    }else {
                        // Status 0 shows upload progress with an empty label; -1, 2 or other
                        // values show the local image with no progress bar.
                        if ("0".equals(message.getSendStatus())) {
                            right_im_msg.setImageURI(Uri.fromFile(new File(message.getData())));
                            image_progress.update(message.getOptions().getProgress(),"");
                            image_progress.setVisibility(View.VISIBLE);
                        }else {
                            right_im_msg.setImageURI(Uri.fromFile(new File(message.getData())));
                            image_progress.setVisibility(View.GONE);
                        }
                    }

                    right_im_msg.setVisibility(View.VISIBLE);
                    // Max height is 225 when options width equals 1, otherwise 450; the left side
                    // uses 250 for the same case. The value is passed as pixels, with no dp
                    // conversion.
                    right_im_msg.setMaxHeight(message.getOptions().getWidth()==1?225:450);
                    right_im_msg.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(isInSelectMode()) return false;
                            getListener().onMessageLongClick(v, holder.getAdapterPosition(), message);
                            return true;
                        }
                    });

                    // The open-on-tap listener is attached only once the image is uploaded (status
                    // 1 or 3); the null check comes first because equals is called on the status.
                    if(message.getSendStatus()!=null && (message.getSendStatus().equals("1") || "3".equals(message.getSendStatus()))) {
                        right_im_msg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(isInSelectMode()){
                                    toggleSelection(imSelected,item);
                                    return;
                                }
                                getListener().onMessageClick(right_im_msg, holder.getAdapterPosition(), message);
                            }
                        });
                    }
                } else {
                    RoundedImageView left_im_msg = holder.getView(R.id.left_im_msg);

                    left_im_msg.setVisibility(View.VISIBLE);
                    // Received images always load from data through the image loader; options must
                    // be non-null for the height rule below.
                    imageLoader.load(left_im_msg,message.getData());
                    left_im_msg.setMaxHeight(message.getOptions().getWidth()==1?250:450);
                    left_im_msg.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(isInSelectMode()) return false;
                            getListener().onMessageLongClick(v, holder.getAdapterPosition(), message);
                            return true;
                        }
                    });
                    // A tap opens the image through onMessageClick, passing the image view itself,
                    // or toggles selection in select mode.
                    left_im_msg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isInSelectMode()){
                                toggleSelection(imSelected,item);
                                return;
                            }
                            getListener().onMessageClick(left_im_msg, holder.getAdapterPosition(), message);
                        }
                    });

                }

                break;
            case -5:     //视频
                if (isSelf) { //我方
                    FrameLayout right_fl_video = holder.getView(R.id.right_fl_video);
                    RoundedImageView right_poster = holder.getView(R.id.right_poster);
                    ImageView iv_play = holder.getView(R.id.iv_play);
                    ProgressBarView videoProgress = holder.getView(R.id.progressBarView);
                    GifImageView right_load_image=holder.getView(R.id.right_load_image);

                    // An uploaded video (status 1 or 3) shows the play icon and the remote poster,
                    // with the progress bar and loading GIF hidden.
                    if(("1".equals(message.getSendStatus()) || "3".equals(message.getSendStatus()))){
                        iv_play.setVisibility(View.VISIBLE);
                        right_load_image.setVisibility(View.GONE);
                        videoProgress.setVisibility(View.GONE);

                        imageLoader.load(right_poster,message.getOptions().getPoster());
                    }else {
                        // Status 0 shows progress with a percent label, so progress 42 shows 42%,
                        // over a poster decoded from the local path in options poster.
                        if ("0".equals(message.getSendStatus())) {
                            videoProgress.setVisibility(View.VISIBLE);
                            iv_play.setVisibility(View.GONE);
                            right_load_image.setVisibility(View.GONE);
                            videoProgress.update(message.getOptions().getProgress(),message.getOptions().getProgress()+"%");
                            right_poster.setImageBitmap(BitmapFactory.decodeFile(message.getOptions().getPoster()));
                        }else if ("-1".equals(message.getSendStatus())) {  //处理中
                            right_load_image.setVisibility(View.VISIBLE);
                            videoProgress.setVisibility(View.GONE);
                            iv_play.setVisibility(View.GONE);
                            right_poster.setImageBitmap(BitmapFactory.decodeFile(message.getOptions().getPoster()));
                        }else if ("2".equals(message.getSendStatus())) {   //发送失败
                            right_load_image.setVisibility(View.GONE);
                            videoProgress.setVisibility(View.GONE);
                            iv_play.setVisibility(View.GONE);
                            right_poster.setImageBitmap(BitmapFactory.decodeFile(message.getOptions().getPoster()));
                        }
                    }

                    right_fl_video.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(isInSelectMode()) return false;
                            getListener().onMessageLongClick(v, holder.getAdapterPosition(), message);
                            return true;
                        }
                    });
                    // Video taps are forwarded to onMessageClick in every send state once select
                    // mode is off; the handler receives the frame view.
                    right_fl_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isInSelectMode()){
                                toggleSelection(imSelected,item);
                                return;
                            }
                            getListener().onMessageClick(v, holder.getAdapterPosition(), message);
                        }
                    });
                } else {
                    FrameLayout left_fl_video = holder.getView(R.id.left_fl_video);
                    RoundedImageView left_poster = holder.getView(R.id.left_poster);

                    // Received videos load their poster from options, so options must be non-null.
                    imageLoader.load(left_poster,message.getOptions().getPoster());
                    left_fl_video.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(isInSelectMode()) return false;
                            getListener().onMessageLongClick(v, holder.getAdapterPosition(), message);
                            return true;
                        }
                });
                    left_fl_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isInSelectMode()){
                                toggleSelection(imSelected,item);
                                return;
                            }
                            getListener().onMessageClick(v, holder.getAdapterPosition(), message);
                        }
                    });
                }
                break;
            case -6: //表情
                if (isSelf) { //我方
                    GifImageView rightGifImageView = holder.getView(R.id.rightGifImageView);

                    // data holds a drawable resource id written as decimal text; text that is not
                    // a number throws NumberFormatException and fails this bind.
                    rightGifImageView.setImageResource(Integer.parseInt(message.getData()));
                    rightGifImageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(isInSelectMode()) return false;
                            getListener().onMessageLongClick(v, holder.getAdapterPosition(), message);
                            return true;
                        }
                    });
                    // The tap only toggles selection; outside select mode a tap on an emoji does
                    // nothing.
                    rightGifImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isInSelectMode()){
                                toggleSelection(imSelected,item);
                                return;
                            }
                        }
                    });
                } else {
                    GifImageView leftGifImageView = holder.getView(R.id.leftGifImageView);

                    // Received emoji use the same rule: data is parsed as a resource id and shown
                    // directly.
                    leftGifImageView.setImageResource(Integer.parseInt(message.getData()));
                    leftGifImageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(isInSelectMode()) return false;
                            getListener().onMessageLongClick(v, holder.getAdapterPosition(), message);
                            return true;
                        }
                    });
                    leftGifImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isInSelectMode()){
                                toggleSelection(imSelected,item);
                                return;
                            }
                        }
                    });
                }
                break;
            case -7: //名片
                if (isSelf) { //我方
                    LinearLayout right_card = holder.getView(R.id.right_card);
                    MyImageView right_card_avatar = holder.getView(R.id.right_card_avatar);
                    TextView tv_right_card_name = holder.getView(R.id.tv_right_card_name);

                    // The card shows a user: the avatar comes from options avater and the name
                    // from the message data.
                    imageLoader.load(right_card_avatar,message.getOptions().getAvater());
                    tv_right_card_name.setText(message.getData());

                    right_card.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(isInSelectMode()) return false;
                            getListener().onMessageLongClick(v, holder.getAdapterPosition(), message);
                            return true;
                        }
                    });
                    // A tap opens the carded user's profile with the id from options, type 2 and
                    // addType 4; an avatar tap uses addType 2 only for groups.
                    right_card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isInSelectMode()){
                                toggleSelection(imSelected,item);
                                return;
                            }
                             //打开用户基本信息
                            Intent intent=new Intent(getActivity(), UserBaseActivity.class);
                            intent.putExtra("userId",message.getOptions().getId());
                            intent.putExtra("type",2);
                            intent.putExtra("addType",4);
                            getActivity().startActivity(intent);
                        }
                    });
                } else {
                    LinearLayout left_card = holder.getView(R.id.left_card);
                    MyImageView left_card_avatar = holder.getView(R.id.left_card_avatar);
                    TextView tv_left_card_name = holder.getView(R.id.tv_left_card_name);

                    imageLoader.load(left_card_avatar,message.getOptions().getAvater());
                    tv_left_card_name.setText(message.getData());

                    left_card.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(isInSelectMode()) return false;
                            getListener().onMessageLongClick(v, holder.getAdapterPosition(), message);
                            return true;
                        }
                    });
                    left_card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isInSelectMode()){
                                toggleSelection(imSelected,item);
                                return;
                            }
                           //打开用户基本信息
                            Intent intent=new Intent(getActivity(), UserBaseActivity.class);
                            intent.putExtra("userId",message.getOptions().getId());
                            intent.putExtra("type",2);
                            intent.putExtra("addType",4);
                            getActivity().startActivity(intent);
                        }
                    });
                }

                break;
            case -8: //文件
                if (isSelf) { //我方
                    LinearLayout ll_right_file = holder.getView(R.id.ll_right_file);
                    TextView tv_right_filename = holder.getView(R.id.tv_right_filename);
                    TextView tv_right_file_size = holder.getView(R.id.tv_right_file_size);
                    ProgressBarView right_file_progress = holder.getView(R.id.right_file_progress);
                    ImageView iv_right_file_icon = holder.getView(R.id.iv_right_file_icon);

                    // Own file name and size text come from options deviceName and description, so
                    // options must be non-null.
                    tv_right_filename.setText(message.getOptions().getDeviceName());
                    tv_right_file_size.setText(message.getOptions().getDescription());
                    // Progress shows only while status is 0, with a percent label such as 35%;
                    // statuses 1, 3, -1 and 2 hide it.
                    if ("1".equals(message.getSendStatus())|| "3".equals(message.getSendStatus())) {
                        right_file_progress.setVisibility(View.GONE);
                    }else if ("0".equals(message.getSendStatus())) {   //发送中
                        right_file_progress.setVisibility(View.VISIBLE);
                        right_file_progress.update(message.getOptions().getProgress(),message.getOptions().getProgress()+"%");
                    } else if ("-1".equals(message.getSendStatus()) || "2".equals(message.getSendStatus())) {   //处理中或发送失败

                        right_file_progress.setVisibility(View.GONE);
                    }
                    // The icon is chosen by FileUtils from the file data, the same helper used by
                    // reply previews.
                    FileUtils.setFileIcon(activity,iv_right_file_icon,message.getData());
                    ll_right_file.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isInSelectMode()){
                                toggleSelection(imSelected,item);
                                return;
                            }
                            // An own file opens only after upload (status 1 or 3); taps while
                            // sending, processing or failed do nothing.
                            if("1".equals(message.getSendStatus()) || "3".equals(message.getSendStatus())){    //文件已上传完毕，可以打开
                                getListener().onMessageClick(v,holder.getAdapterPosition(),message);
                            }
                        }
                    });
                    ll_right_file.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {

                            // Long press is also limited to uploaded files. The select-mode check
                            // sits inside, so before upload, or in select mode, the press returns
                            // false.
                            if("1".equals(message.getSendStatus())|| "3".equals(message.getSendStatus())){    //文件已上传完毕，可以打开
                                if(isInSelectMode()) return false;
                                getListener().onMessageLongClick(v, holder.getAdapterPosition(), message);
                                return true;
                            }
                            return false;
                        }
                    });

                } else {
                    LinearLayout ll_left_file = holder.getView(R.id.ll_left_file);

                    TextView tv_left_filename = holder.getView(R.id.tv_left_filename);
                    TextView tv_left_file_size = holder.getView(R.id.tv_left_file_size);
                    ImageView iv_left_file_icon = holder.getView(R.id.iv_left_file_icon);

                    tv_left_filename.setText(message.getOptions().getDeviceName());
                    tv_left_file_size.setText(message.getOptions().getDescription());

                    // Received files have no send status, so tap and long press always reach the
                    // listener outside select mode.
                    FileUtils.setFileIcon(activity,iv_left_file_icon,message.getData());
                    ll_left_file.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(isInSelectMode()) return false;
                            getListener().onMessageLongClick(v, holder.getAdapterPosition(), message);
                            return true;
                        }
                    });
                    ll_left_file.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isInSelectMode()){
                                toggleSelection(imSelected,item);
                                return;
                            }

                            getListener().onMessageClick(v,holder.getAdapterPosition(),message);
                        }
                    });
                }

                break;
            case -9: // 申请加入公司
                if (isSelf) { //我方
                    LinearLayout right_join_company = holder.getView(R.id.right_join_company);
                    TextView tv_right_join_data = holder.getView(R.id.tv_right_join_data);
                    // The join request text is the message data; tapping uses options companyId,
                    // so options must be non-null when tapped.
                    tv_right_join_data.setText(message.getData());
                    right_join_company.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(isInSelectMode()) return false;
                            getListener().onMessageLongClick(v, holder.getAdapterPosition(), message);
                            return true;
                        }
                    });
                    right_join_company.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isInSelectMode()){
                                toggleSelection(imSelected,item);
                                return;
                            }
                            // Opens the join request screen for the company in options, passed as
                            // companyId.
                            Intent intent = new Intent(getActivity(), ApplyJoinCompanyActivity.class);
                            intent.putExtra("companyId",message.getOptions().getCompanyId());
                            getActivity().startActivity(intent);


                        }
                    });

                } else {
                    LinearLayout left_join_company = holder.getView(R.id.left_join_company);
                    TextView tv_left_join_data = holder.getView(R.id.tv_left_join_data);
                    tv_left_join_data.setText(message.getData());
                    left_join_company.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(isInSelectMode()) return false;
                            getListener().onMessageLongClick(v, holder.getAdapterPosition(), message);
                            return true;
                        }
                    });
                    left_join_company.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isInSelectMode()){
                                toggleSelection(imSelected,item);
                                return;
                            }
                            Intent intent = new Intent(getActivity(), ApplyJoinCompanyActivity.class);
                            intent.putExtra("companyId",message.getOptions().getCompanyId());
                            getActivity().startActivity(intent);

                        }
                    });
                }

                break;
            case -10: //位置
                if (isSelf) { //我方
                    LinearLayout right_location = holder.getView(R.id.right_location);

                    RoundedImageView iv_right_location_poster=holder.getView(R.id.iv_right_location_poster);
                    TextView tv_right_location_title = holder.getView(R.id.tv_right_location_title);
                    TextView tv_right_location_detail = holder.getView(R.id.tv_right_location_detail);

                    // options is read without a null check at bind, so a location message must
                    // carry options; the tap handler checks again before building the map request.
                    MessageExt options = message.getOptions();
                    tv_right_location_title.setText(options.getLocationTitle());
                    tv_right_location_detail.setText(options.getLocationDetail());
                    imageLoader.load(iv_right_location_poster,options.getPoster());
                    right_location.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(isInSelectMode()) return false;
                            getListener().onMessageLongClick(v, holder.getAdapterPosition(), message);
                            return true;
                        }
                    });
                    right_location.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isInSelectMode()){
                                toggleSelection(imSelected,item);
                                return;
                            }
                            //打开地图
                            Intent intent=new Intent(getActivity(), AmapActivity.class);
                            MessageExt locationOptions = message.getOptions();
                            // The null check comes after the intent is created, so missing options
                            // only drop an intent that was never started.
                            if(locationOptions==null){
                                return;
                            }
                            // Title, detail and coordinates travel to AmapActivity as one JSON
                            // string under the location extra, built by Gson from a Location
                            // object.
                            Location location=new Location();
                            location.setTitle(locationOptions.getLocationTitle());
                            location.setDetail(locationOptions.getLocationDetail());
                            location.setLatitude(locationOptions.getLatitude());
                            location.setLongitude(locationOptions.getLongitude());
                            intent.putExtra("location", new Gson().toJson(location));
                            getActivity().startActivity(intent);
                        }
                    });
                } else {
                    LinearLayout left_location = holder.getView(R.id.left_location);

                    RoundedImageView iv_left_location_poster=holder.getView(R.id.iv_left_location_poster);
                    TextView tv_left_location_title = holder.getView(R.id.tv_left_location_title);
                    TextView tv_left_location_detail = holder.getView(R.id.tv_left_location_detail);

                    // Received locations fill the same fields from options: title, detail and
                    // poster.
                    MessageExt options = message.getOptions();
                    tv_left_location_title.setText(options.getLocationTitle());
                    tv_left_location_detail.setText(options.getLocationDetail());
                    imageLoader.load(iv_left_location_poster,options.getPoster());
                    left_location.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(isInSelectMode()) return false;
                            getListener().onMessageLongClick(v, holder.getAdapterPosition(), message);
                            return true;
                        }
                    });
                    left_location.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isInSelectMode()){
                                toggleSelection(imSelected,item);
                                return;
                            }
                            //打开地图
                            Intent intent=new Intent(getActivity(), AmapActivity.class);
                            // As on the own side, missing options end the tap without opening the
                            // map.
                            MessageExt locationOptions = message.getOptions();
                            if(locationOptions==null){
                                return;
                            }
                            Location location=new Location();
                            location.setTitle(locationOptions.getLocationTitle());
                            location.setDetail(locationOptions.getLocationDetail());
                            location.setLatitude(locationOptions.getLatitude());
                            location.setLongitude(locationOptions.getLongitude());
                            intent.putExtra("location", new Gson().toJson(location));
                            getActivity().startActivity(intent);
                        }
                    });
                }

                break;
            // Types 33, 34 and 35 share one card layout; 33 fills it as a report, while 34 and 35
            // fill it as a record whose detail screen is picked by message type at tap time.
            case 33:   //工作汇报
            case 34:   //跟进记录
            case 35:   //跟进记录
                if (isSelf) { //我方
                    LinearLayout right_work_report = holder.getView(R.id.right_work_report);

                    TextView tv_right_title = holder.getView(R.id.tv_right_title);
                    TextView tv_right_finish_work = holder.getView(R.id.tv_right_finish_work);
                    LinearLayout ll_right_comment = holder.getView(R.id.ll_right_comment);
                    TextView tv_right_comment = holder.getView(R.id.tv_right_comment);
                    // The comment block shows only when options description is non-empty;
                    // formatComment formats it with 0 as its first argument.
                    if(StringUtils.isEmpty(message.getOptions().getDescription())){
                        ll_right_comment.setVisibility(View.GONE);
                    }else {
                        ll_right_comment.setVisibility(View.VISIBLE);
                        tv_right_comment.setText(ContentFormatter.formatComment(0,activity,tv_right_comment,message.getOptions().getDescription()));
                    }
                    if(holder.getItemViewType()==33){//工作汇报
                            // Report card: the title comes from options locationTitle and the body
                            // from options locationDetail.
                            tv_right_title.setText(message.getOptions().getLocationTitle());
                            tv_right_finish_work.setText(message.getOptions().getLocationDetail());

                        right_work_report.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if(isInSelectMode()) return false;
                                getListener().onMessageLongClick(v, holder.getAdapterPosition(), message);
                                return true;
                            }
                        });
                        right_work_report.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(isInSelectMode()){
                                    toggleSelection(imSelected,item);
                                    return;
                                }
                                Intent intent=new Intent(getActivity(), WorkReportDetailActivity.class);
                                // atId carries the report id for this type and is passed as
                                // reportId with type 1.
                                intent.putExtra("reportId",message.getAtId());
                                intent.putExtra("type",1);
                                getActivity().startActivity(intent);
                            }
                        });

                    }else if(holder.getItemViewType()==34 || holder.getItemViewType()==35){//跟进记录
                        LinearLayout ll_right_content = holder.getView(R.id.ll_right_content);
                            TextView tv_right_tips = holder.getView(R.id.tv_right_tips);
                            tv_right_tips.setText("联系内容：");
                            // The container is emptied first because the holder is reused; without
                            // it every bind would add another contact row to the same card.
                            ll_right_content.removeAllViews();

                            InfoRowView infoRowView=new InfoRowView(activity);
                            infoRowView.setTextSize(14);
                            // The contact row takes options locationDetail; the body text below
                            // takes options avater, and the title takes locationTitle.
                            infoRowView.setContent("联系人：",message.getOptions().getLocationDetail());
                            ll_right_content.addView(infoRowView);
                            tv_right_title.setText(message.getOptions().getLocationTitle());
                            tv_right_finish_work.setText(message.getOptions().getAvater());

                        right_work_report.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if(isInSelectMode()) return false;
                                getListener().onMessageLongClick(v, holder.getAdapterPosition(), message);
                                return true;
                            }
                        });
                        right_work_report.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(isInSelectMode()){
                                    toggleSelection(imSelected,item);
                                    return;
                                }
                                // Message type cus_record opens CusRecordDetailActivity and any
                                // other type opens SuppRecordDetailActivity; both receive atId as
                                // recordId and type 1.
                                Intent intent=new Intent(getActivity(), "cus_record".equals(message.getType())?CusRecordDetailActivity.class : SuppRecordDetailActivity.class);
                                intent.putExtra("recordId",message.getAtId());
                                intent.putExtra("type",1);
                                getActivity().startActivity(intent);

                            }
                        });



                    }

                } else {
                    LinearLayout left_work_report = holder.getView(R.id.left_work_report);

                    TextView tv_left_title = holder.getView(R.id.tv_left_title);
                    TextView tv_left_finish_work = holder.getView(R.id.tv_left_finish_work);
                    LinearLayout ll_left_comment = holder.getView(R.id.ll_left_comment);
                    TextView tv_left_comment = holder.getView(R.id.tv_left_comment);
                    // The received card uses the same comment rule: shown only when options
                    // description is non-empty.
                    if(StringUtils.isEmpty(message.getOptions().getDescription())){
                        ll_left_comment.setVisibility(View.GONE);
                    }else {
                        ll_left_comment.setVisibility(View.VISIBLE);
                        tv_left_comment.setText(ContentFormatter.formatComment(0,activity,tv_left_comment,message.getOptions().getDescription()));
                    }
                    if(holder.getItemViewType()==33){//工作汇报
                        // Received report card: same fields as the own side, title from
                        // locationTitle and body from locationDetail.
                        tv_left_title.setText(message.getOptions().getLocationTitle());
                        tv_left_finish_work.setText(message.getOptions().getLocationDetail());
                        left_work_report.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if(isInSelectMode()) return false;
                                getListener().onMessageLongClick(v, holder.getAdapterPosition(), message);
                                return true;
                            }
                        });
                        left_work_report.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(isInSelectMode()){
                                    toggleSelection(imSelected,item);
                                    return;
                                }
                                // Opens the report detail with atId as reportId and type 1, the
                                // same as for own reports.
                                Intent intent=new Intent(getActivity(), WorkReportDetailActivity.class);
                                intent.putExtra("reportId",message.getAtId());
                                intent.putExtra("type",1);
                                getActivity().startActivity(intent);
                            }
                        });
                    }else if(holder.getItemViewType()==34 || holder.getItemViewType()==35) {//跟进记录
                        LinearLayout ll_left_content = holder.getView(R.id.ll_left_content);
                        TextView tv_left_tips = holder.getView(R.id.tv_left_tips);
                        tv_left_tips.setText("联系内容：");
                        // Cleared before adding one fresh row, for the same reason as on the own
                        // side: the recycled container would otherwise accumulate rows.
                        ll_left_content.removeAllViews();
                        InfoRowView infoRowView=new InfoRowView(activity);
                        infoRowView.setContent("联系人：",message.getOptions().getLocationDetail());
                        infoRowView.setTextSize(14);
                        ll_left_content.addView(infoRowView);
                        tv_left_title.setText(message.getOptions().getLocationTitle());
                        tv_left_finish_work.setText(message.getOptions().getAvater());

                        left_work_report.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if(isInSelectMode()) return false;
                                getListener().onMessageLongClick(v, holder.getAdapterPosition(), message);
                                return true;
                            }
                        });
                        left_work_report.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(isInSelectMode()){
                                    toggleSelection(imSelected,item);
                                    return;
                                }
                                // Same choice as the own side: cus_record opens
                                // CusRecordDetailActivity, any other type
                                // SuppRecordDetailActivity, with atId as recordId.
                                Intent intent=new Intent(getActivity(), "cus_record".equals(message.getType())?CusRecordDetailActivity.class : SuppRecordDetailActivity.class);
                                intent.putExtra("recordId",message.getAtId());
                                intent.putExtra("type",1);
                                getActivity().startActivity(intent);


                            }
                        });
                    }

                }

                break;

        }
    }

    // 找到第一条发送的消息id
    public final String getFirstSelfMessageId() {
        // Scans newest to oldest, so the first match is the newest message the user sent; messages
        // with a null from_id are skipped. Returns an empty string when none is found. convert
        // calls this for each own group message it binds, so each such call scans the list.
        for (Message message : getData()) {
            if (message.getFrom_id()!=null && message.getFrom_id().equals(user.getId())) {
                return message.getId();
            }
        }
        return "";
    }

    public List<Message> getSelectedMessages() {
        // Returns the live list, not a copy, so callers see later toggles; it is null before the
        // first setSelectMode call.
        return selectedMessages;
    }

    // 触发语音自动播放
    public void autoPlayAudio(int position, RecyclerView giftListView) {
        // Given the position of the message that just played, tries the next newer one at position
        // - 1 and plays it only when it is an unplayed voice message from the other party.
        // Example: after position 5 finishes, index 4 is checked.
        try {
            List<Message> messages = getData();
            // Position 0 gives index -1 and get throws; the catch below ends the call quietly, so
            // auto-play stops at the newest message.
            int index = position - 1;
            Message item = messages.get(index);

            // Only voice messages still at audioStatus 0 qualify; options must be non-null for a
            // message of type audio.
            if (item.getType().equals("audio") && item.getOptions().getAudioStatus() == 0) {
                if (!Objects.equals(item.getFrom_id(), user.getId())) {
                    // Views are looked up by position in the list; when the row has no bound view,
                    // the next calls throw and the catch ends auto-play without playing.
                    GifImageView viewByPosition = (GifImageView) getViewByPosition(index, R.id.left_play_image);
                    TextView tv_audio_tip = (TextView) getViewByPosition(index, R.id.tv_audio_tip);
                    tv_audio_tip.setVisibility(View.GONE);
                    // Same steps as a manual tap: markMessageRemoved with 0 and status 1, then
                    // update rebinds the row and saves it through app.updateMessage before
                    // playback starts.
                    app.markMessageRemoved(item.getId(),0);
                    item.getOptions().setAudioStatus(1);
                    update(item);
                    activity.playAudioMessage(item.getData(), viewByPosition, index);
                }

            }
        } catch (Exception e) {

        }

    }


    /**
     * Sets remove to 1 on the first message with msgId and rebinds all rows. convert's system
     * branch reads remove equal to 1 to show the recall text; an unknown id changes nothing.
     */
    public void markMessageRecalled(String msgId) {
        List<Message> messages = getData();
        for (int i = 0; i < messages.size(); i++) {
            Message message = messages.get(i);
            if (message.getId().equals(msgId)) {
                message.setRemove(1);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void setShowNickname(boolean showNickname) {
        // Only stores the flag; rows change once they bind again.
        this.showNickname = showNickname;
    }



    /**
     * Replaces the first entry with the same id by the given object, rebinds only that row, then
     * persists it through app.updateMessage. An unknown id changes nothing and saves nothing.
     */
    public void update(Message message) {
        List<Message> messages = getData();
        for (int i = 0; i < getData().size(); i++) {
            Message msg = messages.get(i);
            if(message.getId().equals(msg.getId())){
                messages.set(i,message);
                notifyItemChanged(i);
                app.updateMessage(message);
                break;
            }
        }
    }

    public boolean isInSelectMode() {
        // Listeners call this when they fire, so they follow mode changes made after they were
        // attached.
        return selectMode;
    }

    public ChatActivity getActivity() {
        // Used by the listeners inside convert to reach the host screen.
        return activity;
    }

    public AiActionListener getListener() {
        // Used by the listeners inside convert to forward taps and long presses.
        return listener;
    }
    public Myapplication getApp() {
        return app;
    }
}
