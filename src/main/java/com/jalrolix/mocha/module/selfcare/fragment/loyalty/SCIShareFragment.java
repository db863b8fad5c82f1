/*
 * Sends part of the user's balance to another number in two steps. The submit button runs
 * requestShare, which checks both fields and asks the backend for a code for this transfer. A
 * successful reply opens a ShareInputDialog whose listener holds this fragment and that reply.
 * submitShare is package-private so that listener can call it with the transaction id and the
 * typed code. A confirmed transfer clears the form and posts an SCRefreshEvent.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.jalrolix.mocha.module.selfcare.listener.SCRefreshEvent;
import com.jalrolix.mocha.module.selfcare.request.SelfCareApi;
import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;
import com.jalrolix.mocha.ui.dialog.ShareInputDialog;
import com.vtg.app.mynatcom.R;

import org.greenrobot.eventbus.EventBus;

/**
 * iShare: sends part of the main balance to another number. The backend texts a code for the
 * transfer (wsIshareGenOtp), which the user types in the share dialog to confirm it
 * (wsIshareConfirm).
 */
public class SCIShareFragment extends BaseFragment {
    LoadingViewSC loadingView;
    private EditText receiverInput;
    private EditText amountInput;

    public static SCIShareFragment newInstance(Bundle args) {
        SCIShareFragment fragment = new SCIShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        loadingView = view.findViewById(R.id.loading_view);
        receiverInput = view.findViewById(R.id.edt_receiver);
        amountInput = view.findViewById(R.id.edt_amount);
        // The form is usable at once, so the loading state is hidden before any call is made.
        loadingView.showLoadSuccess();
        view.findViewById(R.id.btnBack).setOnClickListener(v -> activity.onBackPressed());
        view.findViewById(R.id.btnSubmit).setOnClickListener(v -> requestShare());
        return view;
    }

    /** Asks for the transfer's code; a missing number or amount is refused before any call. */
    private void requestShare() {
        String receiver = receiverInput.getText().toString().trim();
        String amount = amountInput.getText().toString().trim();
        // Both values are trimmed first, so input of only spaces counts as empty. The amount is
        // sent as typed, with no numeric check.
        if (TextUtils.isEmpty(receiver) || TextUtils.isEmpty(amount)) {
            showError(getString(R.string.sc_ishare_enter_number_amount));
            return;
        }
        loadingView.showLoading();
        new SelfCareApi(activity).genIshareOtp(receiver, amount, response -> {
            // The loading view is hidden on every outcome, whether success, refusal or transport
            // error, so the form stays usable afterwards.
            loadingView.showLoadSuccess();
            if (response != null && "0".equals(response.getErrorCode()) && response.getData() != null) {
                new ShareInputDialog(activity, getString(R.string.upoint_enter_otp),
                        new SCIShareDialogListener(this, response)).show();
            } else {
                // The backend's own message is preferred. A null reply or a blank message falls
                // back to the generic failure text.
                showError(response != null && !TextUtils.isEmpty(response.getMessage()) ? response.getMessage()
                        : getString(R.string.sc_send_request_unsuccessfully));
            }
        }, error -> {
            loadingView.showLoadSuccess();
            showError(getString(R.string.sc_send_request_unsuccessfully));
        });
    }

    /** Confirms the transfer with the code the user typed. */
    void submitShare(String transactionId, String otp) {
        // No loading state is shown during the confirmation, so the form stays visible while it
        // runs.
        new SelfCareApi(activity).confirmIshare(transactionId, otp, response -> {
            if (response != null && "0".equals(response.getErrorCode())) {
                showSuccess(getString(R.string.sc_send_request_successfully));
                receiverInput.setText("");
                amountInput.setText("");
                // The fields are cleared before the event is posted, so a second tap on submit is
                // refused by the empty check instead of resending the same values.
                EventBus.getDefault().post(new SCRefreshEvent(4));
            } else {
                showError(response != null && !TextUtils.isEmpty(response.getMessage()) ? response.getMessage()
                        : getString(R.string.sc_send_request_unsuccessfully));
            }
        }, error -> showError(getString(R.string.sc_send_request_unsuccessfully)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_ishare;
    }
}
