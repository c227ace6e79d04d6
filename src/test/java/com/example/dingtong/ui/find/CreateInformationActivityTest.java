/*
 * Publishes a chosen video through CreateInformationActivity and checks the result under
 * Robolectric. The user picks a place in PositionActivity, types a caption and saves. The server's
 * video list for that user must then hold the caption and the place's name. The find tab's
 * recommended feed must show the new post first once it gets the screen's result. The create
 * screen and the place picker are built by hand, so the test itself passes each result on,
 * including the one back to the main screen.
 */
package com.example.dingtong.ui.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.MediaMetadataRetriever;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.MainActivity;
import com.example.dingtong.TestSupport;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.find.position.PositionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import dingtong.saichuang.R;

@RunWith(AppTestRunner.class)
public class CreateInformationActivityTest {

    /**
     * Gives ShadowMediaMetadataRetriever a 3000 ms, 720 by 1280, unrotated video for this path,
     * plus a 72 by 128 frame at time 1. The shadow answers only for data sources it has been told
     * about.
     */
    static void describe(String path) {
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addFrame(source, 1, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void aChosenVideoIsPublishedWithItsPlaceAndShowsInTheFeed() throws Exception {
        // Publishing needs a verified user. This user also stays logged in, so the ask call below
        // sends their token.
        LoginUser user = FindTestSupport.verifiedUser("13900000201");
        MainActivity main = FindTestSupport.openTab(R.id.navigation_find);
        File source = new File(RuntimeEnvironment.getApplication().getFilesDir(), "chosen.mp4");
        Files.write(source.toPath(), new byte[]{1, 2, 3, 4});
        // The editor's clips, which Trinity exports into the file that is uploaded.
        File clips = new File(RuntimeEnvironment.getApplication().getFilesDir(), "trinity/clips.txt");
        clips.getParentFile().mkdirs();
        Files.write(clips.toPath(), source.getAbsolutePath().getBytes());
        describe(source.getAbsolutePath());
        // The export file gets the same metadata, so the file that is uploaded is described as
        // well.
        describe("/sdcard/Android/data/dingtong.saichuang/cache/output/export.mp4");

        CreateInformationActivity create = Robolectric.buildActivity(CreateInformationActivity.class,
                new Intent(main, CreateInformationActivity.class).putExtra("videoPath", source.getAbsolutePath())).setup().get();
        TestSupport.awaitHttp();

        Location fix = new Location("test");
        AMapLocation here = new AMapLocation(fix);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        here.setAoiName("人民广场");
        here.setAddress("上海市黄浦区人民大道");
        AMapLocationClient.setTestLocation(here);
        create.findViewById(R.id.ll_position).performClick();
        // The click only records the start of PositionActivity. The test builds that screen from
        // the recorded intent and later hands its result back with receiveResult.
        Intent chooseIntent = shadowOf(create).getNextStartedActivity();
        PositionActivity position = Robolectric.buildActivity(PositionActivity.class, chooseIntent).setup().get();
        TestSupport.awaitHttp();
        // Choosing row 0 makes PositionActivity set its result. The tv_address check below shows
        // that this row carries the fix's AOI name.
        position.onItemClick(null, 0, position.locations.get(0));
        shadowOf(create).receiveResult(chooseIntent, shadowOf(position).getResultCode(), shadowOf(position).getResultIntent());
        assertEquals("人民广场", ((TextView) create.findViewById(R.id.tv_address)).getText().toString());

        ((EditText) create.findViewById(R.id.et_data)).setText("江边的日落");
        create.findViewById(R.id.tv_save).performClick();
        TestSupport.awaitHttp();
        // A successful save leaves result code 67, the same code the find fragment is given below.
        assertEquals(67, shadowOf(create).getResultCode());

        JSONObject mine = FindTestSupport.ask("/find/information/getVideoList", "userId", user.getId()).getJSONArray("data").getJSONObject(0);
        assertEquals("江边的日落", mine.getString("description"));
        assertEquals("人民广场", mine.getString("address"));
        // The hand-built screen's result does not reach MainActivity by itself, so it goes
        // straight to the find fragment with request and result code 67. After the reload, the
        // feed's first video must be the new post.
        main.findFragment.onActivityResult(67, 67, shadowOf(create).getResultIntent());
        TestSupport.awaitHttp();
        assertEquals(mine.getInteger("id"), main.findFragment.recomFragment.adapter.getVideo(0).getId());
    }
}
