/*
 * Downloads an APK named by the starting intent and hands it to the system installer, with
 * progress shown in a status-bar notification. onStartCommand reads the name and URL, builds
 * notification 2 and starts DownloadThread, which enqueues an OkHttp request. The response
 * callback streams the body into apkFile on a background thread and posts what-codes to
 * messageHandler, which turns them into toasts, notification text, the install request and
 * shutdown. appName, notificationBuilder and notificationManager must be set before the download
 * starts.
 */
package com.example.dingtong.config;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import dingtong.saichuang.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateService extends Service {
    /**
     * Taken from the "appname" extra; it names both the notification text and the file, and a
     * missing extra becomes the text null when concatenated.
     */
    public String appName = null;					// 文件名字
    public String appUrl = null;					// 下载地址
    public NotificationCompat.Builder notificationBuilder;// 在状态栏显示的通知

    public File installDir = null;					// 下载目录
    public File apkFile = null;					// 新版本文件
    public NotificationManager notificationManager=null;

    // 更新UI的Handle
    public Handler messageHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that constructs the service,
        // the main thread, so these updates run there although the OkHttp callback posts from a
        // background thread. Messages from that one sender are handled in order, so code 1 follows
        // every code 100.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:		// 下载开始
                    Toast.makeText(getApplicationContext(), "开始下载", Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    stopSelf();
                    break;
                case -2:	// 下载失败
                    notificationBuilder.setContentText(appName + "下载失败");
                    notificationManager.notify(2, notificationBuilder.build());
                    stopSelf();
                    break;
                case 1:		// 下载成功
                    // 设置提示信息
                    notificationBuilder.setContentText(appName + "下载完成");
                    notificationManager.notify(2, notificationBuilder.build());
                    if (apkFile != null) {
                        // 安装应用程序
                        installApk(getApplicationContext(), apkFile);
                        notificationManager.cancel(2);
                    }
                    stopSelf();
                    // The app's own process is ended after the installer is launched, so no later
                    // code in it runs.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
                // obj holds text from formatProgress, such as 1.5KB/3.0KB (50.0%).
                case 100:	// 更新进度
                    String percent = (String) msg.obj;
                    // 更新进度条
                    notificationBuilder.setContentTitle(appName + "下载中");
                    notificationBuilder.setContentText(percent);
                    notificationManager.notify(2, notificationBuilder.build());
                    break;
            }
        }
    };

    /**
     * Joins two formatSize results and formatPercent: completed 1536 and size 3072 give
     * 1.5KB/3.0KB (50.0%).
     */
    public static String formatProgress( long completed, long size){
        return new StringBuffer().append(formatSize(completed)).append("/").append(formatSize(size)).append(" ").append(formatPercent(completed,size)).toString();
    }

    public static String formatPercent(long completed,long size){
        StringBuilder result = new StringBuilder();
        // A zero size gives (0.0%) rather than dividing by zero; otherwise one decimal is kept, so
        // 1 of 3 gives (33.3%).
        if (size!=0)
            result.append("(").append(new DecimalFormat("0.0").format(((double)completed)/size*100D)).append("%)");
        else
            result.append("(0.0%)");
        return result.toString();
    }

    public static String formatSize(long size) {
        String formatSize = "";
        // Each branch scales by 10, rounds and divides by 10.0, so 512 gives 512.0B and 1536 gives
        // 1.5KB. A negative size or one of 1024³ bytes or more matches no branch and returns the
        // empty string.
        if (size >= 0 && size < 1024)
            formatSize = new StringBuilder().append(
                    Math.round(size * 10) / 10.0).append("B").toString();
        else if ((float) size >= 1024 && (float) size < 1024 * 1024)
            formatSize = new StringBuilder().append(
                    Math.round(((float) size / 1024) * 10) / 10.0).append("KB")
                    .toString();
        else if ((float) size >= 1024 * 1024 && (float) size < 1024 * 1024 * 1024)
            formatSize = new StringBuilder().append(
                    Math.round(((float) size / (1024 * 1024)) * 10) / 10.0)
                    .append("MB").toString();
        return formatSize;
    }

    // 准备文件目录
    public final void prepareApkFile(boolean flag) {
        // true picks an app folder under the public external Android directory, false the internal
        // files directory; downloadApk passes false.
        if (flag)
            // 文件目录
            installDir = new File (Environment.getExternalStoragePublicDirectory("Android").toString() + "", "app");
        else
            installDir = getFilesDir();

        apkFile = new File(installDir.getPath() , appName+".apk");

        // 如果文件目录不存在，创建文件目录
        if (!installDir.exists()) {
            installDir.mkdirs();
        }
        // 如果文件不存在，新建文件
        if (!apkFile.exists()) {
            try {
                apkFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            // An existing file is deleted and recreated, so writing starts empty. A creation
            // failure is only printed; if the file then can't be opened, the download's catch
            // branch posts -2.
            apkFile.delete();
            try {
                apkFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 下载文件
    public final void downloadApk(String url) {

        OkHttpClient httpClient=new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once and runs the callbacks on OkHttp's threads, so results reach the
        // UI only through messageHandler. A network failure posts -2.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                messageHandler.sendEmptyMessage(-2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] buf = new byte[2048];
                InputStream is = null;
                FileOutputStream fos = null;

                try {
                    if(response.body()==null) {
                        messageHandler.sendEmptyMessage(-2);
                        return;
                    }
                    is = response.body().byteStream();// 获取输入流
                    // The file is cleared only after a body has arrived, so a failed request
                    // leaves an earlier file untouched.
                    prepareApkFile(false);
                    fos = new FileOutputStream(apkFile);// 文件输出流
                    long total = response.body().contentLength();// 获取文件大小
                    long process = 0;// 已下载字节数
                    int len;
                    // Each read of up to 2048 bytes posts one progress message, so a 3 MB file
                    // sends at least 1,536.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        process += len;
                        String percent = formatProgress(process, total);
                        Message message = new Message();
                        message.what = 100;
                        message.obj = percent;
                        messageHandler.sendMessage(message);     // 发送消息
                    }
                    // 清空缓存
                    fos.flush();
                    // 下载成功
                    messageHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    // Any open, read or write failure posts -2 instead of 1, and the finally block
                    // closes both streams either way.
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(-2);
                } finally {
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }

    // 安装应用程序
    public void installApk(Context mContext, File file) {
        if (mContext == null) {
            return;
        }
        // The authority is the package name plus .fileprovider and must match a declared
        // FileProvider, or getUriForFile throws. The call runs on every API level, although only
        // the N-and-later branch uses it.
        Uri fileUri = FileProvider.getUriForFile(mContext, getApplicationContext().getPackageName()+".fileprovider", file);
        Intent install = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the activity is started from the application context, not
        // an activity.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android N a file URI passed to another app is rejected, so a content URI with a
        // read grant is sent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(fileUri,"application/vnd.android.package-archive");
        } else {
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        mContext.startActivity(install);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null makes this a start-only service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 关闭服务
        this.stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts the service after its process was killed.
        // With nothing to download, the service stops and asks not to be restarted.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // 获取文件信息
        appName = intent.getStringExtra("appname");
        appUrl =  intent.getStringExtra("appurl");

        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Android O and later require a channel, so my_channel_01 is created at low importance and
        // the builder is tied to it. The other branch sets the same fields without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //第一步，创建NotificationChannel，然后把NotificationChannel通过创建NotificationManager对象附加到NotificationManager上
            NotificationChannel channel = new NotificationChannel("my_channel_01", appName, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);

            // 创建Notification对象
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
            // 设置在状态栏的通知图标
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
            // 通知的消息
            notificationBuilder.setTicker("下载中");
            // 通知的标题
            notificationBuilder.setContentTitle(appName);
            // 通知的内容
            notificationBuilder.setContentText("0MB (0%)");
            // 通知的序列号，一般用于多条通知的情况
            notificationBuilder.setNumber(0);
            notificationBuilder.setChannelId("my_channel_01");
            notificationBuilder.setAutoCancel(true);
        }else{
            // 创建Notification对象
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
            // 设置在状态栏的通知图标
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
            // 通知的消息
            notificationBuilder.setTicker("下载中");
            // 通知的标题
            notificationBuilder.setContentTitle(appName);
            // 通知的内容
            notificationBuilder.setContentText("0MB (0%)");
            // 通知的序列号，一般用于多条通知的情况
            notificationBuilder.setNumber(0);
            notificationBuilder.setAutoCancel(true);
        }
        // 第二参数是通知的id
        notificationManager.notify(2, notificationBuilder.build());
        // 新线程下载文件
        new DownloadThread().start();
        // By default a Service returns START_STICKY here, which is how the null-intent case above
        // can arise.
        return super.onStartCommand(intent, flags, startId);
    }


    // 下载APK文件的线程
    public class DownloadThread extends Thread {
        @Override
        public void run() {
            // The thread only posts code 0 and enqueues the request, so it ends at once while
            // OkHttp carries the transfer.
            super.run();
            // 进行下载提示
            messageHandler.sendEmptyMessage(0);
            // 进行线程下载
            downloadApk(appUrl);
        }
    }

}
