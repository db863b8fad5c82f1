// Stand-in for the phone's contacts provider (the device's phone book), holding two contacts.
package com.mq.myvtg.fragment.tabutilities;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Answers content queries with fixed rows and keeps nothing: onCreate reports success, getType and
 * insert return null, and delete and update report 0 rows.
 */
public class PhoneBook extends ContentProvider {
    /**
     * Each row holds the contact id, display name and phone number, in that order.
     */
    static final String[][] CONTACTS = {{"1", "Marie Joseph", "37100001"}, {"2", "Jean Pierre", "37100002"}};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // A prefix test, so the phone-number URI with any path after it gets the phone columns.
        if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE});
            for (String[] p : CONTACTS) {
                // With no selection arguments, every contact's number is returned; otherwise only
                // the contact whose id equals the first argument is, and the selection text is
                // ignored.
                if (args == null || p[0].equals(args[0])) c.addRow(new Object[]{p[2], ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE});
            }
            return c;
        }
        // Any other URI gets the contacts table with all rows, each flagged as having a number,
        // whatever the projection, selection or sort order.
        MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
        for (String[] p : CONTACTS) c.addRow(new Object[]{p[0], p[1], 1});
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
