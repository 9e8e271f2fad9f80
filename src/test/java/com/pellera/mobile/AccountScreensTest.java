/*
 * Robolectric tests for a signed-in user's account screens: the me tab and its entries, the
 * balance query with its warnings, refusal and offline cases, call-credit recharge, the help
 * screen with its update download, and the resume web page. Each test starts from a logged-in main
 * screen supplied by MainScreenTest, clicks entries, and builds every started activity itself from
 * the recorded intent. Replies come from the in-process AppHost.SERVICE and arrive through the
 * main looper, so the checks wait in AppHost.await instead of reading views at once.
 */
package com.pellera.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brisavo.tools.api.UserConfig;
import com.pellera.mobile.activity.AmountActivity;
import com.pellera.mobile.activity.HelpActivity;
import com.pellera.mobile.activity.HltActivity;
import com.pellera.mobile.activity.MeActivity;
import com.pellera.mobile.activity.RechargeActivity;
import com.pellera.mobile.activity.ResumeActivity;
import com.pellera.mobile.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Logs in, taps the me tab and returns the activity that the tab now hosts.
     */
    static MeActivity me() throws Exception {
        SlideMainActivity main = MainScreenTest.loggedIn();
        main.findViewById(R.id.me_layout).performClick();
        return (MeActivity) MainScreenTest.tab(main);
    }

    /** Clicks the view and builds the activity it starts, checking its class. */
    static <T extends Activity> T open(View entry, Class<T> type) {
        // The toast shadow is cleared before the click so that a toast left by an earlier step is
        // never read as this screen's.
        ShadowToast.reset();
        entry.performClick();
        // Robolectric only records the intent, so the activity is built here by hand and the test
        // holds the real instance.
        Intent intent = MainScreenTest.nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next toast shown; each one is read once. */
    static String toast() {
        // Waits until some toast shows. The reset afterwards makes the next call wait for a new
        // toast instead of returning this text again.
        AppHost.await(() -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void meShowsTheUserAndItsEntries() throws Exception {
        MeActivity me = me();
        String phone = UserConfig.getClientPhone(me);
        assertEquals("手机号:" + phone, text(me, R.id.phone_info));
        // The uid must be a 1 followed by five digits, six digits in all.
        assertTrue(UserConfig.getClientUid(me).matches("1\\d{5}"));
        assertEquals(UserConfig.getClientUid(me), text(me, R.id.tv_userid).strip());
        open(me.findViewById(R.id.ll_amount), AmountActivity.class);
        // The name field becomes visible only once its data has arrived, so the test waits instead
        // of reading it at once.
        AppHost.await(() -> me.findViewById(R.id.name_info).getVisibility() == View.VISIBLE);
        assertEquals("Tester", text(me, R.id.name_info));
        me.findViewById(R.id.ll_flow_recharge).performClick();
        // The data-recharge entry must start its screen with payType 2; the 0 is only the default
        // when the extra is missing.
        assertEquals(2, MainScreenTest.nextStarted().getIntExtra("payType", 0));
        open(me.findViewById(R.id.ll_setting), SettingActivity.class);
        open(me.findViewById(R.id.ll_help), HelpActivity.class);
    }

    @Test
    public void balanceShowsCreditAndData() throws Exception {
        AmountActivity amount = open(me().findViewById(R.id.ll_amount), AmountActivity.class);
        // The amount ends with 元 only after the reply has filled it in, which marks the query as
        // done.
        AppHost.await(() -> text(amount, R.id.tv_audio_amount).endsWith("元"));
        assertEquals("10.00元", text(amount, R.id.tv_audio_amount));
        assertEquals("500M", text(amount, R.id.tv_flow_amount));
        // These balances trigger no warning, so no toast may have appeared.
        assertEquals(null, ShadowToast.getLatestToast());
        // closed while the query runs (the service answers nothing while its lock is held): its progress dialog goes with it
        synchronized (AppHost.SERVICE) {
            Robolectric.buildActivity(AmountActivity.class).setup().pause().stop().destroy();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // Runs half a second of main-looper time after the lock is released, so the late reply
        // reaches the destroyed screen inside this test.
        AppHost.run(500);
    }

    @Test
    public void balanceWarningsAndRefusal() throws Exception {
        MeActivity me = me();
        String phone = UserConfig.getClientPhone(me);
        // Each setBalance pair is followed by opening the screen again and reading one warning
        // toast, which differs between the two pairs.
        HomeTest.setBalance(phone, 1000, 0);
        open(me.findViewById(R.id.ll_amount), AmountActivity.class);
        assertEquals("流量不足！", toast());
        HomeTest.setBalance(phone, 0, 500);
        open(me.findViewById(R.id.ll_amount), AmountActivity.class);
        assertEquals("联通话费不足！", toast());
        // Logs the token out at the service directly. The app still stores the token, but the next
        // query is refused.
        AppHost.call("logout", "userPhoneNum", phone, "token", UserConfig.getClientToken(me));
        AmountActivity refused = open(me.findViewById(R.id.ll_amount), AmountActivity.class);
        assertEquals("查询失败！", toast());
        // After non-digits are stripped nothing may remain, so the refused query shows no amount
        // at all.
        assertEquals("", text(refused, R.id.tv_audio_amount).replaceAll("[^0-9]", ""));
        // With no active network the screen must toast its offline text and show its network-state
        // bar instead of querying.
        Shadows.shadowOf((ConnectivityManager) me.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AmountActivity offline = open(me.findViewById(R.id.ll_amount), AmountActivity.class);
        assertEquals("网络中断，查询失败", toast());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.network_state_layout).getVisibility());
    }

    @Test
    public void callCreditRechargeEndsUnpaid() throws Exception {
        RechargeActivity recharge = open(me().findViewById(R.id.ll_phone_recharge), RechargeActivity.class);
        RadioGroup options = recharge.findViewById(R.id.ll_item);
        // The four options arrive from the service. Paying before choosing one must be rejected
        // with a toast.
        AppHost.await(() -> options.getChildCount() == 4);
        recharge.findViewById(R.id.btn_pay).performClick();
        assertEquals("请选择充值金额", toast());
        assertEquals("30元", ((RadioButton) options.getChildAt(1)).getText().toString());
        ((RadioButton) options.getChildAt(1)).setChecked(true);
        // Tapping the second pay-method row must show that row's arrow as the selection mark.
        recharge.findViewById(R.id.rl_item2).performClick();
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.iv_arrow2).getVisibility());
        recharge.findViewById(R.id.btn_pay).performClick();
        // The pay attempt must end with the unpaid toast, not a success.
        assertEquals("支付未完成", toast());
    }

    @Test
    public void helpShowsVersionAndOffersTheDownloadedUpdate() throws Exception {
        HelpActivity help = open(me().findViewById(R.id.ll_help), HelpActivity.class);
        assertEquals("Pellera 1.0", text(help, R.id.tv_name_version));
        help.findViewById(R.id.ll_update).performClick();
        // Waits for the update dialog and its confirm button, which appear only after the
        // service's version reply.
        AppHost.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.custom_determine_text) != null);
        assertTrue(AppHost.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Version 1.1"));
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_determine_text).performClick();
        // A one-slot array, because the lambda can only write to a captured array, not to a local
        // variable.
        Intent[] install = new Intent[1];
        AppHost.await(() -> (install[0] = MainScreenTest.nextStarted()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        // The install intent must point at app.apk, and its size above 40 × 1024 = 40960 bytes
        // shows the download completed rather than leaving an empty file.
        assertTrue(apk.getName().equals("app.apk") && apk.length() > 40 * 1024);
    }

    @Test
    public void resumePageLoadsFromTheServiceWithTheToken() throws Exception {
        // The resume entry is on the tab shown right after login.
        HltActivity home = (HltActivity) MainScreenTest.tab(MainScreenTest.loggedIn());
        ResumeActivity resume = open(home.findViewById(R.id.ll_resume), ResumeActivity.class);
        String url = Shadows.shadowOf((android.webkit.WebView) resume.findViewById(R.id.webview)).getLastLoadedUrl();
        // The page is loaded with the phone and token in its query string, so the service can tell
        // whose page to serve.
        assertEquals(AppHost.SERVICE.url() + "/zxhy/resume?userPhoneNum=" + UserConfig.getClientPhone(home)
                + "&token=" + UserConfig.getClientToken(home), url);
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // Fetches the same URL from the service and reads the whole body (the \A delimiter) to
            // check that the registered name appears in it.
            assertTrue(page.useDelimiter("\\A").next().contains("<h3>Tester</h3>"));
        }
    }
}
