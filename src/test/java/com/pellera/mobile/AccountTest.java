/*
 * Robolectric tests for the signed-out flows: the guide screen's three entries, registration
 * through a sent code, login with its disabled button and its wrong-password and offline cases,
 * and password reset. Each step clicks a view, lets the main looper run, and builds the started
 * activity with AppHost.next, so the screens are chained by the intents they launch. Verification
 * codes come from AppHost.SERVICE.lastCode. Results are checked in UserConfig, and for the reset
 * by logging in at the service directly.
 */
package com.pellera.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.brisavo.tools.api.UserConfig;
import com.pellera.mobile.activity.ForgetPasswordActivity;
import com.pellera.mobile.activity.GuideActivity;
import com.pellera.mobile.activity.LoginActivity;
import com.pellera.mobile.activity.register.RegisterActivity;
import com.pellera.mobile.activity.register.SignActivity;
import com.pellera.mobile.activity.register.VerificationCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The application context, where UserConfig values and connectivity are read.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * With no saved login the launcher must start the guide screen; next fails on any other
     * activity.
     */
    private GuideActivity guide() {
        return AppHost.next(Robolectric.buildActivity(LauncherActivity.class).setup().get(), GuideActivity.class);
    }

    /**
     * setText fires the screen's text watchers just as typing would, and the login test relies on
     * that to enable its button.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * The always-true condition makes await idle the main looper once, so work posted by the click
     * runs before the test goes on.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppHost.await(() -> true);
    }

    /**
     * Replies start the next screen from the main looper, so this waits until an intent is
     * recorded rather than letting next see null.
     */
    private static void awaitStarted(Activity a) {
        AppHost.await(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
    }

    /**
     * Waits until the latest toast holds exactly this text.
     */
    private static void awaitToast(String text) {
        AppHost.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void guideOffersTheEntriesAndClosesOnLoginState() {
        GuideActivity guide = guide();
        // The ids and screens arrays are paired by index.
        int[] ids = {R.id.guide_login_button, R.id.guide_reg_button, R.id.guide_forget_button};
        Class<?>[] screens = {LoginActivity.class, SignActivity.class, ForgetPasswordActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(guide, ids[i]);
            // getNextStartedActivity consumes the intent it returns, so each loop step sees only
            // the screen its own click started.
            assertEquals(screens[i].getName(), Shadows.shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        }
        assertFalse(guide.isFinishing());
        // The clicks must not close the guide; only the login_state broadcast makes it finish.
        app.sendBroadcast(new Intent("login_state"));
        AppHost.await(guide::isFinishing);
    }

    @Test
    public void registerMakesTheAccountAndLogsIn() {
        // A number unused in this run, so the registration never meets an existing account.
        String phone = AppHost.newPhone();
        GuideActivity guide = guide();
        click(guide, R.id.guide_reg_button);
        SignActivity sign = AppHost.next(guide, SignActivity.class);
        type(sign, R.id.input_phone_text, phone);
        click(sign, R.id.register_button);
        // Confirms the dialog shown after the phone is submitted; only then does the screen move
        // on to the code step.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_determine_text).performClick();
        awaitStarted(sign);
        VerificationCodeActivity verify = AppHost.next(sign, VerificationCodeActivity.class);
        // Types the code the service generated for this phone.
        type(verify, R.id.input_code_text, AppHost.SERVICE.lastCode(phone));
        click(verify, R.id.next_button);
        RegisterActivity register = AppHost.next(verify, RegisterActivity.class);
        type(register, R.id.nick_edit, "Ada");
        type(register, R.id.pwd_edit, "abcd1234");
        // offline the request fails: the screen says so and takes input again
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored for the second attempt.
        NetworkInfo online = net.getActiveNetworkInfo();
        Shadows.shadowOf(net).setActiveNetworkInfo(null);
        click(register, R.id.register_button);
        awaitToast("网络不可用");
        // After the failure the progress dialog must be gone, so the screen takes input again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Shadows.shadowOf(net).setActiveNetworkInfo(online);
        click(register, R.id.register_button);
        awaitStarted(register);
        LoginActivity login = AppHost.next(register, LoginActivity.class);
        // Registration hands over to the login screen, which then starts the main screen by
        // itself.
        awaitStarted(login);
        AppHost.next(login, SlideMainActivity.class);
        assertEquals(phone, UserConfig.getClientPhone(app));
        assertEquals("abcd1234", UserConfig.getClientPwd(app));
        assertEquals("Ada", UserConfig.getClientNick(app));
        // Login must close itself after starting the main screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginSavesTheAccountOrShowsWhyNot() throws Exception {
        String phone = AppHost.registeredUser("abcd1234");
        GuideActivity guide = guide();
        click(guide, R.id.guide_login_button);
        LoginActivity login = AppHost.next(guide, LoginActivity.class);
        View button = login.findViewById(R.id.login_button);
        // The network bar stays hidden while online, and the button stays disabled until both
        // fields hold text.
        assertEquals(View.GONE, login.findViewById(R.id.network_state_layout).getVisibility());
        assertFalse(button.isEnabled());
        type(login, R.id.phone_edit, phone);
        assertFalse(button.isEnabled());
        click(login, R.id.login_button);
        // With the password still empty the click does nothing, so no progress dialog was ever
        // created.
        assertNull(ShadowDialog.getLatestDialog());
        type(login, R.id.pwd_edit, "wrong123");
        assertTrue(button.isEnabled());
        click(login, R.id.login_button);
        // The wrong-password text comes from the service's reply, and no login state may be saved.
        awaitToast("wrong password");
        assertFalse(UserConfig.isLogin(app));
        type(login, R.id.pwd_edit, "abcd1234");
        click(login, R.id.login_button);
        awaitStarted(login);
        AppHost.next(login, SlideMainActivity.class);
        assertEquals(phone, UserConfig.getClientPhone(app));
        assertEquals("abcd1234", UserConfig.getClientPwd(app));
        assertTrue(UserConfig.getClientToken(app).length() > 0);
        assertTrue(login.isFinishing());
        // The guide also closes after a successful login, as in the broadcast case above.
        AppHost.await(guide::isFinishing);

        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Started with phone and pwd extras, the login screen tries to log in at once. Offline, it
        // must show the bar and a toast and stay open.
        LoginActivity offline = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("phone", phone).putExtra("pwd", "abcd1234")).setup().get();
        // One looper pass lets the screen's start-up work run before the checks.
        AppHost.await(() -> true);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.network_state_layout).getVisibility());
        assertEquals("暂未连接网络,请连接!", ShadowToast.getTextOfLatestToast());
        assertFalse(offline.isFinishing());
    }

    @Test
    public void resetPasswordWithTheSentCode() throws Exception {
        String phone = AppHost.registeredUser("abcd1234");
        GuideActivity guide = guide();
        click(guide, R.id.guide_forget_button);
        ForgetPasswordActivity forget = AppHost.next(guide, ForgetPasswordActivity.class);
        type(forget, R.id.phone_edit, phone);
        // Asks the service to send a code to this phone; the toast confirms that the request
        // succeeded.
        click(forget, R.id.tv_send_code);
        awaitToast("code sent");
        type(forget, R.id.code_edit, AppHost.SERVICE.lastCode(phone));
        type(forget, R.id.new_pwd_edit, "efgh5678");
        click(forget, R.id.modify_pwd_button);
        // The reset screen closes itself once the change succeeds.
        AppHost.await(forget::isFinishing);
        // At the service the old password must now fail with code 2, and the new one must succeed
        // with code 0.
        assertTrue(AppHost.call("login", "userPhoneNum", phone, "password", "abcd1234").contains("\"code\":2"));
        assertTrue(AppHost.call("login", "userPhoneNum", phone, "password", "efgh5678").contains("\"code\":0"));
    }
}
