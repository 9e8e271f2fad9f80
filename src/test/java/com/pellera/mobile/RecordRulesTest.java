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
        for (RecordModel m : new ArrayList<>(PublicResources.recordList)) {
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
    public void appAndPhoneRecordsMergePerNumberNewestFirstAndDeleteFromTheirOwnStore() {
        KeypadTest.freshPhone();
        PhoneProviders.addCall("138-0013-8000", 2, now - 5000, 40);
        PhoneProviders.addCall("13800138000", 3, now - 2000, 0);
        PhoneProviders.addCall("075588886666", 1, now - 3000, 9);
        PhoneProviders.addCall("10086", 1, now - 100, 5);
        KeypadTest.own("13800138000", now - 1000);
        KeypadTest.own("075588886666", now - 4000);
        RecordDBTools.getCallLog(ctx);
        AppHost.await(() -> summary().equals("10086:1s 13800138000:3a 075588886666:2s"));
        List<RecordModel> bj = new ArrayList<>(PublicResources.recordMap.get("13800138000"));
        List<RecordModel> sz = new ArrayList<>(PublicResources.recordMap.get("075588886666"));
        List<Long> ages = new ArrayList<>();
        for (RecordModel m : bj) {
            ages.add(now - Long.parseLong(m.getData()));
        }
        assertEquals(List.of(1000L, 2000L, 5000L), ages);
        AppHost.await(() -> sz.get(1).getLocal().equals("广东 深圳"));

        assertTrue(deleteRecord(ctx, bj.get(0), DeleteType.ID)); // the app's record
        assertEquals(0, appRows("13800138000"));
        assertEquals(4, PhoneProviders.count("calls"));
        assertTrue(deleteRecord(ctx, bj.get(1), DeleteType.ID)); // the phone's
        assertEquals(3, PhoneProviders.count("calls"));
        assertFalse(deleteRecord(ctx, bj.get(1), DeleteType.ID));
        assertTrue(deleteRecord(ctx, sz.get(1), DeleteType.PHONE)); // all of the app's records of the number
        assertEquals(0, appRows("075588886666"));
        assertEquals(3, PhoneProviders.count("calls"));
        assertTrue(deleteRecord(ctx, sz.get(0), DeleteType.PHONE)); // all of the phone's
        assertEquals(2, PhoneProviders.count("calls"));
        AppHost.await(() -> summary().equals("10086:1s 13800138000:1s"));
    }
}
