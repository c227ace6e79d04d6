/*
 * Builds and shows the app's dialogs through static methods: text and password prompts, loading
 * indicators, confirm and three-choice boxes, top-of-screen permission explanations, a redirect to
 * the app's system settings page and a violation notice with a tappable link. Most custom dialogs
 * inflate a layout into an AlertDialog.Builder, call show(), resize the window and then wire
 * button clicks that dismiss the dialog and notify a callback. Three static fields carry state
 * between calls: alertDialog holds the latest loading dialog so dismissAlertDialog can close it,
 * while tipsDialog and permissionChecker are set by the permission-tip methods and read later by
 * dismissPermissionTips. Each show overwrites these fields, so only the most recently shown
 * loading or tip dialog can be closed that way. The short methods at the end forward to the full
 * ones under other names.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import listener.ClueListener;
import app.util.ConfirmCallback;
import callback.InputCallback;
import com.blankj.utilcode.util.ColorUtils;
import com.example.dingtong.ui.home.WebViewActivity;
import com.example.dingtong.ui.my.set.RealNameAutheActivity;

import dingtong.saichuang.R;
import util.StringUtils;

/**
 * 对话框工具类
 * 提供各种弹框显示方法，包括输入框、加载框、确认框等
 */
public class DialogUtils {

    /**
     * Latest loading dialog from any showLoading* method; each call replaces it, so an earlier
     * loader still on screen can no longer be closed through dismissAlertDialog.
     */
    public static AlertDialog alertDialog;
    /**
     * Permission explanation dialog from the showPermissionTips family; dismissPermissionTips
     * closes whichever one was stored last.
     */
    public static Dialog tipsDialog;
    /**
     * Assigned by each permission-tip method before its check; dismissPermissionTips uses it to
     * mark permissions as asked, so that marking does nothing until some tip method has run.
     */
    public static AppInitializer permissionChecker;

