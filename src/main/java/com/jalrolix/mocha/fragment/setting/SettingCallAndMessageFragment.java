/*
 * Shows the call and message settings screen: it reads stored preferences into switches, stores
 * local switches straight back, and sends the two SMS-out switches to the server through
 * UserInfoHelper before storing them. onAttach must run first so the account and settings objects
 * exist when setupViews binds the views and calls refreshSettings. Change listeners are attached
 * only after that, so filling in the stored values triggers no saves or requests. Tapping a row
 * flips its switch, and the switch's change listener then does the work. The font size row opens a
 * radio dialog whose 0-based choice maps to the stored 1-based size.
 */
package com.jalrolix.mocha.fragment.setting;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.business.AppSettingsManager;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.UserInfoHelper;
import com.jalrolix.mocha.v5.dialog.DialogConfirm;
import com.jalrolix.mocha.v5.dialog.DialogRadioSelect;
import com.jalrolix.mocha.v5.home.base.BaseDialogFragment;
import com.jalrolix.mocha.v5.home.base.DialogHelper;
import com.jalrolix.mocha.v5.widget.SwitchButton;
import com.vtg.app.mynatcom.R;

public class SettingCallAndMessageFragment extends BaseSettingFragment implements View.OnClickListener {
    private AppSettingsManager settingBusiness;
    private ConstraintLayout deleteDataLayout;
    private ConstraintLayout replySmsLayout;
    private ConstraintLayout autoSmsOutLayout;
    private ConstraintLayout receiveSmsOutLayout;
    private ConstraintLayout keyboardSendLayout;
    private ConstraintLayout fontSizeLayout;

    private SwitchButton replySmsToggle;
    private SwitchButton autoSmsOutToggle;
    private SwitchButton receiveSmsOutToggle;
    private SwitchButton keyboardSendToggle;

    private AppCompatTextView fontSizeLabel;
    private AppCompatTextView fontSizeValue;
    private AccountBusiness accountBusiness;

    /**
     * Net effect on visibility: the reply and receive rows end hidden in every case, so only the
     * automatic SMS-out row depends on hasSmsOutFeature. It keeps its layout visibility when the
     * feature exists and is hidden when it does not.
     */
    private void refreshSettings() {
        if (accountBusiness.hasSmsOutFeature()) {
            if (application.getAccountBusiness().canReplySms()) {
                replySmsLayout.setVisibility(View.VISIBLE);
            } else {
                replySmsLayout.setVisibility(View.GONE);
            }
        } else {
            autoSmsOutLayout.setVisibility(View.GONE);
            replySmsLayout.setVisibility(View.GONE);
            receiveSmsOutLayout.setVisibility(View.GONE);
        }

        // The switches take the stored values here before setListeners has attached any change
        // listener, so these setChecked calls start no server request and write nothing back.
        replySmsToggle.setChecked(settingBusiness.isReplySms());
        autoSmsOutToggle.setChecked(settingBusiness.isAutoSmsOut());
        receiveSmsOutToggle.setChecked(settingBusiness.isReceiveSmsOut());
        keyboardSendToggle.setChecked(settingBusiness.isKeyboardSend());

        updateFontSizeText();
        // Reply SMS and receive SMS-out options are always hidden
        replySmsLayout.setVisibility(View.GONE);
        receiveSmsOutLayout.setVisibility(View.GONE);
    }

    /**
     * Maps the stored size to a label: 1 gives small, 2 gives medium, and any other value,
     * including 3 or an out-of-range number, gives large. Called on first bind and again after the
     * dialog stores a new size.
     */
    private void updateFontSizeText() {
        String fontSizeText = settingBusiness.getFontSize() == 1 ? getString(R.string.setting_font_size_small) :
                settingBusiness.getFontSize() == 2 ? getString(R.string.setting_font_size_medium) :
                        getString(R.string.setting_font_size_large);
        fontSizeValue.setText(fontSizeText);
    }

