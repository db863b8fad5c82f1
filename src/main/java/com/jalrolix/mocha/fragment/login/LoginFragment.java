/*
 * Takes the login code for a number entered earlier and logs in with it. newInstance stores the
 * number, the region and the expected code length. While the fragment is resumed it is registered
 * with SmsReceiver, so an incoming code fills the field. submit rejects an empty code, shows the
 * host's loading dialog and runs LoginTask on the thread pool. The result hides the dialog, then
 * either moves the host to the profile screen on 200 or shows the wrong-code message.
 */
package com.jalrolix.mocha.fragment.login;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.chat.SmsReceiverListener;
import core.framework.base.network.model.LoginResponse;

import com.jalrolix.mocha.activity.LoginActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.broadcast.SmsReceiver;
import com.vtg.app.mynatcom.R;

/**
 * Login code entry: the code sent to the number logs in with the server, which stores the account,
 * and the host goes on to the profile screens.
 */
public class LoginFragment extends Fragment implements SmsReceiverListener {
    private OnFragmentInteractionListener listener;
    private ApplicationController app;
    private LoginActivity activity;
    private EditText codeInput;
    private TextView errorText;

    public interface OnFragmentInteractionListener {
        void goToPersonalInfo();
    }

    public static LoginFragment newInstance(String phoneNumber, String regionCode, int passLength) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString("phone_number", phoneNumber);
        args.putString("region_code", regionCode);
        args.putInt("pass_length", passLength);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a LoginActivity that also implements OnFragmentInteractionListener;
        // otherwise these casts throw a ClassCastException when the fragment attaches.
        this.activity = (LoginActivity) activity;
        app = (ApplicationController) activity.getApplicationContext();
        listener = (OnFragmentInteractionListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        ((TextView) view.findViewById(R.id.tv_phone_number)).setText(getArguments().getString("phone_number"));
        codeInput = view.findViewById(R.id.et_code);
        int passLength = getArguments().getInt("pass_length");
        // getInt gives 0 when no length was stored, and 0 or less leaves the field unlimited. A
        // length of 6 stops typing at six characters.
        if (passLength > 0) codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(passLength)});
        errorText = view.findViewById(R.id.tv_error);
        view.findViewById(R.id.btn_login).setOnClickListener(v -> submit());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and removing in onPause keeps additions and removals paired, and
        // SmsReceiver reaches the fragment only while it is in the foreground.
        SmsReceiver.addListener(this);
    }

    @Override
    public void onPause() {
        SmsReceiver.removeListener(this);
        super.onPause();
    }

    /** The code SMS (SmsReceiver) fills the code field. */
    @Override
    public void onSmsPasswordReceived(String code) {
        // Only fills the field and does not submit; the user still presses the login button.
        if (codeInput != null) codeInput.setText(code);
    }

    @Override
    public void onSmsPasswordLixiReceived(String code) {
    }

    @Override
    public boolean onSmsChatReceived(String sender, String content) {
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onPostExecute can tell that the fragment has left and must not move the host.
        listener = null;
    }

    private void submit() {
        // Trimmed, so a code of only spaces counts as empty: it shows msg_code_empty and sends
        // nothing.
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            errorText.setText(R.string.msg_code_empty);
            return;
        }
        activity.showLoadingDialog("", R.string.processing);
        // The order here is the order doInBackground reads: params[0] the number, params[1] the
        // code, params[2] the region.
        new LoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getArguments().getString("phone_number"), code,
                getArguments().getString("region_code"));
    }

    private class LoginTask extends AsyncTask<String, Void, LoginResponse> {
        @Override
        protected LoginResponse doInBackground(String... params) {
            // Runs on a pool thread; the result is handled back on the main thread in
            // onPostExecute.
            return app.getLoginBusiness().loginByCode(app, params[0], params[1], params[2], true, "code", null, null);
        }

        @Override
        protected void onPostExecute(LoginResponse result) {
            // The dialog is hidden before the listener check, so it closes even when the fragment
            // was detached meanwhile.
            activity.hideLoadingDialog();
            if (listener == null) return;
            // Any response other than 200 is treated the same way, as a wrong code.
            if (result.getResponseCode() == 200) {
                listener.goToPersonalInfo();
            } else {
                errorText.setText(R.string.msg_code_wrong);
            }
        }
    }
}
