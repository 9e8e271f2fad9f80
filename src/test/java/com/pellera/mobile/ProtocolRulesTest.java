package com.pellera.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.app.framework.network.http.IProviderCallback;
import com.app.framework.network.http.NetworkError;
import com.brisavo.tools.api.UserConfig;
import com.pellera.mobile.protocol.CodeProtocol;
import com.pellera.mobile.protocol.ForgetPasswordProtocol;
import com.pellera.mobile.protocol.GetUserInfoProtocol;
import com.pellera.mobile.protocol.LoginProtocol;
import com.pellera.mobile.protocol.LogoutProtocol;
import com.pellera.mobile.protocol.pojo.BasePojo;
import com.pellera.mobile.protocol.pojo.LoginPojo;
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
        T data;
        Integer err;

        public void onSuccess(T d) { data = d; }
        public void onFailed(int e, String msg, Object x) { err = e; }
        public void onCancel() { }

        T await() {
            AppHost.await(() -> data != null || err != null);
            return data;
        }
    }

    private static LoginPojo login(String phone, String pwd) {
        Reply<LoginPojo> r = new Reply<>();
        new LoginProtocol(phone, pwd, r).send();
        return r.await();
    }

    private long userInfoBroadcasts() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> GetUserInfoProtocol.ACTION_GET_USERINFO.equals(i.getAction())).count();
    }

    @Test
    public void loginAndUserInfoSaveWhatTheServiceReturns() throws Exception {
        String phone = AppHost.registeredUser("abcd1234");
        LoginPojo pojo = login(phone, "abcd1234");
        assertEquals(0, pojo.code);
        assertEquals(phone, UserConfig.getClientPhone(app));
        assertEquals("abcd1234", UserConfig.getClientPwd(app));
        assertEquals(pojo.token, UserConfig.getClientToken(app));
        assertEquals(pojo.userId, UserConfig.getClientUid(app));
        assertEquals(pojo.acKey, UserConfig.getAcPwd(app));
        assertEquals(pojo.flowStatus, UserConfig.getFlowStatus(app));
        assertFalse(pojo.token.isEmpty() || pojo.acKey.isEmpty());

        Reply<UserInfoPojo> r = new Reply<>();
        new GetUserInfoProtocol(r).send();
        UserInfoPojo info = r.await();
        assertEquals(0, info.code);
        assertEquals("Tester", UserConfig.getClientNick(app));
        assertEquals(info.remainCharge, UserConfig.getClientRemainCharge(app));
        assertEquals(info.remainMinutes, UserConfig.getClientRemainMinutes(app));
        assertEquals(info.remainFlow, UserConfig.getClientRemainFlow(app));
        assertEquals(info.userStatus, UserConfig.getClientStatus(app));
        assertEquals(info.clientNumber, UserConfig.getClientNumber(app));
        assertFalse(info.remainCharge.isEmpty() || info.clientNumber.isEmpty());
        assertEquals(1, userInfoBroadcasts());
        // the quiet balance check saves but tells no one
        Reply<UserInfoPojo> quiet = new Reply<>();
        new GetUserInfoProtocol(true, quiet).send();
        assertEquals(0, quiet.await().code);
        assertEquals(1, userInfoBroadcasts());
    }

    @Test
    public void refusalsReachTheCallerAndSaveNothing() throws Exception {
        String phone = AppHost.registeredUser("abcd1234");
        LoginPojo wrong = login(phone, "abcd9999");
        assertEquals(2, wrong.code);
        assertEquals("wrong password", wrong.msg);
        assertFalse(UserConfig.isLogin(app));
        assertEquals("", UserConfig.getClientToken(app));

        Reply<BasePojo> code = new Reply<>();
        new CodeProtocol(phone, code).send();
        assertEquals(0, code.await().code);
        Reply<BasePojo> reset = new Reply<>();
        new ForgetPasswordProtocol(phone, AppHost.SERVICE.lastCode(phone) + "1", "efgh5678", reset).send();
        assertEquals(5, reset.await().code);
        assertEquals(0, login(phone, "abcd1234").code);

        Reply<BasePojo> out = new Reply<>();
        new LogoutProtocol(out, 0).send();
        assertEquals(0, out.await().code);
        Reply<UserInfoPojo> info = new Reply<>();
        new GetUserInfoProtocol(info).send();
        assertEquals(4, info.await().code);
        assertEquals("", UserConfig.getClientNick(app));
        assertEquals(0, userInfoBroadcasts());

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
        String raw = UserConfig.getSharedPreferences(app).getString("zxhy.preference.pwd", "");
        assertFalse(raw.isEmpty() || raw.contains("abcd1234") || raw.equals("6162636431323334")); // nor its bare hex
        assertFalse(UserConfig.getSharedPreferences(app).getString("zxhy.preference.nick", "").contains("张三"));
        assertEquals("abcd1234", UserConfig.getClientPwd(app));
        assertEquals("张三", UserConfig.getClientNick(app));
        assertEquals("", UserConfig.getClientToken(app));
        UserConfig.saveClientPhone(app, "13900000000");
        assertTrue(UserConfig.isLogin(app));
        UserConfig.clearConfig(app);
        assertEquals("", UserConfig.getClientPwd(app));
        assertFalse(UserConfig.isLogin(app));
    }
}
