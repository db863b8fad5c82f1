package com.jalrolix.mocha.module.selfcare;

import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.module.selfcare.fragment.SCServiceDetailFragment;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The messenger's self-care pages, opened from the self-care home's shortcuts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class SelfCareScreensTest {

    /** Logs in and opens the self-care home, once it shows the line's balances. */
    static ModuleActivity openHome(String msisdn) throws Exception {
        login(msisdn);
        ModuleActivity home = Robolectric.buildActivity(ModuleActivity.class,
                new Intent(ApplicationController.getInstance(), ModuleActivity.class).putExtra("TYPE", 26)).setup().get();
        waitFor(() -> text(home, R.id.txt_basic_acc).length() > 0);
        return home;
    }

    /** Taps a shortcut of the self-care home: the page it opens in TabSelfCareActivity. */
    static TabSelfCareActivity tap(ModuleActivity module, int shortcut) {
        module.findViewById(shortcut).performClick();
        Intent next = shadowOf(module).getNextStartedActivity();
        assertEquals(TabSelfCareActivity.class.getName(), next.getComponent().getClassName());
        TabSelfCareActivity page = Robolectric.buildActivity(TabSelfCareActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    static String text(android.app.Activity a, int id) {
        View v = a.findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    static Fragment top(TabSelfCareActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.tabContent);
    }

    /** The rows a list shows once loaded. */
    static RecyclerView loaded(View root) throws Exception {
        RecyclerView list = root.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tvName);
            if (name.contentEquals(t.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btnPositive).performClick();
    }

    @Test
    public void servicesRegisterAServiceThatTheRegisteredTabThenLists() throws Exception {
        ModuleActivity home = openHome("+50937001601");
        TabSelfCareActivity a = tap(home, R.id.layout_service);
        RecyclerView groups = loaded(pages(a).getChildAt(0));
        assertEquals("Value added services", ((TextView) groups.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        row(groups, "Ring back tone").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(top(a) instanceof SCServiceDetailFragment);
        waitFor(() -> "Ring back tone".equals(text(a, R.id.tvName)));
        a.findViewById(R.id.btnSubmit).performClick();
        confirm();
        waitFor(() -> "Register".equals(text(a, R.id.btnSubmit)));
        // The services page opened again lists it as registered.
        TabSelfCareActivity again = tap(home, R.id.layout_service);
        RecyclerView registered = loaded(pages(again).getChildAt(1));
        assertEquals(1, registered.getAdapter().getItemCount());
        row(registered, "Ring back tone");
    }

    static ViewGroup pages(TabSelfCareActivity a) {
        return a.findViewById(R.id.viewPager);
    }
}
