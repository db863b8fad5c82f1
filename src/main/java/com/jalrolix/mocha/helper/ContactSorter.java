package com.jalrolix.mocha.helper;

import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.EventMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;

import java.util.Comparator;

/**
 * The orders of the app's lists: contacts by name (accents and case aside), threads by their last
 * change, pinned threads by when they were pinned, message events by time (newest first).
 */
public final class ContactSorter {
    private static final Comparator<Contact> CONTACTS = (a, b) -> {
        String na = TextHelper.getInstance().normalize(a.getName());
        String nb = TextHelper.getInstance().normalize(b.getName());
        return na.compareTo(nb);
    };
    private static final Comparator<ThreadMessage> THREADS =
            (a, b) -> Long.compare(b.getLastChangeThread(), a.getLastChangeThread());
    private static final Comparator<ThreadMessage> PINNED =
            (a, b) -> Long.compare(b.getLastTimePinThread(), a.getLastTimePinThread());
    private static final Comparator<EventMessage> EVENTS = (a, b) -> Long.compare(b.getTime(), a.getTime());

    private ContactSorter() {
    }

    public static Comparator<Contact> getComparator() {
        return CONTACTS;
    }

    public static Comparator<ThreadMessage> getThreadComparator() {
        return THREADS;
    }

    public static Comparator<ThreadMessage> getPinThreadComparator() {
        return PINNED;
    }

    public static Comparator<ThreadMessage> getPinnedThreadComparator() {
        return PINNED;
    }

    public static Comparator<EventMessage> getEventMessageComparator() {
        return EVENTS;
    }
}
