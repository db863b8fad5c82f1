package com.jalrolix.mocha.module.tiin;

/**
 * Whether the tiin tab's page is being built. The home menu clears it before it opens the tab,
 * so that the page is built again from its start.
 */
public class TiinTabState {
    public static boolean creating;
}
