/*
 * Robolectric test of the dial tab's call log. Calls in the phone's call provider and the app's
 * own record are merged into one row per number with a count, each row gets a location text, and
 * the long-press menu opens the contact, calls back, deletes the newest record or deletes every
 * record of the number. freshPhone, mainScreen, own, row, text and menu come from the static
 * import of KeypadTest.
 */
package com.pellera.mobile;

import static com.pellera.mobile.KeypadTest.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brisavo.PublicResources;
import com.brisavo.db.provider.RecordDBTools;
import com.pellera.mobile.activity.AudioCallActivity;
import com.pellera.mobile.activity.ContactInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallLogTest {

    @Test
    public void callLogMergesPerNumberAndActsFromTheLongPressMenu() throws Exception {
        freshPhone();
        SlideMainActivity main = mainScreen();
        main.findViewById(R.id.dial_layout).performClick();
        // Before any call exists, the empty-log text must be shown.
        View empty = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.no_contact_text);
        AppHost.await(() -> empty.getVisibility() == View.VISIBLE);
        long now = System.currentTimeMillis();
        // The first number gets two provider calls plus the app's own record below, three in all;
        // the second number gets one provider call.
        PhoneProviders.addCall("13800138000", 1, now - 3000, 30);
        PhoneProviders.addCall("13800138000", 3, now - 2000, 0);
        PhoneProviders.addCall("075588886666", 2, now - 5000, 12);
        own("13800138000", now - 1000);
        // Reloads the log so the rows just added are read.
        RecordDBTools.getCallLog(main);
        ListView log = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.calllog_list);
        // Waits for the two merged rows and for the second row's location, which arrives after the
        // list itself.
        AppHost.await(() -> log.getAdapter().getCount() == 2 && PublicResources.recordList.get(1).getLocal().length() > 0);
        assertEquals(View.GONE, empty.getVisibility());
        // The first number's three records show as the count suffix (3) beside it.
        assertEquals("13800138000(3)", text(row(log, 0), R.id.name_text) + text(row(log, 0), R.id.size_text));
        assertEquals("075588886666", text(row(log, 1), R.id.name_text) + text(row(log, 1), R.id.size_text));
        assertEquals("北京", PublicResources.recordList.get(0).getLocal());
        assertEquals("广东 深圳", PublicResources.recordList.get(1).getLocal());

        menu(row(log, 0), 0);
        Intent open = MainScreenTest.nextStarted();
        assertEquals(ContactInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("13800138000", open.getStringExtra("phone"));
        menu(row(log, 0), 1);
        Intent call = MainScreenTest.nextStarted();
        assertEquals(AudioCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("13800138000", call.getStringExtra("phoneNumber"));

        // delete one: the newest call is the app's own record
        menu(row(log, 0), 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, RecordRulesTest.appRows("13800138000"));
        // The phone provider is untouched: all three calls added there remain.
        assertEquals(3, PhoneProviders.count("calls"));
        // With the app record gone, the row's count drops to (2).
        AppHost.await(() -> text(row(log, 0), R.id.size_text).equals("(2)"));

        // delete all of the number: now the phone's records
        menu(row(log, 0), 3);
        // Deleting the whole number removes its two provider calls and leaves only the other
        // number's one.
        assertEquals(1, PhoneProviders.count("calls"));
        AppHost.await(() -> log.getAdapter().getCount() == 1);
        assertEquals("075588886666", text(row(log, 0), R.id.name_text));
    }
}
