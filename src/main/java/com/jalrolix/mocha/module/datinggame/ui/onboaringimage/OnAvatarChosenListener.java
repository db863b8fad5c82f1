/*
 * Callback interface that hands a chosen LinkAvatar to its registered receiver.
 */
package com.jalrolix.mocha.module.datinggame.ui.onboaringimage;

import com.jalrolix.mocha.module.datinggame.models.LinkAvatar;

public interface OnAvatarChosenListener {
    void onAvatarChosen(LinkAvatar linkAvatar);
}
