/*
 * Shows the form where a points gift is typed, and asks the backend how many points the user
 * holds. The view comes from the base class's onCreateView, and the inputs and buttons below are
 * looked up in it. The held-points line is filled in when SelfCareApi.getUPointInfo answers with
 * code "0". The continue button runs next(), which turns the trimmed inputs into a UpointInfo and
 * hands it to the hosting activity's confirmGiving.
 */
package com.jalrolix.mocha.module.u_point;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.jalrolix.mocha.module.selfcare.request.SelfCareApi;
import com.jalrolix.mocha.module.u_point.model.UpointInfo;
import com.vtg.app.mynatcom.R;

/**
 * The gift's first step when none is handed in: the friend's number, how many points and a note,
 * beside the points held (SelfCareApi.getUPointInfo). An empty number or amount is refused; else
 * UpointActivity goes on to the confirmation with that UpointInfo.
 */
public class GiveUpointFragment extends BaseFragment {
    private EditText numberInput;
    private EditText amountInput;
    private EditText noteInput;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        numberInput = view.findViewById(R.id.edt_phone_number);
        amountInput = view.findViewById(R.id.edt_amount);
        noteInput = view.findViewById(R.id.edt_note);
        TextView held = view.findViewById(R.id.tv_your_upoint);
        // activity and app used in this class come from BaseFragment.
        view.findViewById(R.id.iv_back).setOnClickListener(v -> activity.onBackPressed());
        view.findViewById(R.id.btn_continue).setOnClickListener(v -> next());
        // The data is read as a JSON object with a currentUpoint field. On any other code, or with
        // no data, the held-points line is left unchanged.
        new SelfCareApi(activity).getUPointInfo(response -> {
            if (response != null && "0".equals(response.getErrorCode()) && response.getData() != null) {
                held.setText(held.getContext().getString(R.string.upoint_held,
                        response.getData().getAsJsonObject().get("currentUpoint").getAsString()));
            }
        }, error -> showError(held.getContext().getString(R.string.e601_error_but_undefined)));
        return view;
    }

    private void next() {
        // Both values are trimmed, so input made only of spaces counts as empty and is refused.
        String number = numberInput.getText().toString().trim();
        String amount = amountInput.getText().toString().trim();
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(amount)) {
            showError(getString(R.string.upoint_enter_number_amount));
            return;
        }
        ((UpointActivity) activity).confirmGiving(new UpointInfo(app.getContactBusiness().getExistingContact(number),
                number, Long.parseLong(amount), noteInput.getText().toString().trim()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_give_upoint;
    }
}
