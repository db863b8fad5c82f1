package com.jalrolix.mocha.module.gameLive;

import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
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

/** The live game: joined through the stand-in (signed REST, STOMP web socket), a pushed question is answered and scored; a late tap is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class GameLiveActivityTest {

    @Test
    public void aPushedQuestionIsShownAnsweredAndScoredByTheServer() throws Exception {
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

        // the next question: once its 30 seconds are up, a tap is refused and it counts as not answered
        assertTrue(GameLiveBackend.ask());
        waitFor(() -> "How many days has a leap year?".equals(question.getText().toString()));
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        live.findViewById(R.id.tvAnswer3).performClick();
        GameLiveBackend.close();
        waitFor(() -> "Wrong answer".equals(verdict.getText().toString()));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitFor(() -> "No answer".equals(result.getText().toString()));
        assertEquals(0, GameLiveBackend.answers(2));
    }
}
