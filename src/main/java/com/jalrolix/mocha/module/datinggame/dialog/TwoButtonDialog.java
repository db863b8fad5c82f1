/*
 * Shows a non-cancelable popup with a description, two labelled buttons, a close icon and an
 * optional title, and reports each tap through TwoButtonListener. The constructor stores the texts
 * and the title flag. onCreate looks up the views, makes every tap call the listener and then
 * dismiss, and sets the title visibility and image from the button labels and the description.
 * setListener must be called before any tap, since the handlers use the listener without a check.
 */
package com.jalrolix.mocha.module.datinggame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vtg.app.mynatcom.R;

public class TwoButtonDialog extends Dialog {
    private TwoButtonListener listener;
    private String description;

    TextView descriptionText;

    ImageView closeImage;

    ImageView popupImage;

    Button firstButton;

    Button secondButton;

    TextView titleText;
    private String firstButtonText;
    private String secondButtonText;
    boolean showTitle;

    public interface TwoButtonListener {
        void onSecondButtonClick();
        void onFirstButtonClick();
        void onCloseClick();
    }

    public TwoButtonDialog(@NonNull Context context, String description, String firstButtonText, String secondButtonText, boolean showTitle) {
        super(context, R.style.DialogSize90);
        this.description = description;
        this.firstButtonText = firstButtonText;
        this.secondButtonText = secondButtonText;
        this.showTitle = showTitle;
    }

    public void setListener(TwoButtonListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(R.layout.dialog_two_button_dating);
        setCancelable(false);

        this.descriptionText = findViewById(R.id.txtDescription);
        this.closeImage = findViewById(R.id.imgClosePopup);
        this.popupImage = findViewById(R.id.imgPopup);
        this.secondButton = findViewById(R.id.btnTwo);
        this.firstButton = findViewById(R.id.btnOne);
        this.titleText = findViewById(R.id.txtTitle);

        // Here the listener runs before dismiss, which is the reverse of the order in
        // NotFoundMatchDialog.
        this.closeImage.setOnClickListener(view -> {
            listener.onCloseClick();
            dismiss();
        });
        this.firstButton.setOnClickListener(view -> {
            listener.onFirstButtonClick();
            dismiss();
        });
        this.secondButton.setOnClickListener(view -> {
            listener.onSecondButtonClick();
            dismiss();
        });

        // showTitle only sets the starting visibility. The checks below can still hide the title
        // but never show it.
        if (showTitle) {
            this.titleText.setVisibility(View.VISIBLE);
        } else {
            this.titleText.setVisibility(View.GONE);
        }
        this.descriptionText.setText(this.description);
        this.firstButton.setText(this.firstButtonText);
        this.secondButton.setText(this.secondButtonText);

        // Example: labels equal to the search and history strings hide the title and show the cup
        // image. A search first label with any other second label hides the title and shows the
        // success image. Any other labels keep the layout image and the showTitle choice. Both
        // texts must not be null.
        if (this.firstButtonText.equals(getContext().getString(R.string.search)) &&
                this.secondButtonText.equals(getContext().getString(R.string.history))) {
            this.titleText.setVisibility(View.GONE);
            this.popupImage.setImageResource(R.drawable.ic_cuppic);
        } else if (this.firstButtonText.equals(getContext().getString(R.string.search))) {
            this.titleText.setVisibility(View.GONE);
            this.popupImage.setImageResource(R.drawable.ic_cupic_success);
        }
        // A description that contains this resource string hides the title whatever the earlier
        // steps chose. So the title is visible only when showTitle is true, the first label is not
        // the search string, and the description lacks this string.
        if (this.description.contains(getContext().getString(R.string.gone_image_invite_dialog))) {
            this.titleText.setVisibility(View.GONE);
        }
    }
}
