package com.jalrolix.mocha.fragment.setting;

import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.helper.ContactSyncHelper;
import com.jalrolix.mocha.helper.TimeHelper;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The profile's editor: an empty name is refused; a new name is saved on the server and shown again. */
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
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(edit.isFinishing()); // refused: nothing is saved
        assertEquals("", app.getAccountBusiness().getCurrentAccount().getName());

        name.setText("Ann Settings");
        edit.findViewById(R.id.btn_continue).performClick();
        waitFor(edit::isFinishing);
        String[] got = {null};
        ContactSyncHelper.getInstance(app).fetchAccountInfo(new AccountInfo(), new ContactSyncHelper.RestoreCallback() {
            public void onError(int e) { got[0] = "error " + e; }
            public void onSuccess(AccountInfo a) { got[0] = a.getName(); }
        });
        waitFor(() -> got[0] != null);
        assertEquals("Ann Settings", got[0]);
        EditProfileFragment again = Robolectric.setupActivity(EditProfileFragment.class);
        assertEquals("Ann Settings", ((EditText) again.findViewById(R.id.edit_name)).getText().toString());
    }
}
