/*
 * Checks the number and name lookup helpers directly, with no screens: number cleanup and
 * formatting, pinyin conversion, location and carrier lookup, and contact matching with
 * highlights. The Robolectric application context lets PinyinConverter and PhoneLocator read the
 * data shipped with the app.
 */
package com.pellera.mobile;

import static com.pellera.mobile.KeypadTest.marked;
import static com.ralvitia.TelephoneNumberTools.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.model.ContactModel;
import com.ralvitia.phonelookup.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class LookupRulesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final PinyinConverter pinyin = new PinyinConverter();

    /** A phone contact as ContactDBTools builds it. */
    private ContactModel contact(String name, String phone) {
        ContactModel m = new ContactModel(phone, "1", "1", name);
        // The array holds the initials, their keypad digits, the full spelling and its digits; for
        // 张三 that is ZS, 97, ZhangSan, 94264726.
        String[] p = pinyin.getPinyin(ctx, name);
        m.setFirstName(p[0]);
        m.setFirstNumber(p[1]);
        m.setSpellingName(p[2]);
        m.setSpellingNumber(p[3]);
        m.setLetterName(p[0].substring(0, 1));
        return m;
    }

    /** Names with their match type, in the order found. */
    private static String ranked(List<ContactModel> list) {
        StringBuilder out = new StringBuilder();
        for (ContactModel m : list) {
            // The match type digit follows the name directly, as in 张辉0.
            out.append(m.getName()).append(m.getMatchType()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void phoneNumberRules() {
        assertEquals("13800138000", removePrefix("+138 0013-8000"));
        // A leading 17951 is removed, just as a plus sign and separators are in the line above.
        assertEquals("13800138000", removePrefix("1795113800138000"));
        assertNull(removePrefix(null));
        assertEquals("13800138000", removePunctuation("（138）0013－8000，"));
        // Spaces pass the check; a dash fails it.
        assertTrue(checkNumber("138 0013"));
        assertFalse(checkNumber("138-0013"));
        assertEquals("8613800138000", getPhoneNumber("tel:+86 138-0013-8000"));
        assertEquals("", getPhoneNumber("abc"));
        // the keypad also types star and pound, after a leading zero too
        String[][] shown = {{"13800138000", "138-0013-8000"}, {"1380", "138-0"}, {"02012345678", "020-1234-5678"},
                {"075588886666", "0755-8888-6666"}, {"0*", "0*"}};
        for (String[] c : shown) {
            assertEquals(c[1], formatPhoneNumber(c[0]));
        }
    }

    @Test
    public void pinyinFromTheShippedTable() {
        assertArrayEquals(new String[] {"ZS", "97", "ZhangSan", "94264726"}, pinyin.getPinyin(ctx, "张 -三"));
        // Latin letters stay in place in upper case among the initials, so Bob李 gives BOBL.
        assertArrayEquals(new String[] {"BOBL", "2625", "BOBLi", "26254"}, pinyin.getPinyin(ctx, "Bob李"));
        // a character missing from the table is left out
        assertArrayEquals(new String[] {"W", "9", "Wang", "9264"}, pinyin.getPinyin(ctx, "王鑫"));
    }

    @Test
    public void locationsAndCarriersFromTheShippedData() {
        PhoneLocator.loadData(ctx);
        // 13800001234 falls on the first record of the 138 table
        String[][] cases = {{"13800138000", "北京", "移动"}, {"13800001234", "北京", "移动"}, {"138 1000 1234", "上海", "移动"}, {"1795113800138000", "北京", ""},
                {"075588886666", "广东 深圳", ""}, {"0085212345678", "中国 香港", ""},
                {"17012345678", "", "虚拟运营商"}, {"09991234567", "", ""}, {"4008123123", "", ""}, {"12345", "", ""},
                {"+8613800138000", "", ""}};
        for (String[] c : cases) {
            // The input is the failure message, and the expected value is location and carrier
            // joined by a slash. A +86 prefix finds nothing.
            assertEquals(c[0], c[1] + "/" + c[2], PhoneLocator.getLocation(c[0], false) + "/" + PhoneLocator.getCarrier(c[0]));
        }
        // With the flag set, the same number yields "10" instead of the place name.
        assertEquals("10", PhoneLocator.getLocation("13800138000", true));
    }

    @Test
    public void contactsRankedAndHighlighted() {
        ContactModel wzh = contact("王张辉", "13500000001"), li = contact("李四", "13800194000"), zs = contact("张三", "13800138000");
        ArrayList<ContactModel> all = new ArrayList<>(List.of(wzh, contact("张辉明", "13500000002"), li, zs,
                contact("Amy", "13594000000"), contact("张辉", "13500000003"), contact("王五", "13912345678")));
        // With 94 typed, 张辉's initials ZH equal 94 (type 0). ZHM and WZH contain it (type 1),
        // ZhangSan's digits begin with it (type 2), and two phone numbers contain it (type 3).
        // 王五's initials 99 do not match.
        assertEquals("张辉0 张辉明1 王张辉1 张三2 Amy3 李四3", ranked(ContactMatcher.matchContacts(all, "94")));
        // For type 1 the bold run falls on the matched initials, ZH inside WZH.
        assertEquals("ZH", marked(ContactMatcher.highlight(wzh.getFirstName(), wzh.getSpellingName(), "94", wzh.getFirstNumber(), 1), StyleSpan.class));
        assertEquals("Zh", marked(ContactMatcher.highlight(zs.getSpellingName(), null, "94", zs.getSpellingNumber(), 2), StyleSpan.class));
        // For type 3 the matched digits 94 get both a color and bold, and the number text itself
        // is unchanged.
        Spanned number = ContactMatcher.highlight(li.getPhoneNumber(), null, "94", null, 3);
        assertEquals("13800194000 94", number + " " + marked(number, ForegroundColorSpan.class) + marked(number, StyleSpan.class));

        // Letters match by initials first (type 1) and then by spelling (type 2); 张辉 ranks type 1
        // here, not 0.
        assertEquals("张辉明1 张辉1 王张辉1 张三2", ranked(ContactMatcher.matchContactsByName(all, "zh")));
        assertEquals("李四0", ranked(ContactMatcher.matchContactsByName(all, "李")));
        // Digits that appear in no name are matched in the phone number, as type 5.
        assertEquals("李四5", ranked(ContactMatcher.matchContactsByName(all, "0019")));
    }
}
