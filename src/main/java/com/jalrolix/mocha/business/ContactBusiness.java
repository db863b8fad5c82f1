package com.jalrolix.mocha.business;

import android.text.TextUtils;

import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.vtg.app.mynatcom.R;
import java.util.ArrayList;

public abstract class ContactBusiness {

    public void updateStrangerContact(Contact contact, boolean b, boolean c) {
    }

    /** The saved contact with this number, or null (the phone book's lookup, ContactBusiness2). */
    public abstract Contact getContactFromNumber(String number);

    /** The name of the saved contact with this number, or null. */
    public String getExistingContact(String number) {
        Contact contact = getContactFromNumber(number);
        return contact == null ? null : contact.getName();
    }

    public void addContact(Contact contact, boolean b) {
    }

    /** The string resource that tells the user what a server error code means. */
    public static int getErrorMessageId(int errorCode) {
        switch (errorCode) {
            case -2:
                return R.string.error_internet_disconnect;
            case 402:
            case 403:
                return R.string.e402_no_permission_admin;
            case 416:
                return R.string.e416_not_allow_invite;
            case 500:
                return R.string.e500_internal_server_error;
            case 604:
                return R.string.e604_error_connect_server;
            default:
                return R.string.e601_error_but_undefined;
        }
    }

    /** The text that tells the user what a server error code means. */
    public static String getErrorMessage(int a) {
        return ErrorManager.getErrorMessage(a);
    }

    public Contact getContactFromPhoneNumber(String phoneNumber) {
        return null;
    }

    public StrangerInfo getStrangerInfo(String number) {
        return null;
    }

    public int getChatState(Contact contact, StrangerInfo strangerInfo) {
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

    public void updateSyncedContacts(ArrayList<Contact> contacts) {
    }

    public static int getErrorStringRes(int errorCode) {
        return getErrorMessageId(errorCode);
    }

    /** The numbers' names, joined: a saved contact's name, else the name the server told, else the number. */
    public String getNameOfNumbers(ArrayList<String> numbers) {
        ArrayList<String> names = new ArrayList<>();
        for (String number : numbers) {
            Contact contact = getContactFromNumber(number);
            StrangerInfo stranger = contact == null ? getStrangerInfo(number) : null;
            names.add(contact != null ? contact.getName()
                    : stranger != null && !TextUtils.isEmpty(stranger.getName()) ? stranger.getName() : number);
        }
        return TextUtils.join(", ", names);
    }

    public static String getErrorMessageResId(int a) {
        return null;
    }
}
