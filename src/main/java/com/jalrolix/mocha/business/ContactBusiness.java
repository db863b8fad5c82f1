package com.jalrolix.mocha.business;

import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.StrangerInfo;
import java.util.ArrayList;

public class ContactBusiness {
    // FILLED

    public void updateStrangerContact(Contact a, boolean b, boolean c) { /*FILL contactBusiness.updateStrangerContact(contact, true, true);*/
    }

    public Contact getContactFromNumber(String a) { /*FILL Contact contact = contactBusiness.getContactFromNumber(phoneNumber);*/
        return null;
    }

    public String getExistingContact(String a) { /*FILL if (contactBusiness.getExistingContact(number) == null) {*/
        return null;
    }

    public void addContact(Contact a, boolean b) { /*FILL contactBusiness.addContact(contact, false);*/
    }

    public static String getErrorMessageId(int a) { /*FILL chatActivity.showError(resources.getString(ContactBusiness.getErrorMessageId(errorCode)), title);*/
        return null;
    }

    public static String getErrorMessage(int a) { /*FILL homeActivity.showErrorDialog(resources.getString(ContactBusiness.getErrorMessage(code)), title);*/
        return null;
    }

    public Contact getContactFromPhoneNumber(String a) { /*FILL Contact contact = contactBusiness.getContactFromPhoneNumber(menuName);*/
        return null;
    }

    public StrangerInfo getStrangerInfo(String a) { /*FILL StrangerInfo stranger = contactBusiness.getStrangerInfo(soloNumber);*/
        return null;
    }

    public int getChatState(Contact a, StrangerInfo b) { /*FILL chatState = contactBusiness.getChatState(contact, stranger);*/
        return 0;
    }

    public static String getErrorMessageResource(int a) { /*FILL mParentActivity.showErrorDialog(res.getString(ContactBusiness.getErrorMessageResource(responseCode))*/
        return null;
    }

    public boolean isContactLoaded() { /*FILL while (!contactBusiness.isContactLoaded()) {*/
        return false;
    }

    public void prepareSyncContact() { /*FILL contactBusiness.prepareSyncContact();*/
    }

    public void updateSyncedContacts(ArrayList<Contact> a) { /*FILL contactBusiness.updateSyncedContacts(contacts);*/
    }

    public static int getErrorStringRes(int a) { /*FILL int error = ContactBusiness.getErrorStringRes(responseCode);*/
        return 0;
    }

    public String getNameOfNumbers(ArrayList<String> a) { /*FILL subtitleView.setText(contactBusiness.getNameOfNumbers(thread.getPhoneNumbers()));*/
        return null;
    }

    public static String getErrorMessageResId(int a) { /*FILL String message = activity.getString(ContactBusiness.getErrorMessageResId(errorCode));*/
        return null;
    }
}
