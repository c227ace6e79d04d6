/*
 * Coordinates an input box, an emoji panel and the soft keyboard on an assistant screen by
 * animating the height of a content view inside a LinearLayout. A caller creates it with attach.
 * Then init records the content view's first measured height, setFaceView and bindEditText wire
 * the panel and the input, and setup hides the keyboard. Tapping the input while the panel is
 * visible locks the content height, hides the panel, shrinks the content and raises the keyboard,
 * and the layout weight returns to 1 after a delay. While a height animation runs, each frame
 * update asks the activity to scroll to the bottom.
 */
package app.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;

import com.example.dingtong.ui.home.assistant.AiAssistantActivity;

public class AiAssistantKeyboard {

    public Activity activity;
    public InputMethodManager inputManager; // 软键盘管理类
    public SharedPreferences preferences; // 存储上次输入法的高度
    public View contentView; // 内容布局view,即除了表情布局或者软键盘布局以外的布局
    public int keyboardHeight; // 内容布局首次绘制前测量的高度
    public EditText editText;
    /**
     * Set by init from the context passed there; height animations call back into it to scroll.
     */
    public AiAssistantActivity assistantActivity;

    /**
     * Factory that stores the activity, its InputMethodManager and a private preferences file
     * named "EmotionKeyboard". The views and the activity reference stay unset until init,
     * setFaceView and bindEditText run.
     */
    public static AiAssistantKeyboard attach(Activity activity){
        AiAssistantKeyboard aiEmotionKeyBoard = new AiAssistantKeyboard();
        aiEmotionKeyBoard.activity = activity;
        aiEmotionKeyBoard.inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        aiEmotionKeyBoard.preferences = activity.getSharedPreferences("EmotionKeyboard", Context.MODE_PRIVATE);
        return aiEmotionKeyBoard;
    }

    /**
     * 将动画当前值设为view的高度
     */
    public static void applyAnimatedHeight(View view, ValueAnimator valueAnimator) {
        // The int cast needs an animator built with ofInt. Reassigning the view's own params makes
        // it lay out again at the animated height on every frame.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = (int) valueAnimator.getAnimatedValue();
        view.setLayoutParams(layoutParams);
    }

    /**
     * 面板模式
     */
    @IntDef({MODE.LOCK_FACE, MODE.LOCK_TEXT, MODE.LOCK_ACTION, MODE.LOCK_HEIGHT})
    public @interface MODE {
        // These are the values setPanelMode accepts. LOCK_FACE shares the value 2 with MODE_FACE,
        // but the two constants feed different methods.
        public static final int LOCK_FACE = 2; // 表情面板模式
        public static final int LOCK_TEXT = 3; // 文字模式，恢复全部高度
        public static final int LOCK_ACTION = 1; // 功能面板模式
        public static final int LOCK_HEIGHT = 0; // 高度锁定模式
    }

    /**
     * Panel shown instead of the keyboard. It must be set before the input is touched, because the
     * touch handler and switchPanel call isShown on it.
     */
    public View faceView;
    public AiAssistantKeyboard setFaceView(View faceView){
        this.faceView = faceView;
        return this;
    }

    /**
     * Setting any click listener makes the view clickable, so taps on it are consumed here and do
     * not reach views behind it.
     */
    public AiAssistantKeyboard bindEmptyClick(View emptyView){
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return this;
    }

