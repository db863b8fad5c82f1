/*
 * Callback for a sound switch. StartSearchingActivity plays music on any nonzero value and stops
 * it on zero.
 */
package com.jalrolix.mocha.module.datinggame.ui.activity;

public interface SoundToggleListener {
        void onSoundToggled(Integer isSounding);
}
