package com.jalrolix.mocha.database.model;

public class BlockContact {
    // FILLED

}
