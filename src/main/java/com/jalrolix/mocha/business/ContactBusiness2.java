package com.jalrolix.mocha.business;

import com.jalrolix.mocha.app.ApplicationController;
import android.app.Activity;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.StrangerInfo;
import java.util.ArrayList;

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
    private final java.util.Map<String, Contact> nonContacts = new java.util.concurrent.ConcurrentHashMap<>();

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

    /** Every saved contact with this number (a number may be saved under several names). */
    public ArrayList<Contact> getContactsByNumber(String number) {
        ArrayList<Contact> result = new ArrayList<>();
        if (number == null || contacts == null) {
            return result;
        }
        for (Contact contact : contacts) {
            if (contact != null && (number.equals(contact.getJidNumber()) || number.equals(contact.getNumber())
                    || number.equals(contact.getPhoneNumber()))) {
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

    /** Reads the phone book's numbers (name and number, by contact) into the contact list. */
    public void loadContacts() {
        ArrayList<Contact> list = new ArrayList<>();
        android.database.Cursor cursor = null;
        try {
            cursor = app.getContentResolver().query(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{android.provider.ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null,
                    android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            while (cursor != null && cursor.moveToNext()) {
                Contact contact = new Contact(cursor.getString(2), cursor.getString(1));
                contact.setContactId(cursor.getString(0));
                contact.setContactNumber(cursor.getString(2));
                list.add(contact);
            }
        } catch (Exception e) {
            c.f.b.log.Logger.error("ContactBusiness", "loadContacts", e);
        } finally {
            if (cursor != null) cursor.close();
        }
        contacts = list;
        listContacts = new ArrayList<>(list);
        contactReady = true;
    }

    public boolean isContactReady() {
        return contactReady;
    }

    public void init() {
    }

    /**
     * Asks the server which of the phone book's numbers use the app; those become app contacts
     * (state 1, named as the server knows them when the phone book has no name) and the contact
     * screens are told.
     */
    public void syncContacts() {
        if (listContacts == null || listContacts.isEmpty()) return;
        final ArrayList<Contact> list = new ArrayList<>(listContacts);
        ArrayList<String> numbers = new ArrayList<>();
        for (Contact contact : list) {
            numbers.add(contact.getJidNumber() == null ? "" : contact.getJidNumber().replaceAll("[\\s\\-().]", ""));
        }
        com.jalrolix.mocha.helper.guestbook.ContactRequestHelper.getInstance(app).requestNumberInfo(numbers,
                new com.jalrolix.mocha.helper.guestbook.ContactRequestHelper.NumberInfoListener() {
                    @Override
                    public void onResponse(ArrayList<Contact> users) {
                        for (Contact user : users) {
                            int i = numbers.indexOf(user.getJidNumber());
                            if (i < 0) continue;
                            Contact contact = list.get(i);
                            contact.setJidNumber(user.getJidNumber());
                            contact.setState(Contact.STATE_REENG);
                            if (android.text.TextUtils.isEmpty(contact.getName())) contact.setName(user.getName());
                        }
                        contactSupportCount = users.size();
                        com.jalrolix.mocha.helper.ListenerManager.getInstance().notifyContactsChanged();
                    }

                    @Override
                    public void onError(int errorCode) {
                        c.f.b.log.Logger.warn("ContactBusiness", "syncContacts: " + errorCode);
                    }
                });
    }

    public void initContactObserver() {
    }

    public boolean isSyncDone() {
        return false;
    }

    public void startSync() {
    }

    public void refreshContacts() {
    }

    public Contact getContact(String a) {
        return null;
    }

    public Contact getPhoneNumberFromNumber(String a) {
        return null;
    }

    public StrangerInfo getNonContact(String a) {
        return null;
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

    public Contact getContactFromNumber(String a) {
        return null;
    }

    public StrangerInfo getStrangerFromNumber(String a) {
        return null;
    }

    public Contact createContactFromStranger(StrangerInfo a) {
        return null;
    }

    public void addNewContact(Activity a, String b, String c) {
    }

    public void addStrangerInfo(Contact a, boolean b) {
    }

    public Contact findContact(String a) {
        return null;
    }

    public void addContact(Contact a, boolean b) {
    }

    public Contact getContactByNumber(String a) {
        return null;
    }

    /** The first saved contact with this number. */
    public Contact getContactFromPhoneNumber(String number) {
        ArrayList<Contact> found = getContactsByNumber(number);
        return found.isEmpty() ? null : found.get(0);
    }

    public StrangerInfo getStrangerByPhoneNumber(String a) {
        return null;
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

    public ArrayList<Contact> groupBySection(ArrayList<Contact> a) {
        return null;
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

    public StrangerInfo getFriendInfo(String a) {
        return null;
    }

    public void saveContact(Contact a, boolean b, boolean c) {
    }

    public void saveUnknownContact(Contact a, boolean b) {
    }

    public boolean deleteContact(String a) {
        return false;
    }

    public void reloadContacts() {
        loadContacts();
    }

    public void saveStranger(Contact a, boolean b) {
    }

    public void navigateToAddContact(Activity a, String b, Object c) {
    }

    public StrangerInfo getStrangerByNumber(String a) {
        return null;
    }

    public boolean isContactListLoaded() {
        return false;
    }

    public void loadContactList() {
    }

    public boolean isNumberListLoaded() {
        return false;
    }

    public void loadNumberList() {
    }

    public StrangerInfo findStrangerByNumber(String a) {
        return null;
    }

    public ArrayList<Contact> getContactsFromNumbers(ArrayList<String> a, boolean b) {
        return null;
    }

    public ArrayList<Contact> getContactsByNumbers(ArrayList<String> a, boolean b) {
        return null;
    }

    public String findByNumber(String a) {
        return null;
    }

    public StrangerInfo getStranger(String a) {
        return null;
    }

    public String getNames(ArrayList<String> a) {
        return null;
    }

    /** Opens the app's search on its messages for the keyword. */
    public void searchMessage(Activity activity, String keyword, String hint) {
        if (activity == null) return;
        android.content.Intent intent = new android.content.Intent(activity,
                com.jalrolix.mocha.module.search.activity.SearchAllActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("hint", hint);
        activity.startActivity(intent);
    }
}
