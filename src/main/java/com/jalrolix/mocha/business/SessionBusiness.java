/*
 * Keeps the application controller passed to its constructor in a final field.
 */
package com.jalrolix.mocha.business;

import com.jalrolix.mocha.app.ApplicationController;
public class SessionBusiness {
    private final ApplicationController app;

    public SessionBusiness(ApplicationController app) {
        this.app = app;
    }


}
