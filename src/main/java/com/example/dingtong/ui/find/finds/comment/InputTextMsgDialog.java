/*
 * Provides a bottom-sheet comment input whose inputMode, either "text" or "emo", decides whether
 * the soft keyboard or a 280dp emoji panel sits under the edit field. The keyboard helper animates
 * bottomLayout to the keyboard height when the keyboard shows, and closes the dialog when the
 * keyboard hides in text mode. Sending through the confirm button or an IME action passes the
 * trimmed text to whichever listeners are set, then dismisses. Every dismiss hides the keyboard,
 * resets the measured height and calls dismiss on both listeners.
 */
package com.example.dingtong.ui.find.finds.comment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import listener.CheckListener;

import com.blankj.utilcode.util.KeyboardUtils;
import com.example.dingtong.config.my_view.MyCheckView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import dingtong.saichuang.R;

import app.view.KeyboardHeightHelper;

import app.util.DensityUtil;
import app.util.FaceInputHelper;

/***
 * 键盘输入框
 **/
public class InputTextMsgDialog extends BottomSheetDialog implements View.OnClickListener {

    public EditText inputEditText;
    public TextView confirmView;
    public TextView countView;
    public ImageView faceButton;
    public ImageView deleteButton;
    public LinearLayout bottomLayout;
    public LinearLayout checkLayout;
    public LinearLayout rootLayout;
    public MyCheckView checkView;

    public InputMethodManager inputMethodManager;

    public Activity activity;

    /**
     * This is written by the root layout listener from the visible display frame, and set back to
     * 0 on dismiss.
     */
    public int keyboardHeight = 0;

    public CommentSendListener commentSendListener;

    public TextSendListener textSendListener;

    /**
     * The character limit used by the counter text and by both send paths.
     */
    public int maxLength = 100;

    /**
     * Only "text" and "emo" change the icons in updateFaceIcon. show() and the keyboard-hidden
     * callback also branch on this value.
     */
    public String inputMode = "text";
    /**
     * Mirrors checkView through its listener and is passed as the follow flag to
     * CommentSendListener.
     */
    public boolean checked;

    public TextView nameView;

    /**
     * initViews must run first: it sets the content view, and the callbacks registered in
     * configureWindow use bottomLayout and the window.
     */
    public InputTextMsgDialog(@androidx.annotation.NonNull Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
        initViews();
        configureWindow();
    }

    public void setTextSendListener(TextSendListener listener) {
        this.textSendListener = listener;
    }
    public interface TextSendListener {
        /**
         * 发送评论
         *
         * @param comment 评论内容
         */
        void onSend(String comment);
        void dismiss();
    }


    public void setHintText(String hint) {
        inputEditText.setHint(hint);
    }

    /**
     * Swaps the character counter for the check row; bindDismissListenerAndName calls it.
     */
    public void showCheckLayout() {
        checkLayout.setVisibility(View.VISIBLE);
        countView.setVisibility(View.GONE);
    }


