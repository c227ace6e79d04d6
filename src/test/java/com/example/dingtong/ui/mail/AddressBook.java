/*
 * Serves a list of name and number pairs as the contacts provider. install() registers it under
 * ContactsContract.AUTHORITY, and add() appends a pair and returns the provider so calls chain.
 * query() ignores the URI, selection and sort order, and answers with one row per added pair in
 * the order they were added.
 */
package com.example.dingtong.ui.mail;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.example.dingtong.QueryOnlyProvider;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The device's address book for the phone-contacts tests: the phone numbers' rows, name and number, as the contacts provider gives them. */
public class AddressBook extends QueryOnlyProvider {
    private final List<String[]> phones = new ArrayList<>();

    public static AddressBook install() {
        return Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
    }

    public AddressBook add(String name, String number) {
        phones.add(new String[]{name, number});
        return this;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Each requested column is filled from the pair: NUMBER gets the number, DISPLAY_NAME the
        // name, and any other column null. For example, the projection {DISPLAY_NAME, NUMBER, _ID}
        // gives {name, number, null}.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String[] phone : phones) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = projection[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? phone[1]
                        : projection[i].equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? phone[0] : null;
            }
            cursor.addRow(row);
        }
        return cursor;
    }
}
