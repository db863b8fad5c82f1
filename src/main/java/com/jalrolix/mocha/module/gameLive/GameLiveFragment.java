/*
 * Runs one live quiz session on screen. It reads the game snapshot from its arguments, opens a
 * streaming socket, and reacts to sticky EventBus messages that deliver questions, answer reveals,
 * special-question states and winner lists. Each message switches which of the waiting, game,
 * result and loading layouts is visible. A 30-second countdown and three runnables posted on one
 * Handler drive the timed steps, such as the server result check five seconds after a reveal. The
 * application's unread counter serves as a tally of answers sent, and that tally decides whether
 * the question with time limit 4 is offered.
 */
package com.jalrolix.mocha.module.gameLive;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import core.framework.base.app.common.ActionHelper;
import core.framework.base.app.common.registry.ListenerRegistry;
import c.f.b.log.Logger;
import core.app.crash.CrashReporter;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.guestbook.DeeplinkHelper;
import com.jalrolix.mocha.module.gameLive.api.GameLiveCallback;
import com.jalrolix.mocha.module.gameLive.api.LiveGameClient;
import com.jalrolix.mocha.module.gameLive.rest.AnswerResponse2;
import com.jalrolix.mocha.module.gameLive.rest.RestGameResult;
import com.jalrolix.mocha.module.gameLive.rest.RestWinner;
import com.jalrolix.mocha.module.gameLive.dialog.DialogGameResult;
import com.jalrolix.mocha.module.gameLive.dialog.GameGuideDialog;
import com.jalrolix.mocha.module.gameLive.model.LiveGameModel;
import com.jalrolix.mocha.module.gameLive.model.LiveMessageModel;
import com.jalrolix.mocha.module.gameLive.model.QuestionModel;
import com.jalrolix.mocha.module.gameLive.model.WinnerModel;
import com.jalrolix.mocha.module.gameLive.socket.SocketManager;
import com.jalrolix.mocha.module.gameLive.socket.StreamEvent;
import com.jalrolix.mocha.module.gameLive.util.PrizeFormatter;
import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * Fragment hosting the live quiz. ButterKnife binds the view fields in onCreateView and unbinding
 * in onDestroyView clears them, so the null checks on layout_game and tvAnswerTimer below are how
 * other methods tell whether views are still bound.
 */
