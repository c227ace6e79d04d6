package com.xinlan.imageeditlibrary.config;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dingtong.config.my_view.MyCheckView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.util.DensityUtil;
import app.util.FaceInputHelper;
import dingtong.saichuang.R;

/**
 * The bottom comment box: a text field with a send button, a face panel ("emo" mode) in place of
 * the keyboard ("text" mode), and for comments a "follow too" check and the name replied to.
 */
public class InputTextMsgDialog extends BottomSheetDialog implements View.OnClickListener {
    public EditText inputEditText;


    public DismissListener dismissListener;
    public DismissCallback dismissCallback;
    public InputMethodManager inputMethodManager;

    public Activity activity;
    public TextView nameView, countView, confirmView;
    public ImageView faceButton, deleteButton;
    public LinearLayout checkLayout, bottomLayout;
    public MyCheckView checkView;
    public TextSendListener textSendListener;
    public CommentSendListener commentSendListener;
    public String inputMode = "text";
    public int maxLength = 100;

    public InputTextMsgDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
        setContentView(R.layout.dialog_input_text_msg);
        nameView = findViewById(R.id.tv_name);
        checkLayout = findViewById(R.id.ll_check);
        checkView = findViewById(R.id.my_check);
        inputEditText = findViewById(R.id.et_input_message);
        countView = findViewById(R.id.tv_test);
        faceButton = findViewById(R.id.iv_face);
        bottomLayout = findViewById(R.id.v_bottom);
        deleteButton = findViewById(R.id.im_delete);
        confirmView = findViewById(R.id.iv_confirm);
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        checkLayout.setOnClickListener(this);
        inputEditText.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                countView.setText(s.length() + "/" + maxLength);
                confirmView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public  void  dismiss() {
        super.dismiss();
        // Runs after the sheet is dismissed; the edit text's window token selects the keyboard to
        // hide.
        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);//强制隐藏键盘
        // Both callbacks are optional and fire after the keyboard hide, listener before callback.
        if (this.dismissListener != null) {
            this.dismissListener.dismiss();
        }
        if (this.dismissCallback != null) {
            this.dismissCallback.dismiss();
        }
        if (textSendListener != null) {
            textSendListener.dismiss();
        }
        if (commentSendListener != null) {
            commentSendListener.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
        if (v == confirmView) {
            send();
        } else if (v == faceButton) {
            setInputMode("emo".equals(inputMode) ? "text" : "emo");
            showInputMode();
        } else if (v == deleteButton) {
            inputEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else if (v == checkLayout) {
            checkView.update();
        } else if (v == inputEditText) {
            setInputMode("text");
            showInputMode();
        }
    }

    /** Blank text sends nothing; text over the limit stays in the field. */
    public void send() {
        String content = inputEditText.getText().toString().trim();
        if (content.isEmpty()) {
            return;
        }
        if (content.length() > maxLength) {
            Toast.makeText(activity, "超过最大字数限制" + maxLength, Toast.LENGTH_LONG).show();
            return;
        }
        if (textSendListener != null) {
            textSendListener.onSend(content);
        }
        if (commentSendListener != null) {
            commentSendListener.onSend(content, checkView.isSelected());
        }
        inputEditText.setText("");
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        getWindow().setSoftInputMode(53);//设置软键盘显示不推起BottomSheetDialog
        FaceInputHelper.getInstance(activity).setEditText(inputEditText);
        inputEditText.requestFocus();
        showInputMode();
    }

    /** Text mode opens the keyboard; emo mode hides it and gives the face panel its room. */
    public void showInputMode() {
        ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
        if ("emo".equals(inputMode)) {
            inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
            params.height = DensityUtil.dp2px(280);
        } else {
            inputMethodManager.showSoftInput(inputEditText, 0);
            params.height = 0;
        }
        bottomLayout.setLayoutParams(params);
    }

    /** Set before show(), which then opens the keyboard ("text") or the face panel ("emo"). */
    public void setInputMode(String mode) {
        inputMode = mode;
        boolean emo = "emo".equals(mode);
        faceButton.setImageResource(emo ? R.mipmap.keyboard : R.mipmap.face);
        deleteButton.setVisibility(emo ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTextSendListener(TextSendListener listener) {
        this.textSendListener = listener;
    }

    public void setHint(String hint) {
        inputEditText.setHint(hint);
    }

    public void setHintText(String hint) {
        setHint(hint);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    /** For a comment: who is answered, and the "follow too" check in place of the counter. */
    public void bindDismissListenerAndName(CommentSendListener listener, String name) {
        this.commentSendListener = listener;
        setName(name);
        checkLayout.setVisibility(View.VISIBLE);
        countView.setVisibility(View.GONE);
    }

    public void setLightStatusBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    protected InputTextMsgDialog() {
        super(null);
    }

    public interface TextSendListener {
        void onSend(String comment);

        void dismiss();
    }

    public interface CommentSendListener {
        void onSend(String comment, boolean follow);

        void dismiss();
    }

    public interface DismissCallback {
        void dismiss();
    }

    public interface DismissListener {
        void dismiss();
    }
}
