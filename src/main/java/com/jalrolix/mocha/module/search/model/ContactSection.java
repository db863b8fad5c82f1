/*
 * Search section holding matched contacts as one block: it counts as a single item when the list
 * has entries and as none when it is null or empty.
 */
package com.jalrolix.mocha.module.search.model;

import c.f.b.log.CollectionUtils;

import com.jalrolix.mocha.module.contact.model.ContactItem;

import java.util.ArrayList;

public class ContactSection extends SearchSection {
    private ArrayList<ContactItem> contacts;

    public ContactSection() {
    }

    @Override
    public int itemCount() {
        return CollectionUtils.isNotEmpty(contacts) ? 1 : 0;
    }

    public ArrayList<ContactItem> getContacts() {
        return contacts;
    }

    public ContactSection(ArrayList<ContactItem> contacts) {
        this.contacts = contacts;
    }
}
