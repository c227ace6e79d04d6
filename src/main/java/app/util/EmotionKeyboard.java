/*
 * Manages a chat screen's input field, a face panel and an action panel against the soft keyboard
 * by animating a content view's height inside a LinearLayout. After attach, init records the
 * content view's first measured height and the ChatActivity, the setters and bind methods wire the
 * views, and setup hides the keyboard. Opening a panel animates the content height, measures the
 * keyboard (storing the result when positive), hides the keyboard and shows that panel while
 * hiding the other. Touching the input, or pressing the same buttons again, hides the open panel
 * and brings the keyboard back, while handleBackPressed closes a panel without showing the
 * keyboard.
 */
package app.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;

import com.example.dingtong.ui.home.chat.ChatActivity;

public class EmotionKeyboard {

    public Activity activity;
    public InputMethodManager inputManager; // 软键盘管理类
    public SharedPreferences preferences; // 存储上次输入法的高度
    public View contentView; // 内容布局view,即除了表情布局或者软键盘布局以外的布局
    public int keyboardHeight; // 内容布局首次绘制前测量的高度
    public EditText editText;
    /**
     * Set by init; it receives input-mode changes and scroll requests.
     */
    public ChatActivity chatActivity;
    /**
     * Action panel. Both it and faceView must be set before any button, touch or back handling,
     * because those paths call isShown on each.
     */
    public View actionView;

    public static EmotionKeyboard attach(Activity activity){
        // A null activity yields null instead of an instance, so callers must check before
        // chaining.
        if(activity == null) return null;
        EmotionKeyboard emotionKeyboard = new EmotionKeyboard();
        emotionKeyboard.activity = activity;
        emotionKeyboard.inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        emotionKeyboard.preferences = activity.getSharedPreferences("EmotionKeyboard", Context.MODE_PRIVATE);
        return emotionKeyboard;
    }

    /**
     * 将动画当前值设为view的高度
     */
    public static void applyAnimatedHeight(View view, ValueAnimator valueAnimator) {
        // The int cast needs an animator built with ofInt. Reassigning the params makes the view
        // lay out again at the animated height.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = (int) valueAnimator.getAnimatedValue();
        view.setLayoutParams(layoutParams);
    }

    /**
     * 展开面板
     */
    public final void showActionPanel() {
        // Measurement comes before hideSoftInput because the gap below the visible frame only
        // reflects the keyboard while it is still up.
        chatActivity.switchInputMode("action");
        // This local keyboardHeight shadows the field and holds the keyboard's height, not the
        // content height. A result of 0 or below falls back to the stored value.
        int keyboardHeight = measureSoftInputHeight();
        if (keyboardHeight <= 0) {
            // 没有测量出来
            keyboardHeight = getSavedKeyboardHeight();
        }
        hideSoftInput();
        // 设置面板高度
        actionView.getLayoutParams().height = keyboardHeight;
        if(faceView.isShown()) faceView.setVisibility(View.GONE);
        actionView.setVisibility(View.VISIBLE);
    }

    public View faceView;
    public EmotionKeyboard setFaceView(View faceView){
        this.faceView = faceView;
        return this;
    }

    public EmotionKeyboard setActionView(View actionView) {
        this.actionView = actionView;
        return this;
    }

    public final void showFacePanel(){
        // Unlike showActionPanel, this also asks the activity to hide its emotion panel, and only
        // an exact 0 falls back to the stored height. The measurement still stores any positive
        // result in preferences.
        chatActivity.switchInputMode("face");
        chatActivity.hideEmotionPanel();
        int keyboardHeight = measureSoftInputHeight();
        if (keyboardHeight == 0) {
            // 没有测量出来
            keyboardHeight = getSavedKeyboardHeight();
        }
        hideSoftInput();
        if(actionView.isShown()) actionView.setVisibility(View.GONE);
        faceView.setVisibility(View.VISIBLE);
    }

