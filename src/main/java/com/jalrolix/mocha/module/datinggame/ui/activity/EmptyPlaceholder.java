/*
 * Class with no fields or methods; it holds no state and no behaviour.
 */
package com.jalrolix.mocha.module.datinggame.ui.activity;

public class EmptyPlaceholder {
}
