/*
 * Serves contacts from one static list of {id, name, number} rows, which add fills and clear
 * empties. query tells the app's three reads apart by URI path, so the contact list, one contact's
 * phones and a lookup by number all see the same data.
 */
package com.garbeza.mobicom;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's contacts provider, filled by a test: contacts with their numbers, answering the
 * three queries the app makes (contacts, a contact's phones, lookup by number).
 */
public class FakeContacts extends ContentProvider {

    /**
     * A contact with several numbers has one row per number; these rows are consecutive and share
     * the contact's id, which the /contacts branch relies on to list the contact once.
     */
    private static final List<String[]> phones = new ArrayList<>();
    /**
     * The numbers the app looked up by number, in order.
     */
    public static final List<String> lookups = new ArrayList<>();

    /**
     * Adds a contact with its numbers (all of type mobile) and registers the provider.
     */
    public static void add(String name, String... numbers) {
        // The provider is registered only while the list is empty, so the first add after clear
        // does it once. An add with no numbers leaves the list empty, so the next add registers
        // again.
        if (phones.isEmpty()) {
            Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        }
        // The id is the row count plus one, not a count of contacts: after A is added with two
        // numbers, B gets id 3. Ids stay unique because the list only grows until clear.
        String id = String.valueOf(phones.size() + 1);
        for (String number : numbers) {
            phones.add(new String[]{id, name, number});
        }
    }

    public static void clear() {
        phones.clear();
        lookups.clear();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String path = uri.getPath();
        // The lookup by number matches the last path segment against each number with its spaces
        // removed, so "555 01" is found by "55501". The segment is recorded in lookups before
        // matching, even when nothing matches.
        if (path.startsWith("/contacts/filter/")) {
            lookups.add(uri.getLastPathSegment());
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID});
            for (String[] phone : phones) {
                if (phone[2].replace(" ", "").equals(uri.getLastPathSegment())) cursor.addRow(new Object[]{phone[1], phone[0]});
            }
            return cursor;
        }
        if (path.equals("/contacts")) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            String last = null;
            for (String[] phone : phones) {
                // Because a contact's rows are adjacent, comparing each row with the previous id
                // emits every contact once. HAS_PHONE_NUMBER is always "1", since a contact exists
                // here only through its numbers.
                if (!phone[0].equals(last)) cursor.addRow(new Object[]{phone[0], phone[1], "1"});
                last = phone[0];
            }
            return cursor;
        }
        // Every other path is answered as one contact's phones query: the first selection argument
        // is taken as the contact id, and every number is reported as TYPE_MOBILE.
        MatrixCursor cursor = new MatrixCursor(new String[]{Phone.NUMBER, Phone.TYPE});
        for (String[] phone : phones) {
            if (phone[0].equals(args[0])) cursor.addRow(new Object[]{phone[2], Phone.TYPE_MOBILE});
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes are ignored: insert, delete and update change nothing and report no affected row.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
