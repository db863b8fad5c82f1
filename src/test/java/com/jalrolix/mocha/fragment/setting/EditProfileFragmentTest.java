/*
 * Drives the profile editor screen through Robolectric against a logged-in account and checks the
 * results both on the server and on screen. The first test submits a blank name and then a real
 * one, and reads the name back with a server fetch and with a freshly opened editor. The second
 * picks a date in the date dialog and runs the avatar through the gallery result and the crop
 * screen by passing intents between the two activities. It then saves and compares the uploaded
 * avatar's bytes with the cropped file.
 */
package com.jalrolix.mocha.fragment.setting;

import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrolix.mocha.activity.CropImageActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.helper.UserInfoHelper;
import com.jalrolix.mocha.helper.TimeHelper;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

/** The profile's editor: an empty name is refused; a new name, a birthday and an avatar are saved on the server and shown again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class EditProfileFragmentTest {

    @Test
    public void aNewNameIsSavedOnTheServerAndAnEmptyOneRefused() throws Exception {
        ApplicationController app = login("+50937000361");
        EditProfileFragment edit = Robolectric.setupActivity(EditProfileFragment.class);
        EditText name = edit.findViewById(R.id.edit_name);
        ((TextView) edit.findViewById(R.id.tv_date)).setText(TimeHelper.formatDisplayDate(631152000000L));
        name.setText("  ");
        edit.findViewById(R.id.btn_continue).performClick();
        // Runs whatever the click queued on the main thread, so any save it might have started has
        // had its chance before the screen is checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(edit.isFinishing()); // refused: nothing is saved
        // The stored account name is still empty, so the blank name was not written locally
        // either.
        assertEquals("", app.getAccountBusiness().getCurrentAccount().getName());

        name.setText("Ann Settings");
        edit.findViewById(R.id.btn_continue).performClick();
        // The editor finishing is taken as the sign that the save went through; the server is only
        // asked after that.
        waitFor(edit::isFinishing);
        // A one-element array lets the anonymous callback hand back its result, since a captured
        // local must be effectively final.
        String[] got = {null};
        // A blank AccountInfo is filled from the server, so the name checked below is what the
        // server kept, not the local copy.
        UserInfoHelper.getInstance(app).fetchAccountInfo(new AccountInfo(), new UserInfoHelper.RestoreCallback() {
            // An error still makes the slot non-null, which ends the wait and makes the assertion
            // fail with the error code in its message.
            public void onError(int e) { got[0] = "error " + e; }
            public void onSuccess(AccountInfo a) { got[0] = a.getName(); }
        });
        waitFor(() -> got[0] != null);
        assertEquals("Ann Settings", got[0]);
        // A new editor opened after the save shows the saved name in its field.
        EditProfileFragment again = Robolectric.setupActivity(EditProfileFragment.class);
        assertEquals("Ann Settings", ((EditText) again.findViewById(R.id.edit_name)).getText().toString());
    }

    @Test
    public void aPickedBirthdayAndANewAvatarAreSavedOnTheServerAndShownAgain() throws Exception {
        ApplicationController app = login("+50937000363");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        EditProfileFragment edit = Robolectric.setupActivity(EditProfileFragment.class);
        ((EditText) edit.findViewById(R.id.edit_name)).setText("Dee Birthday");
        edit.findViewById(R.id.rl_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is May and the field reads 20/05/1995.
        picker.updateDate(1995, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("20/05/1995", ((TextView) edit.findViewById(R.id.tv_date)).getText().toString());

        // the avatar: picked from the gallery, cropped, then uploaded with the save
        edit.findViewById(R.id.ll_avatar).performClick();
        // The chooser dialog's views are searched for the option labelled with the gallery text,
        // and that option is clicked.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.select_from_gallery));
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        File picture = new File(app.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 60 by 40 PNG is written to the cache as the picture the gallery returns.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        // The result carries the file path in a string list under "data", and the editor treats it
        // as the picked pictures.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", picked));
        // Accepting the picture makes the editor start the crop screen for a result.
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The crop screen, run on that intent, reports success by itself, with no user step.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The crop intent itself comes back as the result data, so the editor gets the same
        // extras, among them the output path read below.
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, crop.intent);
        edit.findViewById(R.id.btn_continue).performClick();
        waitFor(edit::isFinishing);

        AccountInfo account = app.getAccountBusiness().getCurrentAccount();
        // The avatar upload can still be running after the editor finishes; its change stamp
        // turning non-empty marks it as done.
        waitFor(() -> !TextUtils.isEmpty(account.getLastChangeAvatar()));
        byte[] cropped = Files.readAllBytes(new File(crop.intent.getStringExtra("image-output-path")).toPath());
        try (InputStream in = new URL(account.getAvatarUrl()).openStream()) {
            // The file served at the account's avatar address must match the cropped output byte
            // for byte.
            assertArrayEquals(cropped, in.readAllBytes());
        }
        AccountInfo[] got = {null};
        UserInfoHelper.getInstance(app).fetchAccountInfo(new AccountInfo(), new UserInfoHelper.RestoreCallback() {
            public void onError(int e) { }
            public void onSuccess(AccountInfo a) { got[0] = a; }
        });
        waitFor(() -> got[0] != null);
        // The birthday time stored on the server formats back to the picked day.
        assertEquals("20/05/1995", TimeHelper.formatDisplayDate(got[0].getBirthdayTime()));
        EditProfileFragment again = Robolectric.setupActivity(EditProfileFragment.class);
        assertEquals("20/05/1995", ((TextView) again.findViewById(R.id.tv_date)).getText().toString());
    }

    /**
     * Walks the view tree depth first and clicks each TextView whose whole text equals the given
     * string; other views are only searched through, and no match means no click.
     */
    private static void tap(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) root.performClick();
        else if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) tap(((ViewGroup) root).getChildAt(i), text);
    }
}
