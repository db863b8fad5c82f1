/*
 * Shows a document picker fragment for the group id taken from the launch intent, and returns the
 * chosen document to the caller under document_data with RESULT_OK before finishing.
 */
package com.jalrolix.mocha.activity;

import android.content.Intent;
import android.os.Bundle;

import c.f.b.log.Logger;

import com.jalrolix.mocha.database.model.DocumentModel;
import com.jalrolix.mocha.fragment.message.ChooseDocumentFragment;
import com.vtg.app.mynatcom.R;

public class ChooseDocumentActivity extends BaseSlidingFragmentActivity implements
        ChooseDocumentFragment.DocumentSelectListener {
    private static final String TAG = ChooseDocumentActivity.class.getCanonicalName();

    private String groupId;

    @Override
    public void onDocumentChosen(DocumentModel pdf) {
        Intent intent = new Intent();
        intent.putExtra("document_data", pdf);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void displayFragment() {
        Logger.debug(TAG, "displayFragment: " + groupId);
        executeFragmentTransaction(ChooseDocumentFragment.newInstance(groupId), R.id.fragment_container, false, false);
    }

    private void readGroupId() {
        if (getIntent() != null) {
            // Null when the extra is missing; the fragment is then built with a null group id.
            groupId = getIntent().getStringExtra("group_id");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        changeStatusBar(true);
        setToolBar(findViewById(R.id.tool_bar));
        readGroupId();
        // The group id must be read before the fragment is built, since displayFragment passes the
        // field straight to the factory.
        displayFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