    /**
     * Every id must exist in the layout from getLayoutId, or the later calls on these fields fail
     * with a null pointer; the views are filled from stored settings only once all lookups are
     * done.
     */
    private void bindViews(View view) {
        deleteDataLayout = view.findViewById(R.id.setting_delete_data);
        replySmsLayout = view.findViewById(R.id.setting_reply_sms);
        autoSmsOutLayout = view.findViewById(R.id.setting_auto_smsout);
        receiveSmsOutLayout = view.findViewById(R.id.setting_receive_smsout);
        keyboardSendLayout = view.findViewById(R.id.setting_keyboard_send);
        fontSizeLayout = view.findViewById(R.id.setting_font_size);

        replySmsToggle = view.findViewById(R.id.setting_reply_sms_toggle);
        autoSmsOutToggle = view.findViewById(R.id.setting_auto_smsout_toggle);
        receiveSmsOutToggle = view.findViewById(R.id.setting_receive_smsout_toggle);
        keyboardSendToggle = view.findViewById(R.id.setting_keyboard_send_toggle);
        fontSizeLabel = view.findViewById(R.id.setting_font_size_label);
        fontSizeValue = view.findViewById(R.id.tvFontSizeInfor);

        refreshSettings();
    }

    public static SettingCallAndMessageFragment newInstance() {
        return new SettingCallAndMessageFragment();
    }

    /**
     * Runs from the switch's change listener, so the switch already shows the requested state.
     * When offline it flips the switch back and stops. When online it shows a loading dialog and
     * asks the server for the change. The local preference is written only in onSuccess, so until
     * the reply arrives the stored value still holds the old state.
     */
    private void onAutoSmsOutChanged() {
        final boolean enabled = autoSmsOutToggle.isChecked();
        if (!NetworkHelper.isConnected(activity)) {
            activity.showToast(getString(R.string.error_internet_disconnect), Toast.LENGTH_SHORT);
            autoSmsOutToggle.setChecked(!enabled);
            return;
        }
        activity.showLoadingDialog("", R.string.waiting);

        final UserInfoHelper.AutoSmsOutCallback autoSmsOutCallback = new UserInfoHelper.AutoSmsOutCallback() {
            @Override
            public void onError(int code) {
                activity.hideLoadingDialog();
                activity.showToast(getString(R.string.e601_error_but_undefined), Toast.LENGTH_SHORT);
                // The listener is removed while reverting so that the programmatic flip back does
                // not call onAutoSmsOutChanged again and send a second request; the same listener
                // is then put back.
                autoSmsOutToggle.setOnCheckedChangeListener(null);
                autoSmsOutToggle.setChecked(!enabled);
                autoSmsOutToggle.setOnCheckedChangeListener((buttonView, isChecked) -> onAutoSmsOutChanged());
            }

            @Override
            public void onSuccess() {
                activity.showToastById(R.string.change_setting_success);
                activity.hideLoadingDialog();
                settingBusiness.setAutoSmsOut(enabled);
            }
        };
        UserInfoHelper.getInstance(application).changeAutoSmsOut(enabled, autoSmsOutCallback);
    }


    /**
     * Keyboard-send is local only: the switch's change listener calls this, and the new state is
     * stored at once with no network check.
     */
    private void saveKeyboardSend() {
        final boolean checked = keyboardSendToggle.isChecked();
        settingBusiness.setKeyboardSend(checked);
    }

    /**
     * Same flow as onAutoSmsOutChanged, for the receive-SMS-out setting. When offline the switch
     * is reverted. Otherwise a server request runs, whose success stores the value and whose error
     * flips the switch back with its listener detached.
     */
    private void onReceiveSmsOutChanged() {
        final boolean enabled = receiveSmsOutToggle.isChecked();
        if (!NetworkHelper.isConnected(activity)) {
            activity.showToast(getString(R.string.error_internet_disconnect), Toast.LENGTH_SHORT);
            receiveSmsOutToggle.setChecked(!enabled);
            return;
        }
        activity.showLoadingDialog("", R.string.waiting);
        final UserInfoHelper.ReceiveSmsOutCallback receiveSmsOutCallback = new UserInfoHelper.ReceiveSmsOutCallback() {
            @Override
            public void onError(int code) {
                activity.hideLoadingDialog();
                activity.showToast(getString(R.string.e601_error_but_undefined), Toast.LENGTH_SHORT);
                receiveSmsOutToggle.setOnCheckedChangeListener(null);
                receiveSmsOutToggle.setChecked(!enabled);
                receiveSmsOutToggle.setOnCheckedChangeListener((buttonView, isChecked) -> onReceiveSmsOutChanged());
            }

            @Override
            public void onSuccess() {
                activity.showToastById(R.string.change_setting_success);
                activity.hideLoadingDialog();
                settingBusiness.setReceiveSmsOut(enabled);
            }
        };

        UserInfoHelper.getInstance(application).changeReceiveSmsOut(enabled, receiveSmsOutCallback);
    }


