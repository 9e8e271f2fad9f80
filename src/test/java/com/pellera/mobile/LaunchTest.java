package com.pellera.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.pellera.mobile.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void loggedOutLaunchOpensTheGuide() {
        AppHost.await(() -> true);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        GuideActivity guide = AppHost.next(launcher, GuideActivity.class);
        String screen = AppHost.screenText(guide.getWindow().getDecorView());
        System.out.println("Screen reached: " + guide.getClass().getSimpleName() + "\n" + screen);
    }
}
