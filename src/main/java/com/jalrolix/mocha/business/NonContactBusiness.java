package com.jalrolix.mocha.business;

import com.jalrolix.mocha.database.model.NonContact;

public class NonContactBusiness {

    public void updateNonContact(NonContact a, boolean b, boolean c) {
    }

    public void insertNonContact(NonContact a, boolean b) {
    }
}