    /**
     * The reply-SMS switch has no change listener, so both its row tap and its own tap call this
     * after the switch state has already changed.
     */
    private void saveReplySms() {
        final boolean checked = replySmsToggle.isChecked();
        settingBusiness.setReplySms(checked);
    }

    /**
     * The rows and three of the switches send clicks to onClick. The keyboard-send, auto and
     * receive switches also get change listeners, and those are what actually save the value or
     * send the request.
     */
    private void setListeners() {
        replySmsLayout.setOnClickListener(this);
        autoSmsOutLayout.setOnClickListener(this);
        receiveSmsOutLayout.setOnClickListener(this);
        keyboardSendLayout.setOnClickListener(this);
        fontSizeLayout.setOnClickListener(this);

        replySmsToggle.setOnClickListener(this);
        autoSmsOutToggle.setOnClickListener(this);
        receiveSmsOutToggle.setOnClickListener(this);

        deleteDataLayout.setOnClickListener(this);

        keyboardSendToggle.setOnCheckedChangeListener((buttonView, isChecked) -> saveKeyboardSend());
        autoSmsOutToggle.setOnCheckedChangeListener((buttonView, isChecked) -> onAutoSmsOutChanged());
        receiveSmsOutToggle.setOnCheckedChangeListener((buttonView, isChecked) -> onReceiveSmsOutChanged());
    }

    /**
     * Order matters: bindViews loads the stored settings into the switches before setListeners
     * adds the change listeners.
     */
    @Override
    protected void setupViews(View view) {
        bindViews(view);
        setToolbarTitle(R.string.setting_call_and_message);
        setListeners();
    }

    @Override
    public void onAttach(Context context) {
        // Both objects must be set before setupViews, whose refreshSettings reads them at once;
        // the save methods and callbacks use them later.
        super.onAttach(context);
        accountBusiness = application.getAccountBusiness();
        settingBusiness = AppSettingsManager.getInstance(application);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_reply_sms:
                // Row tap: flip the switch, then store its new state directly, because this switch
                // has no change listener of its own.
                replySmsToggle.setChecked(!replySmsToggle.isChecked());
                saveReplySms();
                break;
            case R.id.setting_auto_smsout:
                // For this row and the receive and keyboard rows below, flipping the switch fires
                // its change listener, which runs the request or the save; nothing more is needed
                // here.
                autoSmsOutToggle.setChecked(!autoSmsOutToggle.isChecked());
                break;
            case R.id.setting_receive_smsout:
                receiveSmsOutToggle.setChecked(!receiveSmsOutToggle.isChecked());
                break;
            case R.id.setting_keyboard_send:
                keyboardSendToggle.setChecked(!keyboardSendToggle.isChecked());
                break;
            // A direct tap has already changed the switch, so only the save remains.
            case R.id.setting_reply_sms_toggle:
                saveReplySms();
                break;
            case R.id.setting_font_size:
                // The dialog index is 0-based while the stored size starts at 1. A stored 2
                // preselects index 1, and picking index 2 stores 3, which updateFontSizeText shows
                // as large.
                DialogRadioSelect radioSelect = DialogRadioSelect.newInstance(4,
                        settingBusiness.getFontSize() - 1,
                        R.string.setting_font_title_dialog
                );
                radioSelect.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onIntSelected(int selectedItem) {
                        settingBusiness.setFontSize(selectedItem + 1);
                        updateFontSizeText();
                    }

                    @Override
                    public void onStringSelected(String message) {
                        DialogHelper.showMessage(this, message);
                    }

                    @Override
                    public void onDialogCancelled() {

                    }
                });
                radioSelect.show(getChildFragmentManager(), "Dialog radio select ");
                break;
            case R.id.setting_delete_data:
                // Builds a confirmation dialog from the delete-data title and message with delete
                // and back buttons, hosted by this fragment's child fragment manager.
                DialogConfirm dialogConfirm = DialogConfirm.newInstance(getString(R.string.delete_data),
                        getString(R.string.msg_confirm_delete_data), 0, R.string.delete, R.string.official_action_back);
                dialogConfirm.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onIntSelected(int selectedItem) {

                    }

                    @Override
                    public void onStringSelected(String message) {
                        DialogHelper.showMessage(this, message);
                    }

                    @Override
                    public void onDialogCancelled() {

                    }
                });
                dialogConfirm.show(getChildFragmentManager(), "");
                break;

            default:
                break;
        }
    }

    @Override
    public String getTitle() {
        // The toolbar text comes from setToolbarTitle in setupViews rather than from this value.
        return "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_call_message_setting_v5;
    }
}