    public EmotionKeyboard bindFaceButtons(View faceTextView, View emotionImageView) {
        // These buttons toggle the action panel. If it is shown, the height is locked and
        // switchPanel hides it and shows the keyboard. Otherwise the content animates to
        // keyboardHeight minus dp2px(275 + 40) and the action panel opens. Either way, the weight
        // returns to 1 after 200 ms.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionView.isShown()) {
                    setPanelMode(MODE.LOCK_HEIGHT);
                    switchPanel(MODE_ACTION, true);
                    resetLayoutWeight();
                } else {
                    setPanelMode(MODE.LOCK_ACTION);
                    showActionPanel();
                    resetLayoutWeight();
                }
            }
        };
        faceTextView.setOnClickListener(onClickListener);
        emotionImageView.setOnClickListener(onClickListener);
        return this;
    }

    public EmotionKeyboard init(View contentView, Context context) {
        this.contentView = contentView;
        // The context must be a ChatActivity; otherwise this cast throws ClassCastException.
        this.chatActivity = (ChatActivity)context;
        contentView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself, so only the first pre-draw height is kept
                        // even after keyboard resizes.
                        EmotionKeyboard.this.contentView.getViewTreeObserver()
                                .removeOnPreDrawListener(this);
                        // 只记录首次绘制前的测量高度
                        keyboardHeight = EmotionKeyboard.this.contentView
                                .getMeasuredHeight();
                        return true;
                    }
                });
        return this;
    }

    public EmotionKeyboard bindEditText(EditText editText) {
        this.editText = editText;
        editText.requestFocus();
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Up events act only while a panel is shown, and the action panel is checked
                    // first. Whichever panel is open, the content height is frozen, that panel
                    // hides, the content shrinks and the keyboard is shown.
                    if (faceView.isShown() || actionView.isShown()) {
                        if (actionView.isShown()) {
                            setPanelMode(MODE.LOCK_HEIGHT);
                            switchPanel(MODE_ACTION, true);
                            resetLayoutWeight();
                        } else {
                            setPanelMode(MODE.LOCK_HEIGHT);
                            switchPanel(MODE_FACE, true);
                            resetLayoutWeight();
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch itself.
                return false;
            }
        });

        return this;
    }

    public void resetLayoutWeight() {
        // After 200 ms the weight on the shared params becomes 1, and the change applies when the
        // parent next lays out.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView
                        .getLayoutParams();
                layoutParams.weight = 1.0f;
            }
        }, 200);
    }

    public EmotionKeyboard bindActionButtons(View actionTextView, View actionImageView) {
        // These buttons toggle the face panel. If it is shown, the height is locked and the
        // keyboard comes back. Otherwise the content animates to keyboardHeight minus dp2px(275 +
        // 55) and the face panel opens.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (faceView.isShown()) {
                    setPanelMode(MODE.LOCK_HEIGHT);
                    switchPanel(MODE_FACE, true);
                    resetLayoutWeight();
                } else {
                    setPanelMode(MODE.LOCK_FACE);
                    showFacePanel();
                    resetLayoutWeight();
                }
            }
        };
        actionTextView.setOnClickListener(onClickListener);
        actionImageView.setOnClickListener(onClickListener);
        return this;
    }

    public EmotionKeyboard setup() {
        // ALWAYS_HIDDEN keeps the keyboard closed on focus, and ADJUST_RESIZE shrinks the window
        // for it. hideSoftInput reads editText, so bindEditText must run first.
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 开始时隐藏软件盘
        hideSoftInput();
        return this;
    }

    /**
     * 获取上次软件盘的高度
     */
    public int getSavedKeyboardHeight() {
        // Returns the last positive value saved by measureSoftInputHeight, or 787 when nothing has
        // been saved yet.
        return preferences.getInt("soft_input_height", 787);
    }

    /**
     * 导航栏高度：真实屏幕高度与可用屏幕高度之差
     */
    @TargetApi(17)
    public final int getNavigationBarHeight() {
        // getMetrics gives the usable height and getRealMetrics the full height. The same
        // DisplayMetrics object is reused, so the first height is copied out before being
        // overwritten. Example: 2160 and 2280 give 120; an equal or smaller real height gives 0.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightDifference = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay()
                .getRealMetrics(metrics);
        int height2 = metrics.heightPixels;
        if (height2 > heightDifference) {
            return height2 - heightDifference;
        } else {
            return 0;
        }
    }

    /**
     * 测量软件盘的高度，大于0时保存
     */
    public final int measureSoftInputHeight() {
        // The distance from the visible frame's bottom to the root view's bottom covers the
        // keyboard plus any navigation bar.
        Rect rect = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(rect);
        int softInputHeight = activity.getWindow().getDecorView().getRootView()
                .getHeight()
                - rect.bottom;
        // From API 20, the navigation bar height is subtracted. Example: root height 2280, visible
        // bottom 1400 and bar 120 give 760, which is then saved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // 减去导航栏高度
            softInputHeight = softInputHeight - getNavigationBarHeight();
        }
        // A negative result is only logged and is still returned; only positive values are saved.
        if (softInputHeight < 0) {
            System.out.println("EmotionKeyboard--Warning: value of softInputHeight is below zero!");
        }
        if (softInputHeight > 0) {
            // apply writes the preference in the background without blocking this call.
            preferences.edit().putInt("soft_input_height", softInputHeight)
                    .apply();
        }
        return softInputHeight;
    }

    /**
     * 软键盘和面板切换，type为0时处理所有面板
     */
    public void switchPanel(int type, boolean isManual) {
        // 表情面板
        if ((type == 0 || type == MODE_FACE) && faceView.isShown()) {
            // The non-manual path, used by handleBackPressed, animates the content back to its
            // full first-measured height and keeps the panel visible for 200 ms before hiding it.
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
                // Example: if contentView was first measured at 2000 px and dp2px(275 + 40)
                // returns 945, the content animates to 1055 px. The face and action checks run
                // independently, so type 0 can close both panels in one call.
                animateHeight(contentView, keyboardHeight - DensityUtil.dp2px(275f + 40));
                showSoftInput2();
            }
        }
        // 功能面板
        if ((type == 0 || type == MODE_ACTION) && actionView.isShown()) {
            if (!isManual) {
                // 恢复高度后延迟隐藏面板
                setPanelMode(MODE.LOCK_TEXT);
                resetLayoutWeight();
                actionView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        actionView.setVisibility(View.GONE);
                    }
                }, 200);
            } else {
                // 隐藏面板并弹出软键盘
                actionView.setVisibility(View.GONE);
                animateHeight(contentView, keyboardHeight - DensityUtil.dp2px(275f + 40));
                showSoftInput2();
            }
        }
    }

    /**
     * 显示软件盘
     */
    public final void showSoftInput2() {
        // The show request is posted so that it runs from the EditText's queue after the focus
        // request.
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                inputManager.showSoftInput(editText, 0);
            }
        });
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
        // The animation always starts from contentView's current height; every call here passes
        // contentView as the target.
        final ValueAnimator valueAnimator = ObjectAnimator.ofInt(
                contentView.getHeight(), targetHeight);
        valueAnimator.addUpdateListener(animation -> applyAnimatedHeight(target, animation));
        valueAnimator.start();
        // Added after start, this listener asks the activity to scroll to the bottom on each later
        // frame.
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer height = (Integer) valueAnimator.getAnimatedValue();
                chatActivity.scrollToBottom();
            }
        });
    }

    /**
     * 面板模式
     */
    @IntDef({MODE.LOCK_FACE, MODE.LOCK_TEXT, MODE.LOCK_ACTION, MODE.LOCK_HEIGHT})
    public @interface MODE {
        // These are the values setPanelMode accepts. LOCK_FACE equals MODE_FACE (1) and
        // LOCK_ACTION equals MODE_ACTION (2), but each set feeds a different method.
        public static final int LOCK_FACE = 1; // 表情面板模式
        public static final int LOCK_TEXT = 3; // 文字模式，恢复全部高度
        public static final int LOCK_ACTION = 2; // 功能面板模式
        public static final int LOCK_HEIGHT = 0; // 高度锁定模式
    }

    /**
     * 有面板显示时隐藏面板并返回true
     */
    public boolean handleBackPressed() {
        // The face panel is checked first. Returning true tells the caller the back press was
        // consumed, and false means neither panel was shown.
        if (faceView.isShown()) {
            switchPanel(MODE_FACE, false);
            return true;
        }
        if (actionView.isShown()) {
            switchPanel(MODE_ACTION, false);
            return true;
        }
        return false;
    }

    /**
     * 设置模式（主要用于锁定contentView的高度）
     */
    public void setPanelMode(@MODE int mode) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView
                .getLayoutParams();
        // Weight 0 makes the LinearLayout honour the explicit height. resetLayoutWeight restores
        // it to 1.
        layoutParams.weight = 0.0f;
        switch (mode) {
            case MODE.LOCK_HEIGHT:
                // LOCK_HEIGHT holds the current on-screen height without animating.
                layoutParams.height = contentView.getHeight();
                break;
            case MODE.LOCK_FACE:
                // LOCK_FACE subtracts dp2px(275 + 55), LOCK_ACTION subtracts dp2px(275 + 40) and
                // LOCK_TEXT subtracts nothing. Other values only set the weight.
                animateHeight(contentView, keyboardHeight - DensityUtil.dp2px(275f + 55));
                break;
            case MODE.LOCK_TEXT:
                animateHeight(contentView, keyboardHeight);
                break;
            case MODE.LOCK_ACTION:
                animateHeight(contentView, keyboardHeight - DensityUtil.dp2px(275f + 40));
                break;
        }
    }

    /**
     * switchPanel 使用的面板类型
     */
    public static final int MODE_ACTION = 2;
    /**
     * These are the panel types for switchPanel, which additionally treats 0 as both panels.
     */
    public static final int MODE_FACE = 1;

}
