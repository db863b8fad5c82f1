/*
 * Runs the sign-up form: phone number, password and confirmation, each with a hint label that text
 * watchers show or hide as the user types. Any edit to the password clears the confirmation, so a
 * match is always checked against the current password. The sign-up button validates the three
 * fields; when all are filled, the passwords match and the device is online, it locks the inputs,
 * shows a loading animation and calls client.register. Success opens FrgmtSignUpEnterOTP with the
 * normalised phone number and password; both outcomes unlock the form. The phone field is
 * pre-filled from the saved current user name.
 */
package com.mq.myvtg.fragment.account;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.api.ResponseDefault;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.util.LogUtil;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.Utils;
import com.mq.myvtg.util.ValidationUtils;

public class FrgmtSignUp extends BaseFrgmt{
    private EditText edPhoneNumber,edPass,edConfirmPass;
    private Button btnSignUp;
    private ImageView ivLoading;
    private TextView tvNotiEnterPhoneNumber,tvNotiEnterPassword,tvNotiConfirmPassword;
    private View view;

    public FrgmtSignUp() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UIHelper.setOverlayStatusBar(getActivity().getWindow(), true);

        // A content view already held by the base class is reused as is, skipping all setup below.
        if (contentView != null) {
            return contentView;
        }
        view =inflater.inflate(R.layout.frgmt_signup_01, container , false);
        tvNotiEnterPhoneNumber = view.findViewById(R.id.label_enter_phone_number);
        tvNotiEnterPassword = view.findViewById(R.id.label_enter_password);
        tvNotiConfirmPassword = view.findViewById(R.id.label_confirm);
        ivLoading = view.findViewById(R.id.img_loading);

