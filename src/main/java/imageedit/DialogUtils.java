/*
 * Shows permission dialogs and a shared loading spinner. showPermissionTips puts a top-anchored
 * explanation of why a permission is needed, consulting ConfigCache and the system rationale flag.
 * showPermissionDenied offers a jump to the app's settings page. showLoading and dismissLoading
 * share the static loadingDialog field, so only the dialog from the latest showLoading call can be
 * dismissed.
 */
package imageedit;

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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.xinlan.imageeditlibrary.R;

import app.util.DensityUtil;

public class DialogUtils {
    public static AlertDialog loadingDialog;

    public static void showPermissionTips(Activity activity, String permission){//展示权限使用说明
        // The tip appears unless ConfigCache holds a fresh true for this permission key; the
        // system rationale flag forces it even then.
        if (!ConfigCache.getInstance(activity).getFreshBoolean(permission, false) || ActivityCompat.shouldShowRequestPermissionRationale(activity,permission)) {
            Dialog dialog = new Dialog(activity, R.style.DialogPerTips);
            View content = View.inflate(activity, R.layout.dialog_permission_tips, null);
            dialog.setContentView(content);

            Window window = dialog.getWindow();
            // Anchored to the top of the screen, at full width and content height.
            window.setGravity(Gravity.TOP);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Shown before its texts are filled in; the texts are set right after on the same
            // inflated view.
            dialog.show();

            TextView tv_title = content.findViewById(R.id.tv_title);
            TextView tv_content = content.findViewById(R.id.tv_content);

            String title = "";
            String content2 = "";
            // Only six permission strings have texts; any other permission leaves the title and
            // body at their initial values.
            switch (permission){
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    title = "存储空间/照片权限使用说明";
                    content2 = "用于在添加、制作、上传、发布、分享、下载、识别图片和视频等场景中读取和写入相册和文件内容";
                    break;
                case Manifest.permission.CAMERA:
                    title = "相机权限使用说明";
                    content2 = "用于使用二维码识别、拍摄上传图片/视频功能、视频通话";
                    break;
                case Manifest.permission.READ_CONTACTS:
                    title = "通讯录权限使用说明";
                    content2 = "用于搜索通讯录好友，通讯录邀请加入企业";
                    break;
                case Manifest.permission.WRITE_CONTACTS:
                    title = "联系人写入权限使用说明";
                    content2 = "用于批量新增联系人使用";
                    break;
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    title = "位置权限使用说明";
                    content2 = "用于向好友发送定位、考勤打卡定位是否在考勤范围";
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    title = "麦克风使用说明";
                    content2 = "用于发送语音消息、拍摄视频、语音/视频通话时使用";
                    break;
            }

            tv_title.setText(title);
            tv_content.setText(content2);
        }
    }

    /**
     * The dialog title is the permission string itself. 允许 opens this app's details page in system
     * settings, using a package URI built from the activity's package name. 拒绝 only shows a short
     * toast and requests nothing.
     */
    public static void showPermissionDenied(Activity activity, String permission, String content) {
        final Activity activity1 = activity;
            new androidx.appcompat.app.AlertDialog.Builder(activity)
                 .setTitle(permission)
                .setMessage(content)
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //跳转到设置界面
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity1.getPackageName(), null));
                        activity1.startActivity(intent);
                    }
                }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Toast.makeText(activity1, "您拒绝了权限", Toast.LENGTH_SHORT).show();
            }
        }).show();
    }

    @SuppressLint("ResourceAsColor")
    public static void showLoading(Context context){
        // Not cancelable by back or an outside touch, so it stays until it is dismissed in code.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View loadView = View.inflate(context, R.layout.load_dialog, null);
        builder.setCancelable(false);
        builder.setView(loadView);
        loadingDialog = builder.show();
        // Sized to 140 dp square after it is shown, and its window background is cleared.
        loadingDialog.getWindow().setLayout(DensityUtil.dpToPx(140.0F),DensityUtil.dpToPx(140.0F));
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }

    public static void dismissLoading(){
        // Does nothing when no loading dialog was shown or it is already hidden.
        if(loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

}
