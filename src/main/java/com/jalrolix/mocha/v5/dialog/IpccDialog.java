/*
 * Builds a small dialog whose one entry opens the dialer on the call-center number. Its window is
 * placed at the bottom-right corner using offsets stored by setMargins, which must be called
 * before show because show reads them.
 */
package com.jalrolix.mocha.v5.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.vtg.app.mynatcom.R;

/**
 * The call-center (IPCC) popup: one entry that opens the dialer on the call-center number. It sits
 * in the bottom-right corner, at the margins that setMargins gives (those of the icon that opened
 * it).
 */
public class IpccDialog extends Dialog {
    private final Activity activity;
    private int marginRight;
    private int marginBottom;

    public IpccDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setMargins(int right, int bottom) {
        marginRight = right;
        marginBottom = bottom;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, since window features cannot change once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ipcc);
        TextView call = findViewById(R.id.tv_ipcc_call);
        call.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + Uri.encode(activity.getString(R.string.ipcc_number))));
            // The dial intent starts only if some app can handle it; the dialog closes either way.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
            dismiss();
        });
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // With BOTTOM | END gravity, x and y count inward from the right and bottom edges, so
            // margins of 0 put the dialog flush in the corner.
            params.gravity = Gravity.BOTTOM | Gravity.END;
            params.x = marginRight;
            params.y = marginBottom;
            window.setAttributes(params);
        }
        super.show();
    }
}
