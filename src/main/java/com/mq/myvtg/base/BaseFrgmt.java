/*
 * Base class for the app's fragments. It keeps shared state in fields: contentView and the header
 * views that setupHeader finds, plus the Client singleton. Requests pass through the private
 * request(), which gives a Response parser a listener that shows errors and calls the
 * RequestFinishListener only while the fragment is attached; actions use ResponseDoAction instead.
 * Navigation goes to the host BaseFrgmtActivity, and tab bar, permission and avatar events go to
 * ObserverManager as numbered messages. Cached data is read through ModelCacheExt and reaches the
 * screen through CacheEvent on a later main-thread turn.
 */
package com.mq.myvtg.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mq.myvtg.R;
import com.mq.myvtg.api.Client;
import com.mq.myvtg.api.Response;
import com.mq.myvtg.api.ResponseDefault;
import com.mq.myvtg.api.ResponseDoAction;
import com.mq.myvtg.dialog.CustomDialog;
import com.mq.myvtg.fragment.tabutilities.FrgmtQRScan;
import com.mq.myvtg.fragment.tabutilities.FrgmtRechargeDetail;
import com.mq.myvtg.model.ModelDoAction;
import com.mq.myvtg.model.cache.ModelCacheExt;
import com.mq.myvtg.model.loyalty.ModelLoyaltyRankInfo;
import com.mq.myvtg.observer.ObserverManager;
import com.mq.myvtg.util.Enum;
import com.mq.myvtg.util.LogUtil;
import com.mq.myvtg.util.SharePref;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's screens: the header (title, back, a right button and a search bar), requests
 * to the backend through Client with the loading indicator and error notices, the screen cache,
 * moving between fragments of the host activity, and messages between screens.
 */
