package com.jalrolix.mocha.database.model.guestbook;

public class MemoryObject {

}
