/*
 * Checks how LauncherActivity routes by login state: logged out, it opens the guide; logged in, it
 * opens the main screen on the home tab and starts CoreService. In both cases the launcher
 * finishes itself.
 */
package com.pellera.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.pellera.mobile.activity.GuideActivity;
import com.pellera.mobile.activity.HltActivity;
import com.pellera.mobile.service.CoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void loggedOutLaunchOpensTheGuide() {
        AppHost.await(() -> true);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        GuideActivity guide = AppHost.next(launcher, GuideActivity.class);
        // The guide's screen text is printed but not asserted.
        String screen = AppHost.screenText(guide.getWindow().getDecorView());
        System.out.println("Screen reached: " + guide.getClass().getSimpleName() + "\n" + screen);
    }

    @Test
    public void loggedInLaunchOpensTheMainScreen() throws Exception {
        AppHost.loggedInUser("abcd1234");
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        SlideMainActivity main = AppHost.next(launcher, SlideMainActivity.class);
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HltActivity);
        // The first service started must be CoreService.
        Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CoreService.class.getName(), service.getComponent().getClassName());
    }
}
