/*
 * Runs an in-app browser screen around a WebView whose start URL, layout mode, sponsor countdown
 * and orientation come from launch extras or a saved state bundle. onCreate reads those
 * parameters, resolves an optional feed item from the content business layer, then sets up the
 * WebView, applies the fullscreen or toolbar layout and binds listeners in that order, because the
 * listeners read the titleClickable flag the layout step sets. The first page either loads at once
 * or waits behind a fee-data confirmation dialog. Comment and like actions post through a
 * web-service wrapper; likes change the icon and counters before the reply and are reversed when
 * it fails. Two inner clients follow page progress and the current URL, SSL errors, fullscreen
 * custom views and file picking.
 */
package com.jalrolix.mocha.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.FeedListener;
import app.chat.FeedContentListener;
import app.chat.ThrottledClickListener;
import core.framework.base.app.common.ActionHelper;
import core.common.base.data.cache.KeyValueCache;
import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.adapter.TagAutoCompleteAdapter;
import com.jalrolix.mocha.adapter.menu.MenuItemAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.ContentBusiness;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.RestAllFeedAction;
import com.jalrolix.mocha.helper.AccumulateManager;
import com.jalrolix.mocha.helper.DeviceUtils;
import com.jalrolix.mocha.helper.KeyboardHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.helper.UrlSchemeHandler;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.module.newdetails.utils.PushTracker;
import com.jalrolix.mocha.module.share.OptionDialog;
import com.jalrolix.mocha.module.share.ShareContentHelper;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.SwipyRefresh.RefreshDirection;
import com.jalrolix.mocha.ui.SwipyRefresh.SwipyRefreshLayout;
import com.jalrolix.mocha.ui.dialog.ClickCallback;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.DialogCallback;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.jalrolix.mocha.ui.tokenautocomplete.TagsCompletionView;
import com.jalrolix.mocha.ui.tokenautocomplete.TokenCompleteView;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * class web view
 */
public class WebViewNewActivity extends BaseSlidingFragmentActivity {
    private static final String TAG = WebViewNewActivity.class.getSimpleName();
    private WebView webView;
    private RelativeLayout contentLayout;
    private View toolbarLayout;
    private TextView titleView;
    private ImageView buttonBack;
    private ImageView buttonForward;
    private ImageView buttonClose;
    private ImageView closeTopLeft;
    private ImageView closeTopRight;
    private RoundTextView shareText;
    private RoundTextView copyText;
    private View optionButton;
    private ProgressBar loadingProgress;
    private View bottomAdsLayout;
    private ImageView bottomAdImage;
    private View topAdsLayout;
    private View topAdsClose;
    private View bottomAdsClose;
    private SwipyRefreshLayout refreshLayout;
    /**
     * Kept as a field so onBackPressed can call onHideCustomView on the same client that showed
     * the custom view.
     */
    private WebViewChromeClient chromeClient = null;
    /**
     * Pending file-chooser callback from onShowFileChooser; onActivityResult with request code 123
     * hands it a value and then clears it.
     */
    private ValueCallback<Uri[]> fileCallback;
    private View openCommentButton;
    private TagsCompletionView commentEdit;
    protected TagAutoCompleteAdapter tagAdapter;
    private ImageView likeButton;
    private View sendCommentButton;
    private View shareContentButton;
    private LinearLayout sponsorLayout;
    private TextView sponsorTimeoutText;
    private Button sponsorButton;
    private View commentBox;

    private ApplicationController app;
    private ContentBusiness mediaBusiness;
    private AccountInfo currentUser;
    private Resources resources;
    /**
     * Starts equal to actionUrl and is replaced from onProgressChanged once a page passes 80
     * percent; copy, share, comment, like and refresh all act on this value rather than on the
     * launch URL.
     */
    private String currentUrl;

    private View expandTopLayout;
    private View expandLeftLayout;
    private View expandRightLayout;
    private View paymentLayout;
    private View closePaymentButton;
    private FrameLayout containerLayout;
    /**
     * Non-null only while a WebView custom view (such as fullscreen video) is shown; onBackPressed
     * checks it to decide whether back should close that view first.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private OptionDialog optionDialog;
    /**
     * Like total for a plain URL, filled by fetchLikeInfo and moved by one on each optimistic like
     * or unlike.
     */
    private long totalLike;
    /**
     * Short list of likers; after a successful like it is trimmed to its first two entries, and
     * unlike handling only edits it when it holds one or two entries.
     */
    private ArrayList<UserInfo> userLikes = new ArrayList<>();
    private boolean isLiked = false;
    /**
     * Formatted URL of the last like-info request; empty means none yet, and fetchLikeInfo returns
     * early when asked for the same URL again.
     */
    private String lastLikeUrl = "";
    private String adsUrl = "";
    private String adsImageUrl = "";
    /**
     * Set while either the SSL warning or the blacklist warning is on screen, so a second warning
     * is not stacked over the first.
     */
    private boolean sslDialogShowing = false;
    /**
     * Built on the first showOptionDialog call and reused afterwards.
     */
    private ArrayList<MenuItem> optionItems;

    /**
     * Chooses how onCreate finds the feed item: 2 takes the latest feed, 1 looks it up by treating
     * actionUrl as a row id, any other value looks it up by URL.
     */
    private int feedType;
    /**
     * Launch URL; may be replaced by a feed item's open link in onCreate and is what gets saved
     * and logged as the opened link.
     */
    private String actionUrl;
    /**
     * May stay null when no feed item matches; every use is guarded by a null check.
     */
    private FeedModelOnMedia feedModel;
    private boolean fullscreen = false;
    private boolean payment = false;
    private boolean sponsor = false;
    private boolean sponsorDone = false;
    private String sponsorId;
    /**
     * Seconds left before the sponsor button appears; the timer task lowers it once per second and
     * it is saved on rotation so the countdown resumes from the remaining value.
     */
    private int sponsorTimeout;
    private int sponsorAmount;
    /**
     * When true, backing out with no page history left asks for confirmation through the exit
     * dialog instead of closing directly.
     */
    private boolean confirmBack;
    private Timer timeoutTimer;
    private WSOnMedia onMediaWs;
    /**
     * String resource ids passed to trackEvent as category and action for every event this screen
     * reports.
     */
    private int gaCategory;
    private int gaAction;
    private boolean titleClickable = false;
    /**
     * When true, each page start and finish replaces the toolbar title with the page's domain; set
     * from an empty webTitle and forced off in onMedia mode.
     */
    private boolean useWebTitle = false;
    private boolean onMediaMode = false;
    private String webTitle = "";
    /**
     * In fullscreen mode "1" and "3" show the top-left close button, "2" and "4" the top-right
     * one, each pair with a different icon; other values show neither.
     */
    private String closeType;
    private String expandType;

