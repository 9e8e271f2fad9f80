/*
 * Sends push broadcasts to the logged-in app and checks what becomes of them: the stored
 * subscription rows for the client phone, the new-notice badge and flag on the home tab, the
 * notice list, the web page a row opens and deletion by long press. push feeds the broadcast,
 * stored reads the database, and openList opens a fresh list screen each time it is called, so a
 * test can open the list again after a deletion.
 */
package com.pellera.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brisavo.db.provider.SubscribDBProvider;
import com.brisavo.model.SubscribModel;
import com.brisavo.tools.api.UserConfig;
import com.pellera.mobile.activity.HltActivity;
import com.pellera.mobile.activity.SubscribWebActivity;
import com.pellera.mobile.activity.SubscribsActivity;
import com.pellera.mobile.app.PushManager;
import com.pellera.mobile.tools.AppUserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    /**
     * keyValues alternates extra names and values, so it must have an even length; an odd one
     * makes keyValues[i + 1] throw.
     */
    static void push(Context context, String... keyValues) {
        Intent intent = new Intent(PushManager.ACTION_PUSH);
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        context.sendBroadcast(intent);
        AppHost.run(10);
    }

    static ArrayList<SubscribModel> stored(Context context) {
        // Only rows stored under the current client phone are returned.
        return SubscribDBProvider.getSubscribsByUid(context, UserConfig.getClientPhone(context));
    }

    static View openList(HltActivity home) {
        home.findViewById(R.id.ll_notice).performClick();
        // Clicking the notice entry only records an intent, so the list activity is built here
        // from that started intent. Each call takes one intent from the record.
        SubscribsActivity list = Robolectric.buildActivity(SubscribsActivity.class, MainScreenTest.nextStarted()).setup().get();
        ListView lv = list.findViewById(R.id.lv_subscrib);
        // A null result means the list has no rows, as after the last one is deleted.
        return lv.getChildCount() == 0 ? null : lv.getChildAt(0).findViewById(R.id.ll_item);
    }

    @Test
    public void pushStoredBadgedListedOpenedAndDeleted() throws Exception {
        HltActivity home = (HltActivity) MainScreenTest.tab(MainScreenTest.loggedIn());
        View badge = home.findViewById(R.id.iv_new);
        assertEquals(View.GONE, badge.getVisibility());
        // The nanoTime suffix gives the message an id that differs on each run, so the service's
        // stat count for it starts from nothing.
        String msgId = "m" + System.nanoTime();
        push(home, "cmd", "2002", "msg_id", msgId, "title", "Outage tonight", "desc", "Short break",
                "date_time", "" + System.currentTimeMillis(), "content", "<p>Details</p>", "pn_name", "Ops", "pn_id", "p1");
        // Command 2002 stores the notice, shows the badge and sets the notice flag. Opening the
        // list clears both.
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertTrue(AppUserConfig.noticeFlag(home));
        View row = openList(home);
        assertEquals(View.GONE, badge.getVisibility());
        assertFalse(AppUserConfig.noticeFlag(home));
        assertTrue(AppHost.screenText(row).contains("Outage tonight"));
        row.performClick();
        Intent web = MainScreenTest.nextStarted();
        assertEquals(SubscribWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("<p>Details</p>", web.getStringExtra("content"));
        // After the row is opened, the stored status reads "0", and the service counts one stat
        // report for that message id.
        assertEquals("0", stored(home).get(0).status);
        AppHost.await(() -> AppHost.SERVICE.statCount(msgId) == 1);
        openList(home).performLongClick();
        // The long press opens a confirm dialog, and its button deletes the row from the database
        // and from the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_button_layout).performClick();
        assertEquals(0, stored(home).size());
        assertEquals(null, openList(home));
    }

    @Test
    public void onlySubscriptionPushesAreStored() throws Exception {
        HltActivity home = (HltActivity) MainScreenTest.tab(MainScreenTest.loggedIn());
        // A push with no cmd, one with 2001 and one with 2003 store nothing and leave the badge
        // and flag off.
        push(home, "msg_id", "x1", "title", "No command", "date_time", "1", "pn_id", "p1");
        push(home, "cmd", "2001", "msg_id", "x2", "title", "Notice", "date_time", "1", "pn_id", "p2");
        push(home, "cmd", "2003", "msg_id", "x3", "title", "Logout", "date_time", "1", "pn_id", "p3");
        assertEquals(0, stored(home).size());
        assertFalse(AppUserConfig.noticeFlag(home));
        assertEquals(View.GONE, home.findViewById(R.id.iv_new).getVisibility());
    }
}
