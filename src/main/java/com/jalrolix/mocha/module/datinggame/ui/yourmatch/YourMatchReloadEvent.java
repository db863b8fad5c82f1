/*
 * Empty marker event; YourMatchFragment reloads its list when it receives one.
 */
package com.jalrolix.mocha.module.datinggame.ui.yourmatch;

public class YourMatchReloadEvent {
    public YourMatchReloadEvent() {
    }
}
