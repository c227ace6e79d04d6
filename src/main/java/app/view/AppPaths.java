package app.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.example.dingtong.Myapplication;

import java.io.File;

import dingtong.saichuang.R;

/**
 * 应用的文件目录、服务器主机和版本号
 */
public class AppPaths {
    /**
     * 应用文件根目录
     */
    public static final String APP_DATA_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dingtong";
    /**
     * 导出文件目录
     */
    public static final String DOWNLOAD_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    /**
     * 聊天、音视频服务器主机，取自服务器地址设置
     */
    public static final String SERVER_ADDRESS = Myapplication.getInstance().getString(R.string.chat_server_host);

    static {
        new File(APP_DATA_DIR).mkdirs();
        new File(DOWNLOAD_DIR).mkdirs();
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 网页缓存目录
     */
    public static String getWebCacheDir() {
        return APP_DATA_DIR + "/webcache";
    }
}
