/*
 * Drives the logged-in main screen through its tab bar and the dial tab's keypad. It checks which
 * activity each tab embeds, how the keypad and call bar show and hide, and that the call button
 * starts an audio call with the typed number. The other tests in this package reuse loggedIn, tab
 * and nextStarted to reach the home tab, the current tab and started intents.
 */
package com.pellera.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pellera.mobile.activity.AudioCallActivity;
import com.pellera.mobile.activity.ContactListActivity;
import com.pellera.mobile.activity.DialActivity;
import com.pellera.mobile.activity.HltActivity;
import com.pellera.mobile.activity.MeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    static final String PWD = "abc12345";

    /** A registered user, logged in, and the main screen that the launcher opens. */
    static SlideMainActivity loggedIn() throws Exception {
        // The in-memory contacts and call log are registered before the main screen is built, so
        // they are in place when it opens.
        PhoneProviders.install();
        AppHost.loggedInUser(PWD);
        SlideMainActivity main = AppHost.mainScreen();
        AppHost.run(100);
        return main;
    }

    static Activity tab(SlideMainActivity main) {
        // This is the activity the main screen's LocalActivityManager embeds now, and it changes
        // as tabs are clicked.
        return main.getLocalActivityManager().getCurrentActivity();
    }

    static Intent nextStarted() {
        // Each call takes the next intent not yet taken from the application's record of started
        // activities, or null once none are left.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void tabsKeypadAndCallBar() throws Exception {
        SlideMainActivity main = loggedIn();
        assertTrue(tab(main) instanceof HltActivity);
        main.findViewById(R.id.contact_layout).performClick();
        assertTrue(tab(main) instanceof ContactListActivity);
        main.findViewById(R.id.me_layout).performClick();
        assertTrue(tab(main) instanceof MeActivity);
        main.findViewById(R.id.dial_layout).performClick();
        DialActivity dial = (DialActivity) tab(main);
        View pad = dial.findViewById(R.id.pad_layout), bar = main.findViewById(R.id.numpad_layout);
        assertEquals(View.VISIBLE, pad.getVisibility());
        // Clicking the dial tab while it is already shown toggles the keypad: visible, then gone,
        // then visible again.
        main.findViewById(R.id.dial_layout).performClick();
        assertEquals(View.GONE, pad.getVisibility());
        main.findViewById(R.id.dial_layout).performClick();
        assertEquals(View.VISIBLE, pad.getVisibility());
        // The call bar stays gone while the number is empty and shows once a digit is typed.
        assertEquals(View.GONE, bar.getVisibility());
        for (int id : new int[] {R.id.digit1, R.id.digit3, R.id.digit8, R.id.digit0}) {
            dial.findViewById(id).performClick();
        }
        TextView number = dial.findViewById(R.id.phone_number_edit);
        assertEquals("1380", number.getText().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // One delete click drops the last digit, 1380 to 138. A long press clears the number and
        // hides the call bar again.
        main.findViewById(R.id.del_btn).performClick();
        AppHost.run(10);
        assertEquals("138", number.getText().toString());
        main.findViewById(R.id.del_btn).performLongClick();
        AppHost.run(10);
        assertEquals("", number.getText().toString());
        assertEquals(View.GONE, bar.getVisibility());
        for (int id : new int[] {R.id.digit5, R.id.digit5, R.id.digit6}) {
            dial.findViewById(id).performClick();
        }
        // The call button starts AudioCallActivity with the typed 556 as its phoneNumber extra.
        main.findViewById(R.id.pad_btn).performClick();
        AppHost.run(10);
        Intent call = nextStarted();
        assertEquals(AudioCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("556", call.getStringExtra("phoneNumber"));
    }
}
