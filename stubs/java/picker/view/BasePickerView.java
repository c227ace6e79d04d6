// Stand-in for Android-PickerView's BasePickerView: the dialog that holds a picker. It inflates the
// layout named by the PickerViewConfig (title bar with cancel / confirm over a row of wheels),
// applies the config's texts, sizes and colours, and shows it at the bottom of the screen (centred
// when the config says dialog).
package picker.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.R;
import com.contrarywind.view.WheelView;

import ui.picker.PickerViewConfig;

/**
 * Builds the whole picker once in the constructor: it inflates config.layoutId into a FrameLayout
 * and styles the title bar, buttons and wheel row from the config. Confirm calls onSubmit and
 * cancel calls config.clickListener, each then dismissing, and everything is wrapped in a Dialog
 * before subclasses call addWheel. This stub always shows the picker in a Dialog, unlike the
 * library: its BasePickerView, unless set to dialog mode, adds its view to the activity's decor
 * view and slides it in and out with animations.
 */
public abstract class BasePickerView {
    protected final PickerViewConfig config;
    private final Dialog dialog;
    private final ViewGroup contentContainer;
    private final TextView titleView;
    private final LinearLayout wheelRow;

    protected BasePickerView(PickerViewConfig config) {
        this.config = config;
        FrameLayout root = new FrameLayout(config.context);
        contentContainer = (ViewGroup) LayoutInflater.from(config.context).inflate(config.layoutId, root, false);
        int gravity = config.isDialog ? Gravity.CENTER : Gravity.BOTTOM;
        root.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        config.contentContainer = contentContainer;

        contentContainer.findViewById(R.id.pickerview_topbar).setBackgroundColor(config.titleBarColor);
        titleView = contentContainer.findViewById(R.id.pickerview_title);
        titleView.setText(config.title);
        titleView.setTextColor(config.titleColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.titleTextSize);
        Button submit = contentContainer.findViewById(R.id.pickerview_submit);
        Button cancel = contentContainer.findViewById(R.id.pickerview_cancel);
        if (config.submitText != null) submit.setText(config.submitText);
        if (config.cancelText != null) cancel.setText(config.cancelText);
        submit.setTextColor(config.submitColor);
        cancel.setTextColor(config.cancelColor);
        submit.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.buttonTextSize);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.buttonTextSize);
        submit.setOnClickListener(v -> {
            onSubmit(v);
            dismiss();
        });
        cancel.setOnClickListener(v -> {
            if (config.clickListener != null) config.clickListener.onClick(v);
            dismiss();
        });
        wheelRow = contentContainer.findViewById(R.id.pickerview_wheels);
        wheelRow.setBackgroundColor(config.backgroundColor);

        dialog = new Dialog(config.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(config.cancelable);
        dialog.setCanceledOnTouchOutside(config.cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(gravity);
        }
        if (config.layoutListener != null) config.layoutListener.customLayout(contentContainer);
    }

    /** Adds one wheel to the row, styled by the config; its changes call onWheelChanged. */
    protected WheelView addWheel() {
        WheelView wheel = new WheelView(config.context);
        wheel.setTextColor(config.textColorCenter);
        wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, config.contentTextSize, config.context.getResources().getDisplayMetrics()));
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setOnValueChangedListener((picker, oldValue, newValue) -> onWheelChanged());
        wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** The confirm button was pressed. */
    protected abstract void onSubmit(View v);

    /** A wheel was turned by the user. */
    protected abstract void onWheelChanged();

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getContentContainer() {
        return contentContainer;
    }
}
