/*
 * Covers the dial tab's keypad and a tel: link from another app. It also holds the static helpers
 * that ContactsTest imports for reading views, rows, spans and long-press menus, and for resetting
 * the phone between tests. The app keeps its records and contact lists in static PublicResources
 * lists and a database that outlive one test, which is why freshPhone must run before seeding.
 * Rows and texts are read through the adapter and view ids, and waits go through AppHost.await
 * because lookups finish asynchronously.
 */
package com.pellera.mobile;

import static org.junit.Assert.*;

import android.content.*;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.*;
import android.widget.*;

import com.brisavo.PublicResources;
import com.brisavo.customenum.CallType;
import com.brisavo.db.DBHelper;
import com.brisavo.db.provider.RecordDBTools;
import com.brisavo.model.RecordModel;
import com.brisavo.tools.api.UserConfig;
import com.pellera.mobile.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class KeypadTest {
    /** A fresh user logged in through the app, and the main screen the launcher then opens. */
    static SlideMainActivity mainScreen() throws Exception {
        AppHost.loggedInUser("abc12345");
        return AppHost.mainScreen();
    }

    /** The text a view shows ("" when hidden). */
    static String text(View root, int id) {
        TextView v = root.findViewById(id);
        // Both INVISIBLE and GONE count as hidden and give "".
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    static View row(ListView list, int i) {
        // A null convertView builds a new row from the adapter's current data, never a recycled or
        // on-screen one.
        return list.getAdapter().getView(i, null, list);
    }

    /** The text under spans of the given kind. */
    static String marked(Spanned s, Class<?> kind) {
        StringBuilder out = new StringBuilder();
        // Spans are joined in getSpans order with no separator, so two bold runs reading Z and h
        // come back as "Zh".
        for (Object span : s.getSpans(0, s.length(), kind)) {
            out.append(s, s.getSpanStart(span), s.getSpanEnd(span));
        }
        return out.toString();
    }

    /** Long-presses a row and picks an entry of the menu it opens. */
    static void menu(View row, int item) {
        row.findViewById(R.id.item_layout).performLongClick();
        // The menu entries are the children of alert_layout in the latest dialog, indexed in
        // order.
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.alert_layout);
        items.getChildAt(item).findViewById(R.id.alert_button_layout).performClick();
    }

    /** An empty phone and app call log (the app's database and lists outlive a test in this JVM). */
    static void freshPhone() {
        PhoneProviders.install();
        DBHelper.getInstance().open().delete(DBHelper.CALL_RECORD_TABLE, null, null);
        PublicResources.recordList.clear();
        PublicResources.recordMap.clear();
        PublicResources.contactList.clear();
    }

    /** An app-made record, as the call screen saves one. */
    static void own(String number, long date) {
        RecordModel m = new RecordModel();
        m.setNumber(number);
        m.setName(number);
        m.setType(1);
        // The call time is stored as a string of epoch milliseconds, with record type 1 and the
        // VoIP call type.
        m.setData(String.valueOf(date));
        m.setCallType(CallType.VOIP);
        RecordDBTools.saveRecordToDB(RuntimeEnvironment.getApplication(), m);
    }

    @Test
    public void keypadLooksUpSearchesCopiesAndSavesTheCallMode() throws Exception {
        freshPhone();
        PhoneProviders.addContact(1, "张三", "13800138000");
        SlideMainActivity main = mainScreen();
        AppHost.await(() -> PublicResources.contactList.size() == 1);
        main.findViewById(R.id.dial_layout).performClick(); // straight to the keypad: the main screen loaded the contacts
        View d = main.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView();
        ListView rows = d.findViewById(R.id.contact_list);
        for (char c : "13800138000".toCharArray()) {
            // Button ids are looked up by the name digit plus the character, so every character
            // typed must be a digit.
            d.findViewById(main.getResources().getIdentifier("digit" + c, "id", main.getPackageName())).performClick();
        }
        StringBuilder tones = new StringBuilder();
        // Each key press plays one tone whose type is that digit, so the tones joined together
        // spell out the typed number.
        for (ShadowToneGenerator.Tone t : ShadowToneGenerator.getPlayedTones()) {
            tones.append(t.type());
        }
        assertEquals("13800138000", tones.toString());
        // An 11-digit mobile number is shown in groups of 3-4-4.
        assertEquals("138-0013-8000", text(d, R.id.phone_number_text));
        AppHost.await(() -> text(d, R.id.location_text).equals("北京") && rows.getAdapter().getCount() == 1);
        // For a matched contact, the second line of the row shows the matched number.
        assertEquals("张三 13800138000", text(row(rows, 0), R.id.name_text) + " " + text(row(rows, 0), R.id.time_text));
        // a call log refresh while typing leaves the matches in place
        own("10086", System.currentTimeMillis());
        ListView log = d.findViewById(R.id.calllog_list);
        AppHost.await(() -> log.getAdapter().getCount() == 1);
        // The call log list picks up the new record but stays hidden while a number is typed.
        assertEquals(View.GONE, log.getVisibility());

        // copy the typed number, then paste keypad letters from the clipboard: 9-4 is "Zh" of ZhangSan, in bold
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        d.findViewById(R.id.phone_number_text).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.copy_call).performClick();
        assertEquals("13800138000", clip.getPrimaryClip().getItemAt(0).getText().toString());
        clip.setPrimaryClip(ClipData.newPlainText(null, "94"));
        d.findViewById(R.id.phone_number_text).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.paste_call).performClick();
        assertEquals("94", text(d, R.id.phone_number_text));
        AppHost.await(() -> text(row(rows, 0), R.id.time_text).equals("ZhangSan"));
        assertEquals("Zh", marked((Spanned) ((TextView) row(rows, 0).findViewById(R.id.time_text)).getText(), StyleSpan.class));

        // nothing matches: new contact and add-to-contact rows
        main.findViewById(R.id.del_btn).performLongClick();
        AppHost.await(() -> text(d, R.id.phone_number_text).isEmpty());
        // 555 matches no contact, so only the two fallback rows appear.
        for (int i = 0; i < 3; i++) {
            d.findViewById(R.id.digit5).performClick();
        }
        AppHost.await(() -> rows.getAdapter().getCount() == 2);
        View add = row(rows, 1);
        assertEquals("新建联系人 添加到联系人", text(row(rows, 0), R.id.name_text) + " " + text(add, R.id.name_text));
        add.findViewById(R.id.item_layout).performClick();
        Intent intent = MainScreenTest.nextStarted();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, intent.getAction());
        assertEquals("555", intent.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        // call mode popup: the choice is saved and the popup closes
        d.findViewById(R.id.call_setting).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.direct_call).performClick();
        // The direct-call choice is stored as call type 2.
        assertEquals(2, UserConfig.getCallType(main));
        // Advancing 300 ms lets the delayed close of the popup run.
        AppHost.run(300);
        assertFalse(popup.isShowing());
    }

    @Test
    public void telLinkFromAnotherAppPlacesTheCall() throws Exception {
        AppHost.loggedInUser("abc12345");
        // The number arrives URL-encoded with a plus, spaces and dashes; the call screen gets only
        // the digits 8613800138000.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:%2B86%20138-0013-8000"));
        AudioCallActivity call = AppHost.next(Robolectric.buildActivity(ReceiverSystemPhoneActivity.class, view).setup().get(),
                AudioCallActivity.class);
        assertEquals("8613800138000", call.getIntent().getStringExtra("phoneNumber"));
        // The wait ends once the call screen shows its ringing state text.
        AppHost.await(() -> text(call.getWindow().getDecorView(), R.id.callstateText).equals("对方正在响铃"));
    }
}
