/*
 * Shows two buttons. One opens FrgmtUngTienDetail directly. The other asks for confirmation in a
 * CustomDialog first. Confirming opens the detail screen, hides the tr_dk layout, reveals the
 * first button and shows a success notice. Cancelling only shows a failure notice. No request is
 * sent from this screen; the outcome depends only on which dialog button is pressed.
 */
package com.mq.myvtg.fragment.tabutilities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mq.myvtg.R;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.base.BaseFrgmtActivity;
import com.mq.myvtg.dialog.CustomDialog;
import com.mq.myvtg.util.GAHelper;
import com.mq.myvtg.util.UIHelper;

public class FrgmtUngTien extends BaseFrgmt {
    private View view;
    private LinearLayout ll;
    private Button btn_ung_tien;
    private Button btn_dk;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must be assigned before initComponents and setupHeader, because both read it.
        view = inflater.inflate(R.layout.frgmt_ungtien, container, false);
        initComponents();
        setupHeader(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a screen view under "AirTime" on each resume.
        GAHelper.enterScreen("AirTime");
    }

    private void initComponents() {
        ll = (LinearLayout) view.findViewById(R.id.tr_dk);
        btn_ung_tien = (Button) view.findViewById(R.id.btn_ung_tien);
        btn_ung_tien.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseFrgmtActivity) getActivity()).goNext(new FrgmtUngTienDetail());
            }
        });

        btn_dk = (Button) view.findViewById(R.id.btn_dk_ung_tien);
        btn_dk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The positive and negative button listeners are null, so handling goes through
                // setListener, and each callback dismisses the dialog itself.
                String mess = getResources().getString(R.string.dlg_sub_airtime);
                final CustomDialog customDialog = new CustomDialog(getActivity());
                customDialog.setMess(mess)
                        .setButtonPositive(getResources().getString(R.string.dlg_sub_airtime_y), null)
                        .setButtonNegative(getResources().getString(R.string.dlg_sub_airtime_n), null)
                        .setListener(new CustomDialog.Listener() {
                            @Override
                            public void onOK(CustomDialog dialog) {
                                customDialog.dismiss();
                                ((BaseFrgmtActivity) getActivity()).goNext(new FrgmtUngTienDetail());
                                ll.setVisibility(View.GONE);
                                btn_ung_tien.setVisibility(View.VISIBLE);
                                String mess = getResources().getString(R.string.noti_sub_airtime_success);
                                UIHelper.informSuccess(getActivity(), mess);
                            }

                            @Override
                            public void onCancel(CustomDialog dialog) {
                                super.onCancel(dialog);
                                customDialog.dismiss();
                                // Cancelling reports a failure and leaves the layout unchanged.
                                String mess = getResources().getString(R.string.noti_sub_airtime_failure);
                                UIHelper.informError(getActivity(), mess);
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.label_ung_tien);
    }

    @Override
    protected boolean isShowBtnBack() {
        // Tells the base header setup to show a back button.
        return true;
    }
}
