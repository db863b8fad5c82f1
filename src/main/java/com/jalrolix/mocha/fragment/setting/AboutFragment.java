/*
 * Builds the About settings screen. When the base class calls initViews, it shows the installed
 * version name and update status, then wires click handlers for the help page, the bundled privacy
 * page, the store update button and a hidden code prompt on the app icon. Web pages open through
 * the host activity, which onAttach requires to implement OnAboutFragmentListener and which
 * onDetach releases. Typed codes are matched to actions that toggle crash log output, enable the
 * debug helper, show the revision or a dump of account and domain settings, or switch the account
 * between dev and production servers.
 */
package com.jalrolix.mocha.fragment.setting;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;
import core.app.crash.CrashReporter;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.ui.dialog.EditNoteDialog;
import com.jalrolix.mocha.ui.dialog.MessageDialog;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.vtg.app.mynatcom.R;

public class AboutFragment extends BaseSettingFragment {
    private static final String TAG = AboutFragment.class.getSimpleName();

    @BindView(R.id.setting_help_view)
    LinearLayoutCompat mViewHelp;
    @BindView(R.id.setting_privacy_view)
    LinearLayoutCompat mViewPrivacy;
    @BindView(R.id.viewGroupAppInfor)
    ConstraintLayout viewAppVersion;
    @BindView(R.id.tvVersionApp)
    AppCompatTextView tvVersion;
    @BindView(R.id.tvVersionDes)
    AppCompatTextView tvVersionDes;
    @BindView(R.id.btnUpdate)
    RoundTextView btnUpdate;
    @BindView(R.id.ivCircleRed)
    View ivCircleRed;

    /**
     * Looked up by hand in updateVersionInfo rather than bound, so it is null until initViews
     * runs; setupDebugTrigger depends on it being set.
     */
    private ImageView iconApp;
    /**
     * Counts icon taps since the prompt last opened. It resets only on the seventh tap, so taps
     * spread over any length of time still add up.
     */
    private int clickCount;

