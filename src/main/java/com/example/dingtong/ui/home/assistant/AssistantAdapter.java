/*
 * Binds assistant messages into a RecyclerView, picking one of many card layouts by each Message's
 * item type. The constructor maps type numbers to layouts. convert fills the time text and row
 * click that all rows share, then switches on the holder's view type and fills that card from the
 * Message and its MessageExt options. The same MessageExt getters carry different meanings per
 * type, such as a device name, an end date or an amount. For punch messages that hold only a punch
 * id, loadPunch fetches the punch through PunchFetchCallback, which stores it on the message and
 * asks for the row to be rebound. Clicks go to one ItemActionListener.
 */
package com.example.dingtong.ui.home.assistant;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.carbs.android.expandabletextview.library.ExpandableTextView;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.Message;
import com.example.dingtong.home.entity.MessageExt;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.Punch;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mikhaellopez.circleview.CircleView;

import app.util.DensityUtil;
import util.StringUtils;

import app.view.InfoRowView;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import date.DateUtil;
import math.MathUtil;

import app.util.ItemActionListener;

public class AssistantAdapter extends BaseMultiItemQuickAdapter<Message, BaseViewHolder> {
    /**
     * Serves as the Context for drawables, colours and row views created during binding. Type 3
     * also uses it to reach the Application, and PunchFetchCallback uses it to get back onto the
     * UI thread.
     */
    public AssistantActivity activity;

    /**
     * Receives every click from the bound cards, with the clicked view, the holder's adapter
     * position at click time and the Message.
     */
    public ItemActionListener clickListener;

    /**
     * Loads poster images into the -2 notice card.
     */
    public final ImageLoader imageLoader;

    /**
     * Overwritten on every bind of a -255, -9 or -2 row. It therefore points at the data view of
     * whichever of those rows was bound last, not at any particular message.
     */
    public ExpandableTextView dataView;

    /**
     * Heading text placed on every -2 notice card. A change made through setMessageTitle shows
     * only on rows bound after it.
     */
    public String messageTitle;

    /**
     * Passes no initial list to the library and registers a layout per item type. Each Message's
     * item type comes from the MultiItemEntity contract that BaseMultiItemQuickAdapter requires.
     * Several types share a layout, but RecyclerView pools holders by view type. A holder inflated
     * for one type is only rebound for that same type, so per-type view changes in convert never
     * reach another type.
     */
    public AssistantAdapter(ItemActionListener clickListener, AssistantActivity activity, String messageTitle) {
        super(null);
        this.clickListener = clickListener;
        this.imageLoader = new ImageLoader();
        this.activity = activity;
        this.messageTitle = messageTitle;

// 设置默认的 Item 类型布局
        setDefaultViewTypeLayout(R.layout.message_notice_text);

// 添加自定义的 Item 类型和对应的布局
        addItemType(0, R.layout.item_assistant);
        // Types 1 to 4 are device and attendance notices and reports, and each has its own layout
        // and its own branch in convert.
        addItemType(1, R.layout.item_device_notice);
        addItemType(2, R.layout.item_device_report);
        addItemType(3, R.layout.item_punch_notice);
        addItemType(4, R.layout.item_punch_report);

        // Type 5 keeps its own repair layout. Types 6 to 30 all inflate the same examine layout
        // and are told apart only by the per-type branch in convert.
        addItemType(5, R.layout.item_repair_examine);
        addItemType(6, R.layout.item_leave_examine);
        addItemType(7, R.layout.item_leave_examine);

        addItemType(8, R.layout.item_leave_examine);
        addItemType(9, R.layout.item_leave_examine);
        addItemType(10, R.layout.item_leave_examine);
        addItemType(11, R.layout.item_leave_examine);
        addItemType(12, R.layout.item_leave_examine);
        addItemType(13, R.layout.item_leave_examine);
        addItemType(14, R.layout.item_leave_examine);
        addItemType(15, R.layout.item_leave_examine);
        addItemType(16, R.layout.item_leave_examine);
        addItemType(17, R.layout.item_leave_examine);
        addItemType(18, R.layout.item_leave_examine);
        addItemType(19, R.layout.item_leave_examine);
        addItemType(20, R.layout.item_leave_examine);
        addItemType(21, R.layout.item_leave_examine);
        addItemType(22, R.layout.item_leave_examine);
        addItemType(23, R.layout.item_leave_examine);
        addItemType(24, R.layout.item_leave_examine);
        addItemType(25, R.layout.item_leave_examine);
        addItemType(26, R.layout.item_leave_examine);
        addItemType(27, R.layout.item_leave_examine);
        addItemType(28, R.layout.item_leave_examine);
        addItemType(29, R.layout.item_leave_examine);
        addItemType(30, R.layout.item_leave_examine);

        // The negative types -9 and -2 have the first branches in convert. -2 inflates the same
        // notice layout that was registered as the default.
        addItemType(-9, R.layout.item_join_company);
        addItemType(-2, R.layout.message_notice_text);
        // Type 31 lists pending items built from a comma-separated string.
        addItemType(31, R.layout.item_wait_handle_notice);

        // Types 32 to 35 share one notice layout. 32 shows a purchase request, 33 a submitted work
        // item with an optional reply, and 34 and 35 a contact follow-up.
        addItemType(32, R.layout.item_message_notice);
        addItemType(33, R.layout.item_message_notice);
        addItemType(34, R.layout.item_message_notice);
        addItemType(35, R.layout.item_message_notice);
    }

