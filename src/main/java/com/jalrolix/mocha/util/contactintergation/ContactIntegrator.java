/*
 * Mirrors the app's users into the device's contacts under a single account type. sync reads the
 * app's contact list and builds one batch of operations. The batch first deletes every raw contact
 * of that account type. Then, for each contact flagged as a user, it adds a raw contact and a
 * phone row linked to it. clear runs the same delete on its own. Provider errors are logged and
 * not rethrown, so callers never see them.
 */
package com.jalrolix.mocha.util.contactintergation;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.ContactsContract;

import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;

import java.util.ArrayList;

/**
 * Marks the app's users in the device's contacts: one raw contact of the app's account type per
 * contact who uses the app, rebuilt on each sync and removed by clear.
 */
public class ContactIntegrator {
    private static final String TAG = ContactIntegrator.class.getSimpleName();
    static final String ACCOUNT_TYPE = "com.vtg.app.mynatcom";
    private static ContactIntegrator instance;
    private final ApplicationController app;

    private ContactIntegrator(Context context) {
        // Keeps the application context, so the singleton holds no screen; the cast requires the
        // application to be an ApplicationController.
        app = (ApplicationController) context.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls build one instance; the context of any later call is
     * ignored.
     */
    public static synchronized ContactIntegrator getInstance(Context context) {
        if (instance == null) instance = new ContactIntegrator(context);
        return instance;
    }

    public void clear() {
        try {
            // With CALLER_IS_SYNCADAPTER set, the provider removes the rows outright instead of
            // only flagging them as deleted.
            app.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                            .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build(),
                    ContactsContract.RawContacts.ACCOUNT_TYPE + "=?", new String[]{ACCOUNT_TYPE});
        } catch (RuntimeException e) {
            Logger.warn(TAG, "clear: " + e);
        }
    }

    public void sync() {
        ArrayList<Contact> contacts = app.getContactBusiness().getContacts();
        // A null list returns before anything is deleted, so the rows from the last sync stay.
        if (contacts == null) return;
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // The delete comes first, so each sync starts from no rows of this account type and the
        // inserts below are what remain.
        ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                        .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build())
                .withSelection(ContactsContract.RawContacts.ACCOUNT_TYPE + "=?", new String[]{ACCOUNT_TYPE}).build());
        for (Contact contact : contacts) {
            if (!contact.isReengUser()) continue;
            // back is the index of the raw-contact insert. The data insert's back reference takes
            // the id that insert produces. Example: the delete is op 0, the first user's raw
            // contact is op 1 and its phone row references 1; the second user's are ops 3 and 4.
            int back = ops.size();
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withYieldAllowed(true)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, ACCOUNT_TYPE)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, contact.getNumberId()).build());
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, back)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, contact.getNumberId()).build());
        }
        if (ops.isEmpty()) return;
        try {
            ContentResolver resolver = app.getContentResolver();
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            Logger.warn(TAG, "sync: " + e);
        }
    }
}
