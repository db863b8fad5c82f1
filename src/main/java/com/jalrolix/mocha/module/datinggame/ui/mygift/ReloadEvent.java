/*
 * Empty EventBus message, and posting it makes a started MyGiftFragment reload its history.
 */
package com.jalrolix.mocha.module.datinggame.ui.mygift;

public class ReloadEvent {
}
