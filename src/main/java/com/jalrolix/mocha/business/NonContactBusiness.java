package com.jalrolix.mocha.business;

import com.jalrolix.mocha.database.model.NonContact;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class NonContactBusiness {
    /** The numbers met outside the phone book, by number; the last one stored or updated comes last. */
    private final LinkedHashMap<String, NonContact> nonContacts = new LinkedHashMap<>();

    public synchronized void updateNonContact(NonContact nonContact, boolean b, boolean c) {
        insertNonContact(nonContact, b);
    }

    public synchronized void insertNonContact(NonContact nonContact, boolean b) {
        if (nonContact == null || nonContact.getJidNumber() == null) return;
        nonContacts.remove(nonContact.getJidNumber());
        nonContacts.put(nonContact.getJidNumber(), nonContact);
    }

    /** The stored non-contacts, most recent first. */
    public synchronized List<NonContact> getRecentNonContacts() {
        ArrayList<NonContact> recent = new ArrayList<>(nonContacts.values());
        java.util.Collections.reverse(recent);
        return recent;
    }
}
