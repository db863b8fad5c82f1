// Stand-in for the lucky-money (lixi) gift screen, a payment service this build cannot reach: it shows that no gift can be sent and returns no gift.
package com.jalrolix.mocha.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.vtg.app.mynatcom.R;

public class GiftLixiActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.lixi_not_available);
        setContentView(text);
        setResult(RESULT_CANCELED);
    }
}
