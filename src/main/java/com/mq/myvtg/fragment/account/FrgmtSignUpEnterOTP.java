/*
 * Collects the one-time code that finishes an account sign-up and sends it to client.register,
 * together with the username and password passed in through the chained setters. The activate
 * button trims the code and warns when it is empty. On success it moves on to FrgmtSignUpComplete
 * with the same credentials. The resend button calls the same register request with an empty code.
 * Both requests are skipped unless both credentials were set, and they show the no-internet
 * message when offline. While a request runs, the other controls are disabled, a spinner replaces
 * the pressed button, and both callbacks restore them.
 */
package com.mq.myvtg.fragment.account;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mq.myvtg.R;
import com.mq.myvtg.api.ResponseDefault;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.util.LogUtil;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.ValidationUtils;

public class FrgmtSignUpEnterOTP extends BaseFrgmt implements View.OnClickListener {

    // View
    private ImageView ivLoading;
    private ImageView ivLoading2;
    private Button btnActivate;
    private EditText edOTP;
    private Button btnResend;
    private View view;
    // Variable
    private String usrName;
    private String password;

    /**
     * Returns this so setPassword can be chained; it must be called before the user acts, since
     * both requests return early while usrName is null.
     */
    public FrgmtSignUpEnterOTP setUsrName(String usrName) {
        this.usrName = usrName;
        return this;
    }

    public FrgmtSignUpEnterOTP setPassword(String password) {
        this.password = password;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Applies the status-bar overlay on every call, even when the cached contentView is
        // returned and the rest of the setup is skipped.
        UIHelper.setOverlayStatusBar(getActivity().getWindow(), true);
        if (contentView != null)
            return contentView;
        view = inflater.inflate(R.layout.frgmt_signup_02, container, false);
        edOTP = (EditText) view.findViewById(R.id.input_otp_code);
        // Limits the code field to 6 characters; apart from the empty check in signUp, the code is
        // not checked here.
        ValidationUtils.setMaxLength(edOTP , 6);
        ivLoading = (ImageView) view.findViewById(R.id.img_loading);
        ivLoading2 = (ImageView) view.findViewById(R.id.img_loading_2);
        btnActivate = (Button) view.findViewById(R.id.btn_activate);
        btnActivate.setOnClickListener(this);
        btnResend = (Button) view.findViewById(R.id.btn_resend);
        UIHelper.setTextUnderLine(btnResend, getString(R.string.label_resend));
        btnResend.setOnClickListener(this);
        setupHeader(view);
        // Hides the keyboard on any touch of the background and returns false, so the touch is not
        // consumed and still reaches the view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });
        return view;
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.label_activate_acc);
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");
        hideSoftKeyboardDelay();
        // Clears the inherited needLogout flag each time the screen comes back to the foreground.
        needLogout = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_activate:
                signUp();
                break;
            case R.id.btn_resend:
                reSendOtp();
                break;
        }
    }
    private void reSendOtp() {
        if (usrName == null || password == null)
            return;
        // Check network
        if (isConnectedInternet()) {
            // Locks the code field and the activate button and swaps the resend link for the
            // spinner, so no second request can start until a callback restores them; the cast
            // below requires img_loading to hold an AnimationDrawable, otherwise it throws
            // ClassCastException.
            btnActivate.setEnabled(false);
            edOTP.setEnabled(false);
            ivLoading.setVisibility(View.VISIBLE);
            btnResend.setVisibility(View.INVISIBLE);
            ((AnimationDrawable) ivLoading.getDrawable()).start();
            client.register(getActivity(), usrName, password, "", new ResponseDefault() {
                @Override
                protected void success(Object response) {
                    // A successful resend only restores the controls; no message is shown.
                    ivLoading.setVisibility(View.GONE);
                    btnResend.setVisibility(View.VISIBLE);
                    btnActivate.setEnabled(true);
                    edOTP.setEnabled(true);
                }

                @Override
                protected void failed(String errCode, String msg, int errType) {
                    LogUtil.e(TAG, "resend OTP error. " + errCode);
                    // Shows the server message only when one was given; the controls are restored
                    // in either case.
                    if (msg!= null)
                    UIHelper.informError(getActivity(), msg);
                    ivLoading.setVisibility(View.GONE);
                    btnResend.setVisibility(View.VISIBLE);
                    btnActivate.setEnabled(true);
                    edOTP.setEnabled(true);
                }
            });
        } else
            UIHelper.informError(getActivity(), noInternetMsg);
    }
    private void signUp() {
        // Trimmed, so a code made only of spaces counts as empty and triggers the warning.
        String otpCode = edOTP.getText().toString().trim();
        if (otpCode.length() == 0) {
            UIHelper.informWarning(getActivity(), getString(R.string.msg_warning_enter_otp));
            return;
        }
        if (usrName == null || password == null)
            return;
        // Check network
        if (isConnectedInternet()) {
            // Mirrors the resend state swap: here the activate button is hidden behind the second
            // spinner and resend is disabled.
            ivLoading2.setVisibility(View.VISIBLE);
            btnActivate.setVisibility(View.INVISIBLE);
            btnResend.setEnabled(false);
            edOTP.setEnabled(false);
            ((AnimationDrawable) ivLoading2.getDrawable()).start();
            // Register with the entered OTP code
            client.register(getActivity(), usrName, password, edOTP.getText().toString().trim(), new ResponseDefault() {
                @Override
                protected void success(Object response) {
                    // Navigates first and then restores the controls, so the screen is usable
                    // again if the user comes back to it.
                    goNext(new FrgmtSignUpComplete().setUsrName(usrName).setPassword(password));
                    ivLoading2.setVisibility(View.GONE);
                    btnActivate.setVisibility(View.VISIBLE);
                    btnResend.setEnabled(true);
                    edOTP.setEnabled(true);
                }

                @Override
                protected void failed(String errCode, String msg, int errType) {
                    LogUtil.e(TAG, "Register error. " + errCode);
                    if (msg!= null)
                    UIHelper.informError(getActivity(), msg);
                    ivLoading2.setVisibility(View.GONE);
                    btnActivate.setVisibility(View.VISIBLE);
                    btnResend.setEnabled(true);
                    edOTP.setEnabled(true);
                }
            });
        } else
            UIHelper.informError(getActivity(), noInternetMsg);
    }
}
