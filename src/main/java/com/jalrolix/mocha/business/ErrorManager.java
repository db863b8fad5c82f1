package com.jalrolix.mocha.business;

import com.jalrolix.mocha.app.ApplicationController;

public class ErrorManager {

    /** The text that tells the user what a server error code means. */
    public static String getErrorMessage(int a) {
        return ApplicationController.getInstance().getString(ContactBusiness.getErrorMessageId(a));
    }
}
