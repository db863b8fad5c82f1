package com.jalrolix.mocha.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentManager;

import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.DialogCallback;
import com.jalrolix.mocha.ui.dialog.OptionsDialog;
import com.jalrolix.mocha.ui.dialog.OptionsDialogListener;
import com.vtg.app.mynatcom.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.chat.ViewItemListener;

/**
 * The app's dialogs and menus: confirmations and option lists whose answers go to a
 * ViewItemListener as (view, entry, action code). It keeps the dialogs it shows, to dismiss
 * them, and the screen that registered last, for dialogs asked for without one.
 */
public class DialogHelper {
    /** Action code of the smart-text menu's "copy" (the entry is the text). */
    public static final int ACTION_COPY_TEXT = 102;
    private static DialogHelper instance;
    private final List<Dialog> shown = new ArrayList<>();
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private PopupMenu popupMenu;

    /** Chosen in the call options dialog. */
    public interface CallOptionListener {
        void onMochaCall(ThreadMessage threadMessage);

        void onVideoCall(ThreadMessage threadMessage);

        void onCallOut(ThreadMessage threadMessage);
    }

    public static synchronized DialogHelper getInstance() {
        if (instance == null) instance = new DialogHelper();
        return instance;
    }

    /** Called once the application starts: nothing is shown before a screen registers. */
    public void init(Context context) {
        dismissAll();
    }

