/*
 * Stands in for the phone's contacts and call log with two tables in one shared in-memory SQLite
 * database. install recreates the database and registers two content providers whose queries and
 * deletes run against it, and addContact, addCall and count read or fill the same tables. install
 * has to run before any other call, because db is null until then. Each install starts from empty
 * tables.
 */
package com.pellera.mobile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/** The phone's contacts and call log for tests: in-memory providers registered in the host. */
public final class PhoneProviders {
    private static SQLiteDatabase db;

    private PhoneProviders() {
    }

    /** Registers empty contacts and call log providers. */
    public static void install() {
        // A null path gives an in-memory database that disappears when it is replaced by the next
        // install.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE phones (raw_contact_id TEXT, display_name TEXT, data1 TEXT, contact_id TEXT, sort_key TEXT)");
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT, type INTEGER, date INTEGER, duration INTEGER)");
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Calls.class, CallLog.AUTHORITY);
    }

    /**
     * contactId is stored as both raw_contact_id and contact_id, the name as both display_name and
     * sort_key, and the number in data1.
     */
    public static void addContact(int contactId, String name, String number) {
        db.execSQL("INSERT INTO phones VALUES (?, ?, ?, ?, ?)", new Object[] {contactId, name, number, contactId, name});
    }

    public static void addCall(String number, int type, long date, int duration) {
        db.execSQL("INSERT INTO calls (number, name, type, date, duration) VALUES (?, NULL, ?, ?, ?)",
                new Object[] {number, type, date, duration});
    }

    /**
     * table is put straight into the SQL, so it has to be one of the two table names created in
     * install.
     */
    public static int count(String table) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * Both providers share query and delete. A subclass maps a uri to a table name, or to null,
     * and for null query returns a null cursor and delete returns 0. Inserts and updates are not
     * stored.
     */
    abstract static class Table extends ContentProvider {
        abstract String table(Uri uri);

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String table = table(uri);
            return table == null ? null
                    : db.query(table, projection, selection, args, null, null, order == null ? null : order.replace("COLLATE LOCALIZED", ""));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            String table = table(uri);
            return table == null ? 0 : db.delete(table, selection, args);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    public static class Contacts extends Table {
        @Override
        String table(Uri uri) {
            String path = uri.getPath();
            return path.startsWith("/data/phones") || path.startsWith("/raw_contacts") ? "phones" : null;
        }
    }

    public static class Calls extends Table {
        @Override
        String table(Uri uri) {
            // Every call log uri reads and deletes in the calls table, whatever its path.
            return "calls";
        }
    }
}