public class GameLiveFragment extends BaseFragment {
    private static final String TAG = GameLiveFragment.class.getSimpleName();
    /**
     * Besides being a container, this field is the "views are bound" test: most show methods and
     * the retry in checkResultServer return or stop when it is null.
     */
    @BindView(R.id.layout_game)
    RelativeLayout layout_game;
    @BindView(R.id.layout_result)
    RelativeLayout layout_result;
    @BindView(R.id.layout_result_bottom)
    RelativeLayout layout_result_bottom;
    @BindView(R.id.layout_waiting)
    View layout_waiting;
    @BindView(R.id.layout_goal)
    View layout_goal;
    @BindView(R.id.layout_list_win)
    View layout_list_win;
    @BindView(R.id.layout_guide)
    View layout_guide;
    @BindView(R.id.tvAnswer1)
    TextView tvAnswer1;
    @BindView(R.id.tvAnswer2)
    TextView tvAnswer2;
    @BindView(R.id.tvAnswer3)
    TextView tvAnswer3;
    @BindView(R.id.tvAnswer4)
    TextView tvAnswer4;
    @BindView(R.id.tvError)
    TextView tvError;
    @BindView(R.id.tvAnswerTimer)
    TextView tvAnswerTimer;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvQuestion)
    TextView tvQuestion;
    @BindView(R.id.tvWaitingGoal)
    TextView tvWaitingGoal;
    @BindView(R.id.tvWaitingTitle)
    TextView tvWaitingTitle;
    @BindView(R.id.tv_time_count_down)
    TextView tvTimeCountDown;
    @BindView(R.id.tv_title_count_down)
    TextView tvTitleCountDown;
    @BindView(R.id.tvResultTitle)
    TextView tvResultTitle;
    @BindView(R.id.tvResultContent)
    TextView tvResultContent;
    @BindView(R.id.tvResultSuggest)
    TextView tvResultSuggest;
    @BindView(R.id.tvResultGoal)
    TextView tvResultGoal;
    @BindView(R.id.button_share_facebook)
    TextView btnShare;
    @BindView(R.id.button_view_list_winner)
    TextView btnViewWinner;
    @BindView(R.id.btnInvite)
    TextView btnInvite;
    @BindView(R.id.tvGuide)
    TextView tvGuide;
    @BindView(R.id.tvGuideWaiting)
    TextView tvGuideWaiting;
    @BindView(R.id.imvAnswerFail)
    ImageView imvAnswerFail;
    private ApplicationController application;
    private ListenerRegistry eventBusHelper;
    /**
     * Total number taken from a type-2 message and shown in the correct-result text; resetState
     * puts it back to 0 for each new question.
     */
    private int correctCount = 0;
    /**
     * Index 0 to 3 of the tapped answer, or -1 once resetState has run and nothing has been tapped
     * yet; sendAnswer, markSpecialQuestion and showWrongAnswer all read it.
     */
    private int selectedIndex = 0;
    /**
     * Locks the answer buttons after one tap or when the countdown ends; only resetState clears
     * it, so each question accepts a single answer.
     */
    private boolean answered = false;
    private Unbinder unbinder;
    private LiveGameModel gameData;
    private BaseSlidingFragmentActivity activity;
    /**
     * All three runnables below are posted on this handler, and cancelCallbacks removes every one
     * of them before any screen change.
     */
    private Handler handler = new Handler();

    private LiveGameClient api = new LiveGameClient();
    /**
     * Set by showGameFinish or showNoSpecialQuestion; once true, onMessageEvent drops every
     * LiveMessageModel without acting on it.
     */
    private boolean gameFinished = false;

    /**
     * Question being played, replaced by showQuestion; the result, reveal and winner-list paths
     * all read its flags and ids.
     */
    private QuestionModel currentQuestion;

    /**
     * Posted five seconds after a reveal and again after a failed server check. For the special
     * question (time limit 4) it goes straight to the result screen, which then decides from the
     * winners list; for any other limit it asks the server, which sets the locked flag the result
     * screen reads.
     */
    Runnable checkResultRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentQuestion.getTimeLimit() == 4) {
                showScreen(2);
            } else {
                checkResultServer();
            }
        }
    };

    /**
     * Switches to the loading screen without guide links; showResultScreen posts it ten seconds
     * after a result for time limits 1 and 2.
     */
    Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            showLoadingScreen(false);

        }
    };

    /**
     * Switches to the loading screen with guide links; showWaitingScreen posts it to fire at the
     * game's start time.
     */
    Runnable showLoadingGuideRunnable = new Runnable() {
        @Override
        public void run() {
            showLoadingScreen(true);

        }
    };

    /**
     * Filled from a type-5 message and searched for the account's number on the special result
     * screen; resetState swaps in an empty list for every new question.
     */
    private List<WinnerModel> winners;
    /**
     * Prize amount from a type-2 message, formatted into the correct-result screen.
     */
    private int prize;
    /**
     * One shared 30-second countdown ticking once a second; each tick writes whole seconds left,
     * e.g. 17,400 ms remaining shows 17. showQuestion starts it for each question and
     * onDestroyView cancels it.
     */
    CountDownTimer answerTimer = new CountDownTimer(30 * 1000, 1000) {

        public void onTick(long millisUntilFinished) {
            if (tvAnswerTimer != null) {
                tvAnswerTimer.setText(String.format("%d", millisUntilFinished / 1000));
            }
        }

        // On expiry the answer buttons are locked and the title becomes a waiting message: the
        // special text for time limit 4, otherwise one formatted with that limit. The
        // tvAnswerTimer check skips all of this when views are already unbound.
        public void onFinish() {
            answerTimer.cancel();
            if (tvAnswerTimer != null) {
                answered = true;
                tvAnswerTimer.setText("0");
                if (currentQuestion != null) {
                    if (currentQuestion.getTimeLimit() == 4) {
                        tvTitle.setText(getString(R.string.waiting_result_special_title));
                    } else {
                        tvTitle.setText(getString(R.string.waiting_result_title, currentQuestion.getTimeLimit()));
                    }
                }
            }
        }
    };

    /**
     * The model travels as a Serializable under the LIVE_GAME_DATA key and is read back in
     * onCreateView; the same key must be used on both sides.
     */
    public static GameLiveFragment newInstance(LiveGameModel data) {
        GameLiveFragment fragment = new GameLiveFragment();
        Bundle args = new Bundle();
        args.putSerializable("LIVE_GAME_DATA", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts assume the host is a BaseSlidingFragmentActivity whose application is an
        // ApplicationController; any other host throws ClassCastException here.
        activity = (BaseSlidingFragmentActivity) getActivity();
        application = (ApplicationController) activity.getApplication();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class supplies the root view; binding has to come right after it so the view
        // fields exist before startGame and connectStreaming use them.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);
        // Registration with the application's listener registry is undone in onDestroyView.
        eventBusHelper = application.getNavigation().getListenerRegistry();
        eventBusHelper.addListener(GameLiveFragment.this);
        Bundle bundle = getArguments();
        // gameData must arrive through newInstance, because startGame reads its active state
        // straight away.
        if (bundle != null) {
            gameData = (LiveGameModel) bundle.getSerializable("LIVE_GAME_DATA");
        }
        // The first screen is chosen from the snapshot before the socket starts delivering
        // messages that may replace it.
        startGame();

        connectStreaming();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Tear-down closes the socket first, then unbinds views, stops the countdown and drops
        // pending runnables so no timed step later touches unbound views.
        SocketManager.getInstance().disconnect();
        unbinder.unbind();
        answerTimer.cancel();
        cancelCallbacks();
        if (eventBusHelper != null) {
            eventBusHelper.removeListener(this);
        }
        super.onDestroyView();
    }

    /**
     * Sticky, so an event posted while not registered is still delivered at the next onResume;
     * removing it after processing keeps it from being replayed on a later registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StreamEvent event) {
        if (event != null) {
            event.process();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The EventBus subscription lives only between onResume and onPause, so both sticky
        // handlers receive nothing while the fragment is paused.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * Each answer button sets answered before doing anything else, so a second tap or a tap after
     * the countdown ends is ignored. The tapped index is highlighted and stored in selectedIndex,
     * which sendAnswer then needs.
     */
    @OnClick({R.id.tvAnswer1, R.id.tvAnswer2, R.id.tvAnswer3, R.id.tvAnswer4, R.id.button_share_facebook,
            R.id.tvGuide, R.id.tvGuideWaiting, R.id.button_view_list_winner, R.id.btnInvite
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button_view_list_winner:
                showWinnerList();
                break;
            // Shares a fixed link through ActionHelper from the host activity.
            case R.id.button_share_facebook:
                ActionHelper.shareLink(activity, "http://mocha.com.vn/");
                break;
            case R.id.tvAnswer1:
                if (answered) return;
                answered = true;
                selectAnswer(0);
                sendAnswer();
                break;
            case R.id.tvAnswer2:
                if (answered) return;
                answered = true;
                selectAnswer(1);
                sendAnswer();
                break;
            case R.id.tvAnswer3:
                if (answered) return;
                answered = true;
                selectAnswer(2);
                sendAnswer();
                break;
            case R.id.tvAnswer4:
                if (answered) return;
                answered = true;
                selectAnswer(3);
                sendAnswer();
                break;
            // Both guide labels open the same guide dialog.
            case R.id.tvGuide:
            case R.id.tvGuideWaiting:
                new GameGuideDialog(activity).show();
                break;
        }
    }

    /**
     * Fetches winners for the current question and shows them in DialogGameResult. The question
     * number and id are captured before the request. If another question has replaced
     * currentQuestion by the time the reply arrives, no dialog is shown, so winners never appear
     * against the wrong question. A failure only hides the loading dialog.
     */
    private void showWinnerList() {
        if (currentQuestion == null) return;

        int questionId = currentQuestion.getId();
        int number = currentQuestion.getNumber();
        activity.showLoadingDialog("", R.string.loading);
        // The client takes every value as a string, so the number, time limit and id are turned
        // into strings with "" + concatenation.
        getApi().getWinners("" + number, "" + currentQuestion.getTimeLimit(),
                "" + questionId, new GameLiveCallback<RestWinner>() {
                    @Override
                    public void onFailure(Throwable err) {
                        activity.hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Response<RestWinner> response) {
                        activity.hideLoadingDialog();
                        if (response.body() != null) {
                            ArrayList<WinnerModel> winners = response.body().getWinners();
                            Logger.debug(TAG, "loadListWinners: " + winners);
                            if (currentQuestion != null && currentQuestion.getNumber() == number && currentQuestion.getId() == questionId) {
                                DialogGameResult dialog = new DialogGameResult(activity);
                                dialog.setQuestion(currentQuestion);
                                dialog.setWinners(winners);
                                dialog.show();
                            }
                        }
                    }
                });
    }

    /**
     * Shows the entry screen picked by gameData's active state, then clears per-question state.
     * The tally of answers sent goes back to 0 when active is 3 or the game's current question is
     * 0 or 4.
     */
    private void startGame() {
        showScreen(0);
        resetState();
        if (gameData.getActive() == 3 || gameData.getCurrentQuestion() == 0 || gameData.getCurrentQuestion() == 4) {
            application.setUnreadCount(0);
        }
    }

    /**
     * Reads the websocket address from a server config key and hands it to SocketManager with the
     * host; the host must be a GameLiveActivity or the cast throws.
     */
    private void connectStreaming() {

        String streamUrl = application.getAvatarBusiness().getConfig("domain.video.game.streaming.ws");
        SocketManager.getInstance().connect((GameLiveActivity) activity, streamUrl);
    }

    /**
     * Must run after selectAnswer has set selectedIndex, because markSpecialQuestion compares
     * against it to set the correctness flag that goes into the request. The tally is raised
     * before the request is made.
     */
    private void sendAnswer() {
        application.setUnreadCount(application.getUnreadCount() + 1);
        markSpecialQuestion();
        final AccountInfo accountInfo = application.getAccountBusiness().getCurrentAccount();
        // Sends the correctness flag worked out by markSpecialQuestion and the chosen answer's
        // title. A selectedIndex of -1 would send an empty title. A failed post takes its answer
        // back off the count and tells the user.
        getApi().postAnswer(accountInfo.getToken(), currentQuestion.getNumber() + "", currentQuestion.isAnswered() ? 1 : 0, selectedIndex == -1 ? "" : currentQuestion.getAnswers().get(selectedIndex).getTitle(), currentQuestion.getId() + "",
                new GameLiveCallback<AnswerResponse2>() {
                    @Override
                    public void onFailure(Throwable err) {
                        application.setUnreadCount(application.getUnreadCount() - 1);
                        activity.showToast(R.string.request_send_error);
                    }

                    // A successful post changes nothing on screen; the result arrives later
                    // through socket messages.
                    @Override
                    public void onSuccess(Response<AnswerResponse2> response) {
                    }
                });
    }

    /**
     * Scans the answers for isTrue == 1 and records that index as the question's selected answer,
     * marking the question answered when it equals selectedIndex. Example: flags 0,1,0 with
     * selectedIndex 1 give selectedAnswer 1 and answered true. With selectedIndex 2 the result is
     * selectedAnswer 1 and the answered flag untouched. It never clears that flag, and with
     * several true answers the last true index stays unless an earlier one matched.
     */
    private void markSpecialQuestion() {
        if (currentQuestion != null) {
            for (int i = 0; i < currentQuestion.getAnswers().size(); i++) {
                if (currentQuestion.getAnswers().get(i).getIsTrue() == 1) {
                    currentQuestion.setSelectedAnswer(i);
                    if (selectedIndex == i) {
                        currentQuestion.setAnswered(true);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Asks the server for this account's result on the current question. A result of "1" locks the
     * question and any other value unlocks it, then the result screen reads that flag. A failure
     * retries every five seconds while views are bound. A null body is only logged and leaves the
     * screen as it is.
     */
    private void checkResultServer() {
        if (currentQuestion == null) return;
        AccountInfo accountInfo = application.getAccountBusiness().getCurrentAccount();
        getApi().checkResult(accountInfo.getToken(), currentQuestion.getNumber() + "", currentQuestion.getId() + "", new GameLiveCallback<RestGameResult>() {
            @Override
            public void onFailure(Throwable err) {
                CrashReporter.getInstance().log("Game Live: checkResultServer Fail");
                DeeplinkHelper.logEvent(ApplicationController.getInstance(), "GAME_LIVE_SCREEN", "Game Live: checkResultServer Fail");
                if (layout_game != null) {
                    handler.postDelayed(checkResultRunnable, 5000);
                }

            }

            @Override
            public void onSuccess(Response<RestGameResult> response) {

                if (response.body() != null) {
                    if (response.body().getResult().equals("1")) {
                        currentQuestion.setLocked(true);
                    } else {
                        currentQuestion.setLocked(false);
                    }
                    showScreen(2);


                } else {
                    CrashReporter.getInstance().log("Game Live: checkResultServer Body null");
                    DeeplinkHelper.logEvent(ApplicationController.getInstance(), "GAME_LIVE_SCREEN", "Game Live: checkResultServer Body null");

                }
            }
        });
    }

    /**
     * Recreates the client only if the field has become null; the field is set at construction, so
     * this normally returns that same instance.
     */
    private synchronized LiveGameClient getApi() {
        if (api == null) {
            api = new LiveGameClient();
        }
        return api;
    }

    /**
     * selectAnswer(-1) falls to its default branch, restoring the plain background on all four
     * buttons and leaving selectedIndex at -1, so the 0 assigned just above does not last.
     */
    private void resetState() {
        answered = false;
        selectedIndex = 0;
        selectAnswer(-1);
        correctCount = 0;
        prize = 0;
        winners = new ArrayList<>();

    }

    // screen: 0 waiting, 1 game, 2 result, 3 game finished
    private void showScreen(int screen) {
        // Pending timed steps are dropped first so a runnable posted for an earlier screen cannot
        // fire over this one.
        cancelCallbacks();
        switch (screen) {
            case 0:
                // For the entry screen, active 3 means waiting for the start, 2 shows loading with
                // guide links, and any other value shows the finished screen.
                if (gameData.getActive() == 3) {
                    showWaitingScreen();
                } else if (gameData.getActive() == 2) {
                    showLoadingScreen(true);
                } else {
                    showGameFinish();
                }

                break;
            case 1:
                showGameLayout();
                break;
            case 2:
                showResultScreen();
                break;
            case 3:
                showGameFinish();
                break;
        }
    }

    /**
     * Picks the result text from the current question. For time limit 4 it checks whether the
     * account's number is in winners. Otherwise it uses the locked flag set by checkResultServer.
     * In each losing branch, the question's answered flag picks between the texts for a correct
     * and a wrong pick.
     */
    private void showResultScreen() {
        if (layout_game == null) return;
        layout_waiting.setVisibility(View.GONE);
        layout_game.setVisibility(View.GONE);
        layout_result.setVisibility(View.VISIBLE);
        layout_goal.setVisibility(View.GONE);
        layout_result_bottom.setVisibility(View.GONE);
        if (currentQuestion != null) {

            if (currentQuestion.getTimeLimit() == 4) {
                String msisdn = application.getAccountBusiness().getMsisdn();
                boolean hasWinner = false;
                // Linear search comparing the account's number with each winner's; an empty
                // winners list, as left by resetState, means no win.
                for (int i = 0; i < winners.size(); i++) {
                    if (msisdn.equals(winners.get(i).getMsisdn())) {
                        hasWinner = true;
                        break;
                    }
                }

                if (hasWinner) {
                    layout_goal.setVisibility(View.VISIBLE);
                    tvResultTitle.setText(R.string.live_result_special_title);
                    tvResultContent.setText(getString(R.string.live_result_special_content));
                    // On the special win the prize line is formatted from the question's
                    // getTotalAnswer value.
                    tvResultGoal.setText(getString(R.string.live_prize, PrizeFormatter.format(currentQuestion.getTotalAnswer())));
                    tvResultGoal.setVisibility(View.VISIBLE);
                    btnShare.setVisibility(View.VISIBLE);
                    tvResultSuggest.setVisibility(View.GONE);
                    layout_result_bottom.setVisibility(View.VISIBLE);
                    layout_list_win.setVisibility(View.VISIBLE);
                    layout_guide.setVisibility(View.GONE);

                    CrashReporter.getInstance().log("Game Live: showResultScreen " + getString(R.string.live_result_special_content));
                    DeeplinkHelper.logEvent(ApplicationController.getInstance(), "GAME_LIVE_SCREEN", "Game Live: showResultScreen" + getString(R.string.live_result_special_content));


                } else {
                    layout_goal.setVisibility(View.VISIBLE);
                    if (currentQuestion.isAnswered()) {
                        tvResultTitle.setText(R.string.result_fail_special_true);
                        tvResultContent.setText(getString(R.string.result_fail_special_content_true));
                    } else {
                        tvResultTitle.setText(R.string.result_fail_special_false);
                        tvResultContent.setText(getString(R.string.result_fail_special_content_false));
                    }

                    tvResultGoal.setVisibility(View.GONE);
                    tvResultSuggest.setText(getString(R.string.result_fail_special_content_suggest));
                    tvResultSuggest.setVisibility(View.VISIBLE);
                    layout_result_bottom.setVisibility(View.VISIBLE);

                    layout_list_win.setVisibility(View.VISIBLE);
                    layout_guide.setVisibility(View.GONE);
                    btnShare.setVisibility(View.GONE);

                    CrashReporter.getInstance().log("Game Live: showResultScreen " + tvResultTitle.getText().toString());
                    DeeplinkHelper.logEvent(ApplicationController.getInstance(), "GAME_LIVE_SCREEN", "Game Live: showResultScreen" + tvResultTitle.getText().toString());


                }
                // Every special result, win or not, resets the tally of answers sent to 0.
                application.setUnreadCount(0);

            } else {
                if (currentQuestion.isLocked()) {
                    layout_goal.setVisibility(View.VISIBLE);
                    tvResultTitle.setText(getString(R.string.result_correct));
                    // The correct-result text is formatted with the time limit and the total from
                    // the last type-2 message.
                    tvResultContent.setText(getString(R.string.result_correct_content, currentQuestion.getTimeLimit(),
                            correctCount));
                    tvResultGoal.setText(getString(R.string.live_prize, PrizeFormatter.format(prize)));
                    tvResultGoal.setVisibility(View.VISIBLE);
                    btnShare.setVisibility(View.VISIBLE);
                    tvResultSuggest.setVisibility(View.GONE);
                    layout_result_bottom.setVisibility(View.VISIBLE);
                    layout_list_win.setVisibility(View.VISIBLE);
                    layout_guide.setVisibility(View.GONE);

                    CrashReporter.getInstance().log("Game Live: showResultScreen " + getString(R.string.result_correct));
                    DeeplinkHelper.logEvent(ApplicationController.getInstance(), "GAME_LIVE_SCREEN", "Game Live: showResultScreen" + getString(R.string.result_correct));


                } else {
                    if (currentQuestion.isAnswered()) {
                        tvResultTitle.setText(R.string.result_fail_true);
                        tvResultContent.setText(getString(R.string.result_fail_content_true, currentQuestion.getTimeLimit()));
                    } else {
                        tvResultTitle.setText(R.string.result_fail_false);
                        tvResultContent.setText(getString(R.string.result_fail_content_false, currentQuestion.getTimeLimit()));
                    }
                    tvResultSuggest.setVisibility(View.GONE);
                    layout_result_bottom.setVisibility(View.VISIBLE);
                    layout_list_win.setVisibility(View.VISIBLE);
                    layout_guide.setVisibility(View.GONE);
                    btnShare.setVisibility(View.GONE);

                    CrashReporter.getInstance().log("Game Live: showResultScreen " + tvResultTitle.getText().toString());
                    DeeplinkHelper.logEvent(ApplicationController.getInstance(), "GAME_LIVE_SCREEN", "Game Live: showResultScreen" + tvResultTitle.getText().toString());


                }
            }
            //show loading if timeout
            if (currentQuestion.getTimeLimit() == 1 || currentQuestion.getTimeLimit() == 2) {
                // Any other time limit leaves the result screen in place until a new message
                // arrives.
                handler.postDelayed(showLoadingRunnable, 10 * 1000);
            }

        } else {
            // With no current question the result panel is shown empty and the case is only
            // logged.
            CrashReporter.getInstance().log("Game Live: currentQuestion null");
            DeeplinkHelper.logEvent(ApplicationController.getInstance(), "GAME_LIVE_SCREEN", "Game Live: currentQuestion null");

        }
    }

    /**
     * Replaces the title and timer with a correct-answer banner and a tinted icon, then paints the
     * given index with the correct background; an index outside 0 to 3 leaves the buttons as they
     * are.
     */
    private void showCorrectAnswer(int selectedAnswer) {
        tvTitle.setVisibility(View.GONE);
        tvError.setVisibility(View.VISIBLE);
        tvError.setText(getString(R.string.answer_correct));
        tvError.setTextColor(getResources().getColor(R.color.live_button_correct));
        imvAnswerFail.setVisibility(View.VISIBLE);
        imvAnswerFail.setImageResource(R.drawable.live_correct);
        imvAnswerFail.setColorFilter(ContextCompat.getColor(activity, R.color.live_button_correct), android.graphics.PorterDuff.Mode.MULTIPLY);
        tvAnswerTimer.setVisibility(View.GONE);

        switch (selectedAnswer) {
            case 0:
                tvAnswer1.setBackgroundResource(R.drawable.bg_button_answer_correct);
                break;
            case 1:
                tvAnswer2.setBackgroundResource(R.drawable.bg_button_answer_correct);
                break;
            case 2:
                tvAnswer3.setBackgroundResource(R.drawable.bg_button_answer_correct);
                break;
            case 3:
                tvAnswer4.setBackgroundResource(R.drawable.bg_button_answer_correct);
                break;
        }
    }

    /**
     * Paints the user's pick, taken from selectedIndex and not from the parameter, as wrong, then
     * paints the given correct index. The correct background is applied second, so it wins if both
     * point at the same button. A selectedIndex of -1 paints no wrong button.
     */
    private void showWrongAnswer(int selectedAnswer) {

        tvTitle.setVisibility(View.GONE);
        tvError.setVisibility(View.VISIBLE);
        tvError.setText(getString(R.string.answer_fail));
        tvError.setTextColor(getResources().getColor(R.color.red));
        imvAnswerFail.setVisibility(View.VISIBLE);
        imvAnswerFail.setImageResource(R.drawable.ic_ab_close);
        imvAnswerFail.setColorFilter(ContextCompat.getColor(activity, R.color.red), android.graphics.PorterDuff.Mode.MULTIPLY);
        tvAnswerTimer.setVisibility(View.GONE);


        switch (selectedIndex) {
            case 0:
                tvAnswer1.setBackgroundResource(R.drawable.bg_button_answer_fail);
                break;
            case 1:
                tvAnswer2.setBackgroundResource(R.drawable.bg_button_answer_fail);
                break;
            case 2:
                tvAnswer3.setBackgroundResource(R.drawable.bg_button_answer_fail);
                break;
            case 3:
                tvAnswer4.setBackgroundResource(R.drawable.bg_button_answer_fail);
                break;

        }
        switch (selectedAnswer) {
            case 0:
                tvAnswer1.setBackgroundResource(R.drawable.bg_button_answer_correct);
                break;
            case 1:
                tvAnswer2.setBackgroundResource(R.drawable.bg_button_answer_correct);
                break;
            case 2:
                tvAnswer3.setBackgroundResource(R.drawable.bg_button_answer_correct);
                break;
            case 3:
                tvAnswer4.setBackgroundResource(R.drawable.bg_button_answer_correct);
                break;
        }
    }

    /**
     * Runs markSpecialQuestion again so the question's selectedAnswer holds the correct index even
     * when the user never tapped. It then reveals right or wrong and schedules the result check
     * five seconds later.
     */
    private void showAnswerResult() {
        if (currentQuestion != null) {
            markSpecialQuestion();
            if (currentQuestion.isAnswered()) {
                showCorrectAnswer(currentQuestion.getSelectedAnswer());
            } else {
                showWrongAnswer(currentQuestion.getSelectedAnswer());
            }
            handler.postDelayed(checkResultRunnable, 5000);
        }
    }

    /**
     * Shows the start time as HH:mm with the model's own start text on a second line, plus the
     * total prize. If the start is still ahead, the guide loading screen is scheduled for that
     * moment; e.g. a start 90,000 ms away posts it after 90 seconds.
     */
    private void showWaitingScreen() {
        if (layout_game == null) return;
        CrashReporter.getInstance().log("Game Live: showWaitingScreen");
        DeeplinkHelper.logEvent(ApplicationController.getInstance(), "GAME_LIVE_SCREEN", "Game Live: showWaitingScreen");

        layout_waiting.setVisibility(View.VISIBLE);
        layout_game.setVisibility(View.GONE);
        layout_result.setVisibility(View.GONE);
        tvWaitingTitle.setText(R.string.live_goal);
        tvWaitingGoal.setText(getString(R.string.live_prize, PrizeFormatter.format(gameData.getTotalPrizeInt())));
        tvTitleCountDown.setText(getString(R.string.live_next_game));
        tvTimeCountDown.setText(DateFormat.format("HH:mm", new Date(gameData.getTimeStart())) + "\n" + gameData.getTimeStartStr());
        if(gameData.getTimeStart()>System.currentTimeMillis()){
            final long timeOut=gameData.getTimeStart() - System.currentTimeMillis();
            handler.postDelayed(showLoadingGuideRunnable, timeOut);
        }


    }

    /**
     * Only swaps the three main panels; question text and buttons are filled in by showQuestion,
     * which onMessageEvent calls right after.
     */
    private void showGameLayout() {
        if (layout_game == null) return;
        layout_waiting.setVisibility(View.GONE);
        layout_game.setVisibility(View.VISIBLE);
        layout_result.setVisibility(View.GONE);
    }

    /**
     * gameFinished is set before the view check, so later messages are ignored even when views are
     * already unbound.
     */
    private void showGameFinish() {

        gameFinished = true;
        if (layout_game == null) return;
        layout_waiting.setVisibility(View.GONE);
        layout_game.setVisibility(View.GONE);
        layout_result.setVisibility(View.VISIBLE);
        layout_goal.setVisibility(View.GONE);
        layout_result_bottom.setVisibility(View.GONE);
        tvResultTitle.setText(getString(R.string.live_end));
        tvResultContent.setText(getString(R.string.live_end_content));
        CrashReporter.getInstance().log("Game Live: showGameFinish");
        DeeplinkHelper.logEvent(ApplicationController.getInstance(), "GAME_LIVE_SCREEN", "Game Live: showGameFinish");

    }


    /**
     * resetState runs before the new question is stored, clearing the selection, counters and
     * winners. Time limit 1 also resets the tally of answers sent. The normal title is formatted
     * with the time limit and the constant 3. Each button is shown only if the answer list is long
     * enough; e.g. two answers hide buttons 3 and 4.
     */
    private void showQuestion(QuestionModel data) {
        resetState();
        currentQuestion = data;
        if (currentQuestion.getTimeLimit() == 1) {
            application.setUnreadCount(0);
        }
        tvError.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);

        if (currentQuestion.getTimeLimit() == 4) {
            tvTitle.setText(getString(R.string.answer_special_title));
        } else {
            tvTitle.setText(getString(R.string.answer_title, currentQuestion.getTimeLimit(), 3));
        }
        imvAnswerFail.setVisibility(View.GONE);
        tvAnswerTimer.setVisibility(View.VISIBLE);
        tvQuestion.setText(currentQuestion.getContent());
        if (currentQuestion.getAnswers().size() > 0) {
            tvAnswer1.setVisibility(View.VISIBLE);
            tvAnswer1.setText(currentQuestion.getAnswers().get(0).getTitle());
        } else {
            tvAnswer1.setVisibility(View.GONE);
        }
        if (currentQuestion.getAnswers().size() > 1) {
            tvAnswer2.setVisibility(View.VISIBLE);
            tvAnswer2.setText(currentQuestion.getAnswers().get(1).getTitle());
        } else {
            tvAnswer2.setVisibility(View.GONE);
        }
        if (currentQuestion.getAnswers().size() > 2) {
            tvAnswer3.setVisibility(View.VISIBLE);
            tvAnswer3.setText(currentQuestion.getAnswers().get(2).getTitle());
        } else {
            tvAnswer3.setVisibility(View.GONE);
        }
        if (currentQuestion.getAnswers().size() > 3) {
            tvAnswer4.setVisibility(View.VISIBLE);
            tvAnswer4.setText(currentQuestion.getAnswers().get(3).getTitle());
        } else {
            tvAnswer4.setVisibility(View.GONE);
        }
        // Starts the shared 30-second countdown for this question.
        answerTimer.start();
    }

    /**
     * With the guide flag, the bottom bar shows underlined guide links and the winner list is
     * hidden; without it the bottom bar is hidden. Both variants show the loading title, content
     * and suggestion with no prize line.
     */
    private void showLoadingScreen(boolean isHasGuide) {
        if (layout_game == null) return;
        CrashReporter.getInstance().log("Game Live: showLoadingScreen");
        DeeplinkHelper.logEvent(ApplicationController.getInstance(), "GAME_LIVE_SCREEN", "Game Live: showLoadingScreen");

        layout_waiting.setVisibility(View.GONE);
        layout_game.setVisibility(View.GONE);
        layout_result.setVisibility(View.VISIBLE);
        layout_goal.setVisibility(View.GONE);
        if (isHasGuide) {
            layout_result_bottom.setVisibility(View.VISIBLE);
            tvGuide.setPaintFlags(tvGuide.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tvGuideWaiting.setPaintFlags(tvGuide.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            btnViewWinner.setPaintFlags(tvGuide.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            layout_list_win.setVisibility(View.GONE);
            layout_guide.setVisibility(View.VISIBLE);
        } else {
            layout_result_bottom.setVisibility(View.GONE);
        }
        tvResultTitle.setText(R.string.live_loading_title);
        tvResultContent.setText(R.string.live_loading_content);
        layout_goal.setVisibility(View.VISIBLE);
        tvResultGoal.setVisibility(View.GONE);
        tvResultSuggest.setText(getString(R.string.live_loading_suggest));
        tvResultSuggest.setVisibility(View.VISIBLE);
    }

    /**
     * Ends play for this fragment and shows one of two messages. State 1 shows the special prize
     * as a goal line. Any other state puts that prize into the content text and hides the goal
     * line. Unlike showGameFinish, gameFinished is set only when views are bound.
     */
    private void showNoSpecialQuestion(int state) {
        if (layout_game == null) return;
        gameFinished = true;
        CrashReporter.getInstance().log("Game Live: showNoSpecialQuestion state: " + state);
        DeeplinkHelper.logEvent(ApplicationController.getInstance(), "GAME_LIVE_SCREEN", "Game Live: showNoSpecialQuestion state: " + state);

        layout_waiting.setVisibility(View.GONE);
        layout_game.setVisibility(View.GONE);
        layout_result.setVisibility(View.VISIBLE);
        layout_goal.setVisibility(View.GONE);
        layout_result_bottom.setVisibility(View.VISIBLE);
        layout_list_win.setVisibility(View.GONE);
        layout_guide.setVisibility(View.VISIBLE);
        btnInvite.setVisibility(View.GONE);
        if (state == 1) {
            layout_goal.setVisibility(View.VISIBLE);
            tvResultTitle.setText(getString(R.string.live_result_special_fail));
            tvResultContent.setText(getString(R.string.live_result_special_fail_content));
            tvResultSuggest.setText(getString(R.string.live_result_special_fail_suggest));
            tvResultSuggest.setVisibility(View.VISIBLE);
            tvResultGoal.setText(getString(R.string.live_prize, PrizeFormatter.format(gameData.getPrizeSpecialInt())));
            tvResultGoal.setVisibility(View.VISIBLE);
        } else {
            layout_goal.setVisibility(View.VISIBLE);
            tvResultTitle.setText(getString(R.string.live_result_special_miss));
            tvResultContent.setText(getString(R.string.live_result_special_miss_content, PrizeFormatter.format(gameData.getPrizeSpecialInt())));
            tvResultSuggest.setText(getString(R.string.live_result_special_miss_suggest));
            tvResultSuggest.setVisibility(View.VISIBLE);
            tvResultGoal.setVisibility(View.GONE);

        }

    }

    /**
     * Stores the index and highlights only that button; any value outside 0 to 3, such as -1 from
     * resetState, restores all four to the plain background.
     */
    private void selectAnswer(int index) {

        selectedIndex = index;
        switch (index) {
            case 0:
                tvAnswer1.setBackgroundResource(R.drawable.bg_button_answer_selected);
                tvAnswer2.setBackgroundResource(R.drawable.bg_button_answer);
                tvAnswer3.setBackgroundResource(R.drawable.bg_button_answer);
                tvAnswer4.setBackgroundResource(R.drawable.bg_button_answer);
                break;
            case 1:
                tvAnswer1.setBackgroundResource(R.drawable.bg_button_answer);
                tvAnswer2.setBackgroundResource(R.drawable.bg_button_answer_selected);
                tvAnswer3.setBackgroundResource(R.drawable.bg_button_answer);
                tvAnswer4.setBackgroundResource(R.drawable.bg_button_answer);
                break;
            case 2:
                tvAnswer1.setBackgroundResource(R.drawable.bg_button_answer);
                tvAnswer2.setBackgroundResource(R.drawable.bg_button_answer);
                tvAnswer3.setBackgroundResource(R.drawable.bg_button_answer_selected);
                tvAnswer4.setBackgroundResource(R.drawable.bg_button_answer);
                break;
            case 3:
                tvAnswer1.setBackgroundResource(R.drawable.bg_button_answer);
                tvAnswer2.setBackgroundResource(R.drawable.bg_button_answer);
                tvAnswer3.setBackgroundResource(R.drawable.bg_button_answer);
                tvAnswer4.setBackgroundResource(R.drawable.bg_button_answer_selected);
                break;

            default:
                tvAnswer1.setBackgroundResource(R.drawable.bg_button_answer);
                tvAnswer2.setBackgroundResource(R.drawable.bg_button_answer);
                tvAnswer3.setBackgroundResource(R.drawable.bg_button_answer);
                tvAnswer4.setBackgroundResource(R.drawable.bg_button_answer);
                break;
        }
    }

    /**
     * Removes the three runnables this fragment ever posts, so after this call no timed step is
     * pending.
     */
    private void cancelCallbacks() {
        handler.removeCallbacks(showLoadingRunnable);
        handler.removeCallbacks(showLoadingGuideRunnable);
        handler.removeCallbacks(checkResultRunnable);
    }

    /**
     * Dispatches socket messages by type: 1 brings a question, 2 an answer reveal with total and
     * prize, 3 a special-question state, 5 a winner list. Any other type is only removed. Once
     * gameFinished is set, each message is removed and ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LiveMessageModel event) {
        if (gameFinished) {
            EventBus.getDefault().removeStickyEvent(event);
            return;
        }
        if (event != null) {
            if (event.getType() == 1) {
                cancelCallbacks();
                if (event.getQuestion() != null) {
                    if (event.getQuestion().getTimeLimit() == 4) {
                        // The special question (time limit 4) is shown only when exactly 3 answers
                        // have been tallied; any other count gives the state-1 message instead.
                        if (application.getUnreadCount() == 3) {
                            showScreen(1);
                            showQuestion(event.getQuestion());
                        } else {
                            showNoSpecialQuestion(1);
                        }
                    } else {
                        showScreen(1);
                        showQuestion(event.getQuestion());
                    }
                }
            } else if (event.getType() == 2) {


                cancelCallbacks();
                // Total and prize are stored before the reveal, because the result screen reads
                // them later, after the server check.
                correctCount = event.getTotalNumber();
                prize = event.getPrize();
                showAnswerResult();


            } else if (event.getType() == 3) {
                cancelCallbacks();
                int state = event.getState();
                // State 1 with a tally of 3 leaves the screen unchanged; any other pair shows the
                // message for that state. E.g. state 1 with a tally of 2 gives the goal variant,
                // and state 2 with a tally of 3 gives the miss variant.
                if (state != 1 || application.getUnreadCount() != 3) {
                    showNoSpecialQuestion(state);
                }
            } else if (event.getType() == 5) {
                cancelCallbacks();
                // Winners are stored before the reveal so the special result screen can search
                // them; a later question's resetState empties them again.
                winners = event.getResult();
                showAnswerResult();
            }


            // Removed once handled so the same message is not delivered again when the fragment
            // next registers in onResume.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public void onLeaveScreen() {

        // Only when the network is up but the socket reports itself down: the old connection is
        // closed, then a fresh one is opened with the configured address.
        if (NetworkHelper.isConnected(mActivity) && !SocketManager.getInstance().isConnected()) {
            SocketManager.getInstance().disconnect();
            connectStreaming();

        }
    }

    @Override
    public String getScreenName() {
        return "GameLiveFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_game_live;
    }
}