public abstract class BaseFrgmt extends Fragment {
    /**
     * Request code that onActivityResult matches to recognise the answer to pickPhoto.
     */
    private static final int REQUEST_PICK_PHOTO = 9001;
    /**
     * Prefix of the SharePref key for the chosen avatar path; the subscriber number is appended,
     * so each number keeps its own picture.
     */
    private static final String KEY_AVATAR = "KEY_USER_AVATAR_";
    /**
     * The runtime class's simple name, so each subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected View contentView;
    /**
     * Every screen shares this Client instance, and with it the logged-in user and the subscriber
     * data.
     */
    protected Client client = Client.getInstance();
    /**
     * Placeholder until onAttach replaces it with the app's no-connection string.
     */
    protected String noInternetMsg = "###";
    /**
     * The screen's cached data has been shown; the next load goes to the network.
     */
    protected boolean isLoadedCache = false;
    public boolean needReloadAvatar = false;
    protected boolean needLogout = false;
    /**
     * The language changed since the screen loaded its data; the first resume only clears
     * isNoNeedChangeLanguage.
     */
    protected boolean isLanguageChanged = false;
    protected boolean isNoNeedChangeLanguage = true;
    /**
     * Receiver of loadCache's result; while it is null, loaded cache data is dropped.
     */
    private CacheEvent cacheEvent;
    /**
     * The screen's header (R.id.header), once setupHeader found it.
     */
    protected View headerView;
    private View searchBar;
    private EditText inputSearch;
    private ImageView btnHeaderRight;
    private TextView tvHeaderTitle;
    /**
     * Set only when showOnScreenLoadingIndicator finds img_loading, so
     * hideOnScreenLoadingIndicator hides the view that was last shown.
     */
    protected View onScreenLoadingIndicator;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The text is read on attach because getString needs a context; until then the placeholder
        // stays.
        noInternetMsg = context.getString(R.string.msg_no_internet_connection);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first screen of a tab shows the tab bar again.
        Activity a = getActivity();
        // This counts only for an activity embedded in a parent activity, and only when this
        // fragment is both its first and its current one. The number 2 is the message that the
        // observer registered as ACTIVITY_MAIN receives.
        if (a instanceof BaseFrgmtActivity && a.getParent() != null
                && ((BaseFrgmtActivity) a).isFirstFragment()
                && ((BaseFrgmtActivity) a).getCurrentFragment() == this) {
            ObserverManager.notifyOne("ACTIVITY_MAIN", 2);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // header
    ///////////////////////////////////////////////////////////////////////////////////////////////

    protected String getTitleString() {
        return "";
    }

    /**
     * Subclasses override these getters to shape the header. setupHeader reads them once, so a
     * later change needs setupHeader again or the setters below.
     */
    protected boolean isShowBtnBack() {
        return false;
    }

    protected int getIconBtnBack() {
        return R.drawable.ic_header_back;
    }

    /**
     * 0: no right button.
     */
    protected int getIconHeaderBtnRight() {
        return 0;
    }

    protected int getIconHeaderSearch() {
        return R.drawable.ic_header_search;
    }

    protected int getIconHeaderClose() {
        return R.drawable.ic_header_close;
    }

    protected void onHeaderBtnRightClicked() {
    }

    protected TextWatcher getInputSearchHeaderTextChangeListener() {
        // A watcher returned here is what setupHeader attaches to the search field; with null, the
        // field takes text but nothing reacts to it.
        return null;
    }

    /**
     * Must run before the header helpers below do anything. It stores the views that
     * setHeaderTitle, enableBtnHeaderRight and the search bar methods read, and those do nothing
     * while the views are null. A layout without R.id.header still gets contentView set.
     */
    protected void setupHeader(View v) {
        // The screen's view is kept from here on (screens read contentView before onCreateView returns).
        contentView = v;
        View header = v.findViewById(R.id.header);
        if (header == null) {
            return;
        }
        headerView = header;
        tvHeaderTitle = (TextView) header.findViewById(R.id.tv_header_title);
        if (tvHeaderTitle != null) {
            // The title comes from getTitleString at this moment, so any field a subclass reads
            // there must already be set.
            tvHeaderTitle.setText(getTitleString());
        }
        showBtnBack(header);
        btnHeaderRight = (ImageView) header.findViewById(R.id.btn_header_right);
        if (btnHeaderRight != null) {
            int icon = getIconHeaderBtnRight();
            // INVISIBLE keeps the button's layout space even when there is no icon.
            btnHeaderRight.setVisibility(icon == 0 ? View.INVISIBLE : View.VISIBLE);
            if (icon != 0) {
                btnHeaderRight.setImageResource(icon);
            }
            btnHeaderRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onHeaderBtnRightClicked();
                }
            });
        }
        // Both search views are optional; toggleSearchBar returns early only when the bar itself
        // is missing.
        searchBar = header.findViewById(R.id.layout_header_search);
        inputSearch = (EditText) header.findViewById(R.id.input_header_search);
        TextWatcher watcher = getInputSearchHeaderTextChangeListener();
        if (inputSearch != null && watcher != null) {
            inputSearch.addTextChangedListener(watcher);
        }
    }

    protected void showBtnBack(View v) {
        View btnBack = v.findViewById(R.id.btn_header_back);
        if (btnBack == null) {
            return;
        }
        btnBack.setVisibility(isShowBtnBack() ? View.VISIBLE : View.INVISIBLE);
        if (btnBack instanceof ImageView) {
            ((ImageView) btnBack).setImageResource(getIconBtnBack());
        }
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                // back() gets the press first, so an open search bar or a subclass's onBackPressed
                // can use it up. The screen is popped only when neither does.
                if (!back()) {
                    goBack();
                }
            }
        });
    }

    protected void setHeaderTitle(String title) {
        // Does nothing until setupHeader has found a title view.
        if (tvHeaderTitle != null) {
            tvHeaderTitle.setText(title);
        }
    }

    /**
     * Sets the title of the given header (one line, or two separated by a new line: the second
     * goes into title_line2).
     */
    protected void setHeaderTitle(View header, String title) {
        // This form works on any header view, not only the one setupHeader stored.
        if (header == null) {
            return;
        }
        // The split happens at the first new line only: "Data\nPackages" gives "Data" and
        // "Packages", and any later new line stays in line two. title must not be null.
        String[] lines = title.split("\n", 2);
        TextView tv = (TextView) header.findViewById(R.id.tv_header_title);
        if (tv != null) {
            tv.setText(lines[0]);
        }
        TextView tvLine2 = (TextView) header.findViewById(R.id.title_line2);
        if (tvLine2 != null) {
            tvLine2.setText(lines.length > 1 ? lines[1] : "");
            // With a single line, the second view is GONE, so it takes no space.
            tvLine2.setVisibility(lines.length > 1 ? View.VISIBLE : View.GONE);
        }
    }

    protected void resetHeaderTitle() {
        setHeaderTitle(getTitleString());
    }

    protected void enableBtnHeaderRight(boolean enable) {
        if (btnHeaderRight != null) {
            btnHeaderRight.setEnabled(enable);
            // Besides being disabled, the button is dimmed to 40% opacity.
            btnHeaderRight.setAlpha(enable ? 1f : 0.4f);
        }
    }

    protected boolean isSearchBarShown() {
        // A missing bar counts as hidden, so back() passes straight on to onBackPressed.
        return searchBar != null && searchBar.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the search bar in place of the title (the right button becomes a close button), or
     * hides it.
     */
    protected void toggleSearchBar() {
        if (searchBar == null) {
            return;
        }
        if (isSearchBarShown()) {
            hideSearchBar();
        } else {
            searchBar.setVisibility(View.VISIBLE);
            if (tvHeaderTitle != null) {
                tvHeaderTitle.setVisibility(View.GONE);
            }
            if (btnHeaderRight != null) {
                // While the bar is open the right button shows the close icon; its click still
                // goes to onHeaderBtnRightClicked.
                btnHeaderRight.setImageResource(getIconHeaderClose());
            }
            // The layout must hold input_header_search along with layout_header_search, because
            // inputSearch is used here without a null check.
            inputSearch.requestFocus();
            showSoftKeyboard(inputSearch);
        }
    }

    /**
     * Hiding clears the query, so the list shows all again.
     */
    protected void hideSearchBar() {
        // Returns at once when the bar is missing or already hidden, so back() and toggleSearchBar
        // can both call it freely.
        if (searchBar == null || !isSearchBarShown()) {
            return;
        }
        searchBar.setVisibility(View.GONE);
        if (tvHeaderTitle != null) {
            tvHeaderTitle.setVisibility(View.VISIBLE);
        }
        if (btnHeaderRight != null && getIconHeaderBtnRight() != 0) {
            btnHeaderRight.setImageResource(getIconHeaderBtnRight());
        }
        // Setting empty text reaches the watcher from getInputSearchHeaderTextChangeListener just
        // as typing would.
        inputSearch.setText("");
        hideSoftKeyboard(inputSearch);
    }

    public void performChangeLanguage() {
        // Only the header title is redone here; the flag is left for the screen to act on when it
        // reloads its data.
        isLanguageChanged = true;
        resetHeaderTitle();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // navigation
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public void goNext(Fragment fragment) {
        // The keyboard closes before the screen changes; outside a BaseFrgmtActivity nothing
        // opens.
        hideSoftKeyboard();
        if (getActivity() instanceof BaseFrgmtActivity) {
            ((BaseFrgmtActivity) getActivity()).goNext(fragment);
        }
    }

    /**
     * Opens the next screen without the main tab bar.
     */
    public void goNextHideTabbar(Fragment fragment) {
        // The number 1 goes to ACTIVITY_MAIN before goNext, so the observer acts before the new
        // screen is added.
        ObserverManager.notifyOne("ACTIVITY_MAIN", 1);
        goNext(fragment);
    }

    /**
     * Opens the recharge (scratch card) screen.
     */
    public void gotoNapTheCao() {
        goNextHideTabbar(new FrgmtRechargeDetail());
    }

    public void goBack() {
        hideSoftKeyboard();
        if (getActivity() instanceof BaseFrgmtActivity) {
            ((BaseFrgmtActivity) getActivity()).goBack();
        } else if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    public void backTo(String tag) {
        // What the tag matches is decided by BaseFrgmtActivity.backTo; outside such an activity
        // nothing happens.
        if (getActivity() instanceof BaseFrgmtActivity) {
            ((BaseFrgmtActivity) getActivity()).backTo(tag);
        }
    }

    /**
     * Back pressed on this screen: true when the screen used it (an open search bar closes).
     */
    public boolean back() {
        if (isSearchBarShown()) {
            hideSearchBar();
            return true;
        }
        return onBackPressed();
    }

    protected boolean onBackPressed() {
        return false;
    }

    /**
     * Hands a value to the screen shown under the tag (its class name) in this activity; it gets
     * the sender's class name with it.
     */
    protected void sendObject(String tag, String key, Object value) {
        if (getActivity() == null) {
            return;
        }
        // A missing fragment, or one that is not a BaseFrgmt, is skipped without notice.
        Fragment f = getActivity().getSupportFragmentManager().findFragmentByTag(tag);
        if (f instanceof BaseFrgmt) {
            ((BaseFrgmt) f).receiveObject(getClass().getSimpleName(), key, value);
        }
    }

    public void receiveObject(String tag, String key, Object value) {
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // keyboard, indicators, permissions
    ///////////////////////////////////////////////////////////////////////////////////////////////

    protected void hideSoftKeyboard() {
        // The focused view's window is preferred; without focus, the screen's own view supplies
        // the window token.
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            hideSoftKeyboard(getActivity().getCurrentFocus());
        } else if (contentView != null) {
            hideSoftKeyboard(contentView);
        }
    }

    protected void hideSoftKeyboard(View v) {
        if (getActivity() == null || v == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    protected void hideSoftKeyboardDelay() {
        // Waits 200 ms on the main thread, then hides the keyboard for whichever view has focus by
        // then.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSoftKeyboard();
            }
        }, 200);
    }

    protected void showSoftKeyboard(View v) {
        if (getActivity() == null || v == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT is a soft request, and the system may decline to open the keyboard.
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    protected void clearFocusView() {
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            getActivity().getCurrentFocus().clearFocus();
        }
    }

    /**
     * The full-screen loading indicator of the layout (img_loading), if it has one.
     */
    protected void showOnScreenLoadingIndicator() {
        if (contentView == null) {
            return;
        }
        // The view is looked up anew on each call. A frame animation (AnimationDrawable) on it is
        // started as it appears.
        onScreenLoadingIndicator = contentView.findViewById(R.id.img_loading);
        if (onScreenLoadingIndicator != null) {
            onScreenLoadingIndicator.setVisibility(View.VISIBLE);
            if (onScreenLoadingIndicator instanceof ImageView
                    && ((ImageView) onScreenLoadingIndicator).getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) ((ImageView) onScreenLoadingIndicator).getDrawable()).start();
            }
        }
    }

    protected void hideOnScreenLoadingIndicator() {
        // Hides only the view found by the last show call; an indicator that was never shown is
        // left as it is.
        if (onScreenLoadingIndicator != null) {
            onScreenLoadingIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Warns and focuses the field when it is empty; returns true then.
     */
    protected boolean warningRequireField(EditText field, String warning) {
        // Spaces alone count as empty: "  " trims to length 0 and triggers the warning.
        if (field.getText().toString().trim().length() > 0) {
            return false;
        }
        UIHelper.informWarning(getActivity(), warning);
        field.requestFocus();
        return true;
    }

    /**
     * Fills the loyalty header of the layout (rank name and icon, spendable points), where it has
     * one.
     */
    protected void setupHeaderLoyalty(ModelLoyaltyRankInfo rank, double points) {
        if (contentView == null) {
            return;
        }
        TextView tvRank = (TextView) contentView.findViewById(R.id.tv_header_rank);
        TextView tvPoints = (TextView) contentView.findViewById(R.id.tv_header_points);
        ImageView imgRank = (ImageView) contentView.findViewById(R.id.img_header_rank);
        if (tvRank != null) {
            tvRank.setText(rank == null ? "" : rank.rankName);
        }
        if (tvPoints != null) {
            // Points go through UIHelper.formatNumber, so their display format is decided there.
            tvPoints.setText(UIHelper.formatNumber(points));
        }
        if (imgRank != null) {
            // A missing rank uses id 0, and any id matching none of RANK_02 to RANK_05 gets the
            // unranked icon.
            long id = rank == null ? 0 : rank.rankId;
            imgRank.setImageResource(id == ModelLoyaltyRankInfo.RANK_05 ? R.drawable.ic_loyalty_info_diamond
                    : id == ModelLoyaltyRankInfo.RANK_04 ? R.drawable.ic_loyalty_info_gold
                    : id == ModelLoyaltyRankInfo.RANK_03 ? R.drawable.ic_loyalty_info_silver
                    : id == ModelLoyaltyRankInfo.RANK_02 ? R.drawable.ic_loyalty_info_welcome
                    : R.drawable.ic_loyalty_info_unranked);
        }
    }

    protected void showErrorIfNeeded(String message) {
        if (message != null && getActivity() != null) {
            UIHelper.informError(getActivity(), message);
        }
    }

    protected boolean isConnectedInternet() {
        if (getActivity() == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) getActivity().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as offline.
        return info != null && info.isConnected();
    }

    protected boolean isConnectedMobileNetwork() {
        if (getActivity() == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) getActivity().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Wi-Fi or any other network type gives false even while connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Asks the main screen for the permissions; ifGranted runs once they are held.
     */
    public void requestPermissionIfNeeded(String[] permissions, Runnable ifGranted, Runnable ifDenied) {
        // Message 3 hands the permissions and both callbacks to ACTIVITY_MAIN's observer; nothing
        // is asked here directly.
        ObserverManager.notifyOne("ACTIVITY_MAIN", 3, permissions, ifGranted, ifDenied);
    }

    /**
     * Returns true when location is on; otherwise asks the user to turn it on (then onOk), or runs
     * onCancel.
     */
    protected boolean checkLocationServiceEnable(final Runnable onOk, final Runnable onCancel) {
        // A fragment without an activity counts as enabled, so the caller carries on.
        if (getActivity() == null || Utils.isLocationServiceEnabled(getActivity())) {
            return true;
        }
        UIHelper.askYesNo(getActivity(), getString(R.string.msg_turn_on_location), new Runnable() {
            @Override
            public void run() {
                // onOk runs right after the settings screen is started, not once location has
                // actually been turned on.
                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                if (onOk != null) {
                    onOk.run();
                }
            }
        }, onCancel);
        // False tells the caller to stop for now; onOk or onCancel carry the flow on.
        return false;
    }

    /**
     * Logs out: the cached user is dropped and the login screen opens in a new task.
     */
    protected void logout() {
        Activity a = getActivity();
        if (a == null) {
            return;
        }
        // Running requests are dropped first, so none of their handlers run against the cleared
        // user data.
        client.cancelAllRequests(true);
        client.userLogin = null;
        client.subMainInfo = null;
        client.subAccountInfo = null;
        client.subInfo = null;
        // The stored login under KEY_MODEL_USER_LOGIN is removed along with the in-memory copy.
        SharePref.remove(a, "KEY_MODEL_USER_LOGIN");
        Intent intent = new Intent().setClassName(a, "com.mq.myvtg.activity.ActivityFirst");
        intent.putExtra("KEY_SKIP_SPLASH", true);
        intent.putExtra("KEY_LOG_OUT", true);
        // CLEAR_TASK together with NEW_TASK removes every activity of the task, so back cannot
        // return to a logged-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        a.startActivity(intent);
        a.finish();
    }

    /**
     * The session ended on the server: the user is told and logged out.
     */
    protected void autoLogout() {
        if (getActivity() == null) {
            return;
        }
        UIHelper.informError(getActivity(), getString(R.string.msg_session_expired));
        // The notice is shown from the current activity before logout finishes it.
        logout();
    }

    /**
     * Opens the app's store page.
     */
    protected void rateApp() {
        if (getActivity() != null) {
            Utils.openWeb(getActivity(), getString(R.string.url_google_play_app));
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // avatar
    ///////////////////////////////////////////////////////////////////////////////////////////////

    protected void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The answer comes to this fragment's onActivityResult under REQUEST_PICK_PHOTO.
        startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    protected void pickPhotoDone(String path) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick, or a result without a Uri end here with no
        // notice.
        if (requestCode != REQUEST_PICK_PHOTO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The name carries the current time in milliseconds, so each pick normally gets its own
        // file in the app's private files directory.
        File out = new File(getActivity().getFilesDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
             OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1; a null stream from the resolver copies
            // nothing.
            while (in != null && (n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            // pickPhotoDone gets the copy's absolute path only after the whole stream has been
            // written.
            pickPhotoDone(out.getAbsolutePath());
        } catch (IOException e) {
            LogUtil.logException(e);
            // A partly written copy is deleted before the error text is shown.
            out.delete();
            showErrorIfNeeded(e.getLocalizedMessage());
        }
    }

    /**
     * Keeps the picture the user chose for the number; the tabs reload their avatar.
     */
    protected void updateUserAvatar(String path) {
        if (path == null || getActivity() == null) {
            return;
        }
        SharePref.putString(getActivity(), KEY_AVATAR + client.getIsdn(), path);
        // Message 7 goes to every observer through notifyAll, not only to ACTIVITY_MAIN.
        ObserverManager.notifyAll(7);
    }

    /**
     * The chosen picture, else the subscriber's avatar URL, else the default image.
     */
    protected void showUserAvatar(ImageView iv, int defaultRes) {
        if (iv == null || getActivity() == null) {
            return;
        }
        // This uses the same key as updateUserAvatar, so the lookup follows the number that is
        // logged in now.
        String path = SharePref.getString(getActivity(), KEY_AVATAR + client.getIsdn(), null);
        RequestOptions opt = RequestOptions.circleCropTransform().placeholder(defaultRes).error(defaultRes);
        // A stored path whose file is gone falls back to the subscriber's URL. Glide crops either
        // one to a circle and shows defaultRes while loading or on error.
        if (path != null && new File(path).exists()) {
            Glide.with(this).load(Uri.fromFile(new File(path))).apply(opt).into(iv);
        } else if (client.subMainInfo != null && client.subMainInfo.avatar_url != null) {
            Glide.with(this).load(client.subMainInfo.avatar_url).apply(opt).into(iv);
        } else {
            iv.setImageResource(defaultRes);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // requests
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public void requestObject(String api, Map<String, Object> params, Class<?> cls, RequestFinishListener l) {
        // Errors are shown by default.
        requestObject(api, params, cls, l, true);
    }

    /**
     * The answer's result as an object of cls (the raw result when cls is null). On failure the
     * listener gets null, after the error notice when showError.
     */
    public void requestObject(String api, Map<String, Object> params, Class<?> cls, RequestFinishListener l, boolean showError) {
        request(api, params, new Response(Response.ResponseType.Object, cls), l, showError);
    }

    /**
     * For answers whose result carries its own status (see Response): codeField must hold "0",
     * the data is at dataPath and the error text at messagePath.
     */
    public void requestObject(String api, Map<String, Object> params, Class<?> cls, RequestFinishListener l,
                              String codeField, String dataPath, String messagePath) {
        request(api, params, new Response(Response.ResponseType.Object, cls, codeField, dataPath, messagePath), l, true);
    }

    public void requestList(String api, Map<String, Object> params, Class<?> cls, RequestFinishListener l,
                            String codeField, String dataPath, String messagePath) {
        request(api, params, new Response(Response.ResponseType.List, cls, codeField, dataPath, messagePath), l, true);
    }

    /**
     * The answer's result as a List of cls.
     */
    public void requestList(String api, Map<String, Object> params, Class<?> cls, RequestFinishListener l) {
        // A result holding one object comes back as a one-item list (see Response).
        request(api, params, new Response(Response.ResponseType.List, cls), l, true);
    }

    /**
     * The answer's result read with Gson.
     */
    public void requestGson(String api, Map<String, Object> params, Class<?> cls, RequestFinishListener l) {
        request(api, params, new Response(Response.ResponseType.GsonObject, cls), l, true);
    }

    /**
     * An action: the listener gets its ModelDoAction.
     */
    public void requestAction(String api, Map<String, Object> params, final RequestFinishListener l) {
        if (getActivity() == null) {
            return;
        }
        // Unlike the private request(), errors are always shown, client.isBackground is not read,
        // and l is called even after detaching, so l must not be null.
        client.request(getActivity(), api, params, new ResponseDoAction() {
            @Override
            protected void success(Object data) {
                l.onRequestFinish(true, data);
            }

            @Override
            protected void failed(String code, String message, int type) {
                // The error text is shown before the listener hears of the failure.
                showErrorIfNeeded(message);
                l.onRequestFinish(false, null);
            }
        });
    }

    /**
     * Every request helper above ends here. A fragment without an activity sends nothing and never
     * calls l.
     */
    private void request(String api, Map<String, Object> params, Response parser,
                         final RequestFinishListener l, final boolean showError) {
        if (getActivity() == null) {
            return;
        }
        // A request the app makes by itself (client.isBackground) fails without a notice.
        final boolean notify = showError && !client.isBackground;
        // The flag is cleared at once, so it covers only the one request that follows its setting.
        client.isBackground = false;
        // The parser forwards success and failed to this listener on the main thread.
        parser.setListener(new Response.Listener() {
            @Override
            public void done(boolean success, Object data, String message) {
                // An answer that arrives after the fragment has left its activity is dropped, with
                // no notice and no listener call.
                if (!isAdded()) {
                    return;
                }
                if (!success && notify) {
                    showErrorIfNeeded(message);
                }
                // On failure, data is always null, whatever the parser produced.
                l.onRequestFinish(success, success ? data : null);
            }
        });
        // Client sends the JSON envelope; this fragment's activity supplies the gateway URL and
        // the network error text.
        client.request(getActivity(), api, params, parser);
    }

    /**
     * Asks the server to send an OTP to the number; getOtpDone gets the outcome.
     */
    protected void getOtp(String isdn) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", isdn);
        // ResponseDefault only checks errorCode, so any answer without an error counts as sent.
        client.request(getActivity(), "wsGetOtp", params, new ResponseDefault() {
            @Override
            protected void success(Object data) {
                getOtpDone(true, null);
            }

            @Override
            protected void failed(String code, String message, int type) {
                // A failure passes on the gateway's text, which may be null.
                getOtpDone(false, message);
            }
        });
    }

    protected void getOtpDone(boolean success, String message) {
    }

    /**
     * Registers or cancels a service.
     */
    public void performDoActionService(Enum.ServiceAction action, String serviceCode, HashMap<String, Object> params,
                                       ActionDoneListener l) {
        // The enum's value becomes actionType for the wsDoActionService API.
        performDoActionService("wsDoActionService", action.getValue(), serviceCode, params, l);
    }

    public void performDoActionService(String api, int actionType, String serviceCode, HashMap<String, Object> params,
                                       final ActionDoneListener l) {
        // A map from the caller is filled in place, overwriting any actionType, serviceCode or
        // isdn it already held.
        HashMap<String, Object> p = params == null ? new HashMap<String, Object>() : params;
        p.put("actionType", actionType);
        p.put("serviceCode", serviceCode);
        p.put("isdn", client.getIsdn());
        client.request(getActivity(), api, p, new ResponseDoAction() {
            @Override
            protected void success(Object data) {
                ModelDoAction model = (ModelDoAction) data;
                // The server's userMsg is shown when given; with a null model or message,
                // doActionDone falls back to the generic success text.
                doActionDone(true, model, model == null ? null : model.userMsg);
                if (l != null) {
                    l.onActionDone(true, model);
                }
            }

            @Override
            protected void failed(String code, String message, int type) {
                // On failure doActionDone shows the message, and then the listener hears false
                // with no data.
                doActionDone(false, null, message);
                if (l != null) {
                    l.onActionDone(false, null);
                }
            }
        });
    }

    /**
     * Tells the user how an action ended.
     */
    protected void doActionDone(boolean success, ModelDoAction model, String message) {
        if (getActivity() == null) {
            return;
        }
        if (success) {
            UIHelper.informSuccess(getActivity(), message != null ? message : getString(R.string.msg_success));
        } else if (message != null) {
            UIHelper.informError(getActivity(), message);
        }
    }

    /**
     * Asks the user to confirm registering or cancelling the service, then does it; the listener
     * gets the outcome. With otherLabel and otherAction the dialog's second button runs that action
     * instead of closing.
     */
    public void regUnregService(final ActionDoneListener l, final Enum.ServiceAction action, final String serviceCode,
                                String serviceName, String price, String message, String okLabel,
                                String otherLabel, final Runnable otherAction) {
        if (getActivity() == null) {
            return;
        }
        String msg = message;
        if (msg == null) {
            // A caller without the service's price passes "0" (a services group's row): no price is quoted then.
            boolean noPrice = price == null || price.isEmpty() || price.equals("0");
            // Cancelling always uses the cancel text, and registering picks the text with or
            // without a price. The format gets the service name (the code when the name is null)
            // and the price, e.g. name "Data" and price "5".
            int fmt = action != Enum.ServiceAction.Register ? R.string.msg_confirm_cancel_service
                    : noPrice ? R.string.msg_confirm_register_service_no_price : R.string.msg_confirm_register_service;
            msg = getString(fmt, serviceName == null ? serviceCode : serviceName, price);
        }
        CustomDialog dlg = new CustomDialog(getActivity()).setMess(msg)
                .setButtonPositive(okLabel != null ? okLabel : getString(R.string.label_btn_confirm_agree), null);
        dlg.setButtonNegative(otherLabel != null ? otherLabel : getString(R.string.label_btn_close), null);
        dlg.setListener(new CustomDialog.Listener() {
            @Override
            public void onOK(CustomDialog dialog) {
                // The dialog closes before the request goes out through the default
                // wsDoActionService API, with no extra parameters.
                dialog.dismiss();
                // The progress shown here is hidden in the callback, on success or failure, before
                // l is told; l must not be null.
                UIHelper.showProgress(getActivity());
                performDoActionService(action, serviceCode, null, new ActionDoneListener() {
                    @Override
                    public void onActionDone(boolean success, Object data) {
                        UIHelper.hideProgress();
                        l.onActionDone(success, data);
                    }
                });
            }

            @Override
            public void onCancel(CustomDialog dialog) {
                dialog.dismiss();
                if (otherAction != null) {
                    otherAction.run();
                }
            }
        }).show();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // cache
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public void setCacheEvent(CacheEvent cacheEvent) {
        // Must be set before loadCache's posted hand-off runs; setting it right after loadCache,
        // in the same call, still works.
        this.cacheEvent = cacheEvent;
    }

    /**
     * Reads the screen's cached data (null when there is none) and hands it to the CacheEvent
     * once the current call has returned (screens load while their views are being made).
     */
    protected void loadCache(Class<? extends ModelCacheExt> cls) {
        // The cache is read at once on the calling thread; only the hand-off to CacheEvent is
        // posted.
        final ModelCacheExt model = getActivity() == null ? null : ModelCacheExt.loadModelFromCache(getActivity(), cls);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // With no CacheEvent set, or a detached fragment, the result is dropped; when
                // nothing was cached, the CacheEvent still gets null.
                if (cacheEvent != null && isAdded()) {
                    cacheEvent.onLoadCacheDone(model);
                }
            }
        });
    }

    /**
     * Keeps the screen's data for the next run.
     */
    protected void saveCache(ModelCacheExt model, Class<? extends ModelCacheExt> cls) {
        // A null model or a missing activity saves nothing.
        if (model != null && getActivity() != null) {
            model.saveModelToCache(getActivity(), cls);
        }
    }

    /**
     * Empty here; screens that load data override it.
     */
    public void loadData() {
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // utilities and loyalty screens
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Opens the code scanner; the listener gets the text read.
     */
    protected void scanQR(FrgmtQRScan.ScanQRListener listener) {
        // The listener is set on the new scanner fragment before it is shown.
        goNext(new FrgmtQRScan().setListener(listener));
    }

    public interface CacheEvent {
        void onLoadCacheDone(ModelCacheExt cacheData);
    }

    /**
     * data is null whenever success is false.
     */
    public interface RequestFinishListener {
        void onRequestFinish(boolean success, Object data);
    }

    public interface ActionDoneListener {
        void onActionDone(boolean success, Object data);
    }
}
