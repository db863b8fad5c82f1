/*
 * Runs the OTP step of login: the user types a code, or an SMS listener fills it in, and the login
 * button sends the stored isdn plus that code to the hosting ActivityFirst's loginOtp. On success
 * the isdn is saved as the current user name and the activity goes home. The resend button asks
 * the base class's getOtp for a new code and shows a spinning animation; the isResend flag blocks
 * both buttons until getOtpDone clears it. Once the activity exists, a language switch is set up
 * that flips between "en" and "ht", applies that language to the app and rewrites the visible
 * labels. setIsdn must run before the screen is used, since login and resend both read isdn.
 */
package com.mq.myvtg.fragment.account;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.activity.ActivityFirst;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.listener.SmsReceiver;
import com.mq.myvtg.base.MyVTGApp;
import com.mq.myvtg.model.ModelUserLogin;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.Utils;
import com.mq.myvtg.util.ValidationUtils;

import java.util.Locale;

public class FrgmtLoginEnterOTPNew extends BaseFrgmt{

    private View layoutLogin;
    private EditText inputOtp;
    private Button btnResend;
    private String isdn;

    private ImageView imvLoading;
    private AnimationDrawable aniLoading;
    private Context context;

    //Set up participate language
    private TextView textCurrentLanguage, textNextLanguage;

    /**
     * Chainable setter that returns this; both login and resend send this value, so it is null
     * until this is called.
     */
    public FrgmtLoginEnterOTPNew setIsdn(String isdn) {
        this.isdn = isdn;
        return this;
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override public void onClick(View v) {
            // While a resend request is pending, every click here is ignored; resendOtp sets the
            // flag and getOtpDone clears it.
            if (FrgmtLoginEnterOTPNew.this.isResend) return;
            switch (v.getId()) {
                case R.id.btn_login:
                    // An empty field only shows a warning, so login is never sent an empty code.
                    if (warningRequireOtp()) return;
                    login(inputOtp.getText().toString());
                    break;
                case R.id.btn_resend:
                    resendOtp();
                   break;
            }
        }
    };

    /**
     * True only between resendOtp starting a request and getOtpDone finishing it.
     */
    private boolean isResend = false;
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UIHelper.setOverlayStatusBar(getActivity().getWindow(), true);
        // If the base class already holds a content view, it is returned and none of the setup
        // below runs again.
        if (contentView != null) {
            return contentView;
        }
        View view = inflater.inflate(R.layout.frgmt_login_02_version_02, container, false);
        layoutLogin = view.findViewById(R.id.layout_login);
        setupHeader(view);

        btnResend = (Button) view.findViewById(R.id.btn_resend);
        UIHelper.setTextUnderLine(btnResend, getString(R.string.label_resend)); //underline content
        btnResend.setOnClickListener(onClick);
        ((LinearLayout) view.findViewById(R.id.btn_login)).setOnClickListener(onClick);

        imvLoading = view.findViewById(R.id.img_loading);
        // The cast requires the loading image's drawable to be an AnimationDrawable; it is started
        // in resendOtp and stopped in getOtpDone.
        aniLoading = (AnimationDrawable) imvLoading.getDrawable();

        inputOtp = (EditText) view.findViewById(R.id.input_otp_code);
        // Any message the SMS receiver passes on replaces the whole text of the OTP field.
        SmsReceiver.bindListener(mes -> inputOtp.setText(mes));

            // Limits the code to 6 characters.
            ValidationUtils.setMaxLength(inputOtp, 6);

        context = getContext();

        // Returning false leaves the touch unconsumed, so the keyboard hides and the touch still
        // reaches other handlers.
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
    public void onResume() {
        super.onResume();
        needLogout = false;
    }

    private boolean warningRequireOtp() {
        if (inputOtp.getText().length() == 0) {
            UIHelper.informWarning(getActivity(), getString(R.string.msg_warning_enter_otp));
            return true;
        }
        return false;
    }

    private void resendOtp() {
        // When offline only the error is shown; isResend stays false, so the buttons keep working.
        if (isConnectedInternet()) {
            btnResend.setVisibility(View.INVISIBLE);
            imvLoading.setVisibility(View.VISIBLE);
            aniLoading.start();
            isResend = true;
            getOtp(isdn);
        } else {
            UIHelper.informError(getActivity(), noInternetMsg);
        }
    }

    /**
     * Completion callback for getOtp; it releases the click guard and restores the resend button
     * on both outcomes, but shows an error only when the request failed and came with a message.
     */
    @Override protected void getOtpDone(boolean success, String msg) {
        isResend = false;
        aniLoading.stop();
        imvLoading.setVisibility(View.GONE);
        btnResend.setVisibility(View.VISIBLE);
        if (!success && msg != null) {
            UIHelper.informError(getActivity(), msg);
        }

    }

    /**
     * newPass carries the typed OTP code. Only success is handled here; on failure nothing on this
     * screen changes.
     */
    private void login(String newPass) {
        ((ActivityFirst)getActivity()).loginOtp(isdn, newPass, new ActivityFirst.LoginDoneListener() {
            @Override public void loginDone(boolean isSuccess, ModelUserLogin usr, String msg) {
                if (isSuccess) {
                    // Stores the isdn as the current user name, which the sign-up screen reads
                    // back to pre-fill its phone field.
                    Utils.saveCurrentUserName(getContext(), isdn);
                    ((ActivityFirst)getActivity()).goHome();
                }
            }
        });
    }

