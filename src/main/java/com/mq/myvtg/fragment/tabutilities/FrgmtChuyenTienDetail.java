/*
 * Lets the user pick an amount with a seek bar and type a subscriber number, then confirms the
 * transfer in a dialog and shows a success flash message. The seek bar sets the shown amount
 * through onProgressChanged, which formats the progress times 1000 as currency, and that formatted
 * text is later read back into the confirmation message. The number is checked on click: empty
 * input, and anything that is not 9 to 11 digits, each show a toast and stop before the dialog.
 * The fragment is its own seek bar listener, so the two empty tracking callbacks are there to
 * satisfy that interface.
 */
package com.mq.myvtg.fragment.tabutilities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mq.myvtg.R;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.dialog.CustomDialog;
import com.mq.myvtg.dialog.DlgFlashMessage;
import com.mq.myvtg.util.UIHelper;

public class FrgmtChuyenTienDetail extends BaseFrgmt implements SeekBar.OnSeekBarChangeListener {

    private View view;
    private SeekBar seekBar;
    private TextView tvSoTien, tvMin, tvMax;
    private EditText edtSoDT;
    private Button btnChuyenTien;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frgmt_chuyen_tien_detail, container, false);
        initComponents();
        setupHeader(view);
        return view;
    }

    private void initComponents() {
        seekBar = (SeekBar) view.findViewById(R.id.sb_tien_ung);
        seekBar.setOnSeekBarChangeListener(this);
        tvSoTien = (TextView) view.findViewById(R.id.tv_so_tien_can_chuyen);
        // The layout's starting text for the amount, min and max must be plain integers, or
        // Integer.parseInt throws NumberFormatException while the view is being built. Afterwards
        // these views hold formatted currency, not numbers.
        tvSoTien.setText(UIHelper.formatCurrency(getActivity(), Integer.parseInt(tvSoTien.getText().toString())));
        tvMin = (TextView) view.findViewById(R.id.tv_min);
        tvMin.setText(UIHelper.formatCurrency(getActivity(), Integer.parseInt(tvMin.getText().toString())));
        tvMax = (TextView) view.findViewById(R.id.tv_max);
        tvMax.setText(UIHelper.formatCurrency(getActivity(), Integer.parseInt(tvMax.getText().toString())));
        edtSoDT = (EditText) view.findViewById(R.id.edt_number);
        btnChuyenTien = (Button) view.findViewById(R.id.btn_chuyen_tien);
        btnChuyenTien.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Check validate
                String strSoThueBao = edtSoDT.getText().toString();
                // Empty input shows a toast and returns before any dialog is built.
                if (strSoThueBao.equals("")) {
                    Toast.makeText(getActivity(), "Nhập số thuê bao chuyển tiền!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    try {
                        // Only 9 to 11 digits are accepted, with no sign. Both failures show the
                        // same message.
                        if (strSoThueBao.length() < 9 || strSoThueBao.length() > 11 || !strSoThueBao.matches("\\d+")) {
                            throw new NumberFormatException();
                        } else {
                            // A value of at most 11 digits always fits in a long, so once the
                            // checks above pass this parse succeeds.
                            Long.parseLong(strSoThueBao);
                        }
                    } catch (NumberFormatException e) {
                        Toast.makeText(getActivity(), "Số thuê bao không hợp lệ!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The message is the first resource string, the amount exactly as shown, the
                // second resource string, the raw number and a question mark. For example,
                // progress 50 puts the formatted text of 50000 between the two strings.
                String dlgTransferMess = getResources().getString(R.string.dlg_transfer01) + " " + tvSoTien.getText().toString() + " "
                        + getResources().getString(R.string.dlg_transfer02) + " " + strSoThueBao + "?";
                final CustomDialog customDialog = new CustomDialog(getActivity());
                customDialog.setMess(dlgTransferMess)
                        .setButtonPositive(getResources().getString(R.string.dlg_transfer_y), null)
                        .setButtonNegative(getResources().getString(R.string.dlg_transfer_n), null)
                        .setListener(new CustomDialog.Listener() {
                            @Override
                            public void onOK(CustomDialog dialog) {
                                // Confirming dismisses the dialog and shows the flash. Nothing in
                                // this listener uses the amount or the number.
                                customDialog.dismiss();

                                DlgFlashMessage dlgFlashMessage = new DlgFlashMessage(getActivity());
                                dlgFlashMessage.setType(DlgFlashMessage.Type.Success);
                                dlgFlashMessage.setMessage(getResources().getString(R.string.noti_transfer_success));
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
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Example: progress 25 shows formatCurrency of 25000. The fromUser flag is ignored, so
        // changes made in code also update the text.
        tvSoTien.setText(UIHelper.formatCurrency(getActivity(), i * 1000));
    }

    /**
     * Left empty because only progress changes matter here.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }

}
