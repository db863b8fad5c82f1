/*
 * Runs the guide screens for a logged-in user. The first test follows the path from the guide list
 * to a function's guides and then to one guide's page. Each step taps a row with real touch
 * events, reads the intent that was started, and builds the next activity from it. The second test
 * types words into the search box and sends them with the keyboard's done action. It waits for the
 * matching titles, and for a word with no guides it waits until none are shown. Helpers walk the
 * view tree to find shown views by id or text.
 */
package com.jalrolix.mocha.ui.guideline.activity;

import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrolix.mocha.app.ApplicationController;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/** The guides from the stand-in: the list, a function's guides and a guide's page (each opened by a touch on its row), and search by a typed word. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class GuideActivityTest {

    @Test
    public void aFunctionsGuideOpensItsPage() throws Exception {
        login("+50937009021");
        GuideActivity guides = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Both lists load asynchronously, so the test waits for the expected numbers of feature
        // and question rows.
        waitFor(() -> views(guides, R.id.viewFeature).size() == 2 && views(guides, R.id.viewQuestion).size() == 3);

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a tap comes a moment after the list shows (the rows throttle taps)
        tap(guides, "Chat");
        // getNextStartedActivity returns null when nothing was started, and the assertion after it
        // catches that case.
        Intent function = shadowOf(guides).getNextStartedActivity();
        assertNotNull("a touch on the function's row opens its guides", function);
        GuideDetailActivity detail = Robolectric.buildActivity(GuideDetailActivity.class, function).setup().get();
        waitFor(() -> views(detail, R.id.viewQuestion).size() == 2);

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(detail, "How do I send a photo?");
        Intent page = shadowOf(detail).getNextStartedActivity();
        // The page's intent carries the guide's content, and that content includes the question's
        // title.
        assertTrue(page.getStringExtra("GUIDE_CONTENT").contains("How do I send a photo?"));
        WebViewGuideActivity web = Robolectric.buildActivity(WebViewGuideActivity.class, page).setup().get();
        assertEquals("How do I send a photo?", ((TextView) web.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void aTypedWordFindsItsGuidesAndAnUnknownOneNone() throws Exception {
        login("+50937009022");
        SearchGuideActivity search = Robolectric.buildActivity(SearchGuideActivity.class).setup().get();
        EditText box = search.findViewById(R.id.edt_search);
        TextView header = search.findViewById(R.id.tvRecent);
        waitFor(() -> header.getText().length() > 0); // the history's answer has come, as the user sees before typing
        box.setText("GROUP");
        // Sending IME_ACTION_DONE runs the search the same way the keyboard's done key would.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> views(search, R.id.tvTitle).stream().anyMatch(v -> "How do I make a group?".equals(((TextView) v).getText().toString())));
        // Once results arrive, the header switches from the history text to the results label.
        assertEquals(search.getString(R.string.resultSearches), header.getText().toString());

        box.setText("printer");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // For an unknown word, the wait ends only when no "How do I" title is shown any longer.
        waitFor(() -> views(search, R.id.tvTitle).stream().noneMatch(v -> ((TextView) v).getText().toString().startsWith("How do I")));
    }

    /** The shown views with the id, in the screen's order. */
    private static List<View> views(Activity a, int id) {
        return views(a, v -> v.getId() == id);
    }

    private static List<View> views(Activity a, Predicate<View> which) {
        List<View> found = new ArrayList<>();
        // The search starts from the decor view, so it covers the action bar as well as the
        // content.
        collect(a.getWindow().getDecorView(), which, found);
        return found;
    }

    private static void collect(View v, Predicate<View> which, List<View> found) {
        // isShown also requires every ancestor to be visible. A view is added before its children,
        // so the list is in pre-order.
        if (which.test(v) && v.isShown()) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), which, found);
        }
    }

    /** Touches the screen where the text shows, as a finger would. */
    private static void tap(Activity a, String text) {
        // get(0) throws when no shown view has the text; when several match, the first in
        // pre-order is used.
        View shown = views(a, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())).get(0);
        int[] at = new int[2];
        shown.getLocationInWindow(at);
        // getLocationInWindow gives coordinates relative to the decor view, which is the same
        // frame the events are dispatched in, so this point is the view's centre.
        float x = at[0] + shown.getWidth() / 2f, y = at[1] + shown.getHeight() / 2f;
        // Down and up share one timestamp, which makes the tap immediate rather than a long press.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
            a.getWindow().getDecorView().dispatchTouchEvent(e);
            // Each event is recycled after it is dispatched.
            e.recycle();
        }
        // Idling runs the click work that the touch posted.
        ShadowLooper.idleMainLooper();
    }
}
