package com.jalrolix.mocha.module.keeng.event;

import org.greenrobot.eventbus.EventBus;

/** The music screens' own event bus (events such as scroll-to-top stay among them). */
public final class KeengEventBus {
    private static final EventBus INSTANCE = EventBus.builder().build();

    private KeengEventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }
}