    /**
     * 隐藏弹框
     */
    public static void dismissAlertDialog() {
        // The null check skips the case where no loader was ever shown, and the isShowing check
        // makes repeat calls, or calls after the user cancelled a cancelable loader, do nothing.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss(); //隐藏弹框
        }
    }

    /**
     * 关闭权限提示弹窗
     * @param permissions 权限数组
     */
    public static void dismissPermissionTips(String[] permissions) {
        // Closes the last stored tip dialog if there is one; the permissions are still marked
        // below even when the tip method returned early and showed nothing.
        if (tipsDialog != null) {
            tipsDialog.dismiss();
        }
        if (permissionChecker != null) {
            // Each listed permission is stored as true, which is the flag the tip methods read
            // with getBoolean to skip the explanation next time unless the system reports that a
            // rationale should be shown.
            for (String permission : permissions) {
                permissionChecker.putBoolean(permission, true);
            }
        }
    }

    /**
     * 自定义dialog的宽度设置
     */
    public static void setDialogWidth(final Dialog dialog, Activity activity) {
        // Every caller here passes a dialog that builder.show() has already displayed, so the
        // background and width below are applied to the live window.
        dialog.getWindow().setBackgroundDrawable(activity.getDrawable(R.drawable.round_authe_bg)); //设置窗口背景
        Display d = activity.getWindowManager().getDefaultDisplay(); //获取屏幕宽和高
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); //获取对话框当前参数值
        // Width is in pixels: on a 1080-pixel-wide display the dialog becomes (int)(1080 * 0.85) =
        // 918 pixels, and the cast drops any fraction.
        params.width = (int) (d.getWidth() * 0.85); //宽度设置为屏幕的 85%
        params.gravity = Gravity.CENTER; //居中显示
        dialog.getWindow().setAttributes((WindowManager.LayoutParams) params); //设置生效
    }

    /**
     * 自定义Dialog宽度使用屏幕的百分比
     * @param dialog 传入
     * @param activity 上下文
     * @param widthPercent 宽度使用比例
     */
    public static void setDialogWidthRatio(final Dialog dialog, Activity activity, double widthPercent) {
        dialog.getWindow().setBackgroundDrawable(activity.getDrawable(R.drawable.round_authe_bg)); //设置窗口背景
        Display d = activity.getWindowManager().getDefaultDisplay(); //获取屏幕宽和高
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); //获取对话框当前参数值
        // widthPercent is a fraction of the screen width; showTipsDialog passes 0.7, which gives
        // (int)(1080 * 0.7) = 756 pixels on a 1080-pixel display.
        params.width = (int) (d.getWidth() * widthPercent); //设置宽度为百分比
        params.gravity = Gravity.CENTER; //居中显示
        dialog.getWindow().setAttributes((WindowManager.LayoutParams) params); //设置生效
    }

    /**
     * 显示编辑弹框 edit框 返回输入内容
     * @param activity 上下文
     * @param title 标题
     * @param edit 默认内容
     * @param inputCallback 回调
     */
    public static void showEditDialog(final Activity activity, String title, String edit, @NonNull final InputCallback inputCallback) {
        // Shares the alert_edit_dialog layout with showPasswordDialog; here the content line is
        // hidden and the field is prefilled with edit so the user changes an existing value.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = android.view.View.inflate(activity, R.layout.alert_edit_dialog, null);
        TextView titleTv = view.findViewById(R.id.tv_title);
        TextView contentTv = view.findViewById(R.id.tv_content);
        TextView cancel_tv = view.findViewById(R.id.tv_cancel);
        TextView sure_tv = view.findViewById(R.id.tv_confirm);
        final EditText etContent = view.findViewById(R.id.et_content);
        etContent.setHint("请输入"); //设置提示
        etContent.setText(edit); //设置默认内容
        titleTv.setText(title);
        contentTv.setVisibility(android.view.View.GONE);
        builder.setView(view);
        // builder.show() both creates and displays the dialog and returns it, so the click
        // listeners below can dismiss it.
        final android.app.Dialog dialog = builder.show();
        DialogUtils.setDialogWidth(dialog, activity);
        //取消
        cancel_tv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                dialog.dismiss();
            }
        });
        //确定
        sure_tv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                String editContent = etContent.getText().toString(); //获取edit框内容
                // An empty entry leaves the dialog open and the callback uncalled, so onInput only
                // ever receives non-empty text; cancel closes without any callback.
                if (StringUtils.isEmpty(editContent)) return; //判空
                dialog.dismiss();
                // The dialog is dismissed before onInput runs, so the callback finds it already
                // closed.
                inputCallback.onInput(editContent); //返回输入内容
            }
        });
    }

    /**
     * 显示输入的弹框 返回输入的content
     * @param activity 上下文
     * @param title 标题
     * @param content 内容提示
     */
    public static void showPasswordDialog(final Activity activity, String title, String content, @NonNull final InputCallback inputCallback) {
        // Unlike showEditDialog, the field starts empty and the content text stays visible above
        // it as a prompt.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = android.view.View.inflate(activity, R.layout.alert_edit_dialog, null);
        TextView titleTv = view.findViewById(R.id.tv_title);
        TextView contentTv = view.findViewById(R.id.tv_content);
        TextView cancel_tv = view.findViewById(R.id.tv_cancel);
        TextView sure_tv = view.findViewById(R.id.tv_confirm);
        final EditText etContent = view.findViewById(R.id.et_content);

        // 设置输入类型为密码
        etContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); // 隐藏密码

        etContent.setHint("请输入密码"); //设置提示
        titleTv.setText(title);
        contentTv.setText(content);
        builder.setView(view);
        final Dialog dialog = builder.show();
        DialogUtils.setDialogWidth(dialog, activity);
        //取消
        cancel_tv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                    dialog.dismiss();
            }
        });
        //确定
        sure_tv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                String editContent = etContent.getText().toString();
                // Same rule as the edit dialog: empty input is ignored and the dialog stays open
                // until text is entered or cancel is tapped.
                if (StringUtils.isEmpty(editContent)) return;
                dialog.dismiss();
                inputCallback.onInput(editContent);
            }
        });
    }

    /**
     * 显示加载动画框
     * @param context 上下文
     */
    @SuppressLint("ResourceAsColor")
    public static void showLoadingDialog(Context context) {
        // Fixed 140-dp square loader that back press and outside taps cannot close; it stays until
        // dismissAlertDialog or dismissLoading closes the dialog stored in alertDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = android.view.View.inflate(context, R.layout.load_dialog, null);
        builder.setCancelable(false);
        builder.setView(view);
        alertDialog = builder.show();
        // setLayout runs on the window of the dialog just shown, giving it the same 140 by 140
        // size as the non-transparent branches below.
        alertDialog.getWindow().setLayout(DensityUtil.dp2px(140), DensityUtil.dp2px(140));
        // A null background drops the default dialog window frame, leaving only what load_dialog
        // itself draws.
        alertDialog.getWindow().setBackgroundDrawable(null);
    }

    /**
     * 显示带样式的加载弹框
     * @param context 上下文
     * @param isTransparent 是否透明
     */
    @SuppressLint("ResourceAsColor")
    public static void showLoadingDialogWithStyle(Context context, boolean isTransparent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // isTransparent picks the light layout and a 55-dp window; otherwise the result matches
        // showLoadingDialog except that this loader can be cancelled.
        View view = android.view.View.inflate(context, isTransparent ? R.layout.load_dialog_light : R.layout.load_dialog, null);
        builder.setView(view);
        alertDialog = builder.show();
        // Once cancelled by back press or outside tap, alertDialog still refers to the closed
        // dialog, and dismissAlertDialog then skips it because isShowing is false.
        alertDialog.setCancelable(true); //点击空白处可以隐藏
        if (isTransparent) {
            // Clearing FLAG_DIM_BEHIND keeps the screen behind at full brightness, so only the
            // small spinner appears over it.
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); //去掉背景
            alertDialog.getWindow().setLayout(DensityUtil.dp2px(55), DensityUtil.dp2px(55)); //设置宽高
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); //设置背景透明
            // 设置浅色状态栏
            alertDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            alertDialog.getWindow().setLayout(DensityUtil.dp2px(140), DensityUtil.dp2px(140)); //设置宽高
            alertDialog.getWindow().setBackgroundDrawable(null); //设置无背景
        }
    }

    /**
     * 显示带样式的加载弹框 取消时有监听回调
     * @param context 上下文
     * @param isTransparent 是否透明
     * @param clueListener 监听
     */
    @SuppressLint("ResourceAsColor")
    public static void showLoadingDialogWithListener(Context context, boolean isTransparent, @NonNull final ClueListener clueListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = android.view.View.inflate(context, isTransparent ? R.layout.load_dialog_light : R.layout.load_dialog, null);
        builder.setView(view);
        alertDialog = builder.show();
        // Same window setup as showLoadingDialogWithStyle; the only addition is the dismiss
        // listener below.
        alertDialog.setCancelable(true); //点击空白处可以隐藏
        if (isTransparent) {
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); //去掉背景
            alertDialog.getWindow().setLayout(DensityUtil.dp2px(55), DensityUtil.dp2px(55)); //设置宽高
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); //设置背景透明
            // 设置浅色状态栏
            alertDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            alertDialog.getWindow().setLayout(DensityUtil.dp2px(140), DensityUtil.dp2px(140)); //设置宽高
            alertDialog.getWindow().setBackgroundDrawable(null); //设置无背景
        }
        // The dismiss listener fires on every way the dialog closes, whether outside tap, back
        // press or dismissAlertDialog, so selected(null) also runs when loading ends normally, not
        // only on cancel.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                clueListener.selected(null);
            }
        });
    }

    /**
     * Transparent loader whose cancelability the caller chooses; when isTransparent is false it
     * falls back to showLoadingDialog, which is never cancelable, so the Cancelable flag has no
     * effect on that path.
     */
    @SuppressLint("ResourceAsColor")
    public static void showLoadingDialogCancelable(Context context , boolean isTransparent,boolean Cancelable){
        if (!isTransparent){
            showLoadingDialog(context);
            return;
        }
        AlertDialog.Builder builder =new AlertDialog.Builder(context);
        View view = android.view.View.inflate(context, R.layout.load_dialog_light,null);
        builder.setView(view);
        alertDialog= builder.show();
        // With Cancelable false, back press and outside taps are ignored and only
        // dismissAlertDialog closes the loader.
        alertDialog.setCancelable(Cancelable); //是否可点击空白处隐藏
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        alertDialog.getWindow().setLayout(DensityUtil.dp2px(55), DensityUtil.dp2px(55));
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);    }

    /**
     * 显示权限设置弹窗
     * @param activity 上下文
     * @param title 标题
     * @param message 内容
     */
    public static void showPermissionSettingsDialog(Activity activity, String title, String message) {
        // Uses the AndroidX AlertDialog with standard buttons rather than a custom layout; either
        // button also closes the dialog, as AlertDialog buttons do by default.
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system details page for this app, identified by a package URI
                        // built from the activity's own package name, where permissions can be
                        // granted by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Refusal only shows a short toast; nothing is recorded and no callback
                        // runs.
                        Toast.makeText(activity, "您拒绝了权限", Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
    }

    /**
     * 显示三按钮提示弹框 立刻更新 明天更新 取消
     * @param context 上下文
     * @param cb 确认回调
     */
    public static void showTipsDialog(Activity context, @NonNull final ConfirmCallback cb) {
        // Three-choice dialog at 70% of screen width: the first frame calls onPositive, the second
        // onNegative, and the third only closes.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = android.view.View.inflate(context, R.layout.alert_tips_dialog, null);
        FrameLayout updateNowTv = view.findViewById(R.id.fl_immediately);
        FrameLayout updateTomorrowTv = view.findViewById(R.id.fl_tomorrow);
        FrameLayout cancelTv = view.findViewById(R.id.fl_cancel);
        builder.setView(view);
        final Dialog dialog = builder.show();
        DialogUtils.setDialogWidthRatio(dialog, context, 0.7);
        //立刻更新
        updateNowTv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Here the callback runs before dismiss, the reverse of the order used by the
                // confirm dialogs below.
                cb.onPositive(); //回调
                dialog.dismiss();
            }
        });
        //明天更新
        updateTomorrowTv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                cb.onNegative(); //回调
                dialog.dismiss();
            }
        });
        //取消
        cancelTv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Cancel, like back press or an outside tap on this default-cancelable dialog,
                // closes without notifying cb.
                dialog.dismiss();
            }
        });
    }

    /**
     * 显示提示框 title content 双按钮 提示用户
     * @param context 上下文
     * @param title 标题
     * @param content 内容
     */
    public static void showAlertDialog(final Activity context, String title, String content, final OnConfirmListener confirmCallback) {
        // Only confirm reports back; cancel and back press close silently, and a null
        // confirmCallback makes both buttons only close.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = android.view.View.inflate(context, R.layout.alert_dialog, null);
        TextView titleTv = view.findViewById(R.id.tv_title);
        TextView contentTv = view.findViewById(R.id.tv_content);
        TextView cancel_tv = view.findViewById(R.id.tv_cancel); //取消
        TextView sure_tv = view.findViewById(R.id.tv_confirm); //确定
        titleTv.setText(title);
        contentTv.setText(content);
        builder.setView(view);
        final android.app.Dialog dialog = builder.show();
        DialogUtils.setDialogWidth(dialog, context);
        //取消
        cancel_tv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                dialog.dismiss(); //隐藏弹框
            }
        });
        //确定
        sure_tv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                dialog.dismiss(); //隐藏弹框
                if (confirmCallback != null)
                    confirmCallback.onConfirm(); //回调 确定
            }
        });
    }

    /**
     * 显示确认弹框 确认/取消 提示用户
     * @param context 上下文
     * @param title 标题
     * @param content 内容
     * @param confirmCallback 回调
     */
    public static void showConfirmDialog(Activity context, String title, String content, final ConfirmCallback confirmCallback) {
        // Both buttons close first and then notify, and a null callback is allowed; closing by
        // back press or outside tap calls neither method.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = android.view.View.inflate(context, R.layout.alert_dialog, null);
        TextView titleTv = view.findViewById(R.id.tv_title);
        TextView contentTv = view.findViewById(R.id.tv_content);
        TextView cancel_tv = view.findViewById(R.id.tv_cancel);
        TextView sure_tv = view.findViewById(R.id.tv_confirm);
        titleTv.setText(title);
        contentTv.setText(content);
        builder.setView(view);
        final android.app.Dialog dialog = builder.show();
        DialogUtils.setDialogWidth(dialog, context);
        //取消
        cancel_tv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                dialog.dismiss();
                if (confirmCallback != null)
                    confirmCallback.onNegative(); //回调 取消
            }
        });
        //确定
        sure_tv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                dialog.dismiss();
                if (confirmCallback != null)
                    confirmCallback.onPositive(); //回调
            }
        });
    }

    /**
     * 显示权限提示 弹框提示用户 根据typeCode区分
     * @param context 上下文
     * @param typeCode 权限code
     */
    public static void showPermissionTips( Activity context, String typeCode) {
        // Stored in the static field so a later dismissPermissionTips can mark this permission as
        // asked.
        permissionChecker = AppInitializer.getInstance(context); //获取实例
        // Returns without a dialog only when the permission is already marked as asked and the
        // system reports no rationale is needed; a first request, or a permission denied before
        // for which shouldShowRequestPermissionRationale returns true, still shows the tip.
        if (permissionChecker.getBoolean(typeCode, false) && !ActivityCompat.shouldShowRequestPermissionRationale(context, typeCode)) return; //非第一次申请不弹出说明框 返回
        tipsDialog = new Dialog(context, R.style.DialogPerTips); //获取对话框
        View view = View.inflate(context, R.layout.dialog_permission_tips, null); //获取视图
        tipsDialog.setContentView(view); //设置视图
        Window window = tipsDialog.getWindow();
        // Top gravity with a full-width, wrap-content layout shows the explanation as a banner
        // across the top of the screen.
        window.setGravity(Gravity.TOP); //设置显示在上方
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The dialog is shown before its texts are chosen; setting text on the already-shown views
        // updates them in place.
        tipsDialog.show(); //显示弹框
        TextView titleTv = view.findViewById(R.id.tv_title); //标题
        TextView contentTv = view.findViewById(R.id.tv_content); //内容
        String title, content; //标题 内容
        //根据typeCode区分类型
        switch (typeCode) {
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                title = "位置权限使用说明";
                content = "用于向好友发送定位、考勤打卡定位是否在考勤范围";
                break;
            case Manifest.permission.CAMERA:
                title = "相机权限使用说明";
                content = "用于使用二维码识别、拍摄上传图片/视频功能、视频通话";
                break;
            case Manifest.permission.RECORD_AUDIO:
                title = "麦克风使用说明";
                content = "用于发送语音消息、拍摄视频、语音/视频通话时使用";
                break;
            case Manifest.permission.READ_CONTACTS:
                title = "通讯录权限使用说明";
                content = "用于搜索通讯录好友，通讯录邀请加入企业";
                break;
            case Manifest.permission.WRITE_CONTACTS:
                title = "联系人写入权限使用说明";
                content = "用于批量新增联系人使用";
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                title = "存储空间/照片权限使用说明";
                content = "用于在添加、制作、上传、发布、分享、下载、识别图片和视频等场景中读取和写入相册和文件内容";
                break;
            default:
                content = "";
                title = "";
                break;
        }
        titleTv.setText(title); //设置标题
        contentTv.setText(content); //设置内容
    }


    /**
     * 显示权限提示 弹框提示用户
     * @param context 上下文
     * @param typeCode1 权限code
     * @param typeCode2 权限code2
     */
    public static void showDualPermissionTips(Activity context, String typeCode1, String typeCode2) {
        // Stored for dismissPermissionTips, as in the single-permission method.
        permissionChecker = AppInitializer.getInstance(context); //获取实例
        //非第一次申请不弹出说明框 返回
        if (permissionChecker.getBoolean(typeCode1, false)
                && permissionChecker.getBoolean(typeCode2, false)
                && !ActivityCompat.shouldShowRequestPermissionRationale(context, typeCode1)) return;

        // The dialog is built here but shown only in the both-unasked branch; in the else branch
        // showPermissionTips builds, shows and stores its own dialog in tipsDialog instead.
        tipsDialog = new Dialog(context, R.style.DialogPerTips); //获取对话框
        View view = View.inflate(context, R.layout.dialog_permission_tips, null); //获取视图
        tipsDialog.setContentView(view);
        Window window = tipsDialog.getWindow();
        window.setGravity(Gravity.TOP);
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView titleTv = view.findViewById(R.id.tv_title); //标题
        TextView contentTv = view.findViewById(R.id.tv_content); //内容

        TextView titleTv2 = view.findViewById(R.id.tv_title2); //标题
        TextView contentTv2 = view.findViewById(R.id.tv_content2); //内容
        LinearLayout linear=view.findViewById(R.id.ll_c2);

        //两个权限都未申请过
        if (!permissionChecker.getBoolean(typeCode1, false)
                && !permissionChecker.getBoolean(typeCode2, false)) {
            //两个说明框
            linear.setVisibility(View.VISIBLE);
            titleTv.setText("相机权限使用说明");
            contentTv.setText("用于使用二维码识别、拍摄上传图片/视频功能");
            titleTv2.setText("存储空间/照片权限使用说明");
            contentTv2.setText("用于在添加、制作、上传、发布、分享、下载、识别图片和视频等场景中读取和写入相册和文件内容");
            tipsDialog.show();
        } else {
            //只有一个权限未申请过
            if (!permissionChecker.getBoolean(typeCode1, false))
                //单个提示第一个权限
                showPermissionTips( context,typeCode1);
            else
                //单个提示第二个权限
                showPermissionTips( context,typeCode2);
        }
    }
    /**
     * 显示权限提示 弹框提示用户
     * @param context 上下文
     * @param typeCode 权限code
     * @param title 自定义权限标题
     * @param content 自定义权限Content
     */
    public static void showPermissionTipsWithText(Activity context, String typeCode, String title,String content) {
        // Same gating and top-banner layout as showPermissionTips, but the caller supplies title
        // and content, so any permission can be explained.
        permissionChecker = AppInitializer.getInstance(context); //获取实例
        if (permissionChecker.getBoolean(typeCode, false) && !ActivityCompat.shouldShowRequestPermissionRationale(context, typeCode)) return; //非第一次申请不弹出说明框 返回
        tipsDialog = new Dialog(context, R.style.DialogPerTips); //获取对话框
        View view = View.inflate(context, R.layout.dialog_permission_tips, null); //获取视图
        tipsDialog.setContentView(view); //设置视图
        Window window = tipsDialog.getWindow();
        window.setGravity(Gravity.TOP); //设置显示在上方
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        tipsDialog.show(); //显示弹框
        TextView titleTv = view.findViewById(R.id.tv_title); //标题
        TextView contentTv = view.findViewById(R.id.tv_content); //内容
        titleTv.setText(title); //设置标题
        contentTv.setText(content); //设置内容
    }

    /**
     * 显示违规通知
     * 字体大小及颜色不同的文字
     */
    public static void showViolationNotice(Activity context) {
        // Tapping the linked part of the message opens the community norms page in
        // WebViewActivity.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                //点击的点击事件
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", "https://www.app.example/communityNorms"); //社区规范地址
                context.startActivity(intent);
            }

            /**
             * 设置文字特征
             * @param ds 原始对象
             */
            @Override
            public void updateDrawState( TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the linked text in the app's main color with no underline instead of the
                // default link look.
                ds.setColor(ColorUtils.getColor(R.color.main));
                ds.setUnderlineText(false);  // 去掉下划线
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = android.view.View.inflate(context, R.layout.alert_dialog, null);
        TextView titleTv = view.findViewById(R.id.tv_title);
        TextView contentTv = view.findViewById(R.id.tv_content);
        TextView cancel_tv = view.findViewById(R.id.tv_cancel);
        TextView sure_tv = view.findViewById(R.id.tv_confirm);
        titleTv.setText("违规通知");
        // The fixed message contains the bracketed norms title that the span below is attached to.
        contentTv.setText("尊敬的用户您好，经系统检测到您违反《示例社区规范》，已限制您发送消息功能，需实名认证通过之后才能解除限制");
        builder.setView(view);
        final Dialog dialog = builder.show();
        DialogUtils.setDialogWidth(dialog, context);

        // The spannable is built from the text just set, so the index found below lines up with
        // it.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contentTv.getText().toString());
        //设置指定位置文字的点击事件
        int start = contentTv.getText().toString().indexOf("《示例社区规范》");
        // The span runs from start to start + 8, exactly the eight characters of the bracketed
        // title including both brackets; EXCLUSIVE_EXCLUSIVE keeps it from growing over text
        // inserted at its edges.
        spannableStringBuilder.setSpan(clickableSpan, start, start + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so the
        // title would be styled but do nothing.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance()); // 开启TextView的点击功能
        contentTv.setText(spannableStringBuilder); //设置

        cancel_tv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                dialog.dismiss(); //隐藏弹框
            }
        });
        //确定
        sure_tv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                dialog.dismiss();
                // Confirm closes the notice and opens the real-name verification screen; cancel
                // only closes.
                Intent intent = new Intent(context, RealNameAutheActivity.class); //跳转到实名认证页面
                context.startActivity(intent);
            }
        });
    }

    /**
     * 显示违规通知 自定义通知内容、字体大小为13
     * @param title 标题
     * @param content 内容
     * @param context 上下文
     */
    public static void showViolationNoticeWithText(String title, String content, Activity context) {
        // Same dialog as showViolationNotice with caller-supplied title and content; the link and
        // confirm behavior are unchanged.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                //点击的点击事件
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", "https://www.app.example/communityNorms"); //社区规范地址
                context.startActivity(intent);
            }

            /**
             * 设置文字特征
             * @param ds 原始对象
             */
            @Override
            public void updateDrawState( TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ColorUtils.getColor(R.color.main));
                ds.setUnderlineText(false);  // 去掉下划线
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = android.view.View.inflate(context, R.layout.alert_dialog, null);

        TextView titleTv = view.findViewById(R.id.tv_title);
        TextView contentTv = view.findViewById(R.id.tv_content);
        TextView cancel_tv = view.findViewById(R.id.tv_cancel); //取消
        TextView sure_tv = view.findViewById(R.id.tv_confirm); //确定
        titleTv.setText(title);
        contentTv.setText(content);
        builder.setView(view);
        final android.app.Dialog dialog = builder.show();
        DialogUtils.setDialogWidth(dialog, context);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contentTv.getText().toString());

        //设置指定位置文字的点击事件 内容中不含规范名称时不设置
        int start = contentTv.getText().toString().indexOf("《示例社区规范》");
        // Content without the bracketed title gets no link: indexOf returns -1 then, and a
        // negative start would make setSpan throw.
        if (start >= 0) {
            spannableStringBuilder.setSpan(clickableSpan, start, start + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentTv.setMovementMethod(LinkMovementMethod.getInstance()); // 开启TextView的点击功能
        contentTv.setText(spannableStringBuilder); //设置
        // setTextSize(float) takes scaled pixels, so the content is drawn at 13 sp once the
        // spannable text is in place.
        contentTv.setTextSize((float) 13.0);

        cancel_tv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                dialog.dismiss(); //隐藏弹框
            }
        });
        //确定
        sure_tv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                //隐藏弹框
                dialog.dismiss();
                //跳转到实名认证页面
                Intent intent = new Intent(context, RealNameAutheActivity.class);
                context.startActivity(intent);
            }
        });
    }

    // Names some screens use for the dialogs above.

    public static void showLoading(Context context) {
        // Alias for showLoadingDialog: a non-cancelable 140-dp loader stored in alertDialog,
        // closed with dismissLoading.
        showLoadingDialog(context);
    }

    /**
     * Pairs with showLoading and every other showLoading* method, since each one stores its dialog
     * in alertDialog.
     */
    public static void dismissLoading() {
        dismissAlertDialog();
    }

    /**
     * Single-permission alias; the two-argument overload below forwards to showDualPermissionTips.
     */
    public static void showPermissionTip(Activity context, String typeCode) {
        showPermissionTips(context, typeCode);
    }

    public static void showPermissionTip(Activity context, String typeCode1, String typeCode2) {
        showDualPermissionTips(context, typeCode1, typeCode2);
    }

    /**
     * One of three names, with the two below, that all open the same settings-redirect dialog.
     */
    public static void showPermissionDenied(Activity activity, String title, String message) {
        showPermissionSettingsDialog(activity, title, message);
    }

    public static void showPermissionDeniedDialog(Activity activity, String title, String message) {
        showPermissionSettingsDialog(activity, title, message);
    }

    public static void showPermissionDialog(Activity activity, String title, String message) {
        showPermissionSettingsDialog(activity, title, message);
    }

    /**
     * Shown to a user whose account is confined: the violation notice.
     */
    public static void showConfineDialog(Activity context) {
        // Alias for showViolationNotice: fixed text, a tappable norms link and real-name
        // verification on confirm.
        showViolationNotice(context);
    }
}
