/*
 * Bottom sheet that shows one gift from the player's gift history: its image, name, expiry and
 * description, plus action buttons whose text, visibility and enabled state depend on the gift's
 * status and prize type. onCreate inflates the layout, then bindViews looks up the views and wires
 * the clicks, then bindData fills them. That order matters because bindData and updateButtons use
 * the view fields. Clicks on use-now, the QR image and copy are handed to the GiftActionListener
 * with the stored gift. The caller can push a new status back through updateStatus, which changes
 * that same gift object and reruns the button rules. Between onStart and onStop the dialog is
 * registered on the default EventBus.
 */
package com.jalrolix.mocha.module.datinggame.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import c.f.b.log.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jalrolix.mocha.module.datinggame.models.GiftHistory;
import com.jalrolix.mocha.module.datinggame.ui.onboaringimage.OnboardingImageMarker;
import com.jalrolix.mocha.module.datinggame.ui.quizhistory.QuizHistoryFragment;
import com.jalrolix.mocha.ui.dialog.BottomSheetMenuDialog;
import com.vtg.app.mynatcom.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftDetailDialog extends BottomSheetMenuDialog implements View.OnClickListener {
    private static final String TAG = QuizHistoryFragment.class.getSimpleName();
    private ImageView imgIcon, imgCancel, imgBackground, imgQrCode;
    private TextView txtTitle, txtExpiry, txtDescription;
    private Button btnCopy, btnUseNow;
    private LinearLayout lnCopyVoucher;
    private ConstraintLayout clButtons;
    /**
     * Held by reference, so updateStatus writes into the caller's own object, and each listener
     * callback receives this same instance.
     */
    private GiftHistory gift;
    /**
     * Invoked straight from the click handlers with no null check, so a null listener fails on the
     * first use-now, QR or copy click.
     */
    private GiftActionListener listener;
    public GiftDetailDialog(@NonNull Context context, GiftHistory gift, GiftActionListener listener) {
        super(context);
        this.gift = gift;
        this.listener = listener;
    }

    /**
     * Reformats a date string from one pattern to another in the default locale. Null or empty
     * input gives null, and so does any exception from parsing or formatting, so callers must
     * handle null. DateFormat.parse(String) starts at the beginning of the text and need not use
     * all of it, so a value with a trailing time part still matches a date-only pattern.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDate(String dateString, String originalFormat, String newFormat) {
        if(TextUtils.isEmpty(dateString)) {
            return null;
        }
        SimpleDateFormat sdfOld = new SimpleDateFormat(originalFormat);
        try {
            Date date = sdfOld.parse(dateString);
            SimpleDateFormat sdfNew = new SimpleDateFormat(newFormat);
            return sdfNew.format(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Requires bindViews to have run. Button state is set first, then the image, title, expiry and
     * description. An end time in year-month-day form is shown as month/day/year.
     */
    private void bindData() {
       imgBackground.setBackgroundResource(R.drawable.bg_bottom_sheet_1);
       updateButtons(this.gift);
        ((RequestBuilder) Glide.with(getContext()).load(gift.getImagePrize()).placeholder(R.drawable.ic_giftss)).into(imgIcon);
        txtTitle.setText(gift.getNamePrize());
        String endDate = formatDate(gift.getEndtimePrize(), "yyyy-MM-dd", "MM/dd/yyyy");
        // A null from formatDate is replaced with an empty string, so the label never shows the
        // word null.
        txtExpiry.setText(String.format(getContext().getString(R.string.expire_date_num), endDate == null ? "" : endDate));
        txtDescription.setText(gift.getContent());
    }

   /**
    * Must follow setContentView, since findViewById searches the inflated layout. Use-now and QR
    * clicks go through onClick, copy goes to the listener through a lambda, and cancel only
    * dismisses.
    */
   private void bindViews() {
       imgIcon = findViewById(R.id.icon);
       txtTitle = findViewById(R.id.title_gift);
       txtExpiry = findViewById(R.id.expiry_date);
       txtDescription = findViewById(R.id.gift_description);
       clButtons = findViewById(R.id.cl_gr_btn_and_qrcode);
       btnCopy = findViewById(R.id.btnCopy);
       imgQrCode = findViewById(R.id.iv_qr_code);
       btnUseNow = findViewById(R.id.btnUseNow);
       imgCancel = findViewById(R.id.imgCancel);
       lnCopyVoucher = findViewById(R.id.lnCopyVoucher);
       imgBackground = findViewById(R.id.bgGender);
       btnUseNow.setOnClickListener(this);
       imgQrCode.setOnClickListener(this);
       btnCopy.setOnClickListener(v -> listener.onCopy(gift));
       imgCancel.setOnClickListener(v -> dismiss());

   }

    /**
     * Only statuses 0 and 1 change anything. In both, when isExpired is false (end time missing,
     * unparseable or not ahead of now), the use-now button is disabled and labelled by prize type.
     * The break then leaves the outer switch, so visibilities keep whatever the layout or an
     * earlier call set.
     */
    private void updateButtons(GiftHistory gift) {
        switch (gift.getStatus()) {
            case 0:
                if(!isExpired(gift.getEndtimePrize())) {
                    btnUseNow.setEnabled(false);
                    if(gift.getTypePrize() == 1) {
                        btnUseNow.setText(getContext().getString(R.string.used_dating));
                    } else {
                        btnUseNow.setText(getContext().getString(R.string.out_of_date));
                    }
                    break;
                }
                // Status 0 with the end time ahead offers use-now and hides copy and QR. A prize
                // type outside 1 to 5 keeps only these settings, and its enabled state is
                // unchanged.
                btnUseNow.setText(getContext().getString(R.string.use_now));
                btnCopy.setVisibility(View.GONE);
                imgQrCode.setVisibility(View.GONE);

                switch (gift.getTypePrize()) {
                    case 1:
                        btnUseNow.setVisibility(View.VISIBLE);
                        btnUseNow.setText(R.string.use_now);
                        lnCopyVoucher.setVisibility(View.GONE);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        btnUseNow.setText(getContext().getString(R.string.use_now));
                        btnUseNow.setEnabled(true);
                        break;
                    // Type 5 reuses the use-now button with the copy label. For example, status 0,
                    // type 5 and an end time in the future give an enabled copy button.
                    case 5:
                        btnUseNow.setText(getContext().getString(R.string.copy));
                        btnUseNow.setEnabled(true);
                        break;

                }
                break;
            case 1:
                if(!isExpired(gift.getEndtimePrize())) {
                    btnUseNow.setEnabled(false);
                    if(gift.getTypePrize() == 1) {
                        btnUseNow.setText(getContext().getString(R.string.used_dating));
                    } else {
                        btnUseNow.setText(getContext().getString(R.string.out_of_date));
                    }
                    break;
                }
                // Status 1 with the end time ahead: type 1 swaps use-now for the voucher row with
                // copy and QR visible. Types 2 to 4 show a disabled receive label, and type 5
                // shows an enabled copy label.
                switch (gift.getTypePrize()) {
                    case 1:
                        btnUseNow.setVisibility(View.GONE);
                        lnCopyVoucher.setVisibility(View.VISIBLE);
                        btnCopy.setVisibility(View.VISIBLE);
                        imgQrCode.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        btnUseNow.setVisibility(View.VISIBLE);
                        lnCopyVoucher.setVisibility(View.GONE);
                        btnUseNow.setText(getContext().getString(R.string.recieve_dating));
                        btnUseNow.setEnabled(false);
                        break;
                    case 5:
                        btnUseNow.setVisibility(View.VISIBLE);
                        btnUseNow.setText(getContext().getString(R.string.copy));
                        lnCopyVoucher.setVisibility(View.GONE);
                        btnUseNow.setEnabled(true);
                        break;

                }
                break;
        }
    }
    /**
     * Returns true only when the end time parses and lies after the current moment; for example,
     * an end one hour from now gives true. Null, unparseable text or a past time give false. The
     * text must follow year-month-day hour:minute:second.fraction, so a date-only value fails to
     * parse and gives false.
     */
    public boolean isExpired(String endDate){
        Calendar cal_now = Calendar.getInstance();
        Calendar cal_endtime = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.ENGLISH);
        if (endDate == null) return false;
        try {
            Date date = formatter.parse(endDate);
            if (date == null) {
                return false;
            } else {
                cal_endtime.setTime(date);
                return cal_now.before(cal_endtime);
            }
        }catch (ParseException e){
            return false;
        }
    }

    /**
     * Call only after onCreate has bound the views, since updateButtons reads them. The new status
     * is stored in the shared gift before the buttons are redrawn.
     */
    public void updateStatus(int statusPrize) {
        gift.setStatus(statusPrize);
        updateButtons(gift);
    }
    /**
     * Each callback receives the dialog's stored gift, and the dialog does not dismiss itself
     * after any of them.
     */
    public interface GiftActionListener {
        void onShowQrCode(GiftHistory giftHistory);
        void onCopy(GiftHistory giftHistory);

        void onUseNow(GiftHistory giftHistory);
    }

    @Override
    public void onClick(View v) {
        // Only btnUseNow and iv_qr_code use this listener; any other id is ignored.
        switch (v.getId()) {
            case R.id.btnUseNow:
                listener.onUseNow(gift);
                break;
            case R.id.iv_qr_code:
                listener.onShowQrCode(gift);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottom_sheet_my_gift);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, // Chiều rộng toàn màn hình
                    ViewGroup.LayoutParams.WRAP_CONTENT); // Chiều cao theo nội dung
        }
        // bindViews must come before bindData, which reads the view fields it sets.
        bindViews();
        bindData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts only from onStart until onStop, so events are delivered only in that
        // window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The isRegistered check keeps unregister from running for an object that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadData(OnboardingImageMarker event) {
        Logger.info(TAG, "onCancelApp");
    }
}