        edPhoneNumber = view.findViewById(R.id.input_phone_no);
        edPhoneNumber.setHint(getString(R.string.phone_number_hint));
        // Phone input is capped at 11 characters.
        ValidationUtils.setMaxLength(edPhoneNumber,11);
        edPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The phone hint is visible only while the field is empty.
                if(s.length()>0){
                    tvNotiEnterPhoneNumber.setVisibility(View.INVISIBLE);
                }else{
                    tvNotiEnterPhoneNumber.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edPass = view.findViewById(R.id.input_pwd);
        edPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    tvNotiEnterPassword.setVisibility(View.INVISIBLE);
                }else{
                    tvNotiEnterPassword.setVisibility(View.VISIBLE);
                    tvNotiEnterPassword.setText(getString(R.string.label_enter_password));
                }
                // Clearing the confirmation forces it to be typed again after any password change,
                // e.g. the user edits "abc" to "abd" after confirming. edConfirmPass is assigned
                // further down in onCreateView, which finishes before the user can type.
                edConfirmPass.setText("");
                tvNotiConfirmPassword.setText(getString(R.string.label_enter_confirm_password));
                tvNotiConfirmPassword.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edConfirmPass = view.findViewById(R.id.input_confirm_pwd);
        edConfirmPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    // Compares with the current password; a non-empty mismatch such as "abc"
                    // against "abd" swaps the label to the wrong-confirm message.
                    if(edConfirmPass.getText().toString().equals(edPass.getText().toString())){
                        tvNotiConfirmPassword.setVisibility(View.INVISIBLE);
                    }else{
                        tvNotiConfirmPassword.setText(getString(R.string.label_wrong_confirm_password));
                        tvNotiConfirmPassword.setVisibility(View.VISIBLE);
                    }

                }else{
                    tvNotiConfirmPassword.setText(getString(R.string.label_enter_confirm_password));
                    tvNotiConfirmPassword.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Both password fields are capped at 50 characters.
        ValidationUtils.setMaxLength(edPass,50);
        ValidationUtils.setMaxLength(edConfirmPass,50);

        btnSignUp = (Button)view.findViewById(R.id.btn_signup);
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signUpAction();
            }
        });

        setupHeader(view);
        // Returning false hides the keyboard without consuming the touch.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });

        // getMatchedPhoneNumber turns the saved user name into the value shown, and selectAll lets
        // the first keystroke replace it.
        String un = Utils.getCurrentUserName(getActivity());
        if (un != null) {
            edPhoneNumber.setText(ValidationUtils.getMatchedPhoneNumber(un));
            edPhoneNumber.selectAll();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSoftKeyboardDelay();
        needLogout = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.label_signup);
    }

    private void signUpAction() {
        // If any field is empty, only the matching labels are shown and nothing is sent. With the
        // confirmation filled but the password empty, the mismatch message is shown as well.
        if(edPhoneNumber.getText().toString().equals("")||edPass.getText().toString().equals("")||edConfirmPass.getText().toString().equals("")){
            if(edPhoneNumber.getText().toString().equals("")){
                tvNotiEnterPhoneNumber.setVisibility(View.VISIBLE);
            }
            if(edPass.getText().toString().equals("")){
                tvNotiEnterPassword.setVisibility(View.VISIBLE);
                tvNotiEnterPassword.setText(getString(R.string.label_enter_password));
            }
            if(edConfirmPass.getText().toString().equals("")){
                tvNotiConfirmPassword.setText(getString(R.string.label_enter_confirm_password));
                tvNotiConfirmPassword.setVisibility(View.VISIBLE);
            }else{
                if(!edConfirmPass.getText().toString().equals(edPass.getText().toString())){
                    tvNotiConfirmPassword.setText(getString(R.string.label_wrong_confirm_password));
                    tvNotiConfirmPassword.setVisibility(View.VISIBLE);
                }
            }
        }else{
            // When all fields are filled but the passwords differ, a click does nothing further;
            // the confirmation watcher has already shown the mismatch.
            if(edPass.getText().toString().equals(edConfirmPass.getText().toString())){
                if (isConnectedInternet()) {
                    btnSignUp.setVisibility(View.INVISIBLE);
                    ivLoading.setVisibility(View.VISIBLE);
                    ((AnimationDrawable)ivLoading.getDrawable()).start();
                    // Locking the inputs keeps the values read again in the callbacks equal to the
                    // ones sent.
                    edPhoneNumber.setEnabled(false);
                    edPass.setEnabled(false);
                    edConfirmPass.setEnabled(false);
                    // Sends the trimmed phone number, the confirmation password and an empty
                    // string as the third argument.
                    client.register(getActivity(),edPhoneNumber.getText().toString().trim(), edConfirmPass.getText().toString(),"",new ResponseDefault()
                    {
                        @Override
                        protected void success(Object data) {
                            // The OTP screen receives the phone number normalised by
                            // getMatchedPhoneNumber and the confirmed password.
                            goNext(new FrgmtSignUpEnterOTP().setUsrName(ValidationUtils.getMatchedPhoneNumber(edPhoneNumber.getText().toString().trim())).setPassword(edConfirmPass.getText().toString()));
                            ivLoading.setVisibility(View.GONE);
                            btnSignUp.setVisibility(View.VISIBLE);
                            edPhoneNumber.setEnabled(true);
                            edPass.setEnabled(true);
                            edConfirmPass.setEnabled(true);
                        }
                        @Override
                        protected void failed(String reason, String msg, int statusCode) {
                            // Logs the reason, shows msg only when it is non-null, then hides the
                            // spinner and unlocks the form just as on success.
                            LogUtil.e(TAG, "call register first time to get OTP error. " + reason);
                            if (msg != null) {
                                UIHelper.informError(getActivity(), msg);
                            }
                            ivLoading.setVisibility(View.GONE);
                            btnSignUp.setVisibility(View.VISIBLE);
                            edPhoneNumber.setEnabled(true);
                            edPass.setEnabled(true);
                            edConfirmPass.setEnabled(true);
                        }
                    });
                }
                else{
                    UIHelper.informError(getActivity(), noInternetMsg);
                }
            }
        }

    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }
}
