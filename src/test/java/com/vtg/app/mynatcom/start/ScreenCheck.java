package com.vtg.app.mynatcom.start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A screen as a user sees it on a phone: each shown view's size and place, the faults that a user
 * meets (a control or text of 0 px, off the screen, in its background's colour, a button with no
 * word or image), a picture, and a tap that goes through the window as a finger's does.
 */
public final class ScreenCheck {
    private ScreenCheck() {
    }

    /** One line a shown view: class, id, place and size in px, its text. */
    public static String dump(View root) {
        StringBuilder b = new StringBuilder();
        dump(root, "", b);
        return b.toString();
    }

    private static void dump(View v, String indent, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        Rect r = onScreen(v);
        b.append(indent).append(v.getClass().getSimpleName()).append(' ').append(name(v)).append(" [")
                .append(r.left).append(',').append(r.top).append(' ').append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(" '").append(((TextView) v).getText()).append('\'');
        b.append('\n');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ", b);
    }

    /** The faults of the shown controls, texts and images under root, on a screen of root's size. */
    public static List<String> faults(View root) {
        List<String> out = new ArrayList<>();
        faults(root, new Rect(0, 0, root.getWidth(), root.getHeight()), false, out);
        return out;
    }

    private static void faults(View v, Rect screen, boolean scrolled, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        boolean control = v.isClickable() || v instanceof EditText || v instanceof CompoundButton;
        boolean text = v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0;
        boolean image = v instanceof ImageView && ((ImageView) v).getDrawable() != null;
        if (control || text || image) {
            Rect r = onScreen(v);
            if (v.getWidth() == 0 || v.getHeight() == 0) out.add(name(v) + " is 0 px (" + v.getWidth() + "x" + v.getHeight() + ")");
            else if (!scrolled && !screen.contains(r)) out.add(name(v) + " is off the screen at " + r.toShortString());
            if (text && v.getWidth() > 0 && same(((TextView) v).getCurrentTextColor(), background(v)))
                out.add(name(v) + " '" + ((TextView) v).getText() + "' is in its background's colour");
            if ((v instanceof Button || v instanceof ImageView) && !text && !image && v.getBackground() == null && !(v instanceof CompoundButton))
                out.add(name(v) + " has no word or image");
        }
        boolean scrolls = scrolled || v instanceof ScrollView || v instanceof HorizontalScrollView || v instanceof NestedScrollView
                || v instanceof AbsListView || v instanceof RecyclerView || v instanceof ViewPager
                || v.getClass().getName().startsWith("androidx.viewpager2");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            faults(((ViewGroup) v).getChildAt(i), screen, scrolls, out);
    }

    /** Draws the view as the screen shows it and saves it as target/screens/&lt;name&gt;.png. */
    public static File picture(View root, String name) {
        File png = new File("target/screens/" + name + ".png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        return picture(root, png);
    }

    /** Draws the view as the screen shows it and saves it as the PNG file. */
    public static File picture(View root, File png) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png;
    }

    /**
     * Taps the view's centre as a finger does, through its window's root, so that a view lying on
     * top of it takes the touch; fails when the touch doesn't reach the view (0 px, covered, off the
     * screen).
     */
    public static void tap(View v) {
        Rect r = onScreen(v);
        View root = v.getRootView();
        if (r.isEmpty() || !new Rect(0, 0, root.getWidth(), root.getHeight()).contains(r.centerX(), r.centerY()))
            throw new AssertionError(name(v) + " can't be touched: " + r.toShortString() + " on a screen of " + root.getWidth() + "x" + root.getHeight());
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0);
        root.dispatchTouchEvent(down);
        boolean reached = reached(root, v);
        MotionEvent up = MotionEvent.obtain(t, t, reached ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL, r.centerX(), r.centerY(), 0);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        ShadowLooper.idleMainLooper();
        if (!reached) throw new AssertionError(name(v) + " at " + r.toShortString() + " is not reached by a touch");
    }

    /** The touch went down the window's touch targets to the view, or to the clickable view that holds it. */
    private static boolean reached(View root, View v) {
        for (ViewParent p = v.getParent(); !v.isClickable() && p instanceof View; p = p.getParent()) v = (View) p;
        for (View t = root; t != null; ) {
            if (t == v) return true;
            Object target = t instanceof ViewGroup ? ReflectionHelpers.getField(t, "mFirstTouchTarget") : null;
            t = target == null ? null : ReflectionHelpers.getField(target, "child");
        }
        return false;
    }

    /** The view's place in its window. */
    public static Rect onScreen(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /** The solid colour behind the view (its own background or the nearest one under it), or 0 when it is not a known solid colour. */
    private static int background(View v) {
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            Drawable d = v.getBackground();
            if (d instanceof ColorDrawable && Color.alpha(((ColorDrawable) d).getColor()) == 0) d = null;
            if (d instanceof ColorDrawable) return ((ColorDrawable) d).getColor();
            if (d instanceof GradientDrawable) {
                android.content.res.ColorStateList c = ((GradientDrawable) d).getColor();
                return c == null ? 0 : c.getColorForState(v.getDrawableState(), 0);
            }
            if (d != null) return 0;
        }
        return 0;
    }

    private static boolean same(int text, int background) {
        if (Color.alpha(background) < 255) return false;
        return Math.abs(Color.red(text) - Color.red(background)) + Math.abs(Color.green(text) - Color.green(background))
                + Math.abs(Color.blue(text) - Color.blue(background)) < 60;
    }

    /** The view's id name, or its class where it has none. */
    public static String name(View v) {
        try {
            return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
        } catch (android.content.res.Resources.NotFoundException e) {
            return v.getClass().getSimpleName() + "#" + v.getId();
        }
    }
}
