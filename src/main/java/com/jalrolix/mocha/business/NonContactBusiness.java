package com.jalrolix.mocha.business;

import com.jalrolix.mocha.database.model.NonContact;

public class NonContactBusiness {
    // FILLED

    public void updateNonContact(NonContact a, boolean b, boolean c) { /*FILL nonContactBusiness.updateNonContact(lstContact.get(0), true, true);*/
    }

    public void insertNonContact(NonContact a, boolean b) { /*FILL nonContactBusiness.insertNonContact(contact, true);*/
    }
}
