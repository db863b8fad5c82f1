/*
 * Declares a public class with no fields, constructors beyond the default, or methods.
 */
package com.jalrolix.mocha.business;

public class IdentityCardCallback {

}
