/*
 * Declares what the quiz history screen asks of its presenter: load the gift list, load a guide of
 * a given type, and redeem a selected gift by its id.
 */
package com.jalrolix.mocha.module.datinggame.ui.quizhistory;

import com.jalrolix.mocha.module.loyalty.base.PresenterLifecycle;

public interface QuizHistoryPresenter extends PresenterLifecycle<QuizHistoryView> {
  void loadGifts();
  void loadGuide(Integer guideType);

  void onGiftSelected(Integer giftId);
}
