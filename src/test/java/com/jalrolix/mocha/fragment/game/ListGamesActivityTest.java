/*
 * Drives ListGamesActivity against the games backend. One test covers the game list and a game's
 * web page, which is fetched over the network. Another exchanges S-points granted on the server,
 * first through an amount dialog and then through an OTP dialog, with a wrong code and then the
 * code taken from the last text message. A third checks the empty history page. AccumulateManager
 * is a singleton holding points and history, so its state carries between tests unless forget is
 * called. The page and exchangeList helpers search the top-level fragments and one level of their
 * children, and return null until the page's view exists.
 */
package com.jalrolix.mocha.fragment.game;

import static com.jalrolix.mocha.MessengerTestSupport.forget;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.messenger.GamesBackend;
import backend.messenger.Server;

import com.jalrolix.mocha.activity.ListGamesActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.AccumulateManager;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The games screens: the game list and a game's page; the points, whose S-points are exchanged with the texted OTP (a wrong one refused); the history page, opened before the history arrives, shows it once it does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class ListGamesActivityTest {

    @Test
    public void theGameListComesFromTheServerAndAGameOpensItsPage() throws Exception {
        ApplicationController app = login("+50937009012");
        ListGamesActivity games = Robolectric.buildActivity(ListGamesActivity.class).setup().get();
        RecyclerView list = games.findViewById(R.id.recycler_view);
        // Both rows come from the server's game list.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Word Hunt", ((TextView) list.getChildAt(0).findViewById(R.id.game_title)).getText().toString());

        list.getChildAt(0).performClick();
        Intent page = shadowOf(games).getNextStartedActivity();
        assertEquals("com.jalrolix.mocha.activity.WebViewNewActivity", page.getComponent().getClassName());
        // The page's "data" extra is a URL. It is opened and read fully as UTF-8 (readAllBytes
        // needs Java 9 or later), and the stream is closed by try-with-resources.
        try (InputStream in = new URL(page.getStringExtra("data")).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Word Hunt</h1>"));
        }
    }

    @Test
    public void sPointsAreExchangedForPointsWithTheTextedCode() throws Exception {
        String me = "+50937009011";
        ApplicationController app = login(me);
        // The S-points are granted before the screen opens, so its first load already sees 300.
        GamesBackend.grantSpoint(me, 300);
        ListGamesActivity games = Robolectric.buildActivity(ListGamesActivity.class, new Intent(app, ListGamesActivity.class)
                .putExtra(ListGamesActivity.EXTRA_SCREEN, ListGamesActivity.SCREEN_ACCUMULATE)).setup().get();
        AccumulateManager points = AccumulateManager.getInstance(app);
        // Waits for the points to load and for the exchange page to be attached with at least one
        // row; exchangeList is null until then, hence the null check before getChildCount.
        waitFor(() -> points.isAccumulateLoaded() && exchangeList(games) != null && exchangeList(games).getChildCount() > 0);

        // Asks to exchange 200 of the 300 S-points.
        exchange(games, "200");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExchangeOtpDialog);
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.etCode)).setText("000000");
        otp.findViewById(R.id.btnPositive).performClick();
        // After the refused code, a new ExchangeOtpDialog instance, different from the first,
        // shows the error.
        waitFor(() -> ShadowDialog.getLatestDialog() != otp && ShadowDialog.getLatestDialog() instanceof ExchangeOtpDialog);
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("The code is wrong", ((TextView) again.findViewById(R.id.tvOtpMessage)).getText().toString());
        // The refusal leaves the balance untouched at 300.
        assertEquals("300", points.getSpoint());

        ((EditText) again.findViewById(R.id.etCode)).setText(Server.lastSms(me).replaceAll("\\D", ""));
        again.findViewById(R.id.btnPositive).performClick();
        // Once the code is accepted: 300 − 200 leaves 100 S-points, 200 points are gained, and
        // list 2 holds the single history entry.
        waitFor(() -> points.getAccumulatePoint() == 200 && points.isHistoryLoaded() && points.getListAccumulate(2).size() == 1);
        assertEquals("100", points.getSpoint());
        assertEquals("+200", points.getListAccumulate(2).get(0).getPoint());
        // opened again, the points screen shows the new points and the exchange in its history page
        ListGamesActivity reopened = Robolectric.buildActivity(ListGamesActivity.class, new Intent(app, ListGamesActivity.class)
                .putExtra(ListGamesActivity.EXTRA_SCREEN, ListGamesActivity.SCREEN_ACCUMULATE)).setup().get();
        // The reopened screen uses the same manager, so its header and history page show the
        // exchange.
        waitFor(() -> page(reopened, AccumulatePagerHistoryFragment.class) != null && page(reopened, AccumulatePagerHistoryFragment.class).getChildCount() == 1);
        assertEquals("Points: 200", ((TextView) reopened.findViewById(R.id.accumulate_header_count)).getText().toString());
        assertEquals("+200", ((TextView) page(reopened, AccumulatePagerHistoryFragment.class).getChildAt(0).findViewById(R.id.point_value)).getText().toString());
    }

    @Test
    public void theHistoryPageOpenedBeforeTheHistoryArrivesShowsItOnceItDoes() throws Exception {
        // A fresh manager means the history is not loaded when the screen opens, which is the case
        // under test.
        forget(AccumulateManager.class);
        try {
            ApplicationController app = login("+50937009013");
            ListGamesActivity games = Robolectric.buildActivity(ListGamesActivity.class, new Intent(app, ListGamesActivity.class)
                    .putExtra(ListGamesActivity.EXTRA_SCREEN, ListGamesActivity.SCREEN_ACCUMULATE)).setup().get();
            waitFor(() -> AccumulateManager.getInstance(app).isHistoryLoaded() && page(games, AccumulatePagerHistoryFragment.class) != null);
            // The empty-state layout is a sibling of the history list, inside the list's parent.
            View state = ((View) page(games, AccumulatePagerHistoryFragment.class).getParent()).findViewById(R.id.empty_layout);
            // The progress view hides once the answer arrives; a new account has no history, so
            // the empty text shows.
            waitFor(() -> !state.findViewById(R.id.empty_progress).isShown());
            assertEquals("There is nothing here yet.", ((TextView) state.findViewById(R.id.empty_text)).getText().toString());
        } finally {
            forget(AccumulateManager.class); // this number's points stay out of the next test's
        }
    }

    /** Taps the S-point exchange and types the amount. */
    private static void exchange(ListGamesActivity games, String amount) {
        // The first row's action opens the amount dialog, which is the latest dialog right after
        // the click.
        exchangeList(games).getChildAt(0).findViewById(R.id.point_action).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.etInput)).setText(amount);
        input.findViewById(R.id.btnPositive).performClick();
    }

    /** The list of the points screen's page of that class. */
    private static RecyclerView page(ListGamesActivity games, Class<? extends Fragment> type) {
        // Each child page is checked before its parent fragment; the first match with a view wins.
        for (Fragment f : games.getSupportFragmentManager().getFragments()) {
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page) && page.getView() != null) return page.getView().findViewById(R.id.recycler_view);
            }
            if (type.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.recycler_view);
        }
        return null;
    }

    /**
     * The exchange page is the AccumulatePagerFragment whose "fragment" argument is 1; the search
     * order matches page().
     */
    private static RecyclerView exchangeList(ListGamesActivity games) {
        for (Fragment f : games.getSupportFragmentManager().getFragments()) {
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (page instanceof AccumulatePagerFragment && page.getArguments().getInt("fragment") == 1 && page.getView() != null) {
                    return page.getView().findViewById(R.id.recycler_view);
                }
            }
            if (f instanceof AccumulatePagerFragment && f.getArguments().getInt("fragment") == 1 && f.getView() != null) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }
}
