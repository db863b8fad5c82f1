/*
 * Declares what the question-and-answer screen asks of its presenter: load a batch of questions,
 * submit an answer by id or by index, or skip a question.
 */
package com.jalrolix.mocha.module.datinggame.ui.questionanswer;

import com.jalrolix.mocha.module.loyalty.base.PresenterLifecycle;

public interface AnswerQuestionPresenter extends PresenterLifecycle<AnswerQuestionView> {
    void loadQuestions(Integer surveyId, Integer numberQuestion, String questionId);
    void submitAnswer(String objectId, String questionId, Integer answerId);
    void submitAnswerByIndex(String objectId, String questionId, int index);
    void skipQuestion(String questionId);
}
