/*
 * Robolectric tests for the My tab and the screens it opens: follow, fan and supply counts, the
 * fan and follow lists, profile edits, the QR code and the device list. Each test logs in its own
 * phone numbers through TestSupport, seeds server data with direct requests, then opens
 * MainActivity on the My tab through FindTestSupport.openTab and drives the views by clicking. A
 * screen started by a click is rebuilt from its recorded intent with Robolectric.buildActivity.
 * Results are checked on the views or by asking the server again after TestSupport.awaitHttp.
 */
package com.example.dingtong.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.TestSupport;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.find.FindTestSupport;
import com.example.dingtong.ui.my.equipment.EquipmentActivity;
import com.example.dingtong.ui.my.fans.FansFragment;
import com.example.dingtong.ui.my.fans.FansListActivity;
import com.example.dingtong.ui.my.fans.FocusFragment;
import com.example.dingtong.ui.my.my_info.EditIntroduceActivity;
import com.example.dingtong.ui.my.my_info.MyInfoActivity;
import com.example.dingtong.ui.my.my_info.QRCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import dingtong.saichuang.R;

@RunWith(AppTestRunner.class)
public class MyFragmentTest {

    /**
     * Casts the view found by id to TextView, so an id that names any other kind of view fails
     * with a ClassCastException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void myTabCountsFollowsFansAndSuppliesAndListsThem() {
        // Three accounts log in one after another, with me last. The assertions below expect me to
        // have one follow and one supply, so the token-less ask calls must act for this last
        // login.
        LoginUser fan = TestSupport.loginAs("13900000501", "pass1234a");
        LoginUser followed = TestSupport.loginAs("13900000502", "pass1234a");
        LoginUser me = TestSupport.loginAs("13900000503", "pass1234a");
        // fan follows me using fan's own token, which gives me exactly one fan.
        TestSupport.post("/find/fans/addFocus", JSONObject.parseObject("{\"userId\":" + me.getId() + "}"), fan.getToken());
        FindTestSupport.ask("/find/fans/addFocus", "userId", followed.getId());
        // The assertion on tv_supply_num expects this type 1 demand to be counted as the one
        // supply.
        FindTestSupport.ask("/find/demand/addDemand", "type", 1, "title", "出租叉车");
        MainActivity main = FindTestSupport.openTab(R.id.navigation_my);
        assertEquals("1", text(main, R.id.tv_focus_num));
        assertEquals("1", text(main, R.id.tv_fans_num));
        assertEquals("1", text(main, R.id.tv_supply_num));

        // The click only records the FansListActivity intent, so the next line builds that screen
        // from it and then waits for its lists to load.
        main.findViewById(R.id.ll_fans).performClick();
        FansListActivity lists = Robolectric.buildActivity(FansListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestSupport.awaitHttp();
        // The list screen holds both fragments, and each must show the single account on its side:
        // FansFragment shows fan and FocusFragment shows followed. A fragment of any other type is
        // skipped without a check.
        for (Fragment fragment : lists.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FansFragment) {
                assertEquals(fan.getId(), ((FansFragment) fragment).fansList.get(0).getFansId());
            } else if (fragment instanceof FocusFragment) {
                assertEquals(followed.getId(), ((FocusFragment) fragment).fansList.get(0).getUserId());
            }
        }
    }

    @Test
    public void myInfoChangesNicknameAndIntroductionAndShowsTheQrCode() {
        LoginUser me = TestSupport.loginAs("13900000504", "pass1234a");
        FindTestSupport.openTab(R.id.navigation_my);
        // MyInfoActivity is built with no intent and reads the login that is already stored.
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        info.findViewById(R.id.ll_nickname).performClick();
        // The nickname row opens an edit dialog, and getLatestDialog returns it so its text field
        // and confirm button can be used.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_content)).setText("老王五金");
        edit.findViewById(R.id.tv_confirm).performClick();
        info.findViewById(R.id.ll_introduce).performClick();
        // The intent is kept because receiveResult must get the same intent to send the result
        // back to info.
        Intent introduceIntent = shadowOf(info).getNextStartedActivity();
        EditIntroduceActivity introduce = Robolectric.buildActivity(EditIntroduceActivity.class, introduceIntent).setup().get();
        ((EditText) introduce.findViewById(R.id.et_data)).setText("专营五金配件");
        introduce.findViewById(R.id.tv_save).performClick();
        // Robolectric does not deliver a finished screen's result on its own. The result code and
        // intent set by the save click are passed to info as if EditIntroduceActivity had
        // returned.
        shadowOf(info).receiveResult(introduceIntent, shadowOf(introduce).getResultCode(), shadowOf(introduce).getResultIntent());
        TestSupport.awaitHttp();
        // Both edits are checked by reading the user record back from the server rather than from
        // the views.
        JSONObject stored = FindTestSupport.ask("/sys/user/findUserById", "userId", me.getId()).getJSONObject("data");
        assertEquals("老王五金", stored.getString("nickname"));
        assertEquals("专营五金配件", stored.getString("introduce"));

        // Opening the QR screen should fetch and store the user's QR code. The check only needs
        // the stored value to contain /files/.
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        TestSupport.awaitHttp();
        assertTrue(Myapplication.getInstance().loadLoginUser().getQrCode().contains("/files/"));
    }

    @Test
    public void equipmentListShowsTheStoredDevices() {
        TestSupport.loginAs("13900000505", "pass1234a");
        FindTestSupport.ask("/work/company/createCompany", "name", "五金加工厂");
        FindTestSupport.ask("/iot/device/add", "naming", "一号喷码机", "number", "PM-001");
        FindTestSupport.openTab(R.id.navigation_my);
        EquipmentActivity devices = Robolectric.buildActivity(EquipmentActivity.class).setup().get();
        TestSupport.awaitHttp();
        assertEquals("设备列表（1）", text(devices, R.id.tv_view_title));
    }
}
