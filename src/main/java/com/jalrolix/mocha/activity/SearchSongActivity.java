/*
 * Hosts the song and user pickers used for listening together. Extras choose which fragment opens
 * (user search, song upload or invite), and actionCode decides what happens when a fragment
 * reports a song. Depending on the code, the song is sent as an invite or change-music message
 * into an existing thread, sent to a new stranger music thread that is then opened, or returned to
 * the caller as "song_object". In onCreate, intent extras win over saved state; onNewIntent
 * refreshes the action and friend fields without changing the shown fragment.
 */
package com.jalrolix.mocha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.ContactBusiness2;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.musickeeng.CreateInviteListenTogetherFragment;
import com.jalrolix.mocha.fragment.musickeeng.SearchUserFragment;
import com.jalrolix.mocha.fragment.musickeeng.TopSongFragment;
import com.jalrolix.mocha.fragment.musickeeng.UploadSongFragment;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.vtg.app.mynatcom.R;

public class SearchSongActivity extends BaseSlidingFragmentActivity implements  TopSongFragment.SongResultListener, UploadSongFragment.UploadListener, TextWatcher {

    private static final String TAG = SearchSongActivity.class.getSimpleName();

    private ApplicationController appController;
    private int actionCode;
    private String friendNumber, friendName, friendAvatar;
    private String myNumber;
    private int threadId = -1;
    private ContactBusiness2 contactBusiness;
    private ThreadMessage threadMessage;
    private MessageBusiness messageBusiness;
    private boolean searchUser = false;
    private boolean uploadSong = false;

