/*
 * Runs the timed question round of a dating match: it loads the questions, shows them one at a
 * time with their answer lists, collects the chosen answer ids and submits them. newInstance fixes
 * the question id, object id, screen type and searched user, and initView passes these to the
 * presenter. Results come back through showQuestions, showAnswerResult and the correct, partial
 * and retry handlers. Two CountDownTimers share state with the Continue handler: a five-minute
 * round timer that submits padded answers when it expires, and a ten-second timer that asks the
 * presenter to skip and restarts itself. Question music runs in a service that is paused, resumed
 * and alternated with the general background sound as the fragment's lifecycle changes.
 */
package com.jalrolix.mocha.module.datinggame.ui.questionanswer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import core.framework.base.util.text.StringUtils;
import c.f.b.log.MoreOptionsDialogs;

import com.bumptech.glide.Glide;
import com.jalrolix.mocha.module.datinggame.adapter.AnswerDatingAdapter;
import com.jalrolix.mocha.module.datinggame.dialog.DialogCloseDatingGame;
import com.jalrolix.mocha.module.datinggame.dialog.NotFoundMatchDialog;
import com.jalrolix.mocha.module.datinggame.dialog.TwoButtonDialog;
import com.jalrolix.mocha.module.datinggame.models.AnswerDating;
import com.jalrolix.mocha.module.datinggame.models.AnswerResponse;
import com.jalrolix.mocha.module.datinggame.models.QuestionDating;
import com.jalrolix.mocha.module.datinggame.models.UserSearching;
import com.jalrolix.mocha.module.datinggame.ui.activity.BackGroundMusicQuestionService;
import com.jalrolix.mocha.module.datinggame.ui.activity.BackgroundSoundService;
import com.jalrolix.mocha.module.datinggame.ui.activity.StartSearchingActivity;
import com.jalrolix.mocha.module.datinggame.ui.foundmatch.CancelMatchEvent;
import com.jalrolix.mocha.module.datinggame.ui.foundmatch.FoundMatcherPercentFragment;
import com.jalrolix.mocha.module.datinggame.ui.quizhistory.QuizHistoryFragment;
import com.jalrolix.mocha.module.keeng.utils.SharedPrefs;
import com.jalrolix.mocha.module.loyalty.base.BaseFragment;
import com.jalrolix.mocha.ui.dialog.LoadingDialog;
import com.vtg.app.mynatcom.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Also acts as the answer adapter's selection listener, so each tap on an answer re-checks whether
 * Continue is enabled.
 */
public class AnswerAndQuestionFragment extends BaseFragment<AnswerQuestionView, AnswerQuestionPresenter> implements AnswerDatingAdapter.AnswerSelectListener, AnswerQuestionView, DialogCloseDatingGame.CloseConfirmListener {
    @BindView(R.id.btnContinue)
    Button btnContinue;
    private AnswerDatingAdapter answerAdapter;
    /**
     * Question set id read from ID_QUESTION; passed unchanged to loadQuestions.
     */
    private int questionId;
    /**
     * Question count from the last non-empty showQuestions call. buildAnswerString emits exactly
     * this many entries.
     */
    private int questionCount;
    @BindView(R.id.imgBackQuestion)
    ImageView imgBackQuestion;
    @BindView(R.id.imgCupic)
    ImageView imgCupic;
    @BindView(R.id.imgMatcher)
    ImageView imgMatcher;
    @BindView(R.id.imgYou)
    ImageView imgYou;
    /**
     * Object id read from ID_OBJECT; sent with every load, submit and skip request.
     */
    private String objectId;
    /**
     * Round countdown. It is null until the songs are prepared and becomes null again once it runs
     * out, and buildAnswerString reads that null to treat the current question as unanswered.
     */
    private CountDownTimer questionTimer;
    /**
     * Ten-second retry countdown created by startWaitTimer; it restarts itself to request skips.
     */
    private CountDownTimer waitTimer;
    /**
     * Screen type read from TYPE_SCREEN. Types 1 and 2 go to the presenter unchanged. Types 3 and
     * 4 load questions as type 3 and submit as types 1 and 2 respectively.
     */
    private int screenType;
    /**
     * Set in onAttach and cleared in onDetach, so the code guarded by context != null does nothing
     * after detach.
     */
    private Context context;
    private UserSearching userSearching;
    @BindView(R.id.loadingData)
    ProgressBar progressBar;
    private String avatarUrl;
    @BindView(R.id.questionBackGround)
    ConstraintLayout questionBackGround;
    /**
     * Intent for the question music service. It is built only in initView when a context is
     * present, and startMusicService depends on it.
     */
    private Intent serviceIntent;
    @BindView(R.id.rcvAnswer)
    RecyclerView recyclerView;@BindView(R.id.screenLoading)
    ConstraintLayout screenLoading;
    /**
     * Position in questions of the question on screen; reset to 0 whenever a non-empty list
     * arrives.
     */
    private int currentIndex = 0;
    @BindView(R.id.txtNumberQuestion)
    TextView txtNumberQuestion;
    @BindView(R.id.txtPercent)
    TextView txtPercent;
    @BindView(R.id.txtQuestion)
    TextView txtQuestion;
    @BindView(R.id.txtTimer)
    TextView txtTimer;
    List<QuestionDating> questions = new ArrayList<>();
    /**
     * Counts the skip requests made by the wait timer. Retrying stops once this exceeds 2, and
     * showSkipError and showPartialAnswer act only when it equals exactly 2.
     */
    private int waitRetryCount = 0;
    /**
     * Becomes true only after the last question's answer has been stored. A repeated Continue on
     * the last question then replaces that answer instead of appending another.
     */
    private boolean hasSelection = false;
    /**
     * Answer ids in question order, one for each question passed with Continue. They are joined
     * plainly for a normal submit and padded for a timeout submit.
     */
    private final List<String> selectedAnswerIds = new ArrayList<>();

