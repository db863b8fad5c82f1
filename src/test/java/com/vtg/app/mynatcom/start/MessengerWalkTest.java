package com.vtg.app.mynatcom.start;

import static com.jalrolix.mocha.MessengerTestSupport.shown;
import static com.jalrolix.mocha.MessengerTestSupport.showing;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import backend.messenger.Server;
import com.ashokvarma.bottomnavigation.BottomNavigationTabs;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.jalrolix.mocha.MessengerTestSupport;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.activity.LoginActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.fragment.HomePagerFragment;
import com.jalrolix.mocha.fragment.login.LoginFragment;
import com.jalrolix.mocha.v5.login.DateOfBirthFragment;
import com.jalrolix.mocha.v5.login.InfoNameFragment;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

/** Walks the messenger by touch on a 360 x 740 dp phone: permission dialog, number, code, name, birthday, home and each bottom tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ApplicationController.class, qualifiers = "w360dp-h740dp")
public class MessengerWalkTest {
    @Test
    public void fromTheStartToEachTabByTouch() throws Exception {
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        // With the default instance null, the next EventBus.getDefault() builds a new bus instead
        // of reusing one that holds earlier subscribers.
        ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        MessengerTestSupport.forget(com.jalrolix.mocha.helper.hometab.HomeTabManager.class);
        Server.start();
        // HomeActivity is only set up so that it starts LoginActivity, and next finds that intent
        // among whatever else it started.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, next(Robolectric.setupActivity(HomeActivity.class), LoginActivity.class)).setup().get();
        // The latest dialog is checked for faults before "allow" is tapped on it.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        check(dialog);
        ScreenCheck.tap(showing(dialog, a.getString(R.string.permission_allow)));
        // Tapping allow must leave a system permission request queued as a start-for-result;
        // grantAsked grants it and hands the answer back.
        assertNotNull(shadowOf(a).peekNextStartedActivityForResult());
        Start.grantAsked(a);
        String region = shown(a).getArguments().getString("region_code");
        // libphonenumber's example number for the region in the fragment's arguments gives a
        // number that is valid for the region that the screen expects.
        touch(a, R.id.et_phone_number, String.valueOf(PhoneNumberUtil.getInstance().getExampleNumber(region).getNationalNumber()));
        touch(a, R.id.btn_continue, null);
        waitFor(() -> shown(a) instanceof LoginFragment);
        touch(a, R.id.et_code, Server.lastSms(shown(a).getArguments().getString("phone_number")).replaceAll("\\D", ""));
        touch(a, R.id.btn_login, null);
        waitFor(() -> shown(a) instanceof InfoNameFragment);
        touch(a, R.id.etName, "Lan Anh Nguyen Thi Phuong");
        touch(a, R.id.btnNext, null);
        waitFor(() -> shown(a) instanceof DateOfBirthFragment);
        touch(a, R.id.btnDone, null);
        // The one-slot array lets the lambda store the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] home = new Intent[1];
        waitFor(() -> (home[0] = next(a, HomeActivity.class)) != null);
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class, home[0]).setup().get();
        waitFor(() -> shown(h) instanceof HomePagerFragment);
        View root = h.getWindow().getDecorView();
        ViewPager pager = root.findViewById(R.id.home_fragment_view_pager);
        View homePage = ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(0).getView();
        // The first page's list gets rows only once the backend has answered, so the header taps
        // below run on a loaded screen.
        waitFor(() -> ((ViewGroup) homePage.findViewById(R.id.recycler_view)).getChildCount() > 0);
        for (int id : new int[]{R.id.iv_profile_avatar, R.id.iv_search, R.id.iv_notify, R.id.iv_menu}) ScreenCheck.tap(root.findViewById(id));
        List<View> tabs = BottomNavigationTabs.getTabs(((HomePagerFragment) shown(h)).getBottomNavigationBar());
        // Each bottom tab at index i must switch the pager to page i; the window is checked again
        // after each switch.
        for (int i = tabs.size() - 1; i >= 0; i--) {
            ScreenCheck.tap(tabs.get(i));
            assertEquals(i, pager.getCurrentItem());
            check(root);
        }
    }

    /** The activity of the class that the screen started (the permission requests before it dropped), or null. */
    private static Intent next(Activity a, Class<?> c) {
        // Each call removes the intent from the queue, so intents for other classes, such as
        // permission requests, are dropped for good.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return i;
        return null;
    }

    private static void check(View root) {
        // Comparing with an empty list puts every fault in the failure message, not only the
        // first.
        assertEquals(Collections.emptyList(), ScreenCheck.faults(root));
    }

    /** Checks the screen, taps the control and types the text into it (if any). */
    private static void touch(FragmentActivity a, int id, String text) {
        // The window is checked before each touch, so a layout fault fails on the screen where it
        // shows up.
        check(a.getWindow().getDecorView());
        View control = shown(a).getView().findViewById(id);
        ScreenCheck.tap(control);
        // The text is set after the tap, so the field has been touched as a user would before
        // typing.
        if (text != null) ((EditText) control).setText(text);
    }
}
