package com.mq.myvtg;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mq.myvtg.api.Client;
import com.mq.myvtg.dialog.DlgFlashMessage;
import com.mq.myvtg.model.ModelUserLogin;
import com.mq.myvtg.util.SharePref;
import com.mq.myvtg.util.UIHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import backend.selfcare.AccountApi;
import backend.selfcare.Server;

/**
 * What the self-care tests share: the backend stand-in, waiting for its answers on the main
 * looper, and a logged-in user.
 */
public final class SelfcareTestSupport {

    /** Starts the backend and forgets the previous test's user. */
    public static void reset() {
        // The app talks to this sandbox's backend (another test class may run its own).
        System.setProperty(Server.URL_PROPERTY, Server.start());
        Client c = Client.getInstance();
        c.userLogin = null;
        c.subMainInfo = null;
        c.subAccountInfo = null;
        c.isBackground = false;
        UIHelper.dlgFlashMessageToast = null;
        com.mq.myvtg.activity.ActivityMain.isOnTabHome = true; // a new start shows the home tab
    }

    /**
     * Runs the main looper until the condition holds (the backend answers on other threads); the
     * screens' timers move on 50 ms a round.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 45000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Logs the number in through its OTP, as the login screen does, and caches the user. */
    public static ModelUserLogin login(String isdn) {
        final ModelUserLogin[] user = new ModelUserLogin[1];
        Client client = Client.getInstance();
        client.request(RuntimeEnvironment.getApplication(), "wsGetOtp", map("username", isdn), new com.mq.myvtg.api.ResponseDefault() {
            @Override
            protected void success(Object data) {
                client.loginOtp(RuntimeEnvironment.getApplication(), isdn, AccountApi.sentOtp(isdn, "login"), new com.mq.myvtg.api.ResponseLogin() {
                    @Override
                    protected void success(Object data) {
                        user[0] = (ModelUserLogin) data;
                    }

                    @Override
                    protected void failed(String code, String message, int type) {
                        throw new AssertionError(message);
                    }
                });
            }

            @Override
            protected void failed(String code, String message, int type) {
                throw new AssertionError(message);
            }
        });
        waitFor(() -> user[0] != null);
        ModelUserLogin.saveToCache(RuntimeEnvironment.getApplication(), user[0]);
        client.userLogin = user[0];
        return user[0];
    }

    public static java.util.HashMap<String, Object> map(Object... kv) {
        java.util.HashMap<String, Object> m = new java.util.HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The fragment shown by a screen that stacks fragments. */
    public static Fragment current(Activity a) {
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.frgmt_container);
    }

    /** The text of the notice on screen, or null. */
    public static String notice() {
        DlgFlashMessage d = UIHelper.dlgFlashMessageToast;
        return d == null ? null : d.getMessage();
    }

    /** The texts shown on the screen. */
    public static java.util.List<String> texts(Activity a) {
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, java.util.List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Clicks the row or button that shows the text. */
    public static void clickText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no " + text + " on screen");
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    public static void setText(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Skips the guide that the app shows on its very first start. */
    public static void guideSeen() {
        SharePref.putBoolean(RuntimeEnvironment.getApplication(), "IS_FIRST_LOGIN", false);
    }
}
