/*
 * Checks the avatar area of the share list's rows: a contact without a picture shows initials, and
 * the signed-in user shows a bitmap once their uploaded avatar is on record. Rows are built
 * straight through the adapter's holder, with no RecyclerView. The test first uploads an avatar
 * and files the user as a non-contact carrying its change stamp. Only after that does it bind
 * rows, so the user's row has an avatar to load.
 */
package com.jalrolix.mocha.module.share.adapter;

import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import backend.messenger.Server;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.module.search.model.ContactProvisional;
import com.jalrolix.mocha.module.share.holder.ChooseContactShareContentHolder;
import com.vtg.app.mynatcom.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** Share rows show people: a contact without avatar its colour and initials, an app user the avatar they uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class ShareContactAdapterTest {
    /**
     * Runs once for the class, so the server is up before login in the test reaches it.
     */
    @BeforeClass
    public static void backend() { Server.start(); }

    /**
     * Binds one person, either a Contact or a bare number string, at position 0 under a throwaway
     * FrameLayout parent with view type 0, and hands back the bound row.
     */
    static View row(ShareContactAdapter adapter, Activity activity, Object person) {
        ContactProvisional item = new ContactProvisional();
        item.setContactObject(person);
        ChooseContactShareContentHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        holder.bind(item, 0);
        return holder.itemView;
    }

    @Test
    public void contactsShowInitialsAndUsersTheirUploadedAvatar() throws Exception {
        String msisdn = "+50937000031";
        ApplicationController app = login(msisdn);
        File picture = new File(app.getCacheDir(), "avatar.png");
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The upload goes to the server; its change stamp appears on the account only when the
        // answer comes back, hence the wait on the next lines.
        app.getAccountBusiness().uploadAvatar(picture.getPath());
        AccountInfo account = app.getAccountBusiness().getCurrentAccount();
        waitFor(() -> account.getLastChangeAvatar() != null);
        // The user is stored as a STATE_REENG non-contact with the new stamp, so a row for the
        // bare number can find an avatar to fetch.
        Contact user = new Contact(msisdn, "", Contact.STATE_REENG);
        user.setLastChangeAvatar(account.getLastChangeAvatar());
        app.getContactBusiness().insertNonContact(user, true);

        Activity activity = Robolectric.setupActivity(Activity.class);
        ShareContactAdapter adapter = new ShareContactAdapter(activity, false);
        // "jean  Pierre Paul" must give "JP": the first letters of the first two words,
        // upper-cased, with the double space producing no empty word; a name that is the number
        // itself gives "034", its last three digits.
        TextView twoWords = row(adapter, activity, new Contact("+50937000032", "jean  Pierre Paul")).findViewById(R.id.contact_avatar_text);
        assertEquals("JP", twoWords.getText().toString());
        assertEquals(View.VISIBLE, twoWords.getVisibility());
        assertEquals("M", ((TextView) row(adapter, activity, new Contact("+50937000033", "Madeleine"))
                .findViewById(R.id.contact_avatar_text)).getText().toString());
        assertEquals("034", ((TextView) row(adapter, activity, new Contact("+50937000034", "+50937000034"))
                .findViewById(R.id.contact_avatar_text)).getText().toString());
        // A bare number string rather than a Contact, for the signed-in user stored above.
        ImageView avatar = row(adapter, activity, msisdn).findViewById(R.id.thread_avatar);
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable); // the placeholder and the error are colour fills
    }
}
