/*
 * Drives the survey dialog over the home screen through its child steps, first the score and then
 * the reason, and reads back what the server stored for the number. The step helper looks up
 * whichever fragment currently sits in the dialog's container, and the waits poll it until the
 * expected step has a view. One test walks the whole way through and checks that refusals send
 * nothing. The other steps back and answers again, and checks that only the newer score is kept.
 */
package com.jalrolix.mocha.module.survey;

import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.messenger.SurveyBackend;

import com.google.gson.JsonObject;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The survey sheet: the stand-in's survey is answered step by step and submitted; an empty reason is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class SurveyActivityTest {

    @Test
    public void aSurveyIsAnsweredStepByStepAndKeptByTheServer() throws Exception {
        String me = "+50937009001";
        ApplicationController app = login(me);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The survey is shown as a dialog fragment on the home's manager, so its steps live in its
        // child fragment manager.
        SurveyActivity survey = SurveyActivity.Companion.newInstance();
        survey.show(home.getSupportFragmentManager(), "survey");
        waitFor(() -> step(survey) instanceof SelectScoreFragment && step(survey).getView() != null);

        // The score question: nothing is sent until a score is picked; 9 leads to the reason section.
        View score = step(survey).getView();
        assertEquals("Choose one score", ((TextView) score.findViewById(R.id.tvSubtitle)).getText().toString());
        // Submitting before any score is picked must leave the score step in place.
        score.findViewById(R.id.btnSubmit).performClick();
        assertTrue(step(survey) instanceof SelectScoreFragment);
        RecyclerView second = score.findViewById(R.id.rvSecondRow);
        // The second row holds the five scores 6 to 10, so child 3 is score 9.
        waitFor(() -> second.getChildCount() == 5);
        second.getChildAt(3).performClick();
        score.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> step(survey) instanceof InputReasonFragment && step(survey).getView() != null);

        // The reason: an empty one is refused, a typed one submits the survey.
        View reason = step(survey).getView();
        reason.findViewById(R.id.btnSubmit).performClick();
        // Idling lets any refused request run before the check that the server holds nothing.
        ShadowLooper.idleMainLooper();
        assertTrue(SurveyBackend.answers(me).isEmpty());
        ((EditText) reason.findViewById(R.id.edt)).setText("Fast and cheap");
        reason.findViewById(R.id.btnSubmit).performClick();
        // Two answers are expected: the score first, the reason second.
        waitFor(() -> SurveyBackend.answers(me).size() == 2);

        List<JsonObject> kept = SurveyBackend.answers(me);
        assertEquals("9", kept.get(0).get("answerContent").getAsString());
        assertEquals("q1", kept.get(0).get("questionId").getAsString());
        assertEquals("Fast and cheap", kept.get(1).get("answerContent").getAsString());
        // The info dialog's tag shows the flow ended after the server kept the answers; the app
        // flag then marks the survey as shown.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("SurveyInfoDialog") != null);
        assertTrue(app.getHasShowSurvey());
    }

    @Test
    public void anAnswerGivenAgainAfterBackReplacesTheEarlierOne() throws Exception {
        String me = "+50937009007";
        login(me);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SurveyActivity survey = SurveyActivity.Companion.newInstance();
        survey.show(home.getSupportFragmentManager(), "survey");
        waitFor(() -> step(survey) instanceof SelectScoreFragment && step(survey).getView() != null);
        // Place 3 is score 9.
        pickScore(step(survey).getView(), 3);
        waitFor(() -> step(survey) instanceof InputReasonFragment && step(survey).getView() != null);

        // Back to the score, which is changed from 9 to 10 before the reason is given.
        step(survey).getView().findViewById(R.id.btnBack).performClick();
        waitFor(() -> step(survey) instanceof SelectScoreFragment && step(survey).getView() != null);
        // Place 4 is score 10.
        pickScore(step(survey).getView(), 4);
        waitFor(() -> step(survey) instanceof InputReasonFragment && step(survey).getView() != null);
        View reason = step(survey).getView();
        ((EditText) reason.findViewById(R.id.edt)).setText("Good coverage");
        reason.findViewById(R.id.btnSubmit).performClick();
        // The info dialog opens once the server has kept the answers.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("SurveyInfoDialog") != null);

        List<JsonObject> kept = SurveyBackend.answers(me);
        // Exactly two answers holding 10 shows the earlier 9 was replaced rather than added
        // alongside it.
        assertEquals(2, kept.size());
        assertEquals("10", kept.get(0).get("answerContent").getAsString());
        assertEquals("Good coverage", kept.get(1).get("answerContent").getAsString());
    }

    /** Picks the score at that place of the second row (6 to 10) and submits it. */
    private static void pickScore(View score, int place) throws Exception {
        RecyclerView second = score.findViewById(R.id.rvSecondRow);
        waitFor(() -> second.getChildCount() == 5);
        second.getChildAt(place).performClick();
        score.findViewById(R.id.btnSubmit).performClick();
    }

    /**
     * Returns null while the dialog is not attached, so the instanceof checks inside the waits
     * stay false instead of throwing.
     */
    private static Fragment step(SurveyActivity survey) {
        return survey.isAdded() ? survey.getChildFragmentManager().findFragmentById(R.id.container) : null;
    }
}
