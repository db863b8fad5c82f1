/*
 * Runs the change-SIM screen, where the user enters a phone number and a SIM serial (typed, or
 * scanned as a QR code) and submits a change-SIM request in two rounds. Pressing the button checks
 * that a serial is present, asks for confirmation and sends "wsDoChangeSIM" with an empty OTP. If
 * that first round succeeds, an OTP dialog opens and the same request is sent again with the
 * entered OTP. The isGetOtpDone flag, set from whether the OTP is empty, tells changeSIMDone which
 * round a response belongs to: the first round leads to the OTP prompt, the second closes the
 * screen on success.
 */
package com.mq.myvtg.fragment.tabutilities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mq.myvtg.R;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.dialog.CustomDialog;
import com.mq.myvtg.dialog.DlgConfirmOtp;
import com.mq.myvtg.model.ModelDoAction;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.ValidationUtils;

import java.util.HashMap;

/**
 * DoiSim.
 */
public class FrgmtChangeSIMDetail extends BaseFrgmt {
    //components
    private EditText edtNumber, edtSerrial;
    private Button btnChangeSIM;

    //data
    private String phoneNumber;
    private String serial;

    /**
     * False while the request without an OTP is pending; true once a non-empty OTP has been sent.
     * changeSIMDone reads it to pick its branch.
     */
    private boolean isGetOtpDone = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the base class already holds a view, it is returned as is, so the fields are not
        // inflated again and keep their text.
        if (contentView != null) {
            return contentView;
        }
        return createViews(R.layout.frgmt_doi_sim_detail, inflater, container);
    }

    private View createViews(int layoutId, LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(layoutId, container, false);

        setupHeader(view);
        btnChangeSIM = (Button) view.findViewById(R.id.btn_doi_sim_detail);
        edtNumber = (EditText) view.findViewById(R.id.edt_number);
        // Caps the phone field at 11 characters and the serial field at 32.
        ValidationUtils.setMaxLength(edtNumber, 11);
        edtSerrial = (EditText) view.findViewById(R.id.edt_serial);
        ValidationUtils.setMaxLength(edtSerrial, 32);

        btnChangeSIM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnChangeSim();
            }
        });

        view.findViewById(R.id.btn_scan_qr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnCameraClick();
            }
        });

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                // Returning false leaves the touch unconsumed, so child views still get it after
                // the keyboard is hidden.
                return false;
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scan callback only stores the serial, so it reaches the field here when the screen
        // comes back into view after the scanner closes.
        edtSerrial.setText(serial);

        hideSoftKeyboardDelay();
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.label_util_item_doisim);
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }

    private void onBtnCameraClick() {
        scanQR(new FrgmtQRScan.ScanQRListener() {
            @Override
            public void onScanDone(String input) {
                // Only the field is set here; the text box is updated in onResume.
                serial = input;
            }

            @Override
            public String getTitle() {
                return getString(R.string.title_scan_serial);
            }

            @Override
            public String getMessage() {
                return getString(R.string.msg_scan_serial_by_camera);
            }
        });
    }

    private void onBtnChangeSim() {
        phoneNumber = edtNumber.getText().toString();
        serial = edtSerrial.getText().toString();

        // Only the serial is required at this point; an empty phone number is still sent.
        if (serial.length() == 0) {
            UIHelper.informWarning(getActivity(), getString(R.string.hint_nhap_serial_sim));
            return;
        }
        String mess = getString(R.string.msg_confirm_change_sim, serial);
        new CustomDialog(getActivity())
                .setMess(mess)
                .setButtonNegative(getString(R.string.label_btn_close), null)
                .setButtonPositive(getString(R.string.label_btn_confirm_agree), null)
                .setListener(new CustomDialog.Listener() {
                    @Override
                    public void onOK(CustomDialog dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        UIHelper.showProgress(getActivity());
                        // The first round always carries an empty OTP.
                        changeSIMAction("");
                    }
                })
                .show();
    }

    private void changeSIMAction(String otp) {
        HashMap<String, Object> params = new HashMap<>();
        client.addOtpOutsideApiParam(params, otp);
        HashMap<String, Object> requestParams = new HashMap<>();

        // Both values are read again from the fields and trimmed, so spaces typed around them are
        // dropped.
        requestParams.put("isdnOfKit", edtNumber.getText().toString().trim());
        requestParams.put("serialOfKit", edtSerrial.getText().toString().trim());
        requestParams.put("subType", client.getSubType());
        requestParams.put("OtpOutside", otp);

        UIHelper.showProgress(getActivity());

        // An empty OTP marks the first round; any other value marks the confirmation round.
        if (otp.equals("")) {
            isGetOtpDone = false;
        } else {
            isGetOtpDone = true;
        }

        requestAction("wsDoChangeSIM", requestParams, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean success, Object result) {
                UIHelper.hideProgress();
                // A non-null result is assumed to be a ModelDoAction so that its user message can
                // be passed on.
                if (result != null) {
                    ModelDoAction modelDoAction = (ModelDoAction) result;
                    String userMess = modelDoAction.userMsg;
                    changeSIMDone(success, result, userMess);
                } else {
                    changeSIMDone(success, result, null);
                }
            }
        });
    }

    protected boolean changeSIMDone(boolean success, Object result, String userMess){
        // Second round: on failure the server message goes to showErrorIfNeeded; on success the
        // screen closes and the message is shown as a success.
        if (isGetOtpDone){
            if (!success) {
                showErrorIfNeeded(userMess);
            } else {
                goBack();
                UIHelper.informSuccess(getActivity(),userMess);
            }
            return true;
        } else {
            if (!success) {
                if (userMess != null){
                    UIHelper.informError(getActivity(), userMess);
                }
            } else {
                // A successful first round opens the OTP prompt. Its OK button sends the request
                // again with the typed OTP, which sets isGetOtpDone to true for the next response.
                new DlgConfirmOtp(getActivity(), new DlgConfirmOtp.Listener() {
                    @Override
                    public void onOK(DlgConfirmOtp dlg, String otp) {
                        if (dlg != null){
                            dlg.dismiss();
                        }
                        changeSIMAction(otp);
                    }
                }).show();
            }
            return false;
        }
    }
}