    private SearchUserFragment searchUserFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        changeWhiteStatusBar();
        appController = (ApplicationController) getApplicationContext();
        messageBusiness = appController.getMessageBusiness();
        myNumber = appController.getAccountBusiness().getJidNumber();
        contactBusiness = appController.getContactBusiness();
        setContentView(R.layout.activity_search_song_v5);
        // Saved state is read only when the intent carries no extras. Missing keys leave
        // actionCode 0 and threadId -1.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            actionCode = bundle.getInt("actionCode");
            threadId = bundle.getInt("threadId", -1);
            friendNumber = bundle.getString("friendNumber");
            friendName = bundle.getString("friendName");
            friendAvatar = bundle.getString("friendAvatar");
            searchUser = bundle.getBoolean("search_user");
            uploadSong = bundle.getBoolean("uploadSong");
        } else if (savedInstanceState != null) {
            actionCode = savedInstanceState.getInt("actionCode");
            threadId = savedInstanceState.getInt("threadId", -1);
            friendNumber = savedInstanceState.getString("friendNumber");
            friendName = savedInstanceState.getString("friendName");
            friendAvatar = savedInstanceState.getString("friendAvatar");
            searchUser = savedInstanceState.getBoolean("search_user");
            uploadSong = savedInstanceState.getBoolean("uploadSong");
        }

        initViews();
        initListeners();
        // User search takes priority over upload; when neither flag is set, the invite fragment is
        // shown.
        if(searchUser){
            showSearchUserFragment();
        }else if(uploadSong){
            showUploadSongFragment(false);
        }else {
            showInviteListenTogetherFragment();
        }

        trackingScreen(TAG);
    }

    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "onDestroy: ");
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Here a missing actionCode becomes -1, which processResultSong treats as the default
            // case and returns the song.
            actionCode = intent.getIntExtra("actionCode", -1);
            threadId = intent.getIntExtra("threadId", -1);
            friendNumber = intent.getStringExtra("friendNumber");
            friendName = intent.getStringExtra("friendName");
            friendAvatar = intent.getStringExtra("friendAvatar");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the action and friend fields are saved; the search_user and uploadSong flags are
        // not.
        outState.putInt("actionCode", actionCode);
        outState.putInt("threadId", threadId);
        outState.putString("friendNumber", friendNumber);
        outState.putString("friendName", friendName);
        outState.putString("friendAvatar", friendAvatar);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        Logger.debug(TAG, "onStop: ");
        super.onStop();
    }

    @Override
    public void processResultSong(MediaModel mediaModel) {
        // A null song shows a generic error toast and leaves the screen open.
        if (mediaModel == null) {
            showToast(R.string.e601_error_but_undefined);
        } else {
            Logger.info(TAG, " processResultSong : " + mediaModel.getName());
            switch (actionCode) {
                // Code 1033 sends an invite into an existing thread and closes. If the thread is
                // not found, the song is returned to the caller instead.
                case 1033:
                    threadMessage = messageBusiness.findThreadByThreadId(threadId);
                    if (threadMessage != null) {
                        appController.getMessageBusiness().createAndSendMessageInviteMusic(threadMessage, mediaModel, this);
                        finish();
                    } else {
                        returnSongResult(mediaModel);
                    }
                    break;
                case 1034:
                    threadMessage = messageBusiness.findThreadByThreadId(threadId);
                    if (threadMessage != null) {
                        // The owner flag passed on is the inverse of the thread's admin flag.
                        boolean isOwner = !threadMessage.isAdmin();
                        appController.getMessageBusiness().createAndSendMessageChangeMusic(threadMessage, mediaModel, this, isOwner);
                        finish();
                    } else {
                        returnSongResult(mediaModel);
                    }
                    break;
                case 1035:
                    returnSongResult(mediaModel);
                    break;
                case 1036:
                    // The stranger codes 1036 and 1037 need a friend number; without one the
                    // screen closes and nothing is sent.
                    if (TextUtils.isEmpty(friendNumber)) {
                        finish();
                        return;
                    }
                    appController.logSelectContentRes(
                            R.string.ga_category_stranger_music,
                            R.string.ga_action_interaction,
                            R.string.ga_label_around_invite);
                    // This local shadows the myNumber field, which holds the JID number; here the
                    // account's phone number is used to create the thread.
                    String myNumber = appController.getAccountBusiness().getPhoneNumber();
                    threadMessage = appController.getMusicBusiness().createStrangerMusicThread(
                            myNumber, friendNumber, friendName, friendAvatar, "music_stranger");

                    appController.getMessageBusiness().createAndSendMessageInviteMusic(threadMessage, mediaModel, this);
                    finishWithMessage(threadMessage);
                    break;
                case 1037:
                    if (TextUtils.isEmpty(friendNumber)) {
                        finish();
                        return;

                    }
                    String num = appController.getAccountBusiness().getPhoneNumber();
                    threadMessage = appController.getMusicBusiness().createStrangerMusicThread(
                            num, friendNumber, friendName, friendAvatar, "music_stranger");

                    // Code 1037 sends an invite and then a change-music message with the owner
                    // flag false, into the same new thread.
                    appController.getMessageBusiness().createAndSendMessageInviteMusic(threadMessage, mediaModel, this);
                    appController.getMessageBusiness().createAndSendMessageChangeMusic(threadMessage, mediaModel, this, false);
                    finishWithMessage(threadMessage);
                    break;
                default:
                    returnSongResult(mediaModel);
                    break;
            }
        }
    }

    public void showInviteListenTogetherFragment() {
        CreateInviteListenTogetherFragment createInviteListenTogetherFragment = CreateInviteListenTogetherFragment.newInstance();
        executeFragmentTransaction(createInviteListenTogetherFragment, R.id.fragment_container,
                false, false);
    }


    /**
     * The user's own number opens their profile, and a saved contact with an id opens contact
     * detail. Anything else opens stranger detail. getJidNumber must not be null, since equals is
     * called on it.
     */
    public void onPhoneNumberSelected(Contact contact) {
        Logger.info(TAG, "phoneNumber: " + contact.toString());
        if (contact.getJidNumber().equals(myNumber)) {
            //contact own
            NavigationHelper.navigateToMyProfile(this);
        } else {
            Contact contactFollowNumber = contactBusiness.getContactFromNumber(contact.getJidNumber());
            if (contactFollowNumber != null && !TextUtils.isEmpty(contactFollowNumber.getContactId())) {
                navigateToContactDetail(contactFollowNumber);
            } else {
                // go to detail
                navigateToStrangerDetail(contact.getJidNumber(), contact.getName(), contact.getLastChangeAvatar(), contact.getStatus(), contact.getGender());
            }
        }
    }

    public void showUploadSongFragment(boolean isCanBack) {
        UploadSongFragment uploadSongFragment = UploadSongFragment.newInstance();
        // isCanBack is passed straight to the transaction; onCreate opens this fragment with
        // false.
        executeFragmentTransaction(uploadSongFragment, R.id.fragment_container,
                isCanBack, false);
    }

    public void showSearchUserFragment() {
        searchUserFragment = SearchUserFragment.newInstance();
        executeFragmentTransaction(searchUserFragment, R.id.fragment_container, false, false);
    }

    /**
     * Opens the thread only when one was created, but finishes in both cases.
     */
    public void finishWithMessage(ThreadMessage mThreadMessage) {
        if (mThreadMessage != null) {
            NavigationHelper.navigateToThreadDetail(this, mThreadMessage);
        }
        finish();
    }

    public void returnSongResult(MediaModel mediaModel) {
        // Hands the song back under "song_object" with RESULT_OK, then closes.
        Intent intent = new Intent();
        intent.putExtra("song_object", mediaModel);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initViews() {

    }

    private void initListeners() {
    }

    /**
     * None of the three TextWatcher callbacks has a body, so text changes reported to this
     * activity have no effect.
     */
    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
