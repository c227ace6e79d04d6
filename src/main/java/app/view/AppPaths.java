package app.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.example.dingtong.Myapplication;

import dingtong.saichuang.R;

/**
 * Where the app keeps its files, and the facts about the installed app that screens show.
 */
public class AppPaths {

    /**
     * The app's folder on shared storage: Android/data/dingtong.saichuang.
     */
    public static final String APP_DATA_DIR = Environment.getExternalStoragePublicDirectory("Android").toString() + "/data/dingtong.saichuang";

    public static final String DOWNLOAD_DIR = APP_DATA_DIR + "/download";

    /**
     * Host of the call relay (TURN) server, which runs beside the chat server: the chat host of the
     * server-address setting.
     */
    public static final String SERVER_ADDRESS = Myapplication.getInstance().getString(R.string.chat_server_host);

    public static String getWebCacheDir() {
        return APP_DATA_DIR + "/cache/webview";
    }

    /**
     * The installed versionName, or "" when the package cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
