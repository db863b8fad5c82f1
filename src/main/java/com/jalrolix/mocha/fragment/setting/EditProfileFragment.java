/*
 * An activity screen that lets the user edit a display name, birthday, gender and avatar, and
 * upload or delete front and back identity card images. onCreate reads its launch flags, finds and
 * sizes the views, wires the click handlers and fills the form from the current account. It then
 * asks the server for the profile when the stored name is empty or the login is anonymous. Image
 * work starts with a click that sets pickTarget, continues through a camera or gallery choice
 * guarded by permission checks, and ends in onActivityResult, which crops the avatar or uploads a
 * card according to pickType. Saving writes the form into the current AccountInfo and sends it to
 * the server; the saved and pendingFinish flags move the finish to onResume when instance state
 * has already been saved. The Handler and the profile listener registration exist only between
 * onResume and onStop.
 */
package com.jalrolix.mocha.fragment.setting;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.chat.ViewItemListener;
import app.chat.StringActionListener;
import c.f.b.log.Logger;

import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.bumptech.glide.Glide;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.CropImageActivity;
import com.jalrolix.mocha.activity.ImageBrowserActivity;
import com.jalrolix.mocha.activity.LoginActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.business.AppStateManager;
import com.jalrolix.mocha.business.MediaFileBusiness;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.BroadcastNumberHelper;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.FileHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.UserInfoHelper;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.dialog.DialogCallback;
import com.jalrolix.mocha.ui.dialog.OptionsDialogListener;
import com.jalrolix.mocha.ui.dialog.OptionsDialog;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.jalrolix.mocha.v5.home.fragment.TabHomeFragmentV2;
import com.jalrolix.mocha.helper.facebook.FacebookHelper;
import com.vtg.app.mynatcom.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class EditProfileFragment extends BaseSlidingFragmentActivity implements
        ViewItemListener, StringActionListener {
    private static final String TAG = EditProfileFragment.class.getSimpleName();
    /**
     * Pixel width that resizeCardViews gives to both card images and both holders; it is not
     * applied to the avatar views in this class.
     */
    int avatarSize;
    /**
     * Relative card image paths last read from the account in refreshIdCardViews' second branch;
     * loads prefix them with PreferenceHelper's image domain.
     */
    String frontCardLink;
    String backCardLink;
    private View toolbarLayout;
    private TextView titleView;
    private ImageView backIcon, optionIcon;
    private FrameLayout avatarFrame;
    private LinearLayout avatarLayout;
    private RoundedImageView avatarCircle;
    private TextView avatarText;
    private TextView defaultAvatarText;
    private EditText nameEdit;
    private TextView dateView;
    private RelativeLayout dateLayout;
    private RadioGroup genderGroup;
    private TextView maleView, femaleView;
    private Button continueButton;
    private View facebookButton;

    private View avnLayout, avnUnderline;
    private TextView avnLabel, avnValue;
    private RoundTextView registerView;
    private View viewIdentifyCard;
    private LinearLayout idCardLayout;
    private ScrollView infoScroll;
    private ImageView deleteBack, deleteFront, backCardImage, frontCardImage;
    private ProgressLoading frontProgress, backProgress;
    private View frontHolder, backHolder;
    private Resources resources;
    private ApplicationController app;
    private AccountBusiness accountBusiness;
    private MediaFileBusiness mediaFileBusiness;
    /**
     * Set to true in onCreate just before fetchProfile and cleared in both of its callbacks; while
     * it is true, refreshIdCardViews only hides the identify-card view.
     */
    private boolean fetchingInfo;
    /**
     * Read from the intent extra or the saved state keyed by LoginActivity's simple name; it hides
     * the back icon, picks the title, and after a save leads to finish or goToHome.
     */
    private boolean fromLogin;

    @Override
    public void onTextShared(String message) {

    }

    /**
     * Result of mediaFileBusiness.uploadIdCard: onSuccess gets the relative link of the stored
     * image, onError a code plus a message that is shown as a toast.
     */
    public interface UploadCallback {
        void onSuccess(String resultLink);

        void onError(int errorCode, String msg);
    }

    /**
     * Fills the form from the given values, posting to the Handler created in onResume. A null or
     * empty name or birthday leaves that field unchanged. Gender 0 selects female and any other
     * value selects male. The birthday text is set as it arrives, so bindSave's parseDisplayDate
     * must accept that format, or saving shows the birthday validation toast.
     */
    @Override
    public void onStickerSent(String name, String birthday, int gender) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (name != null && !name.isEmpty()) {
                    nameEdit.setText(TextHelper.normalizeName(name));
                    nameEdit.setSelection(nameEdit.getText().toString().length());
                }
                if (birthday != null && !birthday.isEmpty()) {
                    dateView.setText(birthday);
                }
                if (gender == 0) {
                    setGenderSelected(0);
                } else {
                    setGenderSelected(1);
                }
                Logger.info(TAG, "onRequestFacebookChange name: " + name + " birthday: " + birthday + " gender: " + gender);
            }
        });
    }

    /**
     * The selected state of the two text views is the only record of the chosen gender;
     * saveProfile reads it back. 0 selects female with white text, and any other value selects
     * male.
     */
    private void setGenderSelected(int gender) {
        if (gender == 0) {
            maleView.setSelected(false);
            femaleView.setSelected(true);
            femaleView.setTextColor(resources.getColor(R.color.colorWhite));
            maleView.setTextColor(resources.getColor(R.color.v5_text));
        } else {
            maleView.setSelected(true);
            femaleView.setSelected(false);
            maleView.setTextColor(resources.getColor(R.color.colorWhite));
            femaleView.setTextColor(resources.getColor(R.color.v5_text));
        }
    }

    @Override
    public void onTextRemoved(String message) {
        Logger.info(TAG, "onCoverChange=" + message);
    }

    @Override
    public void onItemViewClicked(View view, Object item, int position) {
        Logger.info(TAG, "onIconClickListener: " + position);
    }

    /**
     * Does nothing when there is no current account; the drawing is posted with runOnUiThread, so
     * callers need not be on the main thread.
     */
    public void updateAvatarImage(final String img) {
        final AccountInfo accountInfo = accountBusiness.getCurrentAccount();
        if (accountInfo != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    app.getAvatarBusiness().setMyAvatar(avatarCircle, avatarText, defaultAvatarText, accountInfo, img);
                }
            });
        }
    }

    /**
     * Holds four characters: backslash, double quote and the two curly braces.
     */
    private String forbiddenChars = "\\\"{}";
    /**
     * Rejects name input made only of the characters in forbiddenChars, showing a toast when a
     * single such character is typed.
     */
    private InputFilter nameFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
            // The check asks whether the whole inserted text is a substring of forbiddenChars.
            // Typing "{" gives a match, so it is dropped and the toast shows. Pasting "{}" also
            // matches and is dropped, but with no toast, because the inner test compares single
            // characters only. Pasting "a{" does not match and is kept. A deletion has an empty
            // source, which matches any string; returning "" then keeps the deletion unchanged.
            if (source != null && forbiddenChars.contains("" + source)) {
                if ("{".equals(source.toString()) || ("}".equals(source.toString()))
                        || ("\"".equals(source.toString())) || ("\\".equals(source.toString()))) {
                    showToast(R.string.name_filter);
                }
                return "";
            }
            // Returning null keeps the inserted text as it was given.
            return null;
        }
    };
    /**
     * Caps the name at 40 characters; findViews puts it ahead of nameFilter in the filter array.
     */
    private InputFilter lengthFilter = new InputFilter.LengthFilter(40);

    /**
     * Set by setAvatar when a new picture is chosen; cleared when saveProfile starts the upload or
     * when the discard dialog is confirmed. While it is true, back opens the discard dialog.
     */
    private boolean avatarChanged = false;
    /**
     * Chosen by the click handlers before the source dialog opens: 0 for the avatar, 3 for the
     * front card and 4 for the back card.
     */
    private int pickTarget = 0;
    /**
     * Set by onSaveInstanceState and cleared in onResume; updateProfile's success callback reads
     * it to decide whether finishing must wait.
     */
    private boolean saved = false;
    /**
     * Set when a successful update arrives after the instance state was saved; onResume then
     * finishes with RESULT_OK.
     */
    private boolean pendingFinish = false;
    /**
     * Local file path of the newly chosen avatar, either the crop output or the saved Facebook
     * picture; saveProfile uploads it.
     */
    private String avatarUrl;
    /**
     * When true, leaving the screen by back or through the discard dialog is blocked until both
     * card links are non-empty.
     */
    private boolean forceUpIdCard = false;

    public boolean isAvatarChanged() {
        return avatarChanged;
    }

    public void setAvatarChanged(boolean avatarChanged) {
        this.avatarChanged = avatarChanged;
    }

    /**
     * Shows loading until the server replies. On success the form, avatar and card views are
     * rebuilt from the returned account. On error the form is left as it is and only the card
     * views are rebuilt.
     */
    public void fetchProfile(AccountInfo accountInfo) {
        showLoadingDialog("", R.string.loading);
        UserInfoHelper.RestoreCallback restoreCallback = new UserInfoHelper.RestoreCallback() {
            @Override
            public void onError(int code) {
                hideLoadingDialog();
                // Cleared before refreshIdCardViews so that the call takes the branch that
                // actually shows the card views.
                fetchingInfo = false;
                refreshIdCardViews();
            }

            @Override
            public void onSuccess(AccountInfo acc) {
                hideLoadingDialog();
                fetchingInfo = false;
                // bindProfile reads accountBusiness' current account, not acc, so the form shows
                // whatever the current account holds once this callback runs.
                app.getAvatarBusiness().refreshMyAvatar(avatarCircle, avatarText, defaultAvatarText, acc);
                bindProfile();
                refreshIdCardViews();
            }
        };
        UserInfoHelper.getInstance(app).getUserInfo(accountInfo, restoreCallback);
    }

    /**
     * Shows the identity card images from the current account. A verified account with a card
     * number goes to the first branch; any other account goes to the second. Where a side has a
     * link, its holder is hidden and Glide loads the image domain plus that link. Where the link
     * is empty, the holder is shown instead. The identify-card view stays GONE on every path.
     */
    private void refreshIdCardViews() {
        if (fetchingInfo) {
            viewIdentifyCard.setVisibility(View.GONE);
        } else {
            viewIdentifyCard.setVisibility(View.GONE);
            AccountInfo accountInfo = accountBusiness.getCurrentAccount();
            if (accountInfo != null) {
                // A verified account with a card number: the images come straight from the
                // account's front and back links.
                if (accountBusiness.isVerified() && !TextUtils.isEmpty(accountInfo.getIdCardNumber())) {
                    idCardLayout.setVisibility(View.VISIBLE);
                    String img = accountBusiness.getCurrentAccount().getFrontIdCard();
                    String back = accountBusiness.getCurrentAccount().getBackIdCard();
                    Logger.debug(TAG, "img: " + img + " back: " + back);
                    if (!TextUtils.isEmpty(img)) {
                        frontHolder.setVisibility(View.INVISIBLE);
                        // Links are relative; PreferenceHelper's image domain is prefixed to form
                        // the URL.
                        Glide.with(app).load(PreferenceHelper.getInstance(app).getImageDomain() + img).into(frontCardImage);
                    } else {
                        frontHolder.setVisibility(View.VISIBLE);
                        infoScroll.requestLayout();
                    }
                    if (!TextUtils.isEmpty(back)) {
                        backHolder.setVisibility(View.INVISIBLE);
                        Glide.with(app).load(PreferenceHelper.getInstance(app).getImageDomain() + back).into(backCardImage);
                    } else {
                        infoScroll.requestLayout();
                        backHolder.setVisibility(View.VISIBLE);

                    }
                } else {
                    String upOption = app.getConfigBusiness().getConfig("upload.idcard.enable");
                    boolean updateId = "1".equals(upOption);
                    viewIdentifyCard.setVisibility(View.GONE);
                    idCardLayout.setVisibility(View.VISIBLE);
                    // These first checks use the links kept from the previous call, which are null
                    // on the first call. The lines below re-read the account and reset the same
                    // visibility, so the account's current values are what take effect.
                    if (!TextUtils.isEmpty(frontCardLink)) {
                        frontHolder.setVisibility(View.INVISIBLE);
                    } else {
                        frontHolder.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(backCardLink)) {
                        backHolder.setVisibility(View.INVISIBLE);
                    } else {
                        backHolder.setVisibility(View.VISIBLE);
                    }
                    // Caches the account's links for the next call of this method.
                    frontCardLink = accountInfo.getFrontIdCard();
                    backCardLink = accountInfo.getBackIdCard();
                    Logger.debug(TAG, "img: " + frontCardLink + " back: " + backCardLink);
                    if (!TextUtils.isEmpty(frontCardLink)) {
                        frontHolder.setVisibility(View.INVISIBLE);
                        Glide.with(app).load(PreferenceHelper.getInstance(app).getImageDomain() + frontCardLink).into(frontCardImage);
                    } else {
                        frontHolder.setVisibility(View.VISIBLE);
                        infoScroll.requestLayout();
                        idCardLayout.requestLayout();
                    }
                    if (!TextUtils.isEmpty(backCardLink)) {
                        backHolder.setVisibility(View.INVISIBLE);
                        Glide.with(app).load(PreferenceHelper.getInstance(app).getImageDomain() + backCardLink).into(backCardImage);
                    } else {
                        backHolder.setVisibility(View.VISIBLE);
                        infoScroll.requestLayout();
                        idCardLayout.requestLayout();
                    }
                }
            }
        }
    }

    /**
     * bind data
     */
    private void bindProfile() {
        AccountInfo accountInfo = accountBusiness.getCurrentAccount();
        if (accountInfo != null) {
            String name = accountInfo.getName();
            int sex = accountInfo.getGender();
            // A non-empty name is shown with the cursor at its end; otherwise the field is
            // cleared.
            if (name != null && name.length() > 0) {
                nameEdit.setText(name);
                nameEdit.setSelection(nameEdit.getText().toString().length());
            } else {
                nameEdit.setText("");
            }

            // Only gender 1 shows as male; 0 and every other value show as female.
            if (sex == 1) {
                setGenderSelected(1);
            } else {
                setGenderSelected(0);
            }

            // The server string is preferred. The timestamp is used only when the string is empty
            // and the time is not the -1 marker; if both are missing the date text is left
            // unchanged.
            if (!TextUtils.isEmpty(accountInfo.getBirthdayString()))
                dateView.setText(TimeHelper.convertServerDate(accountInfo.getBirthdayString()));
            else if (accountInfo.getBirthdayTime() != -1) {
                dateView.setText(TimeHelper.formatDisplayDate(accountInfo.getBirthdayTime()));
                // Writes the server-format string back into the account from the timestamp, so
                // both birthday fields agree.
                accountInfo.setBirthdayString(TimeHelper.formatServerDate(accountInfo.getBirthdayTime()));
            }

            // The avatar is drawn only when the account records a last avatar change.
            if (!TextUtils.isEmpty(accountInfo.getLastChangeAvatar())) {
                app.getAvatarBusiness().setMyAvatar(avatarCircle, avatarText, defaultAvatarText, accountInfo ,null);
            }
        }
    }

    private void findViews() {
        toolbarLayout = findViewById(R.id.layout_fake_actionbar_info);
        toolbarLayout.setVisibility(View.VISIBLE);
        titleView = (TextView) toolbarLayout.findViewById(R.id.txtTitleToolbar);
        backIcon = (ImageView) toolbarLayout.findViewById(R.id.icBackToolbar);
        optionIcon = (ImageView) toolbarLayout.findViewById(R.id.icOption);
        optionIcon.setVisibility(View.INVISIBLE);
        avatarFrame = (FrameLayout) findViewById(R.id.profile_avatar_frame);
        avatarLayout = (LinearLayout) findViewById(R.id.ll_avatar);
        avatarCircle = (RoundedImageView) findViewById(R.id.profile_avatar_circle);
        avatarText = (TextView) findViewById(R.id.contact_avatar_text);
        defaultAvatarText = (TextView) findViewById(R.id.text_avatar_default);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        dateView = (TextView) findViewById(R.id.tv_date);
        dateLayout = (RelativeLayout) findViewById(R.id.rl_date);
        genderGroup = (RadioGroup) findViewById(R.id.group_sex);
        facebookButton = findViewById(R.id.btn_get_info_from_facebook);
        continueButton = (Button) findViewById(R.id.btn_continue);
        avnLayout = findViewById(R.id.info_avno_layout);
        avnUnderline = findViewById(R.id.info_avno_underline);
        avnLabel = (TextView) findViewById(R.id.info_avno_label);
        avnValue = (TextView) findViewById(R.id.info_avno_value);
        registerView = (RoundTextView) findViewById(R.id.info_avno_register);
        maleView = (TextView) findViewById(R.id.tv_male);
        femaleView = (TextView) findViewById(R.id.tv_female);

        // The back icon is hidden when the screen comes from login or the card upload is forced;
        // then only the system back, which onBackPressed still checks, can leave.
        if (fromLogin) {
            backIcon.setVisibility(View.INVISIBLE);
            titleView.setText(resources.getString(R.string.personal_information));
        } else {
            if (isForceUpIdCard()) {
                backIcon.setVisibility(View.INVISIBLE);
            } else {
                backIcon.setVisibility(View.VISIBLE);
            }
            titleView.setText(resources.getString(R.string.setting_pro_update));
        }

        continueButton.setEnabled(true);
        // The length filter runs before nameFilter.
        nameEdit.setFilters(new InputFilter[]{lengthFilter, nameFilter});
        facebookButton.setVisibility(View.VISIBLE);
        viewIdentifyCard = findViewById(R.id.view_identify_card);
        idCardLayout = (LinearLayout) findViewById(R.id.llImgIDCard);

        infoScroll = (ScrollView) findViewById(R.id.info_layout);
        deleteBack = (ImageView) findViewById(R.id.img_delete_back);
        deleteFront = (ImageView) findViewById(R.id.img_delete_front);
        backCardImage = (ImageView) findViewById(R.id.img_back_card);
        frontCardImage = (ImageView) findViewById(R.id.img_front_card);
        backProgress = (ProgressLoading) findViewById(R.id.progress_upload_back);
        frontProgress = (ProgressLoading) findViewById(R.id.progress_upload_front);
        backHolder = findViewById(R.id.holder_not_upload_back);
        frontHolder = findViewById(R.id.holder_not_upload_front);

        // Must come after the card views and holders are found, because it changes their layout
        // params.
        resizeCardViews();

        viewIdentifyCard.setVisibility(View.GONE);
        continueButton.setSelected(true);
    }

    private void resizeCardViews() {
        // Takes 9/20 of the screen's short side. For a short side of 1080 that is 486: the card
        // images become 486 by round(486 / 8 * 5) = 304, and the holders 486 by round(486 / 7 * 5)
        // = 347.
        avatarSize = app.getScreenShortSide() * 9 / 20;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frontCardImage.getLayoutParams();
        params.width = avatarSize;
        params.height = Math.round(avatarSize / 8.0F * 5.0F);
        frontCardImage.setLayoutParams(params);
        Logger.debug(TAG, "width: " + params.width + " height: " + params.height);

        params = (RelativeLayout.LayoutParams) backCardImage.getLayoutParams();
        params.width = avatarSize;
        params.height = Math.round(avatarSize / 8.0F * 5.0F);
        backCardImage.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) frontHolder.getLayoutParams();
        params.width = avatarSize;
        params.height = Math.round(avatarSize / 7.0F * 5.0F);
        frontHolder.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) backHolder.getLayoutParams();
        params.width = avatarSize;
        params.height = Math.round(avatarSize / 7.0F * 5.0F);
        backHolder.setLayoutParams(params);
        Logger.debug(TAG, "width: " + params.width + " height: " + params.height);
    }

    /**
     * Asks the server to delete one card image, true for the front and false for the back, showing
     * loading until a reply arrives.
     */
    private void deleteImage(final boolean front) {
        showLoadingDialog("", R.string.loading);
        BroadcastNumberHelper.getInstance(app).deleteIdCardImage(front, new BroadcastNumberHelper.DeleteImageListener() {
            @Override
            public void onSuccess() {
                hideLoadingDialog();
                if (front) {
                    // Clears the stored link, so onBackPressed and the discard dialog treat this
                    // side as missing when the upload is forced.
                    accountBusiness.setFrontIdCard("");
                    // When the activity is stopped, handler is null and the view update is
                    // skipped; the cleared link still takes effect at the next refreshIdCardViews.
                    if (handler != null) handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateFrontCardState(true);
                        }
                    }, 100L);
                } else {
                    accountBusiness.setBackIdCard("");
                    if (handler != null) handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateBackCardState(true);
                        }
                    }, 100L);
                }
            }

            @Override
            public void onError(int code, String msg) {
                hideLoadingDialog();
                // On failure the server's message is shown and the card views are left unchanged.
                showToastMessage(msg);
            }
        });
    }

    /**
     * Copies the form into the current account and sends it through updateProfile, then uploads a
     * changed avatar. Without a connection only an error dialog shows and nothing is changed.
     */
    private void saveProfile(String name, long birthday) {
        String dialogTitle = resources.getString(R.string.error);
        if (!NetworkHelper.isConnectInternet(this)) {
            showErrorDialog(resources.getString(R.string.error_internet_disconnect), dialogTitle);
        } else {
            showLoadingDialog("", R.string.processing);
            AccountInfo accountInfo = accountBusiness.getCurrentAccount();
            if (accountInfo != null) {
                // Male is stored only when the male view is selected and the female view is not;
                // any other state stores 0.
                boolean gender = maleView.isSelected() && !femaleView.isSelected();
                int sex = gender ? 1 : 0;
                accountInfo.setName(name);
                accountInfo.setGender(sex);
                // The birthday is kept twice: as the millisecond value in text and as the
                // server-format string.
                accountInfo.setBirthday(String.valueOf(birthday));
                accountInfo.setBirthdayString(TimeHelper.formatServerDate(birthday));
                updateProfile(accountInfo);
            } else {
                // With no current account nothing is sent, and the loading dialog is closed here
                // because no callback will do it.
                hideLoadingDialog();
            }
            // The avatar upload starts whatever the profile update's result; clearing the flag
            // first keeps back from showing the discard dialog afterwards.
            if (isAvatarChanged() && !TextUtils.isEmpty(getAvatarUrl())) {
                setAvatarChanged(false);
                accountBusiness.uploadAvatar(getAvatarUrl());
            }
            // From login, the screen leaves right after the calls above instead of in
            // updateProfile's callback. An anonymous login finishes, clears the anonymous flag and
            // notifies listeners; any other login goes to home.
            if (fromLogin) {
                if (accountBusiness.isAnonymousLogin()) {//neu acc ao
                    finish();
                    accountBusiness.setAnonymousLogin(false);
                    ListenerManager.getInstance().notifyLoginAnonymous();
                } else
                    goToHome();
            }
        }
    }

    private void bindBack() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void bindDate() {
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
    }

    /**
     * Each side's image and its holder set the same target, so tapping either one opens the source
     * dialog to replace that side.
     */
    private void bindCardClicks() {
        deleteFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "delete front card");
                deleteImage(true);
            }
        });
        deleteBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "delete back card");
                deleteImage(false);
            }
        });
        frontCardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTarget = 3;
                showImageSourceDialog();
            }
        });
        backCardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTarget = 4;
                showImageSourceDialog();
            }
        });
        frontHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTarget = 3;
                showImageSourceDialog();
            }
        });
        backHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTarget = 4;
                showImageSourceDialog();
            }
        });
    }

    private void bindIdCardSection() {
    }

    private void initListeners() {
        bindBack();
        bindSave();
        bindAvatar();
        bindNameWatcher();
        bindDate();
        bindFacebook();
        bindIdCardSection();
        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.navigateToAvno(app, EditProfileFragment.this, 1);
            }
        });
        bindCardClicks();
        // The gender views only change the selection; nothing is saved until the continue button
        // is pressed.
        maleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGenderSelected(1);
            }
        });
        femaleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGenderSelected(0);
            }
        });
    }

    /**
     * Sends the edited account to the server. On error it shows a failure toast and stays; on
     * success it shows a confirmation and redraws the avatar when one was changed.
     */
    private void updateProfile(final AccountInfo updatedAcc) {
        UserInfoHelper.RestoreCallback callback = new UserInfoHelper.RestoreCallback() {
            @Override
            public void onError(int error) {
                Logger.info(EditProfileFragment.TAG, "onError: " + error);
                hideLoadingDialog();
                showToast(R.string.update_infor_fail);
            }

            @Override
            public void onSuccess(AccountInfo acc) {
                hideLoadingDialog();
                showToast(R.string.update_info_ok);
                if (!TextUtils.isEmpty(acc.getLastChangeAvatar())) {
                    app.getAvatarBusiness().setMyAvatar(avatarCircle, avatarText, defaultAvatarText, acc, null);
                }

                // If instance state is already saved, the finish waits for onResume through
                // pendingFinish; otherwise the screen finishes at once with RESULT_OK.
                if (saved)
                    pendingFinish = true;
                else finishWithResult(true);

                // Posted after every successful update, so EventBus subscribers to ProfileEvent
                // can refresh.
                EventBus.getDefault().post(new TabHomeFragmentV2.ProfileEvent());
            }
        };
        UserInfoHelper.getInstance(app).updateUserInfo(updatedAcc, callback);
    }

    private void showDatePicker() {
        // An empty date field opens the picker at a fixed default instant, formatted like a
        // displayed date.
        String bdStr = TextUtils.isEmpty(dateView.getText().toString())
                ? TimeHelper.formatDisplayDate(631152000000L)
                : dateView.getText().toString();

        int curYear = Calendar.getInstance().get(Calendar.YEAR);
        DatePickerPopWin.Builder builder = new DatePickerPopWin.Builder(this,
                new DatePickerPopWin.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                        // dateDesc goes into the field as it is; bindSave later parses it with
                        // TimeHelper.parseDisplayDate.
                        dateView.setText(dateDesc);
                    }
                });
        builder.textConfirm("CONFIRM");
        builder.textCancel("CANCEL");
        builder.btnTextSize(16);
        builder.viewTextSize(25);
        builder.colorCancel(Color.parseColor("#999999"));
        builder.colorConfirm(Color.parseColor("#009900"));
        // The selectable years run from 100 years before the current year to 12 years before it, a
        // span of 89 years.
        builder.minYear(curYear - 100);
        builder.maxYear(curYear - 12);
        builder.dateChose(bdStr);
        DatePickerPopWin pickerView = builder.build();
        pickerView.showPopWin(this);
    }

    /**
     * Offers camera or gallery for the image kind held in pickTarget.
     */
    private void showImageSourceDialog() {
        ArrayList<MenuItem> items = new ArrayList<>();
        MenuItem itemCamera = new MenuItem(resources.getString(R.string.camera),
                R.drawable.ic_camera_profile_v5, null,
                113);
        MenuItem itemGallery = new MenuItem(resources.getString(R.string.select_from_gallery),
                R.drawable.ic_library_image_v5, null,
                112);
        items.add(itemCamera);
        items.add(itemGallery);

        OptionsDialog dialog = new OptionsDialog(EditProfileFragment.this, true);
        dialog.setItems(items);
        dialog.setListener(new OptionsDialogListener() {
            @Override
            public void onOptionClick(int index, Object data) {
                // The cases match the ids given to the two MenuItems: 113 takes the camera path
                // through the permission check, and 112 takes the gallery path.
                switch (index) {
                    case 113:
                        requestCamera(pickTarget);
                        break;
                    case 112:
                        checkStoragePermission();
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Picks the storage permission by SDK level, READ_MEDIA_IMAGES on API 33 and above, and asks
     * for it under request code 15. If it is already granted, the gallery opens at once.
     */
    private void checkStoragePermission() {
        String storagePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (PermissionHelper.isPermissionDenied(EditProfileFragment.this, storagePermission))
            PermissionHelper.requestPermission(EditProfileFragment.this, storagePermission, 15);
        else pickImage(pickTarget);
    }

    /**
     * Launches this screen with only the force flag; the login extra is not set, so fromLogin
     * reads false.
     */
    public static void start(BaseSlidingFragmentActivity activity, boolean forceUp) {
        Intent intent = new Intent(activity, EditProfileFragment.class);
        intent.putExtra("force_up_idcard", forceUp);
        activity.startActivity(intent);
    }

    public boolean isForceUpIdCard() {
        return forceUpIdCard;
    }

    /**
     * Validates the form before saving: the name is trimmed, and a birthday that parseDisplayDate
     * cannot read comes back as -1.
     */
    public void bindSave() {
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                long birthday = TimeHelper.parseDisplayDate(dateView.getText().toString());
                Logger.info(TAG, "birthday: " + birthday);
                if (!TextUtils.isEmpty(name) && birthday != -1) {
                    saveProfile(name, birthday);
                } else {
                    // When both checks fail, the name message wins, because the name is checked
                    // first.
                    if (TextUtils.isEmpty(name)) {
                        showToastWithDuration(resources.getString(R.string.msg_validate_name), Toast.LENGTH_LONG);
                    } else {
                        showToastWithDuration(resources.getString(R.string.msg_validate_birthday), Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    /**
     * Called after a new avatar is set, whether it comes from the crop screen or from Facebook.
     */
    public void setSaveEnabled(boolean stat) {
        continueButton.setEnabled(stat);
    }

    /**
     * Fetches the Facebook profile through the activity's callback manager, then hands the name,
     * birthday and gender to ListenerManager and starts loading the Facebook avatar.
     */
    public void bindFacebook() {
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookHelper facebookHelper = new FacebookHelper(EditProfileFragment.this);
                facebookHelper.getProfile(getCallbackManager(),
                        new FacebookHelper.ProfileListener() {
                            @Override
                            public void onFacebookProfile(String uid, String name, String birthday, int gender) {
                                // Any exception here, including a missing current account, is
                                // logged and ends in the Facebook error dialog.
                                try {
                                    app.getAccountBusiness().getCurrentAccount().setFacebookId(uid);
                                    ListenerManager.getInstance().notifyFacebookRequestChanged(name, birthday, gender);
                                    // This activity is passed in; updateFacebookAvatar is the
                                    // public method that turns the saved picture into the avatar.
                                    app.getAvatarBusiness().loadFacebookAvatar(app, EditProfileFragment.this, uid);
                                    Logger.info(TAG, "requestGetProfile fullName: " + name + " userId: " + uid + " birthDay: " + birthday + " gender: " + gender + "=====:");
                                } catch (Exception ex) {
                                    Logger.error(TAG, "Exception", ex);
                                    showError(R.string.facebook_get_error, "");
                                }

                            }
                        }, FacebookHelper.RequestType.GET_USER_INFO);
            }
        });
    }

    public void bindNameWatcher() {
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Every touch hides the soft keyboard while a view has focus; the event is then dispatched as
     * usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Sets pickTarget to 0, so the chosen picture goes to the crop screen and becomes the avatar.
     */
    public void bindAvatar() {
        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTarget = 0;
                showImageSourceDialog();
            }
        });
    }

    /**
     * Routes the results of the three screens this class starts: 1014 for the camera, 1016 for the
     * gallery and 1018 for the crop screen.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // AppStateManager is told about every result, whatever its code.
        AppStateManager.getInstance(getApplicationContext()).onActivityResultReceived();

        Logger.info(TAG, "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1014:
                    // The camera returns no path; the path openCamera stored in preferences under
                    // avatar_capture is read back instead.
                    File capturedFile = new File(app.getPreferences().getString(
                            "avatar_capture", ""));
                    // An avatar capture goes to the crop screen, while card captures are uploaded
                    // directly; other pickType values do nothing.
                    switch (pickType) {
                        case 0:
                            cropImage(capturedFile.getPath());
                            break;
                        case 3:
                        case 4:
                            uploadCardImage(capturedFile.getPath(), pickType);
                            break;
                    }

                    setCapturingPhoto(false);
                    setWaitingForResult(false);
                    break;
                case 1016:
                    // A null intent means nothing was picked; only the first path in the "data"
                    // list is used.
                    if (null != data) { // checking empty selection
                        Logger.info(TAG, "onActivityResult ACTION_PICK_PICTURE");
                        ArrayList<String> mPaths = data.getStringArrayListExtra("data");
                        if (mPaths != null && mPaths.size() > 0) {
                            if (pickType == 0) {
                                String imgpath = mPaths.get(0);
                                cropImage(imgpath);
                            } else if (pickType == 3
                                    || pickType == 4) {
                                uploadCardImage(mPaths.get(0), pickType);
                            }
                        }
                    }
                    setCapturingPhoto(false);
                    setWaitingForResult(false);
                    break;

                // The crop result file is the path cropImage stored under avatar_crop; setAvatar
                // runs for any pickType, but only the avatar case enables saving.
                case 1018:
                    if (null != data) { // checking empty selection
                        String avatar = app.getPreferences().getString("avatar_crop", "");
                        setAvatar(avatar);
                        if (pickType == 0) {
                            Logger.debug(TAG, "setAvatarEditProfile");
                            setSaveEnabled(true);
                            Logger.debug(TAG, "upload anh IMAGE_AVATAR sau khi crop");
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Any result that is not OK still resets both waiting flags, so a cancelled camera or
            // picker does not leave them set.
            setWaitingForResult(false);
            setCapturingPhoto(false);
        }

        // The superclass gets every result last, after this class's handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * true means no image: the holder shows and the image and delete icon hide. false means an
     * image is present: the holder is made INVISIBLE and the image and delete icon show.
     */
    private void updateBackCardState(boolean deleteOrUp) {
        if (deleteOrUp) {
            backHolder.setVisibility(View.VISIBLE);
            backCardImage.setVisibility(View.GONE);
            deleteBack.setVisibility(View.GONE);
        } else {
            backHolder.setVisibility(View.INVISIBLE);
            backCardImage.setVisibility(View.VISIBLE);
            deleteBack.setVisibility(View.VISIBLE);
        }
        // Redraws the delete icon and holder after the visibility change.
        deleteBack.invalidate();
        backHolder.invalidate();
    }

    /**
     * Same mapping as updateBackCardState for the front side, without the explicit invalidate
     * calls.
     */
    private void updateFrontCardState(boolean deleteOrUp) {
        if (deleteOrUp) {
            frontHolder.setVisibility(View.VISIBLE);
            frontCardImage.setVisibility(View.GONE);
            deleteFront.setVisibility(View.GONE);
        } else {
            frontHolder.setVisibility(View.INVISIBLE);
            frontCardImage.setVisibility(View.VISIBLE);
            deleteFront.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uploads a card image from a local path. A type of 3 means the front; any other value means
     * the back. Offline, only a toast shows.
     */
    public void uploadCardImage(final String pathIdCard, final int front) {
        if (!NetworkHelper.isConnectInternet(app)) {
            showToast(R.string.no_connectivity);
        } else {
            if (front == 3) {
                frontProgress.setVisibility(View.VISIBLE);
                mediaFileBusiness.uploadIdCard(pathIdCard, true, new UploadCallback() {
                    @Override
                    public void onSuccess(String resultLink) {
                        // The current milliseconds are appended as a query, so each upload gives a
                        // new URL, and Glide loads it rather than reuse a cached image for an
                        // unchanged link; the same string is stored in the account.
                        String newlink = resultLink + "?t=" + System.currentTimeMillis();
                        Logger.debug(TAG, "newlink: " + newlink);
                        frontProgress.setVisibility(View.GONE);
                        updateFrontCardState(false);
                        Glide.with(app).load(PreferenceHelper.getInstance(app).getImageDomain() + newlink).into(frontCardImage);
                        accountBusiness.setFrontIdCard(newlink);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        // On failure the progress hides and the earlier image and link stay as
                        // they were.
                        showToastMessage(msg);
                        frontProgress.setVisibility(View.GONE);
                    }
                });
            } else {
                backProgress.setVisibility(View.VISIBLE);
                mediaFileBusiness.uploadIdCard(pathIdCard, false, new UploadCallback() {
                    @Override
                    public void onSuccess(String resultLink) {
                        String newlink = resultLink + "?t=" + System.currentTimeMillis();
                        Logger.debug(TAG, "newlink: " + newlink);
                        backProgress.setVisibility(View.GONE);
                        updateBackCardState(false);
                        Glide.with(app).load(PreferenceHelper.getInstance(app).getImageDomain() + newlink).into(backCardImage);
                        accountBusiness.setBackIdCard(newlink);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        showToastMessage(msg);
                        backProgress.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * With an unsaved avatar change, the discard dialog opens. Otherwise, a forced card upload
     * blocks leaving while either card link is empty; in every other case the screen closes
     * normally.
     */
    @Override
    public void onBackPressed() {
        Logger.warn(TAG, "onBackPressed\u0111");
        if (!avatarChanged) {
            if (forceUpIdCard) {
                if (TextUtils.isEmpty(accountBusiness.getCurrentAccount().getBackIdCard())
                        || TextUtils.isEmpty(accountBusiness.getCurrentAccount().getFrontIdCard())) {
                    showToast(R.string.must_upload_id_card);
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } else
            showDiscardDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_personal_info);
        app = (ApplicationController) getApplicationContext();
        accountBusiness = app.getAccountBusiness();
        resources = getResources();
        mediaFileBusiness = new MediaFileBusiness(app);

        // Saved state wins over the intent, so the flags survive recreation; onSaveInstanceState
        // writes them under the same keys.
        if (savedInstanceState != null) {
            forceUpIdCard = savedInstanceState.getBoolean("force_up_idcard", false);
            fromLogin = savedInstanceState.getBoolean(LoginActivity.class.getSimpleName());
        } else if (getIntent() != null) {
            forceUpIdCard = getIntent().getBooleanExtra("force_up_idcard", false);
            fromLogin = getIntent().getBooleanExtra(LoginActivity.class.getSimpleName(), false);
        }

        // The flags must be read first, because findViews uses them to set the back icon and
        // title; listeners and binding need the views that findViews finds.
        findViews();
        initListeners();
        bindProfile();
        // The profile is fetched from the server only when the stored name is empty or the login
        // is anonymous; fetchingInfo keeps the card view hidden until the reply arrives.
        if (accountBusiness.getCurrentAccount() != null
                && (TextUtils.isEmpty(accountBusiness.getCurrentAccount().getName()) || accountBusiness.isAnonymousLogin())) {
            fetchingInfo = true;
            fetchProfile(accountBusiness.getCurrentAccount());
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the avatar bitmap before the activity is destroyed.
        avatarCircle.setImageBitmap(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Resumes the action that waited for a permission: code 4 reopens the camera for the saved
     * cameraPickType, and code 15 opens the gallery for pickTarget. A denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String permissions[], final int[] grantResults) {
        switch (requestCode) {
            case 4:
                if (PermissionHelper.verifyPermissions(grantResults)) {
                    openCamera(cameraPickType);
                }
                break;
            case 15:
                if (PermissionHelper.verifyPermissions(grantResults)) {
                    pickImage(pickTarget);
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Created in onResume and set to null in onStop; deleteImage checks it for null before
     * posting.
     */
    private Handler handler;

    @Override
    public void onResume() {
        handler = new Handler();
        // Registers this activity with ListenerManager while it is resumed; onStop removes it.
        ListenerManager.getInstance().addProfileListener(this);
        // Refreshes the card views on every resume, so links changed elsewhere show up.
        refreshIdCardViews();

        // Finishes here when an update succeeded after state was saved; both flags are then reset,
        // so a stale pending finish does not carry over.
        if (saved && pendingFinish) {
            finishWithResult(true);
        }
        pendingFinish = false;
        saved = false;

        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("force_up_idcard", forceUpIdCard);
        outState.putBoolean(LoginActivity.class.getSimpleName(), fromLogin);
        // Marks that state was saved; updateProfile's success callback then leaves the finish to
        // onResume.
        saved = true;
    }

    @Override
    public void onStop() {
        handler = null;
        ListenerManager.getInstance().removeProfileListener(this);
        super.onStop();
    }

    /**
     * Asks whether to leave without the new avatar. Confirming closes the screen unless a forced
     * card upload still lacks either link; cancelling stays on the screen.
     */
    public void showDiscardDialog() {
        String title = getResources().getString(R.string.avatar_update_notify);
        ConfirmDialog d = new ConfirmDialog(EditProfileFragment.this, true);
        d.setLabel(null);
        d.setMessage(title);
        d.setNegativeLabel(getResources().getString(R.string.cancel));
        d.setPositiveLabel(getResources().getString(R.string.ok));
        d.setPositiveListener(new DialogCallback<Object>() {
            @Override
            public void onClick(Object data) {
                if (forceUpIdCard && (TextUtils.isEmpty(accountBusiness.getCurrentAccount().getBackIdCard())
                        || TextUtils.isEmpty(accountBusiness.getCurrentAccount().getFrontIdCard()))) {
                    showToast(R.string.must_upload_id_card);
                    return;
                }
                avatarChanged = false;
                finish();
            }
        });
        d.show();
    }

    /**
     * Sets RESULT_OK only when b is true; either way the activity finishes.
     */
    public void finishWithResult(boolean b) {
        if (b) setResult(RESULT_OK);
        finish();
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /** The Facebook picture, once saved to a file, becomes the avatar to save. */
    public void updateFacebookAvatar(String imgPath) {
        runOnUiThread(() -> {
            setAvatar(imgPath);
            setSaveEnabled(true);
        });
    }

    /**
     * Records the new avatar file as the one to upload on save and marks it changed, so back asks
     * before discarding; it then redraws the avatar.
     */
    public void setAvatar(String imgPath) {
        Logger.debug(TAG, "setAvatarEditProfile");
        this.avatarUrl = imgPath;
        avatarChanged = true;
        updateAvatarImage(imgPath);
    }

    /**
     * Keeps the requested image kind while the camera permission is pending, so
     * onRequestPermissionsResult can open the camera for the same target.
     */
    private int cameraPickType;
    /**
     * Image kind of the picker or camera that is open, read in onActivityResult to send the result
     * to the crop screen or to a card upload.
     */
    private int pickType = 0;

    /**
     * Opens the camera at once when the permission is granted; otherwise it requests the
     * permission under code 4 and waits for the result.
     */
    public void requestCamera(int pickType) {
        cameraPickType = pickType;
        if (PermissionHelper.isPermissionDenied(EditProfileFragment.this,
                Manifest.permission.CAMERA))
            PermissionHelper.requestPermission(EditProfileFragment.this,
                    Manifest.permission.CAMERA,
                    4);
        else openCamera(cameraPickType);
    }

    /**
     * Opens the image browser for a single pick, or a multiple pick when pickType is 2; its result
     * comes back under 1016 as the "data" path list.
     */
    public void pickImage(int pickType) {
        this.pickType = pickType;
        accountBusiness.prepareMediaPick();
        Intent i = new Intent(getApplicationContext(),
                ImageBrowserActivity.class);
        if (this.pickType == 2) {
            i.putExtra("param_action",
                    "action.MULTIPLE_PICK");
        } else {
            i.putExtra("param_action",
                    "action.SIMPLE_PICK");
        }
        i.putExtra("path_root", "/");
        String acceptText = getResources().getString(R.string.action_done);
        i.putExtra("accept_text", acceptText);
        i.putExtra("show_take_and_gallery", 0);
        i.putExtra("crop_size", 0);
        startActivityForResult(i, 1016);
    }

    /**
     * Captures a photo into a temporary file under the app's .cpthumbs folder, named tmp plus the
     * current milliseconds. The path is saved under avatar_capture, because onActivityResult reads
     * it from there. If no camera app is found, or any other exception occurs, a toast is shown
     * and nothing starts.
     */
    private void openCamera(int pickType) {
        try {
            this.pickType = pickType;
            accountBusiness.prepareMediaPick();
            String timeStamp = String.valueOf(System.currentTimeMillis());
            Intent takePictureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            File image = new File(AppConstants.AppPaths.basePath + "/.cpthumbs", "tmp" + timeStamp + ".jpg");
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileHelper.getUriFromFile(app, image));
            takePictureIntent.putExtra("return-data", true);
            app.getPreferences()
                    .edit()
                    .putString("avatar_capture",
                            image.toString()).apply();
            // Both flags are set before launching; onActivityResult clears them on every result
            // code.
            setWaitingForResult(true);
            setCapturingPhoto(true);
            startActivityForResult(takePictureIntent, 1014);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "Exception", e);
            showToast(R.string.permission_activity_notfound);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            showToast(R.string.prepare_photo_fail);
        }
    }

    /**
     * Starts CropImageActivity on the given image. The output path, avatar plus the current
     * milliseconds under .cpthumbs, is stored under avatar_crop so the 1018 result can find the
     * cropped file.
     */
    private void cropImage(String imgPath) {
        try {
            String timeStamp = String.valueOf(System.currentTimeMillis());
            File newImage = new File(AppConstants.AppPaths.basePath + "/.cpthumbs", "/avatar" + timeStamp + ".jpg");
            app.getPreferences().edit().putString("avatar_crop",
                    newImage.toString()).apply();
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("image-path", imgPath);
            intent.putExtra("image-output-path", newImage.getPath());
            intent.putExtra("return-data", false);
            // The oval mask is added only for the avatar target.
            if (pickType == 0)
                intent.putExtra("MASK_OVAL", true);
            startActivityForResult(intent, 1018);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            showError(R.string.file_not_found_exception, null);
        }
    }

}
