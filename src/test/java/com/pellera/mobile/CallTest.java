/*
 * Robolectric tests of the call screen together with CoreService: an outgoing call dialed from the
 * dial tab, incoming calls answered, refused or left unanswered, auto-answer after a call back,
 * and dial failure codes. UCSCall and UCSService keep static state, which the tests read and clear
 * through reflection, so setUp clears it and builds a new service before each test. Each call ends
 * with close, which destroys the screen so that its onDestroy saves the call record; record then
 * reads that row's type and duration.
 */
package com.pellera.mobile;

import static com.pellera.mobile.AccountScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.brisavo.customui.activity.BaseActivity;
import com.brisavo.db.provider.RecordDBProvider;
import com.pellera.mobile.activity.AudioCallActivity;
import com.pellera.mobile.service.CoreService;
import com.pellera.mobile.tools.AppUserConfig;
import com.ucsrtctcp.data.UcsReason;
import com.ucsrtcvideo.api.UCSCall;
import com.ucsrtcvideo.api.UCSService;
import com.zenrilix.AutoAnswerListener;
import com.zenrilix.EndCallTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToneGenerator;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CallTest {
    /**
     * Indexed by digit value, so DIGITS[c - '0'] is the key for the character c.
     */
    private static final int[] DIGITS = {R.id.digit0, R.id.digit1, R.id.digit2, R.id.digit3, R.id.digit4,
            R.id.digit5, R.id.digit6, R.id.digit7, R.id.digit8, R.id.digit9};
    private final Application app = RuntimeEnvironment.getApplication();
    private CoreService service;

    @Before
    public void setUp() throws Exception {
        resetVoip();
        // A new CoreService for each test; the tests feed incoming calls and dial failures to it
        // directly.
        service = Robolectric.buildService(CoreService.class).create().get();
    }

    /** Drops what earlier tests left in static fields: the VoIP stand-in's listeners and EndCallTools' first context. */
    static void resetVoip() throws Exception {
        // Static listener lists outlive a test, so they are emptied to keep screens from earlier
        // tests from receiving callbacks.
        for (Class<?> c : new Class<?>[] {UCSCall.class, UCSService.class}) {
            ((List<?>) field(c, "listeners").get(null)).clear();
        }
        UCSService.uninit();
        // Nulling this static field makes EndCallTools take its context anew in this test.
        field(EndCallTools.class, "endCallTools").set(null, null);
    }

    private static Field field(Class<?> c, String name) throws Exception {
        // setAccessible allows reading private fields; get(null) and set(null, ...) work because
        // the fields read here are static.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The call screen the app started last, created and resumed. */
    static ActivityController<AudioCallActivity> callScreen() {
        // Asserts that the last started activity is the call screen, then builds it from that
        // intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AudioCallActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AudioCallActivity.class, intent).setup();
    }

    /** Ends the call screen as the system does once it finished; onDestroy saves the record. */
    private static void close(ActivityController<AudioCallActivity> c) {
        // 1.5 s of looper time lets the screen's delayed finish run, and the test then requires it
        // to be finishing.
        AppHost.run(1500);
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        // Destroying the screen must also remove it from BaseActivity's activity list.
        assertFalse(BaseActivity.activityList.contains(c.get()));
    }

    /** The saved record of the number: {type, duration}. */
    private static int[] record(String number) {
        // Exactly one record must exist for the number, so a saved duplicate fails here.
        try (Cursor c = RecordDBProvider.getInstance().getCallRecords(number)) {
            assertEquals(1, c.getCount());
            return new int[] {c.getInt(c.getColumnIndex("type")), c.getInt(c.getColumnIndex("duration"))};
        }
    }

    private static boolean speaker(Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn();
    }

    @Test
    public void outgoingCallFromTheDialTab() throws Exception {
        AppHost.loggedInUser("abc12345");
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        SlideMainActivity main = AppHost.next(launcher, SlideMainActivity.class);
        main.findViewById(R.id.dial_layout).performClick();
        Activity dial = main.getLocalActivityManager().getCurrentActivity();
        String number = AppHost.newPhone();
        for (char c : number.toCharArray()) {
            // Presses the digit key for each character of the new number.
            dial.findViewById(DIGITS[c - '0']).performClick();
        }
        main.findViewById(R.id.pad_btn).performClick();
        // Runs the work posted for the current time, so the dial reaches the point of starting the
        // call screen.
        AppHost.run(0);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The proximity sensor exists before the screen starts, so the screen can register its
        // listener.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0)); // no headset plugged in
        ActivityController<AudioCallActivity> c = callScreen();
        AudioCallActivity call = c.get();
        // With no headset plugged in, the call must start with the speaker off.
        assertFalse(speaker(call));
        c.pause().resume(); // a system dialog covered the screen for a moment
        // Pausing and resuming must leave exactly one sensor listener, not add a second one.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        AppHost.run(100);
        // After 100 ms the state text must show ringing, and after another second it must show the
        // connected text.
        assertEquals("对方正在响铃", text(call, R.id.callstateText));
        AppHost.run(1000);
        assertEquals("正在通话中", text(call, R.id.callstateText));
        AppHost.await(() -> text(call, R.id.call_time_text).equals("00:01"));

        call.findViewById(R.id.num_pad_button).performClick();
        assertEquals(View.VISIBLE, call.findViewById(R.id.call_numpad).getVisibility());
        call.findViewById(R.id.call_digit5).performClick();
        List<ShadowToneGenerator.Tone> tones = ShadowToneGenerator.getPlayedTones();
        // The tone played for the last key press must be of type 5.
        assertEquals(5, tones.get(tones.size() - 1).type());
        assertEquals(12, field(UCSCall.class, "dtmf").get(null));
        call.findViewById(R.id.hidden_button).performClick();
        call.findViewById(R.id.mute_button).performClick();
        // The mute button must mute the microphone through UCSCall.
        assertTrue(UCSCall.isMicMute());
        call.findViewById(R.id.spack_button).performClick();
        assertTrue(speaker(call));

        // Hanging up here lets the record carry a duration of at least the one second already
        // counted.
        call.findViewById(R.id.end_call_button).performClick();
        close(c);
        assertFalse(speaker(call));
        int[] record = record(number);
        // Outgoing calls are saved with type 1.
        assertEquals(1, record[0]);
        assertTrue(record[1] >= 1);
    }

    @Test
    public void incomingCallIsAnsweredOrRefused() throws Exception {
        AppHost.loggedInUser("abc12345");
        String caller = AppHost.newPhone();
        // Delivers the incoming call the way the VoIP layer would; the service then starts the
        // call screen.
        service.onIncomingCall("c1", "0", caller, "Caller", "");
        ActivityController<AudioCallActivity> c = callScreen();
        AudioCallActivity call = c.get();
        assertEquals(View.VISIBLE, call.findViewById(R.id.in_call_layout).getVisibility());
        assertEquals(caller, text(call, R.id.phoneText));
        // UCSCall's static ringing flag is true until the call is answered.
        assertEquals(true, field(UCSCall.class, "ringing").get(null));
        call.findViewById(R.id.answer_button).performClick();
        AppHost.run(100);
        assertEquals(false, field(UCSCall.class, "ringing").get(null));
        assertEquals("正在通话中", text(call, R.id.callstateText));
        AppHost.await(() -> text(call, R.id.call_time_text).equals("00:01"));
        call.findViewById(R.id.end_call_button).performClick();
        close(c);
        int[] answered = record(caller);
        // An answered incoming call is saved with type 2.
        assertEquals(2, answered[0]);
        assertTrue(answered[1] >= 1);

        String refused = AppHost.newPhone();
        service.onIncomingCall("c2", "0", refused, "", "");
        c = callScreen();
        c.get().findViewById(R.id.refuse_button).performClick();
        close(c);
        // A refused call is saved with type 3.
        assertEquals(3, record(refused)[0]);
    }

    @Test
    public void unansweredCallsAreSavedWithoutDuration() throws Exception {
        AppHost.loggedInUser("abc12345");
        String caller = AppHost.newPhone();
        service.onIncomingCall("c3", "0", caller, "", "");
        ActivityController<AudioCallActivity> c = callScreen();
        // The caller hangs up before any answer; the call is saved with type 3, as a refusal is.
        UCSCall.hangUp("c3");
        close(c);
        assertEquals(3, record(caller)[0]);

        String callee = AppHost.newPhone();
        // An outgoing call ended before it connects is saved with type 1 and a duration of 0.
        AudioCallActivity.startCurrentAudioCallActivity(app, callee, false, null);
        c = callScreen();
        AppHost.run(100);
        c.get().findViewById(R.id.end_call_button).performClick();
        close(c);
        int[] record = record(callee);
        assertEquals(1, record[0]);
        assertEquals(0, record[1]);
    }

    @Test
    public void callBackAutoAnswersWithOneListener() throws Exception {
        // With auto answer on, the screen's call-back success registers an AutoAnswerListener with
        // TelephonyManager.
        AppUserConfig.saveAutoAnswer(app, true);
        for (int i = 0; i < 2; i++) { // the second call back comes before the first listener ran out
            AudioCallActivity.startCurrentAudioCallActivity(app, AppHost.newPhone(), false, null);
            ActivityController<AudioCallActivity> c = callScreen();
            c.get().onCallBackSuccess();
            close(c);
        }
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Reads the shadow's private registration map: after two call backs it must hold exactly
        // one AutoAnswerListener.
        Map<?, ?> listeners = (Map<?, ?>) field(ShadowTelephonyManager.class, "phoneStateRegistrations").get(shadowOf(phone));
        assertEquals(1, listeners.keySet().stream().filter(l -> l instanceof AutoAnswerListener).count());
    }

    @Test
    public void failureCodesShowTheirTextAndCloseTheScreen() throws Exception {
        // Logged out, the screen dials nothing: only the reported codes act on it.
        int[] codes = {300212, 300222, 15000, 300318};
        // A null entry means no state text is checked for that code.
        String[] texts = {"对方正忙", "被叫不在线,转直拨", null, "当前处于无网络状态"};
        for (int i = 0; i < codes.length; i++) {
            AudioCallActivity.startCurrentAudioCallActivity(app, AppHost.newPhone(), false, null);
            ActivityController<AudioCallActivity> c = callScreen();
            UcsReason reason = new UcsReason(codes[i], "");
            // The same failure goes to the service and to the screen, since both react to it.
            service.onDialFailed("", reason);
            c.get().onDialFailed("", reason);
            // 1.1 s of looper time lets any delayed finish run before it is checked.
            AppHost.run(1100);
            if (texts[i] != null) {
                assertEquals(texts[i], text(c.get(), R.id.callstateText));
            }
            // Of these four codes, 300222 is the only one that leaves the screen open; the message
            // names the code when the check fails.
            assertEquals("code " + codes[i], codes[i] != 300222, c.get().isFinishing());
            // The screen is destroyed either way, so the next loop starts without it.
            c.pause().stop().destroy();
        }
    }
}
