/*
 * Callbacks through which the quiz history presenter delivers the gift list, a redeemed gift's id,
 * errors, notices and guide content to the screen.
 */
package com.jalrolix.mocha.module.datinggame.ui.quizhistory;

import com.jalrolix.mocha.module.datinggame.models.MyGift;
import com.jalrolix.mocha.module.datinggame.models.StartSearchNotifi;
import com.jalrolix.mocha.module.loyalty.base.BaseView;

import java.util.List;

public interface QuizHistoryView extends BaseView {

  void showGifts(List<MyGift> gifts);

  /**
   * Receives the id of the redeemed gift, which the screen passes to its open gift dialog.
   */
  void onGiftRedeemed(int giftId);

  void showError(String message);

  void showNotice(String notice);

  void showGuide(StartSearchNotifi surveyQuestions);
}
