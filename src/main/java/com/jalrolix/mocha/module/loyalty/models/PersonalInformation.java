/*
 * An empty class with no fields or methods.
 */
package com.jalrolix.mocha.module.loyalty.models;

public class PersonalInformation {

}
