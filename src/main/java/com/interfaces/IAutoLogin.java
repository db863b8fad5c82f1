/*
 * Contract for starting a login where only a password is supplied.
 */
package com.interfaces;

public interface IAutoLogin {
    void autoLogin(String password);
}
