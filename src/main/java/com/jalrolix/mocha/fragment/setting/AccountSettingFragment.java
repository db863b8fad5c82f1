/*
 * Shows the account settings screen and turns row taps into calls on the host's
 * SettingFragmentListener. The backup row calls onSettingsChanged, the hide-chat row
 * onSettingsSaved and the lock-app row onCloseSettings, while the deactivate row opens a logout
 * confirmation. That dialog's callback either reports onDeactivateConfirmed or opens the backup
 * deep link. onAttach requires the host to implement the listener, and each call checks it for
 * null first.
 */
package com.jalrolix.mocha.fragment.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;
import butterknife.OnClick;

import c.f.b.log.Logger;

import com.jalrolix.mocha.activity.SettingActivity;
import com.jalrolix.mocha.helper.UrlSchemeHandler;
import com.jalrolix.mocha.v5.dialog.DialogConfirm;
import com.jalrolix.mocha.v5.home.base.BaseDialogFragment;
import com.jalrolix.mocha.v5.home.base.DialogHelper;
import com.vtg.app.mynatcom.R;

public class AccountSettingFragment extends BaseSettingFragment {
    private static final String TAG = AccountSettingFragment.class.getSimpleName();
    @BindView(R.id.setting_backup)
    LinearLayoutCompat settingBackup;
    @BindView(R.id.setting_hide_thread_chat)
    LinearLayoutCompat settingHideThreadChat;
    @BindView(R.id.setting_deactive_account)
    LinearLayoutCompat settingDeactiveAccount;

    /**
     * Set in onAttach and not cleared by this class.
     */
    private SettingFragment.SettingFragmentListener listener;

    public static AccountSettingFragment newInstance() {
        return new AccountSettingFragment();
    }

    @Override
    protected void initViews(View rootView) {
        // Both rows are forced visible each time the views are created, whatever the layout
        // default.
        settingBackup.setVisibility(View.VISIBLE);
        settingHideThreadChat.setVisibility(View.VISIBLE);
    }

    /**
     * The generated binding routes taps from all four rows here; ids not listed in the switch do
     * nothing.
     */
    @OnClick({R.id.setting_deactive_account, R.id.setting_backup, R.id.setting_hide_thread_chat, R.id.settingLockApp})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.setting_backup:
                if (listener != null) listener.onSettingsChanged();
                break;
            case R.id.setting_hide_thread_chat:
                if (listener != null) listener.onSettingsSaved();
                break;
            case R.id.setting_deactive_account:
                // Passes the activity field inherited from the base fragment.
                showLogoutDialog(activity);
                break;
            case R.id.settingLockApp:
                if (listener != null) listener.onCloseSettings();
                break;
        }
    }

    /**
     * Builds a confirm dialog with the logout title and body and the bk_backup and logout labels,
     * then shows it through the child fragment manager.
     */
    public void showLogoutDialog(SettingActivity activity) {
        DialogConfirm dialogConfirm = DialogConfirm.newInstance(getString(R.string.logout),
                getString(R.string.logout_body), 0, R.string.bk_backup, R.string.logout);
        dialogConfirm.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onIntSelected(int id) {
                // Any int selection counts as confirming deactivation; the id value is ignored.
                if (listener != null) {
                    listener.onDeactivateConfirmed();
                }
            }

            @Override
            public void onDialogCancelled() {
                UrlSchemeHandler.getInstance().openLink(AccountSettingFragment.this.activity, "natcom://backup");
            }

            @Override
            public void onStringSelected(String message) {
                // Here this is the anonymous callback, not the fragment.
                DialogHelper.showMessage(this, message);
            }
        });
        dialogConfirm.show(getChildFragmentManager(), "");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar title is set once the host activity has been created.
        setToolbarTitle(R.string.title_account);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Throws with a clear message when the host does not implement
            // SettingFragmentListener, so the click handlers only need a null check.
            listener = (SettingFragment.SettingFragmentListener) context;
        } catch (ClassCastException e) {
            Logger.d(TAG, "ClassCastException", e);
            throw new ClassCastException(context.toString() + " must implement OnFragmentSettingListener");
        }
    }

    @Override
    public String getScreenName() {
        return "AccountSettingFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_setting_v5;
    }

}
