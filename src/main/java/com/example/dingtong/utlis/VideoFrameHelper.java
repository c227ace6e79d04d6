/*
 * Pulls a still frame from a video source with MediaMetadataRetriever. getVideoFrame returns the
 * frame as a Bitmap through a lazily created shared instance. The static extractVideoPoster grabs
 * a frame and hands it to saveBitmapToFile, which writes it as a JPEG under the app data directory
 * and returns its path. Every path creates its own retriever and releases it in a finally block,
 * so the helpers share no retriever state.
 */
package com.example.dingtong.utlis;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import app.view.AppPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoFrameHelper {

    public static VideoFrameHelper instance;

    public static VideoFrameHelper getInstance() {

        // The shared instance is created on the first call and reused after that. It holds no
        // fields, so reuse carries no state.
        if (instance == null) {

            instance = new VideoFrameHelper();

        }


        return instance;

    }



    /**

     * 取得视频文件的视频帧

     */

    public Bitmap getVideoFrame(String videoUrl) throws IOException {

        MediaMetadataRetriever media = new MediaMetadataRetriever();

        try {

// 查找本地视频缩略图

            media.setDataSource(videoUrl);

            // getFrameAtTime with no arguments returns a representative frame, or null if none can
            // be taken.
            return media.getFrameAtTime();

        } catch (IllegalArgumentException e) {

            // An unusable source is reported by setDataSource with IllegalArgumentException, which
            // leads to the null return below.
            e.printStackTrace();

        } finally {

            // This runs even after the return above. release declares IOException, which
            // propagates through this method's throws clause.
            media.release();

        }

        return null;

    }



    /**
     * 方法描述：提取视频的截图 return String patch 截图保存的路径
     *
     * @param videoPatch 视频的路径
     */

    public static String extractVideoPoster(String videoPatch) {

        MediaMetadataRetriever media = new MediaMetadataRetriever();

        try {

            media.setDataSource(videoPatch);

            Bitmap bitmap = media.getFrameAtTime();

            // 保存截图到本地，并获得该图片的路径

            return saveBitmapToFile(bitmap);

        } catch (IllegalArgumentException e) {

            e.printStackTrace();

            return null;

        } finally {

            try {
                media.release();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }



    /**

     * 方法描述：保存截图到本地的方法 return String patch 截图保存的路径

     *

     * @param bitmap 视频截图的bitmap对象

     */

    public static String saveBitmapToFile(Bitmap bitmap) {

        // Files go into the "erweima16" folder under APP_DATA_DIR/imagePoster. mkdirs creates both
        // levels on first use.
        String patch = AppPaths.APP_DATA_DIR  + "/imagePoster";

        File folder = new File(patch, "erweima16");

        if (!folder.exists()) {

            folder.mkdirs();

        }


        long dataTake = System.currentTimeMillis();
        // The name has one-second precision, so two saves within the same second get the same file
        // name and the later one overwrites the earlier.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(dataTake));
        String jpegName = time + ".jpg";
        File jpegFile = new File(folder, jpegName);

        FileOutputStream fos = null;

        try {

            fos = new FileOutputStream(jpegFile);

            // Quality 100 is the maximum JPEG quality, so compression loss is kept as low as the
            // format allows.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            try {

                if (null != fos) fos.close();

            } catch (IOException e) {

                e.printStackTrace();

            }
        }
        // The path is built from the folder and name alone, so it is returned whether or not the
        // write succeeded.
        return folder + "/" + jpegName;
    }
}
