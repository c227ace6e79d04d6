// Stand-in for MDatePicker (com.manu.mdatepicker), which no registry serves, under the minified
// names the app calls: t(context) starts the settings, b() builds the dialog, and the picked day
// (at midnight, in milliseconds) goes to c_2.a. Only the listener and the colour of the dialog's
// buttons are kept; the other settings change nothing here.
package com.manu.mdatepicker;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Calendar;

public class a_2 {
    /** Told the picked day. */
    public interface c_2 {
        void a(long timestamp);
    }

    private final Context context;
    private c_2 listener;
    private int buttonColor;

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 t(Context context) {
        return new a_2(context);
    }

    /** Cancelled by a touch outside. */
    public a_2 c(boolean canceledTouchOutside) {
        return this;
    }

    /** Gravity of the dialog. */
    public a_2 e(int gravity) {
        return this;
    }

    /** Whether the time is picked too. */
    public a_2 g(boolean supportTime) {
        return this;
    }

    /** Whether hours count to twelve. */
    public a_2 h(boolean twelveHour) {
        return this;
    }

    /** Colour of the confirm button. */
    public a_2 d(int color) {
        buttonColor = color;
        return this;
    }

    public a_2 f(c_2 listener) {
        this.listener = listener;
        return this;
    }

    public DatePickerDialog b() {
        Calendar today = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            picked.clear();
            picked.set(year, month, day);
            if (listener != null) {
                listener.a(picked.getTimeInMillis());
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        dialog.setOnShowListener(shown -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(buttonColor));
        return dialog;
    }
}
