package com.jalrolix.mocha.business;

import com.jalrolix.mocha.app.ApplicationController;
import android.app.Activity;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.StrangerInfo;
import java.util.ArrayList;

public class ContactBusiness2 extends ContactBusiness {
    // FILLED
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

    public void loadContacts() { /*FILL contactBusiness.loadContacts();*/
    }

    public boolean isContactReady() { /*FILL if (!contactBusiness.isContactReady()) {*/
        return false;
    }

    public void init() { /*FILL contactBusiness.init();*/
    }

    public void syncContacts() { /*FILL contactBusiness.syncContacts();*/
    }

    public void initContactObserver() { /*FILL contactBusiness.initContactObserver();*/
    }

    public boolean isSyncDone() { /*FILL if (!contactBusiness.isSyncDone()) {*/
        return false;
    }

    public void startSync() { /*FILL contactBusiness.startSync();*/
    }

    public void refreshContacts() { /*FILL contactBusiness.refreshContacts();*/
    }

    public Contact getContact(String a) { /*FILL Contact contact = application.getContactBusiness().getContact(otherNumber);*/
        return null;
    }

    public Contact getPhoneNumberFromNumber(String a) { /*FILL Contact contact = app.getContactBusiness().getPhoneNumberFromNumber(jid);*/
        return null;
    }

    public StrangerInfo getNonContact(String a) { /*FILL StrangerInfo strangerInfo = app.getContactBusiness().getNonContact(jid);*/
        return null;
    }

    public StrangerInfo getStrangerInfo(String a) { /*FILL StrangerInfo strangerInfo = contactBusiness.getStrangerInfo(jid);*/
        return null;
    }

    public Contact getContactFromNumber(String a) { /*FILL Contact member = contactBusiness.getContactFromNumber(number);*/
        return null;
    }

    public StrangerInfo getStrangerFromNumber(String a) { /*FILL .getStrangerFromNumber(number);*/
        return null;
    }

    public Contact createContactFromStranger(StrangerInfo a) { /*FILL member = contactBusiness.createContactFromStranger(*/
        return null;
    }

    public void addNewContact(Activity a, String b, String c) { /*FILL applicationController.getContactBusiness().addNewContact(this, jid, name);*/
    }

    public void addStrangerInfo(Contact a, boolean b) { /*FILL contactBusiness.addStrangerInfo(contact, false);*/
    }

    public Contact findContact(String a) { /*FILL if (appController.getContactBusiness().findContact(text) == null) {*/
        return null;
    }

    public void addContact(Contact a, boolean b) { /*FILL appController.getContactBusiness().addContact(contact, false);*/
    }

    public Contact getContactByNumber(String a) { /*FILL Contact entry = application.getContactBusiness().getContactByNumber(phoneNumber);*/
        return null;
    }

    public Contact getContactFromPhoneNumber(String a) { /*FILL final Contact contact = application.getContactBusiness().getContactFromPhoneNumber*/
        return null;
    }

    public StrangerInfo getStrangerByPhoneNumber(String a) { /*FILL StrangerInfo stranger = application.getContactBusiness().getStrangerByPhoneNumber(currentMessage.get*/
        return null;
    }

    public ArrayList<Contact> getContactsByNumbers(ArrayList<String> a) { /*FILL .getContactsByNumbers(numberMembers);*/
        return null;
    }

    public ArrayList<Contact> groupBySection(ArrayList<Contact> a) { /*FILL filterList = contactBusiness.groupBySection(filterList);*/
        return null;
    }

    public Contact getContactFromContactId(String a) { /*FILL contact = contactBusiness.getContactFromContactId(numberId);*/
        return null;
    }

    public void updateContactInfo(Contact a, boolean b, boolean c) { /*FILL contactBusiness.updateContactInfo(contact, true, true);*/
    }

    public void insertNonContact(Contact a, boolean b) { /*FILL contactBusiness.insertNonContact(contact, true);*/
    }

    public StrangerInfo getFriendInfo(String a) { /*FILL friendInfo = friendBusiness.getFriendInfo(msisdn);*/
        return null;
    }

    public void saveContact(Contact a, boolean b, boolean c) { /*FILL friendBusiness.saveContact(nonContact, true, true);*/
    }

    public void saveUnknownContact(Contact a, boolean b) { /*FILL friendBusiness.saveUnknownContact(contact1, true);*/
    }

    public boolean deleteContact(String a) { /*FILL if (application.getContactBusiness().deleteContact(phone)) {*/
        return false;
    }

    public void reloadContacts() { /*FILL application.getContactBusiness().reloadContacts();*/
    }

    public void saveStranger(Contact a, boolean b) { /*FILL contactBusiness.saveStranger(contact, false);*/
    }

    public void navigateToAddContact(Activity a, String b, Object c) { /*FILL app.getContactBusiness().navigateToAddContact(mActivity, phoneNumber, null);*/
    }

    public StrangerInfo getStrangerByNumber(String a) { /*FILL StrangerInfo s = contactBusiness.getStrangerByNumber(threadKey);*/
        return null;
    }

    public boolean isContactListLoaded() { /*FILL if (!contactBusiness2.isContactListLoaded()) {*/
        return false;
    }

    public void loadContactList() { /*FILL contactBusiness2.loadContactList();*/
    }

    public boolean isNumberListLoaded() { /*FILL if (!contactBusiness2.isNumberListLoaded()) {*/
        return false;
    }

    public void loadNumberList() { /*FILL contactBusiness2.loadNumberList();*/
    }

    public StrangerInfo findStrangerByNumber(String a) { /*FILL StrangerInfo info = ApplicationController.getInstance().getContactBusiness().findStrangerByNumber(me*/
        return null;
    }

    public ArrayList<Contact> getContactsFromNumbers(ArrayList<String> a, boolean b) { /*FILL return mApplication.getContactBusiness().getContactsFromNumbers(numbers, false);*/
        return null;
    }

    public ArrayList<Contact> getContactsByNumbers(ArrayList<String> a, boolean b) { /*FILL return app.getContactBusiness().getContactsByNumbers(listNumber, false);*/
        return null;
    }

    public String findByNumber(String a) { /*FILL if (app.getContactBusiness().findByNumber(numberAddress) == null) {*/
        return null;
    }

    public StrangerInfo getStranger(String a) { /*FILL StrangerInfo strangerInfo = controller.getContactBusiness().getStranger(msisdn);*/
        return null;
    }

    public String getNames(ArrayList<String> a) { /*FILL ownerText.setText(String.format(resources.getString(R.string.poll_detail_creator), controller.getCon*/
        return null;
    }
}
