/*
 * Checks what the protocol classes hand their callback and what they save, using a logged-in test
 * user against the test service. It covers a quiet user-info request that fills UserConfig without
 * a broadcast, refusals by code (wrong reset code, ended token) that keep saved values, a failure
 * with no network, and how UserConfig stores and clears strings. Reply collects each callback's
 * outcome, and userInfoBroadcasts counts what was announced.
 */
package com.pellera.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import com.app.framework.network.http.IProviderCallback;
import com.app.framework.network.http.NetworkError;
import com.brisavo.tools.api.UserConfig;
import com.pellera.mobile.protocol.CodeProtocol;
import com.pellera.mobile.protocol.ForgetPasswordProtocol;
import com.pellera.mobile.protocol.GetUserInfoProtocol;
import com.pellera.mobile.protocol.pojo.BasePojo;
import com.pellera.mobile.protocol.pojo.UserInfoPojo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ProtocolRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** What a protocol hands its callback. */
    private static class Reply<T> implements IProviderCallback<T> {
        /**
         * data is set on success and err on failure. await returns as soon as either one is set.
         */
        T data;
        Integer err;

        public void onSuccess(T d) { data = d; }
        public void onFailed(int e, String msg, Object x) { err = e; }
        public void onCancel() { }

        T await() {
            // On failure this returns null, and the reason is left in err.
            AppHost.await(() -> data != null || err != null);
            return data;
        }
    }

    private long userInfoBroadcasts() {
        // This counts all user-info broadcasts sent since the test began, not just since the last
        // request.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> GetUserInfoProtocol.ACTION_GET_USERINFO.equals(i.getAction())).count();
    }

    @Test
    public void quietUserInfoSavesWhatTheServiceReturnsAndTellsNoOne() throws Exception {
        AppHost.loggedInUser("abcd1234");
        Reply<UserInfoPojo> quiet = new Reply<>();
        // The first constructor argument set to true makes the request save its result without a
        // broadcast, as the zero count at the end shows.
        new GetUserInfoProtocol(true, quiet).send();
        UserInfoPojo info = quiet.await();
        assertEquals(0, info.code);
        assertEquals("Tester", UserConfig.getClientNick(app));
        assertEquals(info.remainCharge, UserConfig.getClientRemainCharge(app));
        assertEquals(info.remainMinutes, UserConfig.getClientRemainMinutes(app));
        assertEquals(info.remainFlow, UserConfig.getClientRemainFlow(app));
        assertEquals(info.userStatus, UserConfig.getClientStatus(app));
        assertEquals(info.clientNumber, UserConfig.getClientNumber(app));
        assertFalse(info.remainCharge.isEmpty() || info.clientNumber.isEmpty());
        assertEquals(0, userInfoBroadcasts());
    }

    @Test
    public void refusalsReachTheCallerAndSaveNothing() throws Exception {
        String phone = AppHost.loggedInUser("abcd1234");
        Reply<BasePojo> code = new Reply<>();
        new CodeProtocol(phone, code).send();
        assertEquals(0, code.await().code);
        Reply<BasePojo> reset = new Reply<>();
        // The last code sent to the phone with a digit added is wrong, so the reset is refused
        // with code 5, and the old password still logs in.
        new ForgetPasswordProtocol(phone, AppHost.SERVICE.lastCode(phone) + "1", "efgh5678", reset).send();
        assertEquals(5, reset.await().code);
        assertTrue(AppHost.call("login", "userPhoneNum", phone, "password", "abcd1234").contains("\"code\":0"));

        // a session that ended elsewhere: the service refuses the saved token
        UserConfig.saveClientNick(app, "Ada");
        UserConfig.saveClientToken(app, "ended");
        Reply<UserInfoPojo> info = new Reply<>();
        new GetUserInfoProtocol(info).send();
        // The service refuses the token with code 4. The nick saved before the request stays, and
        // no broadcast is sent.
        assertEquals(4, info.await().code);
        assertEquals("Ada", UserConfig.getClientNick(app));
        assertEquals(0, userInfoBroadcasts());

        // With no active network, the request fails on the device side: onFailed gets
        // NO_AVALIABLE_NETWORK, and no data arrives.
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Reply<UserInfoPojo> offline = new Reply<>();
        new GetUserInfoProtocol(offline).send();
        assertNull(offline.await());
        assertEquals(Integer.valueOf(NetworkError.NO_AVALIABLE_NETWORK), offline.err);
    }

    @Test
    public void userConfigStoresStringsThroughRc4() {
        UserConfig.saveClientPwd(app, "abcd1234");
        UserConfig.saveClientNick(app, "张三");
        // The raw preference value is read past UserConfig to show that the stored form is neither
        // the plain text nor its hex.
        String raw = UserConfig.getSharedPreferences(app).getString("zxhy.preference.pwd", "");
        assertFalse(raw.isEmpty() || raw.contains("abcd1234") || raw.equals("6162636431323334")); // nor its bare hex
        assertFalse(UserConfig.getSharedPreferences(app).getString("zxhy.preference.nick", "").contains("张三"));
        assertEquals("abcd1234", UserConfig.getClientPwd(app));
        assertEquals("张三", UserConfig.getClientNick(app));
        // A token that was never saved reads back as an empty string.
        assertEquals("", UserConfig.getClientToken(app));
        UserConfig.saveClientPhone(app, "13900000000");
        // Saving a client phone is enough for isLogin to be true, and clearConfig undoes it
        // together with the password.
        assertTrue(UserConfig.isLogin(app));
        UserConfig.clearConfig(app);
        assertEquals("", UserConfig.getClientPwd(app));
        assertFalse(UserConfig.isLogin(app));
    }
}
