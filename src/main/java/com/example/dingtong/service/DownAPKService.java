/*
 * Downloads an update package in the background and installs it only when its package name and
 * first signing certificate match the running app. Starting the service with an intent carrying
 * the "apk_url" extra triggers downloadApk, and onCreate has already chosen and created
 * downloadDir by then. downloadApk posts a progress notification under id 65536 and hands the URL
 * to HttpUtils. The listener refreshes that same notification until progress reaches 100, then
 * cancels it and checks the file through isApkSignedBySelf before calling AppUtils.installApp. The
 * service offers no binding.
 */
package com.example.dingtong.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.AppUtils;
import com.example.dingtong.utlis.HttpUtils;

import dingtong.saichuang.R;

import java.io.File;
import java.text.DecimalFormat;

import listener.DownloadListener;

// 下载APK的服务
public class DownAPKService extends Service {


    // 通知栏消息
    public NotificationManager notificationManager = null;
    /**
     * Shared between downloadApk and its progress listener, which keeps updating this one builder
     * and reposting it.
     */
    public NotificationCompat.Builder notificationBuilder;
    // 安装包储存路径
    public String downloadDir = "";

    public final void downloadApk(String downloadUrl,String filePath){
        Toast.makeText(getApplicationContext(), "开始后台下载更新文件...", Toast.LENGTH_SHORT).show();
        System.out.println("开始下载文件");
        // 创建通知栏并显示进度
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From Android 8 (API 26) notifications need a channel, so a low-importance one is
        // registered and attached to the builder; older versions build the same notification
        // without one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel =  new NotificationChannel("my_channel_01","我是渠道名字", NotificationManager.IMPORTANCE_LOW);
            channel.toString();
            notificationManager.createNotificationChannel(channel);
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
            notificationBuilder.setSmallIcon(R.drawable.dingtong);
            notificationBuilder.setTicker("正在下载新版本");
            notificationBuilder.setContentTitle(getAppName());
            notificationBuilder.setContentText("正在下载,请稍后...");
            notificationBuilder.setNumber(0);
            notificationBuilder.setChannelId("my_channel_01");
            notificationBuilder.setAutoCancel(true);
        }else{
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
            notificationBuilder.setSmallIcon(R.drawable.dingtong);
            notificationBuilder.setTicker("正在下载新版本");
            notificationBuilder.setContentTitle(getAppName());
            notificationBuilder.setContentText("正在下载,请稍后...");
            notificationBuilder.setNumber(0);
            notificationBuilder.setAutoCancel(true);
        }

        // 显示下载界面
        notificationManager.notify(65536, notificationBuilder.build());

        // The listener is called repeatedly; a value of 100 or more means the download finished,
        // and the listener's filePath is the file that gets checked and installed.
        HttpUtils.downloadToAppDirectory(downloadUrl, new DownloadListener() {
            @Override
            public void onProgress(int progress, String filePath) {
                if (progress >= 100) {
                    // 下载完成
                    notificationManager.cancel(65536);
                    // When the check fails, the install is skipped silently, and the notification
                    // has already been removed.
                    if (isApkSignedBySelf(filePath)) {
                        AppUtils.installApp(filePath);
                    }

                } else {
                    // 更新进度或者提示用户正在下载
                    System.out.println("文件下载中");
                    // A maximum of 100 matches the progress scale, so progress 37 fills 37% of the
                    // bar and formatPercent(37, 100) shows "37.00%".
                    notificationBuilder.setProgress(100, progress, false);
                    notificationBuilder.setContentInfo(formatPercent(progress, 100));
                    // Reposting with id 65536 replaces the existing notification rather than
                    // adding another.
                    notificationManager.notify(65536, notificationBuilder.build());
                }
            }

        });
    }

    /**
     * 安装包与当前应用包名、签名一致
     */
    private boolean isApkSignedBySelf(String apkPath) {
        PackageManager pm = getApplicationContext().getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        // Rejects files that cannot be parsed as a package, carry no signatures, or declare a
        // package name other than this app's.
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo selfInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature on each side is compared.
            Signature selfSig = selfInfo.signatures[0];
            return selfSig.equals(archiveInfo.signatures[0]);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 获取应用名称
     * @return
     */
    public final String getAppName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;

        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }

        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);

        return applicationName;
    }

    /**
     * 下载进度
     */
    public final String formatPercent(int completeSize, int totalSize) {
        DecimalFormat df = new DecimalFormat("0.00%");
        // Multiplying by 1.0 forces floating-point division, since integer 45 / 100 would give 0;
        // the pattern then renders 0.45 as "45.00%".
        double percent = completeSize * 1.0 / totalSize;
        return df.format(percent);
    }

    // 新建下载存放目录
    public final void createDownloadDir() {
        // Picks the external storage root when it is mounted, else the app's private files
        // directory; both paths end in /VersionChecker/, so downloadDir + "Club.apk" forms a file
        // path.
        if (isExternalStorageMounted()) {// 用SD存储
            downloadDir = Environment.
                    getExternalStorageDirectory().getAbsolutePath()
                    + "/VersionChecker/";
        } else {// 用程序私有目录存储
            downloadDir = getApplicationContext().getFilesDir()
                    .getAbsolutePath() + "/VersionChecker/";
        }
        File dir = new File(downloadDir);
        if (!dir.exists())
            dir.mkdirs();
    }

    // SD是否可以存储
    public final boolean isExternalStorageMounted() {
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the first onStartCommand, so downloadDir is already set when that call
        // builds the file path.
        createDownloadDir();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("onStartCommand");
        // The intent is null when the system restarts the service without a pending intent, and no
        // download starts then.
        if (intent != null) {
            downloadApk(intent.getStringExtra("apk_url"), downloadDir + "Club.apk");
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

}
