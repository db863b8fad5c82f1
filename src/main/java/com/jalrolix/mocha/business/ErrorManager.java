package com.jalrolix.mocha.business;

public class ErrorManager {

    public static String getErrorMessage(int a) {
        return null;
    }
}
