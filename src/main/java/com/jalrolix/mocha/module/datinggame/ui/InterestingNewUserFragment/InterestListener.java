/*
 * Callback that receives the semicolon-joined selected interest ids when the interest screen is
 * destroyed.
 */
package com.jalrolix.mocha.module.datinggame.ui.InterestingNewUserFragment;

public interface InterestListener {
    void onInterestsSaved(StringBuilder message);
}
