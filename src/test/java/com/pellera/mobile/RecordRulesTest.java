/*
 * Checks how app call records and the phone's call log merge into one entry per number in
 * PublicResources and how deleteRecord removes them. summary turns the shared merged list into a
 * short string that await can poll, and appRows counts the app's own rows for a number.
 */
package com.pellera.mobile;

import static com.brisavo.db.provider.RecordDBTools.deleteRecord;
import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;

import com.brisavo.PublicResources;
import com.brisavo.db.provider.*;
import com.brisavo.model.RecordModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class RecordRulesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final long now = System.currentTimeMillis();

    /** The merged log, one row per number: number, count, app or system record. */
    private static String summary() {
        StringBuilder out = new StringBuilder();
        // The shared list is copied first, so the loop does not see changes made to it while it
        // runs.
        for (RecordModel m : new ArrayList<>(PublicResources.recordList)) {
            // Each number becomes a token such as "13800138000:3a", its count and then "a" for an
            // app record or "s" for a system one.
            out.append(m.getNumber()).append(':').append(m.getCount()).append(m.isAppCallLog() ? "a " : "s ");
        }
        return out.toString().trim();
    }

    static int appRows(String number) {
        try (Cursor c = RecordDBProvider.getInstance().getCallRecords(number)) {
            return c.getCount();
        }
    }

    @Test
    public void recordsOfOneNumberMergeNewestFirstAndDeleteByIdOrAllOfTheNumber() {
        KeypadTest.freshPhone();
        PhoneProviders.addCall("138-0013-8000", 2, now - 5000, 40);
        PhoneProviders.addCall("13800138000", 3, now - 2000, 0);
        KeypadTest.own("13800138000", now - 1000);
        RecordDBTools.getCallLog(ctx);
        // The formatted and plain system calls and the app record, made 5000, 2000 and 1000 ms
        // ago, merge under one number with count 3.
        AppHost.await(() -> summary().equals("13800138000:3a"));
        List<RecordModel> bj = new ArrayList<>(PublicResources.recordMap.get("13800138000"));
        List<Long> ages = new ArrayList<>();
        for (RecordModel m : bj) {
            ages.add(now - Long.parseLong(m.getData()));
        }
        // The records are kept newest first, so their ages come out as 1000, 2000 and 5000 ms.
        assertEquals(List.of(1000L, 2000L, 5000L), ages);

        assertTrue(deleteRecord(ctx, bj.get(1), DeleteType.ID)); // the phone's record
        assertEquals(1, PhoneProviders.count("calls"));
        // The same record cannot be deleted twice: once its row is gone, the delete returns false.
        assertFalse(deleteRecord(ctx, bj.get(1), DeleteType.ID));
        assertTrue(deleteRecord(ctx, bj.get(0), DeleteType.PHONE)); // all records of the number, the formatted one too
        assertEquals(0, appRows("13800138000"));
        assertEquals(0, PhoneProviders.count("calls"));
        AppHost.await(() -> summary().isEmpty());
    }
}
