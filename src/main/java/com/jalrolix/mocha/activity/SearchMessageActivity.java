/*
 * Hosts search inside a single message thread. The thread id comes from saved state or the intent;
 * all of that thread's message ids and the thread itself are loaded, and a results fragment is
 * shown. Choosing a message replaces it with a details fragment and hides the search button. Back
 * removes the details and restores the button, or else finishes. Numbers, contacts and strangers
 * picked in results open ContactDetailActivity with a type code and identifying extras, and a jump
 * opens MessageDetailActivity at that message. A successful result with request code 26 is passed
 * back to the caller.
 */
package com.jalrolix.mocha.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.StrangerPhoneNumber;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.message.SearchMessageDetailsFragment;
import com.jalrolix.mocha.fragment.message.SearchMessageResultsFragment;
import com.jalrolix.mocha.helper.DialogHelper;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class SearchMessageActivity extends BaseSlidingFragmentActivity implements SearchMessageResultsFragment.SearchResultListener {

    public static final String TAG = SearchMessageActivity.class.getSimpleName();
    private ApplicationController appController;
    private MessageBusiness messageBusiness;
    private int threadMessageId;
    private ThreadMessage threadMessage;
    private int threadType;
    private ArrayList<Integer> messageIds;

    private SearchMessageResultsFragment resultsFragment;
    private SearchMessageDetailsFragment detailsFragment;

    /**
     * Uses threadMessage without a null check; onCreate finishes before any fragment is shown if
     * the thread cannot be loaded.
     */
    private void showMessageDetails(String query, ReengMessage message) {
        setSearchButtonVisible(false);

        detailsFragment = SearchMessageDetailsFragment.newInstance(
                threadMessageId,
                threadMessage.getThreadType(),
                query,
                message,
                messageIds
        );

        showFragment(detailsFragment, R.id.fragment_container, false, false);
    }

    private void showSearchResults(int threadId) {
        setSearchButtonVisible(true);
        // This activity is passed as the listener, so the fragment's selections arrive in
        // onMessageSelected, onNumberSelected and the other callbacks here.
        resultsFragment = SearchMessageResultsFragment.newInstance(
                threadId,
                threadType,
                this,
                messageIds
        );
        showFragment(resultsFragment, R.id.fragment_container, false, false);
    }

    /**
     * Each toolbar listener is attached only when its view exists and the thread is loaded. The
     * search button opens the results fragment's options dialog and does nothing while no results
     * fragment exists.
     */
    public void setupActionBar() {
        View actionBarView = getToolBarView();
        if (actionBarView != null) {
            TextView mTitle = (TextView) actionBarView.findViewById(R.id.ab_title);
            if (mTitle != null && threadMessage != null) {
                mTitle.setText(threadMessage.getThreadName());
            }

            ImageView mSearch = (ImageView) actionBarView.findViewById(R.id.ab_search_btn);
            if (mSearch != null && threadMessage != null) {
                mSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (resultsFragment != null) {
                            resultsFragment.showOptionsDialog(false);
                        }

                    }
                });
            }
            ImageView mBack = (ImageView) actionBarView.findViewById(R.id.ab_back_btn);
            if (mBack != null && threadMessage != null) {
                mBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
            }
        }
    }


    @Override
    public void onJumpToMessage(int threadId, int messageId, String query) {
        // The query travels as "ab_status", together with the thread id and the message id to
        // open.
        Intent i = new Intent(getApplicationContext(), MessageDetailActivity.class);
        i.putExtra("ab_status", query);
        i.putExtra("thread_id", threadId);
        i.putExtra("id", messageId);
        launchActivity(i, true);
    }

    @Override
    public void onThreadChanged(ThreadMessage newThreadMessage) {
    }

    void setSearchButtonVisible(boolean isVisible) {
        View abView = getToolBarView();
        if (abView != null) {
            ImageView searchBtn = (ImageView) abView.findViewById(R.id.ab_search_btn);
            if (searchBtn != null) {
                searchBtn.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }
    }


    @Override
    public void onMessageSelected(String query, ReengMessage message) {
        showMessageDetails(query, message);
    }

    @Override
    public void onNumberSelected(String text) {
        // A number with no saved contact is first added as one, using the text for both
        // constructor arguments. It is then opened as contact detail type 1, keyed by number.
        if (appController.getContactBusiness().findContact(text) == null) {
            Contact contact = new Contact(text, text);
            appController.getContactBusiness().addContact(contact, false);
        }

        Intent intent = new Intent(appController, ContactDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("CONTACT_DETAIL_TYPE", 1);
        bundle.putString("number", text);
        intent.putExtras(bundle);
        launchActivity(intent, true);
    }

    @Override
    public void onContactSelected(String contactId) {
        // Same detail type 1 as for numbers, but keyed by contact id under "number_id" instead of
        // the number.
        Intent intent = new Intent(appController, ContactDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("CONTACT_DETAIL_TYPE", 1);
        bundle.putString("number_id", contactId);
        intent.putExtras(bundle);
        launchActivity(intent, true);
    }

    @Override
    public void onStrangerSelected(StrangerPhoneNumber stranger, String number, String name) {
        Intent intent = new Intent(appController, ContactDetailActivity.class);
        Bundle bundle = new Bundle();
        // A known stranger opens as type 3 with its own name, number and avatar-change value.
        // Otherwise it opens as type 4 with the passed name and number and a fixed "1" avatar
        // value.
        if (stranger != null) {
            bundle.putInt("CONTACT_DETAIL_TYPE", 3);
            bundle.putString("name", stranger.getFriendName());
            bundle.putString("STRANGER_PHONE_NUMBER", stranger.getPhoneNumber());
            bundle.putString("lc_avatar", stranger.getLastChangeAvatar());
        } else {
            bundle.putInt("CONTACT_DETAIL_TYPE", 4);
            bundle.putString("name", name);
            bundle.putString("STRANGER_PHONE_NUMBER", number);
            bundle.putString("lc_avatar", "1");
        }
        intent.putExtras(bundle);
        launchActivity(intent, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Request 26 is tagged with action_type 26, passed
        // back as this activity's own result, and the screen closes.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 26) {
            data.putExtra("action_type", 26);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press leaves the details view and the second finishes. super is not
        // called, so back never pops a fragment back stack here.
        if (detailsFragment != null) {
            removeFragment(detailsFragment);
            detailsFragment = null;
            setSearchButtonVisible(true);
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, " onCreate ... ");
        changeStatusBar(true);
        setContentView(R.layout.activity_detail);
        setToolBar(findViewById(R.id.tool_bar));
        setCustomViewToolBar(getLayoutInflater().inflate(R.layout.ab_search_message, null));

        appController = (ApplicationController) getApplication();
        messageBusiness = appController.getMessageBusiness();

        // Saved state takes priority over the intent. A missing intent extra gives -1.
        if (savedInstanceState != null) {
            threadMessageId = savedInstanceState.getInt("thread_message_id");
        } else {
            Intent intent = getIntent();
            if (intent == null) {
                finish();
                return;
            }
            threadMessageId = intent.getIntExtra("thread_message_id", -1);
        }

        //load tat ca cac message id
        messageIds = messageBusiness.loadAllMessagesByThreadId(threadMessageId);
        //lay ra thread
        threadMessage = messageBusiness.getThreadById(threadMessageId);

        // Without a thread there is nothing to search. Finishing here also keeps setupActionBar
        // and showMessageDetails from running without a thread.
        if (threadMessage == null) {
            finish();
            return;
        }
        threadType = threadMessage.getThreadType();

        setupActionBar();

        showSearchResults(threadMessageId);
        trackingScreen(TAG);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the thread id is kept; the message ids and thread are loaded again in onCreate.
        outState.putInt("thread_message_id", threadMessageId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        detailsFragment = null;
        resultsFragment = null;
        // Drops the fragment references and empties the loaded id list before teardown.
        if (messageIds != null) messageIds.clear();
        super.onDestroy();
        Logger.debug(TAG, "on Destroy");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dialogs shown through DialogHelper are dismissed on a configuration change rather than
        // carried over.
        DialogHelper.getInstance().dismissAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
