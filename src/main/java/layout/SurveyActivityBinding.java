/*
 * Finds the container frame and progress bar of survey_activity once and keeps them in final
 * fields. Every path to a binding runs through bind, which checks both views before calling the
 * private constructor, so no binding holds a null view.
 */
package layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.vtg.app.mynatcom.R;

/**
 * The views of R.layout.survey_activity, found once, as the data-binding compiler makes them.
 */
public final class SurveyActivityBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final ProgressBar loadingView;

    private SurveyActivityBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container, @NonNull ProgressBar loadingView) {
        this.rootView = rootView;
        this.container = container;
        this.loadingView = loadingView;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SurveyActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SurveyActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout's own root for bind rather than
        // parent. addView then attaches it, which needs a non-null parent.
        View root = inflater.inflate(R.layout.survey_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SurveyActivityBinding bind(@NonNull View rootView) {
        FrameLayout container = rootView.findViewById(R.id.container);
        ProgressBar loadingView = rootView.findViewById(R.id.loadingView);
        // Fails fast if either view is absent.
        if (container == null || loadingView == null) {
            throw new NullPointerException("Missing required view in R.layout.survey_activity");
        }
        // The root must itself be a FrameLayout, or this cast throws ClassCastException.
        return new SurveyActivityBinding((FrameLayout) rootView, container, loadingView);
    }
}
