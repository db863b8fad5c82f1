package com.jalrolix.mocha.business;

import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.StrangerInfo;
import java.util.ArrayList;

public class ContactBusiness {

    public void updateStrangerContact(Contact a, boolean b, boolean c) {
    }

    public Contact getContactFromNumber(String a) {
        return null;
    }

    public String getExistingContact(String a) {
        return null;
    }

    public void addContact(Contact a, boolean b) {
    }

    public static String getErrorMessageId(int a) {
        return null;
    }

    public static String getErrorMessage(int a) {
        return null;
    }

    public Contact getContactFromPhoneNumber(String a) {
        return null;
    }

    public StrangerInfo getStrangerInfo(String a) {
        return null;
    }

    public int getChatState(Contact a, StrangerInfo b) {
        return 0;
    }

    public static String getErrorMessageResource(int a) {
        return null;
    }

    public boolean isContactLoaded() {
        return false;
    }

    public void prepareSyncContact() {
    }

    public void updateSyncedContacts(ArrayList<Contact> a) {
    }

    public static int getErrorStringRes(int a) {
        return 0;
    }

    public String getNameOfNumbers(ArrayList<String> a) {
        return null;
    }

    public static String getErrorMessageResId(int a) {
        return null;
    }
}
