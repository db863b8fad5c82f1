/*
 * Takes the phone number, checks it, and asks the server to send a login code. The field is
 * prefilled from the phone_number argument. submit trims the input, parses it for the region
 * through PhoneNumberHelper and libphonenumber, formats the result as E.164, and passes that
 * through getNumberJidFromNumberE164 to get the number used from then on. OtpTask requests the
 * code on the thread pool. On 200 the host gets that number, the region and the code length from
 * the reply; otherwise a message is shown. updateProgress lets the host move the progress bar.
 */
package com.jalrolix.mocha.fragment.login;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import c.f.b.log.Logger;
import core.framework.base.network.model.LoginResponse;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.jalrolix.mocha.activity.LoginActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.vtg.app.mynatcom.R;

/**
 * Phone number entry. A number that parses and is valid for the region gets a login code from the
 * server, then the host shows the code screen; an empty or invalid number is refused here.
 */
public class RegisterFragment extends Fragment {
    private static final String TAG = RegisterFragment.class.getSimpleName();
    private OnFragmentInteractionListener listener;
    private ApplicationController app;
    private LoginActivity activity;
    private String regionCode;
    private EditText phoneInput;
    private TextView errorText;
    private ProgressBar progress;

    public interface OnFragmentInteractionListener {
        void showLoginFragment(String phNumber, String natcomId, int passLength);

        void showPrivacy();
    }

    public static RegisterFragment newInstance(String phoneNumber, String regionCode, String pendingKey) {
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        args.putString("phone_number", phoneNumber);
        args.putString("region_code", regionCode);
        args.putString("pending_key", pendingKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a LoginActivity that implements OnFragmentInteractionListener, or these
        // casts throw when the fragment attaches.
        this.activity = (LoginActivity) activity;
        app = (ApplicationController) activity.getApplicationContext();
        listener = (OnFragmentInteractionListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        // Read once here, and used later by both the parsing in submit and the request in OtpTask.
        regionCode = getArguments().getString("region_code");
        phoneInput = view.findViewById(R.id.et_phone_number);
        errorText = view.findViewById(R.id.tv_error);
        progress = view.findViewById(R.id.progress);
        String number = getArguments().getString("phone_number");
        // An empty or missing number leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(number)) phoneInput.setText(number);
        view.findViewById(R.id.btn_continue).setOnClickListener(v -> submit());
        view.findViewById(R.id.tv_privacy).setOnClickListener(v -> listener.showPrivacy());
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public void updateProgress(int percent) {
        // Does nothing before the view exists. With the bar's default maximum of 100, a value of
        // 50 fills half of it.
        if (progress != null) progress.setProgress(percent);
    }

    private void submit() {
        String input = phoneInput.getText().toString().trim();
        // A blank entry, including one of only spaces, stops here before any parsing.
        if (TextUtils.isEmpty(input)) {
            errorText.setText(R.string.msg_phone_empty);
            return;
        }
        PhoneNumberUtil util = app.getPhoneUtil();
        Phonenumber.PhoneNumber number = PhoneNumberHelper.getInstance().getPhoneNumberProtocol(util, input, regionCode);
        // Both a number that fails to parse and one that is not valid give the same message, and
        // nothing is sent.
        if (number == null || !PhoneNumberHelper.getInstance().isValidPhoneNumber(util, number)) {
            errorText.setText(R.string.msg_phone_invalid);
            return;
        }
        // Clears any earlier message before the request starts.
        errorText.setText("");
        // E.164 is a plus sign, the country code and the national number with no spaces. That
        // text, passed through the helper, becomes the number both sent to the server and handed
        // to the host.
        String msisdn = PhoneNumberHelper.getInstance().getNumberJidFromNumberE164(
                util.format(number, PhoneNumberUtil.PhoneNumberFormat.E164));
        activity.showLoadingDialog("", R.string.processing);
        new OtpTask(msisdn).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class OtpTask extends AsyncTask<Void, Void, LoginResponse> {
        /**
         * Taken when the task is built, so the request and the host both use the number as
         * submitted, even if the field is edited while the request runs.
         */
        private final String msisdn;

        OtpTask(String msisdn) {
            this.msisdn = msisdn;
        }

        @Override
        protected LoginResponse doInBackground(Void... voids) {
            // Runs on a pool thread; the result comes back to the main thread in onPostExecute.
            return app.getLoginBusiness().requestOtp(app, msisdn, regionCode);
        }

        @Override
        protected void onPostExecute(LoginResponse result) {
            // The dialog is closed and the code logged before the listener check, so both happen
            // even after the fragment is detached.
            activity.hideLoadingDialog();
            Logger.debug(TAG, "requestOtp: " + result.getResponseCode());
            if (listener == null) return;
            if (result.getResponseCode() == 200) {
                listener.showLoginFragment(msisdn, regionCode, result.getPassLength());
            } else {
                // A 400 is shown as an invalid number; any other code other than 200, for example
                // 500, gets the generic error.
                errorText.setText(result.getResponseCode() == 400 ? R.string.msg_phone_invalid : R.string.e601_error_but_undefined);
            }
        }
    }
}
