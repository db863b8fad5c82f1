package com.jalrolix.mocha.helper.loader;

import com.jalrolix.mocha.app.ApplicationController;

/**
 * The loader of the chat's messages that the application creates once its data is loaded; the
 * messages themselves load through MessageBusiness.
 */
public class MessageLoader {
    private final ApplicationController application;

    public MessageLoader(ApplicationController application) {
        this.application = application;
    }

    public ApplicationController getApplication() {
        return application;
    }
}
