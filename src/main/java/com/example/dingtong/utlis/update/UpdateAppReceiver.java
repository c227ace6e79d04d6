/*
 * Reacts to the system broadcast sent when a download finishes, for the single download whose id
 * and file path are held in the shared static fields of DownloadInfo. It queries DownloadManager
 * for that id and reads the status. A successful download starts an install of the file at
 * DownloadInfo.filePath, and a failed one has its entry removed. It depends on
 * DownloadInfo.downloadId and filePath being set before the broadcast arrives. Any exception is
 * printed and swallowed, and the cursor is closed on every path.
 */
package com.example.dingtong.utlis.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.blankj.utilcode.util.AppUtils;

import download.DownloadInfo;

public class UpdateAppReceiver  extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Cursor cursor = null;
        try {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                // A negative id means no tracked download, so the broadcast is ignored. A
                // broadcast for any other download still triggers a query for the tracked id.
                if (DownloadInfo.downloadId >= 0){
                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    //查询下载信息
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(DownloadInfo.downloadId);
                    cursor = downloadManager.query(query);
                    // moveToFirst is false when no row matches the id, for example after a failed
                    // download was already removed, and then nothing is done.
                    if(cursor.moveToFirst()){
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        // Only the successful and failed statuses are handled. Any other status
                        // value read from the row leads to no action.
                        switch (status) {
                            case DownloadManager.STATUS_SUCCESSFUL: {
                                System.out.println("aaaa下载完成"+DownloadInfo.filePath);
                                if (DownloadInfo.filePath != null) {
                                    AppUtils.installApp(DownloadInfo.filePath);
                                }
                                break;
                            }
                            case DownloadManager.STATUS_FAILED: {
                                downloadManager.remove(DownloadInfo.downloadId);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is still null when the action did not match or the id was negative, so it
            // is closed only if a query actually ran.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
