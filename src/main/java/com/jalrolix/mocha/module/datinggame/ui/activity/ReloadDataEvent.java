/*
 * Event with no data; StartSearchingActivity.onReloadData reloads the search notice when one
 * arrives.
 */
package com.jalrolix.mocha.module.datinggame.ui.activity;

public class ReloadDataEvent {
}
