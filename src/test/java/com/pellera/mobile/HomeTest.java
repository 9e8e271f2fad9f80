/*
 * Checks the home tab against the in-process AppService held in AppHost.SERVICE. It covers the
 * advert banner with its SharedPreferences cache, and the toasts of the Wi-Fi authentication
 * button. The tests reach the home tab through MainScreenTest.loggedIn and tab. Balances are set
 * by reflection into the service's private users map, because the service has no call that sets
 * them.
 */
package com.pellera.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.brisavo.tools.api.UserConfig;
import com.pellera.mobile.activity.HltActivity;
import com.pellera.service.AppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    static String advertCache() {
        // The default is "", so a missing cache and an emptied one read the same.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SP_HYT", Context.MODE_PRIVATE).getString("SP_KEY_ADVERT", "");
    }

    static ViewGroup banner(HltActivity home) {
        ViewGroup banner = home.findViewById(R.id.banner);
        // The banner fills asynchronously; any child means the first fill is done, whether it came
        // from the cache or from the service.
        AppHost.await(() -> banner.getChildCount() > 0);
        return banner;
    }

    /** Sets the stored user's balances at the service (it offers no call for it). */
    static void setBalance(String phone, int chargeCents, int flowMb) throws Exception {
        // users maps a phone to a user object whose int fields chargeCents and flowMb are set with
        // setInt. An unknown phone leaves user null and the loop throws.
        Field users = AppService.class.getDeclaredField("users");
        users.setAccessible(true);
        Object user = ((Map<?, ?>) users.get(AppHost.SERVICE)).get(phone);
        for (Object[] f : new Object[][] {{"chargeCents", chargeCents}, {"flowMb", flowMb}}) {
            Field field = user.getClass().getDeclaredField((String) f[0]);
            field.setAccessible(true);
            field.setInt(user, (Integer) f[1]);
        }
    }

    static String toastAfterAuth(HltActivity home) {
        // The reset makes the wait below see only the toast caused by this click, not one left
        // from an earlier step.
        ShadowToast.reset();
        home.findViewById(R.id.ll_wifi_auth).performClick();
        AppHost.await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void bannerShowsServiceAdvertsAndOpensLink() throws Exception {
        HltActivity home = (HltActivity) MainScreenTest.tab(MainScreenTest.loggedIn());
        ViewGroup banner = banner(home);
        // The service answers with three adverts and the response is saved as the cache.
        assertEquals(3, banner.getChildCount());
        assertTrue(advertCache().contains("https://example.com/news"));
        // A click on the banner opens its current advert's link in an ACTION_VIEW intent.
        banner.performClick();
        Intent open = MainScreenTest.nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/offer", open.getDataString());
    }

    @Test
    public void advertCacheIsUsedUntilTheServiceFlagsAnUpdate() throws Exception {
        SlideMainActivity main = MainScreenTest.loggedIn();
        banner((HltActivity) MainScreenTest.tab(main));
        // The cached JSON holds a single advert, so one banner child proves the cache was shown,
        // and three proves a fetch.
        String cached = "{\"advertisements\":[{\"url\":\"https://cached.example/a\",\"imgUrl\":\"x\"}],\"code\":0}";
        android.content.SharedPreferences sp = main.getSharedPreferences("SP_HYT", Context.MODE_PRIVATE);
        sp.edit().putString("SP_KEY_ADVERT", cached).commit();
        // no update flagged: the cache is shown, nothing fetched
        HltActivity again = Robolectric.buildActivity(HltActivity.class).setup().get();
        assertEquals(1, banner(again).getChildCount());
        // The cache string is unchanged, so no fetch overwrote it.
        assertEquals(cached, advertCache());
        // no update flagged but an empty cache: fetched
        sp.edit().putString("SP_KEY_ADVERT", "").commit();
        assertEquals(3, banner(Robolectric.buildActivity(HltActivity.class).setup().get()).getChildCount());
        // a new session is flagged for an update: fetched over the cache
        sp.edit().putString("SP_KEY_ADVERT", cached).commit();
        // A fresh login flags an update, so the cache is ignored and then overwritten with the
        // service's adverts.
        AppHost.logIn(UserConfig.getClientPhone(main), MainScreenTest.PWD);
        assertEquals(3, banner(Robolectric.buildActivity(HltActivity.class).setup().get()).getChildCount());
        assertTrue(advertCache().contains("https://example.com/offer"));
    }

    @Test
    public void wifiAuthenticationSucceeds() throws Exception {
        HltActivity home = (HltActivity) MainScreenTest.tab(MainScreenTest.loggedIn());
        assertEquals("认证成功！", toastAfterAuth(home));
    }

    @Test
    public void wifiAuthenticationRefusals() throws Exception {
        HltActivity home = (HltActivity) MainScreenTest.tab(MainScreenTest.loggedIn());
        String phone = UserConfig.getClientPhone(home);
        // A wrong AC password makes the service refuse with the failure toast.
        UserConfig.saveAcPwd(home, "00000000");
        assertEquals("认证失败！", toastAfterAuth(home));
        // A zero flow balance, even with charge left, gives the low-balance toast.
        setBalance(phone, 1000, 0);
        assertEquals("您的流量或者话费余额不足，请及时充值！", toastAfterAuth(home));
        // Both balances are restored first, so the only refusal left is the token that logout
        // invalidated; the service's message is shown as it is.
        setBalance(phone, 1000, 500);
        AppHost.call("logout", "userPhoneNum", phone, "token", UserConfig.getClientToken(home));
        assertEquals("token invalid", toastAfterAuth(home));
    }
}
