/*
 * A seek bar chooses the amount, and each progress step maps to 1000 units, shown as currency in
 * the amount label. On creation, the amount, min and max labels are parsed as integers from their
 * layout text and rewritten as formatted currency; text that fails to parse gives 0. The submit
 * button asks for confirmation using the label's current text. On OK it goes back and shows a
 * success notice. No request is sent from this screen.
 */
package com.mq.myvtg.fragment.tabutilities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.dialog.CustomDialog;
import com.mq.myvtg.util.UIHelper;

public class FrgmtUngTienDetail extends BaseFrgmt implements SeekBar.OnSeekBarChangeListener {
    private View view;
    private SeekBar seekBar;
    private TextView tvSoTien;
    private TextView tvMin;
    private TextView tvMax;
    private Button btnUngTien;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frgmt_ungtien_detail, container, false);
        initComponents();
        setupHeader(view);
        return view;
    }

    private void initComponents() {
        seekBar = (SeekBar) view.findViewById(R.id.sb_ung_tien);
        seekBar.setOnSeekBarChangeListener(this);

        tvSoTien = (TextView) view.findViewById(R.id.tv_so_tien_can_ung);
        tvMin = (TextView) view.findViewById(R.id.tv_min);
        tvMax = (TextView) view.findViewById(R.id.tv_max);

        // The zero defaults survive a parse failure. Because the three parses share one try block,
        // a failure stops the parses after it, e.g. a non-numeric tvMin leaves max at 0 even when
        // tvMax holds a number.
        int soTien = 0, min = 0, max = 0;
        try {
            soTien = Integer.parseInt(tvSoTien.getText().toString());
            min = Integer.parseInt(tvMin.getText().toString());
            max = Integer.parseInt(tvMax.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        tvSoTien.setText(UIHelper.formatCurrency(getActivity(), soTien));
        tvMin.setText(UIHelper.formatCurrency(getActivity(), min));
        tvMax.setText(UIHelper.formatCurrency(getActivity(), max));

        btnUngTien = (Button) view.findViewById(R.id.btn_ung_tien);
        btnUngTien.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message appends the label text as displayed, so it carries the currency
                // formatting set by initComponents or onProgressChanged.
                String mess = getResources().getString(R.string.dlg_sub_airtime_detail) + tvSoTien.getText() + "?";
                final CustomDialog customDialog = new CustomDialog(getActivity());
                customDialog.setMess(mess)
                        .setButtonPositive(getResources().getString(R.string.dlg_sub_airtime_detail_y), null)
                        .setButtonNegative(getResources().getString(R.string.dlg_sub_airtime_detail_n), null)
                        .setListener(new CustomDialog.Listener() {
                            @Override
                            public void onOK(CustomDialog dialog) {
                                customDialog.dismiss();
                                // Goes back to the previous screen before the notice is built, and
                                // the notice reuses the amount label's text.
                                getActivity().onBackPressed();
                                String s = getResources().getString(R.string.noti_sub_airtime_detail_success) + " " + tvSoTien.getText();
                                UIHelper.informSuccess(getActivity(), s);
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
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Each progress step is worth 1000, e.g. progress 25 shows the formatted value of 25000.
        // The fromUser flag is ignored, so changes made in code also update the label.
        tvSoTien.setText(UIHelper.formatCurrency(getActivity(), i * 1000));
    }

    /**
     * Touch start and stop need no handling; only progress changes update the label.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
