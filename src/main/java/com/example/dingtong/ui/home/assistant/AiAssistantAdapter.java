/*
 * Binds AI-assistant chat Messages into rows that show either an incoming markdown bubble on the
 * left or the user's own text or voice message on the right. The side is chosen by comparing
 * from_id with the userId given at construction. A time header appears on the last item, or when a
 * message is more than three minutes from the next one. Voice playback is passed back to
 * AiAssistantActivity.togglePlayback and long presses go to the AiActionListener. A message
 * flagged as loading shows only the left loading image.
 */
package com.example.dingtong.ui.home.assistant;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.home.entity.Message;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.DensityUtil;
import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import io.noties.markwon.Markwon;

import listener.AiActionListener;

import pl.droidsonroids.gif.GifImageView;

import date.DateUtil;

public class AiAssistantAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {

    private AiActionListener actionListener;
    private final ImageLoader imageLoader;
    private AiAssistantActivity activity;
    private Integer userId;

    public AiAssistantAdapter(AiActionListener actionListener, AiAssistantActivity activity, Integer userId) {
        super(R.layout.item_ai_msg);
        this.actionListener = actionListener;
        this.imageLoader = new ImageLoader();
        this.activity = activity;
        this.userId = userId;
    }

    /**
     * Grows the voice bubble with the clip length: 60 dp plus 3 dp per unit of duration, capped at
     * 150 dp from a duration of 30. For example, 10 gives 90 dp, and 40 would give 180 but is
     * clamped to 150. The cast requires the view's parent to be a LinearLayout.
     */
    public void setBubbleWidth(LinearLayout autoWidthLayout, int duration) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) autoWidthLayout.getLayoutParams();
        int width = 60 + duration * 3;
        if (width > 150) width = 150;
        params.width = DensityUtil.dp2px(width);
        autoWidthLayout.setLayoutParams(params);
    }

    @Override
    public void convert(@NonNull BaseViewHolder h, Message item) {
        final RoundedImageView iv_left_avatar = h.getView(R.id.iv_left_avatar);
        final TextView tv_time = h.getView(R.id.tv_time);

        final TextView right_msg = h.getView(R.id.right_msg);
        final LinearLayout left_layout = h.getView(R.id.left_layout);
        final LinearLayout right_layout = h.getView(R.id.right_layout);
        final LinearLayout left_text_bubble = h.getView(R.id.left_text_bubble);
        final TextView left_msg = h.getView(R.id.left_msg);
        final ImageView left_load_image = h.getView(R.id.left_load_image);
        final LinearLayout left_text = h.getView(R.id.left_text);
        final LinearLayout right_text = h.getView(R.id.right_text);
        final LinearLayout right_audio = h.getView(R.id.right_audio);
        final TextView right_audio_second = h.getView(R.id.right_audio_second);
        final GifImageView right_play_image = h.getView(R.id.right_play_image);
        final LinearLayout ll_right_to_text = h.getView(R.id.ll_right_to_text);
        final ImageView right_to_text_load = h.getView(R.id.right_to_text_load);
        final TextView right_to_text = h.getView(R.id.right_to_text);
        final LinearLayout right_autoWidth = h.getView(R.id.right_autoWidth);
        // Gif
        left_load_image.setVisibility(View.GONE);

        ll_right_to_text.setVisibility(View.GONE);

        // The last item always gets a time header. Any other item shows one when its create_time
        // exceeds the next item's by more than 180000 ms; 10:05:00 against 10:01:00 is 240000 ms,
        // so it shows. The difference is positive only when this item is newer, so headers depend
        // on the list holding newer messages first.
        if (h.getAdapterPosition() == getItemCount() - 1) {
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText(DateUtil.formatTime(item.getCreate_time(), true));
        } else if (h.getAdapterPosition() < getItemCount() - 1) {
            Message message = getItem(h.getAdapterPosition() + 1);
            if (message != null && (item.getCreate_time() - message.getCreate_time()) > 180000) {
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText(DateUtil.formatTime(item.getCreate_time(), true));
            } else {
                tv_time.setVisibility(View.GONE);
            }
        }
        left_layout.setVisibility(View.GONE);
        right_layout.setVisibility(View.GONE);
        // A message counts as incoming only when from_id is present and differs from the current
        // user. A null from_id goes to the right-hand branch.
        if (item.getFrom_id() != null && item.getFrom_id().intValue() != userId.intValue()) {
            imageLoader.load(iv_left_avatar, item.getFrom_avater());
            left_layout.setVisibility(View.VISIBLE);
            // Plain text is set first, so if Markwon throws, the exception is ignored and that
            // plain text stays visible.
            left_msg.setText(item.getData());
            try {
                final Markwon markwon = Markwon.create(activity);
                if (item.getData() != null) {
                    markwon.setMarkdown(left_msg, item.getData());
                }
            } catch (Exception e) {

            }
            left_msg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The whole bubble container is passed, not the tapped text view.
                    actionListener.onMessageLongClick(left_text_bubble, h.getAdapterPosition(), item);
                    return true;
                }
            });
        } else {
            right_layout.setVisibility(View.VISIBLE);
            right_text.setVisibility(View.GONE);
            right_audio.setVisibility(View.GONE);
            // Only "text" and "audio" are shown. Any other type leaves both right-hand views
            // hidden by the reset above.
            switch (item.getType()) {
                case "text":
                    right_text.setVisibility(View.VISIBLE);
                    right_msg.setText(item.getData());
                    right_text.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            actionListener.onMessageLongClick(v, h.getAdapterPosition(), item);
                            return true;
                        }
                    });
                    break;
                case "audio":
                    right_audio.setVisibility(View.VISIBLE);
                    // The option's time is shown with a trailing double quote and also sizes the
                    // bubble.
                    right_audio_second.setText(item.getOptions().getTime().toString() + "\"");
                    setBubbleWidth(right_autoWidth, item.getOptions().getTime());
                    if (item.getOptions().isShowToText()) {
                        ll_right_to_text.setVisibility(View.VISIBLE);
                        // While showToText is set, an empty toText shows the spinner with blank
                        // text until a transcript is present.
                        if (StringUtils.isEmpty(item.getOptions().getToText())) {
                            right_to_text_load.setVisibility(View.VISIBLE);
                            right_to_text.setText("");
                        } else {
                            right_to_text_load.setVisibility(View.GONE);
                            right_to_text.setText(item.getOptions().getToText());
                        }

                    }
                    right_autoWidth.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The activity receives the message data, the gif view to animate and
                            // the current position, so it can start or stop this row's playback.
                            activity.togglePlayback(item.getData(), right_play_image, h.getAdapterPosition());
                        }
                    });
                    right_autoWidth.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            actionListener.onMessageLongClick(v, h.getAdapterPosition(), item);

                            return true;
                        }
                    });
                    break;
            }

        }
        // A loading message hides the left text and the whole right side, leaving only the loading
        // image. The else branch shows left_msg again because a recycled holder may still have it
        // hidden.
        if (item.isLoad()) {
            left_load_image.setVisibility(View.VISIBLE);
            left_msg.setVisibility(View.GONE);
           right_layout.setVisibility(View.GONE);
            right_msg.setText(item.getData());
        } else {
            left_load_image.setVisibility(View.GONE);
            left_msg.setVisibility(View.VISIBLE);
            
        }
    }
}
