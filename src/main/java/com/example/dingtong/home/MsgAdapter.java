/*
 * Binds a chat message list to RecyclerView rows, drawing each message as an incoming bubble on
 * the left, an own bubble on the right, or a centered tip for system, group-membership and
 * recalled messages. onCreateViewHolder inflates one row layout that holds every variant.
 * onBindViewHolder hides all variants for the chosen side and reveals only the one that matches
 * the message type. Outside selection mode it then wires per-view click and long-click handlers
 * that open other screens, play audio or forward to actionListener; in selection mode taps collect
 * messages into selectedMessages. The shared messages list is edited in place by delete, update
 * and the resend handler, while ChatActivity supplies history paging, scrolling and audio
 * playback.
 */
package com.example.dingtong.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.dingtong.Myapplication;
import com.example.dingtong.config.ProgressBarView;
import com.example.dingtong.home.entity.Location;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.Message;
import com.example.dingtong.home.entity.MessageExt;
import com.example.dingtong.ui.home.chat.AmapActivity;
import com.example.dingtong.ui.home.chat.ChatActivity;
import com.example.dingtong.ui.home.chat.VideoPlayActivity;
import com.example.dingtong.ui.mail.user_base.UserBaseActivity;
import com.example.dingtong.ui.work_bench.company.ApplyJoinCompanyActivity;
import com.example.dingtong.utlis.MyImageView;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.CallMessageTypes;
import app.util.ContentFormatter;
import app.util.DensityUtil;
import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import listener.AiActionListener;

import java.io.File;
import java.util.Date;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import date.DateUtil;

/**
 * Fields are public and set by the owner before use. messages, chatActivity, app, loginUser,
 * actionListener and selectedMessages are dereferenced without null checks, so each must be
 * assigned before the path that uses it runs.
 */
