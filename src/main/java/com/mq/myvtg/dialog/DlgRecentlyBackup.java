/*
 * Dialog that summarises a recent contact backup: a total line built from number, the backup time,
 * and three count lines, along with three tappable rows. Taps on the three rows and on the
 * download button go to an OnclickListener given through setOnclickListener, and the back icon
 * dismisses. setOnclickListener must be called before the user taps a row or the download button,
 * since onClick uses the listener directly.
 */
package com.mq.myvtg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mq.myvtg.R;

public class DlgRecentlyBackup extends Dialog implements View.OnClickListener{
    private TextView txtTotal;
    private TextView txtTime;
    private TextView txtExists;
    private TextView txtNewContact;
    private TextView txtExistsContact;
    private RelativeLayout layout01;
    private RelativeLayout layout02;
    private RelativeLayout layout03;
    private Button download;
    private OnclickListener listener;

    /**
     * time is shown as given; number is only used as the argument of the total label's format.
     */
    private String time = "";
    private String number = "";

    /**
     * Shown through the three count labels and never changed after construction.
     */
    private int existingCount;
    private int newCount;
    private int differentCount;

    public DlgRecentlyBackup(Context context,String time, String number, int existingCount, int newCount, int differentCount) {
        super(context);
        this.time = time;
        this.number = number;
        this.existingCount = existingCount;
        this.newCount = newCount;
        this.differentCount = differentCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_recently_backup);
        Window window = getWindow();
        // Wrap-content sizing lets the dialog take the size of its layout instead of the default
        // dialog width.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        txtTotal  = (TextView) findViewById(R.id.txt_total);
        // number fills the placeholder in label_recently_total.
        txtTotal.setText(getContext().getString(R.string.label_recently_total, number));

        txtTime = (TextView) findViewById(R.id.txt_time);
        txtTime.setText(time);

        txtExists  = (TextView) findViewById(R.id.txt_01);
        // The three counts are passed as strings, so these resource formats need %s-style placeholders,
        // not %d.
        txtExists.setText(getContext().getString(R.string.label_contact_01, "" + existingCount));

        txtNewContact = (TextView) findViewById(R.id.txt_02);
        txtNewContact.setText(getContext().getString(R.string.label_contact_02, newCount + ""));

        txtExistsContact = (TextView) findViewById(R.id.txt_03);
        txtExistsContact.setText(getContext().getString(R.string.label_contact_03, differentCount + ""));

        layout01 = (RelativeLayout) findViewById(R.id.layout01);
        layout01.setOnClickListener(this);

        layout02 = (RelativeLayout) findViewById(R.id.layout02);
        layout02.setOnClickListener(this);

        layout03 = (RelativeLayout) findViewById(R.id.layout03);
        layout03.setOnClickListener(this);

        download = (Button) findViewById(R.id.btn_download);
        download.setOnClickListener(this);

        ImageView back = (ImageView) findViewById(R.id.ic_back);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the five views registered in onCreate reach here; the three rows and download go to
        // the listener without dismissing, and back only dismisses.
        switch (view.getId()) {
            case R.id.layout01:
                listener.text01Click();
                break;
            case R.id.layout02:
                listener.text02Click();
                break;
            case R.id.layout03:
                listener.text03Click();
                break;
            case R.id.btn_download:
                listener.downloadClick();
                break;
            case R.id.ic_back:
                dismiss();
                break;
        }
    }

    /**
     * Can be called before or after show, since the listener is read only at tap time.
     */
    public void setOnclickListener(OnclickListener listener) {
        this.listener = listener;
    }

    /**
     * All four callbacks must be implemented; closing the dialog after these taps is up to the
     * implementation.
     */
    public interface OnclickListener {
        void text01Click();
        void text02Click();
        void text03Click();
        void downloadClick();
    }
}
