/*
 * Shows a non-cancelable popup with a description, one action button and an optional close icon,
 * and reports taps through NotFoundMatchListener. The constructor only stores the texts and the
 * flag. onCreate looks up the views, picks the title and image from the button label, and makes
 * both taps dismiss first and then notify the listener. setListener must be called before the user
 * can tap, because the handlers call the listener without checking it.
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

public class NotFoundMatchDialog extends Dialog {
    private NotFoundMatchListener listener;
    private String description;

    TextView descriptionText;

    ImageView closeImage;

    ImageView popupImage;

    Button actionButton;

    TextView titleText;
    private String buttonText;
    private boolean showCloseButton;

    public interface NotFoundMatchListener {
        void onCloseClick();
        void onActionClick();
    }

    public NotFoundMatchDialog(@NonNull Context context, String description, String buttonText, boolean showCloseButton) {
        super(context, R.style.DialogSize90);
        this.description = description;
        this.buttonText = buttonText;
        this.showCloseButton = showCloseButton;
    }

    public void setListener(NotFoundMatchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(R.layout.dialog_not_find_match);
        setCancelable(false);

        this.descriptionText = findViewById(R.id.txtDescription);
        this.closeImage = findViewById(R.id.imgClosePopup);
        this.popupImage = findViewById(R.id.imgImage);
        this.titleText = findViewById(R.id.txtTitle);
        this.actionButton = findViewById(R.id.button);
        // The button label also acts as the mode switch. When it equals the location-access
        // string, the title is shown and the location image replaces the layout's image. Otherwise
        // the title is hidden and the image stays as laid out. buttonText must not be null,
        // because equals is called on it.
        if (buttonText.equals(getContext().getString(R.string.allow_to_access_your_location))) {
            this.titleText.setVisibility(View.VISIBLE);
            this.popupImage.setImageResource(R.drawable.ic_group_location);
        } else {
            this.titleText.setVisibility(View.GONE);
        }
        this.closeImage.setOnClickListener(view -> {
                dismiss();
                listener.onCloseClick();
        });
        this.actionButton.setOnClickListener(view -> {
            dismiss();
            listener.onActionClick();
        });
        this.descriptionText.setText(this.description);
        this.actionButton.setText(this.buttonText);
        // The close icon is hidden when showCloseButton is false, which leaves the action button
        // as the only way out, since the dialog is not cancelable.
        if (showCloseButton) {
            this.closeImage.setVisibility(View.VISIBLE);
        } else {
            this.closeImage.setVisibility(View.GONE);
        }
    }
}
