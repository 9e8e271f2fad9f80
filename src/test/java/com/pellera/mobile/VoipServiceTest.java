/*
 * Runs the VoIP CoreService and checks how it reacts. It connects with the saved token after
 * login, runs in the foreground, opens the terminal dialog and logs out for some
 * connection-failure reasons and not others, places each kind of call from a dial broadcast
 * (including a video call that first takes a preview picture), and keeps a VoIP call going while a
 * phone call rings. setUp resets the VoIP state and creates a new service before each test. sent
 * and terminalDialog read what the service broadcast or started.
 */
package com.pellera.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.brisavo.tools.api.UserConfig;
import com.pellera.mobile.activity.AudioCallActivity;
import com.pellera.mobile.activity.LoginActivity;
import com.pellera.mobile.activity.TerminalDialogActivity;
import com.pellera.mobile.service.CoreService;
import com.pellera.mobile.tools.Constant;
import com.pellera.mobile.tools.UIDfineAction;
import com.ucsrtctcp.data.UcsReason;
import com.ucsrtcvideo.api.UCSCall;
import com.ucsrtcvideo.api.UCSService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class VoipServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CoreService service;

    @Before
    public void setUp() throws Exception {
        CallTest.resetVoip();
        // The service is created but not started; tests call its methods directly.
        service = Robolectric.buildService(CoreService.class).create().get();
    }

    private List<Intent> sent(String action) {
        // This returns every broadcast with the action sent so far in the test, so counts add up
        // across steps.
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).collect(Collectors.toList());
    }

    private static boolean tokenEnded(String phone, String token) {
        try {
            // The check is true once the service answers that token with "token invalid". A failed
            // call becomes an AssertionError so the check can run inside an await lambda.
            return AppHost.call("getUserInfo", "userPhoneNum", phone, "token", token).contains("token invalid");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The terminal dialog the service opened for the reason: its text. */
    private String terminalDialog(int reason) {
        // This takes the next started activity, which must be the terminal dialog's intent, with
        // the expected reason in its "reason" extra.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(reason, intent.getIntExtra("reason", 0));
        Robolectric.buildActivity(TerminalDialogActivity.class, intent).setup();
        return AppHost.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void connectsWithTheSavedTokenAfterLogin() throws Exception {
        AppHost.loggedInUser("abc12345");
        // The nick is empty before launch and becomes "Tester" only once the service's user info
        // has been fetched after connecting.
        assertEquals("", UserConfig.getClientNick(app));
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        AppHost.next(launcher, SlideMainActivity.class);
        AppHost.await(() -> "Tester".equals(UserConfig.getClientNick(app)));
        assertTrue(UCSService.isConnected());
        // Exactly one login-success broadcast follows the connection.
        assertEquals(1, sent(Constant.ACTION_LOGIN_SUCCESS).size());
    }

    @Test
    public void startedServiceRunsInTheForegroundOnAChannel() {
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        service.onStartCommand(new Intent(), 0, 1);
        // The foreground notification's channel has to exist in the NotificationManager, not just
        // be named by the notification.
        assertNotNull(notices.getNotificationChannel(shadowOf(service).getLastForegroundNotification().getChannelId()));
    }

    @Test
    public void sessionEndedElsewhereLogsOut() throws Exception {
        String phone = AppHost.loggedInUser("abc12345");
        String token = UserConfig.getClientToken(app);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        AppHost.next(launcher, SlideMainActivity.class);
        service.onConnectionFailed(new UcsReason(300505, "signed in elsewhere"));
        // Reason 300505 opens the terminal dialog with its message and ends the token at the
        // service. Confirming logs the user out, disconnects and starts LoginActivity.
        assertTrue(terminalDialog(300505).contains("您的账号已在其他设备登录"));
        AppHost.await(() -> tokenEnded(phone, token));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.custom_determine_text).performClick();
        assertFalse(UserConfig.isLogin(app));
        assertFalse(UCSService.isConnected());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyEndedSessionsOpenTheTerminalDialog() throws Exception {
        String phone = AppHost.loggedInUser("abc12345");
        String token = UserConfig.getClientToken(app);
        service.onConnectionFailed(new UcsReason(300016, "token is empty"));
        // Reason 300016 starts no activity and only broadcasts a login failure that carries the
        // reason code.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(300016, sent(Constant.ACTION_LOGIN_FAILED).get(0).getIntExtra(Constant.ACTION_KEY, 0));

        service.onConnectionFailed(new UcsReason(300207, "login expired"));
        assertTrue(terminalDialog(300207).contains("登录已过期"));
        AppHost.await(() -> tokenEnded(phone, token));
        // Reason 300207 opens the dialog, but the failure broadcast count stays at 1, so it sends
        // no second failure broadcast.
        assertEquals(1, sent(Constant.ACTION_LOGIN_FAILED).size());
    }

    @Test
    public void dialBroadcastPlacesEachKindOfCall() throws Exception {
        AppHost.loggedInUser("abc12345");
        // Each type, 1 to 5, places a new call (the current call id changes) and adds one
        // dial-state broadcast, so after type n there are n of them.
        for (int type = 1; type <= 5; type++) {
            String before = UCSCall.getCurrentCallId();
            app.sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL).putExtra("type", type).putExtra("call_uid", "u1,u2"));
            AppHost.run(100);
            assertNotEquals(before, UCSCall.getCurrentCallId());
            assertEquals(type, sent(UIDfineAction.ACTION_DIAL_STATE).size());
        }

        // Video with a preview image: the running call ends, the camera takes a picture, then the call is placed.
        app.getSharedPreferences("YZX_DEMO_DEFAULT", Context.MODE_PRIVATE).edit().putBoolean("YZX_PREVIEW_IMG", true).commit();
        app.sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL).putExtra("type", 3).putExtra("call_uid", "u1"));
        AppHost.run(100);
        // The running call has already ended when the preview starts, so no call id is current
        // until the picture is taken.
        assertEquals("", UCSCall.getCurrentCallId());
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        // The preview is the last window added.
        SurfaceView preview = (SurfaceView) views.get(views.size() - 1);
        // The platform hands the preview window its surface.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        AppHost.run(100);
        // Once the surface is created, the picture is written to the cache, the preview window is
        // removed and the video call is placed. The hang-up ends it so later steps start without a
        // call.
        assertTrue(new File(app.getCacheDir(), "preview_img.jpg").exists());
        assertFalse(windows.getViews().contains(preview));
        assertNotEquals("", UCSCall.getCurrentCallId());
        UCSCall.hangUp("");
        AppHost.run(100);
    }

    @Test
    public void ringingPhoneCallIsEndedDuringEachVoipCall() throws Exception {
        AppHost.loggedInUser("abc12345");
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        for (int i = 0; i < 2; i++) {
            // The loop runs twice to show that the ringing phone is handled on each VoIP call, not
            // only the first.
            AudioCallActivity.startCurrentAudioCallActivity(app, AppHost.newPhone(), false, null);
            ActivityController<AudioCallActivity> c = CallTest.callScreen();
            AppHost.run(1100);
            PrintStream err = System.err;
            ByteArrayOutputStream trace = new ByteArrayOutputStream();
            // System.err is captured only while the phone rings, so the trace holds what the
            // service printed on trying to end the phone call.
            System.setErr(new PrintStream(trace, true));
            try {
                shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10010");
            } finally {
                // The old error stream and the idle call state are restored in finally, so the
                // next pass starts with the phone idle even if setting the state throws.
                System.setErr(err);
                shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
            }
            // The host's ITelephony has no endCall(): the hidden call is tried and fails without ending the VoIP call.
            assertTrue("call " + i, trace.toString().contains("ITelephony.endCall"));
            // The VoIP call screen still shows the in-call state after the failed attempt.
            assertEquals("正在通话中", AccountScreensTest.text(c.get(), R.id.callstateText));
            c.get().findViewById(R.id.end_call_button).performClick();
            AppHost.run(1000);
            // The screen is torn down before the next pass opens a new call screen.
            c.pause().stop().destroy();
        }
    }
}
