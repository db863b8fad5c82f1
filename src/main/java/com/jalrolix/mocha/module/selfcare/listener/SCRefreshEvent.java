package com.jalrolix.mocha.module.selfcare.listener;

/** Posted (EventBus) after a self-care action changed the account; the type tells which. */
public class SCRefreshEvent {
    private final int type;

    public SCRefreshEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
