/*
 * Robolectric tests of TwoButtonDialog, each built on a plain AppCompatActivity. One test shows
 * the dialog with search and history labels and checks that the title is hidden and the
 * description is shown. It then taps the second button and checks that the listener ran while the
 * dialog was still open and that the dialog closed afterwards. The other test checks that a
 * description about an invite hides the title even with other labels and no listener.
 */
package com.jalrolix.mocha.module.datinggame.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TwoButtonDialogTest {

    /**
     * JUnit makes a new test instance for each method, so each test gets a freshly set-up
     * activity.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void searchAndHistoryHideTheTitleAndTheChosenButtonReportsBeforeClosing() {
        // Each entry records which callback ran and whether the dialog was still showing at that
        // moment, so "second:true" shows that the callback ran before the close.
        List<String> got = new ArrayList<>();
        TwoButtonDialog dialog = new TwoButtonDialog(activity, "No one matched this time",
                activity.getString(R.string.search), activity.getString(R.string.history), true);
        dialog.setListener(new TwoButtonDialog.TwoButtonListener() {
            @Override
            public void onSecondButtonClick() {
                got.add("second:" + dialog.isShowing());
            }

            @Override
            public void onFirstButtonClick() {
                got.add("first:" + dialog.isShowing());
            }

            @Override
            public void onCloseClick() {
                got.add("close");
            }
        });
        dialog.show();

        assertEquals(View.GONE, dialog.findViewById(R.id.txtTitle).getVisibility());
        assertEquals("No one matched this time", ((TextView) dialog.findViewById(R.id.txtDescription)).getText().toString());
        dialog.findViewById(R.id.btnTwo).performClick();
        // A single entry also shows that neither the first-button callback nor the close callback
        // ran on this tap.
        assertEquals(List.of("second:true"), got);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aDescriptionNamingAnInviteHidesTheTitleThatWasAskedFor() {
        TwoButtonDialog dialog = new TwoButtonDialog(activity, "Your friend was invited",
                "OK", "Later", true);
        // With no listener set, only the title's visibility is checked here.
        dialog.setListener(null);
        dialog.show();

        assertEquals(View.GONE, dialog.findViewById(R.id.txtTitle).getVisibility());
    }
}