    /** The screen in front, where dialogs asked for without a screen show. */
    public void register(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public void unregister(Activity activity) {
        if (currentActivity.get() == activity) currentActivity = new WeakReference<>(null);
        dismissAll();
    }

    private Activity usable(Activity activity) {
        Activity a = activity != null ? activity : currentActivity.get();
        return a == null || a.isFinishing() ? null : a;
    }

    private void track(Dialog dialog) {
        shown.add(dialog);
        dialog.setOnDismissListener(d -> shown.remove(dialog));
        dialog.show();
    }

    // ---- confirmations

    /** A confirmation; positive answers call listener with (view, entry, actionCode). */
    public void showConfirmDialog(Activity activity, String title, String message, String positive, String negative,
                                  ViewItemListener listener, Object entry, int actionCode) {
        showConfirmDialog(activity, title, message, positive, negative, listener, entry, actionCode, true);
    }

    /** As above; cancelable false keeps the dialog until a button is pressed. */
    public void showConfirmDialog(Activity activity, String title, String message, String positive, String negative,
                                  final ViewItemListener listener, final Object entry, final int actionCode, boolean cancelable) {
        Activity a = usable(activity);
        if (a == null) return;
        ConfirmDialog dialog = new ConfirmDialog(a, cancelable);
        dialog.setTitleText(TextUtils.isEmpty(title) ? null : title);
        dialog.setMessage(message);
        dialog.setPositiveLabel(positive != null ? positive : a.getString(R.string.ok));
        if (negative != null) dialog.setNegativeLabel(negative);
        dialog.setOnPositiveClick(v -> {
            if (listener != null) listener.onItemViewClicked(v, entry, actionCode);
        });
        track(dialog);
    }

    public void showConfirmDialog(Activity activity, String title, String message, ViewItemListener listener, int actionCode) {
        Activity a = usable(activity);
        if (a == null) return;
        showConfirmDialog(a, title, message, a.getString(R.string.ok), a.getString(R.string.cancel), listener, null, actionCode);
    }

    public void showConfirm(Activity activity, String title, String message, String positive, String negative,
                            ViewItemListener listener, Object entry, int actionCode) {
        showConfirmDialog(activity, title, message, positive, negative, listener, entry, actionCode);
    }

    public void showDialogConfirm(Activity activity, String title, String message, String positive, String negative,
                                  ViewItemListener listener, Object entry, int actionCode) {
        showConfirmDialog(activity, title, message, positive, negative, listener, entry, actionCode);
    }

    /** A message with one button (negative may be null for none). */
    public void showAlertDialog(Activity activity, String title, String message, String positive, String negative,
                                ViewItemListener listener, Object entry, int actionCode) {
        showConfirmDialog(activity, title, message, positive, negative, listener, entry, actionCode);
    }

    /** Asks before music starts in a room; false when no screen can show it (the caller goes on without asking). */
    public boolean showMusicConfirm(Activity activity, String message, final Object data, final DialogCallback<Object> callback) {
        Activity a = usable(activity);
        if (a == null) return false;
        ConfirmDialog dialog = new ConfirmDialog(a, true);
        dialog.setMessage(message);
        dialog.setPositiveLabel(a.getString(R.string.ok));
        dialog.setNegativeLabel(a.getString(R.string.cancel));
        dialog.setOnPositiveClick(v -> {
            if (callback != null) callback.onPositive(data);
        });
        track(dialog);
        return true;
    }

    // ---- menus

    /** A list of options; a choice calls listener with (null, item's value, item's action tag). */
    public void showContextMenu(Activity activity, String title, ArrayList<MenuItem> items, final ViewItemListener listener) {
        Activity a = usable(activity);
        if (a == null || items == null || items.isEmpty()) return;
        OptionsDialog dialog = new OptionsDialog(a, true);
        if (!TextUtils.isEmpty(title)) dialog.setTitle(title);
        dialog.setItems(items);
        dialog.setListener(new OptionsDialogListener() {
            @Override
            public void onItemClick(int actionTag, Object item) {
                if (listener != null) listener.onItemViewClicked(null, ((MenuItem) item).getValue(), actionTag);
            }
        });
        track(dialog);
    }

    public void showMenu(Activity activity, String title, ArrayList<MenuItem> items, ViewItemListener listener) {
        showContextMenu(activity, title, items, listener);
    }

    public void showMenuDialog(Activity activity, String title, ArrayList<MenuItem> items, ViewItemListener listener) {
        showContextMenu(activity, title, items, listener);
    }

    public void showOptionsDialog(Activity activity, String title, ArrayList<MenuItem> items, ViewItemListener listener) {
        showContextMenu(activity, title, items, listener);
    }

    public void showPopupMenu(Activity activity, String title, ArrayList<MenuItem> items, ViewItemListener listener) {
        showContextMenu(activity, title, items, listener);
    }

    /** The options in a menu dropping from anchor. */
    public void showPopupMenu(View anchor, final ViewItemListener listener, final ArrayList<MenuItem> items) {
        if (anchor == null || items == null || items.isEmpty()) return;
        dismissMenu();
        popupMenu = new PopupMenu(anchor.getContext(), anchor);
        for (int i = 0; i < items.size(); i++) {
            popupMenu.getMenu().add(0, i, i, items.get(i).getTitle());
        }
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            MenuItem item = items.get(menuItem.getItemId());
            if (listener != null) listener.onItemViewClicked(anchor, item.getValue(), item.getActionTag());
            return true;
        });
        popupMenu.show();
    }

    public void showAnchoredMenu(View anchor, ViewItemListener listener, ArrayList<MenuItem> items) {
        showPopupMenu(anchor, listener, items);
    }

    /** The menu of a phone number or address met in a message: copy it. */
    public void showSmartTextMenu(Activity activity, FragmentManager fm, String text, String value, int type,
                                  ViewItemListener listener) {
        Activity a = usable(activity);
        if (a == null || TextUtils.isEmpty(value)) return;
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(a.getString(R.string.copy), -1, value, ACTION_COPY_TEXT));
        showContextMenu(a, text, items, listener);
    }

    // ---- dismiss

    public void dismissMenu() {
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    public void dismissDialog() {
        dismissAll();
    }

    public void dismiss() {
        dismissAll();
    }

    public void dismissAllDialogs() {
        dismissAll();
    }

    public void dismissAll() {
        for (Dialog dialog : new ArrayList<>(shown)) {
            if (dialog.isShowing()) dialog.dismiss();
        }
        shown.clear();
        dismissMenu();
    }
}
