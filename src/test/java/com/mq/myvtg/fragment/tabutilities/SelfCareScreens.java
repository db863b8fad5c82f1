package com.mq.myvtg.fragment.tabutilities;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mq.myvtg.api.Client;
import com.mq.myvtg.api.Response;
import com.mq.myvtg.api.ResponseLogin;
import com.mq.myvtg.model.ModelSubAccountInfo;
import com.mq.myvtg.model.ModelSubMainInfo;
import com.mq.myvtg.model.ModelUserLogin;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.selfcare.LoyaltyApi;
import backend.selfcare.SelfcareApi;
import backend.selfcare.Server;
import backend.selfcare.UtilitiesApi;

import static org.junit.Assert.assertTrue;

/**
 * Drives the self-care screens as a user does, against the backend stand-in: logs a number in,
 * opens a tab's activity, taps, types and waits for the answers.
 */
public final class SelfCareScreens {
    private SelfCareScreens() {
    }

    /** Starts the backend afresh and logs the number in, as the login screen leaves the client. */
    public static void login(final android.content.Context context, String isdn) {
        // The app talks to this test's backend (another test class may run its own in its sandbox).
        System.setProperty(Server.URL_PROPERTY, Server.start());
        // A notice of an earlier test's screens is not on this one.
        com.mq.myvtg.util.UIHelper.dlgFlashMessageToast = null;
        UtilitiesApi.reset();
        LoyaltyApi.reset();
        SelfcareApi.reset();
        // The app starts without an earlier test's config in memory, so its home reads this backend's.
        try {
            java.lang.reflect.Field config = com.mq.myvtg.config.ConfigManager.class.getDeclaredField("modelAppConfig");
            config.setAccessible(true);
            config.set(com.mq.myvtg.config.ConfigManager.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        final Client client = Client.getInstance();
        client.userLogin = null;
        final boolean[] done = {false};
        client.autoLogin(context, isdn, new ResponseLogin() {
            @Override
            protected void success(Object data) {
                client.userLogin = (ModelUserLogin) data;
                ModelUserLogin.saveToCache(context, client.userLogin);
                done[0] = true;
            }

            @Override
            protected void failed(String code, String message, int type) {
                throw new AssertionError("login failed: " + message);
            }
        });
        waitUntil(() -> done[0]);
        client.subMainInfo = (ModelSubMainInfo) fetch(context, "wsGetSubMainInfo", ModelSubMainInfo.class);
        client.subAccountInfo = (ModelSubAccountInfo) fetch(context, "wsGetSubAccountInfo", ModelSubAccountInfo.class);
    }

    /** The logged-in number's main account balance, as the backend tells it. */
    public static double balance(android.content.Context context) {
        return ((ModelSubAccountInfo) fetch(context, "wsGetSubAccountInfo", ModelSubAccountInfo.class)).mainAcc;
    }

    public static Object fetch(android.content.Context context, String api, Class<?> cls) {
        final Object[] out = {null};
        final boolean[] done = {false};
        Client.getInstance().request(context, api, null, new Response(Response.ResponseType.Object, cls).setListener((ok, data, msg) -> {
            out[0] = data;
            done[0] = true;
        }));
        waitUntil(() -> done[0]);
        return out[0];
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        T a = Robolectric.buildActivity(cls).setup().get();
        idle(0);
        return a;
    }

    /** Runs what the main thread has to do, then lets the clock move on. */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper();
        if (millis > 0) {
            ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** Waits for the backend's answers to reach the screens (they come back on the main thread). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper(Duration.ofMillis(300).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The fragment on top of the activity's stack. */
    public static Fragment top(FragmentActivity a) {
        idle(0);
        return a.getSupportFragmentManager().findFragmentById(com.mq.myvtg.R.id.frgmt_container);
    }

    public static <T extends Fragment> T waitForTop(FragmentActivity a, Class<T> cls) {
        waitUntil(() -> cls.isInstance(top(a)));
        return cls.cast(top(a));
    }

    public static View view(Fragment f, int id) {
        View v = f.getView().findViewById(id);
        assertTrue("no view " + f.getResources().getResourceEntryName(id), v != null);
        return v;
    }

    public static void click(Fragment f, int id) {
        view(f, id).performClick();
        idle(0);
    }

    public static void type(Fragment f, int id, String text) {
        ((EditText) view(f, id)).setText(text);
        idle(0);
    }

    public static String text(Fragment f, int id) {
        return ((TextView) view(f, id)).getText().toString();
    }

    /** Lays the view out on a phone-sized screen and taps what shows the text (its clickable row or button). */
    public static void clickText(View root, String label) {
        layout(root);
        View v = find(root, label);
        if (v == null) throw new AssertionError("nothing shows " + label + " in:\n" + texts(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle(0);
    }

    /** Taps the view with the id in the row that shows the text. */
    public static void clickIn(View root, String rowText, int id) {
        layout(root);
        View v = find(root, rowText);
        if (v == null) throw new AssertionError("nothing shows " + rowText + " in:\n" + texts(root));
        while (v.findViewById(id) == null) v = (View) v.getParent();
        tap(v.findViewById(id));
    }

    /** A finger down and up on the view (what touch listeners and clicks both get). */
    public static void tap(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        android.view.MotionEvent down = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        idle(0);
    }

    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The texts that the screen shows, laid out on a phone-sized screen. */
    public static String shown(View root) {
        layout(root);
        return texts(root);
    }

    static View find(View v, String label) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(label) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }

    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The dialog on top, once it is showing. */
    public static Dialog dialog() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the view with the id in the dialog on top, once that dialog shows it. */
    public static void clickInDialog(int id) {
        waitUntil(() -> dialog().findViewById(id) != null);
        dialog().findViewById(id).performClick();
        idle(0);
    }
}
