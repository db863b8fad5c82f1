package com.jalrolix.mocha.business;

import com.jalrolix.mocha.app.ApplicationController;
import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.provider.ContactsContract;
import android.text.TextUtils;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.guestbook.ContactRequestHelper;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import android.database.Cursor;
import com.jalrolix.mocha.module.search.activity.SearchAllActivity;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContactBusiness2 extends ContactBusiness {
    private final ApplicationController app;

    public ContactBusiness2(ApplicationController app) {
        this.app = app;
    }

    private boolean syncPending;
    private int contactSupportCount;
    private ArrayList<Contact> contacts;
    private ArrayList<Contact> phoneContacts;
    private ArrayList<Contact> allNumberContacts;
    private ArrayList<Contact> listContacts;
    private String listNumbers;
    private ArrayList<Contact> recentContacts;
    private ArrayList<Contact> favoriteContacts;
    private ArrayList<Object> allContacts;
    private ArrayList<Contact> listFavorites;
    private final Map<String, Contact> nonContacts = new ConcurrentHashMap<>();

    public boolean isSyncPending() {
        return syncPending;
    }

    public void setSyncPending(boolean syncPending) {
        this.syncPending = syncPending;
    }

    public int getContactSupportCount() {
        return contactSupportCount;
    }

    public void setContactSupportCount(int contactSupportCount) {
        this.contactSupportCount = contactSupportCount;
    }

    public ArrayList<Contact> getContacts() {
        return contacts;
    }

    /** Every saved contact with this number, as given or in chat-id form (a number may be saved under several names). */
    public ArrayList<Contact> getContactsByNumber(String number) {
        ArrayList<Contact> result = new ArrayList<>();
        if (number == null || contacts == null) {
            return result;
        }
        String jid = PhoneNumberHelper.getInstance().formatPhoneNumber(app.getPhoneUtil(), number,
                app.getAccountBusiness().getRegionCode());
        for (Contact contact : contacts) {
            if (contact != null && (number.equals(contact.getJidNumber()) || number.equals(contact.getNumber())
                    || number.equals(contact.getPhoneNumber()) || (jid != null && jid.equals(contact.getJidNumber())))) {
                result.add(contact);
            }
        }
        return result;
    }

    public void setContacts(ArrayList<Contact> contacts) {
        this.contacts = contacts;
    }

    public ArrayList<Contact> getPhoneContacts() {
        return phoneContacts;
    }

    public void setPhoneContacts(ArrayList<Contact> phoneContacts) {
        this.phoneContacts = phoneContacts;
    }

    public ArrayList<Contact> getAllNumberContacts() {
        return allNumberContacts;
    }

    public void setAllNumberContacts(ArrayList<Contact> allNumberContacts) {
        this.allNumberContacts = allNumberContacts;
    }

    public ArrayList<Contact> getListContacts() {
        return listContacts;
    }

    public void setListContacts(ArrayList<Contact> listContacts) {
        this.listContacts = listContacts;
    }

    public String getListNumbers() {
        return listNumbers;
    }

    public void setListNumbers(String listNumbers) {
        this.listNumbers = listNumbers;
    }

    public ArrayList<Contact> getRecentContacts() {
        return recentContacts;
    }

    public void setRecentContacts(ArrayList<Contact> recentContacts) {
        this.recentContacts = recentContacts;
    }

    public ArrayList<Contact> getFavoriteContacts() {
        return favoriteContacts;
    }

    public void setFavoriteContacts(ArrayList<Contact> favoriteContacts) {
        this.favoriteContacts = favoriteContacts;
    }

    public ArrayList<Object> getAllContacts() {
        return allContacts;
    }

    public void setAllContacts(ArrayList<Object> allContacts) {
        this.allContacts = allContacts;
    }

    public ArrayList<Contact> getListFavorites() {
        return listFavorites;
    }

    public void setListFavorites(ArrayList<Contact> listFavorites) {
        this.listFavorites = listFavorites;
    }

    private volatile boolean contactReady;
    private volatile boolean syncDone;

    /**
     * Reads the phone book's numbers (name and number, by contact) into the contact list, each under
     * its number in chat-id form (parsed in the account's region); what the last sync told of a
     * number stays on it.
     */
    public void loadContacts() {
        ArrayList<Contact> list = new ArrayList<>();
        LinkedHashSet<String> numbers = new LinkedHashSet<>();
        Cursor cursor = null;
        try {
            cursor = app.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone._ID}, null, null,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            while (cursor != null && cursor.moveToNext()) {
                String jid = PhoneNumberHelper.getInstance().formatPhoneNumber(app.getPhoneUtil(), cursor.getString(2),
                        app.getAccountBusiness().getRegionCode());
                if (jid == null) continue;
                Contact contact = new Contact(jid, cursor.getString(1));
                contact.setContactId(cursor.getString(0));
                contact.setContactNumber(cursor.getString(2));
                contact.setNumberId(cursor.getString(3));
                Contact known = getContactFromPhoneNumber(jid);
                if (known != null) {
                    contact.setState(known.getState());
                    contact.setStatus(known.getStatus());
                    contact.setLastChangeAvatar(known.getLastChangeAvatar());
                    if (known.getImageProfile() != null) contact.setImageProfile(known.getImageProfile());
                }
                list.add(contact);
                numbers.add(jid);
            }
        } catch (Exception e) {
            c.f.b.log.Logger.error("ContactBusiness", "loadContacts", e);
        } finally {
            if (cursor != null) cursor.close();
        }
        contacts = list;
        phoneContacts = list;
        allNumberContacts = list;
        listContacts = new ArrayList<>(list);
        allContacts = new ArrayList<>(list);
        listNumbers = TextUtils.join(",", numbers);
        contactReady = true;
    }

    public boolean isContactReady() {
        return contactReady;
    }

    public void init() {
    }

    /**
     * Asks the server which of the phone book's numbers use the app; those contacts are marked so
     * (state and profile as the server tells), the others not, and the contact listeners told.
     */
    public void syncContacts() {
        if (TextUtils.isEmpty(listNumbers)) return;
        ArrayList<String> numbers = new ArrayList<>(Arrays.asList(listNumbers.split(",")));
        syncPending = true;
        ContactRequestHelper.getInstance(app).requestNumberInfo(numbers, new ContactRequestHelper.NumberInfoListener() {
            @Override
            public void onError(int errorCode) {
                syncPending = false;
            }

            @Override
            public void onResponse(ArrayList<Contact> users) {
                updateSyncedContacts(users);
            }
        });
    }

    /** The settings' sync starts from the phone book as it is now. */
    @Override
    public void prepareSyncContact() {
        loadContacts();
    }

    /** Marks the contacts whose numbers the server answered as app users, the others not. */
    @Override
    public void updateSyncedContacts(ArrayList<Contact> users) {
        for (Contact contact : contacts) contact.setState(0);
        for (Contact user : users) updateContactInfo(user, false, false);
        int count = 0;
        for (Contact contact : contacts) if (contact.isReeng()) count++;
        contactSupportCount = count;
        syncPending = false;
        syncDone = true;
        ListenerManager.getInstance().notifyPresenceChanged(users);
    }

    /** A change in the phone book reloads the contacts and syncs them again. */
    public void initContactObserver() {
        try {
            app.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    loadContacts();
                    syncContacts();
                }
            });
        } catch (SecurityException e) {
            c.f.b.log.Logger.error("ContactBusiness", "initContactObserver", e);
        }
    }

    public boolean isSyncDone() {
        return syncDone;
    }

    public void startSync() {
        syncContacts();
    }

    /** Reads the phone book again (names as saved now); what the sync told stays. */
    public void refreshContacts() {
        loadContacts();
    }

    public Contact getContact(String number) {
        return getContactFromPhoneNumber(number);
    }

    public Contact getPhoneNumberFromNumber(String number) {
        return getContactFromPhoneNumber(number);
    }

    public StrangerInfo getNonContact(String number) {
        return getStrangerInfo(number);
    }

    /** What is kept of a number that is no saved contact (insertNonContact), as stranger info. */
    public StrangerInfo getStrangerInfo(String number) {
        Contact nonContact = number == null ? null : nonContacts.get(number);
        if (nonContact == null) return null;
        StrangerInfo stranger = new StrangerInfo();
        stranger.setJidNumber(number);
        stranger.setPhoneNumber(number);
        stranger.setName(nonContact.getName());
        stranger.setState(nonContact.getState());
        stranger.setStatus(nonContact.getStatus());
        stranger.setLastChangeAvatar(nonContact.getLastChangeAvatar());
        stranger.setGender(nonContact.getGender());
        stranger.setBirthday(nonContact.getBirthdayString());
        if (nonContact.getImageProfile() != null) stranger.setImageProfile(nonContact.getImageProfile());
        return stranger;
    }

    public Contact getContactFromNumber(String number) {
        return getContactFromPhoneNumber(number);
    }

    public StrangerInfo getStrangerFromNumber(String number) {
        return getStrangerInfo(number);
    }

    /** A contact that shows a stranger as the server told of it (name, state, status, avatar). */
    public Contact createContactFromStranger(StrangerInfo stranger) {
        Contact contact = new Contact(stranger.getJidNumber(), stranger.getName(), stranger.getState());
        contact.setStatus(stranger.getStatus());
        contact.setLastChangeAvatar(stranger.getLastChangeAvatar());
        return contact;
    }

    /** Opens the phone book's new-contact screen with the number (and name) filled in. */
    public void addNewContact(Activity activity, String number, String name) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        activity.startActivity(intent);
    }

    public void addStrangerInfo(Contact contact, boolean a) {
        insertNonContact(contact, a);
    }

    public Contact findContact(String number) {
        return getContactFromPhoneNumber(number);
    }

    /** Adds a contact (one named by its number, before its detail screen opens) to those looked up by number. */
    public void addContact(Contact contact, boolean a) {
        if (contact == null || getContactFromPhoneNumber(contact.getJidNumber()) != null) return;
        ArrayList<Contact> list = contacts == null ? new ArrayList<>() : new ArrayList<>(contacts);
        list.add(contact);
        contacts = list;
    }

    public Contact getContactByNumber(String number) {
        return getContactFromPhoneNumber(number);
    }

    /** The first saved contact with this number. */
    public Contact getContactFromPhoneNumber(String number) {
        ArrayList<Contact> found = getContactsByNumber(number);
        return found.isEmpty() ? null : found.get(0);
    }

    public StrangerInfo getStrangerByPhoneNumber(String number) {
        return getStrangerInfo(number);
    }

    /** The contact of each number, in order; a number that is no contact gets one named by the number. */
    public ArrayList<Contact> getContactsByNumbers(ArrayList<String> numbers) {
        ArrayList<Contact> result = new ArrayList<>();
        if (numbers == null) return result;
        for (String number : numbers) {
            Contact contact = getContactFromNumber(number);
            result.add(contact != null ? contact : new Contact(number, number));
        }
        return result;
    }

    /** The contacts in the index's sections: those whose name starts with a letter, then the others ("#"). */
    public ArrayList<Contact> groupBySection(ArrayList<Contact> list) {
        ArrayList<Contact> grouped = new ArrayList<>();
        ArrayList<Contact> others = new ArrayList<>();
        for (Contact contact : list) {
            String name = contact.getName();
            (TextUtils.isEmpty(name) || !Character.isLetter(name.charAt(0)) ? others : grouped).add(contact);
        }
        grouped.addAll(others);
        return grouped;
    }

    /** The saved contact with this id (its number id, as profiles are opened with, or its contact id). */
    public Contact getContactFromContactId(String id) {
        if (id == null || contacts == null) return null;
        for (Contact contact : contacts) {
            if (contact != null && (id.equals(contact.getNumberId()) || id.equals(contact.getContactId()))) return contact;
        }
        return null;
    }

    /**
     * What the server tells of a number (its state, status, avatar and profile pictures) goes onto
     * the saved contacts with that number and onto what is kept of it as a non-contact.
     */
    public void updateContactInfo(Contact info, boolean a, boolean b) {
        if (info == null || info.getJidNumber() == null) return;
        ArrayList<Contact> targets = getContactsByNumber(info.getJidNumber());
        Contact nonContact = nonContacts.get(info.getJidNumber());
        if (nonContact != null) targets.add(nonContact);
        for (Contact contact : targets) {
            if (contact == info) continue;
            contact.setState(info.getState());
            if (info.getStatus() != null) contact.setStatus(info.getStatus());
            if (info.getLastChangeAvatar() != null) contact.setLastChangeAvatar(info.getLastChangeAvatar());
            if (info.getImageProfile() != null) contact.setImageProfile(info.getImageProfile());
        }
    }

    /** Keeps a number that is no saved contact (its state as the server told) under its number. */
    public void insertNonContact(Contact contact, boolean a) {
        if (contact != null && contact.getJidNumber() != null) nonContacts.put(contact.getJidNumber(), contact);
    }

    public StrangerInfo getFriendInfo(String number) {
        return getStrangerInfo(number);
    }

    /** What the server tells of a number goes onto its saved contacts, or is kept as a non-contact. */
    public void saveContact(Contact contact, boolean a, boolean b) {
        if (contact == null) return;
        updateContactInfo(contact, a, b);
        if (getContactFromPhoneNumber(contact.getJidNumber()) == null) insertNonContact(contact, a);
    }

    @Override
    public void updateStrangerContact(Contact contact, boolean a, boolean b) {
        saveContact(contact, a, b);
    }

    /** A number that the server does not know (state 0) is kept as a non-contact, unless it is saved. */
    public void saveUnknownContact(Contact contact, boolean a) {
        if (contact == null || contact.getMsisdn() == null || getContactFromPhoneNumber(contact.getMsisdn()) != null) return;
        if (contact.getJidNumber() == null) contact.setJidNumber(contact.getMsisdn());
        insertNonContact(contact, a);
    }

    /** Deletes from the phone book the contacts saved with this number (WRITE_CONTACTS); true when one was. */
    public boolean deleteContact(String number) {
        int deleted = 0;
        try {
            for (Contact contact : getContactsByNumber(number)) {
                if (contact.getContactId() == null) continue;
                deleted += app.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI,
                        ContactsContract.RawContacts.CONTACT_ID + "=?", new String[]{contact.getContactId()});
            }
        } catch (SecurityException e) {
            c.f.b.log.Logger.error("ContactBusiness", "deleteContact", e);
        }
        return deleted > 0;
    }

    public void reloadContacts() {
        loadContacts();
    }

    public void saveStranger(Contact contact, boolean a) {
        insertNonContact(contact, a);
    }

    public void navigateToAddContact(Activity activity, String number, Object name) {
        addNewContact(activity, number, name instanceof String ? (String) name : null);
    }

    public StrangerInfo getStrangerByNumber(String number) {
        return getStrangerInfo(number);
    }

    public boolean isContactListLoaded() {
        return isContactReady();
    }

    @Override
    public boolean isContactLoaded() {
        return isContactReady();
    }

    public void loadContactList() {
        loadContacts();
    }

    public boolean isNumberListLoaded() {
        return isContactReady();
    }

    public void loadNumberList() {
        loadContacts();
    }

    public StrangerInfo findStrangerByNumber(String number) {
        return getStrangerInfo(number);
    }

    public ArrayList<Contact> getContactsFromNumbers(ArrayList<String> numbers, boolean a) {
        return getContactsByNumbers(numbers);
    }

    public ArrayList<Contact> getContactsByNumbers(ArrayList<String> numbers, boolean a) {
        return getContactsByNumbers(numbers);
    }

    public String findByNumber(String number) {
        return getExistingContact(number);
    }

    public StrangerInfo getStranger(String number) {
        return getStrangerInfo(number);
    }

    public String getNames(ArrayList<String> numbers) {
        return getNameOfNumbers(numbers);
    }

    /** Opens the app's search on its messages for the keyword. */
    public void searchMessage(Activity activity, String keyword, String hint) {
        if (activity == null) return;
        Intent intent = new Intent(activity,
                SearchAllActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("hint", hint);
        activity.startActivity(intent);
    }
}
