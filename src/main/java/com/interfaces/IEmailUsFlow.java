/*
 * Contact-by-email flow: trigger sending, send name, address and content, then receive a result
 * and message.
 */
package com.interfaces;

public interface IEmailUsFlow extends IBaseFlow {
    void sendAction();

    void sendEmail(final String userName, final String email, final String emailContent);

    void sendEmailDone(boolean result, String message);
}
