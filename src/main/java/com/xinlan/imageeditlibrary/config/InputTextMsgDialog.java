/*
 * A bottom-sheet dialog that hides the soft keyboard of its text field when dismissed, then
 * notifies up to two optional callbacks; on show it also sets the window's soft-input mode.
 */
package com.xinlan.imageeditlibrary.config;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class InputTextMsgDialog extends BottomSheetDialog implements View.OnClickListener {
    public EditText inputEditText;


    public DismissListener dismissListener;
    public DismissCallback dismissCallback;
    /**
     * dismiss uses this and inputEditText directly, so both must be assigned before the dialog is
     * dismissed.
     */
    public InputMethodManager inputMethodManager;

    @Override
    public  void  dismiss() {
        super.dismiss();
        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);//强制隐藏键盘
        // The listener runs before the callback, and either one can be left null to skip it.
        if (this.dismissListener != null) {
            this.dismissListener.dismiss();
        }
        if (this.dismissCallback != null) {
            this.dismissCallback.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();

    }

    @Override
    public void show() {
        super.show();
        getWindow().setSoftInputMode(53);//设置软键盘显示不推起BottomSheetDialog
    }

    protected InputTextMsgDialog(Context context) {
        super(context);
    }

    public interface DismissCallback {
        void dismiss();
    }

    public interface DismissListener {
        void dismiss();
    }
}
