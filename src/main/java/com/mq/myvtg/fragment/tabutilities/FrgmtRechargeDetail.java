/*
 * Form for recharging a phone number with a scratch card code. onCreateView builds the views once,
 * prefills the phone field from the current user name and hides the keyboard on any touch of the
 * root view. The number can also be picked from contacts once READ_CONTACTS is requested; the pick
 * comes back through onActivityResult under request code 1. Submitting checks connectivity and
 * that both fields are non-empty, then sends "wsDoRecharge" with desIsdn and serial. The card code
 * typed so far is kept in scratchCardCode across pause and resume.
 */
package com.mq.myvtg.fragment.tabutilities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mq.myvtg.R;
import com.mq.myvtg.api.ResponseDoAction;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.model.ModelDoAction;
import com.mq.myvtg.util.ContactInfo;
import com.mq.myvtg.util.GAHelper;
import com.mq.myvtg.util.LogUtil;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.Utils;
import com.mq.myvtg.util.ValidationUtils;

import java.util.HashMap;

public class FrgmtRechargeDetail extends BaseFrgmt implements View.OnClickListener {

    private EditText edtPhoneNumber;
    private EditText edtCardCode;
    /**
     * Starts empty, so the first onResume writes an empty string into edtCardCode.
     */
    private String scratchCardCode = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView != null) return contentView;

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frgmt_nap_cuoc_detail, container, false);

        setupHeader(view);
        setupViewInternal(view);

        String me = Utils.getCurrentUserName(getActivity());
        if (me != null) {
            // The stored user name is passed through getMatchedPhoneNumber before display, and the
            // cursor is then moved to the end of the text.
            edtPhoneNumber.setText(ValidationUtils.getMatchedPhoneNumber(me));

            edtPhoneNumber.setSelection(edtPhoneNumber.getText().length());
        }

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideSoftKeyboard();
                // Returns false so the touch is not consumed and child views still receive it
                // after the keyboard is hidden.
                return false;
            }
        });

        return view;
    }

    protected void setupViewInternal(final View view) {
        edtPhoneNumber = (EditText) view.findViewById(R.id.edt_phone_number);
        // Caps input length: 11 characters for the phone number, 32 for the card code.
        ValidationUtils.setMaxLength(edtPhoneNumber, 11);

        edtCardCode = (EditText) view.findViewById(R.id.edt_card_code);
        ValidationUtils.setMaxLength(edtCardCode, 32);

        // The same local variable is reused for both buttons; both go to onClick, which tells them
        // apart by id.
        Button btnSubmit = (Button) view.findViewById(R.id.btn_nap_cuoc_close);
        btnSubmit.setOnClickListener(this);

        btnSubmit = (Button) view.findViewById(R.id.btn_nap_cuoc);
        btnSubmit.setOnClickListener(this);

        ImageView btnOpenContact = (ImageView) view.findViewById(R.id.btn_open_contact);
        btnOpenContact.setOnClickListener(this);

        // These three views are looked up through contentView and set to GONE, so this screen
        // never offers QR scanning or the btn_open_ma_the entry.
        View btnScanQr = contentView.findViewById(R.id.btn_scan_qr);
        View splitLine = contentView.findViewById(R.id.splitLine);
        View btnOpenMaThe = contentView.findViewById(R.id.btn_open_ma_the);
        btnScanQr.setVisibility(View.GONE);
        splitLine.setVisibility(View.GONE);
        btnOpenMaThe.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores what onPause saved, so a code typed before leaving for the contact picker is
        // still there on return.
        edtCardCode.setText(scratchCardCode);
    }


    @Override
    public void onPause() {
        super.onPause();
        scratchCardCode = edtCardCode.getText().toString();
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.label_napcuoc_thecao);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nap_cuoc:
                // Sends the analytics event with category "Click" and action "NapTheCao" before
                // the recharge starts.
                GAHelper.action("Click", "NapTheCao");
                doRecharge();
                break;

            case R.id.btn_nap_cuoc_close:
                goBack();
                break;

            case R.id.btn_open_contact:
                selectPhoneNum();
                break;

            default:
                break;
        }
    }

    private void selectPhoneNum() {
        // The Runnable that opens the contact picker is handed to requestPermissionIfNeeded
        // together with READ_CONTACTS.
        requestPermissionIfNeeded(new String[]{Manifest.permission.READ_CONTACTS}, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(
                        Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                // Request code 1 must match the case handled in onActivityResult.
                startActivityForResult(intent, 1);
            }
        }, null);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        switch (reqCode) {
            case (1):
                // A cancelled pick leaves the field unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    ContactInfo ct = Utils.getContact(data.getData(), getActivity());
                    if (ct == null || ct.phone == null) {
                        // The error reads the not-found message followed by the contact's name, or
                        // by a trailing space alone when the name is unknown.
                        String name = ct == null || ct.name == null ? "" : ct.name;
                        String msg = getString(R.string.msg_not_found_phone_number) + " " + name;
                        UIHelper.informError(getActivity(), msg);
                    } else {
                        edtPhoneNumber.setText(ValidationUtils.getMatchedPhoneNumber(ct.phone));
                    }
                }
                break;
        }
    }

    private void doRecharge() {
        // Checks run in order (internet, phone, card code), and the first failure shows its
        // message and stops; beyond the length caps set in setupViewInternal, the content is not
        // validated here.
        if (!isConnectedInternet()) {
            UIHelper.informError(getActivity(), noInternetMsg);
            return;
        }

        String phoneNo = edtPhoneNumber.getText().toString();
        String cardCode = edtCardCode.getText().toString();

        if (phoneNo.length() == 0) {
            UIHelper.informError(getActivity(), getString(R.string.msg_validate_phone_no));
            return;
        }

        if (cardCode.length() == 0) {
            UIHelper.informError(getActivity(), getString(R.string.msg_validate_card_code));
            return;
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("desIsdn", phoneNo);
        params.put("serial", cardCode);

        // The progress shown here is hidden in success and in failed, except when failed gets
        // status 401, where autoLogout runs and the method returns first.
        UIHelper.showProgress(getActivity());
        client.request(getActivity(), "wsDoRecharge", params, new ResponseDoAction() {

            @Override
            protected void success(Object data) {
                ModelDoAction modelDo = (ModelDoAction) data;
                if (modelDo != null) {
                    // Any non-null result displays its own user message and then empties both
                    // fields for the next recharge.
                    modelDo.showUserMsg(getActivity());

                    // clear UI
                    edtPhoneNumber.setText("");
                    edtCardCode.setText("");
                } else {
                    // A null payload counts as a failed recharge and shows the generic failure
                    // text.
                    UIHelper.informError(getActivity(), getString(R.string.msg_recharge_fail));
                }
                UIHelper.hideProgress();
            }

            @Override
            protected void failed(String errCode, String msg, int status) {
                // The error code is always logged, while the user sees an error dialog only when
                // the server supplied a message.
                LogUtil.e(TAG, "WS_DO_RECHARGE failed. " + errCode);
                if (status == 401) {
                    autoLogout();
                    return;
                }
                if (msg != null) UIHelper.informError(getActivity(), msg);
                UIHelper.hideProgress();
            }

            @Override
            public boolean onTimeout() {
                return false;
            }
        });
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }
}
