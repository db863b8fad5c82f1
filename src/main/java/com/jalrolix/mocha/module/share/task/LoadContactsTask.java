/*
 * Runs as an AsyncTask. The listener hears the start on the main thread, and doInBackground copies
 * the app's thread and contact lists, sorts the copies and merges them into ContactProvisional
 * items. onPostExecute then hands over the list. Thread numbers go into one set that the contacts
 * are checked against, so a number that already has a thread, or an earlier contact, appears once.
 * Set the comparators and the listener before execute.
 */
package com.jalrolix.mocha.module.share.task;

import android.os.AsyncTask;

import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.module.search.model.ContactProvisional;
import com.jalrolix.mocha.module.share.listener.ShareContentListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * Builds the share target list: the chat threads first (sorted with the thread comparator), then
 * the saved contacts that have no one-to-one thread yet (sorted with the contact comparator).
 * Every item starts in the send state (1).
 */
public class LoadContactsTask extends AsyncTask<Void, Void, ArrayList<ContactProvisional>> {
    private static final String TAG = "LoadContactsTask";
    /**
     * Held weakly so a pending task doesn't keep the application object alive. If it is gone, the
     * task returns an empty list.
     */
    private final WeakReference<ApplicationController> appRef;
    private Comparator threadComparator;
    private Comparator contactComparator;
    private ShareContentListener listener;

    public LoadContactsTask(ApplicationController app) {
        appRef = new WeakReference<>(app);
    }

    public void setThreadComparator(Comparator threadComparator) {
        this.threadComparator = threadComparator;
    }

    public void setContactComparator(Comparator contactComparator) {
        this.contactComparator = contactComparator;
    }

    public void setListener(ShareContentListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStartLoading();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ArrayList<ContactProvisional> doInBackground(Void... voids) {
        ArrayList<ContactProvisional> items = new ArrayList<>();
        ApplicationController app = appRef.get();
        if (app == null) {
            return items;
        }
        // Sorting copies leaves the businesses' own lists in their order.
        ArrayList<ThreadMessage> threads = new ArrayList<>();
        if (app.getMessageBusiness().getThreadMessageArrayList() != null) {
            threads.addAll(app.getMessageBusiness().getThreadMessageArrayList());
        }
        ArrayList<Contact> contacts = new ArrayList<>();
        if (app.getContactBusiness().getContacts() != null) {
            contacts.addAll(app.getContactBusiness().getContacts());
        }
        // Both sorts share one try, so a thread comparator that throws also skips the contact
        // sort. The error is logged and the merge goes on.
        try {
            if (threadComparator != null) {
                Collections.sort(threads, threadComparator);
            }
            if (contactComparator != null) {
                Collections.sort(contacts, contactComparator);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        HashSet<String> threadNumbers = new HashSet<>();
        for (ThreadMessage thread : threads) {
            if (thread == null) {
                continue;
            }
            // Only threads of type 0 with a number add to the set; other threads still become
            // items but hide no contact.
            if (thread.getThreadType() == 0 && thread.getSoloNumber() != null) {
                threadNumbers.add(thread.getSoloNumber());
            }
            ContactProvisional item = new ContactProvisional();
            item.setThreadContact(thread);
            item.setState(1);
            items.add(item);
        }
        for (Contact contact : contacts) {
            // Example: a type 0 thread with number n1, followed by contacts n1, n2 and n2, gives
            // the thread and one n2 contact. Numbers match as exact strings, and contacts without
            // a number are dropped.
            if (contact == null || contact.getNumber() == null || threadNumbers.contains(contact.getNumber())) {
                continue;
            }
            threadNumbers.add(contact.getNumber());
            ContactProvisional item = new ContactProvisional();
            item.setContact(contact);
            item.setState(1);
            items.add(item);
        }
        return items;
    }

    @Override
    protected void onPostExecute(ArrayList<ContactProvisional> items) {
        if (listener != null) {
            listener.onContactsLoaded(items);
        }
    }
}
