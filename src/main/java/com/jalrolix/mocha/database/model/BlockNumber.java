package com.jalrolix.mocha.database.model;

public class BlockNumber {
    // FILLED

}
