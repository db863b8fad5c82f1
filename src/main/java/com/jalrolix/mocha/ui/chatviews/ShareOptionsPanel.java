/*
 * Binds two tappable rows of a share view, one for location and one for contact, to a
 * ShareOptionsListener. The constructor finds both rows and wires them at once. Each tap checks
 * the listener for null, then calls onSendLocation or onSendContact.
 */
package com.jalrolix.mocha.ui.chatviews;

import android.view.View;
import android.widget.LinearLayout;

import com.jalrolix.mocha.app.ApplicationController;
import com.vtg.app.mynatcom.R;

public class ShareOptionsPanel {
    private LinearLayout locationLayout, contactLayout;
    private ShareOptionsListener listener;

    public interface ShareOptionsListener {
        void onSendLocation();
        
        void onSendContact();
    }

    /**
     * The given view must contain both row ids; otherwise setupClickListeners throws when it sets
     * a click handler on a missing row.
     */
    public ShareOptionsPanel(ApplicationController application, View shareOptionsView, ShareOptionsListener listener) {
        locationLayout = shareOptionsView.findViewById(R.id.layout_send_location);
        contactLayout = shareOptionsView.findViewById(R.id.layout_send_contact);
        this.listener = listener;
        setupClickListeners();
    }

    private void setupClickListeners() {
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, taps on either row do nothing.
                if (listener != null) listener.onSendContact();
            }
        });
        
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onSendLocation();
            }
        });
    }

}
