/*
 * Builds a title-less popup with an optional picture, title, message and two buttons in the
 * dialog_popup layout; callers configure it through the setters before showing it. Each button
 * setter makes its button visible and wires it to close the dialog first and then call its
 * listener, so a listener that opens another dialog finds this one already dismissed.
 */
package com.jalrolix.mocha.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vtg.app.mynatcom.R;

/**
 * A picture (a resource or a URL), a title, a message and up to two buttons; each button closes
 * the dialog and runs its listener.
 */
public class PopupDialog extends Dialog {
    private final ImageView ivImage;
    private final TextView tvTitle;
    private final TextView tvMessage;
    private final TextView btnNegative;
    private final TextView btnPositive;

    public PopupDialog(Context context) {
        super(context);
        // Must come before setContentView, which is why it is the first step after super.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_popup);
        ivImage = findViewById(R.id.ivImage);
        tvTitle = findViewById(R.id.tvTitle);
        tvMessage = findViewById(R.id.tvMessage);
        btnNegative = findViewById(R.id.btnNegative);
        btnPositive = findViewById(R.id.btnPositive);
    }

    /**
     * A null or empty URL hides the image view; otherwise the picture is loaded asynchronously by
     * Glide into it.
     */
    public void setImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            ivImage.setVisibility(View.GONE);
        } else {
            ivImage.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(url).into(ivImage);
        }
    }

    public void setImageResource(int resId) {
        // Always shown here, even if an earlier setImageUrl hid the view.
        ivImage.setVisibility(View.VISIBLE);
        ivImage.setImageResource(resId);
    }

    /**
     * Overrides the window title so it goes into the layout's own text view, since the window has
     * no title bar; an empty or null title hides the view.
     */
    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * A null listener still leaves a working button that just closes the dialog; calling this
     * again replaces the click handler.
     */
    public void setPositiveButton(String text, final PositiveListener listener) {
        btnPositive.setVisibility(View.VISIBLE);
        btnPositive.setText(text);
        btnPositive.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onPositive();
        });
    }

    public void setNegativeButton(String text, final NegativeListener listener) {
        btnNegative.setVisibility(View.VISIBLE);
        btnNegative.setText(text);
        btnNegative.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onNegative();
        });
    }

    public interface PositiveListener {
        void onPositive();
    }

    public interface NegativeListener {
        void onNegative();
    }
}
