/*
 * Confirms a U-point gift and runs the two-step OTP exchange for it. onActivityCreated reads the
 * UpointInfo passed under "user_upoint", fills the summary views and creates the presenter. The
 * confirm button calls requestOtp, and on success the returned session id (ssId) is held by
 * showOtpDialog until the user enters a code. submitGiving sends the ssId with the code; on
 * success it stores the new balance and transaction date into the same UpointInfo and hands it to
 * UpointActivity. Each network step shows a loading dialog and hides it in both callbacks.
 */
package com.jalrolix.mocha.module.u_point.give_confirm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import common.framework.base.api.http.callback.ApiCallback;
import core.framework.util.DimensionUtil;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.module.u_point.UpointActivity;
import com.jalrolix.mocha.module.u_point.model.UpointInfo;
import com.jalrolix.mocha.module.u_point.presenter.UpointGivingPresenter;
import com.jalrolix.mocha.module.u_point.dialog.DialogOtpUPointGiving;
import com.jalrolix.mocha.module.u_point.dialog.OtpDialogCallback;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.jalrolix.mocha.v5.home.fragment.BaseHomeFragment;
import com.vtg.app.mynatcom.R;

import org.json.JSONObject;

public class ConfirmUpointFragment extends BaseHomeFragment {
    @BindView(R.id.tv_name)
    AppCompatTextView tvName;
    @BindView(R.id.tv_phone_number)
    AppCompatTextView tvPhoneNumber;
    @BindView(R.id.tv_your_upoint)
    AppCompatTextView tvYourUpoint;
    @BindView(R.id.tv_note)
    AppCompatTextView tvNote;
    @BindView(R.id.btn_confirm)
    RoundTextView btnConfirm;
    @BindView(R.id.iv_back)
    AppCompatImageView ivBack;


    /**
     * Filled from the arguments. It stays null when none were passed, and then requestOtp does
     * nothing.
     */
    UpointInfo upointInfo;

    /**
     * Created in onActivityCreated, and both requestOtp and submitGiving depend on it.
     */
    UpointGivingPresenter presenter;


    /**
     * Reached only from the OTP dialog, and only with a non-empty code.
     */
    private void submitGiving(String ssId, String otp) {
        activity.showLoadingDialog("", R.string.loading);
        presenter.confirmGiving(ssId, otp, new ApiCallback() {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                activity.hideLoadingDialog();
                activity.showToast(R.string.e601_error_but_undefined);
            }

            @Override
            public void onSuccess(String body) throws Exception {
                activity.hideLoadingDialog();
                JSONObject response = new JSONObject(body);
                // optInt yields 0 when "code" is missing, so such a reply is handled as a failure.
                int code = response.optInt("code");
                if (code == 200) {
                    //navigate
                    if (activity instanceof UpointActivity) {
                        // Unlike optString, getString throws JSONException when the key is
                        // missing, and onSuccess passes that exception on to its caller.
                        String currentUpoint = response.getString("currentUpoint");
                        String transDate = response.getString("transDate");
                        upointInfo.setCurrentUpoint(currentUpoint);
                        upointInfo.setTransDate(transDate);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("user_upoint", upointInfo);
                        ((UpointActivity) activity).showGivingSuccess(bundle);
                    }

                } else {
                    // Every non-200 reply here is reported with the empty-OTP message.
                    activity.showToast(R.string.title_empty_otp);
                }
            }
        });
    }

    /**
     * The bundle should carry an UpointInfo under "user_upoint", because onActivityCreated reads
     * it from there.
     */
    public static ConfirmUpointFragment newInstance(Bundle bundle) {

        ConfirmUpointFragment mainTabBusinessFragment = new ConfirmUpointFragment();
        mainTabBusinessFragment.setArguments(bundle);
        return mainTabBusinessFragment;
    }

    private void showOtpDialog(String ssId) {
        DialogOtpUPointGiving dialog = new DialogOtpUPointGiving();
        dialog.setListener(new OtpDialogCallback() {
            @Override
            public void onOtpConfirmed(String otp) {
                // An empty code returns without dismissing, so the dialog stays open for another
                // try.
                if (TextUtils.isEmpty(otp)) {
                    return;
                } else {
                    //confirm
                    submitGiving(ssId, otp);
                    // The request starts before the dismissal, so the loading dialog is already up
                    // when the OTP dialog closes.
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancelClicked() {
                dialog.dismiss();
            }
        });
        // Because the dialog is not cancelable, back presses and outside taps can't close it; only
        // its two buttons can.
        dialog.setCancelable(false);
        dialog.show(getChildFragmentManager(), tag);

    }


    private void requestOtp() {
        // Nothing is sent without transfer details.
        if (upointInfo == null) return;
        activity.showLoadingDialog("", R.string.loading);
        presenter.requestGivingOtp(upointInfo.getPhoneNumber(), upointInfo.getAmount(), upointInfo.getNote(), new ApiCallback() {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                activity.hideLoadingDialog();
                activity.showToast(R.string.e601_error_but_undefined);
            }

            @Override
            public void onSuccess(String body) throws Exception {
                activity.hideLoadingDialog();
                JSONObject response = new JSONObject(body);
                // A 200 reply opens the OTP dialog with the returned ssId. A 403 shows the
                // current-amount limit message and a 404 the OTP attempt limit message. Anything
                // else, including a missing code read as 0, shows a generic error.
                int code = response.optInt("code");
                if (code == 200) {
                    // optString returns an empty string if ssId is absent, and the dialog still
                    // opens with that value.
                    String ssId = response.optString("ssId");
                    showOtpDialog(ssId);
                } else if (code == 403) {
                    activity.showToast(R.string.title_limit_current_amount);
                } else if (code == 404) {
                    activity.showToast(R.string.title_limit_otp_5_time);
                } else {
                    activity.showToast(R.string.e601_error_but_undefined);
                }
            }
        });
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_confirm_upoint;
    }

    /**
     * This screen has no tabs, so it returns no tab layout and no selected text color.
     */
    @Nullable
    @Override
    public TabLayout getTabLayout() {
        return null;
    }

    @Override
    public int getSelectedTextColor() {
        return 0;
    }

    @Override
    public void setupContent() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestOtp();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = new UpointGivingPresenter(ApplicationController.self());
        if (getArguments() != null) {
            upointInfo = (UpointInfo) getArguments().getSerializable("user_upoint");
            if (upointInfo != null) {
                tvName.setText(upointInfo.getName());
                tvPhoneNumber.setText(DimensionUtil.formatPhone(upointInfo.getPhoneNumber()));
                // The amount is formatted by TextHelper and followed by a space and the U-point
                // label.
                String value = TextHelper.formatNumber(upointInfo.getAmount()) + " " + activity.getString(R.string.label_upoint);
                tvYourUpoint.setText(value);
                tvNote.setText(upointInfo.getNote());
            }
        }
    }


}
