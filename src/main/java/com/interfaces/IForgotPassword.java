/*
 * Password recovery requested by phone number, followed by a callback with a result and message.
 */
package com.interfaces;

public interface IForgotPassword {
    void getPassword(String phone);

    void getPasswordDone(boolean result, String message);
}
