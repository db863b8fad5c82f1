/*
 * Checks a confirm dialog of the check-box type. The dialog is built with request code 7, a title,
 * a message, an OK label and a box label, and it is shown in a bare activity. Every callback
 * appends a line to a list. Ticking the box and then pressing the right button must give exactly a
 * check event followed by the request code, with no cancel.
 */
package com.jalrolix.mocha.v5.dialog;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrolix.mocha.v5.home.base.BaseDialogFragment;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogConfirmTest {

    @Test
    public void rightButtonReportsTheRequestCodeAndTheBoxItsState() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> events = new ArrayList<>();
        // The number passed to the Builder is the one onIntSelected reports later.
        DialogConfirm dialog = new DialogConfirm.Builder(7)
                .setTitle("Members changed")
                .setMessage("Admins can now approve members.")
                .setPositiveLabel(R.string.ok)
                .setType("check_box")
                .setCheckBoxLabel("Don't show again")
                .build();
        dialog.setDialogCallback(new BaseDialogFragment.ExtendedDialogCallback() {
            @Override
            public void onCheckChanged(boolean checked) {
                events.add("checked " + checked);
            }

            @Override
            public void onStringSelected(String value) {
                events.add("string " + value);
            }

            @Override
            public void onIntSelected(int value) {
                events.add("int " + value);
            }

            @Override
            public void onDialogCancelled() {
                events.add("cancelled");
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "confirm");
        // Idling lets the fragment transaction run, so getView() has a view.
        ShadowLooper.idleMainLooper();

        CheckBox box = dialog.getView().findViewById(R.id.checkBox);
        assertEquals(View.VISIBLE, box.getVisibility());
        // performClick toggles the box from unticked to ticked, which produces "checked true".
        box.performClick();
        dialog.getView().findViewById(R.id.btnRight).performClick();
        ShadowLooper.idleMainLooper();

        // Comparing the whole list checks the order of the events and that nothing else was
        // reported.
        assertEquals("[checked true, int 7]", events.toString());
    }
}