    /**
     * Asks AccumulateManager to credit the sponsor id behind a loading dialog. On success
     * sponsorDone is set and updateSponsorUi disables the button so it cannot be claimed twice; on
     * error only the message is shown and the button stays enabled for another try.
     */
    private void handleSponsorComplete() {
        Logger.debug(TAG, "handleSponsorComplete: ");
        showLoadingDialog(null, R.string.waiting);
        AccumulateManager accumulateManager = AccumulateManager.getInstance(app);
        accumulateManager.requestSponsor(sponsorId, new AccumulateManager.SponsorCallback() {

            @Override
            public void onError(int errorCode, String message) {
                hideLoadingDialog();
                showMessage(message, Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(String message) {
                hideLoadingDialog();
                showMessage(message, Toast.LENGTH_LONG);
                sponsorDone = true;
                updateSponsorUi();
            }
        });
    }

    /**
     * Wires every button, the comment editor and the refresh gesture. It must run after findViews
     * and applyLayoutMode, because it dereferences the found views and only attaches the title
     * listener when applyLayoutMode has already set titleClickable.
     */
    private void bindListeners() {
        // Initial like icon comes from the feed item; a later fetchLikeInfo reply can overwrite it
        // with the per-URL state.
        if (feedModel != null) {
            if (feedModel.getIsLike() == 1) {
                likeButton.setImageResource(R.drawable.ic_onmedia_like_press);
            } else {
                likeButton.setImageResource(R.drawable.ic_onmedia_like);
            }
        }

        // Tablets get the no-fullscreen IME flag so the editor is not replaced by a fullscreen
        // keyboard; phones use no action key.
        if (DeviceUtils.isTablet(this)) {
            commentEdit.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        } else {
            commentEdit.setImeOptions(EditorInfo.IME_ACTION_NONE);
        }

        // Contacts drive the tag autocomplete; a null contact list is swapped for an empty one so
        // the adapter always gets a list.
        ArrayList<Contact> friendList = app.getContactBusiness().getContacts();
        if (friendList == null) friendList = new ArrayList<>();
        tagAdapter = new TagAutoCompleteAdapter(app, friendList, commentEdit);
        commentEdit.setAdapter(tagAdapter);
        commentEdit.setHint(R.string.onmedia_hint_enter_comment);
        commentEdit.setThreshold(0);
        tagAdapter.setItemChangeListener(new TokenCompleteView.ItemChangeListener() {
            @Override
            public void onItemChanged(int numberItem) {
                Logger.info(TAG, "onChangeItem: " + numberItem);
                // With more than two matching tag items the dropdown is capped at a fixed
                // dimension, otherwise it wraps its content; for example three suggestions get the
                // capped height and two get wrap_content.
                if (numberItem > 2) {
                    int maxHeight = resources.getDimensionPixelOffset(R.dimen.max_height_drop_down_tag);
                    commentEdit.setDropDownHeight(maxHeight);
                } else {
                    commentEdit.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        });

        buttonClose.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                closeActivity();
            }
        });

        // Routed through onBackPressed so the toolbar back button follows the same order as the
        // system back key: close a custom view, go back in history, then confirm or close.
        buttonBack.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                onBackPressed();
            }
        });

        buttonForward.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (webView != null && webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });
        // Hands currentUrl to ActionHelper.openWebLink with an empty third argument.
        shareText.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                ActionHelper.openWebLink(WebViewNewActivity.this, currentUrl, "");
            }
        });
        copyText.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                TextHelper.copyToClipboard(WebViewNewActivity.this, currentUrl);
                showToast(R.string.copy_to_clipboard);
                trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_opt_copy);
            }
        });
        optionButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                showOptionDialog();
            }
        });
        // Without a supplied title the toolbar shows only the domain of currentUrl; page callbacks
        // may keep replacing it when useWebTitle is true.
        if (TextUtils.isEmpty(webTitle)) {
            titleView.setText(TextHelper.getDomain(currentUrl));
        } else {
            titleView.setText(webTitle);
        }
        // The listener is attached only if titleClickable was already true when binding ran; the
        // click re-checks the flag before opening the like list.
        if (titleClickable) {
            titleView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    if (titleClickable)
                        showLikeList();
                }
            });
        }

        // Closing the payment page always goes through the confirmation dialog, whose OK finishes
        // the activity.
        closePaymentButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                showExitSurveyDialog();
            }
        });

        bottomAdsClose.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (bottomAdsLayout != null)
                    bottomAdsLayout.setVisibility(View.GONE);
            }
        });

        topAdsClose.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (topAdsLayout != null)
                    topAdsLayout.setVisibility(View.GONE);
            }
        });


        // A pull reloads through loadCurrentUrl, so it loads the latest cleaned currentUrl rather
        // than calling WebView.reload on the exact page address.
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshDirection direction) {
                loadCurrentUrl();
            }
        });
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Typing swaps the send button in for the open-comment and share buttons, and clearing
            // the text swaps them back; runOnUiThread runs the change straight away since text
            // callbacks arrive on the main thread.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.info(TAG, "link: " + s.toString());
                if (TextUtils.isEmpty(s.toString())) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            sendCommentButton.setVisibility(View.GONE);
                            openCommentButton.setVisibility(View.VISIBLE);
                            shareContentButton.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            sendCommentButton.setVisibility(View.VISIBLE);
                            openCommentButton.setVisibility(View.GONE);
                            shareContentButton.setVisibility(View.GONE);
                            sendCommentButton.setClickable(true);
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Anonymous accounts are sent to the login prompt; only signed-in users reach sendComment.
        sendCommentButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (app.getAccountBusiness().isAnonymous()) {
                    showLoginRequired();
                } else {
                    sendComment();
                }
            }
        });

        // Builds an app-scheme link whose ref parameter is currentUrl encoded by
        // SecurityHelper.encode and lets UrlSchemeHandler open the matching comment screen.
        openCommentButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (app.getAccountBusiness().isAnonymous()) {
                    showLoginRequired();
                } else {
                    Logger.verbose(TAG, "open comment");
                    String onMediaLink = "natcom://onmedia?ref=" +
                            SecurityHelper.encode(currentUrl);
                    UrlSchemeHandler.getInstance().openLink(WebViewNewActivity.this, onMediaLink);
                }
            }
        });

        // The feed-item like path is used only when a feed item exists, the WebView is still on
        // the launch URL and the item type is not "total"; after navigating elsewhere currentUrl
        // differs from actionUrl, so a plain URL like is sent with the current isLiked state.
        likeButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_click_like);
                if (app.getAccountBusiness().isAnonymous()) {
                    showLoginRequired();
                } else {
                    if (feedModel != null &&
                            currentUrl.equals(actionUrl) &&
                            !feedModel.getFeedContent().getItemType().equals("total")) {
                        sendMediaLike(feedModel);
                    } else {
                        sendLike(isLiked);
                    }

                }
            }
        });

        // Share type 1 is passed to ShareContentHelper for the current page URL; anonymous users
        // get the login prompt instead.
        shareContentButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_click_share);
                if (app.getAccountBusiness().isAnonymous()) {
                    showLoginRequired();
                } else {
                    ShareContentHelper shareContentHelper = new ShareContentHelper(WebViewNewActivity.this, currentUrl);
                    shareContentHelper.setShareType(1);
                    shareContentHelper.showPopupShareContent();
                }
            }
        });

        sponsorButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                handleSponsorComplete();
            }
        });


        closeTopLeft.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                closeActivity();
            }
        });

        closeTopRight.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                closeActivity();
            }
        });
    }

    /**
     * Builds the three option entries; the numbers 192, 102 and 240 are the action ids matched by
     * the switch in showOptionDialog for share, copy link and open in browser.
     */
    private void initOptionItems() {
        optionItems = new ArrayList<>();
        optionItems.add(new MenuItem(resources.getString(R.string.share),
                R.drawable.ic_bottom_list_share, feedModel, 192));
        optionItems.add(new MenuItem(resources.getString(R.string.dialog_copy_content),
                R.drawable.ic_bottom_copy_link, feedModel, 102));
        optionItems.add(new MenuItem(resources.getString(R.string.onmedia_open_url_by_browser),
                R.drawable.ic_bottom_open_in_browser, feedModel, 240));
    }

    /**
     * Sets every view's visibility for the two layouts. Fullscreen hides the toolbar, comment box
     * and sponsor bar and disables the pull gesture; the normal layout shows the toolbar and hides
     * fullscreen-only controls.
     */
    private void applyLayoutMode() {
        if (fullscreen) {
            toolbarLayout.setVisibility(View.GONE);
            commentBox.setVisibility(View.GONE);
            refreshLayout.setCanTouch(false);
            sponsorLayout.setVisibility(View.GONE);

            // Comparing from the literal side keeps a null or empty closeType from throwing; such
            // values fall to the last branch and hide both close buttons.
            if ("1".equals(closeType)) {
                closeTopLeft.setVisibility(View.VISIBLE);
                closeTopRight.setVisibility(View.GONE);
                closeTopLeft.setImageDrawable(getResources().getDrawable(R.drawable.webview_icon_close));
            } else if ("2".equals(closeType)) {
                closeTopLeft.setVisibility(View.GONE);
                closeTopRight.setVisibility(View.VISIBLE);
                closeTopRight.setImageDrawable(getResources().getDrawable(R.drawable.webview_icon_close));
            } else if ("3".equals(closeType)) {
                closeTopLeft.setVisibility(View.VISIBLE);
                closeTopRight.setVisibility(View.GONE);
                closeTopLeft.setImageDrawable(getResources().getDrawable(R.drawable.webview_ic_close));
            } else if ("4".equals(closeType)) {
                closeTopLeft.setVisibility(View.GONE);
                closeTopRight.setVisibility(View.VISIBLE);
                closeTopRight.setImageDrawable(getResources().getDrawable(R.drawable.webview_ic_close));
            } else {
                closeTopLeft.setVisibility(View.GONE);
                closeTopRight.setVisibility(View.GONE);
            }

            // Payment pages keep the payment bar and normal window flags; otherwise the
            // forced-not-fullscreen flag is cleared first, since it overrides FLAG_FULLSCREEN, and
            // then fullscreen is applied.
            if (payment) {
                paymentLayout.setVisibility(View.VISIBLE);
            } else {
                paymentLayout.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            // expandType "1" shows the top expand area, "2" the left one and "3" the right one;
            // any other value, including null, hides all three.
            if ("1".equals(expandType)) {
                expandTopLayout.setVisibility(View.VISIBLE);
                expandLeftLayout.setVisibility(View.GONE);
                expandRightLayout.setVisibility(View.GONE);
            } else if ("2".equals(expandType)) {
                expandTopLayout.setVisibility(View.GONE);
                expandLeftLayout.setVisibility(View.VISIBLE);
                expandRightLayout.setVisibility(View.GONE);
            } else if ("3".equals(expandType)) {
                expandTopLayout.setVisibility(View.GONE);
                expandLeftLayout.setVisibility(View.GONE);
                expandRightLayout.setVisibility(View.VISIBLE);
            } else {
                expandTopLayout.setVisibility(View.GONE);
                expandLeftLayout.setVisibility(View.GONE);
                expandRightLayout.setVisibility(View.GONE);
            }

            // The blocking loading dialog is only used in fullscreen mode, where the toolbar
            // progress bar is hidden; onPageFinished hides it only in that mode too.
            showLoading("", resources.getString(R.string.loading), true);
        } else {
            toolbarLayout.setVisibility(View.VISIBLE);
            refreshLayout.setCanTouch(true);
            paymentLayout.setVisibility(View.GONE);
            closeTopLeft.setVisibility(View.GONE);
            closeTopRight.setVisibility(View.GONE);
            expandTopLayout.setVisibility(View.GONE);
            expandLeftLayout.setVisibility(View.GONE);
            expandRightLayout.setVisibility(View.GONE);

            // onMedia mode turns off domain titles so the supplied title stays, makes the title
            // open the like list and shows the comment box with a title of up to three lines;
            // otherwise the title is a single line and the comment box is hidden.
            if (onMediaMode) {
                useWebTitle = false;
                titleClickable = true;
                optionButton.setVisibility(View.GONE);
                commentBox.setVisibility(View.VISIBLE);
                titleView.setMaxLines(3);
            } else {
                titleClickable = false;
                optionButton.setVisibility(View.GONE);
                commentBox.setVisibility(View.GONE);
                titleView.setMaxLines(1);
            }
            titleView.setSelected(true);

            // A sponsor page hides the comment box even in onMedia mode and starts the countdown
            // that later reveals the sponsor button.
            if (sponsor) {
                sponsorLayout.setVisibility(View.VISIBLE);
                commentBox.setVisibility(View.GONE);
                startSponsorTimer();
            } else {
                sponsorLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both ad layouts share the close-button id, so each close view and the ad image are looked up
     * inside their own layout; both ad layouts start hidden until loadAds or the page reveals
     * them.
     */
    private void findViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.layout_content);
        containerLayout = (FrameLayout) findViewById(R.id.layout_container);
        paymentLayout = findViewById(R.id.layout_payment);
        closePaymentButton = findViewById(R.id.button_close_payment);

        toolbarLayout = findViewById(R.id.layout_toolbar);
        buttonClose = (ImageView) findViewById(R.id.button_close);
        buttonBack = (ImageView) findViewById(R.id.button_back);
        buttonForward = (ImageView) findViewById(R.id.button_forward);
        copyText = (RoundTextView) findViewById(R.id.tvCopy);
        shareText = (RoundTextView) findViewById(R.id.tvShare);
        titleView = (TextView) findViewById(R.id.tv_title);
        optionButton = findViewById(R.id.button_option);

        loadingProgress = (ProgressBar) findViewById(R.id.progress_loading);
        closeTopLeft = (ImageView) findViewById(R.id.button_close_top_left);
        closeTopRight = (ImageView) findViewById(R.id.button_close_top_right);
        expandTopLayout = findViewById(R.id.layout_expand_top);
        expandLeftLayout = findViewById(R.id.layout_expand_left);
        expandRightLayout = findViewById(R.id.layout_expand_right);

        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refresh_layout);
        webView = (WebView) findViewById(R.id.web_view);

        topAdsLayout = findViewById(R.id.layout_top_ads);
        topAdsLayout.setVisibility(View.GONE);
        topAdsClose = topAdsLayout.findViewById(R.id.ic_close);
        bottomAdsLayout = findViewById(R.id.layout_bottom_ads);
        bottomAdsLayout.setVisibility(View.GONE);
        bottomAdsClose = bottomAdsLayout.findViewById(R.id.ic_close);
        bottomAdImage = bottomAdsLayout.findViewById(R.id.img_ad);

        sponsorLayout = findViewById(R.id.layout_sponsor);
        sponsorTimeoutText = findViewById(R.id.tv_sponsor_timeout);
        sponsorButton = findViewById(R.id.button_sponsor);

        commentBox = findViewById(R.id.layout_box_comment);
        commentEdit = findViewById(R.id.edit_comment);
        sendCommentButton = findViewById(R.id.button_send_comment);
        openCommentButton = findViewById(R.id.button_open_comment);
        likeButton = findViewById(R.id.button_like_content);
        shareContentButton = findViewById(R.id.button_share_content);
    }

    /**
     * Enables JavaScript, DOM storage, file and content access, zoom with hidden on-screen
     * controls and wide viewport, and allows mixed content in compatibility mode. Third-party
     * cookies are accepted from Lollipop on, where that call exists.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView.setWebViewClient(new WebViewPageClient());
        chromeClient = new WebViewChromeClient();
        webView.setWebChromeClient(chromeClient);

        WebSettings webSettings = webView.getSettings();
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDisplayZoomControls(false);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }


        // Downloads are not saved in-app; the URL is handed to any app that can view it, and an
        // exception such as no app being able to handle it is caught and printed.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype,
                                     contentLength) -> {
            try {
                Logger.debug(TAG, "onDownloadStart url: " + url
                        + "\nuserAgent: " + userAgent
                        + "\ncontentDisposition: " + contentDisposition
                        + "\nmimetype: " + mimetype
                        + "\ncontentLength: " + contentLength);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * @return true if the domain of url string belong to a set of domains to load web view for free
     * return false in other ways
     */
    private boolean isFreeDataUrl(String url) {
        try {
            String currentDomain = SecurityHelper.getDomain(url);
            Logger.debug(TAG, "isFreeDataDomain: " + currentDomain);
            String listDomain = app.getAvatarBusiness().getConfigValue("domain.free.data");
            String[] array = listDomain.split(";");
            for (String itemDomain : array) {
                if (currentDomain.equals(itemDomain)) {
                    return true;
                }
            }

        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
        return false;
    }

    /**
     * currentUrl passes through CollectionUtils.buildUrl before loading; the null check skips
     * loading once onDestroy has released the WebView.
     */
    private void loadCurrentUrl() {
        String urlBuilder = CollectionUtils.buildUrl(currentUrl);
        Logger.info(TAG, "currentUrl: " + currentUrl);
        Logger.debug(TAG, "WebView.loadUrl: " + urlBuilder);

        if (webView != null) {
            webView.loadUrl(urlBuilder);
        }
    }

    /**
     * Reports the launch URL, not the current one, with the "wapview" type and the push tracking
     * id; the reply and any error are only logged.
     */
    private void logOpenWebview() {
        onMediaWs.logClickLink(actionUrl, "wapview", PushTracker.getInstance()
                .getTrackingId(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info(TAG, "logOpenWebview response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
            }
        });
    }

    private void showLikeList() {
        NavigationHelper.openListLikeShare(this, currentUrl, true);
        trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_click_list_like);
    }

    /**
     * Hides the keyboard before finishing, then plays a slide-to-the-right exit animation.
     */
    private void closeActivity() {
        WebViewNewActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KeyboardHelper.hideKeyboard(WebViewNewActivity.this);
            }
        });

        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    /**
     * Opens the browser menu with back, reload and forward controls plus the share, copy and
     * browser entries. Any menu already showing is dismissed first so only one is open; back and
     * forward start enabled only when history allows, and disabled ones are dimmed to half
     * opacity.
     */
    private void showOptionDialog() {
        boolean canBack = false;
        boolean canForward = false;
        if (webView != null) {
            canBack = webView.canGoBack();
            canForward = webView.canGoForward();
        }

        if (optionDialog != null && optionDialog.isShowing()) {
            optionDialog.dismiss();
            optionDialog = null;
        }
        optionDialog = new OptionDialog(this);

        View view = getLayoutInflater().inflate(R.layout.dialog_option_web_view, null, false);
        View backButton = view.findViewById(R.id.button_back);
        View reloadButton = view.findViewById(R.id.button_reload);
        View forwardButton = view.findViewById(R.id.button_forward);
        RecyclerView optionsView = view.findViewById(R.id.recycler_view);

        // Setup back button
        if (backButton != null) {
            backButton.setEnabled(canBack);
            backButton.setAlpha(canBack ? 1.0f : 0.5f);
            backButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // After moving in history both controls re-read canGoBack and canGoForward so
                    // their enabled state and opacity follow the new position.
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                        // Update button states
                        if (backButton != null) {
                            boolean newCanBack = webView.canGoBack();
                            backButton.setEnabled(newCanBack);
                            backButton.setAlpha(newCanBack ? 1.0f : 0.5f);
                        }
                        if (forwardButton != null) {
                            boolean newCanForward = webView.canGoForward();
                            forwardButton.setEnabled(newCanForward);
                            forwardButton.setAlpha(newCanForward ? 1.0f : 0.5f);
                        }
                    }
                }
            });
        }

        // Setup reload button
        if (reloadButton != null) {
            reloadButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    if (webView != null) {
                        webView.reload();
                        // Update button states after reload
                        if (backButton != null) {
                            boolean newCanBack = webView.canGoBack();
                            backButton.setEnabled(newCanBack);
                            backButton.setAlpha(newCanBack ? 1.0f : 0.5f);
                        }
                        if (forwardButton != null) {
                            boolean newCanForward = webView.canGoForward();
                            forwardButton.setEnabled(newCanForward);
                            forwardButton.setAlpha(newCanForward ? 1.0f : 0.5f);
                        }
                    }
                }
            });
        }

        // Setup forward button
        if (forwardButton != null) {
            forwardButton.setEnabled(canForward);
            forwardButton.setAlpha(canForward ? 1.0f : 0.5f);
            forwardButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    if (webView != null && webView.canGoForward()) {
                        webView.goForward();
                        // Update button states
                        if (backButton != null) {
                            boolean newCanBack = webView.canGoBack();
                            backButton.setEnabled(newCanBack);
                            backButton.setAlpha(newCanBack ? 1.0f : 0.5f);
                        }
                        if (forwardButton != null) {
                            boolean newCanForward = webView.canGoForward();
                            forwardButton.setEnabled(newCanForward);
                            forwardButton.setAlpha(newCanForward ? 1.0f : 0.5f);
                        }
                    }
                }
            });
        }

        // Entries are built from feedModel on first use and reused by later dialogs.
        if (optionItems == null) initOptionItems();
        MenuItemAdapter adapter = new MenuItemAdapter(optionItems);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View viewClicked, int position, final Object itemClicked) {
                // Action ids match those set in initOptionItems; an unknown id does nothing but
                // still closes the menu below.
                if (itemClicked instanceof MenuItem) {
                    MenuItem item = (MenuItem) itemClicked;
                    switch (item.getActionId()) {
                        case 102: // copy link
                            TextHelper.copyToClipboard(WebViewNewActivity.this, currentUrl);
                            showToast(R.string.copy_to_clipboard);
                            trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_opt_copy);
                            break;

                        case 240: // open in browser
                            if (!TextUtils.isEmpty(currentUrl)) {
                                Uri uri = Uri.parse(currentUrl);
                                NavigationHelper.openInBrowser(WebViewNewActivity.this, uri);
                            }
                            break;

                        case 192: // share
                            trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_click_share);
                            if (app.getAccountBusiness().isAnonymous()) {
                                showLoginRequired();
                            } else {
                                ShareContentHelper shareContentHelper = new ShareContentHelper(WebViewNewActivity.this, currentUrl);
                                shareContentHelper.setShareType(1);
                                shareContentHelper.showPopupShareContent();
                            }
                            break;
                    }
                }
                // Every click closes the menu, including clicks on non-menu items.
                optionDialog.dismiss();
            }

            @Override
            public void onItemLongClick(View viewClicked, int position, Object itemClicked) {
            }
        });

        RecyclerViewHelper.setupRecyclerView(this, optionsView, null, adapter, false);

        optionDialog.setContentView(view);

        optionDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        optionDialog.show();
    }

    /**
     * Returns without a request when the editor is empty, and shows a toast when offline. Tagged
     * users are turned into JSON then encoded, the raw text is taken from the tagged text, the
     * editor is cleared and the local comment count is raised before the request is sent.
     */
    private void sendComment() {
        if (commentEdit.getText().toString().length() == 0) {
            return;
        }
        if (!NetworkHelper.isNetworkAvailable(this)) {
            showToast(R.string.no_connectivity_check_again);
            return;
        }

        Logger.info(TAG, "send text: " + commentEdit.getText().toString());
        String tagName = ContentBusiness.encodeTags(ContentBusiness.toJsonTags(commentEdit.getUserInfo()));
        String textSend = TextHelper.getRawText(commentEdit.getTextTag());
        commentEdit.clearInput();

        Logger.info(TAG, "text after getRaw: " + textSend);
        increaseCommentCount();

        // The feed item and its row id go with the comment only while a feed item exists and the
        // page is still the launch URL; otherwise an empty row id and no feed are sent.
        String rowId = "";
        FeedContent feed = null;
        if (feedModel != null && currentUrl.equals(actionUrl)) {
            rowId = feedModel.getBase64RowId();
            feed = feedModel.getFeedContent();
        }
        onMediaWs.logAppV6(currentUrl, "", feed, FeedModelOnMedia.ActionLogApp.COMMENT, textSend, rowId, tagName, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info(TAG, "actionComment: onresponse: " + response);
                try {
                    JSONObject respone = new JSONObject(response);
                    if (respone.has("code")) {
                        int code = respone.getInt("code");
                        // Only a JSON reply with code 200 counts as success; another code, a
                        // missing code or an unparsable body all show the generic error toast.
                        if (code == 200) {
                            showToast(R.string.comment_success);
                        } else {
                            showToast(R.string.e601_error_but_undefined);
                        }
                    } else {
                        showToast(R.string.e601_error_but_undefined);
                    }

                } catch (Exception e) {
                    Logger.error(TAG, e);
                    showToast(R.string.e601_error_but_undefined);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.info(TAG, "Response error" + error.getMessage());
                showToast(R.string.e601_error_but_undefined);
            }
        });

        trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_comment);
    }

    /**
     * Sets the feed item's like flag and moves its count by one; for example a count of 10 becomes
     * 11 on like and 9 on unlike, so calling it with the old state reverses an earlier call.
     */
    private void updateMediaLike(FeedModelOnMedia feed, boolean like) {
        int plus;
        if (like) {
            plus = 1;
            feed.setIsLike(1);
            likeButton.setImageResource(R.drawable.ic_onmedia_like_press);
        } else {
            plus = -1;
            feed.setIsLike(0);
            likeButton.setImageResource(R.drawable.ic_onmedia_like);
        }
        long currentLike = feed.getFeedContent().getCountLike();
        feed.getFeedContent().setCountLike(currentLike + plus);
    }

    /**
     * Plain-URL counterpart of updateMediaLike: flips isLiked and the icon and moves totalLike by
     * one, so calling it again with the opposite value undoes a previous change.
     */
    private void updateLikeUi(boolean like) {
        int plus;
        if (like) {
            plus = 1;
            likeButton.setImageResource(R.drawable.ic_onmedia_like_press);
            isLiked = true;
        } else {
            plus = -1;
            isLiked = false;
            likeButton.setImageResource(R.drawable.ic_onmedia_like);
        }
        totalLike = totalLike + plus;
    }

    /**
     * OK finishes the activity; cancel only closes the dialog and leaves the page open.
     */
    private void showExitSurveyDialog() {
        ConfirmDialog dialog = new ConfirmDialog(WebViewNewActivity.this, true);
        dialog.setTitle(R.string.note_title);
        dialog.setMessage(resources.getString(R.string.msg_exit_survey));
        dialog.setPositiveText(resources.getString(R.string.ok));
        dialog.setNegativeText(resources.getString(R.string.cancel));
        dialog.setPositiveCallback(new DialogCallback() {
            @Override
            public void onConfirm(Object data) {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Skip closes the screen; continue runs the same load, logging and like-fetch steps onCreate
     * runs when no dialog is needed. The send button is disabled while the dialog waits, and the
     * show time and incremented show count are stored for canLoadWithoutDialog.
     */
    private void showFeeDataDialog() {
        ConfirmDialog dialog = new ConfirmDialog(WebViewNewActivity.this, false);
        dialog.setTitle(resources.getString(R.string.note_title));
        dialog.setMessage(resources.getString(R.string.notification_fee_data));
        dialog.setNegativeText(resources.getString(R.string.skip));
        dialog.setPositiveText(resources.getString(R.string.cont));
        dialog.setNegativeCallback(new ClickCallback() {
            @Override
            public void onClick(Object data) {
                finish();
            }
        });
        dialog.setPositiveCallback(new DialogCallback() {
            @Override
            public void onConfirm(Object data) {
                loadCurrentUrl();
                logOpenWebview();
                fetchLikeInfo(actionUrl);
                sendCommentButton.setClickable(true);
            }
        });
        dialog.show();

        sendCommentButton.setClickable(false);
        KeyValueCache cache = KeyValueCache.getInstance();
        cache.put("PREF_LAST_TIME_SHOW_DIALOG_WEB", System.currentTimeMillis());
        int shownCount = cache.get("PREF_COUNT_SHOW_DIALOG_WEB", Integer.class, 0);
        cache.put("PREF_COUNT_SHOW_DIALOG_WEB", (shownCount + 1));
    }

    /**
     * Cancels any earlier timer first so only one countdown runs, then draws the current state.
     * Timer ticks start after one second and repeat every second on a background thread, which is
     * why updateSponsorUi posts to the main thread. For example a timeout of 3 ticks to 2, 1 and
     * 0; at 0 the timer stops and the button appears. A timeout of 0 or less starts no timer.
     */
    private void startSponsorTimer() {
        stopSponsorTimer();
        updateSponsorUi();
        if (sponsorTimeout > 0) {
            timeoutTimer = new Timer();
            TimerTask mTimeoutTimerTask = new TimerTask() {
                @Override
                public void run() {
                    sponsorTimeout--;
                    Logger.debug(TAG, "mTimeoutTimerTask run: " + sponsorTimeout);
                    if (sponsorTimeout <= 0) {
                        stopSponsorTimer();
                    }
                    updateSponsorUi();
                }
            };

            timeoutTimer.schedule(mTimeoutTimerTask, 1000, 1000);
        }
    }

    /**
     * Nulling the field lets startSponsorTimer and onDestroy call this at any time, including when
     * no timer exists.
     */
    private void stopSponsorTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * Raises the feed item's comment count only while the page is still the launch URL and a feed
     * item exists.
     */
    private void increaseCommentCount() {
        if (currentUrl.equals(actionUrl) && feedModel != null) {
            long comment = feedModel.getFeedContent().getCountComment();
            feedModel.getFeedContent().setCountComment(comment + 1);
        }
    }

    /**
     * @return true if the web view shouldn't ask user to use web view
     * return false if web view should ask user to use web view
     */
    private boolean canLoadWithoutDialog(String url) {
        if (isFreeDataUrl(url)) {
            return true;
        } else {
            //check how many times that application ask user to use web view
            //if the times run out the counting, the application will load this url without asking
            int configLimitForDialog = 3;
            int countDialogShow = KeyValueCache.getInstance().get("PREF_COUNT_SHOW_DIALOG_WEB", Integer.class, 0);
            if (app.getAccountBusiness().isFeeDialogEnabled()
                    && (NetworkHelper.getNetworkType(this) == 0)
                    && countDialogShow <= configLimitForDialog) {
                long lastTimeShowDialog = KeyValueCache.getInstance().get("PREF_LAST_TIME_SHOW_DIALOG_WEB", Long.class, 0L);
                if (TimeHelper.isExpired(lastTimeShowDialog)) {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing until fetchLikeInfo has supplied a non-empty image URL; ImageLoader receives
     * the ad layout, image view, WebView and the ad's target URL together.
     */
    private void loadAds() {
        if (!TextUtils.isEmpty(adsImageUrl)) {
            ImageLoader.getInstance(app.getApplicationContext()).loadImage(bottomAdsLayout, bottomAdImage, webView, adsImageUrl, adsUrl);
        }
    }

    /**
     * Safe to call from the timer thread because all view work is posted with runOnUiThread. While
     * time remains the countdown text shows the seconds and amount and the button is hidden; at
     * zero the text hides and the button shows the amount, disabled once sponsorDone is set.
     */
    private void updateSponsorUi() {
        runOnUiThread(new TimerTask() {
            @Override
            public void run() {
                if (sponsorTimeout > 0) {
                    if (sponsorTimeoutText != null) {
                        sponsorTimeoutText.setVisibility(View.VISIBLE);
                        sponsorTimeoutText.setText(String.format(resources.getString(R.string.sponsor_timeout),
                                sponsorTimeout, sponsorAmount));
                    }

                    if (sponsorButton != null)
                        sponsorButton.setVisibility(View.GONE);

                } else {
                    if (sponsorTimeoutText != null)
                        sponsorTimeoutText.setVisibility(View.GONE);
                    if (sponsorButton != null) {
                        sponsorButton.setVisibility(View.VISIBLE);
                        sponsorButton.setEnabled(!sponsorDone);
                        sponsorButton.setText(String.format(resources.getString(R.string.sponsor_button),
                                sponsorAmount));
                    }
                }
            }
        });
    }

    /**
     * A saved state bundle wins over the launch intent; both use the same keys that
     * onSaveInstanceState writes. A missing or empty orientation becomes "0", which leaves the
     * orientation unchanged, while "1" locks portrait and "2" locks landscape. A missing sponsor
     * timeout defaults to 1 second.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void readParams(Bundle savedInstanceState) {
        String orientation = "0";
        if (savedInstanceState != null) {// read from saved instance
            actionUrl = savedInstanceState.getString("data");
            feedType = savedInstanceState.getInt("feed_type", 0);
            fullscreen = savedInstanceState.getBoolean("webview_fullscreen", false);
            payment = savedInstanceState.getBoolean("webview_payment", false);
            sponsor = savedInstanceState.getBoolean("webview_sponsor", false);
            sponsorId = savedInstanceState.getString("sponsor_id");
            sponsorTimeout = savedInstanceState.getInt("sponsor_time_out", 1);
            sponsorAmount = savedInstanceState.getInt("sponsor_amount", 0);
            confirmBack = savedInstanceState.getBoolean("webview_confirm_back", false);
            orientation = savedInstanceState.getString("webview_orientation", "0");
            onMediaMode = savedInstanceState.getBoolean("webview_on_media", false);
            webTitle = savedInstanceState.getString("webview_title", "");
            closeType = savedInstanceState.getString("webview_close", "");
            expandType = savedInstanceState.getString("webview_expand", "");
        } else if (getIntent() != null) {
            actionUrl = getIntent().getStringExtra("data");
            feedType = getIntent().getIntExtra("feed_type", 0);
            fullscreen = getIntent().getBooleanExtra("webview_fullscreen", false);
            payment = getIntent().getBooleanExtra("webview_payment", false);
            sponsor = getIntent().getBooleanExtra("webview_sponsor", false);
            sponsorId = getIntent().getStringExtra("sponsor_id");
            sponsorTimeout = getIntent().getIntExtra("sponsor_time_out", 1);
            sponsorAmount = getIntent().getIntExtra("sponsor_amount", 0);
            confirmBack = getIntent().getBooleanExtra("webview_confirm_back", false);
            orientation = getIntent().getStringExtra("webview_orientation");
            onMediaMode = getIntent().getBooleanExtra("webview_on_media", false);
            webTitle = getIntent().getStringExtra("webview_title");
            closeType = getIntent().getStringExtra("webview_close");
            expandType = getIntent().getStringExtra("webview_expand");
        }
        if (TextUtils.isEmpty(orientation)) {
            orientation = "0";
        }

        // A missing or empty supplied title switches the toolbar to showing each page's domain.
        useWebTitle = TextUtils.isEmpty(webTitle);

        if ("1".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("2".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Runs only in onMedia mode outside fullscreen and payment pages. Because it is called from
     * onCreate and again on every onPageFinished, the formatted URL is compared with lastLikeUrl
     * and a repeat request for the same page is skipped; lastLikeUrl is stored before the request,
     * so a failed request is not retried for that URL.
     */
    private void fetchLikeInfo(String url) {
        if (onMediaMode && !fullscreen && !payment) {
            final String bodyUrl = TextHelper.formatUrl(url);
            if (!TextUtils.isEmpty(lastLikeUrl) && bodyUrl.equals(lastLikeUrl)) {
                return;
            }
            lastLikeUrl = bodyUrl;
            onMediaWs.getLikeTitle(bodyUrl, new FeedContentListener.FeedActionCallback() {
                @Override
                public void onFeedActionLoaded(RestAllFeedAction restAllFeedAction) {
                    // Replies other than code 200 are ignored; a blacklisted URL shows a
                    // non-cancelable warning whose only button finishes the activity, and the like
                    // state is then not applied.
                    if (restAllFeedAction.getCode() == 200) {
                        if (restAllFeedAction.getIsBlackList() == 1) {
                            if (sslDialogShowing) return;
                            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(WebViewNewActivity.this,
                                    R.style.DialogWebView));
                            builder.setTitle(resources.getString(R.string.warning));
                            builder.setCancelable(false);
                            builder.setMessage(R.string.content_fishing_wap);
                            builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    sslDialogShowing = false;
                                    finish();
                                }
                            });
                            builder.show();
                            sslDialogShowing = true;
                            return;
                        }
                        // Any non-zero like flag from the server counts as liked.
                        isLiked = restAllFeedAction.getIsLike() != 0;
                        userLikes = restAllFeedAction.getUserLikes();
                        if (isLiked) {
                            likeButton.setImageResource(R.drawable.ic_onmedia_like_press);
                        } else {
                            likeButton.setImageResource(R.drawable.ic_onmedia_like);
                        }

                        // Ad fields change only when the reply carries them, so earlier values are
                        // kept otherwise.
                        if (restAllFeedAction.getAdsImageUrl() != null) {
                            Logger.debug(TAG, restAllFeedAction.getAdsImageUrl());
                            adsImageUrl = restAllFeedAction.getAdsImageUrl();
                        }

                        if (restAllFeedAction.getAdsUrl() != null) {
                            Logger.debug(TAG, restAllFeedAction.getAdsUrl());
                            adsUrl = restAllFeedAction.getAdsUrl();
                        }

                        totalLike = restAllFeedAction.getTotalLike();
                        loadAds();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.info(TAG, "getTitleLike onErrorResponse: " + error.toString());
                }
            });
        }
    }

    /**
     * The parameter is the like state before the tap and shadows the field. The UI flips at once
     * and the matching LIKE or UNLIKE action is posted for currentUrl; every failure path calls
     * updateLikeUi with the old state, which also reverses totalLike. For example totalLike 5 on
     * an unliked page shows 6 immediately and returns to 5 if the request fails.
     */
    public void sendLike(final boolean isLiked) {
        if (!NetworkHelper.isNetworkAvailable(this)) {
            showToast(R.string.no_connectivity_check_again);
            return;
        }
        final FeedModelOnMedia.ActionLogApp action = isLiked ? FeedModelOnMedia.ActionLogApp.UNLIKE : FeedModelOnMedia.ActionLogApp.LIKE;
        updateLikeUi(!isLiked);
        onMediaWs.logAppV6(currentUrl, "", null, action, "", "",
                "", null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info(TAG, "actionLike: onresponse: " + response);
                        try {
                            JSONObject respone = new JSONObject(response);
                            if (respone.has("code")) {
                                int code = respone.getInt("code");
                                if (code == 200) {
                                    // update các item
                                    if (!isLiked) {
                                        userLikes.add(0, new UserInfo(currentUser.getMsisdn(), currentUser.getName()));
                                        if (userLikes.size() > 2) {
                                            ArrayList<UserInfo> newUserLikes = new ArrayList<>();
                                            newUserLikes.add(0, userLikes.get(0));
                                            newUserLikes.add(1, userLikes.get(1));
                                            userLikes = newUserLikes;
                                        }
                                    } else {// neu unlike thi xoa user khoi
                                        if (userLikes.size() == 0) {
                                            Logger.info(TAG, "Loi roi, size phai khac 0");
                                        } else if (userLikes.size() == 1) {
                                            userLikes.clear();
                                        } else if (userLikes.size() == 2) {
                                            int indexRemove = -1;
                                            for (int i = 0; i < userLikes.size(); i++) {
                                                if (userLikes.get(i).getMsisdn().equals(currentUser.getMsisdn())) {
                                                    indexRemove = i;
                                                    break;
                                                }
                                            }
                                            if (indexRemove != -1) {
                                                userLikes.remove(indexRemove);
                                            }
                                        } else {
                                            Logger.info(TAG, "Loi roi, size phai < 3");
                                        }
                                    }
                                } else {// có lỗi, update lại ui
                                    updateLikeUi(isLiked);
                                    showToast(R.string.e601_error_but_undefined);
                                }
                            } else {
                                updateLikeUi(isLiked);
                                showToast(R.string.e601_error_but_undefined);
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                            updateLikeUi(isLiked);
                            showToast(R.string.e601_error_but_undefined);
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        updateLikeUi(isLiked);
                        showToast(R.string.e601_error_but_undefined);
                    }
                });
    }

    /**
     * Feed-item version of sendLike: the old state comes from the item's like flag, and the item's
     * own URL, content and row id are posted. Failures call updateMediaLike with the old state,
     * restoring both the flag and the item's like count.
     */
    public void sendMediaLike(FeedModelOnMedia feed) {
        if (!NetworkHelper.isNetworkAvailable(this)) {
            showToast(R.string.no_connectivity_check_again);
            return;
        }

        final FeedModelOnMedia media = feed;
        final boolean isLiked = feed.getIsLike() == 1;
        final FeedModelOnMedia.ActionLogApp action = isLiked ? FeedModelOnMedia.ActionLogApp.UNLIKE : FeedModelOnMedia.ActionLogApp.LIKE;
        updateMediaLike(feed, !isLiked);
        onMediaWs.logAppV6(feed.getFeedContent().getUrl(), "", feed.getFeedContent(), action, "", feed.getBase64RowId(),
                "", null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info(TAG, "actionLike: onresponse: " + response);
                        try {
                            JSONObject respone = new JSONObject(response);
                            if (respone.has("code")) {
                                int code = respone.getInt("code");
                                if (code == 200) {
                                    // update các item
                                    if (!isLiked) {
                                        userLikes.add(0, new UserInfo(currentUser.getMsisdn(), currentUser.getName()));
                                        if (userLikes.size() > 2) {
                                            ArrayList<UserInfo> newUserLikes = new ArrayList<>();
                                            newUserLikes.add(0, userLikes.get(0));
                                            newUserLikes.add(1, userLikes.get(1));
                                            userLikes = newUserLikes;
                                        }
                                    } else {// neu unlike thi xoa user khoi
                                        if (userLikes.size() == 0) {
                                            Logger.info(TAG, "Loi roi, size phai khac 0");
                                        } else if (userLikes.size() == 1) {
                                            userLikes.clear();
                                        } else if (userLikes.size() == 2) {
                                            int indexRemove = -1;
                                            for (int i = 0; i < userLikes.size(); i++) {
                                                if (userLikes.get(i).getMsisdn().equals(currentUser.getMsisdn())) {
                                                    indexRemove = i;
                                                    break;
                                                }
                                            }
                                            if (indexRemove != -1) {
                                                userLikes.remove(indexRemove);
                                            }
                                        } else {
                                            Logger.info(TAG, "Loi roi, size phai < 3");
                                        }
                                    }
                                } else {// có lỗi, update lại ui
                                    updateMediaLike(media, isLiked);
                                    showToast(R.string.e601_error_but_undefined);
                                }
                            } else {
                                updateMediaLike(media, isLiked);
                                showToast(R.string.e601_error_but_undefined);
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                            updateMediaLike(media, isLiked);
                            showToast(R.string.e601_error_but_undefined);
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        updateMediaLike(media, isLiked);
                        showToast(R.string.e601_error_but_undefined);
                    }
                });
    }

    ///////////////////////////////// life cycle /////////////////////////////////
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request codes 21, 31 and 39 a successful result opens the thread detail screen for
        // the returned thread_id, defaulting to -1, and closes this one. Code 123 is the file
        // chooser started in onShowFileChooser.
        if (requestCode == 21 || requestCode == 31 || requestCode == 39) {
            if (resultCode == RESULT_OK && data != null) {
                NavigationHelper.openThreadDetail(this, data.getIntExtra("thread_id", -1), 1);
                finish();
            }
        } else if (requestCode == 123) {
            // A picked file is delivered as a one-element array and a result without a Uri as an
            // empty array; a cancelled pick with no data delivers null. fileCallback is cleared
            // after delivery so each chooser request is answered once.
            if (fileCallback != null) {
                if (data != null) {
                    try {
                        Uri result = data.getData();
                        if (result != null) {
                            Logger.trace(TAG, TAG + " # result.getPath()=" + result.getPath());
                            fileCallback.onReceiveValue(new Uri[]{result});
                        } else {
                            fileCallback.onReceiveValue(new Uri[]{});
                        }
                        fileCallback = null;
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception", e);
                    }
                } else {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                }
            }
        }
    }

    /**
     * Back first closes a shown custom view, then steps back in page history, and only then
     * leaves, through the exit confirmation when confirmBack is set.
     */
    @Override
    public void onBackPressed() {
        if (containerLayout != null && customView != null) {
            Logger.info(TAG, "mCustomViewContainer !null");
            chromeClient.onHideCustomView();
        } else {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                if (confirmBack) {
                    showExitSurveyDialog();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * readParams runs before setContentView so the requested orientation is in place before the
     * layout is inflated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readParams(savedInstanceState);
        setContentView(R.layout.activity_webview_new);
        setSwipeBackEnabled(true);
        findViews();

        app = (ApplicationController) getApplication();
        app = (ApplicationController) getApplication();
        resources = getResources();
        mediaBusiness = app.getMochaBusiness();
        currentUser = app.getAccountBusiness().getCurrentAccount();
        onMediaWs = new WSOnMedia(app);

        gaCategory = R.string.ga_category_onmedia;
        gaAction = R.string.ga_onmedia_action_web;

        // Without a launch URL a fixed default address is used so the later URL steps always have
        // a value.
        if (TextUtils.isEmpty(actionUrl)) {
            actionUrl = "http://webview.example";
        }

        if (feedType == 2) {
            feedModel = mediaBusiness.getLatestFeed();
        } else if (feedType == 1) {
            feedModel = mediaBusiness.getFeedByRowId(actionUrl);
        } else {
            feedModel = mediaBusiness.getFeedByUrl(actionUrl);
        }

        // Items of type "total" point the page at their open link instead of the launch URL.
        if (feedModel != null &&
                feedModel.getFeedContent().getItemType().equals("total")) {
            actionUrl = feedModel.getFeedContent().getOpenLink();
        }

        // currentUrl must be set before setupWebView and bindListeners, which read it for the
        // title and actions.
        currentUrl = actionUrl;

        // Order matters: applyLayoutMode sets titleClickable and useWebTitle, which bindListeners
        // then reads.
        setupWebView();
        applyLayoutMode();
        bindListeners();

        // Either loads immediately, logs the open, fetches like info and enables sending, or
        // defers all of that to the fee-data dialog's continue button.
        if (canLoadWithoutDialog(actionUrl)) {
            loadCurrentUrl();
            logOpenWebview();
            fetchLikeInfo(actionUrl);
            sendCommentButton.setClickable(true);
        } else {
            showFeeDataDialog();
        }

        trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_click_news);
    }

    /**
     * The WebView is destroyed and nulled so later guarded calls skip it, and the sponsor timer is
     * stopped so no tick updates the UI after the activity is gone.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        stopSponsorTimer();
        super.onDestroy();
    }

    /**
     * Pauses the WebView's own work, such as scripts and media, alongside the activity.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    /**
     * The WebView is resumed before the activity so page content is running again as the screen
     * returns.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    /**
     * Writes the same keys readParams reads. The orientation is rebuilt from the requested
     * orientation as "1" for portrait, "2" for landscape and "0" for anything else, and the
     * remaining sponsor seconds are saved so the countdown continues after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("data", actionUrl);
        outState.putInt("feed_type", feedType);
        outState.putBoolean("webview_fullscreen", fullscreen);
        outState.putBoolean("webview_sponsor", sponsor);
        outState.putString("sponsor_id", sponsorId);
        outState.putInt("sponsor_time_out", sponsorTimeout);
        outState.putInt("sponsor_amount", sponsorAmount);
        outState.putBoolean("webview_payment", payment);
        outState.putBoolean("webview_confirm_back", confirmBack);
        int requested = getRequestedOrientation();
        outState.putString("webview_orientation",
                requested == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "1"
                        : requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "2" : "0");
        outState.putBoolean("webview_on_media", onMediaMode);
        outState.putString("webview_title", webTitle);
        outState.putString("webview_close", closeType);
        outState.putString("webview_expand", expandType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // Notifies the content business layer through updateForeground before the activity stops.
        mediaBusiness.updateForeground(true, false);
        super.onStop();
    }

    ////////////////////////////////////////////// inner class ////////////////////////////////////
    private class WebViewPageClient extends WebViewClient {


        /**
         * Uses currentUrl, already refreshed from onProgressChanged, to fetch like info; also ends
         * a pull-to-refresh, hides the fullscreen loading dialog and may show the page's domain as
         * title.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.info(TAG, "onPageFinished"
                    + " currentUrl: " + currentUrl
                    + "\nactionUrl: " + actionUrl
                    + "\nurl: " + url);
            fetchLikeInfo(currentUrl);
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }

            if (fullscreen) {
                hideLoadingDialog();
            }

            if (useWebTitle && titleView != null)
                titleView.setText(TextHelper.getDomain(url));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.info(TAG, "onPageStarted: " + url);
            // Shows the new page's domain as soon as loading starts, so the title changes before
            // the page finishes.
            if (useWebTitle && titleView != null)
                titleView.setText(TextHelper.getDomain(url));
        }

        /**
         * The load is always cancelled, never continued. One non-cancelable warning is shown at a
         * time, and its close button runs onBackPressed, which goes back in history or leaves.
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            handler.cancel();
            if (sslDialogShowing) return;
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(WebViewNewActivity.this,
                    R.style.DialogWebView));
            builder.setTitle(resources.getString(R.string.warning));
            builder.setCancelable(false);
            builder.setMessage(resources.getString(R.string.notification_error_ssl_cert_invalid));
            builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    sslDialogShowing = false;
                    onBackPressed();
                }
            });
            builder.show();
            sslDialogShowing = true;
        }

        /**
         * CollectionUtils.handleUrl gets the first chance to take over the link. Otherwise http
         * and https URLs load in this WebView and every other scheme is blocked; for example a
         * mailto link returns true and nothing loads.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.info(TAG, "shouldOverrideUrlLoading" +
                    " currentUrl: " + currentUrl +
                    "\nurl: " + url);
            if (CollectionUtils.handleUrl(WebViewNewActivity.this, view, url)) {
                return true;
            }
            if (URLUtil.isNetworkUrl(url)) {
                return false;
            }
            return true;
        }
    }

    private class WebViewChromeClient extends WebChromeClient {

        /**
         * Restores the page layout, removes the custom view from its container, tells the WebView
         * the view is hidden and clears customView so back handling returns to page history.
         */
        @Override
        public void onHideCustomView() {
            if (customView != null) {
                customView.setVisibility(View.GONE);
                if (contentLayout != null)
                    contentLayout.setVisibility(View.VISIBLE);
                if (containerLayout != null) {
                    containerLayout.setVisibility(View.GONE);
                    containerLayout.removeView(customView);
                }
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                }
                customView = null;
            }
        }

        /**
         * Progress under 20 is shown as 20 so the bar never looks empty. From 80 upward the
         * WebView's URL, formatted and cleaned, becomes currentUrl; the bar hides from 90. For
         * example 10 shows 20, 85 updates currentUrl with the bar visible, and 95 hides the bar.
         */
        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            if (progress < 20)
                progress = 20;
            if (progress >= 80) {
                if (!TextUtils.isEmpty(view.getUrl())) {
                    currentUrl = TextHelper.formatUrl(view.getUrl());
                    currentUrl = CollectionUtils.toCleanUrl(currentUrl);
                }
            }
            if (loadingProgress != null) {
                loadingProgress.setProgress(progress);
                int visibility = (progress < 90) ? View.VISIBLE : View.INVISIBLE;
                if (loadingProgress.getVisibility() != visibility)
                    loadingProgress.setVisibility(visibility);
            }
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The orientation hint is ignored and handled like the two-argument version.
            onShowCustomView(view, callback);
        }

        /**
         * Keeps the callback for onActivityResult and opens an image-only chooser with request
         * code 123. Returning true tells the WebView a result will come; if starting the chooser
         * throws, false is returned.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            try {
                fileCallback = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");

                startChooserForResult(Intent.createChooser(i,
                        "Image Browser"), 123, false);
            } catch (Exception e) {
                Logger.error(TAG, "Exception", e);
                return false;
            }
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view is allowed; a second request is refused by telling its callback
            // the view is hidden.
            if (customView != null)
                callback.onCustomViewHidden();
            else {
                Logger.info(TAG, "onShowCustomView");
                // The page layout is hidden and the custom view placed in the container, and the
                // callback is kept so onHideCustomView can notify the WebView later.
                customView = view;
                if (contentLayout != null)
                    contentLayout.setVisibility(View.GONE);
                if (containerLayout != null) {
                    containerLayout.setVisibility(View.VISIBLE);
                    containerLayout.addView(view);
                }
                customViewCallback = callback;
            }
        }
    }
}
