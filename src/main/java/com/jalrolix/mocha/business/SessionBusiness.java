package com.jalrolix.mocha.business;

public class SessionBusiness {
    // FILLED

}