    /**
     * Builds the timeout submission: one entry per question, holding the stored id where one
     * exists and a numbered negative placeholder otherwise. With questionCount 4, currentIndex 2,
     * ids [11, 12] and the timer already nulled, the result is 11;12;-1;-2.
     */
    private String buildAnswerString(List<String> answerIds) {
        StringBuilder result = new StringBuilder();
        int noAnswerIndex = 0;

        for (int i = 0; i < questionCount; i++) {
            String value;

            // The question on screen counts as unanswered only when questionTimer is null, which
            // onFinish sets just before calling this method.
            boolean isCurrent = (i == currentIndex && questionTimer == null);
            boolean isUnanswered = (i >= answerIds.size());

            // unanswered questions are sent as negative placeholders
            if (isCurrent || isUnanswered) {
                value = "-" + (++noAnswerIndex);
            } else {
                value = answerIds.get(i);
            }

            result.append(value);

            if (i != questionCount - 1) {
                result.append(";");
            }
        }

        return result.toString();
    }

    /**
     * Formats the remaining time as two-digit hours, minutes and seconds. Minutes and seconds
     * subtract the whole hours and minutes already counted, so 299000 ms gives 00:04:59.
     */
    private String formatTime(long millis) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_question_matching;
    }

    @Override
    public AnswerQuestionPresenterImpl createPresenter() {
        return new AnswerQuestionPresenterImpl(this);
    }
    /**
     * Packs the values under the keys that initView reads back. idQuestion and typeScreen are
     * unboxed by putInt, so they must not be null.
     */
    public static AnswerAndQuestionFragment newInstance(UserSearching userSearching, Integer idQuestion, String idObject, Integer typeScreen) {
        AnswerAndQuestionFragment fragment = new AnswerAndQuestionFragment();
        Bundle args = new Bundle();
        args.putInt("ID_QUESTION", idQuestion);
        args.putString("ID_OBJECT", idObject);
        args.putInt("TYPE_SCREEN", typeScreen);
        args.putSerializable("USER_SEARCHING", userSearching);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Ends the round's sound and timers. It resumes the general background sound, stops the
     * question music service and cancels both countdowns so neither one later fires a submit or a
     * skip.
     */
    @Override
    public void onAnswerFinished() {
        if(BackgroundSoundService.getInstance()!=null) {
            BackgroundSoundService.getInstance().play();
        }
        if (BackGroundMusicQuestionService.getInstance() != null) {
            getBaseActivity().stopService(serviceIntent);
            BackGroundMusicQuestionService.getInstance().onDestroy();
        }
        if (waitTimer!=null) {
            waitTimer.cancel();
        }
        if (questionTimer != null) {
            questionTimer.cancel();
        }
    }

    /**
     * Handles a failed skip request. It acts only when waitRetryCount is 2: it stops the retry
     * timer and shows the not-answered dialog.
     */
    @Override
    public void showSkipError(String error) {
            if (waitRetryCount == 2) {
                waitTimer.cancel();
                showNotAnswerDialog(error);
            }
    }

    /**
     * Shows a back-to-home dialog with the server message, or with the generic server-error text
     * when the message is empty. The action clears the whole back stack, closing does nothing, and
     * nothing is shown once the fragment is detached.
     */
    @Override
    public void showAnswerError(String error) {
        if(context!=null) {
            MoreOptionsDialogs.showDatingConfirmDialog(context, new NotFoundMatchDialog.NotFoundMatchListener() {
                @Override
                public void onActionClick() {
                    getBaseActivity().getSupportFragmentManager()
                            .popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }

                @Override
                public void onCloseClick() {

                }
            }, StringUtils.isEmpty(error) ? getString(R.string.e500_internal_server_error) : error, getString(R.string.back_to_home), false);
        }
    }

    @Override
    public void initData() {
        // The back arrow pops every entry off the back stack, leaving the round entirely.
        imgBackQuestion.setOnClickListener(v -> getBaseActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE));
        // Continue stores the current question's answer, then either moves to the next question
        // or, on the last one, submits every answer.
        btnContinue.setOnClickListener(v -> {
            // Pressing Continue on the first question starts a fresh answer list.
            if (currentIndex == 0) {
                selectedAnswerIds.clear();
                hasSelection = false;
            }

            // On a repeated press at the last question, the previously stored last answer is
            // dropped before the new one is added.
            if (hasSelection) {
                selectedAnswerIds.remove(selectedAnswerIds.size() - 1);
            }

            // Relies on Continue being enabled only while an answer is selected, because
            // getSelectedAnswer returns null otherwise.
            selectedAnswerIds.add(getSelectedAnswer().getId().toString());
            hasSelection = currentIndex == getLastIndex();

            // On the last question the ids are joined, so [5, 8, 2] becomes 5;8;2, and types 3 and
            // 4 are submitted as types 1 and 2.
            if (currentIndex == getLastIndex()) {
                if(screenType==1||screenType==2) {
                    presenter.submitAnswerByIndex(joinAnswers(selectedAnswerIds), objectId, screenType);
                } else  if (screenType==3) {
                    presenter.submitAnswerByIndex(joinAnswers(selectedAnswerIds), objectId, 1);
                } else if (screenType == 4) {
                    presenter.submitAnswerByIndex(joinAnswers(selectedAnswerIds), objectId, 2);
                }
            }

            if (currentIndex < getLastIndex()) {
                currentIndex++;
                showQuestion(currentIndex);
            }

            // After advancing, the new question gets a new adapter, so Continue is enabled only if
            // one of its answers is already flagged as selected.
            boolean enable = getSelectedAnswer() != null;
            btnContinue.setEnabled(enable);
        });
    }

    @Override
    public void initView() {
        // The service start, the back-press lock and the avatar lookup need a context, so they are
        // skipped when the fragment is detached. The cast requires the host activity to be
        // StartSearchingActivity.
        if(context!=null) {
            serviceIntent = new Intent(context, BackGroundMusicQuestionService.class);
            startMusicService();
            ((StartSearchingActivity)requireActivity()).disableBackPress();
            // The user's own stored avatar, or empty if none is stored; showPartialAnswer uses it
            // as the fallback for imgYou.
            avatarUrl = SharedPrefs.getInstance(context).getString("IMAGE_AVATAR", "");

            questionBackGround.setBackgroundResource(R.drawable.bg_question);
            Glide.with(context).asGif().load(R.drawable.ic_cupic_in_dating).into(imgCupic);
        }
        if (getArguments() != null) {
            questionId = getArguments().getInt("ID_QUESTION");
            objectId = getArguments().getString("ID_OBJECT");
            screenType = getArguments().getInt("TYPE_SCREEN");
            userSearching = (UserSearching) getArguments().getSerializable("USER_SEARCHING");
        }
        // Types 3 and 4 both load questions as type 3; any other type loads nothing.
        if(screenType==1 || screenType==2) {
            presenter.loadQuestions(questionId, screenType, objectId);
        } else if (screenType==3||screenType == 4) {
            presenter.loadQuestions(questionId, 3, objectId);
        }
        int total = questions.size();
    }

    /**
     * Called on each selection change. The passed flag is ignored, and the selection is read again
     * from the current question.
     */
    @Override
    public void onAnswerSelected(boolean enable) {
        boolean enableButton = getSelectedAnswer() != null;
        btnContinue.setEnabled(enableButton);
    }


    @SuppressLint("StringFormatMatches")
    private void showQuestion(Integer index) {
        if (currentIndex < questions.size()) {
            txtNumberQuestion.setText(String.format(getString(R.string.num_question),
                    index + 1,
                    questions.size()));
            txtQuestion.setText(questions.get(currentIndex).getNameQuestion());

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            answerAdapter = new AnswerDatingAdapter(requireContext(),AnswerAndQuestionFragment.this);
            answerAdapter.setAnswers(questions.get(index).getAnswer());
            recyclerView.setAdapter(answerAdapter);
        if (index != 0) {
            playQuestionMusic(index);
        }
    }
    }

    /**
     * A single five-minute countdown for the whole round that writes the remaining time to
     * txtTimer each second. It is not restarted for each question.
     */
    private void startQuestionTimer() {
        long durationMillis = 5 * 60 * 1000;
        questionTimer = new CountDownTimer(durationMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                txtTimer.setText(formatTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                    // The field is cleared first so that buildAnswerString pads the current
                    // question as unanswered. The type mapping matches the one in the Continue
                    // handler.
                    questionTimer = null;
                    if (screenType == 1 || screenType == 2) {
                        presenter.submitAnswer(buildAnswerString(selectedAnswerIds), objectId, screenType);
                    } else if (screenType == 3) {
                        presenter.submitAnswer(buildAnswerString(selectedAnswerIds), objectId, 1);
                    } else if (screenType == 4) {
                        presenter.submitAnswer(buildAnswerString(selectedAnswerIds), objectId, 2);
                    }
            }
        };
        questionTimer.start();
    }

    /**
     * Starts the service if no instance exists, then plays the song at the question's position in
     * the link list built by showQuestions.
     */
    private void playQuestionMusic(int questionIndex) {
        if (BackGroundMusicQuestionService.getInstance() == null) {
            startMusicService();
        }
        BackGroundMusicQuestionService.getInstance().playSong(questionIndex);
    }

    /**
     * Counts down ten seconds with the progress bar visible. Each finish at counts 0, 1 and 2
     * calls skipQuestion, raises the count and restarts the timer, so three skips run about ten
     * seconds apart. The finish at count 3 stops the cycle.
     */
    private void startWaitTimer(String error) {
        long timeOut =  10 * 1000;
        waitTimer = new CountDownTimer(timeOut, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                if (waitRetryCount > 2) {
                    if (waitTimer != null) {
                        waitTimer.cancel();
                    }
                } else {
                    presenter.skipQuestion(objectId);
                    ++waitRetryCount;
                    waitTimer.start();
                }
            }
        };
        waitTimer.start();
    }

    /**
     * Handles a partial result. It switches to the waiting screen with both avatars and starts a
     * new retry timer. After two retries it also shows the not-answered dialog but still restarts
     * the timer.
     */
    @Override
    public void showPartialAnswer(AnswerResponse dataAnswer, String error) {
        // Any running timer is cancelled before startWaitTimer replaces the field.
        if (waitRetryCount == 2) {
            showNotAnswerDialog(error);
        }
        if (waitTimer != null) {
            waitTimer.cancel();
        }
        startWaitTimer(error);
        // The spinner stays visible while the response carries no match value.
        if (StringUtils.isEmpty(dataAnswer.getMatch())) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        screenLoading.setVisibility(View.VISIBLE);
        if (context != null) {
            // Avatars come from the response. When a response URL is empty, the stored own avatar
            // and the searched user's first non-empty avatar are used instead.
            Glide.with(context).load(dataAnswer.getAvatarMsisdn()).into(imgYou);
            Glide.with(context).load(dataAnswer.getAvatarMsisdnMatch()).into(imgMatcher);
            if (StringUtils.isEmpty(dataAnswer.getAvatarMsisdn())) {
                Glide.with(context).load(avatarUrl).into(imgYou);
            }
            if(StringUtils.isEmpty(dataAnswer.getAvatarMsisdnMatch())){
                Glide.with(context).load(getAvatarUrl()).into(imgMatcher);
            }
            // The question area is hidden while the waiting screen is shown.
            questionBackGround.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a confirm dialog and dispatches only on its action: 200 goes to showCorrectAnswer, 206
     * to showPartialAnswer, 207 to showRetryAnswer, and any other code to showAnswerError. Closing
     * the dialog clears the back stack instead.
     */
    @Override
    public void showAnswerResult(AnswerResponse dataAnswer, String error, int code) {
        MoreOptionsDialogs.showDatingConfirmDialog(requireContext(), new NotFoundMatchDialog.NotFoundMatchListener() {
            @Override
            public void onCloseClick() {
                getBaseActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

            @Override
            public void onActionClick() {
                switch (code) {
                    case 200:
                        showCorrectAnswer(dataAnswer);
                        break;
                    case 206:
                        showPartialAnswer(dataAnswer, error);
                        break;
                    case 207:
                        showRetryAnswer(dataAnswer);
                        break;
                    default:
                        showAnswerError(error);
                        break;
                }
            }
        }, getString(R.string.the_time_to_answer_the_question), getString(R.string.view_result), true);
    }

    /**
     * Returns the first non-empty of the searched user's four avatar URLs, checked in order, or
     * null if all are empty. userSearching must have come through the arguments.
     */
    private String getAvatarUrl() {
        if (!StringUtils.isEmpty(userSearching.getAvatar1())) {
            return userSearching.getAvatar1();
        }
        if (!StringUtils.isEmpty(userSearching.getAvatar2())) {
            return userSearching.getAvatar2();
        }
        if (!StringUtils.isEmpty(userSearching.getAvatar3())) {
            return userSearching.getAvatar3();
        }
        if (!StringUtils.isEmpty(userSearching.getAvatar4())) {
            return userSearching.getAvatar4();
        }
        return null;
    }


    /**
     * Handles a retry result. It stops the retry timer only if a retry has already run, stops the
     * round timer and opens the match-percent screen with 2 as its last argument.
     */
    @Override
    public void showRetryAnswer(AnswerResponse dataAnswer) {
        if (waitRetryCount != 0 ) {
            if (waitTimer != null) {
                waitTimer.cancel();
            }
        }
        if (StringUtils.isEmpty(dataAnswer.getMatch())) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        if (questionTimer != null) {
            questionTimer.cancel();
        }
        FoundMatcherPercentFragment matcherFragment =
                FoundMatcherPercentFragment.newInstance(dataAnswer, userSearching, 2);
        addFragment(matcherFragment);
    }

    /**
     * Works like showRetryAnswer but passes 1, and for a null response it keeps the spinner
     * visible.
     */
    @Override
    public void showCorrectAnswer(AnswerResponse dataAnswer) {
        if (waitRetryCount != 0) {
            if (waitTimer != null) {
                waitTimer.cancel();
            }
        }
        if (dataAnswer!=null) {
            if (StringUtils.isEmpty(dataAnswer.getMatch())) {
                progressBar.setVisibility(View.VISIBLE);
            }else {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (questionTimer != null) {
            questionTimer.cancel();
        }
        FoundMatcherPercentFragment matcherFragment =
                FoundMatcherPercentFragment.newInstance(dataAnswer, userSearching, 1);
        addFragment(matcherFragment);

    }

    /**
     * Offers a way out of the round. The first button clears the back stack and posts
     * CancelMatchEvent, the second opens the quiz history, and closing only clears the back stack.
     */
    private void showNotAnswerDialog(String title) {
        MoreOptionsDialogs.showDatingInputDialog(getBaseActivity(), new TwoButtonDialog.TwoButtonListener() {
            @Override
            public void onSecondButtonClick() {
                addFragment(QuizHistoryFragment.newInstance(getBaseActivity().getString(R.string.history), "historyFragment", true));
            }

            @Override
            public void onFirstButtonClick() {
                getBaseActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                EventBus.getDefault().post(new CancelMatchEvent());
            }

            @Override
            public void onCloseClick() {
                getBaseActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }, getBaseActivity().getString(R.string.parten_not_answer_this_question)
                , getBaseActivity().getString(R.string.search)
                , getBaseActivity().getString(R.string.history), false);
    }

    /**
     * Needs serviceIntent from initView. showQuestions and playQuestionMusic call it again
     * whenever no service instance exists.
     */
    private void startMusicService() {
        // The question music service is started on every API level.
        getBaseActivity().startService(serviceIntent);
    }

    /**
     * Collects each question's music link in order and shows a loading dialog while the service
     * prepares the songs. Only in the prepare callback does it play the first song and start the
     * five-minute timer. The first question is rendered at once, before the songs are ready.
     */
    @Override
    public void showQuestions(List<QuestionDating> listQuestion) {
        List<String> link =new ArrayList<>();
        for (QuestionDating question : listQuestion
        ) {
            link.add(question.getLinkMusic());
        }
        // An empty list keeps the previous count, so buildAnswerString keeps its earlier length.
        if (listQuestion.size() != 0) {
            questionCount = listQuestion.size();
        }
        if (BackGroundMusicQuestionService.getInstance() == null) {
            startMusicService();
        }
        LoadingDialog loadingDialog = new LoadingDialog((StartSearchingActivity) requireActivity(), false);
        loadingDialog.setMessage(getString(R.string.prepare_mizik));
        loadingDialog.show();
        BackGroundMusicQuestionService.getInstance().prepareSongs(link,() -> {
            loadingDialog.dismiss();
            playQuestionMusic(0);
            startQuestionTimer();
        });

        // Questions are replaced and the index reset only for a non-empty list; an empty list
        // leaves the screen unchanged.
        if (!listQuestion.isEmpty()) {
            questions.clear();
            questions.addAll(listQuestion);
            currentIndex = 0;
            showQuestion(currentIndex);
        }
    }

    /**
     * A load failure starts the skip-retry cycle rather than showing the error. The resume call
     * then restarts the new timer from its full ten seconds.
     */
    @Override
    public void showLoadError(String error) {
        startWaitTimer(error);
        resumeWaitTimer();
    }

    /**
     * Cancelling and then starting restarts the countdown from its full length rather than
     * continuing from where it was.
     */
    private void resumeWaitTimer() {
        if (waitTimer != null) {
            waitTimer.cancel();
            waitTimer.start();
        }
    }

    /**
     * Gives -1 when no questions are loaded.
     */
    private int getLastIndex() {
        return questions.size() - 1;
    }

    /**
     * Returns the first answer of the current question whose select flag is set, or null.
     * questions must not be empty, or get throws.
     */
    private AnswerDating getSelectedAnswer() {
        for (AnswerDating a : questions.get(currentIndex).getAnswer()) {
            if (a.getSelect()) return a;
        }
        return null;
    }

    /**
     * Joins the ids with semicolons and no trailing separator; an empty list gives an empty
     * string.
     */
    private String joinAnswers(List<String> selectedAnswerIds) {
        StringBuilder str = new StringBuilder();
        if(selectedAnswerIds.size()>0) {
            for (int i = 0; i < selectedAnswerIds.size(); i++) {
                str.append(selectedAnswerIds.get(i));
                if (i != selectedAnswerIds.size() - 1) {
                    str.append(";");
                }
            }
            return str.toString();
        } else {
            return "";
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    /**
     * Question music pauses with the fragment and resumes with it in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (BackGroundMusicQuestionService.getInstance()!=null) {
            BackGroundMusicQuestionService.getInstance().pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (BackGroundMusicQuestionService.getInstance()!=null) {
            BackGroundMusicQuestionService.getInstance().resume();
        }
    }

    /**
     * While the fragment is started the general background sound is paused and the question
     * service's startIfPlaying is called. onStop plays the background sound again.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(BackgroundSoundService.getInstance()!=null) {
            BackgroundSoundService.getInstance().pause();
        }
        if (BackGroundMusicQuestionService.getInstance()!=null) {
            BackGroundMusicQuestionService.getInstance().startIfPlaying();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        if(BackgroundSoundService.getInstance()!=null) {
            BackgroundSoundService.getInstance().play();
        }
    }
    @Override
    public void onConfirmClose() {

    }
}
