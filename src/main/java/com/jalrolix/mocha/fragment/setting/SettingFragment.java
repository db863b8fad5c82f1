/*
 * Main settings screen: it shows or hides settings rows depending on whether the login is
 * anonymous. Most row taps go to the hosting activity as numeric function codes through
 * SettingFragmentListener, which the host context must implement. Contact sync runs here: a
 * background thread waits for contacts to load, prepares them and passes the request to
 * BlockListManager, whose callbacks clear the isSyncing flag, hide the progress bar and hand the
 * synced contacts on. Created with function code 8, the screen opens an account-deactivation
 * confirmation during setup. onDetach clears the listener and activity, which the dialog and sync
 * callbacks check for null.
 */
package com.jalrolix.mocha.fragment.setting;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import c.f.b.log.Logger;
import core.framework.util.DimensionUtil;

import com.jalrolix.mocha.activity.FeedbackActivity;
import com.jalrolix.mocha.activity.SettingActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.business.ContactBusiness;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.fragment.setting.dialog.ChangeLanguageDialog;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.guestbook.BlockListManager;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.jalrolix.mocha.v5.animation.ViewAnimationHelper;
import com.jalrolix.mocha.v5.widget.MochaProgressBarV5;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class SettingFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = SettingFragment.class.getSimpleName();
    private ViewGroup notificationLayout;
    private ViewGroup privateLayout;
    private ViewGroup callAndMessageLayout;
    private ViewGroup imageAndSoundLayout;
    private ViewGroup accountLayout;
    private ViewGroup noteMessageLayout;
    private ViewGroup syncContactLayout;
    private ViewGroup feedbackLayout;
    private ViewGroup appInfoLayout;
    private RoundTextView syncContactButton;
    private AppCompatTextView syncContactLabel;
    private MochaProgressBarV5 syncProgressBar;
    private AppCompatTextView noConnectionText;
    private SettingFragmentListener listener;
    private ContactBusiness contactBusiness;
    private ViewGroup tabLayout;
    private View languageItem;
    private View translateItem;
    private AccountBusiness accountBusiness;
    /**
     * Function code from the arguments; -1 means none was given, since setupViews overwrites it
     * only when arguments exist.
     */
    private int functionId = -1;

    /**
     * True from startSyncContact until either sync callback runs; while it is set, the sync button
     * does not start a second sync.
     */
    private boolean isSyncing;

    /**
     * The language row is always shown. For an anonymous login the account-related rows are
     * hidden, and notification, app info and the tab row keep their layout visibility. Otherwise
     * those rows are shown, and translate appears only when isTranslateEnabled is true. Runs on
     * setup and on every resume.
     */
    private void updateLayoutVisibility() {
        languageItem.setVisibility(View.VISIBLE);
        if (application.getAccountBusiness().isAnonymousLogin()) {
            privateLayout.setVisibility(View.GONE);
            accountLayout.setVisibility(View.GONE);
            syncContactLayout.setVisibility(View.GONE);
            noteMessageLayout.setVisibility(View.GONE);
            callAndMessageLayout.setVisibility(View.GONE);
            imageAndSoundLayout.setVisibility(View.GONE);
            translateItem.setVisibility(View.GONE);
            feedbackLayout.setVisibility(View.GONE);
        } else {
            privateLayout.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.VISIBLE);
            syncContactLayout.setVisibility(View.VISIBLE);
            noteMessageLayout.setVisibility(View.VISIBLE);
            callAndMessageLayout.setVisibility(View.VISIBLE);
            imageAndSoundLayout.setVisibility(View.VISIBLE);
            feedbackLayout.setVisibility(View.VISIBLE);
            translateItem.setVisibility(accountBusiness.isTranslateEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only looks the views up; visibility and listeners are applied later by setupViews.
     */
    private void bindViews(View view) {
        syncContactButton = view.findViewById(R.id.btnSyncContact);

        notificationLayout = view.findViewById(R.id.setting_notification);
        privateLayout = view.findViewById(R.id.setting_private);
        syncContactLabel = view.findViewById(R.id.tvInforSyncContact);

        callAndMessageLayout = view.findViewById(R.id.setting_call_and_message);
        imageAndSoundLayout = view.findViewById(R.id.setting_image_and_sound);
        accountLayout = view.findViewById(R.id.rl_setting_account);
        noteMessageLayout = view.findViewById(R.id.setting_note_message);
        syncContactLayout = view.findViewById(R.id.setting_sync_contact);
        feedbackLayout = view.findViewById(R.id.setting_feedback);
        appInfoLayout = view.findViewById(R.id.setting_app_info);
        tabLayout = view.findViewById(R.id.setting_tab);
        languageItem = view.findViewById(R.id.setting_language);
        translateItem = view.findViewById(R.id.setting_translate);

        syncProgressBar = view.findViewById(R.id.progressBarSyncContact);
        noConnectionText = view.findViewById(R.id.tvNoConnection);

    }


    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    /**
     * Stores the code under arg_func_id, which setupViews reads back; a value of 8 makes
     * setupViews open the deactivate dialog.
     */
    public static SettingFragment newInstanceWithFunction(int functionId) {
        SettingFragment settingFragment = new SettingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("arg_func_id", functionId);
        settingFragment.setArguments(bundle);
        Logger.debug(TAG, "functionId" + functionId);
        return settingFragment;
    }

    private void setListeners() {
        accountLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        privateLayout.setOnClickListener(this);
        callAndMessageLayout.setOnClickListener(this);
        imageAndSoundLayout.setOnClickListener(this);
        syncContactLayout.setOnClickListener(this);
        noteMessageLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        appInfoLayout.setOnClickListener(this);
        tabLayout.setOnClickListener(this);
        syncContactButton.setOnClickListener(this);
        languageItem.setOnClickListener(this);
        translateItem.setOnClickListener(this);
    }

    /**
     * Marks the sync as running and shows a fixed 50% progress before any work starts. The thread
     * polls every 200 ms until contactBusiness reports contacts loaded; an interrupt is only
     * logged and the loop keeps waiting. After preparing the contacts it calls syncContacts from
     * that background thread.
     */
    private void startSyncContact() {
        Logger.debug(TAG, "init info ");
        isSyncing = true;
        syncProgressBar.setVisibility(View.VISIBLE);
        syncProgressBar.setSmoothProgress(50);
        syncContactLabel.setText(application.getString(R.string.sync_contact_progress, "50%"));
        new Thread() {
            @Override
            public void run() {
                // Wait until contacts are loaded before syncing
                while (!contactBusiness.isContactLoaded()) {
                    try {
                        sleep(200);
                    } catch (InterruptedException e) {
                        Logger.error(TAG, "InterruptedException", e);
                    }
                }
                contactBusiness.prepareSyncContact();
                syncContacts();
            }
        }.start();
    }

    @Override
    protected void setupViews(View view) {
        // functionId is read first so the deactivate check below sees the passed code.
        if (getArguments() != null) {
            functionId = getArguments().getInt("arg_func_id");
        }
        bindViews(view);
        updateLayoutVisibility();
        setListeners();
        Logger.debug(TAG, "functionId" + functionId);
        if (functionId == 8) {
            showDeactivateDialog(activity);
        }
        setToolbarTitle(R.string.setting);

        // On KitKat and newer, when an avatar update is available, the app-info icon becomes an
        // update badge 23 dp square and its title gets a 5 dp left margin. The cast below requires
        // the title's parent to be a LinearLayoutCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && application.getAvatarBusiness().isUpdateAvailable()) {
            AppCompatImageView compatImageView = view.findViewById(R.id.icAppInformation);
            ViewGroup.LayoutParams params = compatImageView.getLayoutParams();
            params.width = DimensionUtil.dpToPx(application, 23);
            params.height = DimensionUtil.dpToPx(application, 23);
            compatImageView.invalidate();
            compatImageView.setImageResource(R.drawable.ic_infor_has_update);

            AppCompatTextView textView = view.findViewById(R.id.tvTitleInformation);
            LinearLayoutCompat.LayoutParams layoutParams = (LinearLayoutCompat.LayoutParams) textView.getLayoutParams();
            layoutParams.leftMargin = DimensionUtil.dpToPx(application, 5);
            textView.invalidate();
        }
    }

    /**
     * Both callbacks clear isSyncing, show a toast if the activity is still attached, hide the
     * progress bar through post and reset the label through runOnUiThread, so the view work runs
     * on the UI thread whichever thread calls back. Only success passes the returned contacts to
     * contactBusiness.
     */
    public void syncContacts() {
        BlockListManager.getInstance(application).requestSyncContact(new BlockListManager.SyncCallback() {
            @Override
            public void onSyncFailed(int code) {
                isSyncing = false;
                // The field is copied to a local because onDetach can set it to null; the null
                // check and the call then use the same reference.
                SettingActivity settingActivity = activity;
                if (settingActivity != null) {
                    settingActivity.showToast(settingActivity.getString(R.string.msg_sync_contact_fail), Toast.LENGTH_LONG);
                }
                if (syncProgressBar != null) {
                    syncProgressBar.post(() -> syncProgressBar.setVisibility(View.GONE));
                }
                if (syncContactLabel != null) {
                    Activity currentActivity = activity;
                    if (currentActivity != null) {
                        currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                syncContactLabel.setText(R.string.setting_sync_contact_suggest);
                            }
                        });
                    }
                }
            }

            @Override
            public void onSyncSuccess(ArrayList<Contact> contacts) {
                isSyncing = false;
                SettingActivity settingActivity = activity;
                if (settingActivity != null) {
                    settingActivity.showToast(settingActivity.getString(R.string.msg_sync_contact_success), Toast.LENGTH_LONG);
                }
                if (syncProgressBar != null) {
                    syncProgressBar.post(() -> syncProgressBar.setVisibility(View.GONE));
                }
                if (syncContactLabel != null) {
                    Activity currentActivity = activity;
                    if (currentActivity != null) {
                        currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                syncContactLabel.setText(R.string.setting_sync_contact_suggest);
                            }
                        });
                    }
                }
                if (contactBusiness != null) {
                    contactBusiness.updateSyncedContacts(contacts);
                }
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        // The host context must implement SettingFragmentListener; otherwise the
        // ClassCastException is logged and rethrown with a message naming the context, so the
        // attach fails.
        super.onAttach(context);
        contactBusiness = application.getContactBusiness();
        accountBusiness = application.getAccountBusiness();
        activity.getResources();
        try {
            listener = (SettingFragmentListener) context;
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            throw new ClassCastException(context.toString() + " must implement OnFragmentSettingListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Most rows pass a numeric code to the host through openSettingFunction, and the host
        // decides what to open for each code.
        switch (v.getId()) {

            case R.id.setting_private:
                listener.openSettingFunction(15);
                break;
            case R.id.setting_call_and_message:
                listener.openSettingFunction(16);
                break;
            case R.id.setting_image_and_sound:
                listener.openSettingFunction(17);
                break;
            case R.id.rl_setting_account:
                listener.openSettingFunction(19);
                break;
            case R.id.setting_note_message:
                listener.openSettingFunction(18);
                break;
            case R.id.setting_notification:
                listener.openSettingFunction(14);
                break;
            case R.id.ab_back_btn:
                activity.onBackPressed();
                break;
            case R.id.btnSyncContact:
                // When offline or while a sync is already running, a no-connection banner slides
                // in and hides after 2000 ms. While the banner is visible, further taps do
                // nothing, so the hide timer is not restarted.
                if (NetworkHelper.isConnected(activity) && !isSyncing) {
                    startSyncContact();
                } else {
                    if (noConnectionText.getVisibility() != View.VISIBLE) {
                        if (getView() == null) return;
                        ViewAnimationHelper.show(noConnectionText, (ViewGroup) getView().findViewById(R.id.rootView));
                        // The delayed hide checks getView again because the view may be gone after
                        // 2 seconds.
                        noConnectionText.postDelayed(() -> {
                            if (noConnectionText != null && getView() != null)
                                ViewAnimationHelper.hide(noConnectionText, (ViewGroup) getView().findViewById(R.id.rootView));
                        }, 2000);
                    }
                }
                break;
            case R.id.setting_tab:
                NavigationHelper.openMenu(activity, 20);
                break;
            case R.id.setting_app_info:
                listener.openSettingFunction(12);
                break;
            case R.id.setting_feedback:
                // The feedback row is hidden for anonymous logins, but a tap is still checked here
                // and shows the login dialog instead of opening feedback.
                if (ApplicationController.self().getAccountBusiness().isAnonymousLogin())
                    activity.showLoginDialog();
                else
                    FeedbackActivity.start(activity);
                break;
            case R.id.setting_language:
                // A finishing or cleared activity cannot host the dialog, so the tap is ignored
                // then.
                if (activity != null && !activity.isFinishing()) {
                    new ChangeLanguageDialog(activity).show();
                }
                break;
            case R.id.setting_translate:
                if (listener != null) {
                    listener.openTranslate();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Clearing these makes a late sync callback skip its toast and label update, and makes the
        // deactivate dialog's positive action skip the host call, through their null checks.
        super.onDetach();
        listener = null;
        activity = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies row visibility each time the screen returns, so changes to the login state or
        // the translate flag made elsewhere show up.
        updateLayoutVisibility();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public String getTitle() {
        return "Setting Fragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_setting_v5;
    }

    /**
     * Only the positive button gets an action, which asks the host to deactivate through the
     * listener if it is still set. The strings come from the activity passed in, not from the
     * field.
     */
    public void showDeactivateDialog(SettingActivity activity) {
        Resources res = activity.getResources();
        ConfirmDialog mConfirmDialog = new ConfirmDialog(activity, true);
        mConfirmDialog.setLabel(res.getString(R.string.warning));
        mConfirmDialog.setMsg(res.getString(R.string.msg_deactive_account));

        mConfirmDialog.setNegativeLabel(res.getString(R.string.cancel));
        mConfirmDialog.setPositiveLabel(res.getString(R.string.ok));
        mConfirmDialog.setPositiveListener((action) -> {
            if (listener != null) {
                listener.onDeactivateConfirmed();
            }
        });
        mConfirmDialog.show();
    }

    /**
     * Of these callbacks, this fragment itself calls openSettingFunction, openTranslate and
     * onDeactivateConfirmed.
     */
    public interface SettingFragmentListener {
        void openSettingFunction(int function);

        void openTranslate();

        void onSettingsChanged();

        void onDeactivateConfirmed();

        void onSettingsSaved();

        void onCloseSettings();
    }
}
