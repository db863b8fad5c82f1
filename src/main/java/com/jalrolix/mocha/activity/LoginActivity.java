/*
 * Runs sign-in and onboarding in one fragment container. onCreate checks the contact, storage and
 * phone permissions and explains them through a PermissionDialog. Once no screen has been chosen
 * yet, proceedToLogin opens either the register screen or, for a valid account whose profile is
 * not yet updated, the personal-info path. That path asks the server for a backup to restore, and
 * otherwise fetches account info and shows the name screen and then the birthday screen. Avatar
 * picking chains camera or image-browser results into a crop activity, with file paths kept in
 * shared preferences between those round trips; the initialized flag stops the flow from starting
 * a second time.
 */
package com.jalrolix.mocha.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import common.framework.base.api.http.callback.ApiCallback;
import app.chat.IndexListener;
import app.chat.ViewItemListener;
import c.f.b.log.Logger;

import com.google.gson.Gson;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.fragment.login.IntroduceFragment;
import com.jalrolix.mocha.fragment.login.LoginFragment;
import com.jalrolix.mocha.fragment.login.PersonalInfoFragment;
import com.jalrolix.mocha.fragment.login.RegisterFragment;
import com.jalrolix.mocha.fragment.setting.WebviewSettingFragment;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DeviceUtils;
import com.jalrolix.mocha.helper.FileHelper;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.facebook.FacebookHelper;
import com.jalrolix.mocha.helper.UserInfoHelper;
import com.jalrolix.mocha.module.backup.BackupInfo;
import com.jalrolix.mocha.module.backup.restore.DbImportManager;
import com.jalrolix.mocha.ui.dialog.PermissionDialog;
import com.jalrolix.mocha.v5.login.DateOfBirthFragment;
import com.jalrolix.mocha.v5.login.InfoNameFragment;
import com.vtg.app.mynatcom.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseSlidingFragmentActivity
        implements
        RegisterFragment.OnFragmentInteractionListener,
        LoginFragment.OnFragmentInteractionListener,
        PersonalInfoFragment.OnFragmentInteractionListener,
        IntroduceFragment.OnDetectListener,
        FacebookHelper.OnFacebookListener,
        IndexListener,
        ViewItemListener {
    private static final String TAG = LoginActivity.class.getSimpleName();
    private FacebookHelper facebookHelper;
    private LoginFragment loginFragment;
    private AccountInfo user;
    private AccountBusiness accountManager;
    /**
     * Set once a screen has been chosen or the profile fetch has started.
     * onRequestPermissionsResult and onResume call proceedToLogin only while it is false, and
     * proceedToLogin sets it, so neither of them calls it a second time.
     */
    private boolean initialized = false;
    /**
     * Region code passed to the register screen. proceedToLogin replaces it with the SIM region
     * only when the phone permission is granted and the helper returns non-null.
     */
    private String simNumber = "LA";
    /**
     * Line number from TelephonyManager. It stays empty without the phone permission and can
     * become null when the system has no number for the line.
     */
    private String phoneNumber = "";
    private RegisterFragment registerFragment;
    private InfoNameFragment infoNameFragment;
    private SharedPreferences prefs;
    /**
     * Becomes true through setAvatarPath or setHasAvatar; onSaveSuccess uploads avatarPath only
     * while it is true.
     */
    private boolean hasAvatar = false;
    private String avatarPath;
    AccountInfo facebookProfile;

    private String pendingKey;
    /**
     * Name from the name screen, stored by showBirthDayFragment and read back through
     * getPendingName.
     */
    private String pendingName;

    /**
     * Index recorded by onIndexSelected and takePhotoFor; the value 2 switches the image browser
     * to multiple pick.
     */
    private int pickLimit = 0;
    /**
     * Photo index that waits for the camera permission (request code 4). Null means the grant
     * resumes with takePhoto instead of takePhotoFor.
     */
    private Integer pendingPhotoIndex;
    private ApplicationController app;
    private ViewItemListener lifecycleListener;
    /**
     * Set when requestPermissions sends the user to the app settings screen, so that onResume
     * starts the flow on return.
     */
    private boolean openedSettings = false;

    /**
     * Runs when the user accepts the explanation dialog. It collects every listed permission not
     * yet granted and either asks the system for them under request code 1 or, when the settings
     * conditions below hold, opens this app's system settings screen instead.
     */
    private void requestPermissions() {
        List<String> need = new ArrayList<>();
        boolean shouldGoSetting = false;
        // status 1 means granted; 3 leads to the app settings screen
        int s = PermissionHelper.getPermissionStatus(this, Manifest.permission.WRITE_CONTACTS);
        if (s == 3) shouldGoSetting = true;
        if (s != 1) {
            need.add(Manifest.permission.WRITE_CONTACTS);
        }

        s = PermissionHelper.getPermissionStatus(this, Manifest.permission.READ_CONTACTS);
        if (s == 3) shouldGoSetting = true;
        if (s != 1) {
            need.add(Manifest.permission.READ_CONTACTS);
        }

        // Write access to external storage is only requested below API 33.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            s = PermissionHelper.getPermissionStatus(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (s == 3) shouldGoSetting = true;
            if (s != 1) {
                need.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        // From API 30 the phone-number permission is checked in place of the phone-state
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            s = PermissionHelper.getPermissionStatus(this, Manifest.permission.READ_PHONE_NUMBERS);
            if (s != 1) {
                need.add(Manifest.permission.READ_PHONE_NUMBERS);
            }
        } else {
            s = PermissionHelper.getPermissionStatus(this, Manifest.permission.READ_PHONE_STATE);
            if (s != 1) {
                need.add(Manifest.permission.READ_PHONE_STATE);
            }
        }
        // s now holds the phone permission status from whichever branch ran, so this single check
        // covers both API levels.
        if (s == 3) shouldGoSetting = true;

        if (!need.isEmpty()) {
            // The settings screen opens only when this is not the first start, some permission has
            // status 3, and a request was answered before. EverRequestedPermission is written only
            // in onRequestPermissionsResult, so a first request always goes to the system dialog.
            boolean openSetting = !app.isFirstStart() && shouldGoSetting
                    && prefs.getBoolean("EverRequestedPermission", false);
            String[] a = need.toArray(new String[need.size()]);
            if (openSetting) {
                openedSettings = true;
                // Removes the explanation dialog before leaving for the settings screen.
                dismissDialogFragment(PermissionDialog.TAG);
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                PermissionHelper.requestPermissionsFromSettings(this, need, 1);
            } else {
                PermissionHelper.requestPermissions(this, a, 1);
            }
        }
    }

    /**
     * Reads the SIM region and touches the account business only when the phone permission is
     * granted. It returns false on every path, so onRequestPermissionsResult goes on to
     * proceedToLogin whenever no screen was chosen yet.
     */
    private boolean initPhoneAccount() {
        int s;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            s = PermissionHelper.getPermissionStatus(this, Manifest.permission.READ_PHONE_NUMBERS);
        } else {
            s = PermissionHelper.getPermissionStatus(this, Manifest.permission.READ_PHONE_STATE);
        }
        if (s == 1) {
            PhoneNumberHelper.getInstance().getSimRegionCode(app);
            app.getAccountBusiness();
        }
        return false;
    }

    /**
     * Picks the first screen and marks the flow initialized even when it returns early. With saved
     * state it replaces nothing, so the fragment restored with the activity stays on screen.
     */
    @SuppressLint("MissingPermission")
    private void proceedToLogin(Bundle savedInstanceState) {
        initialized = true;
        // Nothing is shown if the current layout has no fragment container.
        if (findViewById(R.id.fragment_container) != null) {
            if (savedInstanceState != null) {
                return;
            }

            int s;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                s = PermissionHelper.getPermissionStatus(this, Manifest.permission.READ_PHONE_NUMBERS);
            } else {
                s = PermissionHelper.getPermissionStatus(this, Manifest.permission.READ_PHONE_STATE);
            }

            // SIM region and line number are read only with the phone permission; the
            // MissingPermission suppression covers getLine1Number, which this check guards.
            if (s == 1) {
                String s1 = PhoneNumberHelper.getInstance().getSimRegionCode(app);
                if (s1 != null) {
                    this.simNumber = s1;
                }
                TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    this.phoneNumber = tm.getLine1Number();
                }
            }

            if (NetworkHelper.isConnectInternet(getApplicationContext())) {
                // The order of checks decides the screen. A valid account with a profile that is
                // not yet updated goes to personal info first. Otherwise a stored account with a
                // phone number reuses its own region code with the device line number, and
                // otherwise the SIM values are used. Offline always goes to register with the SIM
                // values.
                if (accountManager.isValidAccount() && (!accountManager.isProfileUpdated())) {
                    Logger.debug(TAG, "Go to personal info");
                    this.goToPersonalInfo();
                } else if (user != null && !TextUtils.isEmpty(user.getPhoneNumber())) {
                    Logger.info(TAG, "Go to login after deActive");
                    String nvName = user.getRegionCode();
                    this.showRegisterFragment(this.phoneNumber, nvName);
                } else {
                    Logger.debug(TAG, "Go to RegisterFragment");
                    this.showRegisterFragment(this.phoneNumber, this.simNumber);
                }
            } else {
                Logger.debug(TAG, "Go to RegisterFragment");
                this.showRegisterFragment(this.phoneNumber, this.simNumber);
            }
        }
    }

    /**
     * Builds the same list as requestPermissions but without tracking status 3. An empty list
     * starts the flow at once; otherwise the explanation dialog decides how the request is made.
     */
    private void checkAndRequestPermissions(Bundle savedInstanceState) {
        List<String> permissionNeeds = new ArrayList<>();

        if (PermissionHelper.getPermissionStatus(this, Manifest.permission.WRITE_CONTACTS) != 1) {
            permissionNeeds.add(Manifest.permission.WRITE_CONTACTS);
        }
        if (PermissionHelper.getPermissionStatus(this, Manifest.permission.READ_CONTACTS) != 1) {
            permissionNeeds.add(Manifest.permission.READ_CONTACTS);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
            if (PermissionHelper.getPermissionStatus(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 1) {
                permissionNeeds.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (PermissionHelper.getPermissionStatus(this, Manifest.permission.READ_PHONE_NUMBERS) != 1) {
                permissionNeeds.add(Manifest.permission.READ_PHONE_NUMBERS);
            }
        } else {
            if (PermissionHelper.getPermissionStatus(this, Manifest.permission.READ_PHONE_STATE) != 1) {
                permissionNeeds.add(Manifest.permission.READ_PHONE_STATE);
            }
        }

        if (!permissionNeeds.isEmpty()) {
            // The array is captured by the listener for the decline path.
            String[] a = permissionNeeds.toArray(new String[permissionNeeds.size()]);
            PermissionDialog.newInstance(1, true, permissionNeeds,
                    new PermissionDialog.PermissionDialogListener() {
                        @Override
                        public void onPermissionResult(boolean isOk, int requestCode) {
                            // Accepting goes through requestPermissions, which may open settings.
                            // Declining still asks the system directly for the same permissions
                            // under code 1.
                            if (isOk) {
                                requestPermissions();
                            } else {
                                PermissionHelper.requestPermissions(LoginActivity.this, a, 1);
                            }
                        }
                    })
                    .show(getSupportFragmentManager(), PermissionDialog.TAG);
        } else {
            proceedToLogin(savedInstanceState);
        }
    }

    private void initController(ApplicationController app) {
        DeviceUtils.init(app);
    }

    /**
     * Shows the register screen with the detected values and marks the flow started, so a later
     * permission result does not replace it.
     */
    @Override
    public void onDetectDone(String departmentNumber, String subscriptionId) {
        initialized = true;
        this.showRegisterFragment(departmentNumber, subscriptionId);
    }

    /**
     * The detected number logged in by its code, so the flow goes on to the profile.
     */
    @Override
    public void onDetectSuccess() {
        initialized = true;
        goToPersonalInfo();
    }

    /**
     * Stores the Facebook id on the current account, broadcasts name, birthday and gender to
     * listeners and hands the id to the avatar business. Any exception in these steps shows the
     * Facebook error message instead.
     */
    @Override
    public void onFacebookProfile(String string, String name, String birthday, int gender) {
        try {
            app.getAccountBusiness().getCurrentAccount().setFacebookId(string);
            ListenerManager.getInstance().notifyFacebookRequestChanged(name, birthday, gender);
            app.getAvatarBusiness().setFacebookAvatar(app, this, string);
            Logger.debug(TAG, "requestGetProfile fullName: " + name + " userId: " + string + " birthDay: " + birthday + " gender: " + gender + "=====:");
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            showError(R.string.facebook_get_error, "");
        }
    }

    /**
     * When PermissionHelper reports the camera permission as declined, the request goes out under
     * code 4 with pendingPhotoIndex cleared. The grant then resumes with takePhoto rather than
     * takePhotoFor.
     */
    @Override
    public void onCameraClick() {
        if (PermissionHelper.declinedPermission(this, Manifest.permission.CAMERA)) {
            pendingPhotoIndex = null;
            PermissionHelper.requestPermission(this, Manifest.permission.CAMERA, 4);
        } else {
            this.takePhoto();
        }
    }

    @Override
    public void onFacebookInfoRequested() {
        // Results come back to this activity's onFacebookProfile.
        facebookHelper.getProfile(getCallbackManager(), this, FacebookHelper.RequestType.GET_USER_INFO);
    }

    @Override
    public void showPrivacy() {
        // Shows the privacy page bundled in the app's assets inside the fragment container.
        replaceFragment(WebviewSettingFragment.newInstance("file:///android_asset/privacy.html",
                R.string.setting_privacy), R.id.fragment_container, true, true, "Login");
    }

    /**
     * Opens the image browser for a single image under request code 1016; onActivityResult crops
     * the first path it returns.
     */
    @Override
    public void openImageBrowser() {
        accountManager.preparePickImage();
        Intent intent = new Intent(getApplicationContext(), ImageBrowserActivity.class);
        intent.putExtra("param_action", "action.SIMPLE_PICK");
        intent.putExtra("path_root", "/");
        intent.putExtra("accept_text", getResources().getString(R.string.action_done));
        intent.putExtra("show_take_and_gallery", 0);
        intent.putExtra("crop_size", 0);
        startActivityForResult(intent, 1016);
    }

    @Override
    public void onItemViewClicked(View view, Object item, int action) {
        // Only action 153 is handled; every other action is ignored.
        switch (action) {
            case 153:
                facebookHelper.shareContent(this, getCallbackManager(),
                        app.getString(R.string.fb_share_url), null, null, null, null);
                break;
            default:
                break;
        }
    }

    /**
     * After the profile is saved, uploads the chosen avatar if there is one, then opens
     * HomeActivity as a new task with the old task cleared, so back does not lead to these
     * screens.
     */
    @Override
    public void onSaveSuccess() {
        if (hasAvatar) {
            accountManager.uploadAvatar(avatarPath);
        }
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.navigateToActivity(intent, false);
        this.clearBackStack();
        finish();
    }

    /**
     * Works like openImageBrowser but records the index first. Index 2 asks the browser for
     * multiple pick and any other value for single pick.
     */
    @Override
    public void onIndexSelected(int index) {
        pickLimit = index;
        accountManager.preparePickImage();
        Intent intent = new Intent(getApplicationContext(), ImageBrowserActivity.class);
        if (pickLimit == 2) {
            intent.putExtra("param_action", "action.MULTIPLE_PICK");
        } else {
            intent.putExtra("param_action", "action.SIMPLE_PICK");
        }
        intent.putExtra("path_root", "/");
        intent.putExtra("accept_text", getResources().getString(R.string.action_done));
        intent.putExtra("show_take_and_gallery", 0);
        intent.putExtra("crop_size", 0);
        startActivityForResult(intent, 1016);
    }

    /**
     * Shows a loading dialog and fetches account info for the current account. Success and error
     * both hide the dialog and show the name screen, so a failed fetch still lets onboarding go
     * on.
     */
    public void fetchUserInfo() {
        initialized = true;
        showLoadingDialog("", R.string.loading);
        UserInfoHelper.getInstance(app).fetchAccountInfo(
                app.getAccountBusiness().getCurrentAccount(), new UserInfoHelper.RestoreCallback() {
            @Override
            public void onError(int error) {
                hideLoadingDialog();
                showInfoNameFragment();
            }

            @Override
            public void onSuccess(AccountInfo status) {
                hideLoadingDialog();
                Logger.info(TAG, "name: " + status.getName());
                showInfoNameFragment();
            }
        });
    }

    public String getPendingName() {
        return pendingName;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    /**
     * Works like onFacebookProfile but through a new helper and its own listener. It also keeps
     * name, birthday and gender in facebookProfile, which getFacebookProfile returns and which
     * stays null until this callback runs.
     */
    public void fetchFacebookProfile() {
        new FacebookHelper(this).getProfile(getCallbackManager(), new FacebookHelper.OnFacebookListener() {
            @Override
            public void onFacebookProfile(String app_id, String name, String birthday, int gender) {
                try {
                    facebookProfile = new AccountInfo();
                    app.getAccountBusiness().getCurrentAccount().setFacebookId(app_id);
                    ListenerManager.getInstance().notifyFacebookRequestChanged(name, birthday, gender);
                    app.getAvatarBusiness().setFacebookAvatar(app, LoginActivity.this, app_id);
                    facebookProfile.setName(name);
                    facebookProfile.setBirthday(birthday);
                    facebookProfile.setGender(gender);
                    Logger.debug(TAG, "requestGetProfile fullName: " + name + " userId: " + app_id + " birthDay: " + birthday + " gender: " + gender + "=====:");
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    showError(R.string.facebook_get_error, "");
                }
            }
        }, FacebookHelper.RequestType.GET_USER_INFO);
    }

    public AccountInfo getFacebookProfile() {
        return facebookProfile;
    }

    /**
     * While BackupPassedRestorePhase is unset, it first asks the server for backups; with null
     * prefs it goes straight to fetchUserInfo. A failure, an empty list or an unparsable reply
     * falls back to fetchUserInfo.
     */
    @Override
    public void goToPersonalInfo() {
        if (prefs != null && !prefs.getBoolean("BackupPassedRestorePhase", false)) {
            DbImportManager.requestBackup(new ApiCallback() {
                @Override
                public void onFailure(String err) {
                    super.onFailure(err);
                    Logger.info(TAG, "getBackupFileInfo: fail " + err);
                    fetchUserInfo();
                }

                @Override
                public void onSuccess(String msg) throws Exception {
                    try {
                        BackupInfo d = new Gson().fromJson(msg, BackupInfo.class);
                        if (d == null || d.getBackupFiles() == null || d.getBackupFiles().isEmpty()) {
                            fetchUserInfo();
                        } else {
                            // Only the first listed backup is offered, and the raw reply is kept
                            // under PREF_HAS_BACKUP.
                            BackupInfo.BackupFile a = d.getBackupFiles().get(0);
                            app.getPref().edit().putString("PREF_HAS_BACKUP", msg).apply();
                            showRestoreBackup(a.getId(), a.getPath(), a.getName(), a.getCreatedTime());
                        }
                    } catch (Exception e) {
                        fetchUserInfo();
                    }

                }
            });
        } else {
            fetchUserInfo();
        }
    }

    @Override
    public void showLoginFragment(String phNumber, String natcomId, int passLength) {
        // Keeps the new fragment in loginFragment as well as showing it.
        replaceFragment(loginFragment = LoginFragment.newInstance(phNumber, natcomId, passLength), R.id.fragment_container, true, true, "Login");
    }

    /**
     * Offers the backup found for the account: the restore screen downloads and imports it.
     */
    private void showRestoreBackup(String id, String path, String name, long createdTime) {
        Logger.info(TAG, "backup found: " + name);
        openRestore(0, path, createdTime, id);
    }

    /**
     * The Facebook profile picture, once downloaded, becomes the avatar to upload.
     */
    public void setFacebookAvatar(String path) {
        setAvatarPath(path);
    }

    public boolean hasAvatar() {
        return hasAvatar;
    }

    /**
     * Works only while the name screen exists. Before showInfoNameFragment has run, the path is
     * dropped and hasAvatar keeps its old value.
     */
    public void setAvatarPath(String avatarPath) {
        if (infoNameFragment != null) {
            Logger.info(TAG, "setAvatarPersonalInfo");
            this.avatarPath = avatarPath;
            hasAvatar = true;
            infoNameFragment.setAvatar(avatarPath);
        }
    }

    /**
     * Stores the name for getPendingName, then shows the date-of-birth screen.
     */
    public void showBirthDayFragment(String name) {
        pendingName = name;
        replaceFragment( DateOfBirthFragment.newInstance(),
                R.id.fragment_container, true, false, "Info");
    }

    public void setHasAvatar(boolean hasAvatar) {
        this.hasAvatar = hasAvatar;
    }

    /**
     * Counterpart of onCameraClick that keeps the index, so the camera grant resumes with
     * takePhotoFor for the same index.
     */
    @Override
    public void onIndexChanged(int index) {
        if (PermissionHelper.declinedPermission(this, Manifest.permission.CAMERA)) {
            pendingPhotoIndex = index;
            PermissionHelper.requestPermission(this, Manifest.permission.CAMERA, 4);
        } else {
            this.takePhotoFor(index);
        }
    }

    /**
     * The number is formatted against region s1, and the same region and pendingKey go to the
     * fragment.
     */
    private void showRegisterFragment(String departmentNumber, String s1) {
        registerFragment = RegisterFragment.newInstance(
                PhoneNumberHelper.getInstance().formatPhoneNumber(app.getPhoneUtil(), departmentNumber, s1),
                s1, pendingKey);
        replaceFragment(registerFragment, R.id.fragment_container, false, false, "Register");
    }

    private void showInfoNameFragment() {
        // Keeping the reference lets setAvatarPath push a new avatar into this screen; the app
        // connection is started once it is shown.
        replaceFragment(infoNameFragment = InfoNameFragment.newInstance(), R.id.fragment_container, false, false, "Info");
        app.getConnection().connect();
    }

    /**
     * Captures into a new tmp<millis>.jpg under .Profile. The path is saved in prefs as
     * avatar_capture because the 1014 result reads it from there, not from the returned intent.
     */
    private void takePhoto() {
        try {
            accountManager.preparePickImage();
            String timeStamp = String.valueOf(System.currentTimeMillis());
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File profilePic = new File(AppConstants.AppPaths.ROOT_PATH + "/.Profile", "tmp" + timeStamp + ".jpg");
            Uri capturedFileUri = FileHelper.getUriForFile(app, profilePic);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedFileUri);
            cameraIntent.putExtra("return-data", true);
            prefs.edit().putString("avatar_capture", profilePic.toString()).apply();
            // Both flags are cleared again in onActivityResult for any request, including a
            // cancelled one.
            setActivityForResult(true);
            setTakePhotoAndCrop(true);
            startActivityForResult(cameraIntent, 1014);
        } catch (android.content.ActivityNotFoundException anfe) {
            Logger.error(TAG, "Exception", anfe);
            showToast(R.string.permission_activity_notfound);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            showToast(R.string.prepare_photo_fail);
        }
    }

    /**
     * Same capture as takePhoto, but the file goes under .cpthumbs and pickLimit records the
     * index.
     */
    private void takePhotoFor(int index) {
        try {
            pickLimit = index;
            accountManager.preparePickImage();
            String timeStamp = String.valueOf(System.currentTimeMillis());
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File profilePic = new File(AppConstants.AppPaths.ROOT_PATH + "/.cpthumbs", "tmp" + timeStamp + ".jpg");
            Uri capturedFileUri = FileHelper.getUriForFile(app, profilePic);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedFileUri);
            cameraIntent.putExtra("return-data", true);
            prefs.edit().putString("avatar_capture", profilePic.toString()).apply();
            setActivityForResult(true);
            setTakePhotoAndCrop(true);
            startActivityForResult(cameraIntent, 1014);
        } catch (android.content.ActivityNotFoundException anfe) {
            Logger.error(TAG, "Exception", anfe);
            showToast(R.string.permission_activity_notfound);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            showToast(R.string.prepare_photo_fail);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, "onActivityResult");
        // prefs must be set before the capture and crop paths are read below.
        if (prefs == null) prefs = getSharedPreferences("com.jalrolix.reeng.app", MODE_PRIVATE);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1016:
                    // A null intent skips cropping, but the flags below are still reset.
                    if (data != null) {
                        ArrayList<String> paths = data.getStringArrayListExtra("data");
                        if (paths != null && paths.size() > 0) {
                            cropAvatar(paths.get(0));
                        } else {
                            setActivityForResult(false);
                            showError(R.string.file_not_found_exception, null);
                        }
                    }
                    setActivityForResult(false);
                    setTakePhotoAndCrop(false);
                    break;
                case 1014:
                    // Crops the capture path saved by takePhoto or takePhotoFor.
                    File profilePicCapture = new File(prefs.getString("avatar_capture", ""));
                    String path = profilePicCapture.getPath();
                    cropAvatar(path);
                    setActivityForResult(false);
                    setTakePhotoAndCrop(false);
                    break;
                case 1018: {
                    if (data != null) {
                        // The crop wrote to the path that cropAvatar saved as avatar_crop;
                        // setAvatarPath uses it only if the name screen exists.
                        setAvatarPath(prefs.getString("avatar_crop", ""));
                    }
                    break;
                }
                case 12321:
                    if (data != null) {
                        // Progress percent, 0 when absent, goes to the register screen only if it
                        // was created.
                        int percent = data.getIntExtra("data", 0);
                        if (registerFragment != null)
                            registerFragment.updateProgress(percent);
                    }
                    break;
                default:
                    break;
            }

        } else {
            // Any result other than OK clears both flags.
            setActivityForResult(false);
            setTakePhotoAndCrop(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts CropImageActivity with an oval mask and a new avatar<millis>.jpg under .Profile as
     * output. The output path is saved first so that the 1018 result can find it.
     */
    private void cropAvatar(String path) {
        try {
            String timeStamp = String.valueOf(System.currentTimeMillis());
            File f = new File(AppConstants.AppPaths.ROOT_PATH + "/.Profile", "avatar" + timeStamp + ".jpg");
            prefs.edit().putString("avatar_crop", f.toString()).apply();
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("image-path", path);
            intent.putExtra("image-output-path", f.getPath());
            intent.putExtra("return-data", false);
            intent.putExtra("MASK_OVAL", true);
            startActivityForResult(intent, 1018);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            showError(R.string.file_not_found_exception, null);
        }
    }

    @Override
    public void onBackPressed() {
        Logger.info(TAG, "back to previous fragment when waiting code");
        hideLoadingDialog();
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // On the profile screens back closes the activity instead of popping back to earlier
        // screens.
        if (currentFragment != null && (currentFragment instanceof PersonalInfoFragment
                || currentFragment instanceof InfoNameFragment
                || currentFragment instanceof DateOfBirthFragment)){
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, " onCreate ... ");
        // app, accountManager, user and prefs must be set before checkAndRequestPermissions, which
        // can call proceedToLogin at once and read them.
        super.onCreate(savedInstanceState);
        this.initWindow();
        setContentView(R.layout.activity_detail_v2);
        app = (ApplicationController) getApplicationContext();
        accountManager = app.getAccountBusiness();
        user = accountManager.getCurrentAccount();
        facebookHelper = new FacebookHelper(this);
        if (prefs == null) prefs = getSharedPreferences("com.jalrolix.reeng.app", MODE_PRIVATE);
        trackingScreen(TAG);
        initController(app);
        checkAndRequestPermissions(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (app != null) {
            app.setFreshInstall(false);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        hideLoadingDialog();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        Logger.debug(TAG, "onRequestPermissionsResult: " + requestCode);
        dismissDialogFragment(PermissionDialog.TAG);
        switch (requestCode) {
            case 1:
                // Code 1 is the startup batch. It records that permissions were requested, clears
                // the fresh-install flag and starts only the work whose permissions were granted.
                prefs.edit().putBoolean("EverRequestedPermission", true).apply();
                app.setFreshInstall(false);
                if (PermissionHelper.allowedPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    app.createAppDirectories();
                }
                if (PermissionHelper.allowedPermission(this, Manifest.permission.WRITE_CONTACTS) && PermissionHelper.allowedPermission(this, Manifest.permission.READ_CONTACTS)) {
                    app.startReloadContactThread();
                }
                break;
            default:
                // All other codes act only when every result is granted.
                if (PermissionHelper.verifyPermissions(grantResults)) {
                    switch (requestCode) {
                        case 4:
                            // The camera grant resumes the capture that asked for it, taking and
                            // clearing the pending index.
                            if (pendingPhotoIndex != null) {
                                int index = pendingPhotoIndex;
                                pendingPhotoIndex = null;
                                takePhotoFor(index);
                            } else {
                                takePhoto();
                            }
                            break;
                        case 9:
                            app.createAppDirectories();
                            break;
                        case 10:
                            // Falls through to default, which only breaks.
                            app.startReloadContactThread();
                        default:
                            break;
                    }
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs after every permission result, granted or not, so the flow starts if no screen was
        // chosen yet. Passing null skips the saved-state early return in proceedToLogin.
        if (!initPhoneAccount() && !initialized) {
            proceedToLogin(null);
        }
    }

    @Override
    public void onResume() {
        // Returning from the settings screen opened by requestPermissions starts the flow if
        // nothing else has started it.
        lifecycleListener = this;
        super.onResume();
        if (openedSettings) {
            if (!initialized) {
                proceedToLogin(null);
            }
        }
    }

    @Override
    protected void onStop() {
        Logger.debug(TAG, "onStop");
        hideLoadingDialog();
        super.onStop();
    }

}
