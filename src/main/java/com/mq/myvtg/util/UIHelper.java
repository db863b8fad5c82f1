/*
 * Gives the screens one place for notices, popups, formats and display helpers. Notices go through
 * inform, which tracks its last flash dialog in dlgFlashMessageToast and hides it when a new
 * notice comes. The progress popup is one static dialog, tied to its activity by a weak reference;
 * showProgress opens it, and hideProgress or removeContext closes it. The number formats read
 * DECIMAL_DOT and THOUSAND_DOT on every call, so a change to either applies to the next format.
 * Each confirm and upgrade popup is a new CustomDialog whose listener dismisses it before running
 * the caller's action.
 */
package com.mq.myvtg.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mq.myvtg.R;
import com.mq.myvtg.dialog.CustomDialog;
import com.mq.myvtg.dialog.DlgFlashMessage;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * The screens' common UI: notices, the progress popup, confirm popups, number and money formats,
 * images from URLs and the status bar.
 */
public final class UIHelper {
    private static final String TAG = "UIHelper";
    /**
     * Set by ActivityFirst from the current language's strings before anything is formatted.
     */
    public static String DECIMAL_DOT = ".";
    /**
     * Only the first character is used, and an empty value falls back to a comma.
     */
    public static String THOUSAND_DOT = ",";
    /**
     * The flash notice on screen, if any.
     */
    public static DlgFlashMessage dlgFlashMessageToast;
    /**
     * The one progress dialog and the activity that showed it. The weak reference alone does not
     * keep the activity; removeContext reads it to decide when to drop the dialog.
     */
    private static Dialog progress;
    private static WeakReference<Context> progressContext;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // notices
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public static void informSuccess(Context con, String msg) {
        inform(con, msg, DlgFlashMessage.Type.Success, null);
    }

    public static void informSuccess(Context con, String msg, Runnable onDismiss) {
        inform(con, msg, DlgFlashMessage.Type.Success, onDismiss);
    }

    public static void informWarning(Context con, String msg) {
        inform(con, msg, DlgFlashMessage.Type.Warning, null);
    }

    public static void informError(Context con, String msg) {
        inform(con, msg, DlgFlashMessage.Type.Error, null);
    }

    public static void informError(Context con, String msg, Runnable onDismiss) {
        inform(con, msg, DlgFlashMessage.Type.Error, onDismiss);
    }

