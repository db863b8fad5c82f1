/*
 * Finds the check box and option text of survey_option_item once, under a LinearLayout root. bind
 * checks both views before calling the private constructor, and both inflate overloads end in
 * bind, so a built binding never holds a null view.
 */
package layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.vtg.app.mynatcom.R;

/**
 * The views of R.layout.survey_option_item, found once, as the data-binding compiler makes them.
 */
public final class SurveyOptionItemBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CheckBox cbSelect;

    @NonNull
    public final TextView tvOption;

    private SurveyOptionItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbSelect, @NonNull TextView tvOption) {
        this.rootView = rootView;
        this.cbSelect = cbSelect;
        this.tvOption = tvOption;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SurveyOptionItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SurveyOptionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return this layout's root, which bind needs. addView
        // attaches it afterwards when asked, and then parent must not be null.
        View root = inflater.inflate(R.layout.survey_option_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SurveyOptionItemBinding bind(@NonNull View rootView) {
        CheckBox cbSelect = rootView.findViewById(R.id.cbSelect);
        TextView tvOption = rootView.findViewById(R.id.tvOption);
        // Throws if either view is missing.
        if (cbSelect == null || tvOption == null) {
            throw new NullPointerException("Missing required view in R.layout.survey_option_item");
        }
        // A root of any class other than LinearLayout fails this cast.
        return new SurveyOptionItemBinding((LinearLayout) rootView, cbSelect, tvOption);
    }
}