    public AiAssistantKeyboard init(View contentView, Context context) {
        this.contentView = contentView;
        // The context must be an AiAssistantActivity; otherwise this cast throws
        // ClassCastException.
        this.assistantActivity = (AiAssistantActivity)context;
        contentView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first, so only the first pre-draw is
                        // recorded and later resizes do not change keyboardHeight. Returning true
                        // lets that frame draw.
                        AiAssistantKeyboard.this.contentView.getViewTreeObserver()
                                .removeOnPreDrawListener(this);
                        // 只记录首次绘制前的测量高度
                        keyboardHeight = AiAssistantKeyboard.this.contentView
                                .getMeasuredHeight();
                        return true;
                    }
                });
        return this;
    }

    public AiAssistantKeyboard bindEditText(EditText editText) {
        this.editText = editText;
        // Focus is requested at bind time so that later show-keyboard requests target this field.
        editText.requestFocus();
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up of a touch acts, and only while the face panel is showing.
                // With the panel hidden, the touch changes nothing here.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (faceView.isShown()) {
                        if (faceView.isShown()) {
                            // LOCK_HEIGHT freezes the content view at its current height with
                            // weight 0. Then switchPanel(0, true) hides the panel, animates the
                            // content to keyboardHeight minus dp2px(279) and shows the keyboard.
                            // After 200 ms, resetLayoutWeight posts a further 200 ms wait, so the
                            // weight returns to 1 about 400 ms after the tap.
                            setPanelMode(MODE.LOCK_HEIGHT);
                        } else {
                            setPanelMode(-1);
                        }
                        switchPanel(0, true);
                        editText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resetLayoutWeight();
                            }
                        }, 200);
                    }
                }
                // Returning false leaves the touch to the EditText, so it still places the cursor
                // and takes focus.
                return false;
            }
        });

        return this;
    }

    public AiAssistantKeyboard setup() {
        // ALWAYS_HIDDEN keeps the keyboard closed when the window gains focus, and ADJUST_RESIZE
        // shrinks the window while the keyboard shows. The following hideSoftInput reads editText,
        // so bindEditText must run before setup.
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 开始时隐藏软件盘
        hideSoftInput();
        return this;
    }

    /**
     * 软键盘和表情切换，type为0时处理所有面板
     */
    public void switchPanel(int type, boolean isManual) {
        // Type 0 or MODE_FACE handles the face panel, and nothing happens unless that panel is
        // shown. With isManual false, the content animates back to its full first-measured height
        // and the panel hides 200 ms later. With isManual true, the panel hides at once and the
        // content shrinks to leave room for the keyboard.
        if ((type == 0 || type == MODE_FACE) && faceView.isShown()) {
            if (!isManual) {
                // 恢复高度后延迟隐藏面板
                setPanelMode(MODE.LOCK_TEXT);
                resetLayoutWeight();
                faceView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        faceView.setVisibility(View.GONE);
                    }
                }, 200);
            } else {
                // 隐藏面板并弹出软键盘
                faceView.setVisibility(View.GONE);
                // Example: if the first measured height was 2000 px and DensityUtil.dp2px(279f)
                // returns 837, the content animates from its current height to 1163 px.
                animateHeight(contentView, keyboardHeight - DensityUtil.dp2px(279f));
                showSoftInput3();
            }
        }
    }

    /**
     * 隐藏软件盘
     */
    public final void hideSoftInput() {
        // 隐藏软键盘
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 以动画把view高度从contentView当前高度改到目标高度
     */
    public final void animateHeight(View target, int targetHeight) {
        // The animation always starts from contentView's current height, not from the target's
        // height; every call in this class passes contentView as the target.
        final ValueAnimator valueAnimator = ObjectAnimator.ofInt(
                contentView.getHeight(), targetHeight);
        valueAnimator.addUpdateListener(animation -> applyAnimatedHeight(target, animation));
        valueAnimator.start();
        // This listener is added after start, so it gets the frames delivered from then on, and
        // each one asks the activity to schedule a scroll to the bottom.
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer height = (Integer) valueAnimator.getAnimatedValue();
                assistantActivity.scheduleScrollToBottom();
            }
        });
    }

    /**
     * 设置模式（主要用于锁定contentView的高度）
     */
    public void setPanelMode(@MODE int mode) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView
                .getLayoutParams();
        // Weight 0 makes the LinearLayout use the explicit height instead of sharing leftover
        // space. resetLayoutWeight sets it back to 1 later.
        layoutParams.weight = 0.0f;
        switch (mode) {
            case MODE.LOCK_HEIGHT:
                // LOCK_HEIGHT holds the content at its current on-screen height without animating
                // while panels change.
                layoutParams.height = contentView.getHeight();
                break;
            case MODE.LOCK_ACTION:
                // The targets differ only in the amount subtracted: LOCK_ACTION subtracts
                // dp2px(330), LOCK_FACE subtracts dp2px(279) and LOCK_TEXT subtracts nothing. Any
                // other value, such as -1, only sets the weight to 0.
                animateHeight(contentView, keyboardHeight - DensityUtil.dp2px(330f));
                break;
            case MODE.LOCK_FACE:
                animateHeight(contentView, keyboardHeight - DensityUtil.dp2px(279f));
                break;
            case MODE.LOCK_TEXT:
                animateHeight(contentView, keyboardHeight);
                break;
        }
    }

    /**
     * 显示软件盘
     */
    public final void showSoftInput3() {
        // The show request is posted so that it runs from the EditText's message queue after the
        // focus request.
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                inputManager.showSoftInput(editText, 0);
            }
        });
    }

    public void resetLayoutWeight() {
        // The weight is set to 1 after 200 ms on the shared LayoutParams object, and the change
        // applies when the parent next lays out.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView
                        .getLayoutParams();
                layoutParams.weight = 1.0f;
            }
        }, 200);
    }

    /**
     * Panel type for switchPanel. It is a separate constant from MODE.LOCK_FACE, although both
     * equal 2.
     */
    public static final int MODE_FACE = 2;
}