    /**
     * Shows the notice over an activity; without one (an application context) it is a toast and
     * the dismiss action runs at once.
     */
    private static void inform(Context con, String msg, DlgFlashMessage.Type type, final Runnable onDismiss) {
        // A null context shows nothing and skips the dismiss action as well.
        if (con == null) {
            return;
        }
        LogUtil.d(TAG, type + ": " + msg);
        // A non-activity context or a finishing activity cannot host a dialog, so a long toast on
        // the application context is shown instead, and onDismiss runs at once rather than when
        // the notice closes.
        if (!(con instanceof Activity) || ((Activity) con).isFinishing()) {
            Toast.makeText(con.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            if (onDismiss != null) {
                onDismiss.run();
            }
            return;
        }
        if (dlgFlashMessageToast != null) {
            // The old notice's listener is cleared before it is hidden, so its caller's action
            // never runs once a newer notice has replaced it.
            dlgFlashMessageToast.setOnDismissListener(null);
            dlgFlashMessageToast.hide();
        }
        DlgFlashMessage dlg = new DlgFlashMessage(con).setType(type).setMessage(msg);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The field is cleared only if it still points at this dialog; a newer notice may
                // already be stored there.
                if (dlgFlashMessageToast == dialog) {
                    dlgFlashMessageToast = null;
                }
                if (onDismiss != null) {
                    onDismiss.run();
                }
            }
        });
        dlgFlashMessageToast = dlg;
        dlg.show();
    }

    public static void showToast(Context con, String msg) {
        Toast.makeText(con, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showPopup(Context con, String msg) {
        // The close label sits on the positive button, so onOK is the one path that closes the
        // popup.
        new CustomDialog(con).setMess(msg).setButtonPositive(con.getString(R.string.label_btn_close), null)
                .setListener(new CustomDialog.Listener() {
                    @Override
                    public void onOK(CustomDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public static void askYesNo(Context con, String msg, final Runnable onYes) {
        askYesNo(con, msg, onYes, null);
    }

    public static void askYesNo(Context con, String msg, final Runnable onYes, final Runnable onNo) {
        new CustomDialog(con).setMess(msg)
                .setButtonNegative(con.getString(R.string.label_btn_close), null)
                .setButtonPositive(con.getString(R.string.label_btn_confirm_agree), null)
                .setListener(new CustomDialog.Listener() {
                    @Override
                    public void onOK(CustomDialog dialog) {
                        dialog.dismiss();
                        // Both buttons dismiss the popup first and then run their action; a null
                        // action just closes it.
                        if (onYes != null) {
                            onYes.run();
                        }
                    }

                    @Override
                    public void onCancel(CustomDialog dialog) {
                        dialog.dismiss();
                        if (onNo != null) {
                            onNo.run();
                        }
                    }
                }).show();
    }

    /**
     * The update must be taken: the popup has only the update button.
     */
    public static void showPopupForceUpgrade(Context con, String info, final Runnable onUpdate) {
        CustomDialog dlg = new CustomDialog(con).setTitle(con.getString(R.string.label_update_version))
                .setMess(info).setButtonPositive(con.getString(R.string.label_btn_update), null)
                .setListener(new CustomDialog.Listener() {
                    @Override
                    public void onOK(CustomDialog dialog) {
                        dialog.dismiss();
                        // onUpdate is run without a null check, so callers must pass one.
                        onUpdate.run();
                    }

                    // onClose is given an empty body and the dialog is made non-cancelable below,
                    // so back press and outside taps leave the popup open.
                    @Override
                    public void onClose(CustomDialog dialog) {
                    }
                });
        dlg.setCancelable(false);
        dlg.show();
    }

    public static void showPopupRecommendUpgrade(Context con, String info, final Runnable onUpdate) {
        new CustomDialog(con).setTitle(con.getString(R.string.label_update_version))
                .setMess(info).setButtonNegative(con.getString(R.string.label_btn_close), null)
                .setButtonPositive(con.getString(R.string.label_btn_update), null)
                .setListener(new CustomDialog.Listener() {
                    @Override
                    public void onOK(CustomDialog dialog) {
                        dialog.dismiss();
                        // Update dismisses the popup and then runs onUpdate, which must not be
                        // null; the close button overrides nothing here and keeps CustomDialog's
                        // own handling.
                        onUpdate.run();
                    }
                }).show();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // progress popup
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public static void showProgress(Context con) {
        // Only a live activity can host the dialog; any other context shows nothing.
        if (!(con instanceof Activity) || ((Activity) con).isFinishing()) {
            return;
        }
        // If the popup is already showing for this same activity, repeated calls from one screen
        // keep that popup instead of stacking new ones.
        if (progress != null && progress.isShowing() && progressContext != null && progressContext.get() == con) {
            return;
        }
        // A popup left over from another activity is closed first, so only one progress dialog
        // exists at a time.
        hideProgress();
        Dialog dlg = new Dialog(con);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.dlg_progress);
        // Colour 0 is fully transparent, so only the layout's own drawing shows.
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The user cannot cancel it; only hideProgress or removeContext takes it away.
        dlg.setCancelable(false);
        dlg.show();
        progress = dlg;
        progressContext = new WeakReference<>(con);
    }

    public static void hideProgress() {
        if (progress != null) {
            // Dismissing a dialog whose window is already gone can throw; the error is ignored so
            // that the field is still cleared.
            try {
                progress.dismiss();
            } catch (RuntimeException ignored) {
            }
            progress = null;
        }
    }

    /**
     * Drops what is kept of a screen that is going away.
     */
    public static void removeContext() {
        if (progressContext != null) {
            Context con = progressContext.get();
            // Acts only when the owning activity has been collected or is finishing, so a call
            // from another screen leaves a live screen's popup in place.
            if (con == null || (con instanceof Activity && ((Activity) con).isFinishing())) {
                hideProgress();
                progressContext = null;
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // formats
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private static DecimalFormat numberFormat(String pattern) {
        DecimalFormatSymbols s = new DecimalFormatSymbols();
        // The symbols are built fresh on each call from the current strings; an empty string falls
        // back to '.' or ','.
        s.setDecimalSeparator(DECIMAL_DOT.isEmpty() ? '.' : DECIMAL_DOT.charAt(0));
        s.setGroupingSeparator(THOUSAND_DOT.isEmpty() ? ',' : THOUSAND_DOT.charAt(0));
        return new DecimalFormat(pattern, s);
    }

    public static String formatNumber(double value) {
        // Up to two decimals with trailing zeros dropped and groups of three digits: 1234567.5
        // gives "1,234,567.5" with the default separators, and 3.0 gives "3".
        return numberFormat("#,##0.##").format(value);
    }

    public static String formatCurrency(Context con, double value) {
        return formatNumber(value) + " " + con.getString(R.string.currency_unit);
    }

    /**
     * Gives the same text as formatCurrency.
     */
    public static String formatCurrencyHome(Context con, double value) {
        return formatCurrency(con, value);
    }

    /**
     * Thousands as K and millions as M: 1500000 gives "1.5M HTG".
     */
    public static String formatCurrencyShort(Context con, long value) {
        String s;
        // Example: 2500 takes the K branch, and 2500 / 1000.0 = 2.5 gives "2.5K"; 999 stays "999".
        // Math.abs puts negative amounts in the same branches as positive ones.
        if (Math.abs(value) >= 1000000) {
            s = formatNumber(value / 1000000.0) + "M";
        } else if (Math.abs(value) >= 1000) {
            s = formatNumber(value / 1000.0) + "K";
        } else {
            s = formatNumber(value);
        }
        return s + " " + con.getString(R.string.currency_unit);
    }

    /**
     * A volume in MB; from 1024 MB up it is shown in GB.
     */
    public static String formatMB(Context con, double mb) {
        if (mb >= 1024) {
            // Example: 1536 MB gives 1536 / 1024 = 1.5, rounded half up to two places, so "1.5
            // GB". Values under 1024 stay in MB with up to two decimals.
            return formatNumber(new BigDecimal(mb / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) + " GB";
        }
        return formatNumber(mb) + " MB";
    }

    /**
     * Gives the same text as formatMB.
     */
    public static String formatMBHome(Context con, double mb) {
        return formatMB(con, mb);
    }

    /**
     * A number typed with grouping separators; 0 when there is none.
     */
    public static long fromStringToLong(String text) {
        if (text == null) {
            return 0;
        }
        // Every character except digits and minus signs is dropped, so any grouping separator
        // works: "1,234,567" gives 1234567.
        String digits = text.replaceAll("[^0-9-]", "");
        // An empty result or a lone minus gives 0. A minus in the middle, or more digits than a
        // long can hold, fails to parse and also gives 0.
        if (digits.isEmpty() || digits.equals("-")) {
            return 0;
        }
        try {
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressWarnings("deprecation")
    public static Spanned getTextFromHtml(String html) {
        if (html == null) {
            html = "";
        }
        // From Android N on, fromHtml takes a mode; the legacy mode matches the behaviour of the
        // one-argument form used below N.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    public static void setTextUnderLine(TextView tv, String text) {
        tv.setText(text);
        // The underline flag is ORed into the existing paint flags, so the other flags are kept.
        tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // views
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public static int dpToPx(float dp) {
        // Uses the system display density rather than a view's context: 16 dp at density 2.0 gives
        // 32 px, rounded to the nearest pixel.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    public static void setImageUrl(Context con, ImageView iv, String url, int placeholder) {
        // Without a URL the placeholder is set directly and no Glide load starts.
        if (url == null || url.isEmpty()) {
            iv.setImageResource(placeholder);
            return;
        }
        // The placeholder shows while the image loads and stays if the load fails.
        Glide.with(con).load(url).apply(new RequestOptions().placeholder(placeholder).error(placeholder)).into(iv);
    }

    public static void setImageUrlCircle(Context con, ImageView iv, String url, int placeholder) {
        if (url == null || url.isEmpty()) {
            iv.setImageResource(placeholder);
            return;
        }
        Glide.with(con).load(url).apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder)).into(iv);
    }

    public static void prepareWebViewHighPerformance(WebView webView) {
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Lets the content draw under a transparent status bar.
     */
    public static void setOverlayStatusBar(Window window, boolean overlay) {
        if (window == null) {
            return;
        }
        if (overlay) {
            // FLAG_TRANSLUCENT_STATUS makes the status bar see-through and lets the layout extend
            // under it; clearing the flag restores the normal bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void call(Context con, String isdn) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + isdn));
        // NEW_TASK lets this start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        con.startActivity(intent);
    }

    public static void logDensity(Context con) {
        DisplayMetrics m = con.getResources().getDisplayMetrics();
        LogUtil.d(TAG, "density " + m.density + " dpi " + m.densityDpi);
    }

    public static void logScreenSizePx(WindowManager wm) {
        DisplayMetrics m = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(m);
        LogUtil.d(TAG, "screen " + m.widthPixels + "x" + m.heightPixels);
    }
}
