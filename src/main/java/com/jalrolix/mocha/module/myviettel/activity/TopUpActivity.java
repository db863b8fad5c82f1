/*
 * Lets the user redeem a card code for the account's own phone number, guarded by a server
 * captcha. onCreate binds the views, wires the buttons in initViews, starts the first captcha
 * fetch and registers for connectivity callbacks, which onDestroy removes. loadCaptcha asks the
 * model for a captcha, and when that request completes, displayCaptcha shows the image or a plain
 * white fill and marks the captcha ready. submitTopUp checks both fields, sends the top-up only
 * when a captcha is ready, and fetches a new captcha once the request finishes. The flags
 * captchaLoading and captchaReady are shared by all these paths and keep fetches from overlapping.
 */
package com.jalrolix.mocha.module.myviettel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.chat.ThrottledClickListener;
import c.f.b.log.Logger;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.textfield.TextInputLayout;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.KeyboardHelper;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.module.topup.model.CaptchaInfo;
import com.jalrolix.mocha.module.topup.api.TopUpCallback;
import com.jalrolix.mocha.module.topup.api.TopUpModel;
import com.jalrolix.mocha.ui.image.ImageUtils;
import com.jalrolix.mocha.ui.tabvideo.listener.ConnectivityChangeListener;
import com.vtg.app.mynatcom.R;
import core.framework.base.app.common.registry.ListenerRegistry;
import c.f.b.log.CollectionUtils;

public class TopUpActivity extends BaseSlidingFragmentActivity implements ConnectivityChangeListener {

    @BindView(R.id.text_input_card_code)
    TextInputLayout textInputCardCode;
    @BindView(R.id.text_input_captcha)
    TextInputLayout textInputCaptcha;
    @BindView(R.id.loading_captcha)
    View loadingCaptcha;
    @BindView(R.id.iv_captcha)
    ImageView ivCaptcha;
    @BindView(R.id.iv_renew_captcha)
    View ivRenewCaptcha;
    @BindView(R.id.button_submit)
    View btnSubmit;
    @BindView(R.id.button_back)
    View btnBack;
    @BindView(R.id.tv_receiver_number)
    TextView tvReceiverNumber;
    @BindView(R.id.layout_root)
    View viewRoot;
    /**
     * Set to the localized "you" label only when initViews finds a phone number; otherwise it
     * stays empty.
     */
    private String receiverName = "";
    /**
     * Account phone number read in initViews; it is both shown as the receiver and sent as the
     * top-up target.
     */
    private String receiverNumber = "";
    private EditText cardCodeInput;
    /**
     * Created lazily by getTopUpModel, so every captcha fetch and top-up goes through one
     * instance.
     */
    private TopUpModel topUpModel;
    private EditText captchaInput;
    /**
     * Last captcha delivered by a successful fetch. A failed fetch leaves the previous one in
     * place, and null means none has arrived yet.
     */
    private CaptchaInfo captchaInfo;
    /**
     * True once displayCaptcha has finished, whether the image loaded, failed or was replaced by a
     * blank fill; false while a fetch runs. Submit and renew act only when it is true.
     */
    private boolean captchaReady;
    /**
     * Set while a captcha request is in flight, so repeated loadCaptcha calls return early;
     * onComplete clears it.
     */
    private boolean captchaLoading;
    /**
     * Registry taken from the server configs that delivers connectivity callbacks to
     * onNetworkConnected.
     */
    private ListenerRegistry listenerManager;

