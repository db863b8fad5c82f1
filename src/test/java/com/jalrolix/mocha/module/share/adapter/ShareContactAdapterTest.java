package com.jalrolix.mocha.module.share.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Share rows show people: a contact without avatar its colour and initials, an app user the avatar they uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareContactAdapterTest {
    @BeforeClass
    public static void backend() { Server.start(); }

    static void waitFor(BooleanSupplier c) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!c.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    static View row(ShareContactAdapter adapter, Activity activity, Object person) {
        ContactProvisional item = new ContactProvisional();
        item.setContactObject(person);
        ChooseContactShareContentHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        holder.bind(item, 0);
        return holder.itemView;
    }

    @Test
    public void contactsShowInitialsAndUsersTheirUploadedAvatar() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        String msisdn = "+50937000031";
        app.getLoginBusiness().requestOtp(app, msisdn, "HT");
        app.getLoginBusiness().loginByCode(app, msisdn, Server.lastSms(msisdn).replaceAll("\\D", ""), "HT", true, "code", null, null);
        waitFor(app::isDataReady);
        File picture = new File(app.getCacheDir(), "avatar.png");
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        app.getAccountBusiness().uploadAvatar(picture.getPath());
        AccountInfo account = app.getAccountBusiness().getCurrentAccount();
        waitFor(() -> account.getLastChangeAvatar() != null);
        Contact user = new Contact(msisdn, "", Contact.STATE_REENG);
        user.setLastChangeAvatar(account.getLastChangeAvatar());
        app.getContactBusiness().insertNonContact(user, true);

        Activity activity = Robolectric.setupActivity(Activity.class);
        ShareContactAdapter adapter = new ShareContactAdapter(activity, false);
        TextView twoWords = row(adapter, activity, new Contact("+50937000032", "jean  Pierre Paul")).findViewById(R.id.contact_avatar_text);
        assertEquals("JP", twoWords.getText().toString());
        assertEquals(View.VISIBLE, twoWords.getVisibility());
        assertEquals("M", ((TextView) row(adapter, activity, new Contact("+50937000033", "Madeleine"))
                .findViewById(R.id.contact_avatar_text)).getText().toString());
        assertEquals("034", ((TextView) row(adapter, activity, new Contact("+50937000034", "+50937000034"))
                .findViewById(R.id.contact_avatar_text)).getText().toString());
        ImageView avatar = row(adapter, activity, msisdn).findViewById(R.id.thread_avatar);
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        assertTrue(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == Color.RED);
    }
}
