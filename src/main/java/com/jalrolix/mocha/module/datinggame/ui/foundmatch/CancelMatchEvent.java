/*
 * Data-free event that FoundMatcherPercentFragment posts on EventBus when a low match is
 * abandoned.
 */
package com.jalrolix.mocha.module.datinggame.ui.foundmatch;

public class CancelMatchEvent {
}
