/*
 * Drives the contacts tab of the main screen and the contact info screen against contacts and
 * calls seeded through PhoneProviders. Each test first calls freshPhone to empty the shared lists,
 * then seeds data, then calls contacts(n) to open the tab and wait for the load. The helpers text,
 * row, menu, freshPhone and mainScreen come from KeypadTest through the static import. Intents the
 * app starts are read back with MainScreenTest.nextStarted and checked for action, data and
 * extras.
 */
package com.pellera.mobile;

import static com.pellera.mobile.KeypadTest.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.*;
import android.widget.*;

import com.brisavo.PublicResources;
import com.pellera.mobile.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private SlideMainActivity main;

    /** The contacts tab once the phone's contacts and their locations are loaded. */
    private View contacts(int count) throws Exception {
        // Kept in the field so the friend-list step at the end of the first test can start an
        // activity from it.
        main = mainScreen();
        main.findViewById(R.id.contact_layout).performClick();
        // Waiting on the size alone could return before the locations are filled, so the last
        // entry's location must be non-empty too. count must be at least 1, or get(count - 1)
        // throws.
        AppHost.await(() -> PublicResources.contactList.size() == count
                && PublicResources.contactList.get(count - 1).getLocal().length() > 0);
        // The tab runs as a child activity inside the main screen's LocalActivityManager, so its
        // views are reached through that activity's window, not through main.
        return main.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView();
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        // Each row is built through the adapter, so the names follow adapter order even for rows
        // that were never laid out on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(text(row(list, i), R.id.name_text));
        }
        return out;
    }

    @Test
    public void contactsByLetterSearchAddViewEditDelete() throws Exception {
        freshPhone();
        PhoneProviders.addContact(1, "张三", "13800138000");
        PhoneProviders.addContact(2, "李四", "075588886666");
        PhoneProviders.addContact(3, "王五", "13912345678");
        View screen = contacts(3);
        ListView list = screen.findViewById(R.id.conect_list);
        // The order follows the letter index rather than insertion order: row 1 carries the index
        // letter W.
        assertEquals(List.of("李四", "王五", "张三"), names(list));
        assertEquals("W", text(row(list, 1), R.id.index_name));

        // A-Z jump: touching W selects the first W row
        View w = screen.findViewById(R.id.navigation_w);
        long t = SystemClock.uptimeMillis();
        // One ACTION_DOWN placed one pixel inside the W cell is enough for the letter bar to move
        // the selection; 1 is the first W row.
        screen.findViewById(R.id.pad_layout).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w.getLeft() + 1, w.getTop() + 1, 0));
        assertEquals(1, list.getSelectedItemPosition());

        EditText search = screen.findViewById(R.id.search_edittext);
        // Each pair is a query and the one name expected: a Chinese character, a pinyin spelling,
        // and digits found inside 075588886666.
        for (String[] q : new String[][] {{"李", "李四"}, {"wang", "王五"}, {"8888", "李四"}}) {
            search.setText(q[0]);
            // Filtering finishes asynchronously, so the step waits for the list instead of reading
            // it at once.
            AppHost.await(() -> names(list).equals(List.of(q[1])));
        }
        // Clearing the search restores the full list, so the row indexes below use the sorted
        // order again.
        search.setText("");

        screen.findViewById(R.id.add_contact_image).performClick();
        Intent add = MainScreenTest.nextStarted();
        assertEquals(Intent.ACTION_INSERT, add.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, add.getData());
        // Row 2 is the contact seeded with id 1 and number 13800138000.
        View zhang = row(list, 2);
        zhang.findViewById(R.id.item_layout).performClick();
        assertEquals("13800138000", MainScreenTest.nextStarted().getStringExtra("phone"));
        // Menu entry 1 edits the contact; the data URI ends in the contact id 1 given to
        // addContact.
        menu(zhang, 1);
        Intent edit = MainScreenTest.nextStarted();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("content://com.android.contacts/contacts/1", edit.getDataString());
        // Entry 2 asks for confirmation first; after confirming, the phone rows drop from 3 to 2.
        menu(zhang, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_determine_text).performClick();
        assertEquals(2, PhoneProviders.count("phones"));

        // a row without a number opens the friend list
        ContactListActivity.startCurrentActivity(main, 1, "海洋通好友");
        // The friend list is built from the intent that startCurrentActivity issued; no friends
        // are seeded, so its hint counts 0.
        ContactListActivity friends = Robolectric.buildActivity(ContactListActivity.class, MainScreenTest.nextStarted()).setup().get();
        assertEquals("共0位海洋通好友", ((EditText) friends.findViewById(R.id.search_edittext)).getHint().toString());
    }

    @Test
    public void contactInfoShowsNumbersCallLogAndCalls() throws Exception {
        freshPhone();
        PhoneProviders.addContact(1, "张三", "13800138000");
        // Reusing contact id 1 gives one contact with two numbers, and the tab lists one entry per
        // number, hence contacts(2).
        PhoneProviders.addContact(1, "张三", "13920001234");
        long now = System.currentTimeMillis();
        // Two calls to the first number, of types 1 and 3 with durations 65 and 0; both appear in
        // that contact's call log.
        PhoneProviders.addCall("13800138000", 1, now - 3000, 65);
        PhoneProviders.addCall("13800138000", 3, now - 2000, 0);
        ListView list = contacts(2).findViewById(R.id.conect_list); // the dial tab was never opened
        // The records must be in the shared map before the info screen opens, since nothing else
        // here loads them.
        AppHost.await(() -> PublicResources.recordMap.containsKey("13800138000"));
        row(list, 0).findViewById(R.id.item_layout).performClick();
        ContactInfoActivity info = Robolectric.buildActivity(ContactInfoActivity.class, MainScreenTest.nextStarted()).setup().get();
        View top = info.getWindow().getDecorView();
        assertEquals("张三 13800138000", text(top, R.id.name_info) + " " + text(top, R.id.phone_info));
        // The info screen hosts child activities registered as "phone" and "calllog", found by
        // those ids.
        ListView phones = info.getLocalActivityManager().getActivity("phone").findViewById(R.id.phone_list);
        View other = row(phones, 1);
        // Row 1 is the second number, shown with its own location and carrier.
        assertEquals("13920001234 广东 广州 移动", text(other, R.id.phone_text) + " " + text(other, R.id.local_text) + " "
                + text(other, R.id.operator_text));

        info.findViewById(R.id.calllog_info).performClick();
        ListView calls = info.getLocalActivityManager().getActivity("calllog").findViewById(R.id.calllog_list);
        assertEquals(2, calls.getAdapter().getCount());
        assertEquals("北京", text(row(calls, 1), R.id.local_text));
        // Menu entry 0 deletes the call from the provider at once; the list refreshes later, hence
        // the wait.
        menu(row(calls, 1), 0);
        assertEquals(1, PhoneProviders.count("calls"));
        AppHost.await(() -> calls.getAdapter().getCount() == 1);

        // The call button starts AudioCallActivity with the number shown at the top and the
        // contact's name.
        info.findViewById(R.id.contact_info_call).performClick();
        Intent call = MainScreenTest.nextStarted();
        assertEquals(AudioCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("13800138000 张三", call.getStringExtra("phoneNumber") + " " + call.getStringExtra("nickName"));
    }
}
