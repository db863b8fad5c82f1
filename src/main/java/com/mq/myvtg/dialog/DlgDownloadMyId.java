/*
 * Non-cancelable dialog with a transparent background that shows a message given through setMes,
 * plus a close button and a detail button. Both buttons dismiss, and the detail button then calls
 * the optional Listener's onBtnDownload. setListener returns the dialog so it can be chained after
 * construction.
 */
package com.mq.myvtg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mq.myvtg.R;

public class DlgDownloadMyId extends Dialog {
    private Listener listener;
    private String mes;

    public DlgDownloadMyId(Context context) {
        super(context);
    }

    public DlgDownloadMyId setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_download_myid);
        setCancelable(false);
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.transparent);
        }

        TextView tvDescription = (TextView) findViewById(R.id.tv_description);
        // mes is read only here, when the dialog is first created on show, so a later setMes call
        // does not change the displayed text.
        tvDescription.setText(mes);

        // Both buttons share the single onclick listener, which tells them apart by view id.
        int[] viewIds = new int[]{
                R.id.btn_close,
                R.id.btn_detail
        };

        for (int viewId: viewIds) {
            findViewById(viewId).setOnClickListener(onclick);
        }
    }

    private View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_close:
                    dismiss();
                    break;

                case R.id.btn_detail:
                    // Dismisses before notifying, so the listener runs with the dialog already
                    // closing; a null listener makes this a plain close.
                    dismiss();
                    if (listener != null) {
                        listener.onBtnDownload();
                    }
                    break;

                default:
                    break;

            }
        }
    };

    public void setMes(String mes) {
        this.mes = mes;
    }

    public interface Listener {
        void onBtnDownload();
    }
}
