/*
 * Search section holding contact results in a mixed-type list, with each of its two lists counted
 * as its own block.
 */
package com.jalrolix.mocha.module.search.model;

import c.f.b.log.CollectionUtils;

import com.jalrolix.mocha.database.model.Contact;

import java.util.ArrayList;

public class ThreadContactSection extends SearchSection {
    private ArrayList<Object> contactList;
    private ArrayList<Contact> threadList;

    @Override
    public int itemCount() {
        // Each non-empty list adds one block, so the count runs 0 to 2; e.g. three contacts and an
        // empty or null thread list gives 1.
        int count = 0;
        if (CollectionUtils.isNotEmpty(contactList)) {
            count++;
        }
        if (CollectionUtils.isNotEmpty(threadList)) {
            count++;
        }

        return count;
    }

    public ArrayList<Object> getContactList() {
        return contactList;
    }

    public void setContactList(ArrayList<Object> contactList) {
        this.contactList = contactList;
    }
}
