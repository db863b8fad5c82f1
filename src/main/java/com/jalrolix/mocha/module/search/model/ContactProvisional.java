/*
 * Wraps one search or share candidate, which may be a chat thread, a contact, a bare number string
 * or any other object, plus title and description text and optional styled forms. Name and id
 * lookups branch on the wrapped object's class, and getId yields the same key whenever the same
 * thread, contact or number is wrapped again. One int field serves as both row type and share
 * state, so setType and setState overwrite each other. The three contact setters all write the
 * same field, replacing whatever was wrapped before.
 */
package com.jalrolix.mocha.module.search.model;

import android.content.Context;
import android.text.Spannable;

import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.vtg.app.mynatcom.R;

import java.util.Random;

public class ContactProvisional {
    private String title;
    private String description;
    private Object contact;
    private int type;
    private Spannable titleSpannable;
    private Spannable descriptionSpannable;
    /**
     * Fallback id from the nanosecond clock plus one random digit 0-9; getId uses it only when the
     * wrapped object has no stable key.
     */
    private String uniqueId =  System.nanoTime()+""+(new Random().nextInt(10));

    public Object getContact() {
        return contact;
    }

    public String getDescription() {
        return description;
    }

    public Spannable getDescriptionSpannable() {
        return descriptionSpannable;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getContactName() {
        // Anything but a thread or contact, such as a number String or null, gives an empty
        // string.
        if (contact instanceof ThreadMessage) {
            return ((ThreadMessage) contact).getThreadName();
        }
        if (contact instanceof Contact) {
            return ((Contact) contact).getName();
        }
        return "";
    }

    public String getDisplayName(Context context) {
        // No context means no resource lookup, so even a named contact yields an empty string
        // here.
        if (context == null) {
            return "";
        }
        // The storage thread shows a localized label instead of its own name.
        if (contact instanceof ThreadMessage && ((ThreadMessage) contact).isStorageThread()) {
            return context.getString(R.string.storage_thread);
        }
        return getContactName();
    }

    public int getType() {
        return type;
    }

    /**
     * The wrapped thread, contact or number.
     */
    public Object getData() {
        return contact;
    }

    /**
     * Stable across reloads: a thread by its id, a contact by its number, a bare number by
     * itself; anything else by this instance's unique id.
     */
    public String getId() {
        if (contact instanceof ThreadMessage) {
            return "thread_" + ((ThreadMessage) contact).getId();
        }
        // A contact with a null number falls through to the per-instance id, which changes with
        // every new wrapper.
        if (contact instanceof Contact && ((Contact) contact).getNumber() != null) {
            return "contact_" + ((Contact) contact).getNumber();
        }
        if (contact instanceof String) {
            return "number_" + contact;
        }
        return uniqueId;
    }

    /**
     * The title when one was set, else the wrapped thread's or contact's name.
     */
    public String getName() {
        // Only null falls back; an empty title is still returned as is.
        return title != null ? title : getContactName();
    }

    /**
     * Share state, kept in the type field that the share rows read: 1 send, 2 sent with undo
     * open, 3 sent, 4 retry, 5 open chat.
     */
    public int getState() {
        return type;
    }

    public void setState(int state) {
        this.type = state;
    }

    public String getTitle() {
        return title;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setThreadContact(ThreadMessage contact) {
        this.contact = contact;
    }

    public void setContactObject(Object object) {
        this.contact = object;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionSpannable(Spannable descriptionSpannable) {
        this.descriptionSpannable = descriptionSpannable;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSpannable(Spannable titleSpannable) {
        this.titleSpannable = titleSpannable;
    }

    @Override
    public String toString() {
        return "ContactProvisional{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", titleSpannable=" + titleSpannable +
                ", descriptionSpannable=" + descriptionSpannable +
                ", contact=" + contact +
                '}';
    }
}
