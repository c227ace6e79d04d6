package com.xinlan.imageeditlibrary;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the image editor's screens. G builds the progress dialog the save task shows while the
 * picture is written.
 */
public class BaseActivity extends AppCompatActivity {

    public static Dialog G(Context context, int titleId, boolean canCancel) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(titleId));
        dialog.setCancelable(canCancel);
        return dialog;
    }
}
