/*
 * Second purchase step for one chosen number, whose isdn also forms the title. It offers two
 * paths: confirm and register the purchase at once with wsRegisterBuyIsdn, or enter a phone number
 * and a serial and go on to FrgmtMuaSo04 with both. The serial can be typed or scanned with the
 * camera, and a scan result is stored and written into the field on the next resume. A successful
 * registration, or the same notice received from another screen, disables both buttons and tells
 * FrgmtMuaSo02 which number was bought.
 */
package com.mq.myvtg.fragment.tabutilities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.mq.myvtg.R;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.dialog.CustomDialog;
import com.mq.myvtg.model.ModelFindIsdn;
import com.mq.myvtg.model.ModelServiceInfo;
import com.mq.myvtg.util.Enum.ServiceInfoType;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.ValidationUtils;

import java.util.HashMap;

public class FrgmtMuaSo03 extends BaseFrgmt {

    private EditText inputSerial;
    private EditText inputPhoneNo;
    private View btnPurchase;
    private View btnRegisterPurchase;
    private String isdnToBuy;
    private ModelFindIsdn modelIsdn;
    private ModelServiceInfo serviceInfo;
    private ServiceInfoType type = ServiceInfoType.MuaSo;
    private String serial;

    public FrgmtMuaSo03 setType(ServiceInfoType type) {
        this.type = type;
        return this;
    }

    /**
     * Reads isdn from the model at once, so the model must not be null. Call this before the
     * screen is shown, since the title uses isdnToBuy.
     */
    public FrgmtMuaSo03 setModelIsdn(ModelFindIsdn model) {
        this.modelIsdn = model;
        this.isdnToBuy = modelIsdn.isdn;
        return this;
    }

    public FrgmtMuaSo03 setServiceInfo(ModelServiceInfo info) {
        this.serviceInfo = info;
        return this;
    }

    /*================================================================================
	 * IMPLEMENT SCREEN
	 *================================================================================*/
    @Override
    protected String getTitleString() {
        // Two-line title: the label, then the number being bought.
        return getString(R.string.label_muaso_03_title_header) + "\n" + isdnToBuy;
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView != null)
            return contentView;
        View view = inflater.inflate(R.layout.frgmt_muaso_03, container, false);
        setupHeader(view);

        inputPhoneNo = (EditText) view.findViewById(R.id.input_phone_no);
        // Input caps: 11 characters for the phone number and 32 for the serial.
        ValidationUtils.setMaxLength(inputPhoneNo, 11);
        inputSerial = (EditText) view.findViewById(R.id.input_serial);
        ValidationUtils.setMaxLength(inputSerial, 32);
        // The right-hand compound drawable acts as a camera button. On release, an x at or past
        // the field's right edge minus that drawable's width opens the scanner and consumes the
        // touch, and any other touch goes on to normal editing. The field must have a right-hand
        // drawable.
        inputSerial.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (inputSerial.getRight() - inputSerial.getCompoundDrawables()[2].getBounds().width())) {
                        onBtnCameraClick();
                        return true;
                    }
                }
                return false;
            }
        });

        btnRegisterPurchase = view.findViewById(R.id.btn_register_purchase);
        btnRegisterPurchase.setOnClickListener(onClick);
        btnPurchase = view.findViewById(R.id.btn_purchase);
        btnPurchase.setOnClickListener(onClick);

        // Nhay ra ngoai
        ((RelativeLayout) view.findViewById(R.id.container_rl)).setOnTouchListener(new View.OnTouchListener() {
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
        // The scan result is applied here because scanning runs on another screen. A new scan
        // result is written into the field once, on the next resume, and then cleared. Otherwise
        // the field keeps what it holds.
        if (serial != null) {
            inputSerial.setText(serial);
            serial = null;
        }
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideSoftKeyboard();
            switch (v.getId()) {
                case R.id.btn_register_purchase:
                    onBtnRegisterPurchase();
                    break;

                case R.id.btn_purchase:
                    onBtnPurchase();
                    break;
            }
        }
    };

    private void onBtnRegisterPurchase() {
        String msg = getString(R.string.msg_confirm_register_purchase);
        // The number is put into the confirmation text. Only the positive button sends the
        // registration, after closing the dialog.
        new CustomDialog(getActivity()).setMess(String.format(msg, isdnToBuy))
                .setButtonPositive(getString(R.string.label_btn_register_purchase_yes), null)
                .setButtonNegative(getString(R.string.label_btn_register_purchase_no), null)
                .setListener(new CustomDialog.Listener() {
                    @Override
                    public void onOK(CustomDialog dialog) {
                        dialog.dismiss();
                        performRegisterPurchase();
                    }
                }).show();
    }

    private void onBtnPurchase() {
        // When a check returns true the step stops there; the phone number is checked before the
        // serial.
        if (warningRequireField(inputPhoneNo, getString(R.string.msg_warning_enter_phone_onkit)))
            return;
        if (warningRequireField(inputSerial, getString(R.string.msg_warning_enter_serial_onkit)))
            return;

        // The entered text is handed on as it is, together with the chosen number, the service
        // info and the type.
        goNext(new FrgmtMuaSo04().setModelIsdn(modelIsdn)
                .setServiceInfo(serviceInfo)
                .setSerialNo(inputSerial.getText().toString())
                .setPhoneNo(inputPhoneNo.getText().toString())
                .setType(type));
    }

	/*================================================================================
	 * DATA / UI LOGIC
	 *================================================================================*/
    private void performRegisterPurchase() {
        HashMap<String, Object> params = new HashMap<>();
        // Only the number is sent. On failure a fixed error message is shown and the buttons stay
        // enabled, so the user can try again.
        params.put("isdnToBuy", isdnToBuy);

        requestAction("wsRegisterBuyIsdn", params, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean success, Object output) {
                if (success) {
                    buyIsdnSuccess();
                } else
                    UIHelper.informError(getActivity(), getString(R.string.msg_register_purchase_error));
            }
        });
    }

    private void buyIsdnSuccess() {
        // Both buttons are disabled so the same number cannot be bought again from this screen.
        // FrgmtMuaSo02 is addressed by its simple class name, and its receiveObject handles the
        // same key.
        btnRegisterPurchase.setEnabled(false);
        btnPurchase.setEnabled(false);

        sendObject(FrgmtMuaSo02.class.getSimpleName(), "KEY_BUY_ISDN_SUCCESS", isdnToBuy);
    }

    /*================================================================================
             * CAMERA
             *================================================================================*/
    private void onBtnCameraClick() {
        scanQR(new FrgmtQRScan.ScanQRListener() {

            @Override
            public void onScanDone(String qrResult) {
                serial = qrResult;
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

    /*================================================================================
	 * INTERACT WITH OTHER SCREENS
	 *================================================================================*/

    @Override
    public void receiveObject(String key, String what, Object object) {
        // The same key from another screen is handled like a local success: the buttons are turned
        // off and the list screen is notified.
        switch (what) {
            case "KEY_BUY_ISDN_SUCCESS":
                buyIsdnSuccess();
                break;
        }
    }
}
