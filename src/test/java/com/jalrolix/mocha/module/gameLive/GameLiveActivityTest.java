package com.jalrolix.mocha.module.gameLive;

import static com.jalrolix.mocha.MessengerTestSupport.app;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.postForm;
import static com.jalrolix.mocha.MessengerTestSupport.token;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import backend.messenger.GameLiveBackend;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.crypto.RsaUtil;
import com.jalrolix.mocha.helper.security.Md5Util;
import com.jalrolix.mocha.module.gameLive.dialog.DialogGameResult;
import com.jalrolix.mocha.module.gameLive.socket.SocketManager;
import com.vtg.app.mynatcom.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

/** The live game: joined through the stand-in (signed REST, STOMP web socket), pushed questions are answered and scored; each result says what happened (a wrong pick, a right pick that came too late, no pick, the special question won, missed, too late or not open to the player) and hides the last question's result; two special winners are listed at the prize each is shown; How to play tells the rules as played; an answer the server refuses is told and does not count toward the special question. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class GameLiveActivityTest {
    private GameLiveActivity live;

    @Test
    public void aPushedQuestionIsShownAnsweredAndScoredByTheServer() throws Exception {
        GameLiveBackend.reset();
        ApplicationController app = login("+50937009031");
        app.getAvatarBusiness().requestConfig(false); // as the home does at start: the game's servers come with the config
        waitFor(() -> app.getAvatarBusiness().isDataReady());
        live = Robolectric.buildActivity(GameLiveActivity.class).setup().get();
        waitFor(() -> GameLiveBackend.watchers() == 1 && live.findViewById(R.id.tvWaitingTitle) != null);
        assertEquals("Prize: 3.000.000", ((TextView) live.findViewById(R.id.tvWaitingGoal)).getText().toString());

        play(R.id.tvAnswer2, 1, "Which planet is the largest?"); // Jupiter
        assertEquals("Question 1 of 3", text(R.id.tvTitle));
        closeAndShow("Correct!", "Correct!");
        assertEquals("You answered question 1 right. Players who answered it right: 1", text(R.id.tvResultContent));
        assertEquals("Prize: 1.000.000", text(R.id.tvResultGoal));
        assertTrue(live.findViewById(R.id.button_view_list_winner).isShown() && live.findViewById(R.id.button_share_facebook).isShown());
        assertEquals("Winners Share Invite", text(R.id.button_view_list_winner) + " " + text(R.id.button_share_facebook) + " " + text(R.id.btnInvite));

        // during question 2 neither question 1's result nor the waiting texts show; a wrong pick leaves the player in the game, with no stale prize
        GameLiveBackend.ask();
        waitFor(() -> "How many days has a leap year?".equals(text(R.id.tvQuestion)));
        assertFalse(live.findViewById(R.id.tvResultTitle).isShown() || live.findViewById(R.id.tvResultGoal).isShown() || live.findViewById(R.id.tvWaitingGoal).isShown());
        live.findViewById(R.id.tvAnswer1).performClick();
        waitFor(() -> GameLiveBackend.answers(2) == 1);
        closeAndShow("You did not pick the right answer", "No right answer");
        assertEquals("You did not answer question 2 right. The game goes on with the next question.", text(R.id.tvResultContent));
        assertFalse(live.findViewById(R.id.tvResultGoal).isShown());
        play(R.id.tvAnswer4, 3, "Which gas do plants take in?");
        play(R.id.tvAnswer1, 4, "Which is the longest river?"); // Nile
        assertEquals("Special question", text(R.id.tvTitle));
        closeAndShow("Correct!", "You won the special prize!");
        assertEquals("Prize: 500.000", text(R.id.tvResultGoal));
        assertFalse(GameLiveBackend.ask());

        // a new game: a right pick tapped as the question closes is not counted; the special question picked wrong
        GameLiveBackend.reset();
        late(R.id.tvAnswer2, "Which planet is the largest?");
        closeAndShow("Correct!", "Answer not counted");
        assertEquals("Your answer to question 1 was right but came too late to count.", text(R.id.tvResultContent));
        play(R.id.tvAnswer1, 2, "How many days has a leap year?");
        play(R.id.tvAnswer1, 3, "Which gas do plants take in?");
        play(R.id.tvAnswer2, 4, "Which is the longest river?"); // Danube
        closeAndShow("You did not pick the right answer", "No right answer to the special question");
        assertEquals("You did not answer the special question right.", text(R.id.tvResultContent));

        // a new game: the special question's right pick tapped as it closes
        GameLiveBackend.reset();
        play(R.id.tvAnswer1, 1, "Which planet is the largest?");
        play(R.id.tvAnswer1, 2, "How many days has a leap year?");
        play(R.id.tvAnswer1, 3, "Which gas do plants take in?");
        late(R.id.tvAnswer1, "Which is the longest river?");
        closeAndShow("Correct!", "Special answer not counted");
        assertEquals("Your answer to the special question was right but came too late to count.", text(R.id.tvResultContent));

        // a new game: a friend's phone, too, answers every question right; both special winners are listed at the prize the screen shows
        GameLiveBackend.reset();
        String friend = "+50937009032", token = token(friend);
        String[][] round = {{"Which planet is the largest?", "Jupiter"}, {"How many days has a leap year?", "366"},
                {"Which gas do plants take in?", "Carbon dioxide"}, {"Which is the longest river?", "Nile"}};
        int[] taps = {R.id.tvAnswer2, R.id.tvAnswer3, R.id.tvAnswer4, R.id.tvAnswer1};
        for (int i = 0; i < round.length; i++) {
            play(taps[i], i + 1, round[i][0]);
            friendAnswers(friend, token, i + 1, round[i][1]);
        }
        closeAndShow("Correct!", "You won the special prize!");
        assertEquals("Prize: 500.000", text(R.id.tvResultGoal));
        live.findViewById(R.id.button_view_list_winner).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogGameResult && ShadowDialog.getLatestDialog().isShowing());
        String[] winners = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvWinners)).getText().toString().split("\n");
        assertEquals(2, winners.length);
        for (String w : winners) assertTrue(w, w.endsWith(" - 500.000"));
        ShadowDialog.getLatestDialog().dismiss();

        // a new game: once the first question's 30 seconds are up, a tap is refused; with two answers the special question is not opened
        GameLiveBackend.reset();
        GameLiveBackend.ask();
        waitFor(() -> "Which planet is the largest?".equals(text(R.id.tvQuestion)));
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        live.findViewById(R.id.tvAnswer2).performClick();
        closeAndShow("You did not pick the right answer", "No right answer");
        assertEquals("You did not answer question 1 right. The game goes on with the next question.", text(R.id.tvResultContent));
        assertEquals(0, GameLiveBackend.answers(1));
        play(R.id.tvAnswer1, 2, "How many days has a leap year?");
        play(R.id.tvAnswer1, 3, "Which gas do plants take in?");
        GameLiveBackend.ask();
        waitFor(() -> live.findViewById(R.id.tvResultTitle).isShown() && "Special question missed".equals(text(R.id.tvResultTitle)));
        assertEquals("The special question is only for players who answered all three questions.", text(R.id.tvResultContent));

        // How to play tells the rules as played: each question's prize for those right on it, the special question for those who answered all three
        live.findViewById(R.id.tvGuide).performClick();
        String guide = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContent)).getText().toString();
        assertTrue(guide, guide.contains("each question's part is shared by the players who answer it right")
                && guide.contains("Players who answer all three questions get a special question: each one who answers it right wins the whole special prize."));
    }

    @Test
    public void anAnswerTheServerRefusesIsToldAndDoesNotOpenTheSpecialQuestion() throws Exception {
        GameLiveBackend.reset();
        String me = "+50937009033";
        ApplicationController app = login(me);
        app.getAvatarBusiness().requestConfig(false);
        waitFor(() -> app.getAvatarBusiness().isDataReady());
        SocketManager.getInstance().disconnect(); // a game screen of an earlier test may still watch
        waitFor(() -> GameLiveBackend.watchers() == 0);
        ActivityController<GameLiveActivity> screen = Robolectric.buildActivity(GameLiveActivity.class).setup();
        live = screen.get();
        waitFor(() -> GameLiveBackend.watchers() == 1 && live.findViewById(R.id.tvWaitingTitle) != null);
        token(me); // the number logs in on another phone: this phone's session ends, so the game server refuses its answers
        String[] questions = {"Which planet is the largest?", "How many days has a leap year?", "Which gas do plants take in?"};
        for (int i = 0; i < questions.length; i++) {
            ShadowToast.reset();
            assertTrue(GameLiveBackend.ask());
            String question = questions[i];
            waitFor(() -> question.equals(text(R.id.tvQuestion)));
            live.findViewById(R.id.tvAnswer1).performClick();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("The request could not be sent.", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
            assertEquals(0, GameLiveBackend.answers(i + 1));
        }
        GameLiveBackend.ask();
        waitFor(() -> live.findViewById(R.id.tvResultTitle).isShown() && "Special question missed".equals(text(R.id.tvResultTitle)));
        screen.pause().stop().destroy();
        waitFor(() -> GameLiveBackend.watchers() == 0);
    }

    /** The friend's phone answers the open question over the stand-in's REST call, signed as the game's client signs it. */
    private static void friendAnswers(String msisdn, String token, int number, String answer) throws Exception {
        long timestamp = System.currentTimeMillis();
        String security = RsaUtil.encrypt(new JSONObject().put("token", token).put("md5", Md5Util.encrypt(msisdn + token + timestamp)).toString(),
                RsaUtil.getPublicKey(app().getAvatarBusiness().getConfig("public.key.video.game.streaming")));
        assertEquals("{\"code\":200,\"desc\":\"success\"}", postForm("/gameTH/mocha/answer", "msisdn=" + URLEncoder.encode(msisdn, "UTF-8")
                + "&timestamp=" + timestamp + "&token=" + token + "&security=" + URLEncoder.encode(security, "UTF-8")
                + "&gameId=7&questionId=" + number + "&answer=" + URLEncoder.encode(answer, "UTF-8")));
    }

    private String text(int id) {
        return ((TextView) live.findViewById(id)).getText().toString();
    }

    /** The stand-in asks its next question; once shown, the answer is tapped and reaches the stand-in. */
    private void play(int answer, int number, String question) throws Exception {
        assertTrue(GameLiveBackend.ask());
        waitFor(() -> question.equals(text(R.id.tvQuestion)));
        live.findViewById(answer).performClick();
        waitFor(() -> GameLiveBackend.answers(number) == 1);
    }

    /** The stand-in asks its next question and closes it; the player taps before the screen hears of the close. */
    private void late(int answer, String question) throws Exception {
        assertTrue(GameLiveBackend.ask());
        waitFor(() -> question.equals(text(R.id.tvQuestion)));
        GameLiveBackend.close();
        live.findViewById(answer).performClick();
    }

    /** The open question closes: its verdict shows, then, five seconds on, the result. */
    private void closeAndShow(String verdict, String result) throws Exception {
        GameLiveBackend.close();
        waitFor(() -> live.findViewById(R.id.tvError).isShown() && verdict.equals(text(R.id.tvError)));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitFor(() -> live.findViewById(R.id.tvResultTitle).isShown() && result.equals(text(R.id.tvResultTitle)));
    }
}