    @Override
    protected String getTitleString() {
        return "";
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }
    /**
     * Language setup runs here, after onCreateView has filled layoutLogin, which it searches.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupForChangeLanguage();
    }


    private String currentLang = null;
    /**
     * Reads the saved language, positions the toggle, applies the language to the app and
     * refreshes the labels, then installs a click handler that repeats those steps for the other
     * language.
     */
    private void setupForChangeLanguage(){
        // Get text from resource when app start follow language
        currentLang = Utils.getLanguage(getActivity());

        if (textCurrentLanguage == null){
            textCurrentLanguage = (TextView)layoutLogin.findViewById(R.id.textCurrentLanguage);
        }

        if (textNextLanguage == null){
            textNextLanguage = (TextView)layoutLogin.findViewById(R.id.textNextLanguage);
        }

        // Initial participate language text
        if (currentLang.equalsIgnoreCase("en")){
            switchToLeft();
        }else {
            switchToRight();
        }

        // Set application language current
        ((MyVTGApp) getActivity().getApplication()).changeLang(currentLang);
        // Refresh view
        refreshChangeLanguage();
        // The next label shows the other language's name as read by getNextLanguage; the current
        // label shows the code itself, e.g. "en".
        textNextLanguage.setText(getNextLanguage(currentLang));
        textCurrentLanguage.setText(currentLang);

        View.OnClickListener onClick = new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Toggles: "en" becomes "ht"; any other value becomes "en".
                if (currentLang.equalsIgnoreCase("en")){ // Change Current lang
                    currentLang = "ht";
                    switchToRight();
                }else{
                    currentLang = "en";
                    switchToLeft();
                }
                // Set language version for application
                ((MyVTGApp) getActivity().getApplication()).changeLang(currentLang);
                // Change text
                refreshChangeLanguage();

                textNextLanguage.setText(getNextLanguage(currentLang));
                textCurrentLanguage.setText(currentLang);
            }
        };
        // Event onClick on layout switch language
        RelativeLayout relativeSwitchLanguage = layoutLogin.findViewById(R.id.relativeSwitchLanguage);
        relativeSwitchLanguage.setOnClickListener(onClick);

    }

    /*
     * Get next text for view
     * */
    private String getNextLanguage(String lang){
        // Create resource for next language
        Configuration conf = getResources().getConfiguration();
        // Builds a separate Resources with the opposite locale to read label_langue_name in that
        // language; for lang "en" the text comes from the "ht" resources.
        conf.locale = new Locale(lang.equals("en")?"ht":"en");
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Resources res = new Resources(getContext().getAssets(), dm, conf);
        String text = res.getString(R.string.label_langue_name);
        // Sets conf's locale back to the given language ("en" stays "en", anything else becomes
        // "ht"), and the app language is applied again before returning.
        conf.locale = new Locale(lang.equals("en")?"en":"ht");
        ((MyVTGApp) getActivity().getApplication()).changeLang(lang);
        return text;
    }

    // Show participate language text next on left side
    private void switchToLeft(){
        RelativeLayout currentParent = layoutLogin.findViewById(R.id.relativeCurrentLanguage);
        // A 24dp square with no alignment rule sits at the default left; the next-language text
        // gets 26dp of left padding to clear it.
        RelativeLayout.LayoutParams rps = new RelativeLayout.LayoutParams(UIHelper.dpToPx(24), UIHelper.dpToPx(24));
        currentParent.setLayoutParams(rps);
        textNextLanguage.setPadding(UIHelper.dpToPx(26f),0,UIHelper.dpToPx(8f),0);
    }

    // Show participate language text next on right side
    private void switchToRight(){
        RelativeLayout currentParent = layoutLogin.findViewById(R.id.relativeCurrentLanguage);
        RelativeLayout.LayoutParams rps = new RelativeLayout.LayoutParams(UIHelper.dpToPx(24), UIHelper.dpToPx(24));
        // Pins the 24dp indicator to the right edge of relativeNextLanguage, and the text padding
        // is mirrored to 26dp on the right.
        rps.addRule(RelativeLayout.ALIGN_RIGHT,R.id.relativeNextLanguage);
        currentParent.setLayoutParams(rps);
        textNextLanguage.setPadding(UIHelper.dpToPx(8f),0,UIHelper.dpToPx(26f),0);
    }

    /**
     * Reloads the label strings after changeLang so they appear in the newly chosen language.
     */
    private void refreshChangeLanguage(){
        ((TextView)layoutLogin.findViewById(R.id.textResendOtpGuide)).setText(R.string.label_not_receive_opt);
        ((TextView)layoutLogin.findViewById(R.id.label_otp)).setText(R.string.label_enter_otp);
        // Set text for button login
        setTextButtonLogin(R.string.label_btn_login);
        // Refresh text for button resend
        UIHelper.setTextUnderLine(btnResend, getString(R.string.label_resend)); //underline content
    }

    private void setTextButtonLogin(int idString){
        TextView textButtonLogin = (TextView)layoutLogin.findViewById(R.id.textButtonLogin);
        // The login-button label is looked up in layoutLogin and skipped when not found there.
        if (textButtonLogin !=null){
            textButtonLogin.setText(idString);
        }
    }

}