    public final void configureWindow() {
        // 设置窗口属性
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        // ADJUST_NOTHING keeps the window from resizing for the keyboard. Room for the keyboard
        // comes instead from animating bottomLayout in onKeyboardShown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        new KeyboardHeightHelper(activity, new KeyboardHeightHelper.KeyboardHeightListener() {
            @Override
            public void onKeyboardShown(int height) {
                inputMode = "text";
                updateFaceIcon();
                // The target is the keyboard height plus 5dp. For example, an 800 px keyboard on a
                // density-3 screen gives 800 + 15 = 815 px.
                animateViewHeight(bottomLayout, bottomLayout.getHeight(), height + DensityUtil.dp2px(5));
            }

            @Override
            public void onKeyboardHidden(int height) {
                // A hidden keyboard closes the dialog only in text mode. The emoji toggle sets
                // inputMode to "emo" before hiding the keyboard, so that switch keeps the dialog
                // open.
                if (inputMode.equals("text"))
                    dismiss();
            }
        });
    }

    /**
     * Does the same as setHintText.
     */
    public void setHint(String hint) {
        inputEditText.setHint(hint);
    }

    public final void initViews() {
        // 设置窗口内容布局
        setContentView(R.layout.dialog_input_text_msg);
        nameView = findViewById(com.kc.openset.R.id.tv_name);
        checkLayout = this.findViewById(R.id.ll_check);
        checkLayout.setOnClickListener(this);
        checkView = this.findViewById(R.id.my_check);
        inputEditText = this.findViewById(R.id.et_input_message);
        inputEditText.setOnClickListener(this);
        countView = this.findViewById(R.id.tv_test);
        faceButton = this.findViewById(R.id.iv_face);
        LinearLayout emoLayout = this.findViewById(R.id.emo_layout);
        faceButton.setOnClickListener(this);
        rootLayout = this.findViewById(R.id.rl_inputdlg_view);
        bottomLayout = this.findViewById(R.id.v_bottom);
        deleteButton = this.findViewById(R.id.im_delete);
        deleteButton.setOnClickListener(this);

        // Focus goes to the edit field so the keyboard shown under SOFT_INPUT_STATE_ALWAYS_VISIBLE
        // types into it.
        inputEditText.requestFocus();
        inputEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // For example, 12 characters shows "12/100". The confirm button is visible only
                // while the field has text. confirmView is assigned below, before any edit can
                // trigger this watcher.
                countView.setText(s.length() + "/" + maxLength);
                confirmView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        confirmView = findViewById(R.id.iv_confirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The limit here is checked on the trimmed text. A 101-character message shows the
                // toast and keeps the dialog open with its text intact.
                String content = inputEditText.getText().toString().trim();
                if (content.length() > maxLength) {
                    Toast.makeText(activity, "超过最大字数限制" + maxLength, Toast.LENGTH_LONG).show();
                    return;
                }
                // Empty or whitespace-only input sends nothing and does not dismiss, but the line
                // after this block still clears the field.
                if (!TextUtils.isEmpty(content)) {
                    // Either or both listeners may be set, and each receives the same content.
                    // Only the comment listener also gets the checked flag.
                    if (textSendListener != null) {
                        textSendListener.onSend(content);
                    }
                    if (commentSendListener != null) {
                        commentSendListener.onSend(content, checked);
                    }
                    inputMethodManager.showSoftInput(inputEditText, InputMethodManager.SHOW_FORCED);
                    inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0); //强制隐藏键盘

                    // The field is cleared before dismiss, so the next show starts empty.
                    inputEditText.setText("");
                    dismiss();
                }
                inputEditText.setText(null);
            }
        });
        inputEditText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // All three constants are compared against actionId. Returning true
                        // consumes the action; other actions fall through to the default handling.
                        switch (actionId) {
                            case EditorInfo.IME_ACTION_SEND:
                            case EditorInfo.IME_ACTION_DONE:
                            case KeyEvent.KEYCODE_ENTER:
                                // This check uses the untrimmed length. The confirm click then
                                // re-checks the trimmed text before sending.
                                if (inputEditText.getText().length() > maxLength) {
                                    Toast.makeText(activity, "超过最大字数限制", Toast.LENGTH_LONG)
                                            .show();
                                    return true;
                                }
                                if (inputEditText.getText().length() > 0) {
                                    confirmView.performClick();
                                } else {
                                    Toast.makeText(activity, "请输入文字", Toast.LENGTH_LONG)
                                            .show();
                                }
                                return true;
                            default:
                                return false;
                        }
                    }
                });

        inputEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                new StringBuilder().append("onKey ").append(event.getCharacters());
                return false;
            }
        });
        // The keyboard height is the root view height minus the bottom of the visible frame. For
        // example, 2400 - 1600 gives 800, and 0 when nothing covers the window.
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                int h = screenHeight - r.bottom;
                if (h <= 0) {
                    keyboardHeight = h;
                } else {
                    keyboardHeight = h;

                }
            }
        });
        // Returning false leaves every key, including back, to the dialog's default handling.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        event.getRepeatCount();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        checkView.setListener(new CheckListener() {
            @Override
            public void onCheckChanged(boolean isChecked) {
                checked = isChecked;
            }
        });
    }

    /**
     * Points the shared FaceInputHelper at this edit field after the dialog is shown, so emoji
     * input lands here. In text mode the keyboard is forced visible; in any other mode the
     * keyboard is hidden and the 280dp panel opens.
     */
    @Override
    public void show() {
        super.show();
        FaceInputHelper.getInstance(activity).setEditText(inputEditText);
        if (inputMode.equals("text")) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            animateViewHeight(bottomLayout, bottomLayout.getHeight(), DensityUtil.dp2px(280));
        }

    }

    /**
     * Restores the text-mode soft input flags, hides the keyboard and resets keyboardHeight. Both
     * listeners' dismiss run on every close, including right after a send, so they follow onSend.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0); //强制隐藏键盘
        keyboardHeight = 0;
        if (textSendListener != null) {
            textSendListener.dismiss();
        }
        if (commentSendListener != null) {
            commentSendListener.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_face:
                // When the keyboard is up, inputMode becomes "emo" before the keyboard hides, so
                // onKeyboardHidden does not dismiss, and the panel grows to 280dp. Otherwise the
                // mode returns to text and showing the keyboard triggers onKeyboardShown, which
                // resizes the panel.
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    inputMode = "emo";
                    inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0); //强制隐藏键盘
                    animateViewHeight(bottomLayout, bottomLayout.getHeight(), DensityUtil.dp2px(280));
                } else {
                    inputMode = "text";
                    inputMethodManager.showSoftInput(inputEditText, 0);
                }
                updateFaceIcon();
                break;
            case R.id.im_delete:
                // Only an ACTION_DOWN DEL event is dispatched, which acts like one backspace press
                // in the field.
                KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                inputEditText.dispatchKeyEvent(keyEventDown);
                break;
            case R.id.ll_check:
                // checked changes only through the CheckListener set in initViews, not here.
                checkView.update();
                break;
            case R.id.et_input_message:
                // Tapping the field while the emoji panel is open switches the icons back to text
                // mode.
                inputMode = "text";
                updateFaceIcon();
                break;
            default:
                break;
        }
    }

    /**
     * 动态修改高度
     *
     * @param startHeight
     * @param endHeight
     */
    public final void animateViewHeight(final View mTarget, int startHeight, int endHeight) {
        // The animation runs for 100 ms from the current height to endHeight, and each frame
        // writes the value through setViewHeight.
        ValueAnimator valueAnimator = ObjectAnimator.ofInt(startHeight, endHeight);
        valueAnimator.setDuration(100);
        valueAnimator.addUpdateListener(valueAnimator1 -> setViewHeight(mTarget, valueAnimator1));
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
    }

    /**
     * 动态修改高度
     *
     * @param animation
     */
    public static void setViewHeight(View mTarget, ValueAnimator animation) {
        ViewGroup.LayoutParams params = mTarget.getLayoutParams();
        // The height is reassigned through setLayoutParams so the view is laid out again at each
        // animated value.
        params.height = (Integer) animation.getAnimatedValue();
        mTarget.setLayoutParams(params);
    }

    public void updateFaceIcon() {
        // Emoji mode shows the keyboard icon for switching back, plus the delete button. Text mode
        // shows the face icon and makes delete INVISIBLE, which still keeps its space.
        if (inputMode.equals("emo")) {
            faceButton.setImageDrawable(activity.getDrawable(R.mipmap.keyboard));
            deleteButton.setVisibility(View.VISIBLE);
        } else if (inputMode.equals("text")) {
            faceButton.setImageDrawable(activity.getDrawable(R.mipmap.face));
            deleteButton.setVisibility(View.INVISIBLE);
        }
    }


    public void setLightStatusBar() {
        // Setting this flag directly replaces any other system UI visibility flags on the decor
        // view.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public interface CommentSendListener {
        /**
         * 发送评论
         *
         * @param comment 评论内容
         */
        void onSend(String comment, boolean follow);

        void dismiss();
    }


    public void setName(String name) {
        nameView.setText(name);
    }

    //根据判断模式来设置为不同的模式
    //emo模式下就是显示表情
    //text模式下就是显示文字
    public void setInputMode(String emo) {
        // The mode takes effect on the next show(), which branches on inputMode. Here only the
        // icons are updated.
        inputMode = emo;
        updateFaceIcon();
    }

    /**
     * Binds the comment listener, sets the displayed name and replaces the counter with the check
     * row.
     */
    public void bindDismissListenerAndName(CommentSendListener listener, String name) {
        this.commentSendListener = listener;
        nameView.setText(name);
        showCheckLayout();
    }
}
