/*
 * Tests the settings screens under My: password change, phone number change, account log-off,
 * cache clearing, the version check and list, the info inventory, and logout. Flows with several
 * steps go screen by screen, and each step's activity is built from the intent the previous step
 * started. open waits for requests made during setup, and enter types a value, clicks and waits
 * again. Verification codes are read from StandInServer.sentCode for the number concerned. Each
 * outcome is checked by a fresh login, the stored login user or a server lookup.
 */
package com.example.dingtong.ui.my.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.dingtong.AppTestRunner;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.TestSupport;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.find.FindTestSupport;
import com.example.dingtong.ui.home.login.LoginActivity;
import com.example.dingtong.ui.my.version.VersionListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import app.view.AppPaths;
import dingtong.saichuang.R;
import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class SettingsTest {

    /**
     * Builds the activity from the given intent, runs setup, then waits so that data loaded at
     * start is in place before the caller makes its assertions.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.awaitHttp();
        return activity;
    }

    /**
     * Sets the field's text, clicks the button and waits for any request the click starts. Every
     * form step in these tests uses this helper.
     */
    static void enter(Activity activity, int field, String text, int button) {
        ((EditText) activity.findViewById(field)).setText(text);
        activity.findViewById(button).performClick();
        TestSupport.awaitHttp();
    }

    @Test
    public void passwordIsChangedInTwoStepsWithTheCodeSent() {
        TestSupport.loginAs("13900000601", "pass1234a");
        FindTestSupport.openTab(R.id.navigation_my);
        SetPasswordActivity first = open(SetPasswordActivity.class, new Intent());
        // A password that is too short shows the red tip, and the same screen is used again for
        // the valid password.
        enter(first, R.id.et_password, "short", R.id.tv_submit);
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_red_tips).getVisibility());
        enter(first, R.id.et_password, "newpass789", R.id.tv_submit);
        // The second step uses the same activity class, built from the intent the first step
        // started, and takes the code sent to the account's phone.
        SetPasswordActivity second = open(SetPasswordActivity.class, shadowOf(first).getNextStartedActivity());
        enter(second, R.id.et_password, StandInServer.sentCode("13900000601"), R.id.tv_submit);
        // Logging in with the new password is the proof that the change worked.
        assertEquals("13900000601", TestSupport.loginAs("13900000601", "newpass789").getUsername());
    }

    @Test
    public void phoneIsChangedWithCodesToTheNewAndTheOldNumber() {
        TestSupport.loginAs("13900000602", "pass1234a");
        FindTestSupport.openTab(R.id.navigation_my);
        UpdateUsernameActivity newNumber = open(UpdateUsernameActivity.class, new Intent());
        enter(newNumber, R.id.et_username, "13900000602", R.id.tv_submit);
        // A number that is already registered must not start a next step.
        assertNull("a registered number goes no further", shadowOf(newNumber).getNextStartedActivity());
        enter(newNumber, R.id.et_username, "13900000699", R.id.tv_submit);
        UpdateUsernameActivity newCode = open(UpdateUsernameActivity.class, shadowOf(newNumber).getNextStartedActivity());
        enter(newCode, R.id.et_username, StandInServer.sentCode("13900000699"), R.id.tv_submit);
        UpdateUsernameActivity oldCode = open(UpdateUsernameActivity.class, shadowOf(newCode).getNextStartedActivity());
        String code = StandInServer.sentCode("13900000602");
        // Picks a code that is sure to differ from the one sent. If the sent code is 000000 the
        // test types 111111, and otherwise it types 000000.
        enter(oldCode, R.id.et_username, "000000".equals(code) ? "111111" : "000000", R.id.tv_submit);
        assertFalse("a wrong code changes nothing", oldCode.isFinishing());
        // After the wrong code, the stored login user still has the old number.
        assertEquals("13900000602", Myapplication.getInstance().loadLoginUser().getUsername());
        enter(oldCode, R.id.et_username, code, R.id.tv_submit);
        assertEquals(99, shadowOf(oldCode).getResultCode());
        assertEquals("13900000699", Myapplication.getInstance().loadLoginUser().getUsername());
        // The new number logs in with the password that was not changed.
        assertEquals("13900000699", TestSupport.loginAs("13900000699", "pass1234a").getUsername());
    }

    @Test
    public void accountIsLoggedOffWithItsCode() {
        TestSupport.loginAs("13900000603", "pass1234a");
        MainActivity main = FindTestSupport.openTab(R.id.navigation_my);
        // The extra type 3 opens UpdateUsernameActivity in its log-off mode, which needs only the
        // code sent to the account's own number.
        UpdateUsernameActivity logOff = open(UpdateUsernameActivity.class, new Intent().putExtra("type", 3));
        enter(logOff, R.id.et_username, StandInServer.sentCode("13900000603"), R.id.tv_submit);
        assertTrue(logOff.isFinishing());
        // Log-off ends on LoginActivity started from main, and the server no longer has a user
        // with that name.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(StandInServer.userByName("13900000603"));
    }

    @Test
    public void cacheVersionsInformationListAndLogout() throws Exception {
        TestSupport.loginAs("13900000604", "pass1234a");
        MainActivity main = FindTestSupport.openTab(R.id.navigation_my);
        // A 2048-byte file in the video cache folder under the app data directory gives the cache
        // screen something to delete.
        File cached = new File(AppPaths.APP_DATA_DIR + "/cache/video-cache/old.mp4");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);
        CacheClearActivity cache = open(CacheClearActivity.class, new Intent());
        cache.findViewById(R.id.tv_clear).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView kinds = sheet.findViewById(R.id.recy_list);
        kinds.measure(0, 0);
        kinds.layout(0, 0, 720, 1280);
        // The sheet's rows are laid out by hand so they exist. The test expects row index 2 to be
        // the kind that covers the video cache file written above.
        kinds.getChildAt(2).findViewById(R.id.fl_checkBox).performClick();
        sheet.findViewById(R.id.tv_submit).performClick();
        assertFalse(cached.exists());

        // A version is added so that the update check shows a dialog and the first entry of the
        // version list carries its title.
        FindTestSupport.ask("/sys/version/addVersion", "version", "9.9.9", "title", "叮通 9.9.9", "remark", "修复已知问题", "createtime", "2030-01-01T10:00:00+08:00");
        AboutActivity about = open(AboutActivity.class, new Intent());
        about.findViewById(R.id.ll_check_update).performClick();
        TestSupport.awaitHttp();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        VersionListActivity versions = open(VersionListActivity.class, new Intent());
        assertEquals("叮通 9.9.9", versions.adapter.getData().get(0).getTitle());

        InfoCollectInventoryActivity inventory = open(InfoCollectInventoryActivity.class, new Intent());
        inventory.findViewById(R.id.ll_position).performClick();
        // The position row starts a detail screen, and the test checks that screen's title.
        InfoDetailActivity detail = open(InfoDetailActivity.class, shadowOf(inventory).getNextStartedActivity());
        assertEquals("位置", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());

        SetActivity set = open(SetActivity.class, new Intent());
        set.findViewById(R.id.login_out).performClick();
        TestSupport.awaitHttp();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // After logout the stored login user is null.
        assertNull(Myapplication.getInstance().loadLoginUser());
    }
}
