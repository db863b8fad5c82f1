/*
 * Shows a screen whose single button opens a confirmation dialog. On confirmation it moves to
 * FrgmtChuyenTienDetail and shows a success flash message. The view is inflated before
 * initComponents runs, since that method looks the button up in view. Each resume reports the
 * screen name "Ishare" to GAHelper.
 */
package com.mq.myvtg.fragment.tabutilities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mq.myvtg.R;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.base.BaseFrgmtActivity;
import com.mq.myvtg.dialog.CustomDialog;
import com.mq.myvtg.dialog.DlgFlashMessage;
import com.mq.myvtg.util.GAHelper;

public class FrgmtChuyenTien2 extends BaseFrgmt {

    private View view;
    private Button btnLayMK;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frgmt_chuyen_tien_2, container, false);
        initComponents();
        setupHeader(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        GAHelper.enterScreen("Ishare");
    }

    private void initComponents() {
        btnLayMK = (Button) view.findViewById(R.id.btn_lay_mk);
        btnLayMK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dlgGetPasswordMess = getResources().getString(R.string.dlg_get_password);
                // A new dialog is built on every click. The negative button gets a null handler,
                // and the listener defines only onOK.
                final CustomDialog customDialog = new CustomDialog(getActivity());
                customDialog.setMess(dlgGetPasswordMess)
                        .setButtonPositive(getResources().getString(R.string.dlg_get_password_y), null)
                        .setButtonNegative(getResources().getString(R.string.dlg_get_password_n), null)
                        .setListener(new CustomDialog.Listener() {
                            @Override
                            public void onOK(CustomDialog dialog) {
                                // The dialog is dismissed before navigating. The cast needs the
                                // host activity to be a BaseFrgmtActivity, or it throws
                                // ClassCastException.
                                customDialog.dismiss();
                                ((BaseFrgmtActivity) getActivity()).goNext(new FrgmtChuyenTienDetail());

                                // The success flash is shown right after goNext, without waiting
                                // for any result.
                                DlgFlashMessage dlgFlashMessage = new DlgFlashMessage(getActivity());
                                dlgFlashMessage.setType(DlgFlashMessage.Type.Success);
                                dlgFlashMessage.setMessage(getResources().getString(R.string.noti_get_passord_success));
                                dlgFlashMessage.show();
                            }
                        }).show();
            }
        });
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.label_chuyentien_detail);
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }

}
