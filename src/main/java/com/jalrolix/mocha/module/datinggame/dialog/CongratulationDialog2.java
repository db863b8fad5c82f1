/*
 * Shows a non-cancelable congratulation popup. The constructor only stores a message and an image
 * URL. onCreate inflates the layout, looks up its views, puts the message into the text view,
 * loads the image into the gift view and makes the close icon dismiss the dialog. No view work
 * happens before onCreate runs, so the fields stay null until the dialog is first shown.
 */
package com.jalrolix.mocha.module.datinggame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.vtg.app.mynatcom.R;

public class CongratulationDialog2 extends Dialog {

    ImageView backgroundImage;

    ImageView cancelImage;

    TextView giftNameText;

    ImageView giftImage;

    TextView congratulationText;

    private String message;
    private String imageUrl;


    public CongratulationDialog2(@NonNull Context context, String message, String imageUrl) {
        super(context, R.style.DialogSize90);
        this.message = message;
        this.imageUrl = imageUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so this call must stay ahead
        // of it.
        requestWindowFeature(1);
        setContentView(R.layout.dialog_congratulation_mating);
        this.congratulationText = (TextView) findViewById(R.id.txtCongratulation);
        this.giftNameText = (TextView) findViewById(R.id.txtNameGift);
        this.cancelImage = (ImageView) findViewById(R.id.imgCancel);
        this.giftImage = (ImageView) findViewById(R.id.imgGift);
        ImageView imageView = (ImageView) findViewById(R.id.imgBackground);
        this.backgroundImage = imageView;
        imageView.setBackgroundResource(R.drawable.ic_congratulation);
        this.congratulationText.setText(this.message);
        setCancelable(false);

        // Glide fetches the URL asynchronously and sets the image later, so the gift view can be
        // empty for a moment after the dialog appears.
        Glide.with(getContext()).load(imageUrl).into(giftImage);

        this.cancelImage.setOnClickListener(view -> dismiss());
    }
}
