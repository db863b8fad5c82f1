package com.jalrolix.mocha.database.model;

/** The gift picked to send as lucky money (lixi) into a chat. */
public class LixiModel extends GiftModel {

}
