package com.jalrolix.mocha.business;

public class ErrorManager {
    // FILLED

    public static String getErrorMessage(int a) { /*FILL activity.showError(ErrorManager.getErrorMessage(501), null);*/
        return null;
    }
}