    /**
     * Marks the captcha ready in every branch: at once when there is no image URL, or when Glide
     * reports success or failure. Both listener methods return false, so Glide still applies its
     * default handling to the target.
     */
    private void displayCaptcha() {
        String url = captchaInfo != null ? captchaInfo.getImageUrl() : "";
        if (ivCaptcha != null) {
            ivCaptcha.setVisibility(View.VISIBLE);
        }
        // A missing captcha or an empty URL shows a plain white image instead of loading anything.
        if (TextUtils.isEmpty(url)) {
            if (loadingCaptcha != null) {
                loadingCaptcha.setVisibility(View.GONE);
            }
            ImageUtils.displayColor(ivCaptcha, com.spotxchange.R.color.white);
            captchaReady = true;
        } else {
            if (loadingCaptcha != null) {
                loadingCaptcha.setVisibility(View.VISIBLE);
            }
            ImageUtils.displayImage(ivCaptcha, url, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    Logger.debug("TopUpActivity", "onLoadFailed displayCaptcha: " + url);
                    if (loadingCaptcha != null) {
                        loadingCaptcha.setVisibility(View.GONE);
                    }
                    captchaReady = true;
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    Logger.debug("TopUpActivity", "onResourceReady displayCaptcha: " + url);
                    if (loadingCaptcha != null) {
                        loadingCaptcha.setVisibility(View.GONE);
                    }
                    captchaReady = true;
                    return false;
                }
            });
        }
    }

    private void focusEditText(EditText editText) {
        if (editText != null) {
            editText.requestFocus();
        }
    }

    private TopUpModel getTopUpModel() {
        if (topUpModel == null) {
            topUpModel = new TopUpModel();
        }
        return topUpModel;
    }

    /**
     * An empty phone number gives an empty string. With a name, the formatted number is followed
     * by the name in parentheses, e.g. name N gives "<formatted number> (N)".
     */
    private String formatReceiver(String name, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) return "";
        if (TextUtils.isEmpty(name))
            return TextHelper.formatPhoneNumber(phoneNumber);
        else return (TextHelper.formatPhoneNumber(phoneNumber) + " (" + name + ")").trim();
    }

    /**
     * A null field counts as empty input, which submitTopUp then rejects.
     */
    private String getTrimmedText(EditText editText) {
        if (editText != null) return editText.getText().toString().trim();
        return "";
    }

    private void hideKeyboard(EditText editText) {
        // Skips hiding the keyboard when the activity is already finishing.
        if (isFinishing()) return;
        KeyboardHelper.hideKeyboard(editText, this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // The receiver comes from the account business object, not from user input.
        this.receiverNumber = ApplicationController.getInstance().getAccountBusiness().getPhoneNumber();
        if (CollectionUtils.isNotEmpty(receiverNumber)) receiverName = getString(R.string.you);

        if (viewRoot != null) {
            KeyboardHelper.setupHideKeyboardOnTouch(viewRoot, this);
        }

        if (tvReceiverNumber != null) {
            tvReceiverNumber.setText(getString(R.string.receiver_number, formatReceiver(receiverName, receiverNumber)));
        }
        if (textInputCardCode != null) {
            cardCodeInput = textInputCardCode.getEditText();
        }
        if (textInputCaptcha != null) {
            captchaInput = textInputCaptcha.getEditText();
        }
        // Back, submit and renew clicks go through ThrottledClickListener. Unlike the other views,
        // these three are used without a null check.
        btnBack.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                finish();
            }
        });
        btnSubmit.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                submitTopUp();
            }
        });
        ivRenewCaptcha.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Ignored while a fetch or image load is still running, which keeps the spinner
                // and image state consistent.
                if (captchaReady) {
                    loadCaptcha();
                }
            }
        });
        if (captchaInput != null) {
            // "Done" on the captcha field submits the form
            captchaInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        hideKeyboard(captchaInput);
                        submitTopUp();
                    }
                    // Returning false leaves the input method's own handling of the action in
                    // place.
                    return false;
                }
            });
        }
    }

    /**
     * Hides the old image behind a white fill and shows the spinner. The onComplete callback then
     * finishes the cycle through displayCaptcha, so readiness is restored once the request
     * completes.
     */
    private void loadCaptcha() {
        if (captchaLoading) return;
        captchaLoading = true;
        captchaReady = false;
        if (loadingCaptcha != null) {
            loadingCaptcha.setVisibility(View.VISIBLE);
        }
        if (ivCaptcha != null) {
            ivCaptcha.setVisibility(View.INVISIBLE);
        }
        ImageUtils.displayColor(ivCaptcha, com.spotxchange.R.color.white);
        getTopUpModel().loadCaptcha(new TopUpCallback<CaptchaInfo>() {
            @Override
            public void onSuccess(String msg, CaptchaInfo captcha) throws Exception {
                captchaInfo = captcha;
            }

            // Nothing is shown to the user here, and captchaInfo keeps its previous value.
            @Override
            public void onError(String log) {
            }

            @Override
            public void onComplete() {
                // Cleared before displayCaptcha runs, so a later fetch is allowed to start again.
                captchaLoading = false;
                displayCaptcha();
            }
        });
    }

    /**
     * Checks the card code before the captcha, showing a message and focusing the first empty
     * field. For example, if both fields are empty, only the missing pin code is reported.
     */
    private void submitTopUp() {
        String cardCode = getTrimmedText(cardCodeInput);
        String captcha = getTrimmedText(captchaInput);
        if (TextUtils.isEmpty(cardCode)) {
            showMessage(R.string.msg_enter_pincode);
            focusEditText(cardCodeInput);
            return;
        }
        if (TextUtils.isEmpty(captcha)) {
            showMessage(R.string.msg_enter_captcha);
            focusEditText(captchaInput);
            return;
        }
        // When no captcha is ready or none has been received, the submit does nothing and shows no
        // message.
        if (captchaReady && captchaInfo != null) {
            showProgress("", R.string.processing);
            getTopUpModel().topUp(cardCode, captcha, captchaInfo.getCaptchaId(), receiverNumber, new TopUpCallback<Boolean>() {
                @Override
                public void onSuccess(String msg, Boolean result) throws Exception {
                    // Fields are cleared only on a true result. A false result keeps the entered
                    // code for a retry, and msg is shown in both cases.
                    if (result) {
                        if (captchaInput != null) {
                            captchaInput.setText("");
                        }
                        if (cardCodeInput != null) {
                            cardCodeInput.setText("");
                        }
                    }
                    hideProgress();
                    showMessage(msg);
                }

                @Override
                public void onError(String message) {
                    showMessage(message);
                    hideProgress();
                }

                @Override
                public void onComplete() {
                    // a captcha is single-use, so fetch a fresh one after each attempt
                    loadCaptcha();
                }
            });
        }
    }

    /**
     * After a reconnect, fetches a captcha if none was received, or redraws the existing one if it
     * never finished displaying. If a fetch is already in flight, loadCaptcha returns early.
     */
    @Override
    public void onNetworkConnected() {
        if (NetworkHelper.isConnected(this)) {
            if (captchaInfo == null) {
                loadCaptcha();
            } else if (!captchaReady) {
                displayCaptcha();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only an OK result for request code 4 that carries a non-empty RESULT_SCAN_QR
        // extra. That extra then replaces the card code text.
        if (resultCode == RESULT_OK && requestCode == 4 && data != null) {
            String pinCode = data.getStringExtra("RESULT_SCAN_QR");
            if (CollectionUtils.isNotEmpty(pinCode)) {
                if (cardCodeInput != null) {
                    cardCodeInput.setText(pinCode);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up_mvt);
        ButterKnife.bind(this);
        initViews();
        loadCaptcha();
        listenerManager = ApplicationController.getInstance().getServerConfigs();
        // A null registry simply means there is no reconnect handling.
        if (listenerManager != null) {
            listenerManager.register(this);
        }

        // open the keyboard on the card code field once the layout is shown
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (captchaInput != null) {
                    KeyboardHelper.showKeyboard(TopUpActivity.this, cardCodeInput);
                }
            }
        }, 300);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no connectivity callback reaches a destroyed
        // activity.
        if (listenerManager != null) {
            listenerManager.unregister(this);
        }
        super.onDestroy();
    }
}
