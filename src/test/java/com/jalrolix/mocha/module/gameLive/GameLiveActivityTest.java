package com.jalrolix.mocha.module.gameLive;

import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import backend.messenger.GameLiveBackend;

import com.jalrolix.mocha.app.ApplicationController;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The live game: joined through the stand-in (signed REST, STOMP web socket), pushed questions are answered and scored, a wrong pick puts the player out, three answers lead to the special question; in a new game a late tap is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class GameLiveActivityTest {

    @Test
    public void aPushedQuestionIsShownAnsweredAndScoredByTheServer() throws Exception {
        GameLiveBackend.reset();
        ApplicationController app = login("+50937009031");
        app.getAvatarBusiness().requestConfig(false); // as the home does at start: the game's servers come with the config
        waitFor(() -> app.getAvatarBusiness().isDataReady());
        GameLiveActivity live = Robolectric.buildActivity(GameLiveActivity.class).setup().get();
        waitFor(() -> GameLiveBackend.watchers() == 1 && live.findViewById(R.id.tvWaitingTitle) != null);
        assertEquals("Prize: 3.000.000", ((TextView) live.findViewById(R.id.tvWaitingGoal)).getText().toString());

        assertTrue(GameLiveBackend.ask());
        TextView question = live.findViewById(R.id.tvQuestion);
        waitFor(() -> "Which planet is the largest?".equals(question.getText().toString()));
        assertEquals("Question 1 of 3", ((TextView) live.findViewById(R.id.tvTitle)).getText().toString());
        TextView jupiter = live.findViewById(R.id.tvAnswer2);
        assertEquals("Jupiter", jupiter.getText().toString());
        jupiter.performClick();
        waitFor(() -> GameLiveBackend.answers(1) == 1);

        GameLiveBackend.close();
        TextView verdict = live.findViewById(R.id.tvError);
        waitFor(() -> "Correct!".equals(verdict.getText().toString()));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        TextView result = live.findViewById(R.id.tvResultTitle), prize = live.findViewById(R.id.tvResultGoal);
        waitFor(() -> "Correct!".equals(result.getText().toString()));
        assertEquals("You answered question 1 right. Right answers: 1", ((TextView) live.findViewById(R.id.tvResultContent)).getText().toString());
        assertEquals("Prize: 1.000.000", prize.getText().toString());

        // a wrong pick puts the player out at that question; the third is answered, so the special question comes
        assertTrue(GameLiveBackend.ask());
        waitFor(() -> "How many days has a leap year?".equals(question.getText().toString()));
        live.findViewById(R.id.tvAnswer1).performClick();
        waitFor(() -> GameLiveBackend.answers(2) == 1);
        GameLiveBackend.close();
        waitFor(() -> "Wrong answer".equals(verdict.getText().toString()));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitFor(() -> "You are out".equals(result.getText().toString()));
        assertEquals("You are out at question 2. You can keep watching.", ((TextView) live.findViewById(R.id.tvResultContent)).getText().toString());
        assertTrue(GameLiveBackend.ask());
        waitFor(() -> "Which gas do plants take in?".equals(question.getText().toString()));
        live.findViewById(R.id.tvAnswer4).performClick();
        waitFor(() -> GameLiveBackend.answers(3) == 1);
        assertTrue(GameLiveBackend.ask());
        waitFor(() -> "Which is the longest river?".equals(question.getText().toString()));
        assertEquals("Special question", ((TextView) live.findViewById(R.id.tvTitle)).getText().toString());
        live.findViewById(R.id.tvAnswer1).performClick();
        waitFor(() -> GameLiveBackend.answers(4) == 1);
        GameLiveBackend.close();
        waitFor(() -> verdict.isShown() && "Correct!".equals(verdict.getText().toString()));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitFor(() -> "You won the special prize!".equals(result.getText().toString()));
        assertEquals("Prize: 500.000", prize.getText().toString());
        assertFalse(GameLiveBackend.ask());

        // a new game on the same stand-in: once the first question's 30 seconds are up, a tap is refused and the player is out
        GameLiveBackend.reset();
        assertTrue(GameLiveBackend.ask());
        waitFor(() -> "Which planet is the largest?".equals(question.getText().toString()));
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        live.findViewById(R.id.tvAnswer2).performClick();
        GameLiveBackend.close();
        waitFor(() -> "Wrong answer".equals(verdict.getText().toString()));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitFor(() -> "You are out at question 1. You can keep watching.".equals(((TextView) live.findViewById(R.id.tvResultContent)).getText().toString()));
        assertEquals(0, GameLiveBackend.answers(1));
    }
}
