/*
 * Sends each quiz request through the base presenter's request runner and turns the reply into
 * calls on the view. Every request except skipQuestion shows progress before it starts. Both
 * callbacks hide progress, except on a successful question load. The response's error code picks
 * the view method: 200 is success, 206 and 207 get their own handlers, and other codes are errors.
 * Transport failures hide progress and then go to the base presenter's onError.
 */
package com.jalrolix.mocha.module.datinggame.ui.questionanswer;

import c.f.b.log.Logger;

import com.jalrolix.mocha.module.datinggame.models.AnswerResponse;
import com.jalrolix.mocha.module.datinggame.models.BaseResponseDating;
import com.jalrolix.mocha.module.datinggame.models.QuestionDating;
import com.jalrolix.mocha.module.loyalty.base.BasePresenter;
import com.jalrolix.mocha.module.network.callback.ApiCallback;

import java.util.List;

public class AnswerQuestionPresenterImpl extends BasePresenter<AnswerQuestionView>
    implements AnswerQuestionPresenter {

  public AnswerQuestionPresenterImpl(AnswerQuestionView view) {
    super(view);
  }

  @Override
  public void loadQuestions(Integer surveyId, Integer numberQuestion, String type) {
    getView().showProgress();
    execute(
        getRequestRunner().getQuestions(surveyId, numberQuestion, type),
        new ApiCallback<BaseResponseDating<List<QuestionDating>>>() {
          @Override
          public void onSuccess(BaseResponseDating<List<QuestionDating>> response) {
            // A null response only hides the progress indicator.
            if (response != null) {
              // Only this branch leaves the progress indicator shown; every other outcome of the
              // load calls hideProgress.
              if (response.getErrorCode() == 200) {
                getView().showQuestions(response.getResult());
              } else {
                getView().hideProgress();
                Logger.log("SONGS", "presenter hideLoading");
                getView().showLoadError(response.getMessage());
              }
            } else {
              getView().hideProgress();
            }
          }

          @Override
          public void onError(Throwable error) {
            getView().hideProgress();
            Logger.log("SONGS", "presenter hideLoading");
            // The qualified super reaches BasePresenter's onError; a bare super inside this
            // anonymous class would refer to the ApiCallback's own method.
            AnswerQuestionPresenterImpl.super.onError(error);
          }
        });
  }

  @Override
  public void submitAnswer(String questionId, String matchId, Integer answerId) {
    getView().showProgress();
    execute(
        getRequestRunner().submitAnswer(questionId, matchId, answerId),
        new ApiCallback<BaseResponseDating<AnswerResponse>>() {
          @Override
          public void onSuccess(BaseResponseDating<AnswerResponse> response) {
            getView().hideProgress();
            // Unlike submitAnswerByIndex, onAnswerFinished fires here even when the response is
            // null.
            getView().onAnswerFinished();
            if (response != null) {
              // The raw error code goes to the view, so this presenter does not interpret it for
              // this request.
              getView()
                  .showAnswerResult(
                      response.getResult(), response.getMessage(), response.getErrorCode());
            }
          }

          @Override
          public void onError(Throwable error) {
            getView().hideProgress();
            AnswerQuestionPresenterImpl.super.onError(error);
          }
        });
  }

  @Override
  public void submitAnswerByIndex(String questionId, String matchId, int index) {
    getView().showProgress();
    execute(
        getRequestRunner().confirmAnswer(questionId, matchId, index),
        new ApiCallback<BaseResponseDating<AnswerResponse>>() {
          @Override
          public void onSuccess(BaseResponseDating<AnswerResponse> response) {
            getView().hideProgress();
            // A null response only hides progress; onAnswerFinished and the result handlers are
            // not called.
            if (response != null) {
              getView().onAnswerFinished();
              int code = response.getErrorCode();
              // For example, code 206 calls showPartialAnswer with the result and the message,
              // while code 500 falls to default and shows only the message through
              // showAnswerError.
              switch (code) {
                case 200:
                  getView().showCorrectAnswer(response.getResult());
                  break;
                case 206:
                  getView().showPartialAnswer(response.getResult(), response.getMessage());
                  break;
                case 207:
                  getView().showRetryAnswer(response.getResult());
                  break;
                default:
                  getView().showAnswerError(response.getMessage());
                  break;
              }
            }
          }

          @Override
          public void onError(Throwable error) {
            getView().hideProgress();
            AnswerQuestionPresenterImpl.super.onError(error);
          }
        });
  }

  @Override
  public void skipQuestion(String questionId) {
    // No showProgress is called before this request, but both callbacks still call hideProgress.
    execute(
        getRequestRunner().answerQuestion(questionId),
        new ApiCallback<BaseResponseDating<AnswerResponse>>() {
          @Override
          public void onSuccess(BaseResponseDating<AnswerResponse> response) {
            getView().hideProgress();
            // onAnswerFinished runs before the null check, so it fires even when no response body
            // came back.
            getView().onAnswerFinished();
            if (response != null) {
              int code = response.getErrorCode();
              switch (code) {
                case 200:
                  getView().showCorrectAnswer(response.getResult());
                  break;
                case 206:
                  getView().showPartialAnswer(response.getResult(), response.getMessage());
                  break;
                case 207:
                  getView().showRetryAnswer(response.getResult());
                  break;
                default:
                  // Unknown codes go to showSkipError here, where submitAnswerByIndex uses
                  // showAnswerError.
                  getView().showSkipError(response.getMessage());
                  break;
              }
            }
          }

          @Override
          public void onError(Throwable error) {
            getView().hideProgress();
            AnswerQuestionPresenterImpl.super.onError(error);
          }
        });
  }
}
