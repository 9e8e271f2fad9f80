/*
 * Opens settings from the me tab of a newly logged-in main screen and checks its screens. The nick
 * and password changes show both on the device and at the test service, the call mode and
 * auto-answer toggles flip, dialogs show their text, and logout confirms, ends the token and
 * returns to the guide. A second test walks through the password rules that refuse a change.
 * settings() leaves the user's phone in the phone field for the service checks.
 */
package com.pellera.mobile;

import static com.pellera.mobile.AccountTest.click;
import static com.pellera.mobile.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.brisavo.customui.api.CustomDialog;
import com.brisavo.tools.api.UserConfig;
import com.pellera.mobile.activity.AutoCallSettingActivity;
import com.pellera.mobile.activity.GuideActivity;
import com.pellera.mobile.activity.ModifyNickActivity;
import com.pellera.mobile.activity.ModifyPasswordActivity;
import com.pellera.mobile.activity.SettingActivity;
import com.pellera.mobile.tools.AppUserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private String phone;

    /** Logs a new user in, then opens settings from the me tab of the main screen. */
    private SettingActivity settings() throws Exception {
        phone = AppHost.loggedInUser("abcd1234");
        SlideMainActivity main = AppHost.mainScreen();
        click(main, R.id.me_layout);
        Activity me = main.getLocalActivityManager().getCurrentActivity();
        click(me, R.id.ll_setting);
        // Clicking the entry only records an intent, and AppHost.next turns the next one started
        // from me into a SettingActivity.
        return AppHost.next(me, SettingActivity.class);
    }


    @Test
    public void settingsChangeTheAccountAndLogOut() throws Exception {
        SettingActivity setting = settings();
        click(setting, R.id.modify_nick);
        ModifyNickActivity nick = AppHost.next(setting, ModifyNickActivity.class);
        type(nick, R.id.nick_edit, "Grace");
        click(nick, R.id.modify_nick_button);
        // The nick screen finishes only after a change is accepted. After that, the new nick is
        // both saved locally and returned by the service for the current token.
        AppHost.await(nick::isFinishing);
        assertEquals("Grace", UserConfig.getClientNick(app));
        assertTrue(AppHost.call("getUserInfo", "userPhoneNum", phone, "token", UserConfig.getClientToken(app)).contains("\"nickName\":\"Grace\""));

        click(setting, R.id.modify_pwd);
        ModifyPasswordActivity pwd = AppHost.next(setting, ModifyPasswordActivity.class);
        type(pwd, R.id.old_pwd_edit, "abcd1234");
        type(pwd, R.id.new_pwd_edit, "efgh5678");
        click(pwd, R.id.modify_pwd_button);
        AppHost.await(pwd::isFinishing);
        // The new password replaces the saved one and logs in at the service.
        assertEquals("efgh5678", UserConfig.getClientPwd(app));
        assertTrue(AppHost.call("login", "userPhoneNum", phone, "password", "efgh5678").contains("\"code\":0"));

        click(setting, R.id.forwording_layout);
        AutoCallSettingActivity mode = AppHost.next(setting, AutoCallSettingActivity.class);
        click(mode, R.id.direct_call_layout);
        // Picking direct call stores call type 2, shows the direct check mark and hides the auto
        // one.
        assertEquals(2, UserConfig.getCallType(app));
        assertEquals(View.VISIBLE, mode.findViewById(R.id.direct_call_image).getVisibility());
        assertEquals(View.INVISIBLE, mode.findViewById(R.id.auto_call_image).getVisibility());

        View autoAnswer = setting.findViewById(R.id.auto_answer_image);
        // Each click flips auto answer, and the check image follows: visible when on, invisible
        // when off.
        click(setting, R.id.auto_answer_layout);
        assertTrue(AppUserConfig.isAutoAnswer(app));
        assertEquals(View.VISIBLE, autoAnswer.getVisibility());
        click(setting, R.id.auto_answer_layout);
        assertFalse(AppUserConfig.isAutoAnswer(app));
        assertEquals(View.INVISIBLE, autoAnswer.getVisibility());

        // a dialog titled from a string resource
        CustomDialog.createDialog(setting, R.string.app_name, "确定退出登录吗?", "确定", null).show();
        Dialog titled = ShadowDialog.getLatestDialog();
        // The title passed as a string resource appears as the app name, and screenText puts each
        // shown text on its own line.
        assertEquals("Pellera\n确定退出登录吗?\n确定\n", AppHost.screenText(titled.getWindow().getDecorView()));
        titled.dismiss();

        // The token is kept before logout so the service can be asked about it afterwards.
        String token = UserConfig.getClientToken(app);
        click(setting, R.id.exit_login);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_determine_text).performClick();
        AppHost.await(setting::isFinishing);
        // The logout dialog's entry, keyed by the activity's toString, is gone after the confirm
        // closes it.
        assertFalse(CustomDialog.dialogModel.containsKey(setting.toString()));
        AppHost.next(setting, GuideActivity.class);
        assertFalse(UserConfig.isLogin(app));
        // The old token is refused with code 4 after logout.
        assertTrue(AppHost.call("getUserInfo", "userPhoneNum", phone, "token", token).contains("\"code\":4"));
    }

    @Test
    public void newPasswordNeedsEightLettersAndDigitsAndTheOldOne() throws Exception {
        SettingActivity setting = settings();
        click(setting, R.id.modify_pwd);
        ModifyPasswordActivity pwd = AppHost.next(setting, ModifyPasswordActivity.class);
        // Each row holds an old password, a new password and the toast that refuses them: a
        // 7-character new password, a new one with letters only, and a wrong old one.
        String[][] refused = {
                {"abcd1234", "efgh567", "请输入8位新密码并且必须包含字母与数字组合"},
                {"abcd1234", "efghijkl", "密码必须包含字母与数字组合"},
                {"abcd9999", "efgh5678", "您输入的密码不正确"}};
        for (String[] r : refused) {
            type(pwd, R.id.old_pwd_edit, r[0]);
            type(pwd, R.id.new_pwd_edit, r[1]);
            click(pwd, R.id.modify_pwd_button);
            // The new password doubles as the failure message, which names the row that failed.
            assertEquals(r[1], r[2], ShadowToast.getTextOfLatestToast());
            assertFalse(pwd.isFinishing());
        }
        // After all three refusals, the saved and service passwords are still the original.
        assertEquals("abcd1234", UserConfig.getClientPwd(app));
        assertTrue(AppHost.call("login", "userPhoneNum", phone, "password", "abcd1234").contains("\"code\":0"));
    }
}
