/*
 * Has no fields or methods, only the default constructor.
 */
package com.jalrolix.mocha.database.model.onmedia;

public class RestAllNotifyModel {

}
