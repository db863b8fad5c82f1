/*
 * Full-screen, transparent, non-cancelable dialog that shows a lucky-draw result, picking images,
 * text and buttons from the constructor arguments. A non-empty message is shown as given; when
 * isGift is false, redeem 1 turns the dialog into a yes/no prompt and redeem 2 into a single back
 * button. A null or empty message shows a fixed over-spin text with yes/no buttons. Every way out
 * dismisses first and then calls the optional Listener's onClose or onOk, both of which do nothing
 * unless overridden.
 */
package com.mq.myvtg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;

public class DlgGiftLucky extends Dialog {
    String giftMsg = "";
    /**
     * Only 1 and 2 change the layout when isGift is false; any other value keeps the shiny frame
     * and the buttons as the layout defines them.
     */
    int redeem;
    boolean isGift;
    private ImageView ivBackground;
    private ImageView ivBorder;
    private TextView tvContent;
    private TextView btnOk;
    private TextView btnClose;
    private Listener listener;

    public DlgGiftLucky(Context context, int redeem, boolean isGift, String giftMsg,  Listener listener) {
        super(context);
        this.giftMsg = giftMsg;
        this.isGift = isGift;
        this.listener = listener;
        this.redeem = redeem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lucky_gift_dialog);
        setCancelable(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setupViews();
    }

    private void setupViews() {
        ivBackground = (ImageView) findViewById(R.id.image_bg);
        ivBorder = (ImageView) findViewById(R.id.image_border);

        tvContent = (TextView) findViewById(R.id.tv_content_gift);
        // Lets long text scroll inside the fixed height set below.
        tvContent.setMovementMethod(new ScrollingMovementMethod());
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tvContent.getLayoutParams();
        // Sizes follow screen width: on a 1080 px wide screen the text box is 360 px tall with 135
        // px side margins and a top margin of -432 px, shifting it up by that amount.
        params.height = width / 3;
        params.setMargins(width / 8, - 2 * width / 5, width / 8, 0);

        btnClose = (TextView) findViewById(R.id.button_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClose(DlgGiftLucky.this);
                }
            }
        });

        btnOk = (TextView) findViewById(R.id.button_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null){
                    listener.onOk(DlgGiftLucky.this);
                }
            }
        });

        // A null or empty message takes the else branch below, whatever isGift and redeem hold.
        if (giftMsg != null && !giftMsg.isEmpty()) {
            tvContent.setText(giftMsg);
            if (isGift) {
                // The gift case only swaps the frame image; button texts and visibility stay as in
                // the layout.
                ivBorder.setImageResource(R.drawable.image_hetluot);
            } else {
                ivBorder.setImageResource(R.drawable.lucky_shiny_frame);
                if (redeem == 1) {
                    btnClose.setText(getContext().getString(R.string.lucky_no_button));
                    // The OK button is made visible only in the two yes/no cases; in other cases
                    // it keeps its layout visibility.
                    btnOk.setVisibility(View.VISIBLE);
                    btnOk.setText(getContext().getString(R.string.lucky_yes_button));
                    // Replaces the shiny frame set just above, and the background image is hidden.
                    ivBorder.setImageResource(R.drawable.image_singer);
                    ivBackground.setVisibility(View.GONE);
                } else if (redeem == 2) {
                    btnClose.setText(getContext().getString(R.string.lucky_back_button));
                    ivBorder.setImageResource(R.drawable.image_singer);
                    ivBackground.setVisibility(View.GONE);
                }
            }
        } else {
            ivBorder.setImageResource(R.drawable.image_singer);
            ivBackground.setVisibility(View.GONE);
            tvContent.setText(getContext().getString(R.string.lucky_over_spin));
            btnClose.setText(getContext().getString(R.string.lucky_no_button));
            btnOk.setVisibility(View.VISIBLE);
            btnOk.setText(getContext().getString(R.string.lucky_yes_button));
        }
    }

    @Override
    public void onBackPressed() {
        // Back always closes the dialog and reports onClose, the same as the close button.
        dismiss();
        if (listener != null){
            listener.onClose(this);
        }
    }

    public static abstract class Listener {
        public void onClose(DlgGiftLucky dialog) {
        }

        public void onOk(DlgGiftLucky dialog) {
        }
    }
}
