/*
 * Checks that the group owner's permission screen takes the right to rename away from ordinary
 * members. A member account is registered, the logged-in account creates a group with it, and the
 * member first renames the group over HTTP with a signed request, which the server answers with
 * code 200. The test then opens the chat's settings, goes to the admin permission screen, toggles
 * the rename row and confirms. It then expects the group's permission string to change and the
 * same member's next rename to be refused with code 403.
 */
package com.jalrolix.mocha.module.chat.setting.admin_permission;

import static com.jalrolix.mocha.MessengerTestSupport.friend;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.shown;
import static com.jalrolix.mocha.MessengerTestSupport.token;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import backend.messenger.Server;

import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.module.chat.setting.ThreadDetailSettingFragmentV5;
import com.vtg.app.mynatcom.R;

import org.json.JSONObject;
import com.jalrolix.mocha.MessengerTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

/** The group's admin keeps renaming to admins in the permission screen: a member could rename before, not after. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class AdminPermissionActivityTest {
    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    public void dropThreads() {
        MessengerTestSupport.dropThreads();
    }


    @Test
    public void anAdminTakesRenamingFromTheMembers() throws Exception {
        String ben = "0901000172";
        friend(ben, new ArrayList<>());
        ApplicationController app = login("0901000171");
        ThreadMessage group = (ThreadMessage) app.getMessageBusiness()
                .createGroup("Band", new ArrayList<>(Collections.singletonList(ben))).getData();
        // The token is fetched once and used for both renames. The first rename returns 200 and
        // the second returns 403, and only the permission change in between differs.
        String benToken = token(ben);
        // This first rename comes before any permission change.
        assertEquals(200, renameAs(ben, benToken, group.getServerId(), "Band One"));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("id", group.getId()).putExtra("THREAD_IS_GROUP", 1)).setup().get();
        chat.openThreadSettings();
        waitFor(() -> shown(chat) instanceof ThreadDetailSettingFragmentV5);
        // The click only records the intent for the permission screen, because Robolectric does
        // not launch it. The screen is therefore built from the next started intent.
        shown(chat).getView().findViewById(R.id.layout_admin_permission).performClick();
        AdminPermissionActivity permissions = Robolectric.buildActivity(AdminPermissionActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        permissions.findViewById(R.id.layout_change_name_picture).performClick();
        permissions.findViewById(R.id.tv_done).performClick();
        // The test waits for the screen to finish, so that the done click has completed before the
        // group's string is read.
        waitFor(permissions::isFinishing);

        // After the toggle, the first field of the pipe-separated string is expected to be 0 while
        // the other six stay 1.
        assertEquals("0|1|1|1|1|1|1", group.getPermissionsGroup());
        assertEquals(403, renameAs(ben, benToken, group.getServerId(), "Band Two"));
    }

    /** The group's rename, as the member's own phone asks for it. */
    private static int renameAs(String msisdn, String token, String groupId, String name) throws Exception {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The security value is the encryption of msisdn, token and timestamp, keyed by the token.
        // The same timestamp is sent in the body. Only the name and the security value are
        // URL-encoded.
        String body = "msisdn=" + msisdn + "&timestamp=" + timestamp + "&groupId=" + groupId + "&name=" + URLEncoder.encode(name, "UTF-8")
                + "&security=" + URLEncoder.encode(SecurityHelper.encrypt(null, msisdn + token + timestamp, token), "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(Server.start() + "/ReengBackendBiz/group/rename").openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection's getInputStream throws for statuses of 400 and above, so those are
        // read from the error stream. The value returned is the body's JSON code, not the HTTP
        // status.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getInt("code");
        }
    }
}
