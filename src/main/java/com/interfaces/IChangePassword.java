/*
 * Change-password flow: validate fields, submit old, new and confirm passwords, then receive a
 * result and message.
 */
package com.interfaces;

public interface IChangePassword extends IBaseFlow {
    boolean validationFields();

    void changePassword(String oldPassword, String newPassword, String confirmPassword);

    void changePasswordDone(boolean result, String message);
}
