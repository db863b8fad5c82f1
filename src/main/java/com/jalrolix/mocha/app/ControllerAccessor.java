package com.jalrolix.mocha.app;

import core.framework.base.app.common.registry.ListenerRegistry;
import common.framework.base.data.local.EventTracker;

/**
 * Static setters that write ApplicationController fields from outside it: the first handler goes
 * to serverConfigs, the second to eventTracker.
 */
public final class ControllerAccessor {

    public static void setFirstHandler(ApplicationController controller, ListenerRegistry first) {
        controller.serverConfigs = first;
    }

    public static void setSecondHandler(ApplicationController controller, EventTracker tracker) {
        controller.eventTracker = tracker;
    }
}
