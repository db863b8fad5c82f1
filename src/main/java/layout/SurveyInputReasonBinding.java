/*
 * Finds the back button, title, edit frame, text field and the next and submit buttons of
 * survey_input_reason once, keeping them in final fields under a LinearLayout root. Both inflate
 * overloads end in bind, the only caller of the private constructor. Because bind checks all six
 * views first, a built binding holds no null view.
 */
package layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.vtg.app.mynatcom.R;

/**
 * The views of R.layout.survey_input_reason, found once, as the data-binding compiler makes them.
 */
public final class SurveyInputReasonBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final FrameLayout layoutEdit;

    @NonNull
    public final EditText edt;

    @NonNull
    public final TextView btnNext;

    @NonNull
    public final RoundTextView btnSubmit;

    private SurveyInputReasonBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack, @NonNull TextView tvTitle, @NonNull FrameLayout layoutEdit, @NonNull EditText edt, @NonNull TextView btnNext, @NonNull RoundTextView btnSubmit) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.tvTitle = tvTitle;
        this.layoutEdit = layoutEdit;
        this.edt = edt;
        this.btnNext = btnNext;
        this.btnSubmit = btnSubmit;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SurveyInputReasonBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the view stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SurveyInputReasonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so inflate returns the layout root for bind rather than
        // parent, then attaches it by addView; attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.survey_input_reason, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SurveyInputReasonBinding bind(@NonNull View rootView) {
        // findViewById is generic, so a view of another class under one of these ids throws
        // ClassCastException at its assignment.
        ImageView btnBack = rootView.findViewById(R.id.btnBack);
        TextView tvTitle = rootView.findViewById(R.id.tvTitle);
        FrameLayout layoutEdit = rootView.findViewById(R.id.layoutEdit);
        EditText edt = rootView.findViewById(R.id.edt);
        TextView btnNext = rootView.findViewById(R.id.btnNext);
        RoundTextView btnSubmit = rootView.findViewById(R.id.btnSubmit);
        // Throws if any of the six ids is missing.
        if (btnBack == null || tvTitle == null || layoutEdit == null || edt == null || btnNext == null || btnSubmit == null) {
            throw new NullPointerException("Missing required view in R.layout.survey_input_reason");
        }
        // The root view must be a LinearLayout, or this cast fails.
        return new SurveyInputReasonBinding((LinearLayout) rootView, btnBack, tvTitle, layoutEdit, edt, btnNext, btnSubmit);
    }
}