    /**
     * Fills the version name from the package manager into the version_name format and picks one
     * of three status texts. On API 19 and up it shows has_new_version, the update button and the
     * red dot when the config reports an update, otherwise update_status. Below API 19 it shows
     * update_status_sdk_less_than_19. Any exception is only logged, leaving the remaining texts as
     * they were.
     */
    private void updateVersionInfo(View rootView) {
        iconApp = (ImageView) rootView.findViewById(R.id.imgIconApp);

        try {
            tvVersion.setText(String.format(getString(R.string.version_name), application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (application.getConfigBusiness().isUpdateAvailable()) {
                    tvVersionDes.setText(R.string.has_new_version);
                    btnUpdate.setVisibility(View.VISIBLE);
                    ivCircleRed.setVisibility(View.VISIBLE);
                } else {
                    tvVersionDes.setText(R.string.update_status);
                }
            } else {
                tvVersionDes.setText(R.string.update_status_sdk_less_than_19);
            }
        } catch (Exception e) {
            Logger.d(TAG, "Exception", e);
        }
    }

    /**
     * The arguments are an empty Bundle; nothing here reads them.
     */
    public static AboutFragment newInstance() {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupHelpView() {
        mViewHelp.setOnClickListener(v -> {
            // The help URL is read from the remote config key link_guide at tap time, so a changed
            // value applies without rebuilding the screen. An empty value makes the tap do
            // nothing.
            String url = FirebaseRemoteConfig.getInstance().getString("link_guide");
            if (!TextUtils.isEmpty(url)) {
                listener.openWebPage(url, R.string.setting_help);
            }
        });
    }

    /**
     * Must run after updateVersionInfo, because setupDebugTrigger attaches to iconApp, which that
     * method assigns.
     */
    private void setupListeners() {
        setupHelpView();
        setupPrivacyView();
        setupUpdateButton();
        setupDebugTrigger();
    }

    // Tapping the app icon seven times opens a hidden prompt for debug codes.
    private void setupDebugTrigger() {
        iconApp.setOnClickListener(v -> {
            clickCount += 1;
            // Example: taps one to six only count up. The seventh opens the prompt and sets the
            // count back to zero, so the fourteenth tap opens it again.
            if (clickCount == 7) {
                clickCount = 0;
                EditNoteDialog dlg = new EditNoteDialog(activity, false);
                dlg.setLabel("Enter code");
                dlg.setNegativeLabel(getString(R.string.exit));
                dlg.setPositiveLabel(getString(R.string.ok));
                // Each code must match exactly, symbols included; any other text, including an
                // empty entry, does nothing. Two codes turn CrashReporter logging on and off,
                // while the debug helper code only ever enables the helper.
                dlg.setPositiveListener(text -> {
                    if ("*098#".equals(text)) {
                        Toast.makeText(application, "Enable log debug", Toast.LENGTH_SHORT).show();
                        CrashReporter.getInstance(application).setLogEnabled(true);
                    } else if ("*097#".equals(text)) {
                        application.getDebugHelper().setEnabled(true);
                    } else if ("*096#".equals(text)) {
                        Toast.makeText(application, "Disable log debug", Toast.LENGTH_SHORT).show();
                        CrashReporter.getInstance(application).setLogEnabled(false);
                    } else if ("*101#".equals(text)) {
                        Toast.makeText(application, "REVISION: " + AppConstants.REVISION, Toast.LENGTH_SHORT).show();
                    } else if ("#MC#0*".equals(text)) {
                        showDebugInfo();
                    } else if ("#MC#dev*".equals(text)) {
                        switchServer(true);
                    } else if ("#MC#prod*".equals(text)) {
                        switchServer(false);
                    }
                });
                dlg.show();
            }
        });
    }

    private void setupPrivacyView() {
        // The privacy page is a bundled asset, so it needs no remote URL.
        mViewPrivacy.setOnClickListener(v -> listener.openWebPage("file:///android_asset/privacy.html", R.string.setting_privacy));
    }

    /**
     * The handler is attached only when an update is available. updateVersionInfo shows btnUpdate
     * under the same condition, and only on API 19 and up.
     */
    private void setupUpdateButton() {
        if (application.getConfigBusiness().isUpdateAvailable()) {
            btnUpdate.setOnClickListener((v) -> NavigationHelper.openPlayStore(activity, "com.vtg.app.mynatcom"));
        }
    }

    /**
     * Gathers the phone number, a shortened token, the stored SSL preference (-1 when unset), the
     * dev flag, each service domain from PreferenceHelper and the game config value into one
     * multi-line message. The older File, Image and OnMedia domains are listed after a divider.
     */
    private void showDebugInfo() {
        MessageDialog messageDialog = new MessageDialog(activity, true);
        String phoneNumber = application.getAccountBusiness().getPhoneNumber();
        String uuid = application.getAccountBusiness().getToken();
        // Keeps all but the last four characters; for a 36-character token the dialog shows the
        // first 32.
        String token = uuid.substring(0, uuid.length() - 4);
        int SSL = application.getPreferences().getInt("PREF_MOCHA_ENABLE_SSL", -1);
        messageDialog.setMessage("Msisdn: " + phoneNumber + "\nuuid: " + CollectionUtils.getUuid() + "\nToken: " + token + "\nSSL: " + SSL + "\nisDev: " + application.getAccountBusiness().isDev() + "\nOTP: " + PreferenceHelper.getInstance(application).getOtpDomain() + "\nFileV1: " + PreferenceHelper.getInstance(application).getFileV1Domain() + "\nMessage: " + PreferenceHelper.getInstance(application).getMessageDomain() + "\nImageV1: " + PreferenceHelper.getInstance(application).getImageV1Domain() + "\nOnMediaV1: " + PreferenceHelper.getInstance(application).getOnMediaV1Domain() + "\nMochaVideo: " + PreferenceHelper.getInstance(application).getMochaVideoDomain() + "\nKeengMusic: " + PreferenceHelper.getInstance(application).getKeengMusicDomain() + "\nKeengMusicSearch: " + PreferenceHelper.getInstance(application).getKeengMusicSearchDomain() + "\nKeengMovies: " + PreferenceHelper.getInstance(application).getKeengMoviesDomain() + "\nNetNews: " + PreferenceHelper.getInstance(application).getNetNewsDomain() + "\nTiin: " + PreferenceHelper.getInstance(application).getTiinDomain() + "\nServiceKeeng: " + PreferenceHelper.getInstance(application).getServiceKeengDomain() + "\nMediaKeeng: " + PreferenceHelper.getInstance(application).getMediaKeengDomain() + "\nImageKeeng: " + PreferenceHelper.getInstance(application).getImageKeengDomain() + "\ndomainGameIQ: " + application.getConfigBusiness().getConfigValue("domain.game.iq" +
                "") + "\n--------------------\n\nFileOld: " + PreferenceHelper.getInstance(application).getFileOldDomain() + "\nImageOld: " + PreferenceHelper.getInstance(application).getImageOldDomain() + "\nOnMediaOld: " + PreferenceHelper.getInstance(application).getOnMediaOldDomain());
        messageDialog.setPositiveLabel("OK");
        messageDialog.show();
    }

    /**
     * Only sets the dev flag on the account business; the toast text is built from the flag alone.
     */
    private void switchServer(boolean isDev) {
        application.getAccountBusiness().setDev(isDev);
        String message = "Switch to server " + (isDev ? "dev" : "product") + " success";
        Toast.makeText(application, message, Toast.LENGTH_SHORT).show();
    }

    public interface OnAboutFragmentListener {
        void openWebPage(String url, int resId);
    }

    private OnAboutFragmentListener listener;

    @Override
    protected void initViews(View rootView) {
        // Called by the base class with the inflated layout; the toolbar title is set after the
        // views are wired.
        updateVersionInfo(rootView);
        setupListeners();
        setToolbarTitle(R.string.setting_about);
    }

    @Override
    public void onAttach(Context context) {
        // Fails fast with a ClassCastException when the host does not implement
        // OnAboutFragmentListener, so the click handlers can call listener without a type check.
        super.onAttach(context);
        try {
            listener = (OnAboutFragmentListener) context;
        } catch (ClassCastException e) {
            Logger.d(TAG, "ClassCastException", e);
            throw new ClassCastException(context.toString() + " must implement OnFragmentSettingListener");
        }
    }

    @Override
    public void onDetach() {
        // Clears the listener so the fragment keeps no reference to the detached activity.
        super.onDetach();
        listener = null;
    }

    @Override
    public String getScreenName() {
        return "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_about_app_v5;
    }
}