    /**
     * Called by the library for each row to bind. Views are recycled, so every branch either sets
     * each view it touches or hides it first and shows it only when its case applies. Otherwise a
     * recycled row would keep text or visibility from the message it showed before.
     */
    @Override
    public void convert(@NonNull BaseViewHolder holder, Message message) {
        // The call has no null check, so every layout bound here needs a tv_time view.
        TextView tvTime = holder.getView(R.id.tv_time);
        tvTime.setText(DateUtil.formatTime(message.getCreate_time(), true));
        LinearLayout llItem = holder.getView(R.id.ll_item);
        // Options may be null. Only branches -2, 0 and 32 test for it; branches 1, 2 and 3 read it
        // inside try blocks.
        MessageExt option = message.getOptions();
         // Only layouts that contain ll_item get the row click. Type 0 also hides this view for
         // punch and add_examine messages.
         if (llItem!=null)
         llItem.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The position is read when the click happens rather than at bind time, so it
                 // stays correct after rows above are inserted or removed.
                 clickListener.onItemClick(v, holder.getAdapterPosition(), message);
             }
         });
        // The holder's view type is the item type of the Message it was created for, so each case
        // binds one kind of card.
        switch (holder.getItemViewType()) {
            // -255 follows the same path as -9: data text plus an optional reply title.
            case -255:
            case -9: {
                dataView = holder.getView(R.id.tv_data);
                TextView tvTitle = holder.getView(R.id.tv_title);

                dataView.setText(message.getData());
                // The reply title shows only when replyContent is non-empty and is hidden
                // otherwise, so a recycled row never keeps an older reply.
                if (StringUtils.isNotEmpty(message.getReplyContent())) {
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setText(message.getReplyContent());
                } else {
                    tvTitle.setVisibility(View.GONE);
                }

                break;
            }
            // The -2 notice card is headed by the adapter-wide messageTitle. Below it come the
            // data text, an optional reply and an optional poster.
            case -2: {
                dataView = holder.getView(R.id.tv_data);
                TextView tvTitle = holder.getView(R.id.tv_title);

                TextView messageTitleView = holder.getView(R.id.tv_message_title);
                messageTitleView.setText(messageTitle);

                dataView.setText(message.getData());
                if (StringUtils.isNotEmpty(message.getReplyContent())) {
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setText(message.getReplyContent());
                } else {
                    tvTitle.setVisibility(View.GONE);
                }
                ImageView imageView = (RoundedImageView) holder.getView(R.id.iv_poster);
                // The poster shows only when options exist and carry a non-empty poster path.
                // Otherwise the image is hidden so a recycled row does not keep a previous
                // picture.
                if (option != null && StringUtils.isNotEmpty(option.getPoster())) {
                    imageView.setVisibility(View.VISIBLE);
                    imageLoader.load(imageView, option.getPoster());
                } else {
                    imageView.setVisibility(View.GONE);
                }
                // The inner notice area gets its own listener, which sends the same message to
                // clickListener.
                LinearLayout llNoticeItem = holder.getView(R.id.ll_notice_item);
                llNoticeItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onItemClick(v, holder.getAdapterPosition(), message);
                    }
                });
                break;
            }


            // Type 0 is the assistant card. message.getType() chooses between the plain card
            // (ll_item) and the punch-style card (ll_punch_item), and both start hidden.
            case 0: {
                TextView tvTitle = holder.getView(R.id.tv_title);
                TextView tvContent = holder.getView(R.id.tv_content);
                TextView tvDownload = holder.getView(R.id.tv_download);
                LinearLayout llDownload = holder.getView(R.id.ll_download);
                RoundedImageView ivPoster = holder.getView(R.id.iv_poster);
                LinearLayout llPuncItem = holder.getView(R.id.ll_punch_item);
                // With both cards hidden first, a type string that matches no case, for example
                // "other", leaves only the time visible.
                llPuncItem.setVisibility(View.GONE);
                llItem.setVisibility(View.GONE);
                switch (message.getType()) {
                    // welcome: plain card with the data text as its title, a fixed "tap to view
                    // details" line and the welcome image, and the download row hidden.
                    case "welcome":
                        llItem.setVisibility(View.VISIBLE);
                        llPuncItem.setVisibility(View.GONE);
                        tvTitle.setText(message.getData());
                        tvContent.setText("点击查看详情");
                        ivPoster.setImageDrawable(activity.getDrawable(R.mipmap.welcome));
                        llDownload.setVisibility(View.GONE);
                        break;
                    // new_version: plain card with a fixed "new version" title and the data text
                    // as its body. It shows the download row, whose click goes to clickListener
                    // below.
                    case "new_version":
                        llPuncItem.setVisibility(View.GONE);
                        llItem.setVisibility(View.VISIBLE);
                        tvTitle.setText("新版本");
                        ivPoster.setImageDrawable(activity.getDrawable(R.drawable.dingtong));
                        llDownload.setVisibility(View.VISIBLE);
                        tvContent.setText(message.getData());
                        break;
                    // punch: a Punch already on the options fills the card directly. Otherwise the
                    // punch is fetched by its id.
                    case "punch":
                        llItem.setVisibility(View.GONE);
                        llPuncItem.setVisibility(View.VISIBLE);
                        if (message.getOptions() != null) {
                            if (message.getOptions().getPunch() != null) {
                                Punch punch = message.getOptions().getPunch();
                                // 获取 ll_punch_item 中的 TextView 对象
                                TextView punchTimeTextView = holder.getView(R.id.punch_time);
                                TextView modeTextView = holder.getView(R.id.mode);
                                TextView punchPlaceTextView = holder.getView(R.id.punch_place);
                                punchTimeTextView.setText(punch.getPunchTime()); // 设置打卡时间
                                // Every mode other than 0 is shown here as a phone punch. The type
                                // 3 card tells three modes apart.
                                modeTextView.setText(punch.getMode().longValue() == 0 ? "考勤机打卡" : "手机端打卡"); // 设置打卡方式
                                punchPlaceTextView.setText(punch.getPlace()); // 设置打卡地点
                            } else {
                                // A non-zero punchId starts loadPunch, and the card stays visible
                                // while the request runs. PunchFetchCallback then stores the Punch
                                // on these options and rebinds the row, which takes the branch
                                // above. A null or zero id hides the card.
                                if (message.getOptions().getPunchId() != null && message.getOptions().getPunchId() != 0) {
                                    loadPunch(message.getOptions().getPunchId(),holder.getAdapterPosition());
                                } else {
                                    llPuncItem.setVisibility(View.GONE);
                                }
                            }
                        }else {
                            llPuncItem.setVisibility(View.GONE);
                        }
                        break;
                    // add_examine reuses the punch card for an order awaiting review. Its headings
                    // become submitter, order type and customer/supplier, filled from subName,
                    // typeName and cusOrSupName.
                    case "add_examine":
                        llItem.setVisibility(View.GONE);
                        llPuncItem.setVisibility(View.VISIBLE);
                        if (option != null) {
                            // 获取 ll_punch_item 中的 TextView 对象
                            ImageView imageView = holder.getView(R.id.iv_title_img);
                            // The title icon is set to the approval image each time because the
                            // same views also serve punch messages.
                            imageView.setImageResource(R.mipmap.approval);
                            TextView tv_t = holder.getView(R.id.tv_t);
                            TextView tv_t1 = holder.getView(R.id.tv_t1);
                            TextView tv_t2 = holder.getView(R.id.tv_t2);
                            TextView tv_t3 = holder.getView(R.id.tv_t3);

                            TextView tv_type_tips = holder.getView(R.id.tv_type_tips);
                            TextView tv_tips = holder.getView(R.id.tv_tips);

                            TextView punchTimeTextView = holder.getView(R.id.punch_time);
                            TextView modeTextView = holder.getView(R.id.mode);
                            TextView punchPlaceTextView = holder.getView(R.id.punch_place);

                            tv_type_tips.setText("您有新的待审核订单");
                            tv_t.setText("订单审核");
                            tv_t1.setText("提交人");
                            tv_t2.setText("订单类型");
                            tv_t3.setText("客户/供应商");
                            tv_tips.setText("点击处理 >>");

                            // A null field becomes an empty string, so a recycled row's old values
                            // are replaced rather than kept.
                            punchTimeTextView.setText(option.getSubName() != null ? option.getSubName() : "");
                            modeTextView.setText(option.getTypeName() != null ? option.getTypeName() : "");
                            punchPlaceTextView.setText(option.getCusOrSupName() != null ? option.getCusOrSupName() : "");
                            // This card needs its own listener because ll_item, which carries the
                            // row listener, is hidden for this message type.
                            llPuncItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clickListener.onItemClick(v, holder.getAdapterPosition(), message);
                                }
                            });
                        } else {
                            llPuncItem.setVisibility(View.GONE);
                        }
                        break;
                }

                // The listener is attached on every type 0 bind. The row is visible, and so
                // clickable, only for new_version.
                tvDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onItemClick(v, holder.getAdapterPosition(), message);
                    }
                });
                break;
            }
            // Type 1 is a device state notice. The body runs in a try block whose empty catch
            // stops binding at the first exception, for example a null options object. The views
            // not yet set then keep whatever they held.
            case 1: {
                try {
                    LinearLayout llExceptionMsgLayout = holder.getView(R.id.ll_exception_msg);
                    TextView tvStateDesc = holder.getView(R.id.tv_state_desc);
                    TextView tvExceptionMsg = holder.getView(R.id.tv_exception_msg);
                    TextView tvDeviceName = holder.getView(R.id.tv_device_name);
                    TextView tvDeviceNum = holder.getView(R.id.tv_device_num);
                    TextView tvProNum = holder.getView(R.id.tv_pro_num);
                    TextView tvRunTime = holder.getView(R.id.tv_run_time);
                    TextView tvPauseMsg = holder.getView(R.id.tv_pause_msg);
                    LinearLayout llPauseMsgLayout = holder.getView(R.id.ll_pause_msg);

                    // Both extra rows start hidden. State 5 then shows the exception row and state
                    // 3 the pause row.
                    llPauseMsgLayout.setVisibility(View.GONE);
                    llExceptionMsgLayout.setVisibility(View.GONE);


                    MessageExt messageExt = option;
                    tvStateDesc.setText(messageExt.getStateDesc());
                    if (messageExt.getDeviceState() == 5) {
                        llExceptionMsgLayout.setVisibility(View.VISIBLE);
                        tvExceptionMsg.setText(messageExt.getExceptionMsg());
                    } else if (messageExt.getDeviceState() == 3) {
                        llPauseMsgLayout.setVisibility(View.VISIBLE);
                        // In the paused state an empty exception message is shown as "manual
                        // pause".
                        if (StringUtils.isEmpty(messageExt.getExceptionMsg())) {
                            tvPauseMsg.setText("手动暂停");
                        } else {
                            tvPauseMsg.setText(messageExt.getExceptionMsg());
                        }
                    }
                    // State 2 draws the state description in the main colour; any other state
                    // draws it in red.
                    if (message.getOptions().getDeviceState() == 2) {
                        tvStateDesc.setTextColor(activity.getColor(R.color.main));
                    } else {
                        tvStateDesc.setTextColor(activity.getColor(R.color.qmui_config_color_red));
                    }
                    tvDeviceName.setText(messageExt.getDeviceName());
                    tvDeviceNum.setText(messageExt.getDeviceNum());
                    tvProNum.setText(messageExt.getProNum().toString());
                    // The run time is shown as stored, followed by the hours unit.
                    tvRunTime.setText(messageExt.getRunTime() + "小时");
                } catch (Exception e) {

                }
                break;
            }
            // Type 2 is a device report summary, also bound inside a try block with an empty
            // catch.
            case 2: {
                try {
                    TextView tvReportTitle = holder.getView(R.id.tv_report_title);
                    LinearLayout llDeviceContentLayout = holder.getView(R.id.ll_device_content);
                    TextView tvTotalProNum = holder.getView(R.id.tv_total_pro_num);
                    TextView tvTotalPowerTime = holder.getView(R.id.tv_total_power_time);
                    TextView tvTotalRunTime = holder.getView(R.id.tv_total_run_time);
                    TextView tvTotalPauseTime = holder.getView(R.id.tv_total_pause_time);

                    tvReportTitle.setText(message.getOptions().getLocationTitle());
                    // The rows are cleared first so a rebind does not add a second name and number
                    // pair. They are added only when a device name is present.
                    llDeviceContentLayout.removeAllViews();
                    if (StringUtils.isNotEmpty(message.getOptions().getDeviceName())) {
                        InfoRowView deviceNameView = new InfoRowView(activity);
                        InfoRowView deviceNumView = new InfoRowView(activity);
                        deviceNameView.setInfo("设备名称：", message.getOptions().getDeviceName());
                        deviceNumView.setInfo("设备编号：", message.getOptions().getDeviceNum());
                        llDeviceContentLayout.addView(deviceNameView);
                        llDeviceContentLayout.addView(deviceNumView);
                    }
                    // The total is divided by 10000 to two places and suffixed with 万 (ten
                    // thousand). For example, 123456 becomes 12.3456, shown as roughly 12.35万.
                    tvTotalProNum.setText(MathUtil.divide(message.getOptions().getTotalProNum(), 10000.00, 2) + "万");
                    // Power and pause times are divided by 3600 to one place, so 5400 shows as 1.5
                    // hours. totalRunTime is appended with the hours unit without any division.
                    tvTotalPowerTime.setText(MathUtil.divide(message.getOptions().getTotalPowerTime(), 3600.00, 1) + "小时");
                    tvTotalRunTime.setText(message.getOptions().getTotalRunTime() + "小时");
                    tvTotalPauseTime.setText(MathUtil.divide(message.getOptions().getTotalPauseTime(), 3600.00, 1) + "小时");
                } catch (Exception e) {

                }
                break;
            }
            // Type 3 is a punch success notice built from options.getPunch().
            case 3: {
                try {
                    TextView tvTitle = holder.getView(R.id.tv_title); // 上下班标题
                    TextView tvPunchGroupName = holder.getView(R.id.tv_punch_group_name);
                    TextView tvPunchMode = holder.getView(R.id.tv_punch_mode);
                    TextView tvPunchStatus = holder.getView(R.id.tv_punch_status);
                    TextView tvPunchPlace = holder.getView(R.id.tv_punch_place);

                    TextView tvDesc = holder.getView(com.kc.openset.R.id.tv_desc);

                    Punch punch = message.getOptions().getPunch();
                    // The description is the short form of the punch time followed by "punched
                    // successfully".
                    tvDesc.setText(DateUtil.formatShortTime(punch.getPunchTime()) + " 打卡成功");
                    // Punch type 0 is labelled as clock-in; any other value is labelled as
                    // clock-out.
                    if (punch.getType().intValue() == 0) {
                        tvTitle.setText("上班打卡");
                    } else {
                        tvTitle.setText("下班打卡");
                    }
                    tvPunchGroupName.setText(punch.getPunchGroupName());
                    // Modes 0, 1 and 2 are attendance machine, phone and field punch. Any other
                    // mode sets no text.
                    if (punch.getMode().longValue() == 0L) {
                        tvPunchMode.setText("考勤机打卡");
                    } else if (punch.getMode().longValue() == 1L) {
                        tvPunchMode.setText("手机端打卡");
                    } else if (punch.getMode().longValue() == 2L) {
                        tvPunchMode.setText("外勤打卡");
                    }
                    // Status 0 is a normal punch in the main colour. Status 1 is late and any
                    // other status is early leave, both in red.
                    if (punch.getStatus().intValue() == 0) {
                        tvPunchStatus.setText("正常打卡");
                        tvPunchStatus.setTextColor(ColorUtils.getColor(R.color.main));
                    } else if (punch.getStatus().intValue() == 1) {
                        tvPunchStatus.setText("迟到打卡");
                        tvPunchStatus.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
                    } else {
                        tvPunchStatus.setText("早退打卡");
                        tvPunchStatus.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
                    }
                    tvPunchPlace.setText(punch.getPlace());
                } catch (Exception e) {
                    // Any exception while binding, such as missing options or a missing punch,
                    // makes the application delete the message by its id.
                    Myapplication application = (Myapplication) activity.getApplication();
                    application.deleteMessage(message.getId());
                }
                break;
            }
            // Type 4 is an attendance report that stores its figures in device-report fields of
            // MessageExt. deviceState is the late count, proNum early leaves, totalProNum missing
            // punches, totalRunTime average hours, totalPauseTime field work and totalPowerTime
            // work days.
            case 4: {
                TextView tvReportTitle = holder.getView(R.id.tv_report_title);
                TextView tvBeLateNum = holder.getView(R.id.tv_beLate_num);
                TextView tvToalLeaveEarlyNum = holder.getView(R.id.tv_total_leaveEarly_num);
                TextView tvTotalLackNum = holder.getView(R.id.tv_total_lack_num);
                TextView tvTotalOutWorkNum = holder.getView(R.id.tv_total_outWork_num);
                TextView tvTotalWorkNum = holder.getView(R.id.tv_total_work_num);
                TextView tvTotalAvgWorkTimeNum = holder.getView(R.id.tv_avg_work_time);


                MessageExt messageExt = option;
                tvReportTitle.setText(message.getData());
                tvBeLateNum.setText(messageExt.getDeviceState() + " 次");
                tvToalLeaveEarlyNum.setText(messageExt.getProNum() + " 次");
                tvTotalLackNum.setText(messageExt.getTotalProNum() + " 次");
                tvTotalAvgWorkTimeNum.setText(messageExt.getTotalRunTime() + " 小时");
                tvTotalOutWorkNum.setText(messageExt.getTotalPauseTime() + " 次");
                tvTotalWorkNum.setText(messageExt.getTotalPowerTime() + " 天");

                // Late, early-leave and missing counts above zero turn red, and field work above
                // zero turns yellow. For example, deviceState 2 shows "2 次" in red.
                if (messageExt.getDeviceState() > 0) {
                    tvBeLateNum.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
                }
                if (messageExt.getProNum() > 0) {
                    tvToalLeaveEarlyNum.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
                }
                if (messageExt.getTotalProNum() > 0) {
                    tvTotalLackNum.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
                }
                if (messageExt.getTotalPauseTime() > 0) {
                    tvTotalOutWorkNum.setTextColor(ColorUtils.getColor(R.color.yellow));
                }

                break;
            }
            // Type 5 is a repair review card. subName fills the applicant, locationDetail the
            // number, typeName the exception date and cusOrSupName the repair reason, as the
            // target view ids show.
            case 5: {
                TextView tvDesc = holder.getView(com.kc.openset.R.id.tv_desc);
                TextView tvApplyName = holder.getView(R.id.tv_apply_name);
                TextView tvExNumber = holder.getView(R.id.tv_ex_number);
                TextView tvExceptionDate = holder.getView(R.id.tv_exception_date);
                TextView tvRepairReason = holder.getView(R.id.tv_repair_reason);
                TextView tvExRemark = holder.getView(R.id.tv_ex_remark);
                TextView tvExRemarkTips = holder.getView(R.id.tv_ex_remark_tips);

                MessageExt messageExt = option;
                tvDesc.setText(message.getData());
                tvApplyName.setText(messageExt.getSubName());
                tvExNumber.setText(messageExt.getLocationDetail());
                tvExceptionDate.setText(messageExt.getTypeName());
                tvRepairReason.setText(messageExt.getCusOrSupName());
                // The remark and its heading show only when locationTitle is non-empty and are
                // hidden otherwise, so recycled rows do not keep an old remark.
                if (StringUtils.isEmpty(messageExt.getLocationTitle())) {
                    // 说明是null
                    tvExRemark.setVisibility(View.GONE);
                    tvExRemarkTips.setVisibility(View.GONE);
                } else {
                    tvExRemark.setVisibility(View.VISIBLE);
                    tvExRemarkTips.setVisibility(View.VISIBLE);
                    tvExRemark.setText(messageExt.getLocationTitle());
                }

                break;
            }
            // Types 6 to 30 share one examine layout. The common fields are filled first:
            // applicant, number, typeName under the first heading, deviceName under the second, a
            // reason and an optional remark. A branch per type then changes the title, headings,
            // colours and icon. Type 6 has no branch and keeps the layout's own labels.
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30: {
                TextView tvDesc = holder.getView(com.kc.openset.R.id.tv_desc);
                TextView tvApplyName = holder.getView(R.id.tv_apply_name);
                TextView tvExNumber = holder.getView(R.id.tv_ex_number);
                TextView tvStartDate = holder.getView(R.id.tv_start_date);
                TextView tvEndDate = holder.getView(R.id.tv_end_date);
                TextView tvLeaveReason = holder.getView(R.id.tv_leave_reason);
                TextView tvExRemark = holder.getView(R.id.tv_ex_remark);
                TextView tvExRemarkTips = holder.getView(R.id.tv_ex_remark_tips);

                LinearLayout ll_leave_t = holder.getView(R.id.ll_leave_t);
                LinearLayout ll_leave_tv = holder.getView(R.id.ll_leave_tv);
                MessageExt messageExt = option;
                tvDesc.setText(message.getData());
                tvApplyName.setText(messageExt.getSubName()); // 申请人
                tvExNumber.setText(messageExt.getLocationDetail()); // 申请单号
                tvStartDate.setText(messageExt.getTypeName()); // 开始时间
                tvEndDate.setText(messageExt.getDeviceName());  // 结束时间
                // The end date and its heading are made visible again because types 19 and 22 to
                // 26 hide them when deviceName is empty. A holder of those types may later be
                // rebound with a message that has a deviceName.
                tvEndDate.setVisibility(View.VISIBLE);
                holder.getView(R.id.ll_tips_two).setVisibility(View.VISIBLE);
                tvLeaveReason.setText(messageExt.getCusOrSupName());
                if (StringUtils.isEmpty(messageExt.getLocationTitle())) {
                    // 说明是null
                    tvExRemark.setVisibility(View.GONE);
                    tvExRemarkTips.setVisibility(View.GONE);
                } else {
                    tvExRemark.setVisibility(View.VISIBLE);
                    tvExRemarkTips.setVisibility(View.VISIBLE);
                    tvExRemark.setText(messageExt.getLocationTitle()); // 申请备注
                }

                // Types 7, 8, 9 and 14 change only the title, the reason heading, the circle
                // colour and the icon. Type 9 labels the reason as trip days.
                if (holder.getItemViewType() == 7) {
                    TextView reasonTv = holder.getView(R.id.tv_reason_tips);
                    CircleView circleView = holder.getView(R.id.circleView);
                    ImageView imageView = holder.getView(R.id.iv_type);
                    TextView tv_title = holder.getView(R.id.tv_title);
                    tv_title.setText("加班申请");
                    reasonTv.setText("加班事由");
                    circleView.setCircleColor(ColorUtils.getColor(R.color.over_time_bg));
                    imageView.setColorFilter(ColorUtils.getColor(R.color.over_time));
                    imageView.setImageDrawable(activity.getDrawable(R.mipmap.work_overtime));
                } else if (holder.getItemViewType() == 8) {
                    TextView reasonTv = holder.getView(R.id.tv_reason_tips);
                    CircleView circleView = holder.getView(R.id.circleView);
                    ImageView imageView = holder.getView(R.id.iv_type);
                    TextView tv_title = holder.getView(R.id.tv_title);
                    tv_title.setText("外出申请");
                    reasonTv.setText("外出事由");
                    circleView.setCircleColor(ColorUtils.getColor(R.color.out_going_bg));
                    imageView.setColorFilter(ColorUtils.getColor(R.color.out_going));
                    imageView.setImageDrawable(activity.getDrawable(R.mipmap.out_work));
                } else if (holder.getItemViewType() == 9) {
                    TextView reasonTv = holder.getView(R.id.tv_reason_tips);
                    CircleView circleView = holder.getView(R.id.circleView);
                    ImageView imageView = holder.getView(R.id.iv_type);
                    TextView tv_title = holder.getView(R.id.tv_title);
                    tv_title.setText("出差申请");
                    reasonTv.setText("出差天数");
                    circleView.setCircleColor(ColorUtils.getColor(R.color.evection_bg));
                    imageView.setColorFilter(ColorUtils.getColor(R.color.chuchai_bg));
                    imageView.setImageDrawable(activity.getDrawable(R.mipmap.other_out_work));
                } else if (holder.getItemViewType() == 10) {
                    // Types 10 and 11 hide the two leave rows and show typeName in the separate
                    // use-time view instead. Type 10 labels that view's heading as an amount,
                    // while type 11 keeps the layout's heading text.
                    TextView reasonTv = holder.getView(R.id.tv_use_tips);
                    TextView sedTime = holder.getView(R.id.tv_use_time);
                    CircleView circleView = holder.getView(R.id.circleView);
                    ImageView imageView = holder.getView(R.id.iv_type);
                    TextView tv_title = holder.getView(R.id.tv_title);
                    tv_title.setText("物品领用");
                    ll_leave_t.setVisibility(View.GONE);
                    ll_leave_tv.setVisibility(View.GONE);
                    sedTime.setVisibility(View.VISIBLE);
                    reasonTv.setVisibility(View.VISIBLE);
                    reasonTv.setText("报销金额");
                    sedTime.setText(messageExt.getTypeName());
                    circleView.setCircleColor(ColorUtils.getColor(R.color.wupin_bg_bg));
                    imageView.setColorFilter(ColorUtils.getColor(R.color.wupin_bg));
                    imageView.setImageDrawable(activity.getDrawable(R.mipmap.wuping));
                } else if (holder.getItemViewType() == 11) {
                    TextView reasonTv = holder.getView(R.id.tv_use_tips);
                    TextView sedTime = holder.getView(R.id.tv_use_time);
                    CircleView circleView = holder.getView(R.id.circleView);
                    ImageView imageView = holder.getView(R.id.iv_type);
                    TextView tv_title = holder.getView(R.id.tv_title);
                    tv_title.setText("费用报销");
                    ll_leave_t.setVisibility(View.GONE);
                    ll_leave_tv.setVisibility(View.GONE);
                    sedTime.setVisibility(View.VISIBLE);
                    reasonTv.setVisibility(View.VISIBLE);
                    sedTime.setText(messageExt.getTypeName());
                    circleView.setCircleColor(ColorUtils.getColor(R.color.baoxiao_bg_bg));
                    imageView.setColorFilter(ColorUtils.getColor(R.color.baoxiao_bg));
                    imageView.setImageDrawable(activity.getDrawable(R.mipmap.baoxiao));
                } else if (holder.getItemViewType() == 12) {
                    //备用金申请
                    CircleView circleView = holder.getView(R.id.circleView);
                    // Type 12 relabels the headings to amount requested and return date, so
                    // typeName holds the amount and deviceName the return date. Type 19 shows the
                    // pairing, since it hides each heading together with the value view beneath
                    // it.
                    ImageView imageView = holder.getView(R.id.iv_type);
                    TextView titleTv = holder.getView(R.id.tv_title);
                    TextView ll_tips_one_tv = holder.getView(R.id.ll_tips_one);
                    TextView ll_tips_two_tv = holder.getView(R.id.ll_tips_two);
                    TextView tv_l_t = holder.getView(R.id.tv_reason_tips);
                    ll_tips_one_tv.setText("申请金额");
                    ll_tips_two_tv.setText("归还日期");
                    tv_l_t.setText("申请事由");
                    titleTv.setText("备用金申请");
                    circleView.setCircleColor(ColorUtils.getColor(R.color.qingjia_bg_bg));
                    imageView.setColorFilter(ColorUtils.getColor(R.color.qingjia_bg));
                    imageView.setImageDrawable(activity.getDrawable(R.mipmap.beiyongji));
                } else if (holder.getItemViewType() == 13) {
                    //用章用印申请
                    CircleView circleView = holder.getView(R.id.circleView);
                    ImageView imageView = holder.getView(R.id.iv_type);
                    TextView titleTv = holder.getView(R.id.tv_title);
                    TextView ll_tips_one_tv = holder.getView(R.id.ll_tips_one);
                    TextView ll_tips_two_tv = holder.getView(R.id.ll_tips_two);
                    TextView tv_l_t = holder.getView(R.id.tv_reason_tips);
                    ll_tips_one_tv.setText("用章日期");
                    ll_tips_two_tv.setText("用章类型");
                    tv_l_t.setText("申请事由");
                    titleTv.setText("用章用印申请");
                    circleView.setCircleColor(ColorUtils.getColor(R.color.qingjia_bg_bg));
                    imageView.setColorFilter(ColorUtils.getColor(R.color.jiaban_bg));
                    imageView.setImageDrawable(activity.getDrawable(R.mipmap.approval));
                } else if (holder.getItemViewType() == 14) {
                    TextView reasonTv = holder.getView(R.id.tv_reason_tips);
                    CircleView circleView = holder.getView(R.id.circleView);
                    ImageView imageView = holder.getView(R.id.iv_type);
                    TextView tv_title = holder.getView(R.id.tv_title);
                    tv_title.setText("用车申请");
                    reasonTv.setText("外出事由");
                    circleView.setCircleColor(ColorUtils.getColor(R.color.baoxiao_bg_bg));
                    imageView.setColorFilter(ColorUtils.getColor(R.color.baoxiao_bg));
                    imageView.setImageDrawable(activity.getDrawable(R.mipmap.yongche));
                } else if (holder.getItemViewType() == 15) {
                    // Type 15 treats typeName as the item name, deviceName as its location and
                    // cusOrSupName as the fault description.
                    CircleView circleView = holder.getView(R.id.circleView);
                    ImageView imageView = holder.getView(R.id.iv_type);
                    TextView titleTv = holder.getView(R.id.tv_title);
                    TextView ll_tips_one_tv = holder.getView(R.id.ll_tips_one);
                    TextView ll_tips_two_tv = holder.getView(R.id.ll_tips_two);
                    TextView tv_l_t = holder.getView(R.id.tv_reason_tips);
                    ll_tips_one_tv.setText("物品名称");
                    ll_tips_two_tv.setText("物品位置");
                    tv_l_t.setText("故障描述");
                    titleTv.setText("物品报修");
                    circleView.setCircleColor(ColorUtils.getColor(R.color.qingjia_bg_bg));
                    imageView.setColorFilter(ColorUtils.getColor(R.color.jiaban_bg));
                    imageView.setImageDrawable(activity.getDrawable(R.mipmap.baoxiu));
                } else if (holder.getItemViewType() == 16) {
                    // Type 16 shows the customer name, quote number and quote category.
                    CircleView circleView = holder.getView(R.id.circleView);
                    ImageView imageView = holder.getView(R.id.iv_type);
                    TextView titleTv = holder.getView(R.id.tv_title);
                    TextView ll_tips_one_tv = holder.getView(R.id.ll_tips_one);
                    TextView ll_tips_two_tv = holder.getView(R.id.ll_tips_two);
                    TextView tv_l_t = holder.getView(R.id.tv_reason_tips);
                    ll_tips_one_tv.setText("客户名称");
                    ll_tips_two_tv.setText("报价编号");
                    tv_l_t.setText("报价类别");
                    titleTv.setText("客户报价");
                    circleView.setCircleColor(ColorUtils.getColor(R.color.wupin_bg_bg));
                    imageView.setColorFilter(ColorUtils.getColor(R.color.wupin_bg));
                    imageView.setImageDrawable(activity.getDrawable(R.mipmap.baojia));
                } else if (holder.getItemViewType() == 17) {
                    // Types 17, 18, 20 and 21 show a customer or supplier name under the first
                    // heading and an order number under the second. They differ only in title,
                    // colour and icon.
                    CircleView circleView = holder.getView(R.id.circleView);
                    ImageView imageView = holder.getView(R.id.iv_type);
                    TextView titleTv = holder.getView(R.id.tv_title);
                    TextView ll_tips_one_tv = holder.getView(R.id.ll_tips_one);
                    TextView ll_tips_two_tv = holder.getView(R.id.ll_tips_two);
                    TextView tv_l_t = holder.getView(R.id.tv_reason_tips);
                    ll_tips_one_tv.setText("客户名称");
                    ll_tips_two_tv.setText("订单编号");
                    tv_l_t.setText("订单类别");
                    titleTv.setText("销售订单");
                    circleView.setCircleColor(ColorUtils.getColor(R.color.qingjia_bg_bg));
                    imageView.setColorFilter(ColorUtils.getColor(R.color.qingjia_bg));
                    imageView.setImageDrawable(activity.getDrawable(R.mipmap.punch_report));
                } else if (holder.getItemViewType() == 18) {
                    CircleView circleView = holder.getView(R.id.circleView);
                    ImageView imageView = holder.getView(R.id.iv_type);
                    TextView titleTv = holder.getView(R.id.tv_title);
                    TextView ll_tips_one_tv = holder.getView(R.id.ll_tips_one);
                    TextView ll_tips_two_tv = holder.getView(R.id.ll_tips_two);
                    TextView tv_l_t = holder.getView(R.id.tv_reason_tips);
                    ll_tips_one_tv.setText("供应商名称");
                    ll_tips_two_tv.setText("订单编号");
                    tv_l_t.setText("订单类别");
                    titleTv.setText("采购订单");
                    circleView.setCircleColor(ColorUtils.getColor(R.color.qingjia_bg_bg));
                    imageView.setColorFilter(ColorUtils.getColor(R.color.caigou_bg));
                    imageView.setImageDrawable(activity.getDrawable(R.mipmap.caigoudingdan));
                } else if (holder.getItemViewType() == 19) {
                    // Types 19 and 22 to 26 always hide the first heading and the typeName value,
                    // and hide the second pair as well when deviceName is empty. Because these
                    // views stay hidden for the whole type, the reset at the top of this case only
                    // needs to cover the second pair.
                    CircleView circleView = holder.getView(R.id.circleView);
                    ImageView imageView = holder.getView(R.id.iv_type);
                    TextView titleTv = holder.getView(R.id.tv_title);
                    ((TextView) holder.getView(R.id.ll_tips_one)).setVisibility(View.GONE);
                    tvStartDate.setVisibility(View.GONE);
                    TextView ll_tips_two_tv = holder.getView(R.id.ll_tips_two);
                    TextView tv_l_t = holder.getView(R.id.tv_reason_tips);
                    if (StringUtils.isEmpty(messageExt.getDeviceName())) {
                        ll_tips_two_tv.setVisibility(View.GONE);
                        tvEndDate.setVisibility(View.GONE);
                    }
                    // The second heading is relabelled whether or not it is visible; for type 19
                    // it is the requisition number.
                    ll_tips_two_tv.setText("请购编号");
                    tv_l_t.setText("请购类别");
                    titleTv.setText("采购申请");
                    circleView.setCircleColor(ColorUtils.getColor(R.color.qingjia_bg_bg));
                    imageView.setColorFilter(ColorUtils.getColor(R.color.caigou_bg));
                    imageView.setImageDrawable(activity.getDrawable(R.mipmap.caigou));
                } else if (holder.getItemViewType() == 20) {
                    CircleView circleView = holder.getView(R.id.circleView);
                    ImageView imageView = holder.getView(R.id.iv_type);
                    TextView titleTv = holder.getView(R.id.tv_title);
                    TextView ll_tips_one_tv = holder.getView(R.id.ll_tips_one);
                    TextView ll_tips_two_tv = holder.getView(R.id.ll_tips_two);
                    TextView tv_l_t = holder.getView(R.id.tv_reason_tips);
                    ll_tips_one_tv.setText("客户名称");
                    ll_tips_two_tv.setText("订单编号");
                    tv_l_t.setText("订单类别");
                    titleTv.setText("送货出库");
                    circleView.setCircleColor(ColorUtils.getColor(R.color.baoxiao_bg_bg));
                    imageView.setColorFilter(ColorUtils.getColor(R.color.baoxiao_bg));
                    imageView.setImageDrawable(activity.getDrawable(R.mipmap.chuku));
                } else if (holder.getItemViewType() == 21) {
                    CircleView circleView = holder.getView(R.id.circleView);
                    ImageView imageView = holder.getView(R.id.iv_type);
                    TextView titleTv = holder.getView(R.id.tv_title);
                    TextView ll_tips_one_tv = holder.getView(R.id.ll_tips_one);
                    TextView ll_tips_two_tv = holder.getView(R.id.ll_tips_two);
                    TextView tv_l_t = holder.getView(R.id.tv_reason_tips);
                    ll_tips_one_tv.setText("供应商名称");
                    ll_tips_two_tv.setText("订单编号");
                    tv_l_t.setText("订单类别");
                    titleTv.setText("采购入库");
                    circleView.setCircleColor(ColorUtils.getColor(R.color.buka_bg_bg));
                    imageView.setColorFilter(ColorUtils.getColor(R.color.buka_bg));
                    imageView.setImageDrawable(activity.getDrawable(R.mipmap.ruku));
                } else if (holder.getItemViewType() == 22) {
                    CircleView circleView = holder.getView(R.id.circleView);
                    ImageView imageView = holder.getView(R.id.iv_type);
                    TextView titleTv = holder.getView(R.id.tv_title);
                    TextView ll_tips_one_tv = holder.getView(R.id.ll_tips_one);
                    TextView ll_tips_two_tv = holder.getView(R.id.ll_tips_two);
                    TextView tv_l_t = holder.getView(R.id.tv_reason_tips);
                    ll_tips_one_tv.setVisibility(View.GONE);
                    tvStartDate.setVisibility(View.GONE);
                    if (StringUtils.isEmpty(messageExt.getDeviceName())) {
                        ll_tips_two_tv.setVisibility(View.GONE);
                        tvEndDate.setVisibility(View.GONE);
                    }
                    // Type 22 labels the second pair as an application number and the reason as an
                    // application category.
                    ll_tips_two_tv.setText("申请编号");
                    tv_l_t.setText("申请类别");
                    titleTv.setText("生产领料");
                    circleView.setCircleColor(ColorUtils.getColor(R.color.wupin_bg_bg));
                    imageView.setColorFilter(ColorUtils.getColor(R.color.wupin_bg));
                    imageView.setImageDrawable(activity.getDrawable(R.mipmap.lingliao));
                } else if (holder.getItemViewType() == 23) {
                    CircleView circleView = holder.getView(R.id.circleView);
                    ImageView imageView = holder.getView(R.id.iv_type);
                    TextView titleTv = holder.getView(R.id.tv_title);
                    TextView ll_tips_one_tv = holder.getView(R.id.ll_tips_one);
                    ll_tips_one_tv.setVisibility(View.GONE);
                    TextView ll_tips_two_tv = holder.getView(R.id.ll_tips_two);
                    TextView tv_l_t = holder.getView(R.id.tv_reason_tips);
                    tvStartDate.setVisibility(View.GONE);
                    if (StringUtils.isEmpty(messageExt.getDeviceName())) {
                        ll_tips_two_tv.setVisibility(View.GONE);
                        tvEndDate.setVisibility(View.GONE);
                    }
                    // Types 23 and 24 show a customer or supplier name under the second heading
                    // and a total amount as the reason.
                    ll_tips_two_tv.setText("客户名称");
                    tv_l_t.setText("合计金额");
                    titleTv.setText("销售对账");
                    circleView.setCircleColor(ColorUtils.getColor(R.color.waichu_bg_bg));
                    imageView.setColorFilter(ColorUtils.getColor(R.color.waichu_bg));
                    imageView.setImageDrawable(activity.getDrawable(R.mipmap.duzhang));
                } else if (holder.getItemViewType() == 24) {
                    CircleView circleView = holder.getView(R.id.circleView);
                    ImageView imageView = holder.getView(R.id.iv_type);
                    TextView titleTv = holder.getView(R.id.tv_title);
                    TextView ll_tips_one_tv = holder.getView(R.id.ll_tips_one);
                    ll_tips_one_tv.setVisibility(View.GONE);
                    TextView ll_tips_two_tv = holder.getView(R.id.ll_tips_two);
                    TextView tv_l_t = holder.getView(R.id.tv_reason_tips);
                    tvStartDate.setVisibility(View.GONE);
                    if (StringUtils.isEmpty(messageExt.getDeviceName())) {
                        ll_tips_two_tv.setVisibility(View.GONE);
                        tvEndDate.setVisibility(View.GONE);
                    }
                    ll_tips_two_tv.setText("供应商名称");
                    tv_l_t.setText("合计金额");
                    titleTv.setText("采购对账");
                    circleView.setCircleColor(ColorUtils.getColor(R.color.waichu_bg_bg));
                    imageView.setColorFilter(ColorUtils.getColor(R.color.waichu_bg));
                    imageView.setImageDrawable(activity.getDrawable(R.mipmap.duzhang));
                } else if (holder.getItemViewType() == 25) {
                    CircleView circleView = holder.getView(R.id.circleView);
                    ImageView imageView = holder.getView(R.id.iv_type);
                    TextView titleTv = holder.getView(R.id.tv_title);
                    TextView ll_tips_one_tv = holder.getView(R.id.ll_tips_one);
                    ll_tips_one_tv.setVisibility(View.GONE);
                    TextView ll_tips_two_tv = holder.getView(R.id.ll_tips_two);
                    TextView tv_l_t = holder.getView(R.id.tv_reason_tips);
                    tvStartDate.setVisibility(View.GONE);
                    if (StringUtils.isEmpty(messageExt.getDeviceName())) {
                        ll_tips_two_tv.setVisibility(View.GONE);
                        tvEndDate.setVisibility(View.GONE);
                    }
                    // Types 25 and 26 show a product name under the second heading, with the
                    // production or inbound quantity as the reason.
                    ll_tips_two_tv.setText("产品名称");
                    tv_l_t.setText("生产数量");
                    titleTv.setText("工程指令单");
                    circleView.setCircleColor(ColorUtils.getColor(R.color.qingjia_bg_bg));
                    imageView.setColorFilter(ColorUtils.getColor(R.color.qingjia_bg));
                    imageView.setImageDrawable(activity.getDrawable(R.mipmap.eng_order));
                } else if (holder.getItemViewType() == 26) {
                    CircleView circleView = holder.getView(R.id.circleView);
                    ImageView imageView = holder.getView(R.id.iv_type);
                    TextView titleTv = holder.getView(R.id.tv_title);
                    TextView ll_tips_one_tv = holder.getView(R.id.ll_tips_one);
                    ll_tips_one_tv.setVisibility(View.GONE);
                    TextView ll_tips_two_tv = holder.getView(R.id.ll_tips_two);
                    TextView tv_l_t = holder.getView(R.id.tv_reason_tips);
                    tvStartDate.setVisibility(View.GONE);
                    if (StringUtils.isEmpty(messageExt.getDeviceName())) {
                        ll_tips_two_tv.setVisibility(View.GONE);
                        tvEndDate.setVisibility(View.GONE);
                    }
                    ll_tips_two_tv.setText("产品名称");
                    tv_l_t.setText("入库数量");
                    titleTv.setText("生产入库");
                    circleView.setCircleColor(ColorUtils.getColor(R.color.qingjia_bg_bg));
                    imageView.setColorFilter(ColorUtils.getColor(R.color.qingjia_bg));
                    imageView.setImageDrawable(activity.getDrawable(R.mipmap.ruku));
                } else if (holder.getItemViewType() == 27) {
                    CircleView circleView = holder.getView(R.id.circleView);
                    ImageView imageView = holder.getView(R.id.iv_type);
                    TextView titleTv = holder.getView(R.id.tv_title);
                    TextView ll_tips_one_tv = holder.getView(R.id.ll_tips_one);
                    TextView ll_tips_two_tv = holder.getView(R.id.ll_tips_two);
                    TextView tv_l_t = holder.getView(R.id.tv_reason_tips);
                    ll_tips_one_tv.setText("客户名称");
                    ll_tips_two_tv.setText("收款金额");
                    // Types 27 to 30 assign deviceName to the end-date view again, under an amount
                    // heading for received, invoiced or paid money, with the reason heading naming
                    // the payment or invoice type.
                    tvEndDate.setText(messageExt.getDeviceName());
                    tv_l_t.setText("收款类型");
                    titleTv.setText("销售收款");
                    circleView.setCircleColor(ColorUtils.getColor(R.color.qingjia_bg_bg));
                    imageView.setColorFilter(ColorUtils.getColor(R.color.main));
                    imageView.setImageDrawable(activity.getDrawable(R.mipmap.shoukuan));
                } else if (holder.getItemViewType() == 28) {
                    CircleView circleView = holder.getView(R.id.circleView);
                    ImageView imageView = holder.getView(R.id.iv_type);
                    TextView titleTv = holder.getView(R.id.tv_title);
                    TextView ll_tips_one_tv = holder.getView(R.id.ll_tips_one);
                    TextView ll_tips_two_tv = holder.getView(R.id.ll_tips_two);
                    TextView tv_l_t = holder.getView(R.id.tv_reason_tips);
                    ll_tips_one_tv.setText("客户名称");
                    ll_tips_two_tv.setText("开票金额");
                    tvEndDate.setText(messageExt.getDeviceName());
                    tv_l_t.setText("发票类型");
                    titleTv.setText("销售开票");
                    circleView.setCircleColor(ColorUtils.getColor(R.color.kaiiao_bg_bg));
                    imageView.setColorFilter(ColorUtils.getColor(R.color.kaiiao_bg));
                    imageView.setImageDrawable(activity.getDrawable(R.mipmap.kaipiao));
                } else if (holder.getItemViewType() == 29) {
                    CircleView circleView = holder.getView(R.id.circleView);
                    ImageView imageView = holder.getView(R.id.iv_type);
                    TextView titleTv = holder.getView(R.id.tv_title);
                    TextView ll_tips_one_tv = holder.getView(R.id.ll_tips_one);
                    TextView ll_tips_two_tv = holder.getView(R.id.ll_tips_two);
                    TextView tv_l_t = holder.getView(R.id.tv_reason_tips);
                    ll_tips_one_tv.setText("供应商名称");
                    ll_tips_two_tv.setText("开票金额");
                    tvEndDate.setText(messageExt.getDeviceName());
                    tv_l_t.setText("发票类型");
                    titleTv.setText("采购开票");
                    circleView.setCircleColor(ColorUtils.getColor(R.color.kaiiao_bg_bg));
                    imageView.setColorFilter(ColorUtils.getColor(R.color.kaiiao_bg));
                    imageView.setImageDrawable(activity.getDrawable(R.mipmap.kaipiao));
                } else if (holder.getItemViewType() == 30) {
                    CircleView circleView = holder.getView(R.id.circleView);
                    ImageView imageView = holder.getView(R.id.iv_type);
                    TextView titleTv = holder.getView(R.id.tv_title);
                    TextView ll_tips_one_tv = holder.getView(R.id.ll_tips_one);
                    TextView ll_tips_two_tv = holder.getView(R.id.ll_tips_two);
                    TextView tv_l_t = holder.getView(R.id.tv_reason_tips);
                    ll_tips_one_tv.setText("供应商名称");
                    ll_tips_two_tv.setText("付款金额");
                    tvEndDate.setText(messageExt.getDeviceName());
                    tv_l_t.setText("付款类型");
                    titleTv.setText("采购付款");
                    circleView.setCircleColor(ColorUtils.getColor(R.color.fukuan_bg_bg));
                    imageView.setColorFilter(ColorUtils.getColor(R.color.fukuan_bg));
                    imageView.setImageDrawable(activity.getDrawable(R.mipmap.fukuan));
                }

                break;
            }
            // Type 31 lists pending items. atId supplies the count in the title and replyContent
            // supplies the items.
            case 31: {
                TextView tvTitle = holder.getView(R.id.tv_title);
                LinearLayout llContent = holder.getView(R.id.ll_content);
                String title = "您当前有 " + message.getAtId() + " 条待办未处理";
                tvTitle.setText(title);
                // A null replyContent becomes "". That splits into one empty string and so one
                // blank row, while "A,B" gives rows A and B.
                String[] parts = (message.getReplyContent() == null ? "" : message.getReplyContent()).split(",");
                // 清空容器，防止复用时出现重复的 TextView
                llContent.removeAllViews();
                // 遍历数组，为每个字符串创建 TextView 并添加到容器中
                for (String part : parts) {
                    TextView textView = new TextView(activity);
                    textView.setText(part);
                    textView.setTextColor(ColorUtils.getColor(R.color.main));
                    llContent.addView(textView);
                    // The layout params are read after addView because LinearLayout gives a view
                    // without params its default LinearLayout.LayoutParams when the view is added.
                    // Before that call getLayoutParams would return null. The margins are 3dp on
                    // top and 10dp on the left.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                    layoutParams.topMargin = DensityUtil.dp2px(3.0F);
                    layoutParams.leftMargin = DensityUtil.dp2px(10.0F);
                }

                break;
            }
            // Type 32 is a purchase request notice. Its title is fixed, the data text is the tip,
            // and three info rows are built fresh on each bind.
            case 32: {
                TextView tvTitle = holder.getView(R.id.tv_title);
                TextView tvTitleTips = holder.getView(R.id.tv_tips);
                ImageView ivTitle = holder.getView(R.id.iv_type);
                LinearLayout llContent = holder.getView(R.id.ll_content);
                tvTitle.setText("采购申请");
                tvTitleTips.setText(message.getData());
                tvTitleTips.setVisibility(View.VISIBLE);
                // The rows are cleared before the null check, so a message without options shows
                // only its title and tip.
                llContent.removeAllViews();
                if (option == null) {
                    // Returning leaves convert altogether; nothing follows the switch, so only the
                    // rest of this case is skipped.
                    return;
                }
                InfoRowView infoRowView1 = new InfoRowView(activity);
                InfoRowView infoRowView2 = new InfoRowView(activity);
                InfoRowView infoRowView3 = new InfoRowView(activity);
                infoRowView1.setInfo("请购单号：", option.getLocationDetail());
                infoRowView2.setInfo("采购类别：", option.getCusOrSupName());
                infoRowView3.setInfo("请购人：", option.getSubName());
                llContent.addView(infoRowView1);
                llContent.addView(infoRowView2);
                llContent.addView(infoRowView3);


                break;
            }
            // Type 33 takes its title from locationTitle and shows submitter and completed-work
            // rows at size 14. Below them it shows either the detail area or a reply line.
            case 33: {
                 FrameLayout frameLayout = holder.getView(R.id.fl_detail);
                LinearLayout llReply = holder.getView(R.id.ll_reply);
                TextView replyName = holder.getView(R.id.tv_reply_name);
                TextView leftComment = holder.getView(R.id.tv_left_comment);
                TextView tvTitle = holder.getView(R.id.tv_title);
                TextView tvTitleTips = holder.getView(R.id.tv_tips);
                ImageView ivTitle = holder.getView(R.id.iv_type);
                LinearLayout llContent = holder.getView(R.id.ll_content);
                 llContent.removeAllViews();
                tvTitle.setText(option.getLocationTitle());
                tvTitleTips.setVisibility(View.GONE);
                ivTitle.setVisibility(View.GONE);
                InfoRowView infoRowView1 = new InfoRowView(activity);
                InfoRowView infoRowView2 = new InfoRowView(activity);
                infoRowView1.setTextSize(14);
                infoRowView2.setTextSize(14);
                infoRowView1.setInfo("提交人：", option.getSubName());
                infoRowView2.setInfo("完成工作：", option.getLocationDetail());
                llContent.addView(infoRowView1);
                llContent.addView(infoRowView2);
                // With no description, the detail area shows and the reply line is hidden.
                // Otherwise the reply line shows the poster value followed by a full-width colon
                // as the replier's name, then the description.
                if (StringUtils.isEmpty(option.getDescription())) {
                    frameLayout.setVisibility(View.VISIBLE);
                    llReply.setVisibility(View.GONE);
                }else {
                    frameLayout.setVisibility(View.GONE);
                    llReply.setVisibility(View.VISIBLE);
                    replyName.setText(option.getPoster()+"：");
                    leftComment.setText(option.getDescription());
                }
                break;
            }
            // Types 34 and 35 bind identically. They show contact (locationDetail), follower
            // (subName) and contact content (avater), with the same detail-or-reply choice as type
            // 33.
            case 34:
            case 35: {

                 FrameLayout frameLayout = holder.getView(R.id.fl_detail);
                LinearLayout llReply = holder.getView(R.id.ll_reply);
                TextView replyName = holder.getView(R.id.tv_reply_name);
                TextView leftComment = holder.getView(R.id.tv_left_comment);
                TextView tvTitle = holder.getView(R.id.tv_title);
                TextView tvTitleTips = holder.getView(R.id.tv_tips);
                ImageView ivTitle = holder.getView(R.id.iv_type);
                LinearLayout llContent = holder.getView(R.id.ll_content);
                // Rows are created anew on every bind, so the container is emptied first to avoid
                // stacking rows on a recycled holder.
                llContent.removeAllViews();
                tvTitle.setText(option.getLocationTitle());
                tvTitleTips.setVisibility(View.GONE);
                ivTitle.setVisibility(View.GONE);
                InfoRowView infoRowView1 = new InfoRowView(activity);
                InfoRowView infoRowView2 = new InfoRowView(activity);
                InfoRowView infoRowView3 = new InfoRowView(activity);
                infoRowView1.setTextSize(14);
                infoRowView2.setTextSize(14);
                infoRowView3.setTextSize(14);
                infoRowView1.setInfo("联系人：", option.getLocationDetail());
                infoRowView2.setInfo("跟进人：", option.getSubName());
                infoRowView3.setInfo("联系内容：", option.getAvater());
                llContent.addView(infoRowView1);
                llContent.addView(infoRowView2);
                llContent.addView(infoRowView3);
                if (StringUtils.isEmpty(option.getDescription())) {
                    frameLayout.setVisibility(View.VISIBLE);
                    llReply.setVisibility(View.GONE);
                }else {
                    frameLayout.setVisibility(View.GONE);
                    llReply.setVisibility(View.VISIBLE);
                    replyName.setText(option.getPoster()+"：");
                    leftComment.setText(option.getDescription());
                }
                break;
            }
        }
    }

    // 按打卡 id 拉取打卡详情，返回后刷新对应位置的条目
    public void loadPunch(Integer punchId, Integer holderPosition) {
        // The Message is looked up now, so the callback stores the fetched Punch on this same
        // object and later rebinds the given position.
        Message message = getItem(holderPosition);
        Map<String, Object> param = new HashMap<>();
        param.put("punchId", punchId);
        // The callback receives the adapter, the message and the position. It parses the response
        // and posts the rebind to the UI thread.
        HttpUtils.request("/work/punch/getPunchById", param, activity, new PunchFetchCallback(this, message, holderPosition));
    }

    /**
     * Only -2 rows bound afterwards show the new title; rows already on screen keep the old one
     * until they are rebound.
     */
    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    /**
     * Static accessor that PunchFetchCallback uses to reach the activity, so it can run the rebind
     * through runOnUiThread.
     */
    public static AssistantActivity getActivity(AssistantAdapter adapter) {
        return adapter.activity;
    }

    /**
     * Returns the listener that every click handler set in convert calls.
     */
    public static ItemActionListener getClickListener(AssistantAdapter adapter) {
        return adapter.clickListener;
    }

}
