package app.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.example.dingtong.AppTestRunner;
import com.example.dingtong.utlis.permission.PermissionTransparentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.DialogUtils;
import dingtong.saichuang.R;

/** The permission helpers follow what the system grants, and call back as their callers expect. */
@RunWith(AppTestRunner.class)
public class PermissionHelpersTest {
    private static final String[] CAMERA_AND_MIC = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private final List<String> calls = new ArrayList<>();

    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onGranted(String[] permissions) {
            calls.add("granted " + String.join(",", permissions));
        }

        @Override
        public void onDenied(List<String> deniedPermissions) {
            calls.add("denied " + String.join(",", deniedPermissions));
        }

        @Override
        public void onNeverAskAgain(List<String> neverAskPermissions) {
            calls.add("never ask again " + String.join(",", neverAskPermissions));
        }
    };

    /** The screen that the helper opens to ask, as Android would start it. */
    private PermissionTransparentActivity askingScreen(Activity caller) {
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertEquals(PermissionTransparentActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PermissionTransparentActivity.class, next).setup().get();
    }

    @Test
    public void aRequestIsAnsweredWithWhatTheUserGrantedAndDenied() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(app.util.PermissionUtils.hasCameraPermission(caller));
        PermissionUtils.requestPermissions(caller, callback, CAMERA_AND_MIC);
        PermissionTransparentActivity asking = askingScreen(caller);
        ShadowActivity.PermissionsRequest asked = shadowOf(asking).getLastRequestedPermission();
        assertEquals(1111, asked.requestCode);
        assertArrayEquals(CAMERA_AND_MIC, asked.requestedPermissions);
        assertEquals(Collections.emptyList(), calls);

        // The user allows the camera and refuses the microphone, which may be asked for again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        asking.onRequestPermissionsResult(1111, CAMERA_AND_MIC,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Collections.singletonList("denied " + Manifest.permission.RECORD_AUDIO), calls);
        assertTrue(asking.isFinishing());
        assertTrue(app.util.PermissionUtils.hasCameraPermission(caller));
        assertFalse(app.util.PermissionUtils.hasRecordAudioPermission(caller));

        // Asked again, only the microphone is asked for; now it is refused for good.
        calls.clear();
        PermissionUtils.requestPermissions(caller, callback, CAMERA_AND_MIC);
        asking = askingScreen(caller);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, shadowOf(asking).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        asking.onRequestPermissionsResult(1111, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Collections.singletonList("never ask again " + Manifest.permission.RECORD_AUDIO), calls);

        // Once everything is granted the helper answers at once and opens nothing.
        calls.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        while (shadowOf(caller).getNextStartedActivity() != null) {
            // the system's permission screens opened above
        }
        PermissionUtils.requestPermissions(caller, callback, CAMERA_AND_MIC);
        assertEquals(Collections.singletonList("granted " + String.join(",", CAMERA_AND_MIC)), calls);
        assertNull(shadowOf(caller).getNextStartedActivity());
        assertTrue(app.util.PermissionUtils.hasRecordAudioPermission(caller));
    }

    @Test
    public void aCancelledRequestIsNotTakenAsGranted() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtils.requestPermissions(caller, callback, CAMERA_AND_MIC);
        PermissionTransparentActivity asking = askingScreen(caller);
        // The dialog is interrupted: the system answers with empty arrays.
        asking.onRequestPermissionsResult(1111, new String[0], new int[0]);
        assertFalse(calls.toString(), calls.stream().anyMatch(call -> call.startsWith("granted")));
        assertTrue(asking.isFinishing());
        assertFalse(app.util.PermissionUtils.hasCameraPermission(caller));
    }

    @Test
    public void theTipsForTwoPermissionsNeverAskedForFillBothBlocks() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.showDualPermissionTips(caller, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("相机权限使用说明", ((TextView) tips.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("存储空间/照片权限使用说明", ((TextView) tips.findViewById(R.id.tv_title2)).getText().toString());
    }
}
