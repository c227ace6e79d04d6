/*
 * Reads video metadata to test for a 16:9 display shape and to choose fixed output dimensions and
 * an output path, and loads a video frame into an ImageView with Glide. Metadata failures become
 * false or null instead of exceptions.
 */
package app.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import math.MathUtil;
import app.view.AppPaths;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoUtils {

    /**
     * Output files go in an "output" folder under AppPaths.APP_DATA_DIR, which getVideoInfo
     * creates on demand.
     */
    public static final String outputDir = AppPaths.APP_DATA_DIR + "/output";

    public static boolean isSixteenByNine(String videoPath){
        boolean isSixteenByNine;
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(videoPath);
            int degree = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            int w;
            int h;
            // A 90 or 270 degree rotation swaps width and height, so the comparison uses the
            // displayed shape.
            if(degree == 90 || degree == 270){
                w = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                h = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            }else{
                w = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                h = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            }
            // True only when MathUtil.ratio(h, w) equals MathUtil.ratio(16, 9) exactly. Any
            // failure gives false, including a missing metadata entry that Integer.valueOf cannot
            // parse.
            isSixteenByNine = Math.abs(MathUtil.ratio(16, 9) - MathUtil.ratio(h, w)) == 0;
        }catch (Exception e){
            isSixteenByNine = false;
        }
        return isSixteenByNine;
    }

    public static Map<String, Object> getVideoInfo(String videoPath){
        Map<String, Object> res;
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(videoPath);
            int w = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int h = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int degree = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // Only the orientation of the source survives. Rotated or portrait gives 720x1280,
            // square gives 720x720 and landscape gives 1280x720; for example, 1920x1080 at
            // rotation 0 becomes 1280x720.
            if(degree == 90 || degree == 270){
                w = 720;
                h = 1280;
            }else{
                if(w <= h){
                    if(w == h){
                        w = 720;
                        h = 720;
                    }else{
                        w = 720;
                        h = 1280;
                    }
                }else{
                    w = 1280;
                    h = 720;
                }
            }
            File originFile = new File(videoPath);
            com.blankj.utilcode.util.FileUtils.createOrExistsDir(outputDir);
            // The output path reuses the source file's name inside outputDir.
            String output = outputDir + "/" + originFile.getName();
            res = new HashMap<>();
            res.put("w", w);
            res.put("h", h);
            res.put("outputPath", output);
        }catch (Exception e){
            // Any failure in reading metadata or creating the folder returns null, so callers must
            // check the map.
            res = null;
        }
        return res;
    }

    public static void loadCenterCropImage(ImageView imageView, String url, Context context) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RequestOptions requestOptions = new RequestOptions()
                .frame(1000 * 1000)
                .centerCrop();

        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

}
