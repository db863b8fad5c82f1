package com.jalrolix.mocha.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.MediaFileBusiness;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.fragment.setting.EditProfileFragment;
import com.jalrolix.mocha.fragment.setting.ProfileFragmentNew;
import com.jalrolix.mocha.helper.UserInfoHelper;
import com.jalrolix.mocha.ui.dialog.EditNoteDialog;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * The user's own profile: hosts ProfileFragmentNew and answers its actions: the profile editor
 * (its result redraws the header), the status (saved on the server), album pictures picked from
 * the gallery or the camera (uploaded to the album), and the whole album when the row is full.
 */
public class ProfileActivity extends BaseSlidingFragmentActivity
        implements ProfileFragmentNew.ProfileActions, FeedContentHost {
    private static final int PICK_ALBUM_IMAGES = 1017;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_v2);
        if (savedInstanceState == null) {
            replaceFragment(ProfileFragmentNew.newInstance(), R.id.fragment_container, false, false);
        }
    }

    private ProfileFragmentNew profile() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return fragment instanceof ProfileFragmentNew ? (ProfileFragmentNew) fragment : null;
    }

    /** The profile editor; its result (request 1) reaches the fragment, which redraws. */
    @Override
    public void onEditProfile() {
        ProfileFragmentNew profile = profile();
        if (profile != null) profile.startActivityForResult(new Intent(this, EditProfileFragment.class), 1);
    }

    /** The status, edited in a dialog and saved on the server; the header shows it once saved. */
    @Override
    public void onEditStatus() {
        ApplicationController app = (ApplicationController) getApplication();
        AccountInfo account = app.getAccountBusiness().getCurrentAccount();
        if (account == null) return;
        EditNoteDialog dialog = new EditNoteDialog(this, true);
        dialog.setLabel(getString(R.string.update_status));
        dialog.setOldContent(account.getStatus());
        dialog.setNegativeLabel(getString(R.string.cancel));
        dialog.setPositiveLabel(getString(R.string.ok));
        dialog.setPositiveListener(status -> {
            String old = account.getStatus();
            account.setStatus(status.trim());
            UserInfoHelper.getInstance(app).updateUserInfo(account, new UserInfoHelper.RestoreCallback() {
                @Override
                public void onError(int error) {
                    account.setStatus(old);
                    showToast(R.string.update_infor_fail);
                }

                @Override
                public void onSuccess(AccountInfo saved) {
                    showToast(R.string.update_info_ok);
                    if (profile() != null) profile().drawProfile();
                }
            });
        });
        dialog.show();
    }

    /** An album picture from the camera: the picker's single pick, which offers taking one. */
    @Override
    public void onUploadTypeChanged(int uploadType) {
        pickAlbumImages(1, "action.SIMPLE_PICK");
    }

    /** Album pictures from the gallery, at most maxCount of them. */
    @Override
    public void onPickImages(int uploadType, int maxCount) {
        if (maxCount <= 0) maxCount = 10;
        pickAlbumImages(maxCount, "action.MULTIPLE_PICK");
    }

    private void pickAlbumImages(int maxCount, String action) {
        Intent intent = new Intent(this, ImageBrowserActivity.class);
        intent.putExtra("param_action", action);
        intent.putExtra("path_root", "/");
        intent.putExtra("max_images", maxCount);
        intent.putExtra("accept_text", getString(R.string.action_done));
        startActivityForResult(intent, PICK_ALBUM_IMAGES);
    }

    /** The whole album, when the profile's row of three is full. */
    @Override
    public void onShowAlbumLimit() {
        AccountInfo account = ((ApplicationController) getApplication()).getAccountBusiness().getCurrentAccount();
        if (account == null) return;
        Intent intent = new Intent(this, AlbumViewActivity.class);
        intent.putExtra("name", account.getName());
        intent.putExtra("msisdn", account.getPhoneNumber());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_ALBUM_IMAGES || resultCode != RESULT_OK || data == null) return;
        ArrayList<String> paths = data.getStringArrayListExtra("data");
        if (paths == null || paths.isEmpty()) return;
        showLoadingDialog("", R.string.processing);
        ((ApplicationController) getApplication()).getNotificationBusiness().uploadProfileImages(paths,
                new MediaFileBusiness.ProfileImageCallback() {
                    @Override
                    public void onError(int errorCode, String errorDesc, int uploadNumber) {
                        runOnUiThread(() -> {
                            hideLoadingDialog();
                            showToast(R.string.e601_error_but_undefined);
                        });
                    }

                    @Override
                    public void onSuccess(int uploadNumber) {
                        runOnUiThread(() -> {
                            hideLoadingDialog();
                            if (profile() != null) profile().refreshCoverAndAvatar();
                        });
                    }
                });
    }
}
