/*
 * Looks up the dismiss area, icon, message, OK and close views of survey_info once and keeps them
 * in final fields. Both inflate overloads funnel into bind, and only bind calls the private
 * constructor, after checking every view. So a binding that exists holds no null view.
 */
package layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.vtg.app.mynatcom.R;

/**
 * The views of R.layout.survey_info, found once, as the data-binding compiler makes them.
 */
public final class SurveyInfoBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final View dismissView;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final TextView okButton;

    @NonNull
    public final ImageView closeButton;

    private SurveyInfoBinding(@NonNull FrameLayout rootView, @NonNull View dismissView, @NonNull ImageView iconImage, @NonNull TextView messageText, @NonNull TextView okButton, @NonNull ImageView closeButton) {
        this.rootView = rootView;
        this.dismissView = dismissView;
        this.iconImage = iconImage;
        this.messageText = messageText;
        this.okButton = okButton;
        this.closeButton = closeButton;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SurveyInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Leaves the view unattached and, with no parent, without layout params from one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SurveyInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so inflate returns the layout root itself for bind. The parent
        // only shapes its layout params, and addView attaches it when asked, which needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.survey_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SurveyInfoBinding bind(@NonNull View rootView) {
        View dismissView = rootView.findViewById(R.id.dismissView);
        ImageView iconImage = rootView.findViewById(R.id.iconImage);
        TextView messageText = rootView.findViewById(R.id.messageText);
        TextView okButton = rootView.findViewById(R.id.okButton);
        ImageView closeButton = rootView.findViewById(R.id.closeButton);
        // If any one of the five ids is missing, this throws and names the layout.
        if (dismissView == null || iconImage == null || messageText == null || okButton == null || closeButton == null) {
            throw new NullPointerException("Missing required view in R.layout.survey_info");
        }
        // The root must itself be a FrameLayout, or the cast throws ClassCastException.
        return new SurveyInfoBinding((FrameLayout) rootView, dismissView, iconImage, messageText, okButton, closeButton);
    }
}
