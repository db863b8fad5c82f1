/*
 * Checks that the login's contact sync reads the phone book, finds each contact by a full
 * international number, and marks which contacts use the app. PhoneBook is registered as the
 * provider for ContactsContract.AUTHORITY, so the app's contact queries get its two rows. The test
 * starts the server, gives Bob's number a token, registers the provider and logs in, in that
 * order, so the sync sees both. It then waits for isSyncDone before any assertion.
 */
package com.jalrolix.mocha.business;

import static com.jalrolix.mocha.MessengerTestSupport.app;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.token;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import backend.messenger.Server;

import com.jalrolix.mocha.app.ApplicationController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The phone book's contacts after the login's sync: found by number, and marked when their number uses the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class ContactBusinessTest {
    /** The phone book: Ann's number saved in local form, Bob's in international form. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Each row's column order; query looks up each requested column's position here. Asking
         * for a column not listed gives indexOf -1, and reading row[-1] throws.
         */
        private static final List<String> COLUMNS = Arrays.asList(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone._ID);
        /**
         * Ann's number has no country code, yet the assertions find her under +50937000051. Bob's
         * number carries spaces and the code, and he is found under +50937000052.
         */
        private static final String[][] ROWS = {{"1", "Ann", "3700-0051", "11"}, {"2", "Bob", "+509 3700 0052", "12"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Uri, selection, args and order are ignored, so every query returns both rows. The
            // projection must not be null, since its length sizes each row.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : ROWS) {
                Object[] values = new Object[projection.length];
                // Example: projection {NUMBER, DISPLAY_NAME} makes Ann's row {"3700-0051", "Ann"}.
                for (int i = 0; i < projection.length; i++) values[i] = row[COLUMNS.indexOf(projection[i])];
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() { return true; }

        @Override
        public String getType(Uri uri) { return null; }

        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void theSyncMarksTheContactsThatUseTheApp() throws Exception {
        Server.start();
        ApplicationController app = app();
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // The token has to be given before the login, so the sync can mark Bob as an app user.
        token("+50937000052"); // Bob uses the app
        login("+50937000050");
        ContactBusiness2 contacts = app.getContactBusiness();
        waitFor(contacts::isSyncDone);

        assertEquals("Ann", contacts.getContact("+50937000051").getName());
        assertEquals("Bob", contacts.getContactFromNumber("+50937000052").getName());
        assertFalse(contacts.getContact("+50937000051").isReeng());
        assertTrue(contacts.getContact("+50937000052").isReeng());
        // The count is 1 because Bob's is the only phone book number with a token.
        assertEquals(1, contacts.getContactSupportCount());
    }
}
