package com.jalrolix.mocha.activity;

import android.os.Bundle;

import com.jalrolix.mocha.fragment.contact.ContactDetailFragmentNew;
import com.vtg.app.mynatcom.R;

/**
 * A contact's or a stranger's profile: detail type 1 opens a saved contact by "number_id", the
 * other types a number ("STRANGER_PHONE_NUMBER", else "number").
 */
public class ContactDetailActivity extends BaseSlidingFragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_v2);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
            replaceFragment(extras.getInt("CONTACT_DETAIL_TYPE") == 1
                            ? ContactDetailFragmentNew.newInstanceWithId(extras.getString("number_id"))
                            : ContactDetailFragmentNew.newInstanceWithNumber(extras.getString("STRANGER_PHONE_NUMBER",
                            extras.getString("number"))),
                    R.id.fragment_container, false, false);
        }
    }
}
