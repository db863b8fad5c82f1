/*
 * Finds the views of survey_select_score once and keeps them in final fields under a LinearLayout
 * root, among them three RecyclerViews and two inner LinearLayouts. Both inflate overloads end in
 * bind, the only caller of the private constructor. Because bind checks all thirteen lookups
 * first, a built binding holds no null view.
 */
package layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.vtg.app.mynatcom.R;

/**
 * The views of R.layout.survey_select_score, found once, as the data-binding compiler makes them.
 */
public final class SurveySelectScoreBinding {
    /**
     * Kept private and read through getRoot, typed as the layout's LinearLayout root.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvSubtitle;

    @NonNull
    public final TextView tvQuestion;

    @NonNull
    public final RecyclerView rvFirstRow;

    @NonNull
    public final RecyclerView rvSecondRow;

    @NonNull
    public final TextView tvAnswerDescription;

    @NonNull
    public final RecyclerView rvOptions;

    @NonNull
    public final LinearLayout layoutExtra;

    @NonNull
    public final LinearLayout layoutFooter;

    @NonNull
    public final TextView btnNext;

    @NonNull
    public final RoundTextView btnSubmit;

    /**
     * Private, so bind is the only way in, and it receives views already checked for null.
     */
    private SurveySelectScoreBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack, @NonNull ImageView btnClose, @NonNull TextView tvTitle, @NonNull TextView tvSubtitle, @NonNull TextView tvQuestion, @NonNull RecyclerView rvFirstRow, @NonNull RecyclerView rvSecondRow, @NonNull TextView tvAnswerDescription, @NonNull RecyclerView rvOptions, @NonNull LinearLayout layoutExtra, @NonNull LinearLayout layoutFooter, @NonNull TextView btnNext, @NonNull RoundTextView btnSubmit) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnClose = btnClose;
        this.tvTitle = tvTitle;
        this.tvSubtitle = tvSubtitle;
        this.tvQuestion = tvQuestion;
        this.rvFirstRow = rvFirstRow;
        this.rvSecondRow = rvSecondRow;
        this.tvAnswerDescription = tvAnswerDescription;
        this.rvOptions = rvOptions;
        this.layoutExtra = layoutExtra;
        this.layoutFooter = layoutFooter;
        this.btnNext = btnNext;
        this.btnSubmit = btnSubmit;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SurveySelectScoreBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the view stays detached and gets no layout params from one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SurveySelectScoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false lets inflate return the layout root itself rather than parent, which
        // is what bind needs. The parent still shapes the layout params, and addView attaches the
        // view only when asked, so attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.survey_select_score, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SurveySelectScoreBinding bind(@NonNull View rootView) {
        // Each lookup searches the whole subtree, root included. If an id occurs twice, the first
        // match is taken. A view of another class under an id throws ClassCastException at its
        // assignment.
        ImageView btnBack = rootView.findViewById(R.id.btnBack);
        ImageView btnClose = rootView.findViewById(R.id.btnClose);
        TextView tvTitle = rootView.findViewById(R.id.tvTitle);
        TextView tvSubtitle = rootView.findViewById(R.id.tvSubtitle);
        TextView tvQuestion = rootView.findViewById(R.id.tvQuestion);
        RecyclerView rvFirstRow = rootView.findViewById(R.id.rvFirstRow);
        RecyclerView rvSecondRow = rootView.findViewById(R.id.rvSecondRow);
        TextView tvAnswerDescription = rootView.findViewById(R.id.tvAnswerDescription);
        RecyclerView rvOptions = rootView.findViewById(R.id.rvOptions);
        LinearLayout layoutExtra = rootView.findViewById(R.id.layoutExtra);
        LinearLayout layoutFooter = rootView.findViewById(R.id.layoutFooter);
        TextView btnNext = rootView.findViewById(R.id.btnNext);
        RoundTextView btnSubmit = rootView.findViewById(R.id.btnSubmit);
        // If any one of the thirteen ids is missing, this throws NullPointerException naming the
        // layout, instead of leaving a field null.
        if (btnBack == null || btnClose == null || tvTitle == null || tvSubtitle == null || tvQuestion == null || rvFirstRow == null || rvSecondRow == null || tvAnswerDescription == null || rvOptions == null || layoutExtra == null || layoutFooter == null || btnNext == null || btnSubmit == null) {
            throw new NullPointerException("Missing required view in R.layout.survey_select_score");
        }
        // The root view must itself be a LinearLayout, or this cast throws ClassCastException.
        return new SurveySelectScoreBinding((LinearLayout) rootView, btnBack, btnClose, tvTitle, tvSubtitle, tvQuestion, rvFirstRow, rvSecondRow, tvAnswerDescription, rvOptions, layoutExtra, layoutFooter, btnNext, btnSubmit);
    }
}
