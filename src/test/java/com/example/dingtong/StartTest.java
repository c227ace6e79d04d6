/*
 * Covers the app's start and login flows against the server, which `setUp` starts before each
 * test. Screens are built with Robolectric, fields are filled and buttons clicked by id, and
 * `awaitHttp` waits for the server's replies. Results are then read from toasts, started intents,
 * result codes, and the login stored through `Myapplication`. `TestSupport` sets up registered or
 * logged-in users directly, so a test reaches its screen without going through the forms. Each
 * test uses a fresh phone number so users made by other tests do not clash.
 */
package com.example.dingtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.home.login.LoginActivity;
import com.example.dingtong.ui.home.login.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dingtong.saichuang.R;
import standin.StandInServer;

/** The start, register, log in (password and SMS code), the stored login, dead token, log out. */
@RunWith(AppTestRunner.class)
public class StartTest {
    /**
     * Cast to the app class to reach its stored-login methods, which the assertions read.
     */
    private Myapplication app;

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = (Myapplication) RuntimeEnvironment.getApplication();
    }

    private static String newPhone() {
        // Produces "139" plus eight digits from the microsecond clock. For example, 1234567890123
        // µs % 100000000 = 67890123 gives 13967890123, an eleven-digit number that differs between
        // tests.
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void firstStartWithoutLoginOpensTheLoginScreenWithThePrivacyDialog() {
        // With no stored login, the main screen starts the login screen and finishes itself.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.get().isFinishing());

        // The login screen is built from the very intent main started, then its privacy dialog is
        // checked by title.
        Robolectric.buildActivity(LoginActivity.class, next).setup();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertEquals("隐私政策授权", ((TextView) privacy.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void registerCreatesTheUserAndRefusesAWrongCode() {
        String phone = newPhone();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_username, phone);
        // Asking for a code makes the server record it; `sentCode` reads that record so the test
        // can type the real code.
        click(register, R.id.tv_get_code);
        TestSupport.awaitHttp();
        String code = StandInServer.sentCode(phone);
        assertNotNull(code);

        type(register, R.id.et_password, "abc12345");
        // The checkbox must be ticked before register or login proceeds; every form test clicks
        // it.
        click(register, R.id.fl_checkBox);
        // The wrong code is chosen to differ from the real one: "111111" if the real code happens
        // to be "000000".
        type(register, R.id.et_code, "000000".equals(code) ? "111111" : "000000");
        click(register, R.id.tv_register);
        TestSupport.awaitHttp();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // After the refusal the screen stays open, so the same form is retried with the real code.
        assertFalse(register.isFinishing());

        type(register, R.id.et_code, code);
        click(register, R.id.tv_register);
        TestSupport.awaitHttp();
        assertTrue(register.isFinishing());
        // On success the screen returns result 101 with the phone as an extra.
        assertEquals(101, shadowOf(register).getResultCode());
        assertEquals(phone, shadowOf(register).getResultIntent().getStringExtra("phone"));
        assertNotNull(StandInServer.userJson(phone));
        assertNotNull("logs in with the password registered", TestSupport.loginAs(phone, "abc12345"));
    }

    @Test
    public void registerRefusesAShortPasswordBeforeAskingTheServer() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_username, newPhone());
        type(register, R.id.et_password, "ab1");
        type(register, R.id.et_code, "123456");
        click(register, R.id.fl_checkBox);
        // No `awaitHttp` follows, because the three-character password is refused on the screen;
        // the red tip is the only result.
        click(register, R.id.tv_register);
        assertTrue(register.findViewById(R.id.tv_red_tips).isShown());
        assertFalse(register.isFinishing());
    }

    @Test
    public void loginWithPasswordStoresTheLoginAndOpensTheMainScreen() {
        String phone = newPhone();
        TestSupport.registerUser(phone, "abc12345");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, "abc12345");
        click(login, R.id.fl_checkBox);
        click(login, R.id.tv_login);
        TestSupport.awaitHttp();

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        LoginUser stored = app.loadLoginUser();
        assertEquals(phone, stored.getUsername());
        assertNotNull(stored.getToken());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() {
        String phone = newPhone();
        TestSupport.registerUser(phone, "abc12345");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, "wrong999");
        click(login, R.id.fl_checkBox);
        click(login, R.id.tv_login);
        TestSupport.awaitHttp();

        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login starts no screen and stores no user.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(app.loadLoginUser());
    }

    @Test
    public void loginWithAnSmsCode() {
        String phone = newPhone();
        TestSupport.registerUser(phone, "abc12345");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // In code-login mode, the SMS code goes into the password field.
        click(login, R.id.tv_code_login);
        type(login, R.id.et_username, phone);
        click(login, R.id.tv_get_code);
        TestSupport.awaitHttp();
        type(login, R.id.et_password, StandInServer.sentCode(phone));
        click(login, R.id.fl_checkBox);
        click(login, R.id.tv_login);
        TestSupport.awaitHttp();

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, app.loadLoginUser().getUsername());
    }

    @Test
    public void withAStoredLoginTheMainScreenShowsTheUserAndTheTabs() {
        LoginUser user = TestSupport.loginAs(newPhone(), "abc12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.awaitHttp();

        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(user.getNickname(), main.navBarFragment.titleText.getText().toString());
        // Five menu items make the five tabs; choosing the "my" tab shows its fragment and hides
        // home.
        assertEquals(5, main.navView.getMenu().size());
        assertTrue(main.homeFragment.isVisible());
        main.navView.setSelectedItemId(R.id.navigation_my);
        assertTrue(main.myFragment.isVisible());
        assertFalse(main.homeFragment.isVisible());
    }

    @Test
    public void aRecreatedMainScreenHoldsEachTabOnce() {
        TestSupport.loginAs(newPhone(), "abc12345");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.awaitHttp();
        // After recreation the restored fragments must be reused rather than added again, which
        // the child count checks.
        controller.recreate();
        TestSupport.awaitHttp();

        MainActivity main = controller.get();
        // the five tabs, not a second set over the restored one
        assertEquals(5, ((ViewGroup) main.findViewById(R.id.fl_content)).getChildCount());
        assertTrue(main.homeFragment.isVisible());
    }

    @Test
    public void aDeadTokenSendsTheUserBackToLogin() {
        LoginUser user = TestSupport.loginAs(newPhone(), "abc12345");
        // The stored token is replaced so the server rejects it on the main screen's first
        // request.
        user.setToken("no-longer-valid");
        app.saveLoginUserRecord(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.awaitHttp();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other activities may be started before login, so intents are taken from the app until
        // the login one is found or none remain.
        while (next != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("login screen opened", next);
        // The login intent carries type 1, and the stored login is kept with token state 1 rather
        // than removed.
        assertEquals(1, next.getIntExtra("type", 0));
        assertEquals(Integer.valueOf(1), app.loadLoginUser().getTokenState());
        assertNotNull(main);
    }

    @Test
    public void logoutForgetsTheStoredLogin() {
        TestSupport.loginAs(newPhone(), "abc12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.awaitHttp();
        main.logout();

        // Logout clears both the in-memory current user and the stored login, then starts the
        // login screen and finishes main.
        assertNull(Myapplication.currentUser);
        assertNull(app.loadLoginUser());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
