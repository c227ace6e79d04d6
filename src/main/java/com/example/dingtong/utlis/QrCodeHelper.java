/*
 * Turns scanned QR text into an in-app action. startQrScan checks the camera permission and opens
 * the scanner. A successful scan goes through handleScanResult to dispatchScanResult, which reads
 * the "action" and "code" query parameters. When both are present, handleQrCodeAction asks the
 * server about the code and then shows a web-login confirmation dialog, opens a user profile or
 * opens a group-join screen. Confirming in the dialog runs buildWebLoginDialog, then
 * confirmQrLogin, then postQrLoginSet. When parsing or handling throws, a scan that looks like a
 * URL opens in WebViewActivity instead.
 */
package com.example.dingtong.utlis;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.ui.home.WebViewActivity;
import com.example.dingtong.ui.mail.JoinGroupActivity;
import com.example.dingtong.ui.mail.user_base.UserBaseActivity;
import com.google.zxing.client.android.MNScanManager;
import com.google.zxing.client.android.model.MNScanConfig;
import com.google.zxing.client.android.other.MNScanCallback;

import app.util.DialogUtils;
import app.util.PermissionUtils;
import util.StringUtils;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import date.DateUtil;

import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class QrCodeHelper {

    /**
     * 扫码成功后，分发处理扫码结果
     *
     * @param result 扫码结果内容
     */
    public static void dispatchScanResult(String result, Activity activity) {
        // Text that is not a URL makes new URL throw, and a URL with no query makes the split
        // throw. Both cases end in the catch below.
        try {
            // 解析扫描结果中的 URL 参数

            Map<String, String> urlParams = parseUrlParams(result);
            // 获取 action 和 code 字段
            String action = urlParams.get("action");
            // A missing key gives null, and so does a key written as "code=" because
            // parseUrlParams stores null for an empty value. Either way nothing happens, and there
            // is no web fallback in that case.
            String code = urlParams.get("code");
            // 根据不同的操作类型执行相应逻辑
            if (action != null && code != null) {
                // URLDecoder turns '+' into a space, so spaces are turned back into '+'. For
                // example, a raw "code=ab+c" decodes to "ab c" and is restored to "ab+c" before it
                // is sent.
                handleQrCodeAction(action, code.replace(" ", "+"), result, activity);
            }
        } catch (Exception e) {
            // This runs only when parsing or starting the request throws synchronously. Failures
            // inside the response callback are handled by that callback's own catch.
            if (StringUtils.isUrl(result)) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", result);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * 根据 action 处理不同的业务逻辑
     *
     * @param action 操作类型
     * @param code   二维码内容
     */
    public static void handleQrCodeAction(String action, String code, String url, Activity activity) {
        String paramName = "code";
        Map<String, String> params = new HashMap<>();
        // The server expects the scanned code under the single query parameter "code".
        params.put(paramName, code);
        // 获取二维码内容
        HttpUtils.getWithParamsSecure("/system/user/getString", params, activity, new ResponseCallback() {
            @Override
            public void myRespones(String jsonObject) {
                super.myRespones(jsonObject);
                try {
                    // The payload is the response's "data" object. If that field is missing,
                    // jsonObject1 is null, so the later field reads throw and land in the catch
                    // below.
                    JSONObject jsonObject1 = JSON.parseObject(jsonObject).getJSONObject("data");
                    // There is no default branch, so any action other than "login" or
                    // "groupOrUser" does nothing after the request.
                    switch (action) {
                        case "login":
                            // The code counts as expired when DateUtil.daysSince reports more than
                            // 2 for its "date". For example, 3 shows the toast and 2 shows the
                            // dialog.
                            if (DateUtil.daysSince(jsonObject1.getString("date")) > 2)
                                ToastUtils.show(activity, "二维码已过期");
                            else {
                                // The dialog is built with runOnUiThread so it is created on the
                                // main thread, whatever thread delivers the callback.
                                activity.runOnUiThread(() -> {
                                    showWebLoginDialog(activity, jsonObject1);
                                });
                            }
                            break;
                        case "groupOrUser":
                            // Any "type" other than "user" or "group" opens nothing.
                            String type = jsonObject1.getString("type");
                            if ("user".equals(type)) {
                                // getInteger returns an Integer, so a missing "user_id" is passed
                                // on as a null extra.
                                Integer userId = jsonObject1.getInteger("user_id");
                                Intent intent = new Intent(activity, UserBaseActivity.class);
                                intent.putExtra("userId", userId);
                                intent.putExtra("addType", 5);
                                activity.startActivity(intent);
                            } else if ("group".equals(type)) {
                                String date = jsonObject1.getString("date");
                                // These values unbox to int, so a missing "id" or "user_id" throws
                                // and falls through to the catch.
                                int groupId = jsonObject1.getInteger("id");
                                int userId = jsonObject1.getInteger("user_id");
                                Intent intent = new Intent(activity, JoinGroupActivity.class);
                                intent.putExtra("date", date);
                                intent.putExtra("groupId", groupId);
                                intent.putExtra("userId", userId);
                                activity.startActivity(intent);
                            }
                            break;
                    }
                } catch (Exception e) {
                    // The fallback opens the original scanned string, not the server response.
                    if (StringUtils.isUrl(url)) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("url", url);
                        activity.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 解析给定 URL 字符串中的参数并返回为 Map 对象
     *
     * @param urlString URL 字符串
     * @return 包含 URL 参数的 Map 对象，键为参数名，值为参数值
     * @throws Exception 解析过程中可能产生的异常
     */
    public static Map<String, String> parseUrlParams(String urlString) throws Exception {
        // This throws MalformedURLException for plain text. That exception is what sends non-URL
        // scans to the fallback in dispatchScanResult.
        URL url = new URL(urlString);
        String query = url.getQuery();

        Map<String, String> params = new HashMap<>();
        // getQuery returns null when there is no '?', and splitting null throws
        // NullPointerException.
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            // A pair without '=' is kept undecoded as the key. A pair starting with '=' (idx 0)
            // also becomes its whole text. For example, "a=b&c" gives {a=b, c=null}. For duplicate
            // keys, the later one wins.
            String key = idx > 0 ? URLDecoder.decode(pair.substring(0, idx), StandardCharsets.UTF_8.name()) : pair;
            // A value is decoded only when something follows the '='. Otherwise it is stored as
            // null.
            String value = idx > 0 && pair.length() > idx + 1 ? URLDecoder.decode(pair.substring(idx + 1), StandardCharsets.UTF_8.name()) : null;
            params.put(key, value);
        }
        return params;
    }

    /**
     * Sends the login uuid to the confirmation endpoint. The callback overrides nothing, so the
     * response is not inspected here.
     */
    public static void postQrLoginSet(String uuid, Activity activity) {
        String paramName = "uuid";
        Map<String, String> params = new HashMap<>();
        params.put(paramName, uuid);
        // 确认扫码登录
        HttpUtils.getWithParamsSecure("/system/user/qrCodeLoginSet", params, activity, new ResponseCallback() {
        });
    }

    /**
     * 显示网页登录二维码对应的弹窗界面。
     * 该方法创建一个对话框，展示登录相关信息，并处理用户取消或确认登录的操作。
     *
     * @param activity   调用该方法的Activity，用于对话框的展示和样式设置。
     * @param jsonObject 包含登录信息的JSON对象，如设备型号、系统版本、登录类型等。
     */
    public static void buildWebLoginDialog(Activity activity, JSONObject jsonObject) {
        // Builds the confirmation dialog from the server's "data" object. Only "eqModel",
        // "sysVersion", "type" and "uuid" are read.
        Dialog dialog = new Dialog(activity, R.style.DialogWebLoginTheme);
        // 加载对话框的布局
        View dialogView = View.inflate(activity, R.layout.dialog_login_web, null);

        // 获取布局中各个控件的引用
        // 取消图标
        ImageView iv_cancel = dialogView.findViewById(R.id.iv_cancel);
        // 展示设备型号
        TextView tv_eqModel = dialogView.findViewById(R.id.tv_eqModel);
        // 展示系统版本
        TextView tv_sysVersion = dialogView.findViewById(R.id.tv_sysVersion);
        // 展示登录按钮
        TextView tv_login = dialogView.findViewById(R.id.tv_login);
        // 展示取消按钮
        TextView tv_cancel = dialogView.findViewById(R.id.tv_cancel);
        // 展示类型
        TextView tv_type = dialogView.findViewById(R.id.tv_type);

        // 填充数据到相应控件中
        tv_eqModel.setText(jsonObject.getString("eqModel"));
        tv_sysVersion.setText(jsonObject.getString("sysVersion"));
        // "type" is inserted into a fixed label, so a missing value shows as the text "null".
        tv_type.setText("登录 " + jsonObject.getString("type") + "端 叮通");
        // The close icon and the cancel button both just dismiss the dialog, without notifying the
        // server.
        iv_cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        // 处理取消按钮的点击事件
        tv_cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        // 处理登录按钮的点击事件
        tv_login.setOnClickListener(v -> {
            // 处理登录逻辑
            String uuid = jsonObject.getString("uuid");
            // The dialog is dismissed right after the request is started. It does not wait for the
            // server's answer.
            confirmQrLogin(uuid, activity);
            dialog.dismiss();
        });

        dialog.setContentView(dialogView);

        // 设置对话框的样式和位置
        Window window = dialog.getWindow();
        // Combined with the MATCH_PARENT layout below, the window fills the screen. The gravity
        // and animation govern how the dialog enters from the bottom.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Translucent bars are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added because
        // setStatusBarColor only takes effect with that flag set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, com.kwad.sdk.R.color.white));
        // FLAG_LAYOUT_NO_LIMITS lets the dialog content extend past the screen insets, under the
        // system bars.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // 显示对话框
        dialog.show();
    }


    public static void startQrScan(Activity activity) {
        // Without camera permission, a hint is shown and the permission is requested with code
        // 192, then the method returns. Nothing here starts the scan again after a grant, because
        // the result goes to the activity's own permission callback.
        if (!PermissionUtils.hasCameraPermission(activity)) {
            DialogUtils.showPermissionTips(activity, Manifest.permission.CAMERA);
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 192);
            return;
        }
        // The photo-album button is offered only when storage permission is already held.
        // Multi-code scanning is enabled.
        MNScanConfig config = new MNScanConfig.Builder()
                .isShowVibrate(true)               // 是否需要震动
                .isShowBeep(true)
                .isShowPhotoAlbum(PermissionUtils.hasStoragePermissions(activity)) // 是否显示相册按钮
                .isShowLightController(true)
                .setScanHintText("请将二维码放入框中")
                .setScanHintTextColor("#ffffff")
                .setScanHintTextSize(16)
                .setScanColor("#2291F3")          // 扫描线颜色
                .isShowZoomController(true)
                .setZoomControllerLocation(MNScanConfig.ZoomControllerLocation.Bottom)
                .setLaserStyle(MNScanConfig.LaserStyle.Line)           // 扫描样式
                .setGridScanLineHeight(10)                          // 设置扫码线高度
                .setBgColor("#33FF0000")                            // 背景颜色
                .setScanFrameHeightOffsets(150)                   // 扫码高度偏移量
                .setFullScreenScan(true)
                .setResultPointConfigs(20, 20, 1, "#ffffff", "#2291F3")
                .setStatusBarConfigs("#00000000", true)        // 状态栏颜色
                .setSupportMultiQRCode(true)
                .builder();
        MNScanManager.startScan(activity, config, new MNScanCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                // Result code 0 carries the scanned text, and 1 carries an error. Any other code,
                // such as a cancel, is ignored.
                switch (resultCode) {
                    case 0:
                        String content = data.getStringExtra("INTENT_KEY_RESULT_SUCCESS");
                        // 扫码成功后, 分发处理扫码结果
                        handleScanResult(content, activity);
                        break;
                    case 1:
                        String reason = data.getStringExtra("INTENT_KEY_RESULT_ERROR");
                        // The error reason read above is not shown. The user only sees a generic
                        // failure toast.
                        ToastUtils.show(activity, "二维码扫描失败");
                        break;
                }
            }
        });
    }

    /**
     * These three one-line methods forward to dispatchScanResult, postQrLoginSet and
     * buildWebLoginDialog, which gives callers stable entry points.
     */
    public static void handleScanResult(String content, Activity activity) {
        dispatchScanResult(content, activity);
    }

    public static void confirmQrLogin(String uuid, Activity activity) {
        postQrLoginSet(uuid, activity);
    }

    public static void showWebLoginDialog(Activity activity, JSONObject jsonObject) {
        buildWebLoginDialog(activity, jsonObject);
    }
}
