/*
 * Walks the self-care app's first start on a 360 x 740 dp screen by tapping: the guide, the phone
 * and OTP login, then each tab of the main screen. start builds each activity that the previous
 * one started. Tab screens are built as children of ActivityMain, and showTab places their decor
 * view into the tab content, since nothing else starts them here. Before each step, checked waits
 * for layout to settle and asserts that ScreenCheck finds no faults.
 */
package com.vtg.app.mynatcom.start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.activity.ActivityFirst;
import com.mq.myvtg.activity.ActivityMain;
import com.mq.myvtg.base.MyVTGApp;
import com.mq.myvtg.fragment.account.FrgmtLoginEnterOTPNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import backend.selfcare.AccountApi;

import static com.mq.myvtg.SelfcareTestSupport.current;
import static com.mq.myvtg.SelfcareTestSupport.reset;
import static com.mq.myvtg.SelfcareTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The self-care app's first start on a 360 x 740 dp phone, by touch: the guide, the OTP login, then each tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MyVTGApp.class, qualifiers = "w360dp-h740dp")
public class SelfcareWalkTest {
    @Test
    public void theGuideTheLoginAndEachTabAreUsableByTouch() throws Exception {
        reset();
        // ActivityFirst is only created, never shown; it is used for the guide intent it starts.
        Activity guide = next(Robolectric.buildActivity(ActivityFirst.class).create().get());
        ScreenCheck.tap(checked(guide).findViewById(R.id.img_next));
        ActivityFirst login = (ActivityFirst) next(guide);
        waitFor(() -> login.findViewById(R.id.layout_login).isShown());
        type(checked(login), R.id.input_phone_no, "38123456");
        ScreenCheck.tap(login.findViewById(R.id.btn_get_opt));
        // The OTP fragment must also be resumed, so that the field typed into next belongs to a
        // live screen.
        waitFor(() -> current(login) instanceof FrgmtLoginEnterOTPNew && current(login).isResumed());
        type(checked(login), R.id.input_otp_code, AccountApi.sentOtp("38123456", "login"));
        ScreenCheck.tap(login.findViewById(R.id.btn_login));
        // ActivityFirst finishing marks a completed login, after which it has started
        // ActivityMain.
        waitFor(login::isFinishing);
        ActivityMain main = (ActivityMain) next(login);
        showTab(main, R.id.txt_tk_chinh);
        // These tabs fill a list, while tab4 starts a separate activity, which is followed after
        // the loop.
        for (int tab : new int[]{R.id.tab2, R.id.tab3, R.id.tab5}) {
            ScreenCheck.tap(main.findViewById(tab));
            showTab(main, R.id.recycleview);
        }
        ScreenCheck.tap(main.findViewById(R.id.tab4));
        Activity lucky = next(main);
        waitFor(() -> ((TextView) lucky.findViewById(R.id.tv_turns)).length() > 0);
        checked(lucky);
    }

    private static Activity next(Activity from) throws Exception {
        // The precondition is that from started an activity; with none queued, start fails on the
        // null intent.
        return start(shadowOf(from).getNextStartedActivity(), null);
    }

    /** Starts the activity as Android does; one with a parent is a tab's screen. */
    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent, Activity parent) throws Exception {
        ActivityController<Activity> c = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        // A tab's screen gets the tab activity as parent and is not made visible, because its
        // decor view goes into the tab content instead of a window of its own.
        if (parent != null) shadowOf(c.get()).setParent(parent);
        c.create().start().postCreate(null).resume();
        if (parent == null) c.visible();
        return c.get();
    }

    /** Shows the current tab's screen as the tab host does, once the backend's answer filled the view. */
    private static void showTab(ActivityMain main, int filled) throws Exception {
        Activity tab = start(shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent(), main);
        ViewGroup content = main.findViewById(android.R.id.tabcontent);
        // The previous tab's screen is removed first, or its views would stay in the window and be
        // checked again.
        content.removeAllViews();
        content.addView(tab.getWindow().getDecorView());
        View v = tab.findViewById(filled);
        // A TextView counts as filled once it has text, any other view once the ViewGroup has
        // children.
        waitFor(() -> v instanceof TextView ? ((TextView) v).length() > 0 : ((ViewGroup) v).getChildCount() > 0);
        checked(main);
    }

    private static void type(Activity a, int id, String text) {
        // Tapping first makes the step fail when the field can't be reached by touch.
        ScreenCheck.tap(a.findViewById(id));
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The screen has no control or text that is 0 px, off the screen, unreadable or blank. */
    private static Activity checked(Activity a) {
        // Faults are measured only after no layout is pending, so sizes and places are current.
        waitFor(() -> !a.getWindow().getDecorView().isLayoutRequested());
        assertEquals(a.getClass().getSimpleName(), Collections.emptyList(), ScreenCheck.faults(a.getWindow().getDecorView()));
        return a;
    }
}
