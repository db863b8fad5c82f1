package com.vtg.app.mynatcom.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.messenger.Server;

import com.jalrolix.mocha.app.ApplicationController;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The programs' start under Robolectric (Android's host here): creates the program's Application,
 * launches its entry activity (or the activity given, with string extras, as another screen would),
 * follows the screens that it opens through its own intents, saves a PNG of the last window and
 * prints the texts on screen.
 * <p>
 * usage: Start messenger|selfcare [activity class] [key=value ...]
 */
@RunWith(Start.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    static final String[][] PROGRAMS = {
            {"messenger", "com.jalrolix.mocha.app.ApplicationController", "com.jalrolix.mocha.activity.HomeActivity"},
            {"selfcare", "com.mq.myvtg.base.MyVTGApp", "com.mq.myvtg.activity.ActivityFirst"}};
    static String[] program;
    static String activity;
    static final List<String[]> extras = new ArrayList<>();
    /** The activity on screen when the start ends, and the texts it shows (read by tests). */
    public static Activity shown;
    public static final List<String> texts = new ArrayList<>();

    public static void main(String[] args) {
        System.exit(run(args) ? 0 : 1);
    }

    /** Parses the arguments, checks that the program is in the build and runs the start. */
    public static boolean run(String... args) {
        // The Robolectric run loads this class anew, so it reads the arguments from here.
        System.setProperty("start.args", String.join("\u0001", args));
        if (!parse(args)) return false;
        for (String name : new String[]{program[1], activity}) {
            try {
                Class.forName(name, false, Start.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                System.err.println(name + " is not in the build yet (see build-excludes.txt): the " + program[0] + " can't start.");
                return false;
            }
        }
        startBackend(program[0]);
        Result r = new JUnitCore().run(Start.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        return r.wasSuccessful();
    }

    static boolean parse(String... args) {
        program = null;
        for (String[] p : PROGRAMS) if (args.length > 0 && p[0].equals(args[0])) program = p;
        if (program == null) {
            System.err.println("usage: Start messenger|selfcare [activity class] [key=value ...]");
            return false;
        }
        activity = program[2];
        extras.clear();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq > 0) extras.add(new String[]{args[i].substring(0, eq), args[i].substring(eq + 1)});
            else activity = args[i];
        }
        return true;
    }

    /**
     * Starts the program's backend stand-in on loopback (stubs/backend/&lt;program&gt;/Server, when it is in
     * the build): its static start() serves on this machine and points the app's base-URL setting at it.
     */
    public static void startBackend(String name) {
        try {
            Class.forName("backend." + name + ".Server").getMethod("start").invoke(null);
        } catch (ClassNotFoundException e) {
            System.err.println("no backend stand-in for the " + name + " in the build");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Gives the Robolectric run the program's Application. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> c) throws InitializationError {
            super(clearGlobalConfig(c));
        }

        /** Robolectric builds its global config once and only when none is set: clears it so that buildGlobalConfig runs. */
        private static Class<?> clearGlobalConfig(Class<?> c) {
            try {
                java.lang.reflect.Field f = Class.forName("org.robolectric.RobolectricTestRunner$DeprecatedTestRunnerDefaultConfigProvider")
                        .getDeclaredField("globalConfig");
                f.setAccessible(true);
                f.set(null, null);
                return c;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        protected Config buildGlobalConfig() {
            try {
                Class<? extends Application> app = (Class<? extends Application>) Class.forName(program[1]);
                return new Config.Builder(super.buildGlobalConfig()).setApplication(app).build();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        if (activity == null) parse(System.getProperty("start.args").split("\u0001"));
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(RuntimeEnvironment.getApplication(), activity);
        for (String[] e : extras) {
            if ("login".equals(e[0]) && "messenger".equals(program[0])) login(e[1]);
            else intent.putExtra(e[0], e[1]);
        }
        Activity a = launch((Class<Activity>) Class.forName(activity), intent);
        ShadowLooper.idleMainLooper();
        allowPermissions(a);
        // Follows the screens that the program opens itself, as Android would.
        for (int i = 0; i < 10; i++) {
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            a = launch((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
            ShadowLooper.idleMainLooper();
            allowPermissions(a);
        }
        if (a instanceof TabActivity) showTab((TabActivity) a);
        shown = a;
        View root = a.getWindow().getDecorView();
        File png = ScreenCheck.picture(root, new File("target/start-" + program[0] + ".png").getAbsoluteFile());
        texts.clear();
        collectTexts(root);
        System.out.println("screen: " + a.getClass().getName());
        System.out.println("screenshot: " + png);
        for (String t : texts) System.out.println("text: " + t);
    }

    /**
     * Logs the messenger in with the number as its login screen does: the code that the backend
     * stand-in texts, then the data load (for a screen that needs an account).
     */
    private static void login(String number) throws InterruptedException {
        Server.start(); // this sandbox's copy of the stand-in, whose texts the start can read
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        app.getLoginBusiness().requestOtp(app, number, "HT");
        String sms = Server.lastSms(number);
        if (sms == null) throw new IllegalArgumentException("the stand-in refused the number " + number);
        app.getLoginBusiness().loginByCode(app, number, sms.replaceAll("\\D", ""), "HT", true, "code", null, null);
        for (int i = 0; i < 600 && !app.isDataReady(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // The server's config, as the home fetches it once logged in (flags, the live game's servers).
        app.getAvatarBusiness().requestConfig(false);
        for (int i = 0; i < 200 && !app.getAvatarBusiness().isDataReady(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /**
     * Answers the screen's permission request as a user tapping "Allow" would: on the program's own
     * explaining dialog, then on the system's request, whose permissions are granted and whose answer
     * goes back through the activity's result, as Android hands it on.
     */
    private static void allowPermissions(Activity a) {
        Dialog d = ShadowDialog.getLatestDialog();
        View allow = d != null && d.isShowing() ? findText(d.getWindow().getDecorView(), "Allow") : null;
        if (allow != null) allow.performClick();
        ShadowLooper.idleMainLooper();
        grantAsked(a);
    }

    /** Grants the permissions that the screen asked Android for and hands the answer back through its result, as Android does. */
    static void grantAsked(Activity a) {
        ShadowActivity.IntentForResult r = shadowOf(a).peekNextStartedActivityForResult();
        if (r == null || !"android.content.pm.action.REQUEST_PERMISSIONS".equals(r.intent.getAction())) return;
        shadowOf(a).getNextStartedActivityForResult();
        String[] names = r.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(a.getApplication()).grantPermissions(names);
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
        ShadowLooper.idleMainLooper();
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Launches the activity as Android does: one that finishes in onCreate is neither started nor resumed. */
    private static Activity launch(Class<Activity> c, Intent intent) {
        ActivityController<Activity> ac = Robolectric.buildActivity(c, intent).create();
        return ac.get().isFinishing() ? ac.get() : ac.start().postCreate(null).resume().visible().get();
    }

    /**
     * Robolectric's TabActivity keeps the tabs' intents but starts no tab activity: starts the current
     * tab's activity as the TabHost would (child of the tab host), shows its window in the tab content
     * and gives the backend a few seconds to answer.
     */
    @SuppressWarnings("unchecked")
    private static void showTab(TabActivity host) throws Exception {
        Intent tab = shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        ActivityController<Activity> c = Robolectric.buildActivity((Class<Activity>) Class.forName(tab.getComponent().getClassName()), tab);
        shadowOf(c.get()).setParent(host);
        c.create().start().postCreate(null).resume();
        ((ViewGroup) host.findViewById(android.R.id.tabcontent)).addView(c.get().getWindow().getDecorView());
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static void collectTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) texts.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i));
        }
    }
}
