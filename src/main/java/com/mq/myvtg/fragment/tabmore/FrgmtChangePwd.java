/*
 * Collects the old password, the new one and its confirmation, checks them locally and sends
 * wsChangePassword with oldPassword and newPassword. The progress indicator is shown before the
 * request and hidden in both the success and failure callbacks. On success, the stored password is
 * updated only when the remember checkbox is on, and the screen goes back after the success
 * message. A 401 failure logs out.
 */
package com.mq.myvtg.fragment.tabmore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mq.myvtg.R;
import com.mq.myvtg.api.ResponseDefault;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.Utils;

import java.util.HashMap;

/**
 * Changes the login password: the current one, the new one and its confirmation.
 */
public class FrgmtChangePwd extends BaseFrgmt {
    private EditText inputOld;
    private EditText inputNew;
    private EditText inputConfirm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.frgmt_change_pwd, container, false);
        setupHeader(contentView);
        inputOld = (EditText) contentView.findViewById(R.id.input_old_pwd);
        inputNew = (EditText) contentView.findViewById(R.id.input_pwd);
        inputConfirm = (EditText) contentView.findViewById(R.id.input_confirm_pwd);
        contentView.findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
        return contentView;
    }

    private void changePassword() {
        // The || chain stops at the first field for which warningRequireField returns true, so at
        // most one warning shows and later fields are not checked.
        if (warningRequireField(inputOld, getString(R.string.msg_warning_enter_password))
                || warningRequireField(inputNew, getString(R.string.label_enter_password))
                || warningRequireField(inputConfirm, getString(R.string.label_enter_confirm_password))) {
            return;
        }
        // Final so the success callback can save it.
        final String newPwd = inputNew.getText().toString();
        // Exact string comparison: any difference in case or surrounding spaces counts as a
        // mismatch.
        if (!newPwd.equals(inputConfirm.getText().toString())) {
            UIHelper.informWarning(getActivity(), getString(R.string.label_wrong_confirm_password));
            return;
        }
        hideSoftKeyboard();
        HashMap<String, Object> params = new HashMap<>();
        params.put("oldPassword", inputOld.getText().toString());
        params.put("newPassword", newPwd);
        UIHelper.showProgress(getActivity());
        client.request(getActivity(), "wsChangePassword", params, new ResponseDefault() {
            @Override
            protected void success(Object data) {
                UIHelper.hideProgress();
                // A remembered password is replaced by the new one.
                if (Utils.getCurrentCheckbox(getActivity())) {
                    Utils.saveCurrentPassword(getActivity(), newPwd);
                }
                // goBack is passed as the message's callback rather than called right away.
                UIHelper.informSuccess(getActivity(), getString(R.string.msg_change_pwd_success), new Runnable() {
                    @Override
                    public void run() {
                        goBack();
                    }
                });
            }

            @Override
            protected void failed(String code, String message, int type) {
                UIHelper.hideProgress();
                // Type 401 logs the user out instead of showing the message.
                if (type == 401) {
                    autoLogout();
                } else {
                    showErrorIfNeeded(message);
                }
            }
        });
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.label_more_pwd);
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }
}
