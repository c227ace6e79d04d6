/*
 * Every overload ends in show(Context, String), which hands the message to ToastHelper's single
 * instance. The overloads without a context pass the application object from Utils.getApp().
 * showToast, showToastText and showMessage are aliases that add no behaviour of their own.
 */
package app.util;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

import app.toast.ToastHelper;

/**
 * Short toasts from any thread; the calls without a context use the application.
 */
public class ToastUtils {

    public static void show(Context context, String message) {
        ToastHelper.getInstance().showToast(context, message);
    }

    public static void show(String message) {
        show(Utils.getApp(), message);
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showToast(String message) {
        show(message);
    }

    public static void showToastText(String message) {
        show(message);
    }

    public static void showMessage(Context context, String message) {
        show(context, message);
    }
}
