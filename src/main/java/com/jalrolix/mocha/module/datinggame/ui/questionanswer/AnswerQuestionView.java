/*
 * Callbacks the presenter uses to push quiz state into the screen: the question list, load
 * failures, answer outcomes chosen by response code, and a signal that an answer request has
 * completed.
 */
package com.jalrolix.mocha.module.datinggame.ui.questionanswer;

import com.jalrolix.mocha.module.datinggame.models.AnswerResponse;
import com.jalrolix.mocha.module.datinggame.models.QuestionDating;
import com.jalrolix.mocha.module.loyalty.base.BaseView;

import java.util.List;

public interface AnswerQuestionView extends BaseView {

    void showQuestions(List<QuestionDating> questions);
    void showLoadError(String message);
    /**
     * Takes the raw response code, so the view decides how to treat each code.
     */
    void showAnswerResult(AnswerResponse result, String message,int code);
    void showSkipError(String message);
    void showRetryAnswer(AnswerResponse result);
    void showPartialAnswer(AnswerResponse result, String message);
    void showAnswerError(String message);
    void showCorrectAnswer(AnswerResponse result);
    void onAnswerFinished();
}