public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.MessageViewHolder> {
    /**
     * Backing list shown in order, where an index in the list equals the adapter position. delete,
     * update and the resend handler change it directly.
     */
    public List<Message> messages;
    /**
     * A single loader instance is shared by every row for avatars, chat images, video posters,
     * location posters and card avatars.
     */
    public ImageLoader imageLoader = new ImageLoader();
    /**
     * Host screen used as the Intent context, for history paging, scrolling, audio playback and
     * filling the input box. It is also the touch listener of each row.
     */
    public ChatActivity chatActivity;
    /**
     * Receives state changes: markMessageRemoved on audio taps, and updateMessage after update
     * replaces an entry.
     */
    public Myapplication app;
    /**
     * Its id is compared with each message's sender id to decide whether the row is drawn on the
     * left or on the right.
     */
    public LoginUser loginUser;

    /**
     * When true, rows show the check frame and taps toggle membership in selectedMessages instead
     * of opening content. The frame only appears after rows are rebound, because onBindViewHolder
     * is where its visibility is set.
     */
    public boolean selectMode = false;
    /**
     * 消息点击事件
     */
    public AiActionListener actionListener;

    /**
     * 是否显示昵称
     */
    public boolean showNickname;

    /**
     * 被选中的消息
     */
    public List<Message> selectedMessages;

    // 类加载时创建一次 CallMessageTypes
    static {
        // The instance is not stored, so anything this achieves comes from the constructor running
        // once, when the adapter class is first initialized.
        new CallMessageTypes();
    }

    /**
     * Scans from the newest end, so the latest entry with this id is found first. Only that one
     * entry is removed and the whole list is refreshed with notifyDataSetChanged; when no id
     * matches, nothing happens.
     */
    public void delete(String id) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            // getId() is dereferenced, so every message in the list must carry a non-null id.
            if (messages.get(i).getId().equals(id)) {
                messages.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * One holder caches every view of the shared row layout: both left and right variants of each
     * message type, plus tips, the time header and the selection check. Binding therefore only
     * toggles visibility and content.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView leftMsgText, rightMsgText, timeText, audioTipText, tipsText, fromNicknameText;
        public GifImageView rightPlayImage, leftPlayImage, rightLoadImage, leftGifImage, rightGifImage;
        public TextView rightAudioSecondsText, rightFileNameText, rightFileSizeText, rightToText;
        public TextView leftAudioSecondsText, leftFileNameText, leftFileSizeText, leftToText;
        public TextView leftCardNameText, rightCardNameText, leftJoinDataText, rightJoinDataText;
        public TextView rightReplyText, leftReplyText;
        public TextView leftLocationTitleText, leftLocationDetailText;
        public TextView rightLocationTitleText, rightLocationDetailText;
        public GifImageView leftToTextLoad, rightToTextLoad;

        public LinearLayout leftAutoWidthLayout, rightAutoWidthLayout, tipsLayout;
        public LinearLayout leftAudioLayout, leftFileLayout, rightLocationLayout;
        public LinearLayout rightAudioLayout, rightFileLayout, rightToTextLayout;
        public LinearLayout leftTextLayout, rightTextLayout, rightCardLayout, leftCardLayout;
        public LinearLayout leftToTextLayout, rightJoinCompanyLayout, leftJoinCompanyLayout;
        public LinearLayout leftLayout, rightLayout, leftLocationLayout;
        public LinearLayout rightTextBubble, leftTextBubble, msgLayout;

        public ImageView playIcon, selectedImage, rightCallIcon, leftCallIcon, sendFailIcon;
        public ProgressBarView progressBar, rightFileProgress, imageProgress;
        public FrameLayout checkBoxFrame, leftVideoFrame, rightVideoFrame;
        public TextView reeditText;

        public MyImageView rightAvatar, leftAvatar, rightCardAvatar, leftCardAvatar;
        public RoundedImageView rightImageMsg, leftImageMsg, leftPoster, rightPoster, leftLocationPoster, rightLocationPoster;
        /**
         * All lookups run once per holder. findViewById returns null for an id missing from the
         * inflated layout, and binding would later dereference that field.
         */
        public MessageViewHolder(View view) {
            super(view);
            leftFileLayout = view.findViewById(R.id.ll_left_file);
            leftFileSizeText = view.findViewById(R.id.tv_left_file_size);
            leftFileNameText = view.findViewById(R.id.tv_left_filename);
            rightFileLayout = view.findViewById(R.id.ll_right_file);
            rightFileProgress = view.findViewById(R.id.right_file_progress);
            rightFileSizeText = view.findViewById(R.id.tv_right_file_size);
            rightFileNameText = view.findViewById(R.id.tv_right_filename);
            leftLocationDetailText = view.findViewById(R.id.tv_left_location_detail);
            leftLocationTitleText = view.findViewById(R.id.tv_left_location_title);
            leftLocationPoster = view.findViewById(R.id.iv_left_location_poster);
            leftLocationLayout = view.findViewById(R.id.left_location);
            rightLocationDetailText = view.findViewById(R.id.tv_right_location_detail);
            rightLocationTitleText = view.findViewById(R.id.tv_right_location_title);
            rightLocationPoster = view.findViewById(R.id.iv_right_location_poster);
            rightLocationLayout = view.findViewById(R.id.right_location);


            leftPoster = view.findViewById(R.id.left_poster);
            leftVideoFrame = view.findViewById(R.id.left_fl_video);
            rightVideoFrame = view.findViewById(R.id.right_fl_video);
            rightPoster = view.findViewById(R.id.right_poster);

            leftLayout = view.findViewById(R.id.left_layout);
            rightLayout = view.findViewById(R.id.right_layout);
            leftMsgText = view.findViewById(R.id.left_msg);
            rightMsgText = view.findViewById(R.id.right_msg);
            leftGifImage = view.findViewById(R.id.leftGifImageView);
            rightGifImage = view.findViewById(R.id.rightGifImageView);
            leftTextLayout = view.findViewById(R.id.left_text);
            leftAvatar = view.findViewById(R.id.left_avatar);
            rightAvatar = view.findViewById(R.id.right_avatar);
            rightTextLayout = view.findViewById(R.id.right_text);
            rightPlayImage = view.findViewById(R.id.right_play_image);
            rightAudioSecondsText = view.findViewById(R.id.right_audio_second);
            rightAudioLayout = view.findViewById(R.id.right_audio);
            rightAutoWidthLayout = view.findViewById(R.id.right_autoWidth);
            rightImageMsg = view.findViewById(R.id.right_im_msg);
            timeText = view.findViewById(R.id.tv_time);
            leftAudioLayout = view.findViewById(R.id.left_audio);
            leftAutoWidthLayout = view.findViewById(R.id.left_autoWidth);
            leftPlayImage = view.findViewById(R.id.left_play_image);
            leftAudioSecondsText = view.findViewById(R.id.left_audio_second);
            leftImageMsg = view.findViewById(R.id.left_im_msg);
            tipsText = view.findViewById(R.id.tv_tips);
            audioTipText = view.findViewById(R.id.tv_audio_tip);
            rightTextBubble = view.findViewById(R.id.right_text_bubble);
            leftTextBubble = view.findViewById(R.id.left_text_bubble);
            checkBoxFrame = view.findViewById(R.id.fl_checkBox);
            msgLayout = view.findViewById(R.id.ll_msg);
            selectedImage = view.findViewById(R.id.im_selected);
            fromNicknameText = view.findViewById(R.id.tv_from_nickname);
            rightCardLayout = view.findViewById(R.id.right_card);
            rightCardAvatar = view.findViewById(R.id.right_card_avatar);
            rightCardNameText = view.findViewById(R.id.tv_right_card_name);
            leftCardLayout = view.findViewById(R.id.left_card);
            leftCardAvatar = view.findViewById(R.id.left_card_avatar);
            leftCardNameText = view.findViewById(R.id.tv_left_card_name);
            reeditText = view.findViewById(R.id.tv_again_edit);
            tipsLayout = view.findViewById(R.id.ll_tips);
            progressBar = view.findViewById(R.id.progressBarView);
            playIcon = view.findViewById(R.id.iv_play);
            rightLoadImage = view.findViewById(R.id.right_load_image);
            imageProgress = view.findViewById(R.id.image_progress);
            leftJoinCompanyLayout = view.findViewById(R.id.left_join_company);
            rightJoinCompanyLayout = view.findViewById(R.id.right_join_company);
            leftJoinDataText = view.findViewById(R.id.tv_left_join_data);
            rightJoinDataText = view.findViewById(R.id.tv_right_join_data);
            rightReplyText = view.findViewById(R.id.tv_right_reply_content);
            leftReplyText = view.findViewById(R.id.tv_left_reply_content);
            rightCallIcon = view.findViewById(R.id.iv_right_call);
            leftCallIcon = view.findViewById(R.id.iv_left_call);
            rightToText = view.findViewById(R.id.right_to_text);
            leftToText = view.findViewById(R.id.left_to_text);
            rightToTextLayout = view.findViewById(R.id.ll_right_to_text);
            rightToTextLoad = view.findViewById(R.id.right_to_text_load);
            leftToTextLayout = view.findViewById(R.id.ll_left_to_text);
            leftToTextLoad = view.findViewById(R.id.left_to_text_load);
            sendFailIcon = view.findViewById(R.id.iv_send_fail);
        }
    }

    @Override
    public int getItemCount() {
        // Requires messages to be non-null once the adapter is attached.
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Asking for the type of position 0 is what triggers paging: each time RecyclerView
        // queries the first row, older history is requested from the chat screen.
        if (position == 0) {
            chatActivity.loadMoreHistory();
        }
        // Returning the position makes every row its own view type, so a holder created for one
        // position is only reused for that same position.
        return position;
    }

    /**
     * Sizes an audio bubble by duration: 60 dp plus 3 dp per unit of value, capped at 150 dp, then
     * converted to pixels. For example, 10 gives 90 dp, 30 reaches exactly 150 dp, and 45 would
     * give 195 but is capped to 150. The cast requires the view's layout params to be
     * LinearLayout.LayoutParams.
     */
    public void setAudioBubbleWidth(LinearLayout rightAutoWidthLayout, int value) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rightAutoWidthLayout.getLayoutParams();
        int width = 60 + value * 3;
        if (width > 150) {
            width = 150;
        }
        params.width = DensityUtil.dpToPx(width);
        rightAutoWidthLayout.setLayoutParams(params);
    }

    /**
     * 设置消息是否选中
     */
    public void toggleSelection(ImageView selectedImage, Message message) {
        // The visibility of the check image holds the selection state, and hidden means
        // unselected. A tap shows it and appends the message; a second tap hides it and drops
        // entries with the same id from selectedMessages.
        if (selectedImage.getVisibility() == View.GONE) {
            selectedImage.setVisibility(View.VISIBLE);
            selectedMessages.add(message);
        } else {
            selectedImage.setVisibility(View.GONE);
            // Entries are matched by id rather than by reference, so a different Message object
            // carrying the same id is also removed.
            for (int i = 0;i < selectedMessages.size();i++) {
                if (message.getId().equals(selectedMessages.get(i).getId())) {
                    selectedMessages.remove(i);
                }
            }
        }
    }

    /**
     * Attaches every click and long-click handler for one row. The anonymous classes capture this
     * message and position, so they describe the row only as it was at this bind. Each handler
     * rechecks selectMode at tap time. In selection mode, clicks toggle selection and long clicks
     * return false, so the event is not consumed. Otherwise, clicks open the matching screen or go
     * to actionListener.
     */
    public void bindClickListeners(MessageViewHolder holder, Message message, int position) {
        // 左边文件消息点击事件
        holder.leftFileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    toggleSelection(holder.selectedImage, message);
                } else {
                    actionListener.onItemClick(v, position, message);
                }
            }
        });

        // 右边文件消息点击事件
        holder.rightFileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    toggleSelection(holder.selectedImage, message);
                } else {
                    // Own files react to a tap only once the send status is "1"; while the status
                    // is anything else, the tap does nothing.
                    if ("1".equals(message.getSendStatus())) {
                        actionListener.onItemClick(v, position, message);
                    }
                }
            }
        });

        // 右边文件消息长按事件
        holder.rightFileLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The long-click action is likewise limited to own files with status "1", and
                // returning false in every other case leaves the event unconsumed.
                if ("1".equals(message.getSendStatus()) && !selectMode) {
                    actionListener.onItemLongClick(view, position, message);
                    return true;
                }
                return false;
            }
        });

        // 左边文件消息长按事件
        holder.leftFileLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (selectMode) return false;
                actionListener.onItemLongClick(view, position, message);
                return true;
            }
        });

        // 重发发送失败消息
        holder.sendFailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The failed entry is taken out of the list first and then handed, with its old
                // position, to actionListener. This handler itself sends no change notification
                // for the removal.
                messages.remove(position);
                actionListener.onItemClick(v, position, message);
            }
        });

        // 左边消息的回复文本点击事件
        holder.leftReplyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a quoted reply scrolls to the quoted original, paging in older history
                // until it is present; see removeById.
                removeById(message.getReplyMsgId());
            }
        });

        // 右边消息的回复文本点击事件
        holder.rightReplyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeById(message.getReplyMsgId());
            }
        });

        // 右边位置消息长按事件
        holder.rightLocationLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (selectMode) return false;
                actionListener.onItemLongClick(view, position, message);
                return true;
            }
        });

        // 右边位置消息点击事件
        holder.rightLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    toggleSelection(holder.selectedImage, message);
                } else {
                    // The Intent is built before the options check, and without options the tap
                    // simply returns. The location reaches AmapActivity as a Gson JSON string
                    // under "location", so the receiving screen must parse the same Location
                    // shape.
                    Intent intent = new Intent(chatActivity, AmapActivity.class);
                    MessageExt messageExt = message.getOptions();
                    if (messageExt == null) return;
                    Location location = new Location();
                    location.setTitle(messageExt.getLocationTitle());
                    location.setDetail(messageExt.getLocationDetail());
                    location.setLatitude(messageExt.getLatitude());
                    location.setLongitude(messageExt.getLongitude());
                    intent.putExtra("location", new Gson().toJson(location));
                    chatActivity.startActivity(intent);
                }
            }
        });

        // 左边位置消息长按事件
        holder.leftLocationLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (selectMode) return false;
                actionListener.onItemLongClick(view, position, message);
                return true;
            }
        });

        // 左边位置消息点击事件
        holder.leftLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    toggleSelection(holder.selectedImage, message);
                } else {
                    // Mirrors the right-side handler: title, detail, latitude and longitude are
                    // copied from the options into a Location and passed as JSON.
                    Intent intent = new Intent(chatActivity, AmapActivity.class);
                    MessageExt messageExt = message.getOptions();
                    if (messageExt == null) return;
                    Location location = new Location();
                    location.setTitle(messageExt.getLocationTitle());
                    location.setDetail(messageExt.getLocationDetail());
                    location.setLatitude(messageExt.getLatitude());
                    location.setLongitude(messageExt.getLongitude());
                    intent.putExtra("location", new Gson().toJson(location));
                    chatActivity.startActivity(intent);
                }
            }
        });

        // 右边邀请加入公司长按事件
        holder.rightJoinCompanyLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (selectMode) return false;
                actionListener.onItemLongClick(view, position, message);
                return true;
            }
        });

        // 右边邀请加入公司点击事件
        holder.rightJoinCompanyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    toggleSelection(holder.selectedImage, message);
                } else {
                    Intent intent = new Intent(chatActivity, ApplyJoinCompanyActivity.class);
                    // Unlike the location handlers, this one does not check options, so invite
                    // messages must carry options that hold a company id.
                    intent.putExtra("companyId", message.getOptions().getCompanyId());
                    chatActivity.startActivity(intent);
                }
            }
        });
        // 左边邀请加入公司长按事件
        holder.leftJoinCompanyLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (selectMode) return false;
                actionListener.onItemLongClick(view, position, message);
                return true;
            }
        });

        // 左边邀请加入公司点击事件
        holder.leftJoinCompanyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    toggleSelection(holder.selectedImage, message);
                } else {
                    Intent intent = new Intent(chatActivity, ApplyJoinCompanyActivity.class);
                    intent.putExtra("companyId", message.getOptions().getCompanyId());
                    chatActivity.startActivity(intent);
                }
            }
        });

        // 左边视频消息长按事件
        holder.leftVideoFrame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (selectMode) return false;
                actionListener.onItemLongClick(view, position, message);
                return true;
            }
        });

        // 左边视频消息点击事件
        holder.leftVideoFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    toggleSelection(holder.selectedImage, message);
                } else {
                    Intent intent = new Intent(chatActivity, VideoPlayActivity.class);
                    // The player receives the message data as the video path and the poster from
                    // options, so options must be non-null for video messages.
                    intent.putExtra("videoPath", message.getData());
                    intent.putExtra("poster", message.getOptions().getPoster());
                    chatActivity.startActivity(intent);
                }
            }
        });

        // 右边视频消息长按事件
        holder.rightVideoFrame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (selectMode) return false;
                actionListener.onItemLongClick(view, position, message);
                return true;
            }
        });

        // 右边视频消息点击事件
        holder.rightVideoFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    toggleSelection(holder.selectedImage, message);
                } else {
                    Intent intent = new Intent(chatActivity, VideoPlayActivity.class);
                    intent.putExtra("videoPath", message.getData());
                    intent.putExtra("poster", message.getOptions().getPoster());
                    chatActivity.startActivity(intent);
                }
            }
        });

        // 消息小于三分钟，可以再次编辑
        holder.reeditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectMode) {
                    toggleSelection(holder.selectedImage, message);
                } else {
                    // Re-edit copies the recalled text back into the chat input. The button is
                    // only made visible for own text messages recalled within three minutes; see
                    // onBindViewHolder.
                    chatActivity.setInputText(message.getData());
                }
            }
        });

        // 左边名片长按事件
        holder.leftCardLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (selectMode) return false;
                actionListener.onItemLongClick(view, position, message);
                return true;
            }
        });

        // 右边名片长按事件
        holder.rightCardLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (selectMode) return false;
                actionListener.onItemLongClick(view, position, message);
                return true;
            }
        });

        // 左边名片点击事件
        holder.leftCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    toggleSelection(holder.selectedImage, message);
                } else {
                    Intent intent = new Intent(chatActivity, UserBaseActivity.class);
                    // A card's target user id comes from its options, whereas the avatar handlers
                    // use the sender id. Both open the profile screen with type 2.
                    intent.putExtra("userId", message.getOptions().getId());
                    intent.putExtra("type", 2);
                    chatActivity.startActivity(intent);
                }
            }
        });

        // 右边名片点击事件
        holder.rightCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    toggleSelection(holder.selectedImage, message);
                } else {
                    Intent intent = new Intent(chatActivity, UserBaseActivity.class);
                    intent.putExtra("userId", message.getOptions().getId());
                    intent.putExtra("type", 2);
                    chatActivity.startActivity(intent);
                }
            }
        });

        // 左边文本
        holder.leftTextBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectMode) {
                    toggleSelection(holder.selectedImage, message);
                } else {
                    actionListener.onItemClick(view, position, message);
                }
            }
        });

        // 右边文本消息
        holder.rightTextBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectMode) {
                    toggleSelection(holder.selectedImage, message);
                } else {
                    actionListener.onItemClick(view, position, message);
                }
            }
        });

        // 左边文本消息
        holder.leftTextBubble.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (selectMode) return false;
                actionListener.onItemLongClick(view, position, message);
                return true;
            }
        });

        // 左边emo消息
        holder.leftGifImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (selectMode) return false;
                actionListener.onItemLongClick(view, position, message);
                return true;
            }
        });

        // 左边语音消息点击事件
        holder.leftAudioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    toggleSelection(holder.selectedImage, message);
                } else {
                    // Playing an incoming voice note clears its unread hint in three places. The
                    // visible tip is hidden, the stored record is updated through
                    // markMessageRemoved with 0, and the in-memory options get audioStatus 1,
                    // which keeps the hint hidden on later binds.
                    holder.audioTipText.setVisibility(View.GONE);
                    app.markMessageRemoved(message.getId(), 0);
                    messages.get(position).getOptions().setAudioStatus(1);
                    // The audio source is the view tag set during binding, so this handler depends
                    // on the audio case of onBindViewHolder having run for this row.
                    chatActivity.playAudioMessage((String) v.getTag(), holder.leftPlayImage, position);
                }
            }
        });

        // 左边语音消息长按事件
        holder.leftAudioLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (selectMode) return false;
                actionListener.onItemLongClick(view, position, message);
                return true;
            }
        });

        // 左边图片消息长按事件
        holder.leftImageMsg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (selectMode) return false;
                actionListener.onItemLongClick(view, position, message);
                return true;
            }
        });

        // 左边图片消息点击事件
        holder.leftImageMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    toggleSelection(holder.selectedImage, message);
                } else {
                    actionListener.onItemClick(holder.leftImageMsg, position, message);
                }
            }
        });

        // 左边头像点击事件
        holder.leftAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectMode) {
                    toggleSelection(holder.selectedImage, message);
                } else {
                    // Opens the sender's profile by from_id, with type 2 as in the card handlers.
                    Intent intent = new Intent(chatActivity, UserBaseActivity.class);
                    intent.putExtra("userId", message.getFrom_id());
                    intent.putExtra("type", 2);
                    chatActivity.startActivity(intent);
                }
            }
        });

        // 左边头像长按事件
        holder.leftAvatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (selectMode) return false;
                actionListener.onItemLongClick(view, position, message);
                return true;
            }
        });

        // 右边文本消息长按
        holder.rightTextBubble.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (selectMode) return false;
                actionListener.onItemLongClick(view, position, message);
                return true;
            }
        });

        // 右边emo消息长按事件
        holder.rightGifImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (selectMode) return false;
                actionListener.onItemLongClick(view, position, message);
                return true;
            }
        });

        // 右边语音消息点击事件
        holder.rightAutoWidthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    toggleSelection(holder.selectedImage, message);
                } else {
                    // Own voice notes do not change audioStatus, because the right-side binding
                    // never shows the unread hint.
                    app.markMessageRemoved(message.getId(), 0);
                    chatActivity.playAudioMessage((String) v.getTag(), holder.rightPlayImage, position);
                }
            }
        });

        // 右边语音消息长按事件
        holder.rightAutoWidthLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (selectMode) return false;
                actionListener.onItemLongClick(v, position, message);
                return true;
            }
        });

        // 右边图片消息长按事件
        holder.rightImageMsg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (selectMode) return false;
                actionListener.onItemLongClick(v, position, message);
                return true;
            }
        });

        // 右边图片消息点击事件
        if (message.getSendStatus() != null && message.getSendStatus().equals("1")) {
            // The tap handler is attached only when the image's send status is "1"; no handler is
            // set for an own image in any other status during this bind.
            holder.rightImageMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectMode) {
                        toggleSelection(holder.selectedImage, message);
                    } else {
                        actionListener.onItemClick(holder.leftImageMsg, position, message);
                    }
                }
            });
        }

        // 右边头像点击事件
        holder.rightAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectMode) {
                    toggleSelection(holder.selectedImage, message);
                } else {
                    Intent intent = new Intent(chatActivity, UserBaseActivity.class);
                    intent.putExtra("userId", message.getFrom_id());
                    intent.putExtra("type", 2);
                    chatActivity.startActivity(intent);
                }
            }
        });
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // The check image always starts hidden on bind. Selection lives only in selectedMessages
        // and in the image's visibility after a tap.
        if (selectMode) {
            holder.checkBoxFrame.setVisibility(View.VISIBLE);
            holder.selectedImage.setVisibility(View.GONE);
        } else {
            holder.checkBoxFrame.setVisibility(View.GONE);
            holder.selectedImage.setVisibility(View.GONE);
        }
        Message message = messages.get(position);
        if (position > 0) {
            // A time header appears when more than three minutes (180000 ms) separate this message
            // from the previous one. For example, create times 1000000 and 1200000 differ by
            // 200000 ms and show the header, while a 120000 ms gap leaves its visibility as it
            // was.
            Message parevMessage = messages.get(position - 1);
            if (message.getCreate_time() - parevMessage.getCreate_time() > 3 * 60 * 1000) {
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText(DateUtil.formatTime(message.getCreate_time(), true));
            }
        } else if (position == 0) {
            // The first row always shows its time.
            holder.timeText.setText(DateUtil.formatTime(message.getCreate_time(), true));
            holder.timeText.setVisibility(View.VISIBLE);
        }
        // System and group-membership rows are centered tips with no bubble and no check frame. An
        // empty tip also hides the time header so the row collapses. getType() must be non-null
        // for every message.
        if (message.getType().equals("system") || message.getType().equals("add_group") || message.getType().equals("remove_group")) {

            holder.checkBoxFrame.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.GONE);
            holder.leftLayout.setVisibility(View.GONE);
            holder.fromNicknameText.setVisibility(View.GONE);

            if (!StringUtils.isEmpty(message.getData())) {
                holder.tipsLayout.setVisibility(View.VISIBLE);
                holder.tipsText.setText(message.getData());
            } else {
                holder.tipsLayout.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.GONE);
            }
            // Returning here skips listener wiring, so tip rows get no click handlers from this
            // bind.
            return;
        } else {
            // A remove value of 1 turns the message into a recall notice. getRemove() is unboxed,
            // so it must be non-null for every non-tip message.
            if (message.getRemove().intValue() == 1) {
                holder.checkBoxFrame.setVisibility(View.GONE);
                holder.rightLayout.setVisibility(View.GONE);
                holder.leftLayout.setVisibility(View.GONE);
                holder.tipsLayout.setVisibility(View.VISIBLE);
                String tips;
                // Another sender's recall shows that sender's name in quotes. The user's own
                // recall offers re-editing, but only for text messages less than three minutes old
                // by the device clock.
                if (!message.getFrom_id().equals(loginUser.getId())) {
                    tips = "\"" + message.getFrom_name() + "\"撤回了一条消息";
                } else {
                    tips = "你撤回了一条消息";
                    if (new Date().getTime() - message.getCreate_time() < 3 * 60 * 1000) {
                        if (message.getType().equals("text")) {
                            holder.reeditText.setVisibility(View.VISIBLE);
                        }
                    }
                }
                holder.tipsText.setText(tips);
                return;
            }
            // Normal rows clear any tip or re-edit button left from an earlier bind. The time text
            // is set again even when the header stays hidden.
            holder.tipsLayout.setVisibility(View.GONE);
            holder.reeditText.setVisibility(View.GONE);
            holder.timeText.setText(DateUtil.formatTime(message.getCreate_time(), true));
        }

        // Messages from anyone other than the logged-in user go on the left. A null sender id
        // matches neither this branch nor the right one, so no bubble is prepared for it.
        if (message.getFrom_id() != null && !message.getFrom_id().equals(loginUser.getId())) {

            // The formatted text is computed once per bind and used by the default and
            // group-notice cases. ContentFormatter receives the activity, the target TextView and
            // the raw message data.
            SpannableString text = ContentFormatter.format(chatActivity, holder.leftMsgText, message.getData());

            // 左边消息
            holder.leftLayout.setVisibility(View.VISIBLE);
            // Every left variant, along with the reply, call and converted-text extras, is hidden
            // first. A reused holder then shows only what this message's type turns on below.
            holder.leftVideoFrame.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.GONE);
            holder.leftTextLayout.setVisibility(View.GONE);
            holder.leftAudioLayout.setVisibility(View.GONE);
            holder.leftGifImage.setVisibility(View.GONE);
            holder.leftImageMsg.setVisibility(View.GONE);
            holder.audioTipText.setVisibility(View.GONE);
            holder.leftCardLayout.setVisibility(View.GONE);
            holder.leftJoinCompanyLayout.setVisibility(View.GONE);
            holder.leftLocationLayout.setVisibility(View.GONE);
            holder.rightCallIcon.setVisibility(View.GONE);
            holder.leftReplyText.setVisibility(View.GONE);
            holder.leftCallIcon.setVisibility(View.GONE);
            holder.leftToTextLayout.setVisibility(View.GONE);
            holder.leftFileLayout.setVisibility(View.GONE);

            // The sender's nickname appears only on incoming messages, and only while showNickname
            // is set.
            if (showNickname) {
                holder.fromNicknameText.setVisibility(View.VISIBLE);
                holder.fromNicknameText.setText(message.getFrom_name());
            } else {
                holder.fromNicknameText.setVisibility(View.GONE);
            }

            if (message.getFrom_avater() != null) {
                imageLoader.load(holder.leftAvatar, message.getFrom_avater());
            }

            // Any type without its own case falls into default and is drawn as text; this covers
            // group_notice and every other unlisted type.
            switch (message.getType()) {
                default:
                    holder.leftTextLayout.setVisibility(View.VISIBLE);

                    if (message.getType().equals("group_notice")) {

                        // An empty notice hides both the text bubble and the time header, so the
                        // prefix set next stays out of sight.
                        if (StringUtils.isEmpty(message.getData())) {
                            holder.timeText.setVisibility(View.GONE);
                            holder.leftTextLayout.setVisibility(View.GONE);
                        }
                        holder.leftMsgText.setText("群公告\n" + text);
                    } else {
                        holder.leftMsgText.setText(text);
                        // A link is shown underlined by HTML-escaping the formatted text and
                        // wrapping it in u tags. The result replaces the spannable text set just
                        // before.
                        if (StringUtils.isLink(message.getData())) {
                            holder.leftMsgText.setText(Html.fromHtml("<u>" + TextUtils.htmlEncode(text.toString()) + "</u>"));
                        }
                    }

                    // Any non-null reply content shows the quote line, which is also the tap
                    // target that scrolls to the original.
                    if (message.getReplyContent() != null) {
                        holder.leftReplyText.setVisibility(View.VISIBLE);
                        holder.leftReplyText.setText(message.getReplyContent());
                    }
                    break;
                case "image" :
                    holder.leftImageMsg.setVisibility(View.VISIBLE);
                    imageLoader.load(holder.leftImageMsg, message.getData());
                    // An options width equal to 1 caps incoming images at 250 px, and any other
                    // value caps them at 450 px; setMaxHeight works in pixels.
                    int maxHeight = message.getOptions().getWidth() == 1 ? 250 : 450;
                    holder.leftImageMsg.setMaxHeight(maxHeight);
                    break;
                case "audio" :
                    holder.leftAudioLayout.setVisibility(View.VISIBLE);
                    // An audioStatus of 0 shows the unread hint; the audio click handler sets it
                    // to 1.
                    if (message.getOptions().getAudioStatus() == 0) {
                        holder.audioTipText.setVisibility(View.VISIBLE);
                    }
                    // getTime() drives both the seconds label and the bubble width. For example,
                    // 12 shows "12" and widens the bubble to 60 + 36 = 96 dp.
                    holder.leftAudioSecondsText.setText(message.getOptions().getTime().toString());
                    setAudioBubbleWidth(holder.leftAutoWidthLayout, message.getOptions().getTime());
                    // The tag carries the audio data that the click handler passes to
                    // playAudioMessage.
                    holder.leftAudioLayout.setTag(message.getData());

                    // 是否已经转了文本
                    if (message.getOptions().isShowToText()) {
                        // While conversion is shown but no text has arrived, the loading animation
                        // is visible. Once toText is non-empty, the animation is hidden and the
                        // text is shown.
                        holder.leftToTextLayout.setVisibility(View.VISIBLE);
                        if (StringUtils.isEmpty(message.getOptions().getToText())) {
                            holder.leftToTextLoad.setVisibility(View.VISIBLE);
                        } else {
                            holder.leftToTextLoad.setVisibility(View.GONE);
                            holder.leftToText.setText(message.getOptions().getToText());
                        }
                    }
                    break;
                case "card":
                    holder.leftCardLayout.setVisibility(View.VISIBLE);
                    imageLoader.load(holder.leftCardAvatar, message.getOptions().getAvater());
                    holder.leftCardNameText.setText(message.getData());
                    break;
                case "audio_call" :
                case "video_call" :
                    // Both call types share the text bubble plus an icon; only the icon resource
                    // differs.
                    if (message.getType().equals("video_call")) {
                        holder.leftCallIcon.setImageResource(R.mipmap.video_call);
                    } else {
                        holder.leftCallIcon.setImageResource(R.mipmap.voice_call);
                    }
                    holder.leftTextLayout.setVisibility(View.VISIBLE);
                    holder.leftCallIcon.setVisibility(View.VISIBLE);
                    String r = message.getData();
                    // One specific refusal text from the other party is swapped for a shorter
                    // label. getData() must be non-null for call messages.
                    if (r.equals("对方拒绝通话")) {
                        r = "已拒绝";
                    }
                    holder.leftMsgText.setText(r);
                    break;
                case "invite_join_company" :
                    holder.leftJoinCompanyLayout.setVisibility(View.VISIBLE);
                    holder.leftJoinDataText.setText(message.getData());
                    break;
                case "location" :
                    // 位置消息
                    holder.leftLocationLayout.setVisibility(View.VISIBLE);
                    // Location rows read title, detail and poster from options, which must be
                    // non-null for this type.
                    MessageExt options = message.getOptions();
                    holder.leftLocationTitleText.setText(options.getLocationTitle());
                    holder.leftLocationDetailText.setText(options.getLocationDetail());
                    imageLoader.load(holder.leftLocationPoster, options.getPoster());
                    break;
                case "video" :
                    // 视频消息
                    holder.leftVideoFrame.setVisibility(View.VISIBLE);
                    imageLoader.load(holder.leftPoster, message.getOptions().getPoster());
                    break;
                case "emo":
                    holder.leftGifImage.setVisibility(View.VISIBLE);
                    // Emoji data must be an integer drawable resource id; non-numeric data makes
                    // Integer.parseInt throw NumberFormatException.
                    holder.leftGifImage.setImageResource(Integer.parseInt(message.getData()));
                    break;
                case "file":
                    holder.leftFileLayout.setVisibility(View.VISIBLE);
                    // The file name and size labels come from the options' deviceName and
                    // description.
                    holder.leftFileNameText.setText(message.getOptions().getDeviceName());
                    holder.leftFileSizeText.setText(message.getOptions().getDescription());
                    break;
            }
        } else if (message.getFrom_id() != null && message.getFrom_id().equals(loginUser.getId())) {
            // 右边消息

            SpannableString text = ContentFormatter.format(chatActivity, holder.rightMsgText, message.getData());

            // For own messages, every right variant is hidden first. Then one variant is shown per
            // type, and the send-failure icon is set by status.
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightVideoFrame.setVisibility(View.GONE);
            holder.rightTextLayout.setVisibility(View.GONE);
            holder.rightGifImage.setVisibility(View.GONE);
            holder.rightAudioLayout.setVisibility(View.GONE);
            holder.rightImageMsg.setVisibility(View.GONE);
            holder.rightCardLayout.setVisibility(View.GONE);
            holder.rightJoinCompanyLayout.setVisibility(View.GONE);
            holder.rightLocationLayout.setVisibility(View.GONE);
            holder.rightReplyText.setVisibility(View.GONE);
            holder.rightCallIcon.setVisibility(View.GONE);
            holder.rightToTextLayout.setVisibility(View.GONE);
            holder.rightFileLayout.setVisibility(View.GONE);

            if (message.getFrom_avater() != null) {
                imageLoader.load(holder.rightAvatar, message.getFrom_avater());
            }

            // Status "2" shows the failure icon, whose tap removes the message and hands it to
            // actionListener; any other status hides it.
            if (message.getSendStatus() != null && message.getSendStatus().equals("2")) {
                holder.sendFailIcon.setVisibility(View.VISIBLE);
            } else {
                holder.sendFailIcon.setVisibility(View.GONE);
            }

            switch (message.getType()) {
                default:
                    holder.rightTextLayout.setVisibility(View.VISIBLE);

                    if (message.getType().equals("group_notice")) {

                        // Unlike the left side, an empty own notice hides the whole right layout
                        // as well as the time header.
                        holder.rightMsgText.setText("群公告\n" + text);
                        if (StringUtils.isEmpty(message.getData())) {
                            holder.timeText.setVisibility(View.GONE);
                            holder.rightLayout.setVisibility(View.GONE);
                        }
                    } else {
                        holder.rightMsgText.setText(text);
                        if (StringUtils.isLink(message.getData())) {
                            holder.rightMsgText.setText(Html.fromHtml("<u>" + TextUtils.htmlEncode(text.toString()) + "</u>"));
                        }
                    }

                    if (message.getReplyContent() != null) {
                        holder.rightReplyText.setVisibility(View.VISIBLE);
                        holder.rightReplyText.setText(message.getReplyContent());
                    }
                    break;
                case "image" :
                    // A sent image ("1") loads from the message data through the loader and hides
                    // the progress bar. A sending image ("0") shows the local file at the data
                    // path, with upload progress and an empty label.
                    if ("1".equals(message.getSendStatus())) {
                        // 发送成功
                        holder.imageProgress.setVisibility(View.GONE);
                        imageLoader.load(holder.rightImageMsg, message.getData());
                    } else if ("0".equals(message.getSendStatus())) {
                        // 发送中
                        holder.rightImageMsg.setImageURI(Uri.fromFile(new File(message.getData())));
                        holder.imageProgress.update(message.getOptions().getProgress(), "");
                        holder.imageProgress.setVisibility(View.VISIBLE);
                    }
                    holder.rightImageMsg.setVisibility(View.VISIBLE);
                    // Own images are capped at 225 px for width flag 1, instead of the left side's
                    // 250, and at 450 px otherwise.
                    int maxHeight = message.getOptions().getWidth() == 1 ? 225 : 450;
                    holder.rightImageMsg.setMaxHeight(maxHeight);
                    break;
                case "audio" :
                    holder.rightAudioLayout.setVisibility(View.VISIBLE);
                    // Own durations get a trailing double quote, so 12 is shown as 12".
                    holder.rightAudioSecondsText.setText(message.getOptions().getTime().toString() + "\"");
                    setAudioBubbleWidth(holder.rightAutoWidthLayout, message.getOptions().getTime());
                    holder.rightAutoWidthLayout.setTag(message.getData());

                    // 是否已经转了文本
                    if (message.getOptions().isShowToText()) {
                        holder.rightToTextLayout.setVisibility(View.VISIBLE);
                        if (StringUtils.isEmpty(message.getOptions().getToText())) {
                            holder.rightToTextLoad.setVisibility(View.VISIBLE);
                        } else {
                            holder.rightToTextLoad.setVisibility(View.GONE);
                            holder.rightToText.setText(message.getOptions().getToText());
                        }
                    }
                    break;
                case "card":
                    holder.rightCardLayout.setVisibility(View.VISIBLE);
                    imageLoader.load(holder.rightCardAvatar, message.getOptions().getAvater());
                    holder.rightCardNameText.setText(message.getData());
                    break;
                case "audio_call" :
                case "video_call" :
                    if (message.getType().equals("video_call")) {
                        holder.rightCallIcon.setImageResource(R.mipmap.video_call);
                    } else {
                        holder.rightCallIcon.setImageResource(R.mipmap.voice_call);
                    }
                    holder.rightTextLayout.setVisibility(View.VISIBLE);
                    holder.rightCallIcon.setVisibility(View.VISIBLE);
                    // Own call rows show the formatted text as is, without the label swap used on
                    // the left.
                    holder.rightMsgText.setText(text);
                    break;
                case "invite_join_company" :
                    // 邀请加入公司
                    holder.rightJoinCompanyLayout.setVisibility(View.VISIBLE);
                    holder.rightJoinDataText.setText(message.getData());
                    break;
                case "location":
                    // 位置消息
                    holder.rightLocationLayout.setVisibility(View.VISIBLE);
                    MessageExt options = message.getOptions();
                    holder.rightLocationTitleText.setText(options.getLocationTitle());
                    holder.rightLocationDetailText.setText(options.getLocationDetail());
                    imageLoader.load(holder.rightLocationPoster, options.getPoster());
                    break;
                case "video" :
                    // 视频消息
                    holder.rightVideoFrame.setVisibility(View.VISIBLE);
                    // Video state follows send status. "1" shows the play icon and loads the
                    // poster through the loader. "0" shows upload progress with a percent label.
                    // "-1" shows the reload image. For the last two, the poster is decoded from
                    // the path stored in options.
                    if ("1".equals(message.getSendStatus())) {
                        // 发送成功
                        holder.playIcon.setVisibility(View.VISIBLE);
                        holder.rightLoadImage.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                        imageLoader.load(holder.rightPoster, message.getOptions().getPoster());
                    } else if ("0".equals(message.getSendStatus())) {
                        // 发送中
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.playIcon.setVisibility(View.GONE);
                        holder.rightLoadImage.setVisibility(View.GONE);
                        // A progress of 42 gives the bar value 42 and the label "42%".
                        holder.progressBar.update(message.getOptions().getProgress(), message.getOptions().getProgress() + "%");
                        // decodeFile returns null when the file can't be decoded, and setting a
                        // null bitmap leaves the poster empty.
                        Bitmap bitmap = BitmapFactory.decodeFile(message.getOptions().getPoster());
                        holder.rightPoster.setImageBitmap(bitmap);
                    } else if ("-1".equals(message.getSendStatus())) {
                        // 发送失败
                        holder.rightLoadImage.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.playIcon.setVisibility(View.GONE);
                        Bitmap bitmap = BitmapFactory.decodeFile(message.getOptions().getPoster());
                        holder.rightPoster.setImageBitmap(bitmap);
                    }
                    break;
                case "emo":
                    holder.rightGifImage.setVisibility(View.VISIBLE);
                    holder.rightGifImage.setImageResource(Integer.parseInt(message.getData()));
                    break;
                case "file":
                    holder.rightFileLayout.setVisibility(View.VISIBLE);
                    holder.rightFileNameText.setText(message.getOptions().getDeviceName());
                    holder.rightFileSizeText.setText(message.getOptions().getDescription());
                    // The file progress bar is visible only while the status is "0", with the same
                    // percent label as video uploads.
                    if ("1".equals(message.getSendStatus())) {
                        // 发送成功
                        holder.rightFileProgress.setVisibility(View.GONE);
                    } else if ("0".equals(message.getSendStatus())) {
                        // 发送中
                        holder.rightFileProgress.setVisibility(View.VISIBLE);
                        holder.rightFileProgress.update(message.getOptions().getProgress(), message.getOptions().getProgress() + "%");
                    } else if ("-1".equals(message.getSendStatus())) {
                        // 发送失败
                        holder.rightFileProgress.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        // In normal mode the row goes to the chat screen's touch listener and the full handler set
        // is attached. Selection mode only adds a row-wide tap that toggles selection.
        if (!selectMode) {
            holder.msgLayout.setOnTouchListener(chatActivity);
            bindClickListeners(holder, message, position);
        } else {
            holder.msgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same toggle as toggleSelection, written inline: the check image's visibility
                    // decides whether the message is added or removed by id.
                    if (holder.selectedImage.getVisibility() == View.GONE) {
                        holder.selectedImage.setVisibility(View.VISIBLE);
                        selectedMessages.add(message);
                    } else {
                        holder.selectedImage.setVisibility(View.GONE);
                        for (int i = 0;i < selectedMessages.size();i++) {
                            if (message.getId().equals(selectedMessages.get(i).getId())) {
                                selectedMessages.remove(i);
                            }
                        }
                    }
                }

            });
        }
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout whatever the viewType is. Passing attachToRoot as
        // false lets RecyclerView add the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_item, parent, false);
        return new MessageViewHolder(view);
    }

    /**
     * 滚动到指定id的消息，未找到时加载更早的消息后继续查找
     *
     * @param id 消息的id
     */
    public final void removeById(String id) {
        // Each pass rescans the whole list from the oldest entry. If the id is absent, more
        // history is requested and the scan repeats, stopping only when the id is found or
        // loadMoreHistoryFlag returns false. The loop moves forward only if older entries are
        // already in messages when loadMoreHistoryFlag returns true.
        while (true) {
            for (int i = 0;i < messages.size();i++) {
                if (messages.get(i).getId().equals(id)) {
                    // The index found is the adapter position passed to the chat screen for
                    // scrolling.
                    chatActivity.scrollToPosition(i);
                    return;
                }
            }
            if (!chatActivity.loadMoreHistoryFlag()) {
                break;
            }
        }
    }

    /**
     * Replaces the stored entry that has the same id with the incoming object, searching from the
     * newest end. It then refreshes that row alone and passes the message to app.updateMessage. An
     * incoming message whose id matches no entry is ignored.
     */
    public void update(Message message) {
            for (int i = messages.size() - 1;i >= 0;i--) {
                Message _message = messages.get(i);
                if (message.getId().equals(_message.getId())) {
                    // Progress must not go backwards. If the stored progress is greater than the
                    // incoming one, the update is dropped: stored 60 with incoming 40 returns,
                    // while incoming 80, or an equal 60, replaces it. If reading either progress
                    // throws, for example because options are missing, the exception is swallowed
                    // and the replacement goes ahead.
                    try {
                        if (_message.getOptions().getProgress() > message.getOptions().getProgress()) {
                            return;
                        }
                    } catch (Exception e ) {

                    }
                    // The incoming object takes the old one's place, so values held only on the
                    // old entry are not carried over.
                    messages.set(i, message);
                    notifyItemChanged(i);
                    app.updateMessage(message);
                    break;
                }
            }

    }
}
