/*
 * Declares no fields or methods; instances carry nothing beyond their type.
 */
package com.jalrolix.mocha.database.model;

public class MessageListModel {

}
