package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.app.ApplicationController;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The second numbers: the free numbers listed from the stand-in, then those matching a search. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class AVNOActivityTest {

    @Test
    public void theFreeNumbersAreListedAndSearched() throws Exception {
        ApplicationController app = login("+50937000351");
        AVNOActivity avno = Robolectric.buildActivity(AVNOActivity.class,
                new Intent(app, AVNOActivity.class).putExtra(AVNOActivity.EXTRA_TYPE, 1)).setup().get();
        RecyclerView list = avno.findViewById(R.id.recycler_view_list_number_avno);
        waitFor(() -> list.getAdapter().getItemCount() > 1);

        ((EditText) avno.findViewById(R.id.ab_search_view)).setText("0203");
        avno.findViewById(R.id.btnSearch).performClick();
        TextView suggest = avno.findViewById(R.id.tvw_mocha_suggest);
        waitFor(() -> suggest.getText().toString().equals(app.getString(R.string.avno_search_result, "0203")));
        assertEquals(2, list.getAdapter().getItemCount()); // +50938000203 and the footer
    }
}
