/*
 * A dialog with no title that shows one question's text and its winners, one per line, with a
 * close button that dismisses it.
 */
package com.jalrolix.mocha.module.gameLive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.jalrolix.mocha.module.gameLive.model.QuestionModel;
import com.jalrolix.mocha.module.gameLive.model.WinnerModel;
import com.jalrolix.mocha.module.gameLive.util.PrizeFormatter;
import com.vtg.app.mynatcom.R;

import java.util.List;

/** The winners of a question: the question, then each winner's name (or number) and reward. */
public class DialogGameResult extends Dialog {
    private final TextView tvQuestion;
    private final TextView tvWinners;

    public DialogGameResult(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_game_result);
        tvQuestion = findViewById(R.id.tvQuestion);
        tvWinners = findViewById(R.id.tvWinners);
        findViewById(R.id.btnClose).setOnClickListener(v -> dismiss());
    }

    public void setQuestion(QuestionModel question) {
        // A null question leaves the text empty rather than failing.
        tvQuestion.setText(question == null ? "" : question.getContent());
    }

    public void setWinners(List<WinnerModel> winners) {
        // Null and empty lists both show the no-winner message and nothing else.
        if (winners == null || winners.isEmpty()) {
            tvWinners.setText(R.string.live_no_winner);
            return;
        }
        StringBuilder text = new StringBuilder();
        for (WinnerModel winner : winners) {
            // A newline goes before every entry but the first, so the text has no trailing line
            // break.
            if (text.length() > 0) text.append('\n');
            // A missing or empty name falls back to the number: a winner named Lan and one with an
            // empty name give "Lan - <reward>" and "<msisdn> - <reward>", each reward as
            // PrizeFormatter.format writes it.
            String name = winner.getName() == null || winner.getName().isEmpty() ? winner.getMsisdn() : winner.getName();
            text.append(name).append(" - ").append(PrizeFormatter.format(winner.getReward()));
        }
        tvWinners.setText(text);
    }
}
